// Stand-in for the CircleDialog library in this project: builds a plain AlertDialog.
package com.mylhyl.circledialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

public class CircleDialog {

    public static class Builder {
        private final Activity activity;
        private boolean canceledOnTouchOutside = true, cancelable = true;
        private String title, text, positiveText, negativeText;
        private View.OnClickListener positiveListener, negativeListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setPositive(String text, View.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegative(String text, View.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public AlertDialog show() {
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(text)
                    .setCancelable(cancelable)
                    .setPositiveButton(positiveText, null)
                    .setNegativeButton(negativeText, null)
                    .create();
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.show();
            bind(dialog, AlertDialog.BUTTON_POSITIVE, positiveListener);
            bind(dialog, AlertDialog.BUTTON_NEGATIVE, negativeListener);
            return dialog;
        }

        // A tap closes the dialog, then hands the button to the caller's listener.
        private static void bind(final AlertDialog dialog, int which, final View.OnClickListener listener) {
            dialog.getButton(which).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
        }
    }
}
