/*
 * Delivery dashboard showing the user's name and department, four order totals fetched from the
 * server, four status tiles into the order module and a four-column grid of menu tiles built from
 * resources. initView fills the labels, the listeners and the parallel menuIcons/menuNames lists,
 * then builds the grid. initData requests the totals and runs again on pull-to-refresh, on any
 * activity result and on a "REFRESH_ALL_ORDER" EventBus event. Each resume restarts a location
 * service and its 30-second repeating alarm when a named service isn't running.
 */
package com.module.nrmdelivery.center;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.base.BaseActivity;
import com.hjq.toast.ToastUtils;
import com.calnonia.provider.IUserInfoProvider;
import com.calnonia.provider.comm.ArouterManager;
import com.module.nrmdelivery.R;
import com.module.nrmdelivery.R2;
import com.module.nrmdelivery.center.dialog.ExitDialog;
import com.module.nrmdelivery.center.http.Constance;
import com.module.nrmdelivery.center.http.HttpTool;
import com.module.nrmdelivery.center.manager.JPushManager;
import com.module.nrmdelivery.service.ServiceLocation;
import com.dordabex.libraryutil.module_util.CameraPermiss;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.dordabex.libraryutil.module_util.NetworkUtil;
import com.dordabex.libraryutil.module_util.ScreenUtil;
import com.dordabex.libraryutil.module_util.ServiceUtil;
import com.dordabex.libraryutil.module_util.ToolsComment;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import callback.LoginOutCallback;

/*配送页面*/
@Route(path = "/module/deliverCenter")
public class DeliverCenter extends BaseActivity {

    /**
     * Parallel to menuNames: index i holds the icon of tile i, so both lists must always change
     * together.
     */
    public List<Integer> menuIcons = new ArrayList<>();
    public List<String> menuNames = new ArrayList<>();
    @BindView(R2.id.delivery_center_canceledtotal)
    public TextView delivery_center_canceledtotal;
    @BindView(R2.id.delivery_center_deliveredtotal)
    public TextView delivery_center_deliveredtotal;
    @BindView(R2.id.delivery_center_deliveryonthewaytotal)
    public TextView delivery_center_deliveryonthewaytotal;
    @BindView(R2.id.delivery_center_appointmenttotal)
    public TextView delivery_center_appointmenttotal;
    @BindView(R2.id.delivery_entxit)
    public TextView back;
    @BindView(R2.id.moudle_dis_center_name)
    public TextView moudle_dis_center_name;
    @BindView(R2.id.moudle_dis_center_dress)
    public TextView moudle_dis_center_dress;

    //订单模块的入口
    @BindView(R2.id.module_ll_orderAll)
    public LinearLayout module_ll_orderAll;

