/*
 * Builds a centred add-to-cart dialog for a list item at four fifths of the screen width, with a
 * truncated title, quantity controls and a running total that carries a currency prefix. Every
 * quantity change ends in updateTotal, which uses the item's tgprice unless a gradient tier
 * matches the count. The two action buttons run the same validation and then call confirm with a
 * flag: the confirm button passes true in toSettlement and the cancel button passes false. Both
 * then dismiss the dialog. The dialog field is shared by showDialog and dismissDialog, and
 * dismissDialog sets it to null.
 */
package com.raltebex.merchant.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.raltebex.merchant.bean.Good;
import com.raltebex.merchant.util.EmptyUtil;
import com.raltebex.merchant.util.GlobalUtil;
import com.dordabex.libraryutil.module_util.ScreenUtil;

import java.util.Locale;

/**
 * 弹出窗口
 */
public abstract class DialogAddToShoppingCarHome implements View.OnClickListener {
    public Context context;
    public Dialog dialog;
    public Good good;
    public EditText countEdit;
    public TextView totalView;
    /**
     * Holds the flag from the last action button pressed, so isToSettlement reports the most
     * recent choice.
     */
    public boolean toSettlement;

    public DialogAddToShoppingCarHome(Context context, Good good) {
        this.context = context;
        this.good = good;
        initView();
    }

