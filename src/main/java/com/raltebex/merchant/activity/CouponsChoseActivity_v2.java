/*
 * Lets the user pick at most one coupon per shop from a server-supplied list and returns the picks
 * to the calling screen. onCreate restores any earlier picks from the "coupons" extra, builds the
 * views, then calls loadCoupons. loadCoupons posts a request, and on success the response goes to
 * showCoupons, which stores the shop array in shopList for CouponAdapter. The adapter shows one
 * row per shop with that shop's coupons inflated inline, and every checkbox toggle writes into
 * selectedCoupons, keyed by shopId, then redraws the list. The confirm button hands that map back
 * through submitSelection, after a confirmation dialog when the agent-gifts flag is set and
 * something is selected.
 */
package com.raltebex.merchant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.base.dialog.BaseCommonDialog;
import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.base.BaseActivity;
import com.raltebex.merchant.bean.Address;
import com.raltebex.merchant.bean.CouponV2;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.bean.SelectedCoupons;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.http.HttpTool;
import com.raltebex.merchant.util.EmptyUtil;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.SharedPreferencesUtils;
import com.raltebex.merchant.util.URLS;
import com.raltebex.merchant.view.FullyLinearLayoutManager;
import com.dordabex.libraryutil.module_util.NetworkUtil;
import com.dordabex.libraryutil.module_util.ScreenUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Coupon picker screen. loadCoupons runs again when an activation event arrives, so shopList and
 * the adapter contents can be replaced while the screen is open.
 */
public class CouponsChoseActivity_v2 extends BaseActivity {
    public RecyclerView couponRecycler;
    /**
     * Read from the intent in loadCoupons. When true and at least one coupon is selected,
     * confirming first asks the user in a dialog.
     */
    public boolean fromAgentHasGifts;
    /**
     * The response's couponList array, holding one JSON object per shop with shopName, shopId and
     * a coupons array. It is null until the first successful load, and getItemCount treats null as
     * zero rows.
     */
    public JSONArray shopList;

    /**
     * 当前选择的优惠券
     */
    public Map<String, CouponV2> selectedCoupons = new HashMap<>();

    /**
     * Wraps the current selection map in a SelectedCoupons under the same "coupons" key that
     * onCreate reads, sets it as an OK result and closes the screen. The caller therefore gets
     * back whatever was preselected plus the user's changes.
     */
    private void submitSelection() {
        Intent i = new Intent();
        Bundle bd = new Bundle();
        SelectedCoupons sc = new SelectedCoupons();
        sc.setMap(selectedCoupons);
        bd.putSerializable("coupons", sc);
        i.putExtras(bd);
        setResult(RESULT_OK, i);
        this.finish();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons_chose_v2);
        // Registered before the first load so an activation event can trigger a reload.
        EventBus.getDefault().register(this);

        Bundle bd = this.getIntent().getExtras();
        if (null != bd) {
            // A previous selection passed by the caller replaces the empty default map, so rows
            // bound later show those coupons as checked.
            SelectedCoupons sc = (SelectedCoupons)bd.get("coupons");
            if (sc != null && sc.getMap() != null) {
                this.selectedCoupons = sc.getMap();
            }
        }

        // initViews must run first, because showCoupons, reached from the response of loadCoupons,
        // uses couponRecycler and its adapter.
        initViews();
        loadCoupons();
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate so the bus drops its reference to this
        // activity.
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Subscriber
    public void onEventBus(JSONObject event) {
        // An event without a "do" field yields an empty string and matches no case.
        String type = event.optString("do");
        switch (type) {
            case "com.raltebex.merchant.ACTION_COUPONS_ACTIVATION":// 优惠券激活成功
                loadCoupons();
                break;
        }
    }

