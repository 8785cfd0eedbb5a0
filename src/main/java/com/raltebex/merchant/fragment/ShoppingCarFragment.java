/*
 * Displays the user's shopping cart in a RecyclerView, loads it from the server, and sends every
 * change back as a POST whose success simply re-runs refresh. Changes include quantity, checked
 * state, removal and the pre-checkout verification. refresh fetches the cart, and renderCart
 * flattens each shop's goods_list into listShopping. It tags each goods' items object with shop
 * name, id, tip and an isFirstShopItem flag, so the adapter can draw one shop header per
 * contiguous group. Normal mode mirrors the server's checked flags, while edit mode (static
 * mIsEditable) tracks local picks in the static selected array for bulk deletion. EventBus actions
 * trigger reloads, and renderCart posts the cart total back out.
 */
package com.raltebex.merchant.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.dialog.BaseCommonDialog;
import com.base.refreshlayout.RefreshLayout;
import com.base.utils.JsonHelp;
import com.daimajia.swipe.SwipeLayout;
import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.raltebex.merchant.activity.MainActivity;
import com.raltebex.merchant.activity.OrderConfirmationActivity;
import com.raltebex.merchant.activity.ShopGoodsActivity;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.dialog.DialogShoppingCarAddMinus;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.http.HttpTool;
import com.raltebex.merchant.myinterface.Refresh;
import com.raltebex.merchant.ui.HeadRefreshViewMagnet;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.SimpleHolder;
import com.raltebex.merchant.util.URLS;
import com.raltebex.merchant.util.UrlJudge;
import com.raltebex.merchant.view.JustifyTextView;
import com.dordabex.libraryutil.module_util.ImageUtil;
import com.dordabex.libraryutil.module_util.NetworkUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Fragment that also acts as the Refresh callback for its pull-to-refresh layouts. Its static
 * helpers let other code reach its open swipe row, context, root view and the quantity, checked
 * and removal requests.
 */
public class ShoppingCarFragment extends BaseFragment implements Refresh {
    /**
     * Inflated once and reused across view re-creations; onDestroyView detaches it from its parent
     * so onCreateView can hand the same view back.
     */
    public View rootView;
    /**
     * Remembered so the back arrow can be shown or hidden before the view exists; initViews
     * applies it through setIvBackShow.
     */
    public boolean ivBackVisible;
    /**
     * Both refresh layouts call back into refresh, and every response path of refresh ends the
     * animation on both of them.
     */
    public RefreshLayout refreshLayout;
    public RefreshLayout refreshLayoutAlt;
    /**
     * 购物车商品列表
     */
    public List<JSONObject> listShopping;
    /**
     * Created in initViews, so refresh and renderCart depend on initViews having run first.
     */
    public RecyclerView.Adapter adapterShopping;
    /**
     * 是否可编辑
     */
    public static boolean mIsEditable;
    /**
     * 当前左滑的布局
     */
    public SwipeLayout openSwipeLayout;
    public TextView editButton;
    // 编辑模式下各商品的选择状态
    public static boolean[] selected;
    /**
     * Set in onAttach and replaced with getActivity() when the go-shopping button is pressed; used
     * for dialogs, network checks and starting activities.
     */
    public Context context;
    // 购物车中是否有店铺id不为0的店铺
    public boolean hasShopId = false;

