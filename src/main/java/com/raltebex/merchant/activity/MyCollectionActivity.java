/*
 * Shows the merchant's favourited goods as a paged, pull-to-refresh list. Each row can open the
 * goods detail, be swiped to delete, or be added to the cart, and an edit mode shows checkboxes
 * and a bottom bar for cancelling several favourites at once. loadData posts the current page
 * number to the server, and parseCollections turns the response into MyCollection rows and appends
 * them to collections, the list the adapter reads directly. The checked state lives on each
 * MyCollection, and the bottom-bar count and select-all box are recomputed from those flags. Both
 * single and bulk cancellation end in onCancelResult, which reloads from page 1, while EventBus
 * messages keyed by a "do" string let other screens close this one or force a reload.
 */
package com.raltebex.merchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.base.dialog.BaseCommonDialog;
import com.base.utils.JsonHelp;
import com.base.view.TagTextView;
import com.daimajia.swipe.SwipeLayout;
import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.base.BaseActivity;
import com.raltebex.merchant.bean.Good;
import com.raltebex.merchant.bean.GradientSale;
import com.raltebex.merchant.bean.MyCollection;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.dialog.DialogAddToShoppingCarHome;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.http.HttpTool;
import com.raltebex.merchant.util.EmptyUtil;
import com.raltebex.merchant.util.GlobalUtil;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.URLS;
import com.dordabex.libraryutil.module_util.ImageUtil;
import com.dordabex.libraryutil.module_util.NetworkUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class MyCollectionActivity extends BaseActivity {
    public TextView rightButton;
    /**
     * True while checkboxes and the bottom bar are shown. getView reads it on every bind to choose
     * between checkbox and cart icon, and pull-to-refresh and load-more are switched off while it
     * is true.
     */
    public boolean editMode;
    public SmartRefreshLayout refreshLayout;
    public ListView listView;
    public LinearLayout emptyView;
    public LinearLayout bottomBar;
    public CheckBox checkAllBox;
    public TextView countText;
    public ImageView toTopButton;

    /**
     * Scratch list for the rows parsed from the latest response. It is cleared at the start of
     * each successful parse and then appended to collections.
     */
    public List<MyCollection> pageItems = new ArrayList<>();
    /**
     * Every row loaded so far across pages, and the adapter's backing data. parseCollections
     * clears it only when it handles a page-1 response; later pages are appended.
     */
    public List<MyCollection> collections = new ArrayList<>();
    /**
     * Next page to request. It is reset to PAGE_1 for a refresh and incremented after each
     * non-empty page, so after pages 1 and 2 have loaded it holds 3.
     */
    public int pageNum = 1;
    /**
     * Becomes false when a page comes back with an empty or missing list. onLoadMore reads it to
     * decide whether to request more, and a refresh sets it back to true.
     */
    public boolean hasMore = true;
    public static final int PAGE_1 = 1;

    // 当前处于展开状态的条目侧滑控件
    public SwipeLayout openSwipeLayout;
    // 购物袋
    public DialogAddToShoppingCarHome addToCartDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycollection);
        // Registration lets onEventBus receive close and reload messages. It is paired with the
        // unregister call in onDestroy so the finished activity stops receiving events.
        EventBus.getDefault().register(this);
        initViews();
        // First load runs as a refresh with pageNum still at 1, so collections starts from an
        // empty list.
        loadData(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        TextView backButton = (TextView) this.findViewById(R.id.id_back);
        TextView title = (TextView) this.findViewById(com.calnonia.test.R.id.tv_title);
        title.setText(R.string.text_title_mycollection);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        rightButton = (TextView) this.findViewById(R.id.btn_right);
        rightButton.setText(getResources().getString(R.string.text_edit));
        refreshLayout = (SmartRefreshLayout) this.findViewById(R.id.refresh_layout_collection);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Requests the next page only while the last page had items. Otherwise it shows a
                // toast and calls finishLoadMore(true) so the footer stops spinning without
                // sending a request.
                if (hasMore) {
                    loadData(false);
                } else {
                    ToastUtils.show("没有更多数据了");
                    refreshLayout.finishLoadMore(true);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to page 1 first makes parseCollections clear collections instead of
                // appending to it.
                pageNum = PAGE_1;
                loadData(true);
            }
        });
        listView = (ListView) this.findViewById(R.id.list_collection);
        emptyView = (LinearLayout) this.findViewById(R.id.ll_nodata_mycollection);
        TextView shouppingBtn = (TextView) this.findViewById(R.id.btn_shopping_mycollection);
        bottomBar = (LinearLayout) this.findViewById(R.id.ll_edit_bottom_collection);
        bottomBar.setVisibility(View.GONE);
        checkAllBox = (CheckBox) this.findViewById(R.id.cb_check_all_collection);
        TextView checkAllText = (TextView) this.findViewById(R.id.tv_checkall_collection);
        LinearLayout clearLayout = (LinearLayout) this.findViewById(R.id.ll_clear_collection);
        countText = (TextView) this.findViewById(R.id.text_count_collection);
        toTopButton = (ImageView) this.findViewById(R.id.iv_to_top);
        rightButton.setOnClickListener(this);
        shouppingBtn.setOnClickListener(this);
        checkAllBox.setOnClickListener(this);
        checkAllText.setOnClickListener(this);
        clearLayout.setOnClickListener(this);
        // Scrolls the list back to the top and hides the button at once; the scroll listener shows
        // it again later.
        toTopButton.setOnClickListener(view -> {
            listView.smoothScrollToPosition(0);
            view.setVisibility(View.GONE);
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                switch (i){
                    case SCROLL_STATE_IDLE:
                        // Reacts only when scrolling stops: the button is hidden at the top and
                        // shown once the last visible index reaches 12. For example, if the first
                        // visible index is 3 and the last is 10, its visibility is left as it was.
                        if (absListView.getFirstVisiblePosition()==0){
                            toTopButton.setVisibility(View.GONE);
                        }else if (absListView.getLastVisiblePosition()>=12){
                            toTopButton.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        // The adapter reads collections directly, so every change to that list must be followed by
        // notifyDataSetChanged on this adapter.
        listView.setAdapter(new CollectionAdapter());
    }

    /**
     * When select-all is checked, the user must confirm before the cancel request goes out;
     * otherwise the checked items are cancelled without a dialog. cancelChecked itself shows a
     * toast when nothing is checked, and the count is reset to "0" before the server answers.
     */
    private void clearCollection() {
        if (checkAllBox.isChecked()) {
            BaseCommonDialog dialog = new BaseCommonDialog(this);
            dialog.setTitle(getString(R.string.goods_detail_tab3));
            dialog.setMessage(getResources().getString(R.string.text_cancel_collection_prompt));
            dialog.setPositiveButton(getResources().getString(R.string.ok), (dialog1, which) -> {
                dialog1.dismiss();
                cancelChecked();
                checkAllBox.setChecked(false);
                countText.setText("0");
            });
            dialog.setNegativeButton(getResources().getString(R.string.cancel), (dialog1, which) -> dialog1.dismiss());
            dialog.setCancelable(false);
            DialogUtil.show(dialog);
        } else {
            cancelChecked();
            countText.setText("0");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_back:
                finish();
                break;
            case R.id.btn_shopping_mycollection:
                // Posts the go-home message for other subscribers and then closes this screen.
                EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_GOHOME").getJsonObject());
                finish();
                break;
            case R.id.btn_right:
                // Toggles edit mode. While editing, pulling to refresh or load more does nothing
                // and the bottom bar is shown.
                editMode = !editMode;
                if (editMode) {
                    rightButton.setText(getResources().getString(R.string.text_finish));
                    refreshLayout.setEnableLoadMore(false);
                    refreshLayout.setEnableRefresh(false);
                    bottomBar.setVisibility(View.VISIBLE);
                } else {
                    // Leaving edit mode clears every checked flag and resets the select-all box
                    // and count, so old selections do not reappear the next time edit mode is
                    // entered.
                    for (int i = 0; i < collections.size(); i++) {
                        collections.get(i).setChecked(false);
                    }
                    checkAllBox.setChecked(false);
                    countText.setText("0");
                    rightButton.setText(getResources().getString(R.string.text_edit));
                    bottomBar.setVisibility(View.GONE);
                    refreshLayout.setEnableLoadMore(true);
                    refreshLayout.setEnableRefresh(true);
                }
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                break;
            case R.id.tv_checkall_collection:
                // Tapping the label toggles the box and then falls through to the checkbox case,
                // since there is no break. Both paths therefore apply the box's new state to every
                // item.
                checkAllBox.setChecked(!checkAllBox.isChecked());
            case R.id.cb_check_all_collection:
                for (int i = 0; i < collections.size(); i++) {
                    collections.get(i).setChecked(checkAllBox.isChecked());
                }
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                if (checkAllBox.isChecked()) {
                    // The count becomes the number of rows. With an empty list it is left
                    // unchanged.
                    if (!EmptyUtil.isEmpty(collections)) {
                        countText.setText(String.valueOf(collections.size()));
                    }
                } else {
                    countText.setText("0");
                }
                break;
            case R.id.ll_clear_collection:
                clearCollection();
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_SCROLL:
                if (openSwipeLayout != null) {
                    openSwipeLayout.close();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Subscriber
    public void onEventBus(JSONObject send) {
        // Dispatches on the "do" field. ACTION_REMAIN_MAIN closes this screen, and the reload
        // message restarts from page 1 the same way a pull-to-refresh does.
        switch (send.optString("do")) {
            case "com.raltebex.merchant.ACTION_REMAIN_MAIN":
                finish();
                break;
            case "com.raltebex.merchant.ACTION_REFRESH_MYCOLLECT":
                pageNum = PAGE_1;
                loadData(true);
                break;
        }

    }


    /**
     * 取消收藏
     */
    private void cancelChecked() {
        // A result of 0 is treated as no network, in which case only a toast is shown.
        int net = NetworkUtil.getCurrentNetworkInfo(MyCollectionActivity.this);
        if (net != 0) {
            StringBuilder stringBuilder = new StringBuilder();
            boolean noneChecked = true;
            // Collects the goodsId of each checked item, separated by commas. noneChecked stays true when
            // nothing is checked, and then the method stops with a toast and sends no request.
            for (int i = 0; i < collections.size(); i++) {
                if (collections.get(i).isChecked()) {
                    noneChecked = false;
                    // Joins the ids with commas and no trailing separator; checked items with ids
                    // A and B give "A,B".
                    if (stringBuilder.length() == 0) {
                        stringBuilder.append(collections.get(i).getGoodsId());
                    } else {
                        stringBuilder.append(",");
                        stringBuilder.append(collections.get(i).getGoodsId());
                    }
                }
            }
            if (noneChecked) {
                ToastUtils.show("请选择要删除的商品");
                return;
            }

            JXHttpParams params = new JXHttpParams();
            // The single goodsId parameter carries the whole comma-joined list.
            params.put("goodsId", stringBuilder.toString());
            // Both the success and the error callback dismiss this loading dialog.
            DialogUtil.show(getLoadingDialog());
            HttpTool.post(URLS.CANCEL_COLLECT, params, response -> {
                try {
                    DialogUtil.dismiss(getLoadingDialog());
                    JSONObject json = new JSONObject(response);
                    // Same result scheme as the other requests here: 1 is success, 99 opens the
                    // re-login dialog with the server message, and any other code shows that
                    // message as a toast.
                    switch (json.optInt("error_code")) {
                        case 1:
                            onCancelResult(response);
                            break;
                        case 99:
                            Result.showReLoginDialog(this, json.optString("msg"));
                            break;
                        default:
                            ToastUtils.show(json.optString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
                DialogUtil.dismiss(getLoadingDialog());
                ToastUtils.show(R.string.no_net_check);
            }, getSimpleName());
        } else {
            ToastUtils.show(R.string.no_net);
        }
    }

    private void onCancelResult(String response) {
        // Result.filter can stop processing here, in which case the list is left as it is.
        DialogUtil.dismiss(getLoadingDialog());
        if (!Result.filter(this, response)) return;

        try {
            JSONObject object = new JSONObject(response);
            Result result = new Result();
            result.setError_code(object.optString("error_code"));
            result.setMsg(object.optString("msg"));
            // On success, reloads from page 1 so the removed favourites disappear from the list
            // and the checked state starts fresh.
            if (result.getError_code().equals("1")) {
                pageItems.clear();
                pageNum = 1;
                loadData(true);
            } else {
                ToastUtils.show(result.getMsg());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 接口查询商家收藏的商品
     */
    private void loadData(boolean isRefresh) {
        // isRefresh picks which spinner of refreshLayout to finish. Every path, including no
        // network and request errors, finishes it so the header or footer does not keep spinning.
        int net = NetworkUtil.getCurrentNetworkInfo(MyCollectionActivity.this);
        if (net != 0) {
            JXHttpParams params = new JXHttpParams();
            // pageNum is sent as it stands; only parseCollections advances it.
            params.put("pageNum", pageNum);
            DialogUtil.show(getLoadingDialog());
            HttpTool.post(URLS.MY_COLLECT, params, response -> {
                try {
                    DialogUtil.dismiss(getLoadingDialog());
                    // Shown again before parsing because an earlier empty result may have hidden
                    // it.
                    refreshLayout.setVisibility(View.VISIBLE);
                    if (isRefresh) {
                        refreshLayout.finishRefresh(true);
                        // A successful refresh re-enables load-more even after an earlier page
                        // came back empty.
                        hasMore = true;
                    } else refreshLayout.finishLoadMore(true);
                    JSONObject json = new JSONObject(response);
                    switch (json.optInt("error_code")) {
                        case 1:
                            parseCollections(response);
                            // Checked after parsing: with no rows at all, the edit button, list
                            // and bottom bar are hidden and the empty view with its shopping
                            // button is shown instead.
                            if (collections.isEmpty()) { // 空视图
                                rightButton.setVisibility(View.GONE);
                                refreshLayout.setVisibility(View.GONE);
                                bottomBar.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                rightButton.setVisibility(View.VISIBLE);
                                refreshLayout.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                            }
                            break;
                        case 99:
                            Result.showReLoginDialog(this, json.optString("msg"));
                            break;
                        default:
                            ToastUtils.show(json.optString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
                DialogUtil.dismiss(getLoadingDialog());
                ToastUtils.show(R.string.no_net_check);
                if (isRefresh) refreshLayout.finishRefresh(false);
                else refreshLayout.finishLoadMore(false);
            }, getSimpleName());
        } else {
            ToastUtils.show(R.string.no_net);
            if (isRefresh) refreshLayout.finishRefresh(false);
            else refreshLayout.finishLoadMore(false);
        }
    }

    /**
     * 解析收藏的商品数据
     */
    private void parseCollections(String json) {
        try {
            JSONObject object = new JSONObject(json);
            Result result = new Result();
            result.setError_code(object.optString("error_code"));
            result.setMsg(object.optString("msg"));
            // error_code is compared as the string "1" here, while loadData has already switched
            // on the same field as an int.
            if (result.getError_code().equals("1")) {
                pageItems.clear();
                JSONObject data = object.optJSONObject("data");
                JSONArray array = data.optJSONArray("list");
                // Only page 1 clears collections. Because this runs before the empty check, an
                // empty first page leaves the list empty and loadData then shows the empty view.
                if (pageNum == PAGE_1) collections.clear();
                // An empty or missing list marks the end: hasMore becomes false and pageNum is not
                // advanced.
                if (array == null || array.length() < 1) {
                    hasMore = false;
                    return;
                }
                for (int i = 0; i < array.length(); i++) {
                    MyCollection collection = new MyCollection();
                    JSONObject dataTemp = array.optJSONObject(i);
                    collection.setId(dataTemp.optString("id"));
                    collection.setGoodsId(dataTemp.optString("goodsId"));
                    collection.setGoodsName(dataTemp.optString("goodsName"));
                    collection.setTg_price(dataTemp.optString("tg_price"));
                    collection.setPrice(dataTemp.optString("price"));
                    collection.setUnit(dataTemp.optString("unit"));
                    collection.setTg_unit(dataTemp.optString("tg_unit"));
                    collection.setImagePath(dataTemp.optString("imagePath"));
                    collection.setPromo_tag(dataTemp.optString("promo_tag"));
                    // isSelf defaults to true when absent and chooses which of two tag texts
                    // getView shows before the name.
                    collection.setSelf(dataTemp.optBoolean("isSelf", true));
                    // 1为可贷款
                    collection.setAllowLoan(dataTemp.optString("allowLoan", "0"));
                    // gradient_sale is optional. Only rows that carry it get a GradientSale, which
                    // the cart dialog later receives through the Good built from the row.
                    JSONObject gradientObject = dataTemp.optJSONObject("gradient_sale");
                    if (gradientObject != null) {
                        GradientSale gradientSale = new GradientSale();
                        gradientSale.setKey(gradientObject.optString("key"));
                        gradientSale.setValue(gradientObject.optString("value"));
                        gradientSale.setFirst_grad(gradientObject.optInt("first_grad"));
                        gradientSale.setFirst_price(gradientObject.optString("first_price"));
                        gradientSale.setSecond_grad(gradientObject.optInt("second_grad"));
                        gradientSale.setSecond_price(gradientObject.optString("second_price"));
                        gradientSale.setThird_grad(gradientObject.optInt("third_grad"));
                        gradientSale.setThird_price(gradientObject.optString("third_price"));
                        collection.setGradientSale(gradientSale);
                    }
                    pageItems.add(collection);
                }
                // A non-empty page advances the page counter; after page 1 loads, pageNum is 2 and
                // the next load-more requests page 2.
                pageNum++;
                hasMore = true;
                // New rows are appended after the ones already loaded, and the adapter is notified
                // so they appear.
                if (!pageItems.isEmpty()) collections.addAll(pageItems);

                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            } else {
                ToastUtils.show(result.getMsg());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DialogUtil.dismiss(getLoadingDialog());
    }

    /**
     * Binds rows straight from collections and uses the position as the item id. Row views are
     * recycled, so all per-row state is rewritten on every bind.
     */
    public class CollectionAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public CollectionAdapter() {
            inflater = LayoutInflater.from(MyCollectionActivity.this);
        }

        @Override
        public int getCount() {
            return collections.size();
        }

        @Override
        public Object getItem(int i) {
            return collections.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New row views are inflated and their holder is stored in the view's tag. The swipe
            // listener is added only at inflation, so each recycled view keeps exactly one
            // listener.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_mycollection, parent, false);
                holder = new ViewHolder();
                holder.promoTag = (LinearLayout) convertView.findViewById(R.id.ll_item_collection);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_item_mycollection);
                holder.goodsImage = (ImageView) convertView.findViewById(R.id.img_item_mycollection);
                holder.nameTag = (TagTextView) convertView.findViewById(R.id.tv_name_item_mycollection);
                holder.priceText = (TextView) convertView.findViewById(R.id.tv_price_item_mycollection);
                holder.promoTagText = (TextView) convertView.findViewById(R.id.collection_tv_promo_tag);
                holder.cartIcon = (ImageView) convertView.findViewById(R.id.img_shoppingcart_mycollection_item);
                holder.deleteButton = (LinearLayout) convertView.findViewById(R.id.ll_delete);
                holder.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.sl_my_collection);
                convertView.setTag(holder);
            // 同一时间只保留一个展开的侧滑条目
            holder.swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
                @Override
                public void onClose(SwipeLayout layout) {
                    // Clears the field only if this layout is the one recorded, so closing some
                    // other row does not lose track of the open one.
                    if (openSwipeLayout == layout) openSwipeLayout = null;
                }

                @Override
                public void onOpen(SwipeLayout layout) {
                    // Keeps at most one row open: any other open row is closed before this one is
                    // recorded.
                    if (openSwipeLayout != null && openSwipeLayout != layout)
                        openSwipeLayout.close();
                    openSwipeLayout = layout;
                }

                @Override
                public void onStartOpen(SwipeLayout swipeLayout) {

                }

                @Override
                public void onStartClose(SwipeLayout swipeLayout) {

                }

                @Override
                public void onUpdate(SwipeLayout swipeLayout, int left, int top) {

                }

                @Override
                public void onHandRelease(SwipeLayout swipeLayout, float xvel, float yvel) {

                }
            });
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Each clickable view gets the row position as its tag so the shared listener knows
            // which row was hit. The tags are reset on every bind because the views may have
            // belonged to another row.
            final ItemClickListener listener = new ItemClickListener();
            final MyCollection collection = collections.get(position);
            holder.promoTag.setTag(position);
            holder.promoTag.setOnClickListener(listener);
            if (editMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.cartIcon.setVisibility(View.GONE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
                holder.cartIcon.setVisibility(View.VISIBLE);
            }
            // The checkbox state is always restored from the model, because a recycled view may
            // still show another row's state.
            if (collection.isChecked()) holder.checkBox.setChecked(true);
            else holder.checkBox.setChecked(false);
            ImageUtil.showImg(MyCollectionActivity.this, holder.goodsImage, collection.getImagePath());
            // The first tag depends on isSelf. The second tag is set only when allowLoan is "1"
            // and is otherwise an empty string.
            String tagContent = collection.isSelf() ? "自营" : "店铺";
            String demonstration = "";
            if (collection.getAllowLoan().equals("1"))
                demonstration = "可贷款";
            holder.nameTag.setDoubleTagAndContent(demonstration, tagContent, collection.getGoodsName());
            String promo_tag = collection.getPromo_tag();
            if (!TextUtils.isEmpty(promo_tag)) {
                holder.promoTagText.setVisibility(View.VISIBLE);
                holder.promoTagText.setText(promo_tag);
            } else {
                holder.promoTagText.setVisibility(View.GONE);
            }
            // The price string is parsed to a double, formatted by GlobalUtil.get2Double and shown
            // as "price/unit" when the formatted text is not empty.
            String price = GlobalUtil.get2Double(Double.parseDouble(collection.getPrice()));
            if (!TextUtils.isEmpty(price)) {
                holder.priceText.setText(String.format("%s/%s", price, collection.getUnit()));
            }
            holder.checkBox.setTag(position);
            holder.checkBox.setOnClickListener(listener);
            holder.cartIcon.setTag(position);
            holder.cartIcon.setOnClickListener(listener);
            holder.deleteButton.setTag(position);
            holder.deleteButton.setOnClickListener(listener);
            return convertView;
        }

        /**
         * Caches the row's views. The field promoTag holds the row container whose click opens the
         * goods detail, not the promo label, which is held in promoTagText.
         */
        public class ViewHolder {
            public LinearLayout promoTag;
            public CheckBox checkBox;
            public ImageView goodsImage;
            public TagTextView nameTag;
            public TextView priceText;
            public TextView promoTagText;
            public ImageView cartIcon;
            public LinearLayout deleteButton;
            public SwipeLayout swipeLayout;
        }

        /**
         * One listener type for all clickable parts of a row: it switches on the view id and reads
         * the row position from the view's tag.
         */
        public class ItemClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_item_collection:
                        // Any swiped-open row is closed before leaving for the detail screen. An
                        // empty goods id skips navigation, and any exception here is only printed.
                        if (openSwipeLayout != null) openSwipeLayout.close();
                        try {
                            String goodid = collections.get((int) v.getTag()).getGoodsId();
                            if (!TextUtils.isEmpty(goodid)) {
                                Intent intent = new Intent(MyCollectionActivity.this, GoodsDescribeActivity.class);
                                intent.putExtra("GOOD_ID", goodid);
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.cb_item_mycollection:
                        CheckBox checkBox = (CheckBox) v;
                        int position = (int) checkBox.getTag();
                        // Stores the new check state on the model, then recounts all rows.
                        // Select-all is checked only when every row is checked, so with 3 rows and
                        // 2 checked the count shows "2" and select-all is off.
                        collections.get(position).setChecked(checkBox.isChecked());
                        boolean allChecked = true;
                        int count = 0;
                        for (int i = 0; i < collections.size(); i++) {
                            if (!collections.get(i).isChecked()) allChecked = false;
                            else count++;
                        }
                        countText.setText(String.valueOf(count));
                        if (allChecked)
                            checkAllBox.setChecked(true);
                        else
                            checkAllBox.setChecked(false);
                        break;
                    case R.id.img_shoppingcart_mycollection_item:
                        // Builds the Good passed to the cart dialog: goodsId as pid, the name,
                        // tg_price parsed to a double, tg_unit, the image path and the gradient
                        // sale when present.
                        MyCollection collection = collections.get((int) v.getTag());
                        Good good = new Good();
                        good.setPid(collection.getGoodsId());
                        good.setName(collection.getGoodsName());
                        good.setTgprice(Double.parseDouble(collection.getTg_price()));
                        good.setTgprice_unit(collection.getTg_unit());
                        good.setUrl(collection.getImagePath());
                        if (collection.getGradientSale() != null)
                            good.setGradientSale(collection.getGradientSale());
                        // Kept in a field because parseAdd2Car later reads isToSettlement from it
                        // and dismisses it. Confirming with settlement goes to buyNow, otherwise
                        // to addToCart.
                        addToCartDialog = new DialogAddToShoppingCarHome(MyCollectionActivity.this, good) {
                            @Override
                            public void confirm(int count, boolean isToSettlement) {
                                // 是否直接去到结算界面
                                if (isToSettlement) {
                                    buyNow(count, good);
                                } else {
                                    addToCart(count, good);
                                }
                            }
                        };
                        addToCartDialog.showDialog();
                        break;
                    case R.id.ll_delete:
                        // The row position is captured at click time, and deleteCollection looks
                        // the row up in collections by that position once the user confirms.
                        int pos = (int) v.getTag();
                        final BaseCommonDialog dialog = new BaseCommonDialog(MyCollectionActivity.this);
                        dialog.setTitle(getString(R.string.goods_detail_tab3));
                        dialog.setMessage(getResources().getString(R.string.text_cancel_collection_prompt));
                        dialog.setPositiveButton(getResources().getString(R.string.ok), (dialog1, which) -> {
                            dialog1.dismiss();
                            deleteCollection(pos);
                        });
                        dialog.setNegativeButton(getResources().getString(R.string.cancel), (dialog12, which) -> dialog12.dismiss());
                        dialog.setCancelable(false);
                        DialogUtil.show(dialog);
                        break;
                }
            }

        }
    }

    /**
     * Posts the count and goods id to the buy-now endpoint and, on success, opens order
     * confirmation with ISBUYNOW set to true. When no network is reported, the method does
     * nothing.
     */
    private void buyNow(int count, Good good) {
        int net = NetworkUtil.getCurrentNetworkInfo(MyCollectionActivity.this);
        if (net != 0) {
            JXHttpParams params = new JXHttpParams();
            params.put("count", count);
            params.put("goods", good.getPid());
            DialogUtil.show(getLoadingDialog());
            HttpTool.post(URLS.BUYNOWADDTOCART, params, result -> {
                try {
                    DialogUtil.dismiss(getLoadingDialog());
                    JSONObject json = new JSONObject(result);
                    switch (json.optInt("error_code")) {
                        case 1:
                            Intent intent = new Intent(MyCollectionActivity.this, OrderConfirmationActivity.class);
                            intent.putExtra("ISBUYNOW", true);
                            startActivity(intent);
                            break;
                        case 99:
                            Result.showReLoginDialog(this, json.optString("msg"));
                            break;
                        default:
                            ToastUtils.show(json.optString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
                DialogUtil.dismiss(getLoadingDialog());
                ToastUtils.show(R.string.toast_please_check_network);
            }, getSimpleName());
        }
    }


    /**
     * 删除收藏
     */
    private void deleteCollection(final int which) {
        final int net = NetworkUtil.getCurrentNetworkInfo(MyCollectionActivity.this);
        if (net != 0) {
            JXHttpParams params = new JXHttpParams();
            params.put("goodsId", collections.get(which).getGoodsId());
            DialogUtil.show(getLoadingDialog());
            HttpTool.post(URLS.CANCEL_COLLECT, params, result -> {
                try {
                    DialogUtil.dismiss(getLoadingDialog());
                    JSONObject json = new JSONObject(result);
                    switch (json.optInt("error_code")) {
                        case 1:
                            onCancelResult(result);
                            break;
                        case 99:
                            Result.showReLoginDialog(this, json.optString("msg"));
                            break;
                        default:
                            ToastUtils.show(json.optString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }, error -> {
                DialogUtil.dismiss(getLoadingDialog());
                ToastUtils.show(R.string.no_net_check);
            }, getSimpleName());
        } else {
            ToastUtils.show(R.string.no_net);
        }
    }

    /**
     * A null good only shows a toast. Otherwise the count and goods id are posted, and a success
     * response goes on to parseAdd2Car.
     */
    private void addToCart(int count, Good good) {
        if (good != null) {
            int net = NetworkUtil.getCurrentNetworkInfo(MyCollectionActivity.this);
            if (net != 0) {
                JXHttpParams params = new JXHttpParams();
                params.put("count", count);
                params.put("goods", good.getPid());
                DialogUtil.show(getLoadingDialog());
                HttpTool.post(URLS.ADD_TO_CAR, params, result -> {
                    try {
                        DialogUtil.dismiss(getLoadingDialog());
                        JSONObject json = new JSONObject(result);
                        switch (json.optInt("error_code")) {
                            case 1:
                                parseAdd2Car(result);
                                break;
                            case 99:
                                Result.showReLoginDialog(this, json.optString("msg"));
                                break;
                            default:
                                ToastUtils.show(json.optString("msg"));
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> {
                    DialogUtil.dismiss(getLoadingDialog());
                    ToastUtils.show(R.string.no_net_check);
                }, getSimpleName());
            } else {
                ToastUtils.show(R.string.no_net);
            }
        } else {
            ToastUtils.show(R.string.toast_not_spr_information);
        }
    }


    /**
     * 解析加入购物车接口
     *
     * @param json json数据
     */
    public void parseAdd2Car(String json) {
        // When Result.filter rejects the response, both the loading dialog and the cart dialog are
        // closed and nothing else happens.
        if (!Result.filter(this, json)) {
            DialogUtil.dismiss(getLoadingDialog());
            addToCartDialog.dismissDialog();
            return;
        }

        try {
            JSONObject object = new JSONObject(json);
            Result result = new Result();
            result.setError_code(object.optString("error_code"));
            result.setMsg(object.optString("msg"));
            if (result.getError_code().equals("1")) {
                // Tells cart screens to reload. When the dialog's settlement option was chosen,
                // this screen posts the close message and finishes itself; otherwise it just shows
                // the server message.
                EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_REFRESHSHOPINGCAR").getJsonObject());
                // 若勾选表示去 下单，并移除此界面
                addToCartDialog.dismissDialog();
                if (addToCartDialog.isToSettlement()) {
                    EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_REMAIN_MAIN").getJsonObject());
                    finish();
                } else {
                    ToastUtils.show(result.getMsg());
                }
            } else {
                ToastUtils.show(result.getMsg());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The cart dialog is dismissed at the end whatever the outcome, including a JSON error.
        addToCartDialog.dismissDialog();
    }

}
