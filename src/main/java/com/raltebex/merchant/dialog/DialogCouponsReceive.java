/*
 * Shows a list of coupons from a JSON array in a bottom sheet and reports the one the user taps.
 * showDialog builds a fresh Dialog through createDialog, which inflates the layout and wires a
 * RecyclerView adapter that binds each array entry to the item layout as rows are needed.
 * showDialog then sizes the window to full width and three fifths of the scene height and shows
 * it. Tapping a row passes its coupon_id and act_id to the OnItemClickListener and closes the
 * sheet; tapping the title row only closes it.
 */
package com.raltebex.merchant.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.raltebex.merchant.R;
import com.raltebex.merchant.util.GlobalUtil;
import com.raltebex.merchant.util.SimpleHolder;
import com.raltebex.merchant.view.FullyLinearLayoutManager;
import com.dordabex.libraryutil.module_util.ScreenUtil;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import org.json.JSONArray;
import org.json.JSONObject;

public class DialogCouponsReceive {
    /**
     * Replaced on each createDialog call; isShowing and the dismiss handlers read this field at
     * call time, so they act on the most recent dialog.
     */
    public Dialog dialog;
    public LayoutInflater inflater;
    public Context context;
    /**
     * Read by the adapter on each bind and count rather than captured, so the array held here when
     * rows bind is what they show; null gives an empty list.
     */
    public JSONArray coupons;
    public OnItemClickListener listener;

    public DialogCouponsReceive(Context context, JSONArray coupons, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.coupons = coupons;
        inflater = LayoutInflater.from(this.context);

    }

    /**
     * False before the first showDialog call as well as after a dismiss.
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Unless one is showing, a new dialog and view tree are built on every call, so each show
     * starts from the current coupons array.
     */
    public void showDialog() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        createDialog();

        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.AnimBottomIn);
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // Integer division runs first: a 1920-pixel scene height gives 1920 / 5 = 384,
                // then 384 * 3 = 1152 pixels, about three fifths.
                params.height = ScreenUtil.getSceneHeight() / 5 * 3;

                // Pushes the edited attributes back to the window before show, so bottom gravity,
                // full width and the fixed height apply from the first frame.
                dialog.onWindowAttributesChanged(params);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        }
    }

    private void createDialog() {

        View rootView = inflater.inflate(R.layout.dialog_coupons_receive, null);
        // Tapping the title row closes the sheet; the guard makes a tap on an already dismissed
        // dialog do nothing.
        rootView.findViewById(R.id.rl_title_coupons_receive).setOnClickListener(view -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        });


        RecyclerView rvCoupons = rootView.findViewById(R.id.rv_coupons_receive);
        rvCoupons.setItemAnimator(new DefaultItemAnimator());
        rvCoupons.setNestedScrollingEnabled(false);
        rvCoupons.setLayoutManager(new FullyLinearLayoutManager(context));
        // Five dp between rows, converted to pixels for this context's screen density.
        rvCoupons.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                .size(GlobalUtil.dip2px(context, 5.0f))
                .color(context.getResources().getColor(R.color.color_f3f3f7))
                .build());
        rvCoupons.setAdapter(new RecyclerView.Adapter<SimpleHolder>() {
            @NonNull
            @Override
            public SimpleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = inflater.inflate(R.layout.item_mycoupon, parent, false);
                return new SimpleHolder(view);
            }

            @Override
            public void onBindViewHolder(@NonNull SimpleHolder holder, int position) {
                Resources res = context.getResources();
                // Each row reads straight from the JSONArray; the opt getters return an empty
                // string or 0 for a missing key instead of throwing.
                JSONObject coupon = coupons.optJSONObject(position);

                // Joins type and name with two dashes, so type A and name B show as A--B.
                String name = coupon.optString("coupon_type") + "--" +
                        coupon.optString("coupon_name");

                ((TextView) holder.find(R.id.tv_name)).setText(name);
                ((TextView) holder.find(R.id.tv_description)).setText(coupon.optString("shop_scope_name_tmp"));
                ((TextView) holder.find(R.id.tv_use_rule)).setText(coupon.optString("use_rule"));
                // The shared item layout carries a state image and a check box that this list does
                // not use, so both are hidden on every bind.
                holder.find(R.id.img_state).setVisibility(View.GONE);
                holder.find(R.id.cb_checked).setVisibility(View.GONE);
                // A shop_scope_type of 1 picks the self background; any other value, including a
                // missing key read as 0, picks the shop background.
                if (1 == coupon.optInt("shop_scope_type")) {
                    holder.find(R.id.lable_bg).setBackgroundResource(R.drawable.coupon_self_left_bg);
                } else {
                    holder.find(R.id.lable_bg).setBackgroundResource(R.drawable.coupon_shop_left);
                }

                // Reuses name for the validity line: prefix string, start time, a dash, then the
                // end time.
                name = res.getString(R.string.text_validity_period) + coupon.optString("take_effect_time") +
                        "-" + coupon.optString("blank_out_time");
                ((TextView) holder.find(R.id.tv_staendtime)).setText(name);

                name = res.getString(R.string.rmb) + coupon.optString("price");
                ((TextView) holder.find(R.id.tv_price)).setText(name);
                ((TextView) holder.find(R.id.tv_type)).setText(coupon.optString("shop_scope_name"));

                ((TextView) holder.find(R.id.tv_description)).setTextColor(res.getColor(R.color.color_666666));
                ((TextView) holder.find(R.id.tv_staendtime)).setTextColor(res.getColor(R.color.color_666666));
                ((TextView) holder.find(R.id.tv_name)).setTextColor(res.getColor(R.color.color_666666));
                ((TextView) holder.find(R.id.tv_price)).setTextColor(res.getColor(R.color.color_fc4750));
                ((TextView) holder.find(R.id.tv_use_rule)).setTextColor(res.getColor(R.color.color_666666));

                // The click listener is set on every bind with this row's coupon, so a recycled
                // view reports the coupon it now shows; the sheet closes after the callback
                // returns.
                holder.find(R.id.ll_coupon).setOnClickListener(view->{
                    listener.onItemClick(coupon.optString("coupon_id"),
                            coupon.optString("act_id"));

                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return coupons == null ? 0 : coupons.length();
            }
        });

        // Built after the adapter; the dismiss lambdas above read the field only when tapped, so
        // they find this dialog.
        dialog = new Dialog(context, R.style.dialogWindowStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rootView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Receives the chosen coupon's coupon_id and act_id as strings, empty when the key is missing.
     */
    public interface OnItemClickListener {
        void onItemClick(String coupons_id, String act_id);
    }
}
