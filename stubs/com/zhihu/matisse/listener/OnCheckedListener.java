// Stand-in for Matisse (com.zhihu.matisse), which is not served here: told when the picker's original-size switch changes.
package com.zhihu.matisse.listener;

public interface OnCheckedListener {
    void onCheck(boolean isChecked);
}
