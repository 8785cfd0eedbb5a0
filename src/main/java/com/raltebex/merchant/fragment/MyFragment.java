/*
 * Builds a merchant profile screen: a user header, four order-count badges, a message icon and two
 * four-column menu grids, with managers seeing more entries than other users. Creation injects the
 * user-info provider and registers for EventBus events. Once the view exists, initViews binds
 * views and fills the menu lists, and loadOrderCounts starts the data path. That call fetches the
 * on-shelf count, then either builds the store grid directly or, for managers, calls initData,
 * whose response feeds applyCounts to set badges, toggle optional menu entries and rebuild both
 * grids. Grid cells route taps through GridItemClickListener by their title text, while fixed
 * views use onClick.
 */
package com.raltebex.merchant.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.base.dialog.BaseCommonDialog;
import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.raltebex.merchant.activity.AccountSettingsActivity;
import com.raltebex.merchant.activity.AgentGoodListActivity;
import com.raltebex.merchant.activity.AllOrderActivity;
import com.raltebex.merchant.activity.AllOrderState;
import com.raltebex.merchant.activity.MyAddressActivity;
import com.raltebex.merchant.activity.MyBalanceActivity;
import com.raltebex.merchant.activity.MyCollectionActivity;
import com.raltebex.merchant.activity.MyCouponsActivity;
import com.raltebex.merchant.activity.NewCustomerActivity;
import com.raltebex.merchant.activity.ServiceAgreementActivity;
import com.raltebex.merchant.activity.SettingActivity;
import com.raltebex.merchant.activity.rebate.RebateGoodActivity;
import com.raltebex.merchant.activity.rebate.RebateMemberActivity;
import com.raltebex.merchant.activity.rebate.RebateQrCodeActivity;
import com.raltebex.merchant.activity.store_web.StoreWebActivity;
import com.base.BaseActivity;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.bean.User;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.http.HttpTool;
import com.raltebex.merchant.myinterface.Refresh;
import com.raltebex.merchant.util.EmptyUtil;
import com.raltebex.merchant.util.GlobalUtil;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.RXPermissionUtil;
import com.raltebex.merchant.util.SharedPreferencesUtils;
import com.raltebex.merchant.util.URLS;
import com.raltebex.merchant.view.CircleBadgeView;
import com.raltebex.merchant.view.CircleImageView;
import com.raltebex.merchant.xntalker.XNMessageListActivity;
import com.calnonia.provider.IUserInfoProvider;
import com.calnonia.provider.comm.ArouterManager;
import com.dordabex.libraryutil.module_util.ImageUtil;
import com.dordabex.libraryutil.module_util.NetworkUtil;
import com.dordabex.libraryutil.module_util.ScreenUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * The fragment is passed to setOnClickListener for the fixed views, so onClick dispatches on view
 * id; Refresh lets a host call refresh() to reload header and data.
 */
public class MyFragment extends BaseFragment implements Refresh {

    /**
     * Kept across view recreation: onCreateView inflates only while this is null, and network
     * callbacks test it before touching views.
     */
    public View rootView;
    public SmartRefreshLayout refreshLayout;
    public CircleImageView headImage;
    /**
     * 用户名
     */
    public TextView usernameView;
    /**
     * 通用菜单
     */
    public LinearLayout menuLayout;
    /**
     * 门店菜单
     */
    public LinearLayout menuLayoutTwo;
    /**
     * 代付款数字
     */
    public CircleBadgeView payBadge;
    /**
     * 代收货数字
     */
    public CircleBadgeView receiveBadge;
    /**
     * 已完成数字
     */
    public CircleBadgeView finishBadge;
    /**
     * 退货数字
     */
    public CircleBadgeView returnBadge;
    /**
     * 消息提示tag
     */
    public ImageView newMessageTag;
    /**
     * Last msgNotify array from the manager response; applyCounts derives hasNewMessage from it
     * and onClick passes it as a string extra to the message list.
     */
    public JSONArray msgNotify;
    /**
     * 是否还有新消息(有或没有)
     */
    public boolean hasNewMessage = false;
    /**
     * 是否是店铺店长
     */
    public boolean isManager;
    /**
     * Set by the ARouter injection in onCreate; onViewCreated, initViews, applyCounts and
     * loadOrderCounts all call getUserInfo on it, so it must be set before the view is created.
     */
    @Autowired(name = "/provider2/userInfo")
    public IUserInfoProvider userInfoProvider;