    /**
     * Keeps the host context for the network checks, dialogs and intents used throughout the
     * class.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and EventBus registration happen together on the first call only, so the
        // subscription is taken once per instance and is matched by the unregister in onDestroy.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.f_shopping_car, container, false);
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs each time the view is created, rebuilding listeners, a fresh listShopping and a
        // fresh adapter on the cached rootView.
        initViews(rootView);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load starts here; refresh's callbacks need the refresh layouts and adapter
        // that initViews has already set up.
        refresh();
    }

    @Override
    public void onDestroyView() {
        // Android refuses to add a view that still has a parent, so removing rootView here lets
        // the cached view be reattached later.
        super.onDestroyView();
        ((ViewGroup) rootView.getParent()).removeView(rootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made on first inflation in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 删除商品
     */
    private void removeFromCart(String skus) {
        if (NetworkUtil.getCurrentNetworkInfo(context) != 0) {
            String url = URLS.REMOVEFROMCART;
            JXHttpParams params = new JXHttpParams();
            params.put("sku", skus);
            DialogUtil.show(getLoadingDialog());
            HttpTool.post(url, params, (response) -> {
                try {
                    // The loading dialog is dismissed before parsing, so a malformed response
                    // still clears it and only prints the exception.
                    DialogUtil.dismiss(getLoadingDialog());
                    JSONObject jsonObject = new JSONObject(response);
                    switch (jsonObject.optInt("error_code")) {
                        case 1:
                            refresh();
                            break;
                        case 99:
                            Result.showReLoginDialog(getActivity(), jsonObject.optString("msg"));
                            break;
                        default:
                            ToastUtils.show(jsonObject.optString("msg"));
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
     * Does nothing for a null or empty cart. Otherwise it needs at least one row whose
     * items.checked is true, and toasts when none is found. stockoutGifts comes from the last
     * renderCart response. When it is non-empty, the user must confirm in a dialog before
     * verifyOrder runs; both paths forward the same string.
     */
    private void checkout(String stockoutGifts) {
        if (listShopping != null && listShopping.size() != 0) {
            boolean hasChecked = false;
            for (JSONObject value : listShopping) {
                JSONObject item = value.optJSONObject("items");
                if (item.optBoolean("checked")) {
                    hasChecked = true;
                    break;
                }
            }
            if (!hasChecked) {
                ToastUtils.show(R.string.toast_fragment_selectgood);
                return;
            }
            if (TextUtils.isEmpty(stockoutGifts)) {
                verifyOrder(stockoutGifts);
            } else {
                BaseCommonDialog normalDialog = new BaseCommonDialog(context);
                normalDialog.setMessage(getResources().getString(R.string.toast_fragment_lackgifts));
                normalDialog.setPositiveButton(getResources().getString(R.string.toast_fragment_buy), (dialog, which) -> {
                    dialog.dismiss();
                    verifyOrder(stockoutGifts);
                });
                normalDialog.setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
                normalDialog.setCanceledOnTouchOutside(false);
                DialogUtil.show(normalDialog);
            }
        }
    }

    @Subscriber
    public void onEventBus(JSONObject jsonObject) {
        // optString yields an empty string when "do" is missing, which matches no case, so such
        // events are ignored.
        switch (jsonObject.optString("do")) {
            // These four actions reload the cart; any other action is ignored.
            case "com.raltebex.merchant.ACTION_REFRESHSHOPINGCAR":
            case "com.raltebex.merchant.ACTION_REMAIN_MAIN":
            case "com.raltebex.merchant.ACTION_CANCEL_ORDER":
            case "com.raltebex.merchant.ACTION_PUSH":
                refresh();
                break;
        }
    }

    /**
     * Posts ORDER_VERIFY with no parameters. Code 1 opens OrderConfirmationActivity with the
     * STOCKOUTGIFTS extra, and 99 asks for re-login. Code 3 shows a titled notice whose OK button
     * opens the same screen with an extra noShopGoods of 0. Any other code toasts the server
     * message.
     */
    private void verifyOrder(String stockoutGifts) {
        if (NetworkUtil.getCurrentNetworkInfo(context) != 0) {
            DialogUtil.show(getLoadingDialog());
            HttpTool.post(URLS.ORDER_VERIFY, null, (response) -> {
                try {
                    DialogUtil.dismiss(getLoadingDialog());
                    // Returns without acting when the context field was never assigned, since
                    // every branch below needs it for dialogs or intents.
                    if (context == null) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    switch (jsonObject.optInt("error_code")) {
                        case 1:
                            Intent intent = new Intent(context, OrderConfirmationActivity.class);
                            intent.putExtra("STOCKOUTGIFTS", stockoutGifts);
                            context.startActivity(intent);
                            break;
                        case 99:
                            Result.showReLoginDialog(getActivity(), jsonObject.optString("msg"));
                            break;
                        case 3:
                            BaseCommonDialog normalDialog = new BaseCommonDialog(context);
                            normalDialog.setTitle(getResources().getString(R.string.goods_detail_tab3));
                            normalDialog.setMessage(getResources().getString(R.string.toast_shop_isSelf_tips));
                            normalDialog.setPositiveButton(getResources().getString(R.string.btn_ok), (dialog, which) -> {
                                dialog.dismiss();
                                Intent intent1 = new Intent(context, OrderConfirmationActivity.class);
                                intent1.putExtra("STOCKOUTGIFTS", stockoutGifts);
                                intent1.putExtra("noShopGoods", 0);
                                context.startActivity(intent1);
                            });
                            normalDialog.setCanceledOnTouchOutside(false);
                            DialogUtil.show(normalDialog);
                            break;
                        default:
                            ToastUtils.show(jsonObject.optString("msg"));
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
     * 初始化视图
     */
    @SuppressWarnings("deprecation")
    private void initViews(View view) {
        // The two refresh layouts are wired identically below, so whichever is on screen pulls to
        // refresh the same cart.
        refreshLayout = view.findViewById(R.id.rl);
        refreshLayoutAlt = view.findViewById(R.id.rl1);
        // A tap only reloads while the no-network image is visible; refresh hides that image once
        // a response arrives and parses.
        rootView.findViewById(R.id.fl_no_net).setOnClickListener(v -> {
            if (rootView.findViewById(R.id.iv_no_net).isShown()) {
                refreshLayout.refresh();
            }
        });
        refreshLayout.setHeadRefreshViewMagnet(new HeadRefreshViewMagnet(context)).setBackRefresh(this::refresh).init();
        refreshLayoutAlt.setHeadRefreshViewMagnet(new HeadRefreshViewMagnet(context)).setBackRefresh(this::refresh).init();
        // Kept in a field because renderCart shows, hides and relabels it after each load.
        editButton = view.findViewById(R.id.bt_right);
        // Captured by the edit-button listener below; renderCart attaches the box's own click
        // listener separately on every render.
        CheckBox checkBoxAll = rootView.findViewById(R.id.cb_select_all);
        // Inside MainActivity it switches to tab 0 directly. Elsewhere it broadcasts ACTION_GOHOME
        // and starts MainActivity with a which extra of 0.
        view.findViewById(R.id.bt_go_shopping).setOnClickListener(v -> {
            context = getActivity();
            if (context instanceof MainActivity) {
                ((MainActivity) context).setTabSelect(0);
            } else {
                // 通知回到首页
                JSONObject json = new JSONObject();
                EventBus.getDefault().post(new JsonHelp(json).put("do", "com.raltebex.merchant.ACTION_GOHOME").getJsonObject());
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("which", 0);
                startActivity(intent);
            }
        });
        // Only hides the bottom tip bar; nothing in this class shows it again.
        view.findViewById(R.id.bt_close).setOnClickListener((V) -> {
            view.findViewById(R.id.ll_bottom).setVisibility(View.GONE);
        });
        // Toggling reallocates selected so every row starts unselected. It swaps the checkout bar
        // (ll_jiesuan) for the delete bar (ll_clear) and redraws the rows in the new mode.
        editButton.setOnClickListener((v) -> {
            mIsEditable = !mIsEditable;
            editButton.setText(getResources().getText(mIsEditable ? R.string.text_finish : R.string.text_edit));
            selected = new boolean[listShopping == null ? 0 : listShopping.size()];
            rootView.findViewById(R.id.ll_jiesuan).setVisibility(mIsEditable ? View.GONE : View.VISIBLE);
            rootView.findViewById(R.id.ll_clear).setVisibility(mIsEditable ? View.VISIBLE : View.GONE);
            // Leaving edit mode rebuilds the select-all box from the server checked flags: it
            // starts checked and is cleared at the first unchecked row. Entering edit mode clears
            // the box and resets the delete label to zero.
            if (!mIsEditable) {
                checkBoxAll.setChecked(true);
                for (JSONObject value : listShopping) {
                    JSONObject item = value.optJSONObject("items");
                    if (checkBoxAll.isChecked() && !item.optBoolean("checked")) {
                        checkBoxAll.setChecked(false);
                        break;
                    }
                }
            } else {
                checkBoxAll.setChecked(false);
                ((TextView) rootView.findViewById(R.id.tv_del)).setText(String.format(Locale.CHINA
                        , "删除（%d）", 0));
            }
            // All rows are redrawn so checkboxes switch between local selection and server state.
            adapterShopping.notifyDataSetChanged();
        });
        rootView.findViewById(R.id.iv_back).setOnClickListener((v) -> {
            if (getActivity() != null) {
                getActivity().finish();
            }
        });
        // Applies any visibility requested through setIvBackShow before the view existed.
        setIvBackShow(ivBackVisible);
        RecyclerView recyclerShopping = view.findViewById(R.id.rv_shopping);
        recyclerShopping.setItemAnimator(new DefaultItemAnimator());
        recyclerShopping.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // A new list on each initViews; the adapter reads the field, so renderCart's clear and add
        // calls act on this list.
        listShopping = new LinkedList<>();
        // Each row's listeners are attached once per holder and read the row's current position
        // from the itemView tag set in onBindViewHolder, so recycled holders stay correct without
        // rebinding listeners.
        adapterShopping = new RecyclerView.Adapter<SimpleHolder>() {
            @Override
            public int getItemCount() {
                return listShopping.size();
            }

            @SuppressLint("RestrictedApi")
            @NonNull
            @Override
            public SimpleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.i_shoppingcart, parent, false);
                SimpleHolder holder = new SimpleHolder(view);
                // Tapping the goods area opens the goods detail screen for the row's goods_id.
                holder.find(R.id.ll).setOnClickListener(v -> {
                    JSONObject jsonObject = listShopping.get((Integer) view.getTag()).optJSONObject("items");
                    UrlJudge.showGoodsDetailActivity(context, jsonObject.optString("goods_id"));
                });
                // The delete button revealed by swiping asks for confirmation before removing this
                // row's sku.
                holder.find(R.id.delete).setOnClickListener((v) -> {
                    JSONObject jsonObject = listShopping.get((Integer) view.getTag());
                    confirmRemove(jsonObject);
                });
                // Quantity is capped at 999 and exchange goods cannot be changed. For example,
                // count 999 gives 1000 > 999 and only toasts, while count 4 sends "5". The
                // displayed number changes only after the server accepts and refresh reloads.
                holder.find(R.id.bt_add).setOnClickListener((v) -> {
                    JSONObject data = listShopping.get((Integer) view.getTag());
                    JSONObject item = data.optJSONObject("items");
                    if (data.optInt("count") + 1 > 999) {
                        ToastUtils.show(R.string.count_max);
                    } else {
                        if (item.optBoolean("isExchange")) {
                            ToastUtils.show(R.string.exchange_goods);
                        } else {
                            requestCount(data.optString("sku"), String.valueOf(data.optInt("count") + 1));
                        }
                    }
                });
                // The shop name opens that shop's goods screen, except for rows whose isSelf is 1,
                // where nothing happens.
                holder.find(R.id.tv_name).setOnClickListener(v -> {
                    JSONObject item = listShopping.get((Integer) view.getTag()).optJSONObject("items");
                    if (item.optInt("isSelf") == 1) {
                        return;
                    }
                    Intent intent = new Intent(context, ShopGoodsActivity.class);
                    intent.putExtra("shop_id", item.optInt("shop_id"));
                    startActivity(intent);
                });
                // Quantity cannot go below 1: count 1 gives 0 < 1 and only toasts, while count 3
                // sends "2".
                holder.find(R.id.bt_subtraction).setOnClickListener((v) -> {
                    JSONObject data = listShopping.get((Integer) view.getTag());
                    JSONObject item = data.optJSONObject("items");
                    if (data.optInt("count") - 1 < 1) {
                        ToastUtils.show(R.string.count_limit);
                    } else {
                        if (item.optBoolean("isExchange")) {
                            ToastUtils.show(R.string.exchange_goods);
                        } else {
                            requestCount(data.optString("sku"), String.valueOf(data.optInt("count") - 1));
                        }
                    }
                });
                // Tapping the count opens the quantity dialog, except for exchange goods, which
                // only toast.
                holder.find(R.id.tv_count).setOnClickListener(v -> {
                    JSONObject jsonObject = listShopping.get((Integer) view.getTag());
                    if (jsonObject.optJSONObject("items").optBoolean("isExchange")) {
                        ToastUtils.show(R.string.exchange_goods);
                        return;
                    }
                    showAddMinusDialog(jsonObject);
                });
                ((CheckBox) holder.find(R.id.cb_shopping)).setOnClickListener((v) -> {
                    if (mIsEditable) {
                        int position = (Integer) view.getTag();
                        getSelection()[position] = !getSelection()[position];
                        updateSelectAllBox();
                        adapterShopping.notifyDataSetChanged();
                    } else {
                        JSONObject jsonObject = listShopping.get((Integer) view.getTag());
                        JSONObject item = jsonObject.optJSONObject("items");
                        requestChecked(jsonObject.optString("sku"), item.optBoolean("checked") ? 0 : 1);
                    }
                });
                ((CheckBox) holder.find(R.id.cb_name)).setOnClickListener(v -> {
                    int size = listShopping.size();
                    CheckBox checkBox = (CheckBox) v;
                    if (!mIsEditable) {
                        String name = (String) v.getTag();
                        StringBuilder goodSkuList = new StringBuilder();
                        for (int position = (Integer) view.getTag(); position < size; position++) {
                            JSONObject jsonObject = listShopping.get(position);
                            if (!name.equals(jsonObject.optJSONObject("items").optString("shopName"))) {
                                break;
                            }
                            goodSkuList.append(jsonObject.opt("sku"));
                            goodSkuList.append(",");
                        }
                        // The starting row always matches its own shop name, so at least one sku
                        // is appended and stripping the trailing comma is always valid.
                        requestChecked(goodSkuList.substring(0, goodSkuList.length() - 1), checkBox.isChecked() ? 1 : 0);
                    } else {
                        String name = (String) v.getTag();
                        // 选择或取消选择
                        for (int position = (Integer) view.getTag(); position < size; position++) {
                            JSONObject jsonObject = listShopping.get(position);
                            if (!name.equals(jsonObject.optJSONObject("items").optString("shopName"))) {
                                break;
                            }
                            getSelection()[position] = checkBox.isChecked();
                        }
                        updateSelectAllBox();
                        adapterShopping.notifyDataSetChanged();
                    }

                });
                ((SwipeLayout) holder.find(R.id.sl)).addSwipeListener(new SwipeLayout.SwipeListener() {
                    @Override
                    public void onStartOpen(SwipeLayout swipeLayout) {
                        if (openSwipeLayout != null)
                            if (openSwipeLayout != swipeLayout) {
                                /*
                                 如果打开了，再打开
                                 上一个先关闭
                                 */
                                openSwipeLayout.close();
                            }
                    }

                    @Override
                    public void onOpen(SwipeLayout swipeLayout) {
                        openSwipeLayout = swipeLayout;
                    }

                    @Override
                    public void onStartClose(SwipeLayout swipeLayout) {
                    }

                    @Override
                    public void onClose(SwipeLayout swipeLayout) {
                        if (openSwipeLayout == swipeLayout) {
                            openSwipeLayout = null;
                        }
                    }

                    @Override
                    public void onUpdate(SwipeLayout swipeLayout, int i, int i1) {

                    }

                    @Override
                    public void onHandRelease(SwipeLayout swipeLayout, float v, float v1) {

                    }
                });
                return holder;
            }

            // The select-all box ends checked only when every entry in selected is true; an empty
            // array leaves it checked. It then refreshes the delete label.
            private void updateSelectAllBox() {
                CheckBox checkBoxAll = rootView.findViewById(R.id.cb_select_all);
                checkBoxAll.setChecked(true);
                for (boolean select : getSelection()) {
                    if (!select) {
                        checkBoxAll.setChecked(false);
                        break;
                    }
                }
                updateDeleteCount();
            }

            // The dialog's plus and minus buttons keep its counter within 1 to 999 one step at a
            // time. Confirm dismisses without a request when the count equals the row's current
            // count as a string (for example "3" and "3"). Otherwise it re-checks the same range
            // before sending the new count.
            private void showAddMinusDialog(JSONObject jsonObject) {
                DialogShoppingCarAddMinus addMinusDialog = new DialogShoppingCarAddMinus(getActivity()) {
                    @Override
                    public void add() {
                        if (getCount() + 1 > 999) {
                            ToastUtils.show(R.string.count_max);
                        } else {
                            setCount(String.valueOf(getCount() + 1));
                        }
                    }

                    @Override
                    public void subtraction() {
                        int count = getCount();
                        if (count - 1 < 1) {
                            ToastUtils.show(R.string.count_limit);
                        } else {
                            count--;
                            setCount(String.valueOf(count));
                        }
                    }

                    @Override
                    public void cancel() {
                        dismissDialog();
                    }

                    @Override
                    public void confirm() {
                        if (String.valueOf(getCount()).equals(jsonObject.optString("count"))) {
                            dismissDialog();
                            return;
                        }

                        if (getCount() < 1) {
                            ToastUtils.show(R.string.count_limit);
                            dismissDialog();
                        } else if (getCount() > 999) {
                            ToastUtils.show(R.string.count_max);
                            dismissDialog();
                        } else {
                            requestCount(jsonObject.optString("sku"), getCount() + "");
                            dismissDialog();
                        }
                    }
                };
                // Starts the dialog from the row's current count string.
                addMinusDialog.setCount(jsonObject.optString("count"));
                addMinusDialog.showDialog();
            }

            @Override
            public void onBindViewHolder(@NonNull SimpleHolder holder, int position) {
                // The position tag must be set before any listener fires, since every click
                // handler looks up the row through it.
                holder.itemView.setTag(position);
                JSONObject data = listShopping.get(position);
                ((TextView) holder.find(R.id.tv_count)).setText(String.valueOf(data.optInt("count")));
                // Outside edit mode, invalid rows hide their checkbox with INVISIBLE so the layout
                // keeps its space. They also show the invalid label, grey their text and hide the
                // quantity controls. Edit mode shows a clickable checkbox on every row, so invalid
                // goods can still be chosen for deletion.
                boolean isValid = data.optBoolean("valid");
                if (mIsEditable) {
                    ((CheckBox) holder.find(R.id.cb_shopping)).setVisibility(View.VISIBLE);
                    ((CheckBox) holder.find(R.id.cb_shopping)).setClickable(true);
                    ((TextView) holder.find(R.id.tv_valid)).setVisibility(View.GONE);
                } else {
                    ((CheckBox) holder.find(R.id.cb_shopping)).setVisibility(isValid ? View.VISIBLE : View.INVISIBLE);
                    ((CheckBox) holder.find(R.id.cb_shopping)).setClickable(isValid);
                    ((TextView) holder.find(R.id.tv_valid)).setVisibility(isValid ? View.GONE : View.VISIBLE);
                }
                JSONArray giftList = data.optJSONArray("gifts");
                int length = giftList == null ? 0 : giftList.length();
                LinearLayout linearLayout = (LinearLayout) holder.find(R.id.ll_gift);
                // Old gift views are removed first because the holder is reused; gifts are rebuilt
                // from scratch on each bind.
                linearLayout.removeAllViews();
                for (int i = 0; i < length; i++) {
                    String gift_id = giftList.optJSONObject(i).optString("goods_id");
                    String gift_name = giftList.optJSONObject(i).optString("goods_name");
                    View giftView = View.inflate(getActivity(), R.layout.item_shopping_car_gift, null);
                    TextView mGiftName = giftView.findViewById(R.id.tv_gift_name_shoppingcart);
                    TextView mGiftCount = giftView.findViewById(R.id.tv_count);
                    mGiftName.setVisibility(TextUtils.isEmpty(gift_name) ? View.GONE : View.VISIBLE);
                    mGiftName.setText(String.format(Locale.CHINA, "[乐享] %s", gift_name));
                    mGiftCount.setText(String.format(Locale.CHINA, " x%d", giftList.optJSONObject(i).optInt("goods_number")));
                    mGiftName.setTextColor(getResources().getColor(isValid ? R.color.text_black : R.color.text_light));
                    // Gift taps open the gift's detail screen only when the parent row is valid.
                    giftView.setOnClickListener(view -> {
                        if (!isValid) {
                            return;
                        }
                        UrlJudge.showGoodsDetailActivity(context, gift_id);
                    });
                    linearLayout.addView(giftView);
                }
                // Hidden only when the gifts array is absent; an empty array leaves the container
                // visible but with no children.
                linearLayout.setVisibility(giftList == null ? View.GONE : View.VISIBLE);
                JSONObject item = data.optJSONObject("items");
                String promo_tail_tag = item.optString("promo_tail_tag");
                JustifyTextView tvPromoTailTag = (JustifyTextView) holder.find(R.id.tv_promo_tail_tag);
                tvPromoTailTag.setText(promo_tail_tag);
                tvPromoTailTag.setVisibility(TextUtils.isEmpty(promo_tail_tag) ? View.GONE : View.VISIBLE);
                String shopName = item.optString("shopName");
                // The shop header row and tag appear only on the first goods of each shop, as
                // marked by renderCart. The tag is hidden again below when shop_tag is empty.
                holder.find(R.id.ll_name).setVisibility(item.optBoolean("isFirstShopItem") ? View.VISIBLE : View.GONE);
                holder.find(R.id.tv_tag).setVisibility(item.optBoolean("isFirstShopItem") ? View.VISIBLE : View.GONE);
                // The separator is dropped above the very first row only.
                holder.find(R.id.v).setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                holder.find(R.id.iv_to).setVisibility(item.optInt("isSelf") == 1 ? View.GONE : View.VISIBLE);
                ((TextView) holder.find(R.id.tv_name)).setText(shopName);
                ((CheckBox) holder.find(R.id.cb_name)).setTag(shopName);
                ((CheckBox) holder.find(R.id.cb_name)).setChecked(true);
                if (item.optBoolean("isFirstShopItem")) {
                    String shop_tag = item.optString("shop_tag");
                    holder.find(R.id.tv_tag).setVisibility(TextUtils.isEmpty(shop_tag) ? View.GONE : View.VISIBLE);
                    ((TextView) holder.find(R.id.tv_tag)).setText(shop_tag);
                    int size = listShopping.size();
                    // Scans this shop's rows until the shop name changes. For example, with rows 2
                    // to 4 in one shop and row 3 unchecked, the scan stops at row 3 and the box
                    // shows unchecked.
                    for (int i = position; i < size; i++) {
                        JSONObject json = listShopping.get(i);
                        JSONObject jsonObject = json.optJSONObject("items");
                        if (!shopName.equals(jsonObject.optString("shopName"))) {
                            break;
                        }
                        if (mIsEditable) {
                            if (!getSelection()[i]) {
                                ((CheckBox) holder.find(R.id.cb_name)).setChecked(false);
                                break;
                            }
                        } else {
                            if (!jsonObject.optBoolean("checked")) {
                                ((CheckBox) holder.find(R.id.cb_name)).setChecked(false);
                                break;
                            }
                        }
                    }
                }
                // The row checkbox shows the local selection in edit mode and the server's checked
                // flag otherwise.
                if (mIsEditable) {
                    ((CheckBox) holder.find(R.id.cb_shopping)).setChecked(getSelection()[position]);
                } else {
                    ((CheckBox) holder.find(R.id.cb_shopping)).setChecked(item.optBoolean("checked"));
                }
                ((TextView) holder.find(R.id.tv_goods_name)).setText(item.optString("goods_name"));
                ((TextView) holder.find(R.id.tv_goods_name)).setTextColor(getResources().getColor(isValid ? R.color.text_black : R.color.text_light));
                holder.find(R.id.ll_add_minus).setVisibility(isValid ? View.VISIBLE : View.GONE);
                ((TextView) holder.find(R.id.tv_price)).setTextColor(getResources().getColor(isValid ? R.color.color_FC4750 : R.color.text_light));
                ((TextView) holder.find(R.id.tv_price)).setText(String.format(Locale.CHINA, "¥%.2f", item.optDouble("goods_price")));
                // Loads the thumbnail tied to this fragment.
                ImageUtil.showImg(ShoppingCarFragment.this, (ImageView) (holder.find(R.id.iv_shopping)), item.optString("goods_thumb"));
                LinearLayout linearLayoutTags = (LinearLayout) holder.find(R.id.ll_promo_tags);
                JSONArray productTagsList = item.optJSONArray("promo_tags");
                int tagsCount = productTagsList == null ? 0 : productTagsList.length();
                // Tag views are rebuilt on each bind like the gifts. Tags with one fixed name are
                // skipped, and a tag's name or value view is hidden when that text is empty.
                linearLayoutTags.removeAllViews();
                for (int i = 0; i < tagsCount; i++) {
                    String tag_name = productTagsList.optJSONObject(i).optString("name");
                    String tag_value = productTagsList.optJSONObject(i).optString("value");
                    if ("已下架".equals(tag_name)) {
                        continue;
                    }
                    View tagsView = View.inflate(getActivity(), R.layout.item_shopping_car_tag, null);
                    TextView mTag = tagsView.findViewById(R.id.tv_push_sale_tag_shoppingcart);
                    TextView mTagName = tagsView.findViewById(R.id.tv_push_sale_name_shoppingcart);
                    // Valid rows use the normal label background and text colour; invalid rows use
                    // the grey ones.
                    mTag.setBackgroundDrawable(getResources().getDrawable(isValid ? R.drawable.bg_label : R.drawable.bg_label_gray));
                    mTagName.setTextColor(getResources().getColor(isValid ? R.color.text_black : R.color.text_light));
                    mTag.setText(tag_name);
                    mTag.setVisibility(TextUtils.isEmpty(tag_name) ? View.GONE : View.VISIBLE);
                    mTagName.setText(tag_value);
                    mTagName.setVisibility(TextUtils.isEmpty(tag_value) ? View.GONE : View.VISIBLE);
                    linearLayoutTags.addView(tagsView);
                }
                // Like the gifts, hidden only when promo_tags is absent, not when it is empty.
                linearLayoutTags.setVisibility(productTagsList == null ? View.GONE : View.VISIBLE);
            }
        };
        recyclerShopping.setAdapter(adapterShopping);
    }

    /**
     * 设置返回箭头的显隐性
     */
    public void setIvBackShow(boolean show) {
        this.ivBackVisible = show;
        if (rootView != null) {
            rootView.findViewById(R.id.iv_back).setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void refresh() {
        mIsEditable = false;
        if (NetworkUtil.getCurrentNetworkInfo(getActivity()) != 0) {
            DialogUtil.show(getLoadingDialog());
            HttpTool.post(URLS.MYSHOPPINGCART, null, (response) -> {
                try {
                    DialogUtil.dismiss(getLoadingDialog());
                    // The response can arrive after the fragment has detached; without this check
                    // the view lookups below would act on a fragment that is no longer shown.
                    if (!isAdded() || rootView == null) return;
                    rootView.findViewById(R.id.iv_no_net).setVisibility(View.GONE);
                    refreshLayout.endRefresh();
                    refreshLayoutAlt.endRefresh();
                    JSONObject jsonObject = new JSONObject(response);
                    switch (jsonObject.optInt("error_code")) {
                        case 1:
                            renderCart(jsonObject.optJSONObject("data"));
                            break;
                        case 99:
                            Result.showReLoginDialog(getActivity(), jsonObject.optString("msg"));
                            break;
                        default:
                            ToastUtils.show(jsonObject.optString("msg"));
                            rootView.findViewById(R.id.ll_has_data).setVisibility(adapterShopping.getItemCount() <= 0 ? View.GONE : View.VISIBLE);
                            rootView.findViewById(R.id.ll_no_data).setVisibility(adapterShopping.getItemCount() <= 0 ? View.VISIBLE : View.GONE);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    rootView.findViewById(R.id.ll_has_data).setVisibility(adapterShopping.getItemCount() <= 0 ? View.GONE : View.VISIBLE);
                    rootView.findViewById(R.id.ll_no_data).setVisibility(adapterShopping.getItemCount() <= 0 ? View.VISIBLE : View.GONE);
                }
            }, error -> {
                // Dismisses the loadingDialog field directly rather than through getLoadingDialog.
                DialogUtil.dismiss(loadingDialog);
                if (isAdded() && rootView != null) {
                    rootView.findViewById(R.id.ll_has_data).setVisibility(adapterShopping.getItemCount() <= 0 ? View.GONE : View.VISIBLE);
                    rootView.findViewById(R.id.ll_no_data).setVisibility(adapterShopping.getItemCount() <= 0 ? View.VISIBLE : View.GONE);
                    refreshLayout.endRefresh();
                    refreshLayoutAlt.endRefresh();
                    ToastUtils.show(R.string.no_net);
                }
            }, getSimpleName());
        } else {
            ToastUtils.show(R.string.no_net);
            refreshLayout.endRefresh();
            refreshLayoutAlt.endRefresh();
            rootView.findViewById(R.id.ll_has_data).setVisibility(adapterShopping.getItemCount() <= 0 ? View.GONE : View.VISIBLE);
            rootView.findViewById(R.id.ll_no_data).setVisibility(adapterShopping.getItemCount() <= 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Ignores a missing data object or a detached fragment. It posts ACTION_SHOPPING_CHANGE with
     * total_number as a string (5 becomes "5") even when the cart is empty.
     */
    public void renderCart(JSONObject result) {
        if (result == null || !isAdded()) {
            return;
        }
        // 通知购物车数量变化
        JSONObject json = new JSONObject();
        EventBus.getDefault().post(new JsonHelp(json).put("do", "com.raltebex.merchant.ACTION_SHOPPING_CHANGE").put("data", String.valueOf(result.optInt("total_number"))).getJsonObject());
        // The cart counts as empty when shop_list is absent or has no entries.
        boolean noData = result.optJSONArray("shop_list") == null || result.optJSONArray("shop_list").length() < 1;
        //显隐切图
        rootView.findViewById(R.id.ll_has_data).setVisibility(noData ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.ll_no_data).setVisibility(noData ? View.VISIBLE : View.GONE);
        ((TextView) rootView.findViewById(R.id.tv_bottom)).setText(result.optString("freightTip"));
        // For an empty cart it shows the freight tip (INVISIBLE keeps its space when there is no
        // tip) and hides the edit button. It returns before listShopping and the adapter are
        // touched, so they keep their previous rows.
        if (noData) {
            TextView tipTv = (TextView) rootView.findViewById(R.id.tv_tip_1);
            String tip = result.optString("freightTip");
            if (TextUtils.isEmpty(tip)) {
                tipTv.setVisibility(View.INVISIBLE);
            } else {
                tipTv.setText(tip);
                tipTv.setVisibility(View.VISIBLE);
            }
            editButton.setVisibility(View.GONE);
            return;
        } else {
            editButton.setVisibility(View.VISIBLE);
            // mIsEditable is false after refresh, so this normally restores the edit label.
            editButton.setText(getResources().getText(mIsEditable ? R.string.text_finish : R.string.text_edit));
        }
        TextView mPayPrice = rootView.findViewById(R.id.tv_pay_price);
        TextView mTotalPrice = rootView.findViewById(R.id.tv_total_price);
        TextView mDiscount = rootView.findViewById(R.id.tv_discount);
        TextView mTextCount = rootView.findViewById(R.id.text_count);
        TextView tipTv = rootView.findViewById(R.id.tv_tip);
        // Prices are shown with two decimals; the discount gets a leading minus sign.
        mTotalPrice.setText(String.format(Locale.CHINA, "¥%.2f", result.optDouble("total_price")));
        mPayPrice.setText(String.format(Locale.CHINA, "¥%.2f", result.optDouble("payPrice")));
        mDiscount.setText(String.format(Locale.CHINA, "-¥%.2f", result.optDouble("discount")));
        mTextCount.setText(result.optString("total_number"));
        CheckBox checkBoxAll = rootView.findViewById(R.id.cb_select_all);
        // 全选按钮监听
        checkBoxAll.setOnClickListener(view -> {
            int size = listShopping.size();
            CheckBox checkBox = (CheckBox) view;
            if (mIsEditable) {
                for (int i = 0; i < size; i++) {
                    selected[i] = checkBox.isChecked();
                    adapterShopping.notifyDataSetChanged();
                }
                updateDeleteCount();
            } else {
                // 选择或取消选择
                StringBuilder goodSkuList = new StringBuilder();
                for (int position = 0; position < size; position++) {
                    JSONObject jsonObject = listShopping.get(position);
                    goodSkuList.append(jsonObject.opt("sku"));
                    goodSkuList.append(",");
                }
                requestChecked(goodSkuList.substring(0, goodSkuList.length() - 1), checkBox.isChecked() ? 1 : 0);
            }
        });
        tipTv.setVisibility(View.GONE);
        //刷新购物车
        JSONArray shopping = result.optJSONArray("shop_list");
        int shoppingSize = shopping == null ? 0 : shopping.length();
        listShopping.clear();
        // Select-all starts checked and is cleared at the first goods whose items.checked is
        // false.
        checkBoxAll.setChecked(true);
        for (int position = 0; position < shoppingSize; position++) {
            JSONObject shopDetail = shopping.optJSONObject(position);
            // A missing shop entry becomes an empty object, which has no goods_list and so adds no
            // rows.
            if (shopDetail == null) {
                shopDetail = new JSONObject();
            }
            if (shopDetail.optInt("shop_id") != 0) {
                hasShopId = true;
            }
            JSONArray goodsList = shopDetail.optJSONArray("goods_list");
            if (goodsList == null) {
                goodsList = new JSONArray();
            }
            int goodsSize = goodsList.length();
            for (int i = 0; i < goodsSize; i++) {
                JSONObject goods = goodsList.optJSONObject(i);
                JSONObject gift = goods.optJSONObject("items");
                if (gift == null) {
                    gift = new JSONObject();
                }
                if (goods == null) {
                    goods = new JSONObject();
                }
                // Copies the shop's name, id (-1 when absent), tips and a first-in-shop flag into
                // each goods' items object, which the adapter reads for headers and shop-wide
                // selection.
                new JsonHelp(gift).put("shopName", shopDetail.optString("shop_name", "")).put("shop_id", shopDetail.optInt("shop_id", -1)).put("isFirstShopItem", i == 0).put("shop_tag", shopDetail.optString("tips"));
                if (checkBoxAll.isChecked() && !gift.optBoolean("checked")) {
                    checkBoxAll.setChecked(false);
                }
                // Only the first goods of each shop carries that shop's coupon_list.
                if (i == 0) {
                    try {
                        goods.put("coupon_list", shopDetail.optJSONArray("coupon_list"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                listShopping.add(goods);
            }
        }
        adapterShopping.notifyDataSetChanged();
        // Shows the checkout bar or the delete bar to match the mode; after refresh this is normal
        // mode.
        rootView.findViewById(R.id.ll_jiesuan).setVisibility(mIsEditable ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.ll_clear).setVisibility(mIsEditable ? View.VISIBLE : View.GONE);
        // Collects the skus whose selected entry is true, using positions in selected as positions
        // in listShopping. With none chosen it toasts; otherwise it asks for confirmation with the
        // comma-joined list.
        rootView.findViewById(R.id.ll_clear_shopping_car).setOnClickListener(view -> {
            StringBuilder skuUrl = new StringBuilder();
            for (int i = 0; i < selected.length; i++) {
                if (selected[i]) {
                    skuUrl.append(listShopping.get(i).optString("sku"));
                    skuUrl.append(",");
                }
            }
            if (skuUrl.length() == 0) {
                ToastUtils.show("请选择要删除的商品");
            } else {
                //提示一下
                showDeleteDialog(skuUrl.substring(0, skuUrl.length() - 1));
            }
        });
        // The listener captures this response, so checkout uses the stockoutGifts value from the
        // latest render.
        rootView.findViewById(R.id.ll_checkout).setOnClickListener(view -> checkout(result.optString("stockoutGifts")));
    }

    /**
     * Shows a bottom-anchored confirmation at 95% of the screen width, for example 1026 px on a
     * 1080 px wide screen. Confirm removes all given skus in one request. The dialog is not shown
     * when the window or the activity is null.
     */
    public void showDeleteDialog(final String skus) {
        @SuppressLint("InflateParams") View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_delete_all, null);
        final Dialog dialog = new Dialog(context, R.style.dialogWindowStyle);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow == null) return;
        // Android requires the title feature to be requested before content is set, hence this
        // order.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialogWindow.setGravity(Gravity.BOTTOM);

        dialogView.findViewById(R.id.btn_confirm).setOnClickListener(view -> {
            removeFromCart(skus);
            dialog.dismiss();
        });
        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(view -> dialog.dismiss());

        if (getActivity() == null) return;
        Display d = getActivity().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  // 获取对话框当前的参数值
        Point point = new Point();
        d.getSize(point);
        p.width = (int) (point.x * 0.95); // 宽度设置为屏幕的0.95
        dialog.getWindow().setAttributes(p);
        dialog.show();
    }

    /**
     * 设置选择状态
     */
    private void requestChecked(String sku, int checked) {
        if (NetworkUtil.getCurrentNetworkInfo(context) != 0) {
            String url = URLS.SHOPPING_CAR_CHECK;
            HashMap params = new JXHttpParams();
            params.put("sku", sku);
            params.put("checked", checked);
            DialogUtil.show(getLoadingDialog());
            HttpTool.post(url, params, (response) -> {
                try {
                    DialogUtil.dismiss(getLoadingDialog());
                    JSONObject jsonObject = new JSONObject(response);
                    switch (jsonObject.optInt("error_code")) {
                        case 1:
                            refresh();
                            break;
                        case 99:
                            Result.showReLoginDialog(getActivity(), jsonObject.optString("msg"));
                            break;
                        default:
                            ToastUtils.show(jsonObject.optString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
                DialogUtil.dismiss(getLoadingDialog());
                ToastUtils.show(R.string.toast_please_check_network);
            }, getSimpleName());
        } else {
            ToastUtils.show(R.string.no_net);
        }
    }

    /**
     * Lets outside code read or replace the row currently recorded as swiped open.
     */
    public static SwipeLayout getSwipeLayout(ShoppingCarFragment shoppingCarFragment) {
        return shoppingCarFragment.openSwipeLayout;
    }

    public static SwipeLayout setSwipeLayout(ShoppingCarFragment shoppingCarFragment, SwipeLayout swipeLayout) {
        shoppingCarFragment.openSwipeLayout = swipeLayout;
        return swipeLayout;
    }

    /**
     * 得到所有元素的选择状态
     */
    public static boolean[] getSelection() {
        return selected;
    }

    /**
     * 更新删除按钮上商品数量
     */
    public void updateDeleteCount() {
        int count = 0;
        for (int i = 0; i < selected.length; i++) {
            if (selected[i]) {
                count += listShopping.get(i).optJSONObject("items").optInt("goods_number");
            }
        }
        ((TextView) rootView.findViewById(R.id.tv_del)).setText(String.format(Locale.CHINA, "删除（%d）", count));
    }

    /**
     * Exposes the fragment's stored context to outside code.
     */
    public static Context getCarContext(ShoppingCarFragment shoppingCarFragment) {
        return shoppingCarFragment.context;
    }

    /**
     * Exposes the cached root view, which stays non-null once first inflated.
     */
    public static View getRootView(ShoppingCarFragment shoppingCarFragment) {
        return shoppingCarFragment.rootView;
    }

    /**
     * Cancelable confirmation for a single row; confirm removes that row's sku.
     */
    private void confirmRemove(JSONObject jsonObject) {
        BaseCommonDialog normalDialog = new BaseCommonDialog(context);
        normalDialog.setMessage("确定要将选择的商品删除?");
        normalDialog.setPositiveButton(getResources().getString(R.string.confirm), (dialog, which) -> {
            removeFromCart(jsonObject.optString("sku"));
            dialog.dismiss();
        });
        normalDialog.setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
        normalDialog.setCancelable(true);
        DialogUtil.show(normalDialog);
    }

    /**
     * 更新商品数量
     */
    public static void updateCount(ShoppingCarFragment shoppingCarFragment, String sku, String count) {
        shoppingCarFragment.requestCount(sku, count);
    }

    /**
     * Forwards to requestChecked with the same sku list format and 1 or 0 value.
     */
    public static void updateChecked(ShoppingCarFragment shoppingCarFragment, String sku, int value) {
        shoppingCarFragment.requestChecked(sku, value);
    }

    /**
     * Forwards to confirmRemove, so removal from outside still asks the user first.
     */
    public static void removeItem(ShoppingCarFragment shoppingCarFragment, JSONObject jsonObject) {
        shoppingCarFragment.confirmRemove(jsonObject);
    }

    /**
     * Sends the new count as a string. The 1 to 999 bounds are enforced by the callers, not here.
     * Success reloads the cart; codes 99 and others are handled as in the other requests.
     */
    private void requestCount(String sku, String count) {
        if (NetworkUtil.getCurrentNetworkInfo(context) != 0) {
            String url = URLS.SHOPPING_CAR_UPDATE;
            JXHttpParams params = new JXHttpParams();
            params.put("sku", sku);
            params.put("count", count);
            DialogUtil.show(getLoadingDialog());
            HttpTool.post(url, params, (response) -> {
                try {
                    DialogUtil.dismiss(getLoadingDialog());
                    JSONObject jsonObject = new JSONObject(response);
                    switch (jsonObject.optInt("error_code")) {
                        case 1:
                            refresh();
                            break;
                        case 99:
                            Result.showReLoginDialog(getActivity(), jsonObject.optString("msg"));
                            break;
                        default:
                            ToastUtils.show(jsonObject.optString("msg"));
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

}
