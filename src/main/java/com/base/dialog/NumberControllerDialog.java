/*
 * A number-picking dialog whose layout holds a DialogNumberController plus cancel and confirm
 * buttons. The constructor sets the content view, then findViews looks the views up, then setup
 * wires the buttons and the range; setup needs the views found first. A button click dismisses the
 * dialog, stores the controller's current number on the clicked button and passes the click to the
 * caller's listener. The remaining setters pass values straight to the controller.
 */
package com.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;

import com.calnonia.baseui.R;
import com.dordabex.libraryutil.module_util.KeyBoardUtil;

public class NumberControllerDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    public Button cancelButton;
    public static final int MAX_NUMBER = 99;
    /**
     * setup always uses this as the lower bound. MAX_NUMBER is the upper bound when numberLimit is
     * not positive.
     */
    public static final int MIN_NUMBER = 0;
    public AdapterView.OnItemClickListener itemClickListener;
    public View.OnClickListener cancelListener;
    public View.OnClickListener sureListener;
    /**
     * Only read once, in setup during construction. Changing it later does not change the range;
     * use setNumberLimit for that.
     */
    public int numberLimit;

    public DialogNumberController numberController;
    public Button sureButton;

    public NumberControllerDialog(Activity context, int numberLimit) {
        super(context, R.style.MyDialogStyle);
        setContentView(R.layout.number_dialog);
        this.numberLimit = numberLimit;
        findViews();
        setup();
    }

    private void setup() {
        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        // Example: a limit of 20 gives the range 0..20, while 0 or -5 gives 0..99.
        numberController.setNumberLimit(MIN_NUMBER, numberLimit <= 0 ? MAX_NUMBER : numberLimit);
    }


    private void findViews() {
        numberController = (DialogNumberController) findViewById(R.id.numbercontroller);
        cancelButton = (Button) findViewById(R.id.number_cancel_btn);
        sureButton = (Button) findViewById(R.id.number_sure_btn);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.number_cancel_btn) {
            // The dialog closes before the listener runs, whether or not a listener is set.
            dismiss();
            if (cancelListener != null) {
                // The number is stored as a keyed tag on the clicked button, so the listener reads
                // it with v.getTag(R.id.number_cancel_btn).
                v.setTag(R.id.number_cancel_btn, numberController.getNumber());
                cancelListener.onClick(v);
            }
        } else if (v.getId() == R.id.number_sure_btn) {
            dismiss();
            if (sureListener != null) {
                v.setTag(R.id.number_sure_btn, numberController.getNumber());
                sureListener.onClick(v);
            }
        }

        // Runs after either button branch, and also for any other view id.
        KeyBoardUtil.hintSoftKeyboard(numberController);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(arg0, arg1, arg2, arg3);
        }

    }

    /**
     * With one listener only cancel is set. With two or more, the first is cancel and the second
     * is confirm, and the rest are ignored. A null or empty array leaves both listeners as they
     * were.
     */
    public void setButtonListener(View.OnClickListener... listeners) {
        if (listeners != null && listeners.length > 0) {
            if (listeners.length == 1) {
                cancelListener = listeners[0];
            } else {
                cancelListener = listeners[0];
                sureListener = listeners[1];
            }
        }
    }

    /**
     * 提供修改dialog显示位置的方法
     *
     * @param gravity 位置标记
     */
    public void show(int gravity) {
        Window window = getWindow();
        // Gravity is applied to the window before showing, so the dialog appears in that position.
        window.setGravity(gravity);
        super.show();
    }

    /**
     * 设置购买上限
     */
    public void setBuyLimit(int saleNum) {
        numberController.setBuyLimit(saleNum);
    }

    @Override
    public void show() {
        Window window = getWindow();
        // The no-argument show always centres the dialog.
        window.setGravity(Gravity.CENTER);
        super.show();
    }

    /**
     * 设置listView的item点击事件
     */
    public void setListOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * 设置默认数字
     */
    public void setNumber(int number) {
        numberController.setNumber(number);
    }

    /**
     * 设置上下限
     */
    public void setNumberLimit(int min, int max) {
        // Replaces the range set in the constructor, including the 0..99 default.
        numberController.setNumberLimit(min, max);
    }

}
