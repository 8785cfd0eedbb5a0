/*
 * Backs a list of ReturnGoods rows for after-sale returns, in one of two modes set at
 * construction. Mode 1 builds editable rows where the user types a return quantity. Any other mode
 * builds read-only rows showing the quantity, broken and no-return counts. setData swaps the list
 * and refreshes. Each editable bind attaches a fresh MyTextWatcher that checks the typed number
 * against the row's allowReturnNo. It then either resets the field to 0 or reports the value to
 * the EditListener, so setItemOnEditListener must be called before the user types.
 */
package com.raltebex.merchant.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.utils.ToastUtil;
import com.raltebex.merchant.R;
import com.raltebex.merchant.bean.ReturnGoods;
import com.dordabex.libraryutil.module_util.ImageUtil;

import java.util.List;

public class AfterSaleAdapter extends BaseAdapter {
    public Context context;
    public List<ReturnGoods> returnGoods;
    public LayoutInflater inflater;
    public int mode; //0 是退货明细 1 是退货新创建
    /**
     * getViewTypeCount reports this fixed value of 2.
     */
    public final int viewType = 2;
    public EditListener editListener;
    public View.OnClickListener clickListener;

    public AfterSaleAdapter(Context context,int type){
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.mode = type;
    }

    public void setData(List<ReturnGoods> list){
        this.returnGoods = list;
        notifyDataSetChanged();
    }

    public void setItemOnEditListener(EditListener editListener){
        this.editListener = editListener;
    }

    @Override
    public int getCount() {
        // A null list, as before the first setData, gives zero rows, so getView is never asked for
        // one.
        return returnGoods != null ? returnGoods.size() : 0;
    }

    @Override
    public ReturnGoods getItem(final int position) {
        return returnGoods.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return viewType;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each builder casts convertView's tag to its own holder type. Recycled rows match only if
        // mode stays the same once rows have been bound.
        ReturnGoods rg = returnGoods.get(position);
        if(mode == 1) return buildReturnView(position,convertView,parent,rg);
        return buildGoodsView(position,convertView,parent,rg);
    }