    @BindView(R2.id.module_delever_menu)
    public LinearLayout module_delever_menu;
    @BindView(R2.id.module_iv_back)
    public ImageView module_iv_back;
    @BindView(R2.id.module_refresh_center)       // 刷新界面
            public com.scwang.smartrefresh.layout.SmartRefreshLayout module_refresh_center;
    @BindView(R2.id.module_ll_noSkip)
    public LinearLayout module_ll_noSkip;
    @BindView(R2.id.module_ll_skipfinish)
    public LinearLayout module_ll_skipfinish;
    @BindView(R2.id.module_ll_order)
    public LinearLayout module_ll_order;
    @BindView(R2.id.module_ll_cancel)
    public LinearLayout module_ll_cancel;
    /**
     * Read in initView and initData for the user's name, department and role flags.
     */
    @Autowired(name = "/provider2/userInfo")
    public IUserInfoProvider userInfoProvider;
    @Autowired(name = "action")
    public int action;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_deliver_center);
        JPushManager.register(this, userInfoProvider);
        // Undone in onDestroy; while registered, onEventBus receives JSONObject events.
        EventBus.getDefault().register(this);
        // The layout must be set before ButterKnife.bind, which looks the views up in the window;
        // initView and initData come last because they use those bound views.
        ButterKnife.bind(this);
        initTitleBar(false, false, "");
        module_ll_orderAll.setOnClickListener(view -> {
            ArouterManager.navigation("/module/orderModule");

        });
        initView();
        initData();

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus stops delivering to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume; when the service named here is not reported running, startAlarm
        // starts the location service and schedules its alarm again.
        if (!ServiceUtil.isServiceRunning(DeliverCenter.this, "com.raltebex.merchant:remove")) {
            startAlarm();
        }

    }

    public void startAlarm() {
        // The same intent starts the service now and also builds the alarm's PendingIntent.
        Intent intent = new Intent(this, ServiceLocation.class);
        intent.setAction("alarm");
        // From Android 8.0 (API 26) a service started this way must run in the foreground, so
        // startForegroundService and getForegroundService are used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent on every call, so
        // AlarmManager replaces the earlier alarm instead of adding another.
        PendingIntent pendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? PendingIntent.getForegroundService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)
                : PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // RTC_WAKEUP starting now with a 30000 ms interval: the system may batch or shift each
        // firing, but aims at about every 30 seconds and wakes the device if needed.
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // 设置循环提醒
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 30000, pendingIntent);
    }

    @Subscriber
    public void onEventBus(JSONObject object) {
        // optString gives "" for a missing key, so events without "do" fall through the switch;
        // only "REFRESH_ALL_ORDER" reloads the totals.
        String doValue = object.optString("do");
        switch (doValue) {
            case "REFRESH_ALL_ORDER":
                initData();
                break;
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Fetches the four order totals for the current user. With no network it only ends the refresh
     * as failed and shows a toast. Otherwise it sends two role flags as "1" or "0" and shows the
     * loading dialog. Both response paths dismiss the dialog and end the pull-to-refresh.
     */
    private void initData() {

        // A zero result from getCurrentNetworkInfo is treated as no connection.
        if (NetworkUtil.getCurrentNetworkInfo(this) != 0) {
            String url = Constance.GET_DELIVERY_CURRENTORDERSTATISTICS;
            JXHttpParams jxHttpParams = new JXHttpParams();
            // For example, isAllot true and isdistributor false send isroleofdistr=1 and
            // isdistributor=0.
            if (userInfoProvider.getUserInfo().isAllot) {
                jxHttpParams.put("isroleofdistr", "1");
            } else {
                jxHttpParams.put("isroleofdistr", "0");
            }
            if (userInfoProvider.getUserInfo().isdistributor) {
                jxHttpParams.put("isdistributor", "1");
            } else {
                jxHttpParams.put("isdistributor", "0");
            }
            DialogUtil.show(getLoadingDialog());
            HttpTool.get_nrm(url, jxHttpParams, true, response -> {
                DialogUtil.dismiss(getLoadingDialog());
                // The refresh is marked successful whenever a response arrives, even when code
                // isn't 1 or the body fails to parse.
                module_refresh_center.finishRefresh(true);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only code 1 updates the counters; any other code shows the server's msg
                    // text.
                    if (jsonObject.optInt("code") == 1) {//查询成功
                        JSONObject data = jsonObject.optJSONObject("data");
                        // Missing counts show as 0. Appending "" makes setText take a
                        // CharSequence, since setText(int) would treat the number as a string
                        // resource id.
                        delivery_center_deliveryonthewaytotal.setText(data.optInt("deliveryonthewaytotal", 0) + "");
                        delivery_center_deliveredtotal.setText(data.optInt("deliveredtotal", 0) + "");
                        delivery_center_appointmenttotal.setText(data.optInt("appointmenttotal", 0) + "");
                        delivery_center_canceledtotal.setText(data.optInt("canceledtotal", 0) + "");
                    } else {
                        ToastUtils.show(jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    // A body that isn't valid JSON is only logged, and the counters keep their old
                    // values.
                    e.printStackTrace();
                }


            }, error -> {
                // On a request error the dialog closes and the refresh ends as failed, with no
                // message shown.
                DialogUtil.dismiss(getLoadingDialog());
                module_refresh_center.finishRefresh(false);

            }, this.getSimpleName());
        } else {
            module_refresh_center.finishRefresh(false);
            ToastUtils.show(R.string.no_net);
        }
    }


    /**
     * Fills the name and department labels and wires the back arrow, the four status tiles and the
     * exit button. It then rebuilds the menu lists from resources, sets up pull-to-refresh and
     * finally lays out the grid.
     */
    private void initView() {
        moudle_dis_center_name.setText(userInfoProvider.getUserInfo().username);
        moudle_dis_center_dress.setText(userInfoProvider.getUserInfo().e3pDepartmentName);
        module_iv_back.setOnClickListener(v -> {
            finish();
        });
        // This tile and the next three open the same order route and differ only in the STATUS
        // value: 3, 4, 5 and 6.
        module_ll_noSkip.setOnClickListener(v -> {
            ArouterManager.navigationWithIntForResult(DeliverCenter.this, "/module/orderModule", "STATUS", 3, 1);
        });
        module_ll_skipfinish.setOnClickListener(v -> {
            ArouterManager.navigationWithIntForResult(DeliverCenter.this, "/module/orderModule", "STATUS", 4, 1);
        });
        module_ll_order.setOnClickListener(v -> {
            ArouterManager.navigationWithIntForResult(DeliverCenter.this, "/module/orderModule", "STATUS", 5, 1);
        });
        module_ll_cancel.setOnClickListener(v -> {
            ArouterManager.navigationWithIntForResult(DeliverCenter.this, "/module/orderModule", "STATUS", 6, 1);
        });
        back.setOnClickListener(v -> {
            // The dialog opens only when ToolsComment.isValidClick(1000) returns true.
            if (ToolsComment.isValidClick(1000)) {
                ExitDialog dialog = new ExitDialog(this, R.style.MyDialog);
                dialog.setTitle("");
                dialog.setMessage("确定要退出吗？");
                dialog.setNoOnclickListener("取消", () -> {
                    dialog.dismiss();
                });
                dialog.setYesOnclickListener("确定", () -> {
                    // Logout runs only on confirm; LoginOutCallback receives the activity and the
                    // dialog.
                    userInfoProvider.loginOut(new LoginOutCallback(this, dialog));

                });
                dialog.show();
            }
        });
        // Clearing first means a repeat call rebuilds the lists instead of appending duplicates.
        if (!menuIcons.isEmpty()) {
            menuIcons.clear();
        }
        if (!menuNames.isEmpty()) {
            menuNames.clear();
        }
        // 准备点击事件的数据
        TypedArray imgs = getResources().obtainTypedArray(R.array.module_center_icons);
        String[] names = getResources().getStringArray(R.array.module_center_names);
        //遍历
        for (int i = 0; i < names.length; i++) {
            // Name i takes the icon at index i of module_center_icons, or 0 if that entry holds no
            // resource.
            menuIcons.add(imgs.getResourceId(i, 0));
            menuNames.add(names[i]);
        }
        // A TypedArray must be recycled after use so the framework can reuse it.
        imgs.recycle();
        setupRefresh();
        // isAllot 为真时加入分配菜单项，否则移除
        if (userInfoProvider.getUserInfo().isAllot) {
            // Adds the distribution tile at the end only once; with isAllot false it is removed
            // from both lists so their indexes stay aligned.
            if (!menuNames.contains(getResources().getString(R.string.module_deliver_distribution))) {
                menuNames.add(getResources().getString(R.string.module_deliver_distribution));
                menuIcons.add(R.drawable.module_distribution_icon);
            }
        } else {
            if (menuNames.contains(getResources().getString(R.string.module_deliver_distribution))) {
                // indexOf gives an int position, so remove(int) drops by index; menuNames.remove
                // takes a String, so it drops by value.
                menuIcons.remove(menuIcons.indexOf(R.drawable.module_distribution_icon));
                menuNames.remove(getResources().getString(R.string.module_deliver_distribution));
            }
        }

        setupMenuGrid();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity, whatever its request or result code, reloads the totals.
        initData();
    }

    /**
     * Rebuilds the grid from scratch. Each row is a horizontal LinearLayout of square items a
     * quarter of the screen wide. Rows are separated by 1 px horizontal lines and items by 1 px
     * vertical lines.
     */
    private void setupMenuGrid() {
        module_delever_menu.removeAllViews();
        MenuItemClickListener listener = new MenuItemClickListener();
        int disWidth = ScreenUtil.getSceneWidth();// 屏幕宽度，每行四格
        int width = disWidth / 4;
        int count = menuIcons.size();
        // Rows are count/4 rounded up: 7 tiles give 1 + 1 = 2 rows, 8 give exactly 2, and 0 give
        // none.
        int row = (count / 4) + (count % 4 == 0 ? 0 : 1);
        LinearLayout.LayoutParams rowParms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width);
        LinearLayout.LayoutParams itemParms = new LinearLayout.LayoutParams(width, width);
        int currentIndex = 0;
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < row; i++) {
            if (i != 0) {//第一个前面没有分割线
                TextView line = new TextView(this);
                line.setBackgroundColor(getResources().getColor(R.color.color_ebebeb));
                module_delever_menu.addView(line, new LinearLayout.LayoutParams(disWidth, 1));
            }
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutParams(rowParms);
            // currentIndex carries across rows, so row r starts at item 4r.
            for (int column = 0; column < 4; column++) {

                View item = inflater.inflate(R.layout.item_nine_gridview, null);
                ((ImageView) item.findViewById(R.id.iv_item)).setImageResource(menuIcons.get(currentIndex));
                ((TextView) item.findViewById(R.id.tv_item)).setText(menuNames.get(currentIndex));
                linearLayout.addView(item, itemParms);
                item.setOnClickListener(listener);
                currentIndex++;
                // A divider follows every item except those in the fourth column, including the
                // last item of a partial row.
                if (column != 3) {
                    TextView line1 = new TextView(this);
                    line1.setBackgroundColor(getResources().getColor(R.color.color_ebebeb));
                    linearLayout.addView(line1, new LinearLayout.LayoutParams(1, width));
                }
                // Ends the last row once all items are placed: with 6 tiles, the second row stops
                // after items 4 and 5.
                if (currentIndex > count - 1) {
                    break;
                }
            }
            module_delever_menu.addView(linearLayout);

        }
    }

    /**
     * Pull-to-refresh only reloads the totals; the grid and labels stay as built.
     */
    private void setupRefresh() {
        module_refresh_center.setRefreshHeader(new ClassicsHeader(this));
        module_refresh_center.setOnRefreshListener(refreshLayout -> {
            initData();
        });

    }

    /**
     * Click handler shared by all grid tiles. It maps the tile's displayed text to a route, so the
     * strings in the menu resources must match these literals exactly.
     */
    public class MenuItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The tile is disabled for 1000 ms to absorb double taps.
            v.setEnabled(false);
            v.postDelayed(() -> {
                v.setEnabled(true);
            }, 1000);
            String title = ((TextView) v.findViewById(R.id.tv_item)).getText().toString();
            int type;
            switch (title) {
                case "取货":   //取货页面
                    type = 0;
                    break;
                case "签收":   //签收页面
                    type = 1;
                    break;
                case "扫码打电话":
                    type = 2;
                    break;
                case "扫码导航":
                    type = 3;
                    break;
                case "分配骑手":
                    type = 4;
                    break;
                case "单量统计":
                    type = 5;
                    break;
                case "操作说明":
                    type = 6;
                    break;
                default:
                    // Titles not listed here get -1, which leaves uri empty.
                    type = -1;
                    break;
            }
            String uri = "";
            switch (type) {
                case 0:
                    // Pickup needs a usable camera; otherwise it shows a toast and returns without
                    // navigating.
                    if (!CameraPermiss.isCameraUseable()) {
                        ToastUtils.show(R.string.text_open_camera_permission);
                        return;
                    }
                    uri = "/module/PICKModule";
                    break;
                case 1:
                    uri = "/module/SIGNKModule";
                    break;
                case 2:
                    uri = "/module/CALLModule";
                    break;
                case 3:
                    uri = "/module/GPSModule";
                    break;
                case 4:
                    uri = "/module/DistributionModule";
                    break;
                case 5:
                    uri = "/module/StatisticModule";
                    break;
                case 6:
                    uri = "/module/OperationModule";
                    break;
                default:
                    break;
            }
            ArouterManager.navigationWithIntForResult(DeliverCenter.this, uri, "action", 1, 1);
        }
    }
}