    /**
     * 分割线
     */
    public View dividerLine;
    /**
     * 通用菜单title
     */
    public TextView commonMenuView;
    /**
     * 门店菜单title
     */
    public TextView storeMenuView;
    /**
     * Coarse and fine location, requested before openDeliverCenter is allowed to run.
     */
    public String[] needPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * 上架商品数量
     */
    public String upSelfNumber;
    /**
     * 菜单图标id
     */
    public List<Integer> iconIds = new ArrayList<>();
    /**
     * Icon ids of the store grid, kept index for index with namesMen; buildMenuGrid reads both
     * lists at the same position.
     */
    public List<Integer> iconIdsMen = new ArrayList<>();
    /**
     * 菜单名字
     */
    public List<String> names = new ArrayList<>();
    /**
     * Labels of the store grid, parallel to iconIdsMen; the labels double as the keys
     * GridItemClickListener switches on.
     */
    public List<String> namesMen = new ArrayList<>();
    /**
     * 经营概况对应的Url
     */
    public String jygkUrl;
    /**
     * 库存管理对应的Url
     */
    public String stockUrl;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and creates the badges only on the first call; later calls return the same
        // view, so the badge objects persist and initViews rebinds them to the image views each
        // time.
        if (rootView == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            rootView = inflater.inflate(R.layout.fragment_my_v21, container, false);
            // Badges are built here, before onViewCreated, since initViews attaches each one to
            // its order image through setTargetView.
            payBadge = new CircleBadgeView(getActivity());
            payBadge.setTextSize(9);
            receiveBadge = new CircleBadgeView(getActivity());
            receiveBadge.setTextSize(9);
            finishBadge = new CircleBadgeView(getActivity());
            finishBadge.setTextSize(9);
            returnBadge = new CircleBadgeView(getActivity());
            returnBadge.setTextSize(9);
        }
        return rootView;

    }

    /**
     * 跳转配送中心
     */
    private void openDeliverCenter() {
        // Opens the route with the int extra action set to 1; it is reached through the permission
        // listener set in requestLocationPermission.
        ArouterManager.navigationWithInt("/module/deliverCenter", "action", 1);
    }

    /**
     * Loads manager data (badge counts, optional menu entries, messages) from URLS.MYFRAGMENT;
     * non-managers and users without a stored token return at once after closing the refresh
     * indicator, so a pull never stays spinning.
     */
    private void initData() {
        User user = SharedPreferencesUtils.getSPUser();
        // Logged in means a stored user exists and its token is non-empty.
        boolean isLogin = user != null && !TextUtils.isEmpty(user.getToken());
        if (!isManager) {
            refreshLayout.finishRefresh(true);
            return;
        }
        if (!isLogin) {
            refreshLayout.finishRefresh(true);
            return;
        }
        // A result of 0 from getCurrentNetworkInfo is treated as no network; any other value goes
        // ahead with the request.
        if (NetworkUtil.getCurrentNetworkInfo(getActivity()) != 0) {
            String url = URLS.MYFRAGMENT;
            JXHttpParams jxHttpParams = new JXHttpParams();
            // The loading dialog is shown before the post and dismissed in both callbacks.
            DialogUtil.show(getLoadingDialog());
            HttpTool.post(url, jxHttpParams, s -> {
                // The response may arrive after the fragment is detached or before a view exists;
                // returning early keeps the callback from touching refreshLayout or the badges.
                if (!isAdded() || rootView == null) {
                    return;
                }
                DialogUtil.dismiss(getLoadingDialog());
                refreshLayout.finishRefresh(true);
                // Result.filter decides whether the body is processed; parseResult then yields the
                // data object or null, and applyCounts returns on null.
                if (Result.filter(getActivity(), s)) {
                    JSONObject jsonObject = parseResult(s);
                    applyCounts(jsonObject);
                }
            }, volleyError -> {
                if (!isAdded() || rootView == null) {
                    return;
                }
                DialogUtil.dismiss(getLoadingDialog());
                // Failure ends the refresh as unsuccessful and shows the network toast.
                refreshLayout.finishRefresh(false);
                ToastUtils.show(R.string.toast_please_check_network);
            }, getSimpleName());
        } else {
            // Without a network no request is made; the refresh ends unsuccessful with the
            // no-network toast.
            refreshLayout.finishRefresh(false);
            ToastUtils.show(R.string.no_net);
        }
    }

    /**
     * Binds views and fills the menu lists for the current role; it runs from onViewCreated, so
     * the lists are ready before any network callback reaches applyCounts or buildMenuGrid.
     */
    @SuppressLint("ResourceType")
    private void initViews(View view) {

        // For non-managers the order-state row, the all-orders row and the message icon are
        // hidden.
        if (!userInfoProvider.getUserInfo().isManager()) {
            view.findViewById(R.id.ll_order_all_state).setVisibility(View.GONE);
            view.findViewById(R.id.ll_allorder).setVisibility(View.GONE);
            view.findViewById(R.id.new_message_tag).setVisibility(View.GONE);
        }
        refreshLayout = view.findViewById(R.id.pullToRefreshView_myfragment);
        ClassicsHeader refreshHeader = new ClassicsHeader(view.getContext());
        refreshLayout.setRefreshHeader(refreshHeader);
        // A pull restarts the whole data path through loadOrderCounts, not only initData.
        refreshLayout.setOnRefreshListener(refreshLayout -> loadOrderCounts());
        headImage = view.findViewById(R.id.iv_head);
        usernameView = view.findViewById(R.id.tv_username_myfragment);
        newMessageTag = view.findViewById(R.id.new_message_tag);
        // All fixed views share this fragment as listener; onClick branches on the view id.
        newMessageTag.setOnClickListener(this);

        ImageView imageView = view.findViewById(R.id.img_numbernopay_myfragment);
        payBadge.setTargetView(imageView);

        ImageView imageView2 = view.findViewById(R.id.img_numbernoreceive_myfragment);
        receiveBadge.setTargetView(imageView2);

        ImageView imageView3 = view.findViewById(R.id.img_numberfinish_myfragment);
        finishBadge.setTargetView(imageView3);
        ImageView imageView4 = view.findViewById(R.id.img_return_myfragment);
        returnBadge.setTargetView(imageView4);

        view.findViewById(R.id.ll_nopay_myfragment).setOnClickListener(this);
        view.findViewById(R.id.ll_waitgood_myfragment).setOnClickListener(this);
        view.findViewById(R.id.ll_finish_myfragment).setOnClickListener(this);
        view.findViewById(R.id.ll_Return_myfragment).setOnClickListener(this);
        LinearLayout AllOrderLayout = view.findViewById(R.id.ll_allorder);
        commonMenuView = view.findViewById(R.id.tv_common_menu);
        storeMenuView = view.findViewById(R.id.tv__menu_store);
        menuLayout = view.findViewById(R.id.layout_menu);
        menuLayoutTwo = view.findViewById(R.id.layout_menu_two);
        dividerLine = view.findViewById(R.id.line_menu);
        // Runs after headImage and usernameView are bound, since refreshUserHeader writes to both.
        refreshUserHeader();
        AllOrderLayout.setOnClickListener(this);
        headImage.setOnClickListener(this);
        // The lists are fields and survive view recreation; clearing them first stops a second
        // initViews from doubling every menu entry.
        if (!iconIds.isEmpty()) {
            iconIds.clear();
        }
        if (!names.isEmpty()) {
            names.clear();
        }
        if (!iconIdsMen.isEmpty()) {
            iconIdsMen.clear();
        }
        if (!namesMen.isEmpty()) {
            namesMen.clear();
        }
        // Only managers get the common menu; for others its title and divider are hidden and
        // iconIds and names stay empty.
        if (userInfoProvider.getUserInfo().isManager()) {
            //区别是否是店长,店长和店员的"我的页面"所显示的内容不同
            TypedArray tipIds = getResources().obtainTypedArray(R.array.icons_mine);
            String[] tipNames = getResources().getStringArray(R.array.my_names);
            // Loops over the name array and reads icons at the same index, so icons_mine must be
            // at least as long as my_names; a missing icon yields 0.
            for (int i = 0; i < tipNames.length; i++) {
                iconIds.add(tipIds.getResourceId(i, 0));
                names.add(tipNames[i]);
            }
            // The TypedArray is recycled once all icons are read.
            tipIds.recycle();
            commonMenuView.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.VISIBLE);

        } else {
            commonMenuView.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
        }
        storeMenuView.setVisibility(View.VISIBLE);
        // The store menu is loaded for every role from its own pair of arrays, aligned by index in
        // the same way.
        TypedArray tipIdsMen = getResources().obtainTypedArray(R.array.icons_mine_men);
        String[] tipNamesMen = getResources().getStringArray(R.array.my_names_men);
        for (int i = 0; i < tipNamesMen.length; i++) {
            iconIdsMen.add(tipIdsMen.getResourceId(i, 0));
            namesMen.add(tipNamesMen[i]);
        }
        tipIdsMen.recycle();
        // Non-managers get an extra cell appended to the store lists, labelled with
        // R.string.setting; its drawable is looked up by the name setting, and getIdentifier
        // returns 0 if no such drawable exists.
        if (!userInfoProvider.getUserInfo().isManager()) {
            if (getContext() != null) {
                int id = getResources().getIdentifier("setting", "drawable", getContext().getPackageName());
                iconIdsMen.add(id);
                namesMen.add(getResources().getString(R.string.setting));
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the first load once the activity exists; by then onViewCreated has bound
        // refreshLayout and filled the menu lists the callbacks use.
        loadOrderCounts();
    }

    @Override
    public void onClick(View view) {
        // Ignores taps once the host activity is finishing; the cast assumes the host is a
        // BaseActivity.
        if (EmptyUtil.isActivityFinished((BaseActivity) getActivity())) {
            return;
        }
        // Disables the tapped view for 1000 ms so repeated taps cannot open the same screen twice.
        view.setEnabled(false);
        view.postDelayed(() -> view.setEnabled(true), 1000);
        // Every branch first shows the no-permission dialog to non-managers and stops there.
        switch (view.getId()) {
            case R.id.iv_head:
                if (!isManager) {
                    showNoPermissionDialog();
                    break;
                }
                startActivity(new Intent(getActivity(), AccountSettingsActivity.class));
                break;
            case R.id.ll_waitgood_myfragment:
                if (!isManager) {
                    showNoPermissionDialog();
                    break;
                }
                // AllOrderState gets STATUS and id extras in pairs: ll_nopay 0/0, ll_waitgood 6/1,
                // ll_finish 7/2, ll_Return 11/3; ll_allorder opens AllOrderActivity with STATUS 9
                // only.
                Intent waitgoodIntent = new Intent(getActivity(), AllOrderState.class);
                waitgoodIntent.putExtra("STATUS", 6);
                waitgoodIntent.putExtra("id", 1);
                startActivity(waitgoodIntent);
                break;
            case R.id.ll_finish_myfragment:
                if (!isManager) {
                    showNoPermissionDialog();
                    break;
                }
                Intent finishIntent = new Intent(getActivity(), AllOrderState.class);
                finishIntent.putExtra("STATUS", 7);
                finishIntent.putExtra("id", 2);
                startActivity(finishIntent);
                break;
            case R.id.ll_Return_myfragment:
                if (!isManager) {
                    showNoPermissionDialog();
                    break;
                }
                Intent reintent = new Intent(getActivity(), AllOrderState.class);
                reintent.putExtra("STATUS", 11);
                reintent.putExtra("id", 3);
                startActivity(reintent);
                break;
            case R.id.ll_allorder:
                if (!isManager) {
                    showNoPermissionDialog();
                    break;
                }
                Intent AllOrderintent = new Intent(getActivity(), AllOrderActivity.class);
                AllOrderintent.putExtra("STATUS", 9);
                startActivity(AllOrderintent);
                break;
            case R.id.ll_nopay_myfragment:
                if (!isManager) {
                    showNoPermissionDialog();
                    break;
                }
                Intent intentApply = new Intent(getActivity(), AllOrderState.class);
                intentApply.putExtra("STATUS", 0);
                intentApply.putExtra("id", 0);
                startActivity(intentApply);
                break;
            case R.id.new_message_tag:
                if (!isManager) {
                    showNoPermissionDialog();
                    break;
                }
                // With no pending message only a toast appears; otherwise the list opens, with
                // msgNotify passed as a JSON string when present.
                if (hasNewMessage) {
                    Intent intent = new Intent(getActivity(), XNMessageListActivity.class);
                    if (msgNotify != null) {
                        intent.putExtra("msgNotify", msgNotify.toString());
                    }
                    startActivity(intent);
                } else {
                    ToastUtils.show("您还没有新消息哟!");
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection has to run before onViewCreated, which reads userInfoProvider at once.
        ArouterManager.inject(this);
        // Paired with the unregister in onDestroy, so events can arrive at any point between
        // onCreate and onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscriber
    public void onEventBus(JSONObject jsonObject) {
        // Dispatches on the do field; optString returns an empty string when the field is absent,
        // which matches no case, so the event is ignored.
        String jsonName = jsonObject.optString("do");
        switch (jsonName) {
            case "updateUserHead": {
                User user = SharedPreferencesUtils.getSPUser();
                // Reloads the head image from the stored user, using the default picture as
                // placeholder and as error image.
                ImageUtil.showImg(this, headImage, URLS.IMG_SERVER + user.getUser_head(), R.drawable.myfragment_my_picture, R.drawable.myfragment_my_picture);
                break;
            }
            case "UPDATE_USERNAME": {
                User user = SharedPreferencesUtils.getSPUser();
                // The name is shown only when it passes GlobalUtil.isMobile; otherwise the
                // previous text stays.
                if (user != null && !TextUtils.isEmpty(user.getUsername()) && GlobalUtil.isMobile(user.getUsername())) {
                    usernameView.setText(user.getUsername());
                }
                break;
            }
            case "com.raltebex.merchant.ACTION_USER_SIGN":
            case "com.raltebex.merchant.ACTION_ACTION_INTEGRAL_EXCHANGE_SUCCESS":
            case "com.raltebex.merchant.ACTION_CANCEL_ORDER":
            case "com.raltebex.merchant.ACTION_REFRESH_MY":
            case "com.raltebex.merchant.ACTION_NEW_ORDER_MY":
            case "com.raltebex.merchant.ACTION_TYPE_REFRESH_WAIT_EVALUATE":
            case "com.raltebex.merchant.ACTION_REFRESH_XNMESSAGE":
            case "com.raltebex.merchant.ACTION_COUPONS_ACTIVATION":
            case "com.raltebex.merchant.ACTION_RE_LOGIN":
                // These actions rerun only initData, which does nothing for non-managers or
                // logged-out users.
                initData();
                break;
            case "com.raltebex.merchant.ACTION_REFRESH_RECEIVINGMANAGER":
                // This action reruns the full chain, refreshing the on-shelf count before the
                // grids are rebuilt.
                loadOrderCounts();
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // isManager is cached once here and read by onClick and the grid listener; initViews,
        // applyCounts and loadOrderCounts ask the provider again instead.
        isManager = userInfoProvider.getUserInfo().isManager();
        initViews(view);
    }

    /**
     * 解析请求结果
     */
    public JSONObject parseResult(String json) {
        // Returns the data object only when error_code is the string 1; any other code shows msg
        // as a toast and returns null, and malformed JSON also returns null.
        JSONObject jsonObject = null;
        try {
            JSONObject jobj = new JSONObject(json);
            Result result = new Result();
            result.setError_code(jobj.optString("error_code"));
            result.setMsg(jobj.optString("msg"));
            if (result.getError_code().equals("1")) {
                jsonObject = jobj.optJSONObject("data");
            } else {
                ToastUtils.show(result.getMsg());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 刷新页面
     */
    @Override
    @TargetApi(21)
    public void refresh() {
        // Rereads the stored user for the header first, then restarts the count and menu loading.
        refreshUserHeader();
        loadOrderCounts();
    }

    /**
     * One instance is shared by all cells of a grid and picks the action from the tapped cell's
     * title text, so every label in the menu arrays must equal a case string exactly or the tap
     * does nothing.
     */
    public class GridItemClickListener implements View.OnClickListener {

        /**
         * Weak, so a cell view does not keep the fragment alive; onClick returns once it has been
         * collected or detached.
         */
        public WeakReference<MyFragment> fragmentRef;
        public JSONObject params;

        public GridItemClickListener(MyFragment fragment, JSONObject params) {
            fragmentRef = new WeakReference<>(fragment);
            this.params = params;
        }

        @Override
        public void onClick(View v) {
            MyFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            v.setEnabled(false);
            // Same 1000 ms double-tap guard as the fragment's onClick.
            v.postDelayed(() -> v.setEnabled(true), 1000);
            BaseActivity baseActivity = (BaseActivity) fragment.getActivity();
            if (EmptyUtil.isActivityFinished(baseActivity)) {
                return;
            }
            // Each cell is inflated from item_nine_gridview, so tv_item holds its label.
            TextView title = v.findViewById(R.id.tv_item);
            String titleName = title.getText().toString();
            switch (titleName) {
                case "收货":
                    ArouterManager.navigation("/jkdmanager/ReceiveActivity");
                    break;
                case "上架":
                    ArouterManager.navigation("/jkdmanager/GroupActivity");
                    break;
                case "地址管理":
                    // isManager and showNoPermissionDialog here belong to the enclosing fragment,
                    // the same instance passed in as fragmentRef by buildMenuGrid.
                    if (!isManager) {
                        showNoPermissionDialog();
                        break;
                    }
                    baseActivity.startActivity(new Intent(baseActivity, MyAddressActivity.class));
                    break;
                case "使用协议":
                    if (!isManager) {
                        showNoPermissionDialog();
                        break;
                    }
                    baseActivity.startActivity(new Intent(baseActivity, ServiceAgreementActivity.class));
                    break;
                case "优惠券":
                    if (!isManager) {
                        showNoPermissionDialog();
                        break;
                    }
                    baseActivity.startActivity(new Intent(baseActivity, MyCouponsActivity.class));
                    break;
                case "我的资产":
                    if (!isManager) {
                        showNoPermissionDialog();
                        break;
                    }
                    baseActivity.startActivity(new Intent(baseActivity, MyBalanceActivity.class));
                    break;
                case "商品收藏":
                    if (!isManager) {
                        showNoPermissionDialog();
                        break;
                    }
                    baseActivity.startActivity(new Intent(baseActivity, MyCollectionActivity.class));
                    break;
                case "我要代理":
                    if (!isManager) {
                        showNoPermissionDialog();
                        break;
                    }
                    baseActivity.startActivity(new Intent(baseActivity, AgentGoodListActivity.class));
                    break;
                case "设置":
                    baseActivity.startActivity(new Intent(baseActivity, SettingActivity.class));
                    break;
                case "客服电话":
                    if (!isManager) {
                        showNoPermissionDialog();
                        break;
                    }
                    Intent callIntent = new Intent();
                    callIntent.setAction(Intent.ACTION_DIAL);
                    Uri uri = Uri.parse("tel:" + fragment.getString(R.string.hotline_num));
                    callIntent.setData(uri);
                    // Starts the dialer with R.string.hotline_num only when some activity resolves
                    // ACTION_DIAL; otherwise the tap does nothing.
                    if (callIntent.resolveActivity(baseActivity.getPackageManager()) != null) {
                        baseActivity.startActivity(callIntent);
                    }
                    break;
                case "配送中心":
                    // Asks for location first; openDeliverCenter is the listener registered in
                    // requestLocationPermission.
                    requestLocationPermission(needPermissions);
                    break;
                case "返利商品":
                    baseActivity.startActivity(new Intent(baseActivity, RebateGoodActivity.class));
                    break;
                case "返利二维码":
                    baseActivity.startActivity(new Intent(baseActivity, RebateQrCodeActivity.class));
                    break;
                case "新客二维码":
                    baseActivity.startActivity(new Intent(baseActivity, NewCustomerActivity.class));
                    break;
                case "盘点":
                    ArouterManager.navigation("/jkdmanager/CheckingActivity");
                    break;
                case "货位移动":
                    ArouterManager.navigation("/jkdmanager/MovingActivity");
                    break;
                case "调拨":
                    //跳转到调拨
                    ArouterManager.navigation("/jkdmanager/AllotActivity");
                    break;
                case "调拨单查询":
                    //跳转到调拨单查询
                    ArouterManager.navigation("/jkdmanager/AllocationInquireActivity");
                    break;
                // In the common grid this cell is added only when applyCounts saw a stockUrl
                // containing raltebex.com, so stockUrl holds that value.
                case "库存管理":
                    Intent intent = new Intent(baseActivity, StoreWebActivity.class);
                    intent.putExtra("storeUrl", stockUrl);
                    baseActivity.startActivity(intent);
                    break;
                // In the common grid this cell is added only when applyCounts saw a jygkUrl
                // containing raltebex.com.
                case "经营概况":
                    Intent jyIntent = new Intent(baseActivity, StoreWebActivity.class);
                    jyIntent.putExtra("storeUrl", jygkUrl);
                    baseActivity.startActivity(jyIntent);
                    break;
                case "绑定会员":
                    baseActivity.startActivity(new Intent(baseActivity, RebateMemberActivity.class));
                    break;
            }
        }
    }

    /**
     * Reads the stored user each time; the image comes from IMG_SERVER plus the head path, or the
     * default picture when the path is empty.
     */
    private void refreshUserHeader() {
        User user = SharedPreferencesUtils.getSPUser();
        if (!TextUtils.isEmpty(user.getUser_head())) {
            ImageUtil.showImg(this, headImage, URLS.IMG_SERVER + user.getUser_head(), R.drawable.myfragment_my_picture, R.drawable.myfragment_my_picture);
        } else {
            headImage.setImageResource(R.drawable.myfragment_my_picture);
        }

        //层级名称
        String userName = user.getE3pUserName();
        // An empty name leaves usernameView unchanged.
        if (!TextUtils.isEmpty(userName)) {
            usernameView.setText(userName);
        }

    }

    /**
     * 没有权限提示框
     */
    private void showNoPermissionDialog() {
        // One-button dialog: the negative OK button only dismisses it, and being cancelable it
        // also closes on back.
        final BaseCommonDialog dialog = new BaseCommonDialog(getActivity());
        dialog.setTitle(getResources().getString(R.string.goods_detail_tab3));
        dialog.setMessage(getResources().getString(R.string.text_not_limit));
        dialog.setNegativeButton(getResources().getString(R.string.ok), (d, which) -> d.dismiss());
        dialog.setCancelable(true);
        DialogUtil.show(dialog);
    }

    /**
     * 处理计数
     */
    private void applyCounts(JSONObject jsonObject) {
        // Returns on a null data object or when the fragment has no activity, since getResources
        // below needs the host.
        if (jsonObject == null || getActivity() == null) {
            return;
        }
        // Each count is read as a string defaulting to 0 and shown as is up to 99; above that the
        // badge shows an ellipsis. Example: DFKDD 150 gives ···, while 7 gives 7.
        String nopayCounts = jsonObject.optString("DFKDD", "0");
        if (Integer.parseInt(nopayCounts) > 99) {
            payBadge.setBadgeCount("···");
        } else {
            payBadge.setBadgeCount(nopayCounts);
        }
        String waitRecvCounts = jsonObject.optString("DSHDD", "0");
        if (Integer.parseInt(waitRecvCounts) > 99) {
            receiveBadge.setBadgeCount("···");
        } else {
            receiveBadge.setBadgeCount(waitRecvCounts);
        }
        String finishCounts = jsonObject.optString("YWCDD", "0");
        if (Integer.parseInt(finishCounts) > 99) {
            finishBadge.setBadgeCount("···");
        } else {
            finishBadge.setBadgeCount(finishCounts);
        }
        String resureCounts = jsonObject.optString("THDD", "0");
        if (Integer.parseInt(resureCounts) > 99) {
            returnBadge.setBadgeCount("···");
        } else {
            returnBadge.setBadgeCount(resureCounts);
        }

        //是否显示我的资产
        String isShowMyAsset = "isShowMyAsset";
        // A missing isShowMyAsset counts as false, which removes the asset cell.
        boolean isShow = jsonObject.optBoolean(isShowMyAsset, false);


        //经营概况Url
        jygkUrl = jsonObject.optString("jygkUrl");
        stockUrl = jsonObject.optString("stockUrl");
        // Adds and removes keep names and iconIds aligned: an entry goes into both only when its
        // name is absent, so repeated refreshes never duplicate it, and leaves both when present.
        if (isShow) {
            if (!names.contains(getResources().getString(R.string.text_my_asset))) {
                names.add(getResources().getString(R.string.text_my_asset));
                iconIds.add(R.drawable.my_money);
            }
        } else {
            if (names.contains(getResources().getString(R.string.text_my_asset))) {
                // indexOf yields a position, so this calls remove(int) by index, while the name is
                // removed by value through remove(Object).
                iconIds.remove(iconIds.indexOf(R.drawable.my_money));
                names.remove(getResources().getString(R.string.text_my_asset));
            }
        }
        // The URL entries appear only when the URL contains raltebex.com. Otherwise they are
        // removed.
        if (!TextUtils.isEmpty(jygkUrl) && jygkUrl.contains("raltebex.com")) {
            if (!names.contains(getResources().getString(R.string.bussiness))) {
                names.add(getResources().getString(R.string.bussiness));
                iconIds.add(R.drawable.business);
            }
        } else {
            if (names.contains(getResources().getString(R.string.bussiness))) {
                iconIds.remove(iconIds.indexOf(R.drawable.business));
                names.remove(getResources().getString(R.string.bussiness));
            }
        }

        if (!TextUtils.isEmpty(stockUrl) && stockUrl.contains("raltebex.com")) {
            if (!names.contains(getResources().getString(R.string.invetry_manager))) {
                names.add(getResources().getString(R.string.invetry_manager));
                iconIds.add(R.drawable.inverty_manager);
            }
        } else {
            if (names.contains(getResources().getString(R.string.invetry_manager))) {
                iconIds.remove(iconIds.indexOf(R.drawable.inverty_manager));
                names.remove(getResources().getString(R.string.invetry_manager));
            }
        }
        //九宫格
        if (userInfoProvider.getUserInfo().isManager()) {
            // The common grid is rebuilt only for managers, after the toggles above so it reflects
            // them; the store grid is rebuilt for everyone.
            buildMenuGrid(jsonObject, menuLayout, iconIds, names);
        }
        buildMenuGrid(jsonObject, menuLayoutTwo, iconIdsMen, namesMen);
        // A missing array sets msgNotify to null, which leads to hasNewMessage false.
        msgNotify = jsonObject.optJSONArray("msgNotify");
        if (msgNotify != null && msgNotify.length() > 0) {
            int count = 0;
            // Stops at the first entry with a positive count; otherwise count keeps the last
            // entry's value. Example: counts 0, 3, 0 stop at 3, so hasNewMessage is true.
            for (int i = 0; i < msgNotify.length(); i++) {
                count = msgNotify.optJSONObject(i).optInt("count");
                if (count > 0) {
                    break;
                }
            }
            hasNewMessage = count > 0;
        } else {
            hasNewMessage = false;
        }
        //更新消息图标
        updateMessageIcon();

    }

    /**
     * Called at the end of applyCounts, once hasNewMessage has its final value for this response.
     */
    private void updateMessageIcon() {
        newMessageTag.setImageResource(hasNewMessage
                ? R.drawable.y_msg
                : R.drawable.n_msg);
    }

    /**
     * 构造九宫格
     */
    private void buildMenuGrid(JSONObject jsonObject, LinearLayout layout, List<Integer> iconIds, List<String> names) {
        // Clears the layout first, so each call replaces the grid instead of appending to it.
        layout.removeAllViews();
        GridItemClickListener listener = new GridItemClickListener(MyFragment.this, jsonObject);
        int screenWidth = ScreenUtil.getSceneWidth();
        // Four equal cells per row, and each row is cellWidth tall, so cells are square. Example:
        // a width of 1080 gives cells of 270.
        int cellWidth = screenWidth / 4;
        int numbers = iconIds.size();
        // Rows are the item count divided by four, rounded up: 6 items give 1 + 1 = 2 rows, 8 give
        // 2, and 0 give none, leaving the layout empty.
        int groups = numbers / 4 + (numbers % 4 == 0 ? 0 : 1);
        LinearLayout.LayoutParams horizontalParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                cellWidth);
        LinearLayout.LayoutParams lastParams = new LinearLayout.LayoutParams(
                cellWidth,
                cellWidth);
        int count = 0;
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        TextView textView;
        for (int i = 0; i < groups; i++) {
            // A 1 px horizontal line separates rows, placed before every row but the first.
            if (i != 0) {
                textView = new TextView(getActivity());
                textView.setBackgroundColor(getResources().getColor(R.color.color_ebebeb));
                LinearLayout.LayoutParams horizontalLineParams = new LinearLayout.LayoutParams(
                        screenWidth,
                        1);
                layout.addView(textView, horizontalLineParams);
            }
            LinearLayout groupLayout = new LinearLayout(getActivity());
            groupLayout.setOrientation(LinearLayout.HORIZONTAL);
            groupLayout.setLayoutParams(horizontalParams);
            for (int j = 0; j < 4; j++) {
                View menuView = inflater.inflate(R.layout.item_nine_gridview, null);
                ImageView icon = menuView.findViewById(R.id.iv_item);
                icon.setImageResource(iconIds.get(count));
                TextView title = menuView.findViewById(R.id.tv_item);
                //上架商品数量
                TextView tv_number = menuView.findViewById(R.id.tv_number);
                // Only the cell labelled 上架 shows the on-shelf count, and only once
                // loadOrderCounts has stored a non-empty value.
                if (names.get(count).equals("上架") && !TextUtils.isEmpty(upSelfNumber)) {
                    tv_number.setVisibility(View.VISIBLE);
                    tv_number.setText(upSelfNumber);
                } else {
                    tv_number.setVisibility(View.GONE);
                }
                title.setText(names.get(count));
                groupLayout.addView(menuView, lastParams);
                menuView.setOnClickListener(listener);
                count++;
                // A 1 px vertical line follows every cell except the fourth of a row.
                if (j != 3) {
                    textView = new TextView(getActivity());
                    textView.setBackgroundColor(getResources().getColor(R.color.color_ebebeb));
                    LinearLayout.LayoutParams verticalLineParams = new LinearLayout.LayoutParams(
                            1,
                            cellWidth);
                    groupLayout.addView(textView, verticalLineParams);
                }
                // Ends a partial last row once all items are placed. Tracing 6 items: the second
                // row places cells at count 4 and 5, adds a line after each, and breaks when count
                // reaches 6.
                if (count > numbers - 1) {
                    break;
                }
            }
            layout.addView(groupLayout);
        }
    }


    /**
     * Registers openDeliverCenter as the listener and asks for the given permissions with the
     * shown rationale text.
     */
    private void requestLocationPermission(String... permissions) {
        RXPermissionUtil permissionUtil = new RXPermissionUtil();
        permissionUtil.setOnPermissionListener(this::openDeliverCenter);
        permissionUtil.requestRxPermissions(getActivity(), "请为应用打开定位权限", permissions);
    }

    /**
     * 加载上架商品数量
     */
    private void loadOrderCounts() {
        // Without a network it only closes the refresh indicator and shows a toast, skipping
        // initData and the grid rebuild.
        if (NetworkUtil.getCurrentNetworkInfo(getActivity()) == 0) {
            refreshLayout.finishRefresh(true);
            ToastUtils.show(R.string.no_net);
            return;
        }
        String urls = URLS.POST_DATACOUNT;
        JXHttpParams jxHttpParams = new JXHttpParams();
        DialogUtil.show(getLoadingDialog());
        // Fetches POST_DATACOUNT first; the grids are built only after this response, so the
        // on-shelf number is in place when buildMenuGrid runs.
        HttpTool.get_nrm(urls, jxHttpParams, true, s -> {
            if (!isAdded() || rootView == null) {
                return;
            }
            DialogUtil.dismiss(getLoadingDialog());
            refreshLayout.finishRefresh(true);
            try {
                JSONObject jsonObject = new JSONObject(s);
                // upSelfNumber changes only when code is 1; otherwise the previous value stays.
                if (jsonObject.optInt("code") == 1) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    //上架商品数量
                    upSelfNumber = data.optString("upShelfCount");
                }
                // Non-managers get the store grid built here with an empty object as params;
                // managers go on to initData, whose response builds both grids.
                if (!userInfoProvider.getUserInfo().isManager()) {
                    buildMenuGrid(new JSONObject(), menuLayoutTwo, iconIdsMen, namesMen);
                } else {
                    initData();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, (volleyError) -> {
            // On error the loader closes and the refresh ends without a toast; the grids are not
            // rebuilt.
            if (!isAdded() || rootView == null) {
                return;
            }
            DialogUtil.dismiss(getLoadingDialog());
            refreshLayout.finishRefresh(true);
        }, getSimpleName());
    }
}
