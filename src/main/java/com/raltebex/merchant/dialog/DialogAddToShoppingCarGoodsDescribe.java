/*
 * Builds a bottom sheet for adding an item from a goods detail page to the cart, with a quantity
 * field, plus and minus buttons, a unit-price label and a total label. The constructor runs
 * initView, which inflates the layout, routes every button to onClick and attaches
 * DescribeCountWatcher to the quantity field. It then fills in the image, name, unit and starting
 * price from goodsDetail. Every quantity change, whether typed or from plus or minus, ends in
 * updatePrice, which picks a tiered price when a gradient sale exists. The validated quantity
 * reaches subclasses through confirm, and showDialog and dismissDialog share the dialog field.
 */
package com.raltebex.merchant.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.raltebex.merchant.bean.GoodsDetailPage;
import com.raltebex.merchant.util.EmptyUtil;
import com.raltebex.merchant.util.GlobalUtil;
import com.dordabex.libraryutil.module_util.ImageUtil;

import java.util.Locale;

public abstract class DialogAddToShoppingCarGoodsDescribe implements View.OnClickListener {
    public Context context;
    public GoodsDetailPage goodsDetail;
    public EditText countEdit;
    public Dialog dialog;
    public TextView priceView;
    public TextView totalPriceView;

    public DialogAddToShoppingCarGoodsDescribe(Context context, GoodsDetailPage goodsDetail) {
        this.context = context;
        this.goodsDetail = goodsDetail;
        initView();
    }

    private void initView() {
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_addto_shoppingcart_goods_describe, null);
        LinearLayout llDialogLayout = (LinearLayout) root.findViewById(R.id.ll_dialog_layout);
        llDialogLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        TextView nameView = root.findViewById(R.id.tv_name_addtocart);
        priceView = root.findViewById(R.id.tv_price_addtocart);
        TextView danweiView = (TextView) root.findViewById(R.id.tv_unit_addtocart);
        ImageView pictureView = root.findViewById(R.id.iv_picture_addtocart);
        totalPriceView = root.findViewById(R.id.tv_tottal_price_addtocart);
        ImageView closeBtn = root.findViewById(R.id.btn_close_addtocart);
        closeBtn.setOnClickListener(this);
        TextView addBtn = root.findViewById(R.id.btn_add_addtocart);
        TextView minusBtn = root.findViewById(R.id.btn_minus_addtocart);
        countEdit = root.findViewById(R.id.et_count_addtocart);
        addBtn.setOnClickListener(this);
        minusBtn.setOnClickListener(this);
        TextView confirmBtn = root.findViewById(R.id.btn_confirm_addtocart);
        confirmBtn.setOnClickListener(this);
        // The watcher is attached before the quantity is first written as "1" below, so that write
        // already runs updatePrice(1) and fills both price labels.
        countEdit.addTextChangedListener(new DescribeCountWatcher());
        dialog = new Dialog(context, R.style.dialogWindowStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        //初始化数据
        if (!EmptyUtil.isEmpty(goodsDetail)) {

            //设置图片
            if (goodsDetail.getGoodsDetail().getImgs().size() > 0) {
                // Only the first image is shown, and only when the list is not empty.
                ImageUtil.showImg(context, pictureView, goodsDetail.getGoodsDetail().getImgs().get(0));
            }
            String name = goodsDetail.getGoodsDetail().getTitle();
            if (!TextUtils.isEmpty(name)) {
                nameView.setText(name);
            }
            //单位
            if (!goodsDetail.getGoodsDetail().getGroup_state().equals("0")) {
                // Any group_state other than "0" selects the cover unit label; "0" selects the box
                // label.
                danweiView.setText(context.getResources().getString(R.string.goodsdestribe_danwei_cover));
            } else {
                danweiView.setText(context.getResources().getString(R.string.goodsdestribe_danwei_box));
            }

            //设置价格
            if (goodsDetail.getGoodsDetail().getGradientSale() != null) {
                // With a gradient sale the shown unit price starts at the first tier price,
                // formatted to two decimals, for example "12.5" becomes "12.50"; Locale.CHINA
                // keeps the dot as the decimal separator.
                String priceStr = String.format(Locale.CHINA, "%.2f", Double.parseDouble(goodsDetail.getGoodsDetail().getGradientSale().getFirst_price()));
                priceView.setText(priceStr);
            } else if (!EmptyUtil.isEmpty(goodsDetail.getGoodsDetail().getGroup_price())) {
                double dprice = Double.parseDouble(goodsDetail.getGoodsDetail().getGroup_price());
                String sprice = GlobalUtil.get2Double(dprice);
                priceView.setText(sprice);
            }

            //设置数量
            countEdit.setText("1");
            // Puts the cursor after the digits so typing continues at the end of the number.
            countEdit.setSelection(countEdit.getText().length());

            //设置总价
            if (goodsDetail.getGoodsDetail().getGradientSale() == null
                    && !EmptyUtil.isEmpty(goodsDetail.getGoodsDetail().getGroup_price())) {
                // For quantity 1 the total equals the group price. The watcher fired by writing
                // "1" has already produced the same value through updatePrice.
                double tottalprice = Double.parseDouble(goodsDetail.getGoodsDetail().getGroup_price());
                String totalprice1 = GlobalUtil.get2Double(tottalprice);
                if (!TextUtils.isEmpty(totalprice1)) {
                    totalPriceView.setText(totalprice1);
                }
            }
        }
    }

