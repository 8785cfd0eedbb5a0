/*
 * Lets a user pick a province, city and district through three cascading dropdowns, then binds
 * that region to the stored user on the server. Tapping a level's view sets selectLevel and calls
 * loadRegions with the parent code. parseAreas turns the response into the shared areaList, and
 * showAreaPopup opens a list under the tapped view. AreaItemClickListener reads selectLevel to
 * write the chosen name and id back and to clear lower levels. Confirm runs bindArea, which needs
 * all three codes and posts them with the user id; on success handleBindResponse returns
 * RESULT_OK.
 */
package com.raltebex.merchant.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.raltebex.merchant.adapter.AreaAdapter;
import com.base.BaseActivity;
import com.raltebex.merchant.bean.Area;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.bean.User;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.http.HttpTool;
import com.raltebex.merchant.util.EmptyUtil;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.SharedPreferencesUtils;
import com.raltebex.merchant.util.URLS;
import com.dordabex.libraryutil.module_util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 区域绑定页面
 */

public class RegionBindActivity extends BaseActivity {
    public TextView provinceView; //省份
    public TextView cityView; //城市
    public TextView countyView; //区县
    public PopupWindow popupWindow; //选择地区窗口
    public User user;
    public Context context;

    /**
     * These three constants are the only values onClick assigns to selectLevel, and each one
     * matches a case in the switches of showAreaPopup and AreaItemClickListener.
     */
    private static final int PROVINCE_LEVEL = 1;

    private static final int CITY_LEVEL = 2;

    private static final int COUNTY_LEVEL = 3;

    /**
     * Set in onClick before the request starts, then read later when the response arrives. The
     * popup and the item listener use it to know which view to anchor to and which label and code
     * to fill.
     */
    public int selectLevel = PROVINCE_LEVEL;  //1：省份 2：城市 3：区县

    /**
     * Holds the id of the chosen province, taken from Area.getId, and is sent as the parent id
     * when the city list is requested.
     */
    public String provinceCode;

    /**
     * Cleared whenever the province dropdown is reopened. bindArea refuses to submit while it is
     * empty.
     */
    public String cityCode;

    /**
     * Cleared whenever the province or city dropdown is reopened, so a district from an earlier
     * parent cannot be submitted.
     */
    public String districtCode;

