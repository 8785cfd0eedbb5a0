/*
 * Lists coupons fetched from the server page by page in a pull-to-refresh list, and lets the user
 * redeem an activation code for a new coupon. onCreate registers with EventBus, reads an optional
 * objectId extra, builds the views and requests page 1. Pull-to-refresh resets pageNum and
 * reloads, and load-more asks for the current pageNum. Each successful reply goes through
 * parseCouponList, which refills pageCoupons, appends it to coupons (cleared first on page 1) and
 * updates hasMore and pageNum, then the adapter is told to redraw. The adapter, the item click
 * handler and the parser all share the coupons list.
 */
package com.raltebex.merchant.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.utils.JsonHelp;
import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.base.BaseActivity;
import com.raltebex.merchant.bean.CouponV2;
import com.raltebex.merchant.bean.Result;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.http.HttpTool;
import com.raltebex.merchant.util.EmptyUtil;
import com.raltebex.merchant.util.GlobalUtil;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.JXTextWatcher;
import com.raltebex.merchant.util.StringUtils;
import com.raltebex.merchant.util.URLS;
import com.dordabex.libraryutil.module_util.NetworkUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class MyCouponsActivity extends BaseActivity {

    /**
     * First page number. Refresh and activation reset pageNum to it, and the parser clears the
     * accumulated list only when pageNum equals it.
     */
    public static final int PAGE_1 = 1;
    /**
     * Sent as pageSize with every request; a reply with fewer items than this is treated as the
     * last page.
     */
    public static final int PAGE_SIZE = 10;

    public LinearLayout emptyView;
    public ListView listView;
    public SmartRefreshLayout refreshLayout;
    public EditText searchEdit;
    public ImageView toTopView;
    /**
     * Holds only the most recently parsed page; cleared at the start of each successful parse,
     * then appended to coupons.
     */
    public ArrayList<CouponV2> pageCoupons = new ArrayList<>();
    /**
     * Every coupon loaded so far, in server order; the adapter and the item click handler index
     * straight into it by list position.
     */
    public ArrayList<CouponV2> coupons = new ArrayList<>();
    /**
     * Read from the "objectId" intent extra; when non-null it is sent as couponDetailId with every
     * page request.
     */
    public String objectId;
    /**
     * True while the last page came back full; load-more checks it before making any request.
     */
    public boolean hasMore = true;
    /**
     * Next page to request; only the parser advances it, and only after a full page.
     */
    public int pageNum = 1;

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        TextView title = findViewById(com.calnonia.test.R.id.tv_title);
        String mycoupons = getResources().getString(R.string.text_my_coupon);
        title.setText(mycoupons);
        TextView back = findViewById(R.id.btn_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(v -> finish());
        // Right-hand title button shows the usage-rules text and opens ServiceAgreementActivity
        // with the extra tag=1.
        TextView diaocha = findViewById(R.id.btn_right);
        diaocha.setTextColor(getResources().getColor(R.color.color_666666));
        diaocha.setVisibility(View.VISIBLE);
        diaocha.setText(getResources().getString(R.string.text_use_rule));
        diaocha.setOnClickListener(v -> {
            Intent intent = new Intent(MyCouponsActivity.this, ServiceAgreementActivity.class);
            intent.putExtra("tag", 1);
            startActivity(intent);
        });

        searchEdit = findViewById(R.id.edt_goact_mycoupon);
        TextView searchDel = findViewById(R.id.btn_del_mycoupon);
        // Clearing the field also hides the clear button directly, without waiting for any text
        // watcher.
        searchDel.setOnClickListener(v -> {
            searchEdit.setText("");
            findViewById(R.id.btn_del_mycoupon).setVisibility(View.GONE);
        });
        TextView btn_activate_mycoupon = findViewById(R.id.btn_activate_mycoupon);
        btn_activate_mycoupon.setOnClickListener(v -> {
            onActivateClick();
        });
        listView = findViewById(R.id.lv_all_mycoupon);
        emptyView = findViewById(R.id.ll_empty_view);
        toTopView = findViewById(R.id.iv_to_top);
        searchEdit.addTextChangedListener(new JXTextWatcher(searchDel, 0));

        refreshLayout = findViewById(R.id.refresh_layout_my_coupons);

        refreshLayout.setRefreshHeader(new ClassicsHeader(MyCouponsActivity.this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(MyCouponsActivity.this));
        // Load-more with nothing left shows a toast and still ends the footer as successful, so
        // the footer stops spinning without a request.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (hasMore) {
                    requestCoupons(false);
                } else {
                    ToastUtils.show("没有更多数据了");
                    refreshLayout.finishLoadMore(true);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Must be reset before requesting: the request sends pageNum, and the parser
                // clears coupons only when pageNum is PAGE_1.
                pageNum = PAGE_1;
                requestCoupons(true);
            }
        });

        // Touching the list hides the soft keyboard; returning false leaves scrolling and clicks
        // to the list itself.
        listView.setOnTouchListener((v, event) -> {
            GlobalUtil.hintSoftKeyboard(v);
            return false;
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only acted on when scrolling stops. The button is hidden when row 0 is visible,
                // and shown once the last visible position reaches 4. Example: first 2, last 6
                // shows it; first 0 hides it; first 1, last 3 leaves it as it was.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (view.getFirstVisiblePosition() == 0) {
                        toTopView.setVisibility(View.GONE);
                    } else if (view.getLastVisiblePosition() >= 4) {
                        toTopView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // Position is used directly as an index into coupons, and the chosen coupon travels to the
        // detail screen as a Serializable extra under "coupon".
        listView.setOnItemClickListener((parent, view, position, id) -> {
            CouponV2 coupon = coupons.get(position);
            if (coupon != null) {
                Intent intent = new Intent(MyCouponsActivity.this, MyCouponsDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("coupon", coupon);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        toTopView.setOnClickListener(v -> {
            // Jumps straight to the first row, then hides the button itself until the next idle
            // check.
            listView.setSelection(0);
            v.setVisibility(View.GONE);
        });
        // The adapter reads coupons live, so every later change needs notifyDataSetChanged.
        CouponAdapter adapter = new CouponAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Parses the reply again and acts only when error_code, read as a string, is "1"; on any other
     * code the lists and paging state stay untouched. A JSONException is only printed, so the
     * caller still redraws with whatever was loaded.
     */
    private void parseCouponList(String response) {
        try {
            JSONObject object = new JSONObject(response);
            Result result = new Result();
            String errorCode = object.optString("error_code");
            String msg = object.optString("msg");
            result.setError_code(errorCode);
            result.setMsg(msg);
            if (result.getError_code().equals("1")) {
                pageCoupons.clear();
                // On page 1 the old list is dropped so a refresh replaces rather than appends.
                if (pageNum == PAGE_1) {
                    coupons.clear();
                }
                JSONObject data = object.optJSONObject("data");
                JSONArray couponList = data == null ? null : data.optJSONArray("couponList");
                // A missing data object or empty couponList ends paging. On page 1 coupons is
                // already empty by now, so the caller shows the empty view.
                if (couponList == null || couponList.length() < 1) {
                    hasMore = false;
                    return;
                }
                // Example: 10 items sets hasMore true and moves pageNum from 1 to 2; 7 items sets
                // hasMore false and pageNum stays, so the next load-more only shows a toast.
                hasMore = couponList.length() >= PAGE_SIZE;
                for (int i = 0; i < couponList.length(); i++) {
                    JSONObject couponObject = couponList.optJSONObject(i);
                    CouponV2 coupon = new CouponV2();
                    coupon.setName(couponObject.optString("Name"));
                    coupon.setPrice(couponObject.optString("price"));
                    coupon.setCouponTypeName(couponObject.optString("CouponTypeName"));
                    coupon.setTakeEffectTime(couponObject.optString("TakeEffectTime"));
                    coupon.setBlankOutTime(couponObject.optString("BlankOutTime"));
                    // IsUsed is read as an int because getView switches on it (0, 1, 2, 97).
                    coupon.setIsUsed(couponObject.optInt("IsUsed"));
                    coupon.setShopScopeName(couponObject.optString("ShopScopeName"));
                    coupon.setIsUsedName(couponObject.optString("IsUsedName"));
                    coupon.setUseRule(couponObject.optString("UseRule"));
                    coupon.setConsumLowerPrice(couponObject.optString("ConsumLowerPrice"));
                    coupon.setObjectTypes(couponObject.optString("ObjectTypes"));
                    coupon.setCouponType(couponObject.optString("CouponType"));
                    coupon.setObjectTypesName(couponObject.optString("ObjectTypesName"));
                    coupon.setShopScopeType(couponObject.optString("ShopScopeType"));
                    coupon.setRegionNames(couponObject.optString("regionNames"));
                    coupon.setShopScopeNameTmp(couponObject.optString("ShopScopeNameTmp"));
                    coupon.setCouponId(couponObject.optString("couponId"));
                    coupon.setMerchantId(couponObject.optString("merchantId"));
                    pageCoupons.add(coupon);
                }
                if (hasMore) {
                    pageNum++;
                }
                if (pageCoupons.size() > 0) {
                    coupons.addAll(pageCoupons);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks run in order: an empty code gets one toast; a length outside 6 to 20 inclusive, or a
     * failing StringUtils.checkActivateCode, gets another; only a code passing all three is sent.
     * Example: a five-character code is rejected before the format check runs.
     */
    private void onActivateClick() {
        String activationCode = searchEdit.getText().toString().trim();
        if (EmptyUtil.isEmpty(activationCode)) {
            ToastUtils.show(R.string.toast_fragment_writejhm);
            return;
        }
        if (activationCode.length() < 6 || activationCode.length() > 20) {
            ToastUtils.show(R.string.toast_fragment_writerightjhm);
            return;
        }
        if (!StringUtils.checkActivateCode(activationCode)) {
            ToastUtils.show(R.string.toast_fragment_writerightjhm);
            return;
        }
        activateCoupon(activationCode);
    }

    /**
     * Order matters: objectId must be read and the views bound before the first request, which
     * uses both objectId and refreshLayout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycoupons);
        EventBus.getDefault().register(this);
        objectId = getIntent().getStringExtra("objectId");
        initViews();
        // The first load runs as a refresh, so a failure ends the refresh state, and success
        // resets hasMore.
        requestCoupons(true);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate so the destroyed activity stops receiving events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Renders coupons straight from the shared list, reusing row views through a ViewHolder2
     * stored in each row's tag; the inflater is created on first use from the parent's context.
     */
    public class CouponAdapter extends BaseAdapter {
        public LayoutInflater inflater;

        @Override
        public int getCount() {
            return coupons.size();
        }

        @Override
        public Object getItem(int position) {
            return coupons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder2 {
            public RelativeLayout labelBg;
            public TextView scopeText;
            public TextView priceText;
            public TextView nameText;
            public TextView validityText;
            public TextView descriptionText;
            public CheckBox checkBox;
            public ImageView stateImage;
            public TextView useRuleText;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            ViewHolder2 holder2;
            if (convertView == null) {
                // The checkbox is hidden once when the row is built; recycled rows keep that
                // state.
                convertView = inflater.inflate(R.layout.item_mycoupon, null);
                holder2 = new ViewHolder2();
                holder2.labelBg = convertView.findViewById(R.id.lable_bg);
                holder2.scopeText = convertView.findViewById(R.id.tv_type);
                holder2.priceText = convertView.findViewById(R.id.tv_couponprice);
                holder2.nameText = convertView.findViewById(R.id.tv_name);
                holder2.validityText = convertView.findViewById(R.id.tv_staendtime);
                holder2.descriptionText = convertView.findViewById(R.id.tv_description);
                holder2.checkBox = convertView.findViewById(R.id.cb_checked);
                holder2.stateImage = convertView.findViewById(R.id.img_state);
                holder2.useRuleText = convertView.findViewById(R.id.tv_use_rule);
                holder2.checkBox.setVisibility(View.GONE);
                convertView.setTag(holder2);
            } else {
                holder2 = (ViewHolder2) convertView.getTag();
            }
            // Example: type name "Cash" and name "Summer" show as "Cash--Summer".
            String name = coupons.get(position).getCouponTypeName() + "--" + coupons.get(position).getName();
            holder2.nameText.setText(name);
            holder2.descriptionText.setText(coupons.get(position).getShopScopeNameTmp());
            holder2.useRuleText.setText(coupons.get(position).getUseRule());
            // IsUsed 0 gets the normal look with no stamp; 1, 2 and 97 get the greyed look with a
            // locked, used or expired stamp. Any other value leaves the recycled row's background,
            // colours and stamp from its last use.
            if (coupons.get(position) != null) {
                switch (coupons.get(position).getIsUsed()) {
                    case 0:
                        bindUsableCoupon(holder2, position);
                        // INVISIBLE rather than GONE keeps the stamp's space, so the row layout
                        // does not shift between states.
                        holder2.stateImage.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        bindUsedCoupon(holder2, position);
                        holder2.stateImage.setVisibility(View.VISIBLE);
                        holder2.stateImage.setImageResource(R.drawable.coupon_locked);
                        break;
                    case 2:
                        bindUsedCoupon(holder2, position);
                        holder2.stateImage.setVisibility(View.VISIBLE);
                        holder2.stateImage.setImageResource(R.drawable.coupon_used);
                        break;
                    case 97:
                        bindUsedCoupon(holder2, position);
                        holder2.stateImage.setVisibility(View.VISIBLE);
                        holder2.stateImage.setImageResource(R.drawable.coupon_expired);
                        break;
                }
            }
            // Built as the validity label, then the start time, "-", and the end time.
            String validity = getResources().getString(R.string.text_validity_period)
                    + coupons.get(position).getTakeEffectTime() + "-"
                    + coupons.get(position).getBlankOutTime();
            holder2.validityText.setText(validity);
            // The price is shown with the rmb string resource as a prefix.
            String couponPrice = getResources().getString(R.string.rmb) + coupons.get(position).getPrice();
            holder2.priceText.setText(couponPrice);
            return convertView;
        }

        /**
         * The left label background depends on ShopScopeType "1" or "2"; any other value keeps
         * whatever background the recycled row already had.
         */
        private void bindUsableCoupon(ViewHolder2 viewHolder, int position) {
            if ("1".equals(coupons.get(position).getShopScopeType())) {
                viewHolder.labelBg.setBackgroundResource(R.drawable.coupon_self_left_bg);
            } else if ("2".equals(coupons.get(position).getShopScopeType())) {
                viewHolder.labelBg.setBackgroundResource(R.drawable.coupon_shop_left);
            }
            viewHolder.scopeText.setText(coupons.get(position).getShopScopeName());
            applyNormalTextColors(viewHolder);
        }

        /**
         * Locked, used and expired coupons all share one grey background, whatever their scope
         * type.
         */
        private void bindUsedCoupon(ViewHolder2 viewHolder, int position) {
            viewHolder.labelBg.setBackgroundResource(R.drawable.coupon_left_bg_used);
            viewHolder.scopeText.setText(coupons.get(position).getShopScopeName());
            applyGreyTextColors(viewHolder);
        }

        /**
         * Sets every text field in the row, so a recycled row never keeps colours from a usable
         * coupon.
         */
        private void applyGreyTextColors(ViewHolder2 viewHolder) {
            viewHolder.descriptionText.setTextColor(getResources().getColor(R.color.color_c2c2c2));
            viewHolder.validityText.setTextColor(getResources().getColor(R.color.color_c2c2c2));
            viewHolder.nameText.setTextColor(getResources().getColor(R.color.color_c2c2c2));
            viewHolder.priceText.setTextColor(getResources().getColor(R.color.color_c2c2c2));
            viewHolder.useRuleText.setTextColor(getResources().getColor(R.color.color_c2c2c2));
        }

        /**
         * Every text field is set for the same reason as the grey set; the price gets its own
         * accent colour here.
         */
        private void applyNormalTextColors(ViewHolder2 viewHolder) {
            viewHolder.descriptionText.setTextColor(getResources().getColor(R.color.color_666666));
            viewHolder.validityText.setTextColor(getResources().getColor(R.color.color_666666));
            viewHolder.nameText.setTextColor(getResources().getColor(R.color.color_666666));
            viewHolder.priceText.setTextColor(getResources().getColor(R.color.color_fc4750));
            viewHolder.useRuleText.setTextColor(getResources().getColor(R.color.color_666666));
        }
    }


    @Subscriber
    public void onEventBus(JSONObject json) {
        String action = json.optString("do");
        switch (action) {
            case "com.raltebex.merchant.ACTION_SUBMIT_ORDER_SUCCESS":
                finish();
                break;
        }
    }


    /**
     * With no network it shows a toast and ends the pending refresh or load-more as failed,
     * without sending anything. Otherwise it shows the loading dialog, and each outcome below
     * dismisses it and ends the matching refresh or load-more state.
     */
    private void requestCoupons(boolean isRefresh) {
        if (NetworkUtil.getCurrentNetworkInfo(this) == 0) {
            ToastUtils.show(R.string.no_net);
            if (isRefresh) {
                refreshLayout.finishRefresh(false);
            } else {
                refreshLayout.finishLoadMore(false);
            }
            return;
        }
        HashMap<String, Object> params = new JXHttpParams();
        params.put("pageNum", pageNum);
        params.put("pageSize", PAGE_SIZE);
        if (objectId != null) {
            params.put("couponDetailId", objectId);
        }
        DialogUtil.show(getLoadingDialog());
        HttpTool.post(URLS.ALL_COUPON, params, response -> {
            try {
                DialogUtil.dismiss(getLoadingDialog());
                JSONObject object = new JSONObject(response);
                // The refresh or load-more is ended as successful once the reply parses as JSON,
                // whatever error_code it carries.
                if (isRefresh) {
                    refreshLayout.finishRefresh(true);
                    // Set before parsing so a refresh can reopen paging; the parser sets it false
                    // again if the page is short.
                    hasMore = true;
                } else {
                    refreshLayout.finishLoadMore(true);
                }
                // Read as an int here but as the string "1" inside parseCouponList; both checks
                // must agree for a page to be stored.
                int errorCode = object.optInt("error_code");
                switch (errorCode) {
                    case 1:
                        parseCouponList(response);
                        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                        // Switches between the list and the empty view; the visibility checks skip
                        // changes already in place.
                        if (coupons.size() > 0) {
                            if (refreshLayout.getVisibility() != View.VISIBLE) {
                                emptyView.setVisibility(View.GONE);
                                refreshLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (emptyView.getVisibility() != View.VISIBLE) {
                                emptyView.setVisibility(View.VISIBLE);
                                refreshLayout.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case 99:
                        // Code 99 shows the re-login dialog with the server's message.
                        Result.showReLoginDialog(this, object.optString("msg"));
                        break;
                    default:
                        // For other codes the empty view replaces the list only on page 1; a
                        // failed later page keeps the loaded rows and just shows the message.
                        if (pageNum == PAGE_1) {
                            if (emptyView.getVisibility() != View.VISIBLE) {
                                emptyView.setVisibility(View.VISIBLE);
                                refreshLayout.setVisibility(View.GONE);
                            }
                        }
                        ToastUtils.show(object.optString("msg"));
                        break;
                }
            } catch (JSONException e) {
                // A JSONException here comes from the outer parse, before either state was ended,
                // so it is ended now as failed.
                e.printStackTrace();
                ToastUtils.show(R.string.no_net_check);
                if (isRefresh) {
                    refreshLayout.finishRefresh(false);
                } else {
                    refreshLayout.finishLoadMore(false);
                }
            }
        }, error -> {
            // Transport failures end the state as failed too, leaving pageNum and coupons
            // unchanged for a retry.
            DialogUtil.dismiss(getLoadingDialog());
            ToastUtils.show(R.string.no_net_check);
            if (isRefresh) {
                refreshLayout.finishRefresh(false);
            } else {
                refreshLayout.finishLoadMore(false);
            }
        }, getSimpleName());
    }

    /**
     * Sends the code as bonusNum. Unlike requestCoupons, it has no refresh or load-more state to
     * end, on failure or otherwise.
     */
    private void activateCoupon(String activationCode) {
        if (NetworkUtil.getCurrentNetworkInfo(this) == 0) {
            ToastUtils.show(R.string.no_net);
            return;
        }
        HashMap<String, Object> hashMap = new JXHttpParams();
        hashMap.put("bonusNum", activationCode);
        DialogUtil.show(getLoadingDialog());
        HttpTool.post(URLS.MYCOUPON_NOUSE_ACT, hashMap, response -> {
            try {
                DialogUtil.dismiss(getLoadingDialog());
                JSONObject object = new JSONObject(response);
                int errorCode = object.optInt("error_code");
                switch (errorCode) {
                    case 1:
                        handleActivateResult(response);
                        break;
                    case 99:
                        Result.showReLoginDialog(this, object.optString("msg"));
                        break;
                    default:
                        ToastUtils.show(object.optString("msg"));
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            DialogUtil.dismiss(getLoadingDialog());
            ToastUtils.show(R.string.no_net_check);
        }, getSimpleName());
    }

    /**
     * Only when error_code is "1" does it clear the input, reset to page 1, reload the list and
     * post two broadcast actions. The server's message is shown as a toast whatever the code.
     */
    private void handleActivateResult(String response) {
        try {
            JSONObject object = new JSONObject(response);
            Result result = new Result();
            String errorCode = object.optString("error_code");
            String msg = object.optString("msg");
            result.setError_code(errorCode);
            result.setMsg(msg);
            if (result.getError_code().equals("1")) {
                searchEdit.setText("");
                pageNum = PAGE_1;
                requestCoupons(true);
                // Both events are JSONObjects, so this activity's own subscriber receives them too
                // but ignores them, since it reacts only to the submit-order action.
                EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_COUPONS_ACTIVATION").getJsonObject());//ACTION_COUPONS_ACTIVATION
                EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_REFURBISH_COUPONCOUNT").getJsonObject());//刷新我的优惠券数量
            }
            ToastUtils.show(result.getMsg());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