    private void initViews() {
        TextView name = (TextView) this.findViewById(com.calnonia.test.R.id.tv_title);
        TextView back = (TextView) this.findViewById(R.id.left_tv);
        TextView listCoupon = (TextView) this.findViewById(R.id.btn_right);
        back.setVisibility(View.VISIBLE);
        name.setText(this.getResources().getString(R.string.text_my_coupon));
        listCoupon.setVisibility(View.VISIBLE);
        listCoupon.setText(this.getResources().getString(R.string.coupon_button_success));
        TextView tvConfirm = (TextView) this.findViewById(R.id.btn_save_coupons_chose);
        // Hidden until showCoupons finds at least one shop, so an empty list cannot be confirmed.
        tvConfirm.setVisibility(View.GONE);

        couponRecycler = this.findViewById(R.id.rv_coupons_chose);
        couponRecycler.setLayoutManager(new FullyLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        couponRecycler.setAdapter(new CouponAdapter(this));
        couponRecycler.setItemAnimator(new DefaultItemAnimator());

        // Back closes without setting a result; only the confirm button returns a selection.
        back.setOnClickListener(v -> finish());
        listCoupon.setOnClickListener(v -> startActivity(new Intent(CouponsChoseActivity_v2.this,
                MyCouponsActivity.class)));
        tvConfirm.setOnClickListener(v -> {
            // Without the gifts flag, or with nothing selected, the selection is returned at once.
            if (fromAgentHasGifts && selectedCoupons.size() > 0) {
                BaseCommonDialog dialog = new BaseCommonDialog(CouponsChoseActivity_v2.this);
                dialog.setTitle(getString(R.string.goods_detail_tab3));
                dialog.setMessage("使用返利优惠券不能同时参加百搭活动，确定使用返利优惠券吗？");
                dialog.setPositiveButton(getResources().getString(R.string.confirm), (dialog1, which) -> {
                    dialog1.dismiss();
                    submitSelection();
                });
                dialog.setNegativeButton(getResources().getString(R.string.cancel), (dialog12, which) ->
                        dialog12.dismiss());
                DialogUtil.show(dialog);
            } else {
                submitSelection();
            }
        });
    }

    /**
     * 加载可用的优惠券
     */
    private void loadCoupons() {
        String token = SharedPreferencesUtils.getSPUser().getToken();
        Address addressId = (Address) getIntent().getSerializableExtra("ADDRESS");
        // ISBUYNOW picks the endpoint. The buy-now request also sends origin, "2" when
        // isFromAgentList is set and "1" otherwise; the other request sends no origin.
        boolean isbuynow = getIntent().getBooleanExtra("ISBUYNOW", false);
        boolean sourceFromBaseActivity = getIntent().getBooleanExtra("isFromAgentList", false);
        // Set on each load rather than in onCreate. Only the confirm button reads it, and that
        // button stays hidden until a load succeeds.
        fromAgentHasGifts = getIntent().getBooleanExtra("isFromAgentListHasGifts", false);

        // A result of 0 takes the no-network branch, which only shows a toast and sends no
        // request.
        if (NetworkUtil.getCurrentNetworkInfo(CouponsChoseActivity_v2.this) != 0) {
            HashMap params = new JXHttpParams();
            String REQUESTURLS;
            if (isbuynow) {
                REQUESTURLS = URLS.BUY_NOW_GET_COUPON;
                if (sourceFromBaseActivity) {
                    params.put("origin", "2");
                } else {
                    params.put("origin", "1");
                }
            } else {
                REQUESTURLS = URLS.MYCOUPON_NOUSE_CAR;
            }
            // addressId is sent only when an Address extra exists and carries a non-empty id.
            if (!EmptyUtil.isEmpty(addressId) && !TextUtils.isEmpty(addressId.getAddressId())) {
                params.put("addressId", addressId.getAddressId());
            }
            params.put("PTOKEN_ZNTG", token);

            // The loading dialog is dismissed in both callbacks. On success it is dismissed before
            // parsing, so a JSONException leaves no dialog open.
            DialogUtil.show(this.getLoadingDialog());
            HttpTool.post(REQUESTURLS, params, response -> {
                try {
                    DialogUtil.dismiss(getLoadingDialog());
                    JSONObject result = new JSONObject(response);
                    int code = result.optInt("error_code");
                    // error_code 1 renders the data object, and 99 asks the user to log in again
                    // with the server message. Any other code, including a missing field read as
                    // 0, shows the message as a toast.
                    switch (code) {
                        case 1:
                            showCoupons(result.optJSONObject("data"));
                            break;
                        case 99:
                            Result.showReLoginDialog(CouponsChoseActivity_v2.this, result.optString("msg"));
                            break;
                        default:
                            ToastUtils.show(result.optString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
                DialogUtil.dismiss(getLoadingDialog());
                ToastUtils.show(R.string.toast_please_check_network);
            }, this.getSimpleName());
        } else {
            ToastUtils.show(R.string.no_net);
        }
    }

    /**
     * 显示优惠券列表
     */
    private void showCoupons(JSONObject data) {
        // A response without a data object leaves the current list and views untouched.
        if (null == data) return;

        this.shopList = data.optJSONArray("couponList");

        // Example: a missing or empty couponList shows the empty view and hides both the list and
        // the confirm button, while one or more shops does the reverse.
        boolean isEmpty = (null == this.shopList || this.shopList.length() < 1);
        ((LinearLayout)(this.findViewById(R.id.ll_empty_view_coupons_chose))).setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        couponRecycler.setVisibility(isEmpty ? View.GONE : View.VISIBLE);

        if (null != this.shopList && this.shopList.length() > 0) {
            this.couponRecycler.getAdapter().notifyDataSetChanged();
            this.findViewById(R.id.btn_save_coupons_chose).setVisibility(View.VISIBLE);
        } else {
            this.findViewById(R.id.btn_save_coupons_chose).setVisibility(View.GONE);
        }
    }

    /**
     * Binds one row per shop in shopList. Coupon views are inflated by hand into each row's
     * container on every bind instead of being recycled. A notifyDataSetChanged after a selection
     * change therefore rebuilds all coupon views and their checked states from selectedCoupons.
     */
    public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.ShopViewHolder> {
        public Context context;
        public LayoutInflater inflater;

        public CouponAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
        }

        public class ShopViewHolder extends RecyclerView.ViewHolder {
            public TextView shopName;
            public LinearLayout couponContainer;

            public ShopViewHolder(View itemView) {
                super(itemView);
                this.shopName = (TextView)itemView.findViewById(R.id.tv_shop_name_item);
                this.couponContainer = (LinearLayout) itemView.findViewById(R.id.ll_coupon_chose_item);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ShopViewHolder viewHolder, int position) {
            viewHolder.shopName.setText(((JSONObject)CouponsChoseActivity_v2.this.shopList.opt(position))
                    .optString("shopName", ""));

            // Views from an earlier bind of this holder are cleared first; otherwise coupons would
            // pile up when a row is recycled.
            viewHolder.couponContainer.removeAllViews();

            if (null == CouponsChoseActivity_v2.this.shopList || CouponsChoseActivity_v2.this.shopList.length() < 1) return;
            JSONArray couponList = ((JSONObject)CouponsChoseActivity_v2.this.shopList.opt(position)).optJSONArray("coupons");

            // A shop with no coupons keeps its name but shows an empty container.
            if (couponList == null || couponList.length() < 1) return;

            int screenWidth = ScreenUtil.getSceneWidth();
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);

            for (int index = 0; index < couponList.length(); index ++) {
                JSONObject c = couponList.optJSONObject(index);

                // A fresh CouponV2 is built for each coupon and captured by the click lambdas
                // below, and that object is what ends up in selectedCoupons.
                final CouponV2 coupon = new CouponV2();
                coupon.setAccount(c.optString("account"));
                coupon.setName(c.optString("name"));
                coupon.setBlankOutTime(c.optString("blankOutTime"));
                coupon.setPrice(c.optString("couponPrice"));
                coupon.setCouponType(c.optString("couponType"));
                coupon.setID(c.optString("id"));
                coupon.setTakeEffectTime(c.optString("takeEffectTime"));
                coupon.setShopScopeName(c.optString("shopScopeName"));
                coupon.setShopScopeNameTmp(c.optString("shopScopeNameTmp"));
                coupon.setShopScopeType(c.optString("shopScopeType"));
                coupon.setCouponTypeName(c.optString("couponTypeName"));
                coupon.setUseRule(c.optString("useRule"));

                View rootView = this.inflater.inflate(R.layout.item_mycoupon, null);
                RelativeLayout lable_bg = (RelativeLayout) rootView.findViewById(R.id.lable_bg); //左侧面额
                LinearLayout llContentCoupon = (LinearLayout) rootView.findViewById(R.id.ll_content_coupon);
                TextView tvType = (TextView) rootView.findViewById(R.id.tv_type);//优惠券类型
                TextView tvUseRule = (TextView) rootView.findViewById(R.id.tv_use_rule); //左侧使用规则
                TextView tvPrice = (TextView) rootView.findViewById(R.id.tv_coupon_price); //面值

                TextView tvName = (TextView) rootView.findViewById(R.id.tv_name); //优惠券名称
                TextView tvTime = (TextView) rootView.findViewById(R.id.tv_staendtime); // 使用期限
                TextView tvDescription = (TextView) rootView.findViewById(R.id.tv_description); //描述
                CheckBox cbCheck = (CheckBox) rootView.findViewById(R.id.cb_checked); // 选择框
                ImageView imgview = (ImageView) rootView.findViewById(R.id.img_state);  //保留的已使用图片

                // Each key is parsed as an integer, so keys must be numeric strings or parseInt
                // throws NumberFormatException. For the key that equals this shop's shopId, the
                // box is checked only if the stored coupon's id matches. Example: the map {"12":
                // coupon with id A} checks coupon A in shop 12 and unchecks the shop's other
                // coupons.
                if (CouponsChoseActivity_v2.this.selectedCoupons != null) {
                    for (String key : CouponsChoseActivity_v2.this.selectedCoupons.keySet()) {
                        if (Integer.parseInt(key) == CouponsChoseActivity_v2.this.shopList.optJSONObject(position).optInt("shopId")) {
                            CouponV2 selectedCoupon = CouponsChoseActivity_v2.this.selectedCoupons.get(key);
                            if (selectedCoupon != null && selectedCoupon.getID().equals(coupon.getID())) {
                                cbCheck.setChecked(true);
                            } else {
                                cbCheck.setChecked(false);
                            }
                        }
                    }
                }


                // The used-state image from the shared item layout is hidden for every coupon in
                // this picker.
                imgview.setVisibility(View.GONE);
                //最左边的面值
                tvPrice.setWidth((int) (screenWidth * 0.25));
                // The price column is a quarter of the screen width, for example 270 px on a 1080
                // px screen. Its text is the currency string followed by couponPrice.
                String money = CouponsChoseActivity_v2.this.getResources().getString(R.string.rmb) + c.optString("couponPrice");
                if (!TextUtils.isEmpty(money)) {
                    tvPrice.setText(money);
                }
                //名称显示
                tvName.setText(String.format("%s--%s", c.optString("couponTypeName"), c.optString("name")));
                //描述
                tvDescription.setText(c.optString("shopScopeNameTmp"));
                //使用期限
                tvTime.setText(String.format("%s%s--%s", CouponsChoseActivity_v2.this.getResources().getString(R.string.text_validity_period),
                        c.optString("takeEffectTime"), c.optString("blankOutTime", "")));
                // shopScopeType "1" and "2" choose the left background; any other value keeps the
                // layout's default.
                if ("1".equals(c.optString("shopScopeType"))) {
                    lable_bg.setBackgroundResource(R.drawable.coupon_self_left_bg);
                } else if ("2".equals(c.optString("shopScopeType"))) {
                    lable_bg.setBackgroundResource(R.drawable.coupon_shop_left);
                }
                tvType.setText(c.optString("shopScopeName", ""));
                // The rule line is hidden rather than left blank when useRule is empty or missing.
                String useRule = c.optString("useRule", "");
                if (!TextUtils.isEmpty(useRule)) {
                    tvUseRule.setText(useRule);
                } else {
                    tvUseRule.setVisibility(View.GONE);
                }

                // Each coupon gets new params so margins don't carry over. All but the last coupon
                // get an 18 px bottom gap; with three coupons, indices 0 and 1 get it and index 2
                // does not.
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (index != couponList.length() - 1) {
                    params.setMargins(0,0,0,18);
                }

                // position is copied so the lambdas look up the shop at click time. A missing
                // shop, or one without a shopId, makes the click do nothing.
                final int bottomLayer = position;
                llContentCoupon.setOnClickListener(v -> {
                    JSONObject shop = CouponsChoseActivity_v2.this.shopList.optJSONObject(bottomLayer);
                    if (null == shop) return;

                    String shopId = shop.optString("shopId", "");
                    if (TextUtils.isEmpty(shopId)) return;

                    // Tapping the coupon body toggles the box itself and then records or removes
                    // this coupon. Because the map is keyed by shopId, choosing a coupon replaces
                    // that shop's earlier choice, and the rebind unchecks the old one.
                    cbCheck.setChecked(!cbCheck.isChecked());
                    if (cbCheck.isChecked()) {
                        CouponsChoseActivity_v2.this.selectedCoupons.put(shopId, coupon);
                    } else {
                        CouponsChoseActivity_v2.this.selectedCoupons.remove(shopId);
                    }
                    this.notifyDataSetChanged();
                });

                cbCheck.setOnClickListener(v -> {
                    JSONObject shop = CouponsChoseActivity_v2.this.shopList.optJSONObject(bottomLayer);
                    if (null == shop) return;

                    String shopId = shop.optString("shopId", "");
                    if (TextUtils.isEmpty(shopId)) return;

                    // The checkbox has already toggled itself when this runs, so its new state
                    // decides whether to put or remove.
                    if (((CheckBox)v).isChecked()) {
                        CouponsChoseActivity_v2.this.selectedCoupons.put(shopId, coupon);
                    } else {
                        CouponsChoseActivity_v2.this.selectedCoupons.remove(shopId);
                    }
                    this.notifyDataSetChanged();
                });

                viewHolder.couponContainer.addView(rootView, params);
            }
        }

        @Override
        public int getItemCount() {
            return CouponsChoseActivity_v2.this.shopList == null ? 0 : CouponsChoseActivity_v2.this.shopList.length();
        }

        @NonNull
        @Override
        public ShopViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Inflates the row with the shop name and an empty coupon container, sized against the
            // parent but not attached, since RecyclerView attaches it later.
            View itemView = this.inflater.inflate(R.layout.item_rv_couponschose, viewGroup, false);
            return new ShopViewHolder(itemView);
        }

    }
}