    public class DescribeCountWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // An empty field sets the total to "0" but leaves the unit-price label showing its
            // last value.
            if (!EmptyUtil.isEmpty(s)) {
                int count1 = Integer.parseInt(s.toString());
                updatePrice(count1);
            } else {
                totalPriceView.setText("0");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * @param count 购买数量
     * @description 修改价格
     */
    private void updatePrice(int count) {
        // Starts from the group price, or 0 when that string is empty; a matching gradient tier
        // overrides it.
        double price = 0;
        if (!EmptyUtil.isEmpty(goodsDetail.getGoodsDetail().getGroup_price())) {
            price = Double.parseDouble(goodsDetail.getGoodsDetail().getGroup_price());
        }

        if (goodsDetail.getGoodsDetail().getGradientSale() != null) {
            // Tiers are half-open ranges: [first_grad, second_grad), [second_grad, third_grad),
            // then third_grad and above. Example: with grads 1, 10 and 50 and a second price of
            // "8.5", a count of 12 gives a unit of "8.50" and 8.5 * 12 = 102.0 for the total. A
            // count below first_grad matches no tier and keeps the group price.
            if (count >= goodsDetail.getGoodsDetail().getGradientSale().getFirst_grad() && count < goodsDetail.getGoodsDetail().getGradientSale().getSecond_grad()) {
                price = Double.parseDouble(goodsDetail.getGoodsDetail().getGradientSale().getFirst_price());
            } else if (count >= goodsDetail.getGoodsDetail().getGradientSale().getSecond_grad() && count < goodsDetail.getGoodsDetail().getGradientSale().getThird_grad()) {
                price = Double.parseDouble(goodsDetail.getGoodsDetail().getGradientSale().getSecond_price());
            } else if (count >= goodsDetail.getGoodsDetail().getGradientSale().getThird_grad()) {
                price = Double.parseDouble(goodsDetail.getGoodsDetail().getGradientSale().getThird_price());
            }
        }
        String priceStr = String.format(Locale.CHINA, "%.2f", price);
        // The unit label is rewritten on every call, so it follows the tier the current quantity
        // falls in.
        priceView.setText(priceStr);
        double toprice = price * count;
        String totalprice = GlobalUtil.get2Double(toprice);
        totalPriceView.setText(totalprice);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_add_addtocart:
                increaseCount();
                break;

            case R.id.btn_minus_addtocart:
                decreaseCount();
                break;

            case R.id.btn_close_addtocart:
                dismissDialog();
                break;

            case R.id.btn_confirm_addtocart:
                String s = countEdit.getText().toString().trim();
                // Empty, zero and anything above 999 reset the field to 1 and show the limit toast
                // without calling confirm.
                if (TextUtils.isEmpty(s)
                        || Integer.parseInt(s) == 0
                        || Integer.parseInt(s) > 999) {
                    countEdit.setText("1");
                    countEdit.setSelection(countEdit.getText().length());
                    ToastUtils.show(R.string.toast_buy_count_requests);
                    return;
                }
                // The dialog stays open after confirm; closing it is left to the subclass or the
                // close button.
                confirm(Integer.parseInt(s));
                break;
        }
    }

