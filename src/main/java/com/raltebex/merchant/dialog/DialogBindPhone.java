/*
 * Shows a two-button prompt at four fifths of the screen width that touching outside does not
 * close. Cancel only dismisses the dialog. Confirm dismisses it first and then calls the abstract
 * confirm for the subclass to act on. Dismissing clears the shared dialog field, so each instance
 * can be shown until it is dismissed through these buttons.
 */
package com.raltebex.merchant.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.raltebex.merchant.R;
import com.dordabex.libraryutil.module_util.ScreenUtil;

public abstract class DialogBindPhone implements View.OnClickListener {
    public Context context;
    public Dialog dialog;

    public DialogBindPhone(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_bind_phone, null);
        TextView cancelBtn = root.findViewById(R.id.btn_cancel_dialog_addtocart);
        cancelBtn.setOnClickListener(this);
        TextView confirmBtn = root.findViewById(R.id.btn_confirm_dialog_addtocart);
        confirmBtn.setOnClickListener(this);
        dialog = new Dialog(context, R.style.dialogWindowStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_cancel_dialog_addtocart:
                dismissDialog();
                break;

            case R.id.btn_confirm_dialog_addtocart:
                // The dialog is closed and its field cleared before confirm runs, so confirm
                // cannot reshow this instance.
                dismissDialog();
                confirm();
                break;

        }
    }

    public abstract void confirm();


    public void showDialog() {

        if (dialog != null && dialog.isShowing()) {
            return;
        }
        if (dialog != null) {
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
                // The screen width is divided by 5 before multiplying by 4, for example 1080 gives
                // 864 pixels.
                attributes.width = (ScreenUtil.getSceneWidth() / 5) * 4;
                attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                dialog.onWindowAttributesChanged(attributes);
                // Touching outside is ignored here, so the buttons are the on-screen way to close
                // the prompt.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            // Once cleared, showDialog and dismissDialog both do nothing on this instance.
            dialog = null;
        }
    }

}
