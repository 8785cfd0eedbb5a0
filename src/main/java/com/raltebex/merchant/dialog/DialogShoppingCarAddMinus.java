/*
 * Builds a quantity dialog with confirm, cancel, plus and minus buttons and sends each button
 * click to the matching abstract method, leaving the changes to the count to the subclass. The
 * count is read and written as text in countEdit through getCount and setCount. The dialog is
 * built once in the constructor; dismissDialog drops it, so after that the same instance can no
 * longer be shown.
 */
package com.raltebex.merchant.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.raltebex.merchant.R;
import com.dordabex.libraryutil.module_util.ScreenUtil;

public abstract class DialogShoppingCarAddMinus implements View.OnClickListener {

  public Activity activity;
  public Dialog dialog;
  public EditText countEdit; //商品数量


  public DialogShoppingCarAddMinus(Activity activity) {
    this.activity = activity;
    // Built at construction, so countEdit and the dialog already exist before setCount or
    // showDialog is called.
    initDialog();
  }


  private void initDialog() {
    View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_shopping_car_add_minus, null);
    TextView okBtn = contentView.findViewById(R.id.dialog_btn_confirm);
    okBtn.setOnClickListener(this);
    TextView cancelBtn = contentView.findViewById(R.id.dialog_btn_cancel);
    cancelBtn.setOnClickListener(this);
    countEdit = contentView.findViewById(R.id.et_dialog_count);

    TextView addBtn = contentView.findViewById(R.id.btn_dialog_add);
    TextView subtractionBtn = contentView.findViewById(R.id.btn_dialog_subtraction);
    addBtn.setOnClickListener(this);
    subtractionBtn.setOnClickListener(this);

    dialog = new Dialog(activity, R.style.dialogWindowStyle);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
  }


  public void dismissDialog() {
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
      // Clearing the reference makes any later showDialog call on this instance do nothing.
      dialog = null;
    }
  }

  public int getCount() {
    // A blank or non-numeric entry, such as "" or "abc", leaves the default of 1; "  3 " is
    // trimmed and parses to 3.
    int count = 1;
    try {
      count = Integer.parseInt(countEdit.getText().toString().trim());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return count;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.dialog_btn_confirm:
        confirm();
        break;
      case R.id.dialog_btn_cancel:
        cancel();
        break;
      case R.id.btn_dialog_add: //加一
        add();
        break;
      case R.id.btn_dialog_subtraction: //减一
        subtraction();
        break;
    }
  }

  public abstract void confirm();

  public abstract void add();

  public abstract void subtraction();

  public abstract void cancel();


  /**
   * Does nothing if the dialog is already showing or was cleared by dismissDialog.
   */
  public void showDialog() {
    if (dialog != null && dialog.isShowing()){
      return;
    }
    if (dialog != null) {
      Window window = dialog.getWindow();
      if (window != null) {
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // For example, a scene width of 1080 gives 1080 / 5 * 4 = 864 pixels; touches outside are
        // ignored, so only the buttons close it.
        attributes.width = ScreenUtil.getSceneWidth() / 5 * 4;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(attributes);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
      }

    }
  }

  public void setCount(String count){
    countEdit.setText(count);
  }
}