    public abstract void confirm(int orderQty);

    /**
     * 商品描述页对话框
     * 点击加号
     */
    private void increaseCount() {
        // An empty field becomes 1. A value of 999 or more is held at 999 and a toast shows the
        // limit. Anything else goes up by one, for example "998" becomes 999 and a second press
        // keeps 999 and shows the toast.
        String s = countEdit.getText().toString().trim();
        int count = 0;
        if (TextUtils.isEmpty(s)) {
            countEdit.setText("1");
            count = 1;
        } else {
            count = Integer.parseInt(s);
            if (count >= 999) {
                countEdit.setText("999");
                count = 999;
                // The unit suffix follows group_state: empty gives the generic unit text, "0"
                // gives the box text, and any other value gives the cover text.
                String text = context.getString(R.string.goods_buy_most_count);
                if (!TextUtils.isEmpty(goodsDetail.getGoodsDetail().getGroup_state())) {
                    if (!goodsDetail.getGoodsDetail().getGroup_state().equals("0")) {
                        text += context.getResources().getString(R.string.goodsdestribe_cover);
                    } else {
                        text += context.getResources().getString(R.string.goodsdestribe_xml_box);
                    }
                } else {
                    text += context.getString(R.string.text_unit);
                }
                ToastUtils.show(text);
            } else {
                count++;
                countEdit.setText(String.valueOf(count));
            }
        }
        countEdit.setSelection(countEdit.getText().length());
        // Recomputes the prices with the final count, including the empty and clamped cases.
        updatePrice(count);
    }

    /**
     * 商品描述界面弹出的弹出框
     * 点击减号
     */
    private void decreaseCount() {
        // Mirrors increaseCount with a floor instead of a ceiling. An empty field becomes 1; a
        // value of 1 or less is forced to 1 with the "at least" toast and the same unit suffix
        // rule; anything else goes down by one.
        String s = countEdit.getText().toString().trim();
        int count = 0;
        if (EmptyUtil.isEmpty(s)) {
            countEdit.setText("1");
            count = 1;
        } else {
            count = Integer.parseInt(s);
            if (count <= 1) {
                countEdit.setText("1");
                count = 1;
                String text = context.getString(R.string.toast_buy_at_least);
                if (!EmptyUtil.isEmpty(goodsDetail.getGoodsDetail().getGroup_state())) {
                    if (!goodsDetail.getGoodsDetail().getGroup_state().equals("0")) {
                        text += context.getResources().getString(R.string.goodsdestribe_cover);
                    } else {
                        text += context.getResources().getString(R.string.goodsdestribe_xml_box);
                    }
                } else {
                    text += context.getString(R.string.text_unit);
                }
                ToastUtils.show(text);
            } else {
                count--;
                countEdit.setText(String.valueOf(count));
            }
        }
        countEdit.setSelection(countEdit.getText().length());
        updatePrice(count);
    }


    public void showDialog() {
        // A second call while the dialog is visible does nothing.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        if (dialog != null) {
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                // Anchors the sheet to the bottom at full width with its height wrapping the
                // content; onWindowAttributesChanged then applies the edited params to the window.
                dialogWindow.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
                attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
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
            // Clearing the field makes later showDialog calls do nothing, so a new instance is
            // needed to show the sheet again. A cancel by touching outside closes the dialog
            // without reaching this line, so the field keeps its reference.
            dialog = null;
        }
    }

    /**
     * An empty field counts as 1, and text that fails to parse is caught and also leaves 1, for
     * example "abc" returns 1.
     */
    public int getCount() {
        int count = 1;
        String s = countEdit.getText().toString().trim();
        if (TextUtils.isEmpty(s)) {
            count = 1;
        } else {
            try {
                count = Integer.parseInt(s);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return count;
    }
}
