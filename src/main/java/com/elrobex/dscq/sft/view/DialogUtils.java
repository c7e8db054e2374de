package com.elrobex.dscq.sft.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.elrobex.dscq.sft.R;

/**
 * The loading dialog: a spinner and a text.
 */
public class DialogUtils {
    public static Dialog createLoadingDialog(Context context, String text) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_loading);
        ((TextView) dialog.findViewById(R.id.tv_loading_text)).setText(text);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
