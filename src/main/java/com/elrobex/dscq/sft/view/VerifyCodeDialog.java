package com.elrobex.dscq.sft.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.elrobex.dscq.sft.R;

/**
 * Asks for the customer's 6-digit sign-in code.
 */
public class VerifyCodeDialog extends Dialog {

    private EditText codeText;
    private VerifyCodeListener listener;

    public interface VerifyCodeListener {
        void onCodeConfirmed(String code);

        void onCodeIncorrect();
    }

    public VerifyCodeDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_verify_code);
        codeText = findViewById(R.id.et_code);
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeText.getText().toString().trim();
                if (code.length() == 6) {
                    listener.onCodeConfirmed(code);
                    dismiss();
                } else {
                    listener.onCodeIncorrect();
                }
            }
        });
    }

    public void setVerifyCodeListener(VerifyCodeListener listener) {
        this.listener = listener;
    }

    public void showKeyboard() {
        codeText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(codeText, InputMethodManager.SHOW_IMPLICIT);
    }
}