    private void initView() {
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_addto_shoppingcart_home, null);
        TextView titleView = root.findViewById(R.id.tv_title_dialog_addtocart);
        ImageView closeBtn = root.findViewById(R.id.btn_close_dialog_addtocart);
        closeBtn.setOnClickListener(this);
        countEdit = root.findViewById(R.id.et_count_dialog_addtocart);
        TextView addButton = root.findViewById(R.id.btn_add_dialog_addtocart);
        TextView minusButton = root.findViewById(R.id.btn_minus_dialog_addtocart);
        addButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);

        totalView = root.findViewById(R.id.tv_totaling_dialog_addtocar);
        TextView confirmBtn = root.findViewById(R.id.btn_confirm_dialog_addtocart);
        confirmBtn.setOnClickListener(this);
        TextView cancelBtn = root.findViewById(R.id.btn_cancel_dialog_addtocart);
        cancelBtn.setOnClickListener(this);
        // The watcher is attached before the initial "1" is written, so that write runs
        // updateTotal(1) once through the watcher before the explicit call below.
        countEdit.addTextChangedListener(new HomeCountWatcher());
        dialog = new Dialog(context, R.style.dialogWindowStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (!EmptyUtil.isEmpty(good)) {
            //设置名称
            String name = good.getName();
            if (!EmptyUtil.isEmpty(name)) {

                // Names longer than 24 characters keep their first 22 and gain an ellipsis, so a
                // 30-character name shows as 23 characters; names of 23 or 24 characters stay
                // whole.
                if (name.length() > 24) {
                    name = name.substring(0, 22) + "…";
                }
                if (!EmptyUtil.isEmpty(good.getTgprice_unit())) {
                    // The price unit follows the name in parentheses, for example "Rice(bag)".
                    titleView.setText(String.format("%s(%s)", name, good.getTgprice_unit()));
                } else {
                    titleView.setText(name);
                }
            }

            //设置数量
            countEdit.setText("1");
            countEdit.setSelection(countEdit.getText().length());
            //设置总价
            updateTotal(1);
        }

    }


    public class HomeCountWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!EmptyUtil.isEmpty(s)) {
                int count1;
                count1 = Integer.parseInt(s.toString());
                updateTotal(count1);
            } else {
                // An empty field shows the currency text followed by 0.00.
                totalView.setText(String.format("%s0.00", context.getResources().getString(R.string.rmb)));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_dialog_addtocart:
                increaseCount();
                break;
            case R.id.btn_close_dialog_addtocart:
                dismissDialog();
                break;
            case R.id.btn_minus_dialog_addtocart:
                decreaseCount();
                break;

            case R.id.btn_cancel_dialog_addtocart:
                // The cancel button still adds the item. It runs the same empty-or-"0" check,
                // which resets the field to 1 and shows a toast without calling confirm or closing
                // the dialog.
                toSettlement = false;
                String countString = countEdit.getText().toString().trim();
                if (EmptyUtil.isEmpty(countString)
                        || "0".equals(countString)) {
                    countEdit.setText("1");
                    countEdit.setSelection(countEdit.getText().length());
                    ToastUtils.show(R.string.count_limit);
                    return;
                }
                int count = Integer.parseInt(countString);
                // confirm runs before dismissDialog, so the subclass can still read countEdit and
                // the dialog is still open during the callback.
                confirm(count, toSettlement);
                dismissDialog();
                break;

            case R.id.btn_confirm_dialog_addtocart:
                toSettlement = true;
                countString = countEdit.getText().toString().trim();
                if (EmptyUtil.isEmpty(countString)
                        || "0".equals(countString)) {
                    countEdit.setText("1");
                    countEdit.setSelection(countEdit.getText().length());
                    ToastUtils.show(R.string.count_limit);
                    return;
                }
                count = Integer.parseInt(countString);
                confirm(count, toSettlement);
                dismissDialog();
                break;
            default:
                break;
        }
    }

    public abstract void confirm(int count, boolean toSettlement);

    public boolean isToSettlement() {
        return toSettlement;
    }

    /**
     * 商品面板界面弹出的弹出框
     * 点击加号
     */
    private void increaseCount() {
        String s = countEdit.getText().toString().trim();
        int count;
        if (TextUtils.isEmpty(s)) {
            countEdit.setText("1");
            count = 1;
        } else if (Integer.parseInt(s) >= 999) {
            countEdit.setText(String.valueOf(999));
            count = 999;
            String text = context.getString(R.string.toast_buy_at_most);
            if (!EmptyUtil.isEmpty(good.getTgprice_unit())) {
                text += good.getTgprice_unit();
            } else {
                text += context.getString(R.string.text_unit);
            }
            ToastUtils.show(text);
        } else {
            int x = Integer.parseInt(s);
            count = x + 1;
            // Locale.CHINA formatting writes plain ASCII digits back into the field.
            countEdit.setText(String.format(
                    Locale.CHINA,
                    "%d",
                    count
            ));
        }
        countEdit.setSelection(countEdit.getText().length());
        updateTotal(count);
    }

    /**
     * 商品面板界面弹出的弹出框
     * 点击减号
     */
    private void decreaseCount() {
        String s = countEdit.getText().toString().trim();
        int count;
        // An empty field becomes 1; a value of 1 or less stays 1 with the "at least" toast;
        // anything else goes down by one.
        if (EmptyUtil.isEmpty(s)) {
            countEdit.setText("1");
            count = 1;
        } else if (Integer.parseInt(s) > 1) {
            int x = Integer.parseInt(s);
            count = x - 1;
            countEdit.setText(String.format(
                    Locale.CHINA,
                    "%d",
                    count
            ));
        } else {
            countEdit.setText("1");
            count = 1;
            String text = context.getString(R.string.toast_buy_at_least);
            if (!EmptyUtil.isEmpty(good.getTgprice_unit())) {
                text += good.getTgprice_unit();
            } else {
                text += context.getString(R.string.text_unit);
            }
            ToastUtils.show(text);

        }
        countEdit.setSelection(countEdit.getText().length());
        updateTotal(count);
    }

    /**
     * @param count 购买数量
     * @description 修改价格
     */
    private void updateTotal(int count) {
        double price = 0;
        // The base price is tgprice whenever its two-decimal string from GlobalUtil.get2Double is
        // not empty, otherwise 0.
        if (!EmptyUtil.isEmpty(GlobalUtil.get2Double(good.getTgprice().doubleValue()))) {


            price = good.getTgprice().doubleValue();
        }


        if (good.getGradientSale() != null) {

            // The tier ranges are half-open, as in [first_grad, second_grad). Example: with grads
            // 1, 20 and 100, a count of 100 takes the third price; a third price of "3.2" gives
            // 3.2 * 100 = 320.0, shown after the currency text.
            if (count >= good.getGradientSale().getFirst_grad() && count < good.getGradientSale().getSecond_grad()) {
                price = Double.parseDouble(good.getGradientSale().getFirst_price());
            } else if (count >= good.getGradientSale().getSecond_grad() && count < good.getGradientSale().getThird_grad()) {
                price = Double.parseDouble(good.getGradientSale().getSecond_price());
            } else if (count >= good.getGradientSale().getThird_grad()) {
                price = Double.parseDouble(good.getGradientSale().getThird_price());
            }

        }

        double toprice = price * count;
        totalView.setText(String.format("%s%s", context.getResources().getString(R.string.rmb), GlobalUtil.get2Double(toprice)));
    }

    public void showDialog() {

        if (dialog != null && dialog.isShowing()) {
            return;
        }
        if (dialog != null) {
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
                // The screen width is divided before multiplying, for example 1080 / 5 = 216 and
                // 216 * 4 = 864 pixels; no gravity is set, so the window keeps its default
                // position.
                attributes.width = (ScreenUtil.getSceneWidth() / 5) * 4;
                attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                dialog.onWindowAttributesChanged(attributes);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        }
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            // After this, showDialog does nothing on this instance.
            dialog = null;
        }
    }

    /**
     * Any failure to parse, an empty field included, is caught and gives 1.
     */
    public int getCount() {
        int count;

        try {
            String s = countEdit.getText().toString().trim();
            count = Integer.parseInt(s);
        } catch (Exception e) {
            e.printStackTrace();
            count = 1;
        }
        return count;
    }
}