    private View buildReturnView(final int position, View convertView, ViewGroup parent,
                                 ReturnGoods rg){
        ReturnEditViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_after_sale, parent, false);
            holder = new ReturnEditViewHolder();
            holder.goodsImage = convertView.findViewById(R.id.iv_after_sale_goods);
            holder.nameText = convertView.findViewById(R.id.tv_after_sale_name);
            holder.priceText = convertView.findViewById(R.id.tv_after_sale_price);
            holder.numText = convertView.findViewById(R.id.tv_after_sale_num);
            holder.quantityEdit = convertView.findViewById(R.id.ed_after_quality);
            holder.goodsImage = convertView.findViewById(R.id.iv_after_sale_goods);
            convertView.setTag(holder);
        } else {
            holder = (ReturnEditViewHolder) convertView.getTag();
        }
        holder.nameText.setText(rg.productName);
        holder.priceText.setText(String.valueOf(rg.bottleBuyPrice));
        holder.numText.setText(context.getString(R.string.text_string_return_goods_number,
                rg.allowReturnNo));
        // The row position is stored on the EditText under R.id.id_id, so the EditListener
        // receiving this view can tell which row was edited.
        holder.quantityEdit.setTag(R.id.id_id,position);
        ImageUtil.showImg(context,holder.goodsImage,
                rg.listImagePath);
        EditText editText = holder.quantityEdit;
        // A recycled row still carries the previous item's watcher. Removing it first stops an
        // edit here from also being checked against the old item's limit and reported for it.
        if (holder.textWatcher != null) {
            editText.removeTextChangedListener(holder.textWatcher);
        }
        // allowReturnNo is held as text and parsed on each bind, so the limit always matches the
        // current item; for example, "5" makes 5 the maximum.
        holder.textWatcher = new MyTextWatcher(editText,
                Integer.parseInt(rg.allowReturnNo));
        editText.addTextChangedListener(holder.textWatcher);

        return convertView;
    }

    private View buildGoodsView(final int position, View convertView, ViewGroup parent,
                                ReturnGoods rg) {
        ReturnGoodsViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_detail_after_sale, parent, false);
            holder = new ReturnGoodsViewHolder();
            holder.goodsImage = convertView.findViewById(R.id.iv_after_sale_goods);
            holder.nameText = convertView.findViewById(R.id.tv_after_sale_name);
            holder.priceText = convertView.findViewById(R.id.tv_after_sale_price);
            holder.numText = convertView.findViewById(R.id.tv_after_sale_num);
            holder.quantityText = convertView.findViewById(R.id.ed_after_quality);
            holder.brokenText = convertView.findViewById(R.id.ed_broken);
            holder.noReturnText = convertView.findViewById(R.id.ed_after_no_return);
            holder.goodsImage = convertView.findViewById(R.id.iv_after_sale_goods);
            convertView.setTag(holder);
        } else {
            holder = (ReturnGoodsViewHolder) convertView.getTag();
        }
        ImageUtil.showImg(context,holder.goodsImage,
                rg.listImagePath);
        holder.nameText.setText(rg.productName);
        holder.priceText.setText(String.valueOf(rg.bottleBuyPrice));
        holder.quantityText.setText(String.valueOf(rg.productNo));
        holder.noReturnText.setText(String.valueOf(rg.worthlessNo));
        // Read-only rows hide the allowed-return count line.
        holder.numText.setVisibility(View.GONE);
        holder.brokenText.setText(String.valueOf(rg.brokenNo));
        return convertView;
    }

    /**
     * Watches one row's quantity field against that row's limit. The adapter creates a new
     * instance on each bind of an editable row.
     */
    public class MyTextWatcher implements TextWatcher{
        public int maxCount;
        public EditText editText;

        public MyTextWatcher(EditText editText,int count){
            this.editText = editText;
            this.maxCount = count;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: with a limit of 5, typing 7 fails the check, shows a toast and calls
            // setText("0"). That setText fires afterTextChanged again, which now passes and
            // reports "0" to the listener.
            if (!isWithinLimit(editText,maxCount)) {
                ToastUtil.toast("不能超过可退货数量");
                editText.setText("0");
                editText.requestFocus();
                // Puts the cursor after the text that was just set.
                editText.setSelection(editText.getText().length());
            } else {
                // An emptied field is reported as "0" rather than as an empty string.
                String str = "0";
                if(!TextUtils.isEmpty(s.toString())){
                    str = s.toString();
                }

                editListener.ItemOnEditListener(editText,str);
            }



        }
    }

    /**
     * Parses the field's current text, with empty treated as 0, and passes when the number is at
     * most count. For example, with count 5, "5" passes and "6" fails.
     */
    private boolean isWithinLimit(EditText text,int count){
        int changeNo = 0;
        if(!TextUtils.isEmpty(text.getText().toString())){
            changeNo = Integer.parseInt(text.getText().toString());
        }
        if(count >= changeNo){
            return true;
        }
        return false;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Called with the edited EditText, which carries its row position under R.id.id_id, and with
     * the quantity text as a string.
     */
    public interface EditListener{

        void ItemOnEditListener(View view,String number);
    }


    public void setOnClickListener(View.OnClickListener onClickListener){
        this.clickListener = onClickListener;
    }

    /**
     * Holder for editable rows. textWatcher keeps the watcher currently attached to quantityEdit
     * so the next bind can remove it.
     */
    public static class ReturnEditViewHolder{
        public ImageView goodsImage;
        public TextView nameText;
        public TextView priceText;
        public TextView numText;
        public EditText quantityEdit;
        public EditText brokenEdit;
        public EditText noReturnEdit;
        public MyTextWatcher textWatcher;
    }

    /**
     * Holder for read-only rows; every count is shown in a TextView.
     */
    public static class ReturnGoodsViewHolder {
        public ImageView goodsImage;
        public TextView nameText;
        public TextView priceText;
        public TextView numText;
        public TextView quantityText;
        public TextView brokenText;
        public TextView noReturnText;
    }
}
