/*
 * Ties a TextView's state to the length of the watched text: mode 0 shows the view while the text
 * is non-empty and hides it otherwise, mode 6 enables it only at exactly six characters, and any
 * other mode changes nothing.
 */
package com.raltebex.merchant.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

public class JXTextWatcher implements android.text.TextWatcher {

    public int mode=0;// 0：处理图标闪烁  6；处理激活码/验证码根据输入值判断按钮是否可用
    public TextView view;
    public CharSequence text;

    public JXTextWatcher(TextView view, int mode) {
        this.view = view;
        this.mode = mode;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Overwrites the value saved in beforeTextChanged, so after each edit text holds the
        // current Editable.
        text = editable;
        if(0==mode){
            if (text.length() > 0){
                view.setVisibility(View.VISIBLE);
            }else{
                view.setVisibility(View.INVISIBLE);
            }
        }else if(6==mode) {
                // The mode value is also the required length, so '12345' disables the view and
                // '123456' enables it.
                if(text.length()==mode){
                    view.setEnabled(true);
                } else {
                    view.setEnabled(false);
                }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        text = s;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