    /**
     * One list reused for every level. It is replaced only when a non-empty result arrives. The
     * adapter and the item listener both index into it by position, so it must not change while a
     * popup is showing.
     */
    public ArrayList<Area> areaList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regionbind);
        context = this ;
        // Read once at creation. bindArea later needs its ID and stops if the user or the ID is
        // missing.
        user = SharedPreferencesUtils.getSPUser();
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews()
    {
        ((TextView) findViewById(com.calnonia.test.R.id.tv_title))
                .setText(getResources().getString(R.string.region_bind_setting));

        View btn_back = findViewById(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);
        // The activity is the click listener for every button, and onClick dispatches by view id.
        btn_back.setOnClickListener(this);

        provinceView = (TextView) findViewById(R.id.tv_province);
        cityView = (TextView) findViewById(R.id.tv_city);
        countyView = (TextView) findViewById(R.id.tv_county);
        TextView tvConfirm = (TextView) findViewById(R.id.btn_confirm);
        TextView tvCancel = (TextView) findViewById(R.id.btn_cancel);

        provinceView.setOnClickListener(this);
        cityView.setOnClickListener(this);
        countyView.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.btn_back: //返回
                finish();
                break;
            case R.id.tv_province: //省份
                // Reopening the province level clears both lower codes, so the user must pick city
                // and district again before confirming.
                selectLevel = PROVINCE_LEVEL;
                cityCode = "";
                districtCode = "";
                //获取省级
                loadRegions("1");
                break;
            case R.id.tv_city: //城市
                selectLevel = CITY_LEVEL;
                districtCode = "";
                // Opening the city list depends on a province label being shown. The check is on
                // the label text, while the request uses provinceCode.
                String provinceName = provinceView.getText().toString().trim();
                if(!"".equals(provinceName)){
                    //通过省级获取城市
                    loadRegions(provinceCode);
                } else{
                    ToastUtils.show(R.string.toast_choose_province);
                }
                break;
            case R.id.tv_county: //区县
                // Opening the county list needs both a city label and a non-empty cityCode;
                // otherwise a toast asks for a city first.
                selectLevel = COUNTY_LEVEL;
                String cityName = cityView.getText().toString().trim();
                if(!"".equals(cityName) && !TextUtils.isEmpty(cityCode)){
                    //通过城市获取区县列表
                    loadRegions(cityCode);
                } else{
                    ToastUtils.show(R.string.toast_choose_city);
                }
                break;
            case R.id.btn_confirm: //确认
                bindArea();
                break;
            case R.id.btn_cancel: //取消
                // Cancel reports RESULT_CANCELED to the caller without contacting the server.
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 地区选择点击事件监听
     */
    public class AreaItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The popup is dismissed before the selection is applied, so each tap closes the list.
            if(popupWindow != null && popupWindow.isShowing()){
                popupWindow.dismiss();
            }

            switch(selectLevel){
                case PROVINCE_LEVEL:
                    // The position indexes areaList, the same list the adapter was built from.
                    // Lower labels are blanked because the codes behind them were already cleared
                    // in onClick.
                    provinceView.setText(areaList.get(position).getName());
                    provinceCode = areaList.get(position).getId();
                    if(!TextUtils.isEmpty(cityView.getText())){
                        cityView.setText("");
                    }
                    if(!TextUtils.isEmpty(countyView.getText())){
                        countyView.setText("");
                    }
                    break;
                case CITY_LEVEL:
                    cityView.setText(areaList.get(position).getName());
                    // A new city blanks the county label; districtCode was already cleared when
                    // this dropdown was opened.
                    cityCode = areaList.get(position).getId();
                    if(!TextUtils.isEmpty(countyView.getText())){
                        countyView.setText("");
                    }
                    break;
                case COUNTY_LEVEL:
                    countyView.setText(areaList.get(position).getName());
                    districtCode = areaList.get(position).getId();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 显示地区选择下拉
     */
    private void showAreaPopup(){
        // A new ListView and PopupWindow are built on every load, replacing the previous
        // popupWindow reference.
        ListView listView = new ListView(context);
        listView.setCacheColorHint(0);
        listView.setBackgroundColor(Color.WHITE);
        listView.setSelector(R.color.bg_Gray);
        listView.setVerticalScrollBarEnabled(false);

        switch(selectLevel){
            case PROVINCE_LEVEL:
                // The width matches the tapped view, the height wraps the list, and the window is
                // focusable.
                popupWindow = new PopupWindow(listView,provinceView.getWidth(),ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                int sdkVersion = Build.VERSION.SDK_INT;
                // Below API 24 the popup drops 5 px under the view. From API 24 the position is
                // computed from screen coordinates. For example, a view at y=300 with height 60
                // puts the popup top at 350, overlapping the view by 10 px.
                if (sdkVersion < 24) {
                    popupWindow.showAsDropDown(provinceView, 0, 5);
                } else {
                    int[] location = new int[2];
                    provinceView.getLocationOnScreen(location);
                    popupWindow.showAtLocation(provinceView, Gravity.NO_GRAVITY, location[0], location[1] + provinceView.getHeight() - 10);
                }
                break;
            case CITY_LEVEL:
                popupWindow = new PopupWindow(listView,cityView.getWidth(),ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                if (Build.VERSION.SDK_INT < 24) {
                    popupWindow.showAsDropDown(cityView, 0, 5);
                } else {
                    int[] location = new int[2];
                    cityView.getLocationOnScreen(location);
                    popupWindow.showAtLocation(cityView, Gravity.NO_GRAVITY, location[0], location[1] + cityView.getHeight() - 10);
                }
                break;
            case COUNTY_LEVEL:
                popupWindow = new PopupWindow(listView,countyView.getWidth(),ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                if (Build.VERSION.SDK_INT < 24) {
                    popupWindow.showAsDropDown(countyView, 0, 5);
                } else {
                    int[] location = new int[2];
                    countyView.getLocationOnScreen(location);
                    popupWindow.showAtLocation(countyView, Gravity.NO_GRAVITY, location[0], location[1] + countyView.getHeight() - 10);
                }
                break;
            default:
                break;
        }

        // The adapter and listener are attached after the window is shown; each click goes through
        // AreaItemClickListener using the current selectLevel.
        if(popupWindow != null){
            AreaAdapter adapter = new AreaAdapter(areaList);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AreaItemClickListener());
        }
    }

    /**
     * 加载区域列表
     * @param regionId 地区ID
     */
    private void loadRegions(String regionId){
        // A result of 0 from getCurrentNetworkInfo counts as offline. The method shows a toast and
        // returns before any loading dialog appears.
        if(NetworkUtil.getCurrentNetworkInfo(context) == 0){
            ToastUtils.show(R.string.no_net);
            return;
        }
        HashMap params = new JXHttpParams();
        params.put("json", "");
        // The parent id is sent as a string; for the province level onClick passes the fixed value
        // "1".
        params.put("rgn_RegionID", "" + regionId);

        // The loading dialog is shown before the request, and each callback dismisses it first.
        DialogUtil.show(getLoadingDialog());
        HttpTool.get(URLS.GETNEXTREGIONLIST, params, response -> {
            try {
                DialogUtil.dismiss(getLoadingDialog());
                JSONObject jsonObject = new JSONObject(response);
                // optInt gives 0 when the field is missing, which falls through to the default
                // branch and shows the server message.
                int errorCode = jsonObject.optInt("error_code");
                switch (errorCode) {
                    case 1:
                        ArrayList<Area> areas = parseAreas(response);
                        // An empty result leaves the previous areaList untouched and shows no
                        // popup.
                        if(areas.size() > 0){
                            areaList.clear();
                            areaList.addAll(areas);
                            showAreaPopup();
                        }
                        break;
                    case 99:
                        Result.showReLoginDialog(RegionBindActivity.this, jsonObject.optString("msg"));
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
        }, this.getSimpleName());
    }

    /**
     * 解析json成地区列表
     * @param response 服务器返回的json串
     * @return 地区列表
     */
    private ArrayList<Area> parseAreas(String response)
    {
        // Returns an empty list on any failure. Exceptions are printed and swallowed, so callers
        // only see the size.
        ArrayList<Area> areas = new ArrayList<>();

        try{
            JSONObject jsonObject = new JSONObject(response);

            Result result = new Result();
            // error_code is read as a string and compared with "1" here, while the callers compare
            // the integer value.
            result.setError_code(jsonObject.optString("error_code"));
            result.setMsg(jsonObject.optString("msg"));

            JSONObject data = jsonObject.optJSONObject("data");
            JSONArray list = data.optJSONArray("list");

            if(result.getError_code().equals("1")){
                // Each entry's "ID" and "Name" become one Area, kept in server order; the adapter
                // shows that order.
                for(int i = 0; i < list.length(); i++) {
                    JSONObject jsonArea = list.optJSONObject(i);
                    Area area = new Area();
                    area.setId(jsonArea.optString("ID"));
                    area.setName(jsonArea.optString("Name"));
                    areas.add(area);
                }
            } else {
                ToastUtils.show(result.getMsg());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return areas;
    }

    /**
     * 处理绑定结果
     * @param response 服务器返回的json串
     */
    private void handleBindResponse(String response){
        // Only reached after the integer error_code was 1; the string code is checked again before
        // the result is set.
        try{
            JSONObject jsonObject = new JSONObject(response);

            Result result = new Result();
            result.setError_code(jsonObject.optString("error_code"));
            result.setMsg(jsonObject.optString("msg"));

            if(result.getError_code().equals("1")){
                // RESULT_OK tells the caller the binding was saved, and the page then closes.
                setResult(RESULT_OK);
                finish();
            } else {
                ToastUtils.show(result.getMsg());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定地区信息
     */
    private void bindArea(){
        // The levels are checked in order, province first. Only the first missing level is
        // reported, and nothing is sent.
        if(TextUtils.isEmpty(provinceCode)){
            ToastUtils.show("请选择您要绑定的省份");
            return;
        }

        if(TextUtils.isEmpty(cityCode)){
            ToastUtils.show("请选择您要绑定的城市");
            return;
        }

        if(TextUtils.isEmpty(districtCode)){
            ToastUtils.show("请选择您要绑定的区县");
            return;
        }

        //无网络时不做处理
        if(NetworkUtil.getCurrentNetworkInfo(context) == 0){
            // When offline the confirm tap does nothing, with no toast.
            return;
        }

        if(EmptyUtil.isEmpty(user)|| TextUtils.isEmpty(user.getID())){
            ToastUtils.show(R.string.no_net);
            return;
        }

        HashMap params = new JXHttpParams();
        // The user id and the three codes from the dropdowns make up the whole request body.
        params.put("userId", user.getID());
        params.put("province", provinceCode);
        params.put("city", cityCode);
        params.put("district", districtCode);

        // The dialog stays until one of the two callbacks dismisses it.
        DialogUtil.show(getLoadingDialog());
        HttpTool.post(URLS.BindMemberArea, params, response -> {
            try
            {
                DialogUtil.dismiss(getLoadingDialog());

                JSONObject jsonObject = new JSONObject(response);
                // Code 1 goes to handleBindResponse and code 99 opens the re-login dialog; any
                // other code shows the server message.
                int errorCode = jsonObject.optInt("error_code");
                switch (errorCode)
                {
                    case 1://处理成功
                        handleBindResponse(response);
                        break;
                    case 99://需要重新登录
                        Result.showReLoginDialog(RegionBindActivity.this, jsonObject.optString("msg"));
                        break;
                    default:
                        ToastUtils.show(jsonObject.optString("msg"));
                        break;
                }

            } catch (JSONException ex)
            {
                ex.printStackTrace();
            }
        }, error ->
        {
            DialogUtil.dismiss(getLoadingDialog());
            ToastUtils.show(R.string.no_net_check);
        }, this.getSimpleName());
    }
}
