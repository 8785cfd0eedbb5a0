/*
 * Shows the signed-in user's account profile and lets the user edit it: avatar, name, mobile,
 * email, region and detailed address. On create it registers on the event bus, binds views and
 * reads the stored user, then requests user info and parses the response into the fields that fill
 * the views. Tapping the region text starts a three-step pick (province, then city, then district)
 * in one reused popup, with regionLevel tracking the step. A gallery pick is cropped and uploaded
 * as the new avatar. On back, the edited values are compared with the loaded ones and the user is
 * asked before unsaved changes are discarded.
 */
package com.raltebex.merchant.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.base.dialog.BaseCommonDialog;
import com.base.utils.JsonHelp;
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
import com.raltebex.merchant.util.ImageUtils;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.SharedPreferencesUtils;
import com.raltebex.merchant.util.URLS;
import com.dordabex.libraryutil.module_util.ImageUtil;
import com.dordabex.libraryutil.module_util.NetworkUtil;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 账户管理 界面
 */
public class AccountSettingsActivity extends BaseActivity {

    // 区域级别，默认为省级
    private int regionLevel = 1;
    /**
     * Profile values from the last user-info response; optString stores "" for a missing key.
     */
    private String userId;
    /**
     * Together with address, the email loaded from the server is the baseline confirmExit compares
     * the trimmed inputs against.
     */
    private String email;
    private String mobile;
    private String userName;
    /**
     * Output file for the crop step; a new one is made for each gallery or camera result, and
     * request code 2 uploads it.
     */
    private File tempImageFile;
    /**
     * Source image for request code 1, handed to the crop step when non-empty.
     */
    private Uri imageUri;
    /**
     * Region ids and names come first from regionInfoList and are then overwritten by picks in the
     * region popup.
     */
    private String provinceId;
    private String provinceName;
    private String cityId;
    private String cityName;
    private String districtId;
    private String districtName;
    private String address;

    /**
     * Trimmed editor text captured in confirmExit.
     */
    private String emailInput;
    private String addressInput;
    /**
     * Current avatar path; it starts as the stored user's value and changes after each successful
     * upload, so confirmExit sees a difference from currentUser's head as an edit.
     */
    private String userHead;
    /**
     * District id as loaded from the server, the baseline for spotting a region change; it is set
     * only when regionInfoList is non-empty.
     */
    private String originalDistrictId;
    private Dialog progressDialog;
    private TextView userNameView;
    private TextView mobileView;
    private TextView regionView;
    private EditText emailEdit;
    private EditText addressEdit;

    /**
     * Created lazily on the first non-empty list and reused for province, city and district lists
     * alike; provinceList is its ListView at every level.
     */
    private PopupWindow regionPopup;
    private ListView provinceList;
    /**
     * Created once, then refilled through setData on later lists.
     */
    private AreaAdapter areaAdapter;
    /**
     * Stored user snapshot taken in initData; confirmExit reads its avatar path.
     */
    private User currentUser;
    private Context context;

    /**
     * Does nothing when no user is stored; otherwise shows the stored avatar (server image root
     * plus relative path) before fetching fresh info from the server.
     */
    private void initData() {
        currentUser = SharedPreferencesUtils.getSPUser();
        if (currentUser != null) {
            userHead = currentUser.getUser_head();
            if (!TextUtils.isEmpty(currentUser.getUser_head())) {
                ImageView avatar = (ImageView) findViewById(R.id.iv_user_head);
                ImageUtil.showImg(this, avatar, URLS.IMG_SERVER + currentUser.getUser_head(),
                        R.drawable.myfragment_my_picture, R.drawable.myfragment_my_picture);
            }
            loadUserInfo();
        }
    }

    /**
     * Results other than RESULT_OK are ignored. Codes 0 (gallery) and 1 (camera) both prepare a
     * temp file and start cropping into it. Code 2 handles the crop result by uploading the file
     * prepared in that earlier step.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    //相册
                    if (!EmptyUtil.isEmpty(data.getData())) {
                        tempImageFile = ImageUtils.getUploadTempFile();
                        ImageUtils.startActionCrop(this, data.getData(), tempImageFile);
                    }
                    break;
                case 1:
                    //拍照
                    if (!EmptyUtil.isEmpty(imageUri)) {
                        tempImageFile = ImageUtils.getUploadTempFile();
                        ImageUtils.startActionCrop(this, imageUri, tempImageFile);
                    }
                    break;
                case 2:
                    //照片裁切
                    if (tempImageFile != null) {
                        uploadAvatar(tempImageFile);
                    }
                    break;
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {
        // The avatar click opens a content picker with request code 0, which onActivityResult's
        // case 0 handles. The mobile view is also registered as a click target, but it falls
        // through to default.
        switch (v.getId()) {
            case R.id.account_settings_back:
                confirmExit();
                break;
            case R.id.iv_user_head:
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 0);
                break;
            case R.id.tv_region:
                // Resetting to level 1 makes every new pick start from the province list under
                // root id "1", even if an earlier pick stopped part way.
                regionLevel = 1;
                requestChildRegions("1");
                break;
            default:
                break;
        }
    }

    /**
     * context is set before initViews and initData because the network checks use it, and views
     * are bound first because initData and refreshViews write to them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accountsettings);
        context = this;
        // Paired with the unregister in onDestroy; while registered, onEventBus receives posted
        // JSONObject events.
        EventBus.getDefault().register(this);
        initViews();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only the refresh action is handled; it reruns initData, which re-reads the stored user and
     * reloads from the server. Other "do" values are ignored.
     */
    @Subscriber
    public void onEventBus(JSONObject event) {
        switch (event.optString("do")) {
            case "com.raltebex.merchant.ACTION_REFRESH_ACCOUNTSETTING":
                initData();
                break;
        }
    }

    /**
     * 获取用户信息
     */
    private void loadUserInfo() {
        // A result of 0 means no network; the user gets a toast and no dialog or request is made.
        if (NetworkUtil.getCurrentNetworkInfo(context) == 0) {
            ToastUtils.show(R.string.no_net);
            return;
        }

        JXHttpParams params = new JXHttpParams();

        DialogUtil.show(getLoadingDialog());
        // The loading dialog is dismissed before the body is parsed. error_code 1 refreshes the
        // views, 99 shows the re-login dialog, and any other code toasts msg. A non-JSON body is
        // only printed.
        HttpTool.post(URLS.GETUSERINFO, params, (response) -> {
            try {
                DialogUtil.dismiss(getLoadingDialog());
                JSONObject json = new JSONObject(response);
                switch (json.optInt("error_code")) {
                    case 1:
                        refreshViews(response);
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
        }, (error) -> {
            DialogUtil.dismiss(getLoadingDialog());
            ToastUtils.show(R.string.toast_please_check_network);
        }, getSimpleName());
    }

    /**
     * Views are looked up once here; the click targets all route to this activity's onClick.
     */
    private void initViews() {
        TextView barTitle = (TextView) findViewById(com.calnonia.test.R.id.tv_title);
        TextView backBtn = (TextView) findViewById(R.id.account_settings_back);
        backBtn.setOnClickListener(this);
        backBtn.setVisibility(View.VISIBLE);
        userNameView = (TextView) findViewById(R.id.tv_user_name);
        mobileView = (TextView) findViewById(R.id.tv_phonenumber);
        mobileView.setOnClickListener(this);
        findViewById(R.id.iv_user_head).setOnClickListener(this);
        regionView = (TextView) findViewById(R.id.tv_region);
        regionView.setOnClickListener(this);
        emailEdit = (EditText) findViewById(R.id.edt_email);
        addressEdit = (EditText) findViewById(R.id.edt_detailed_address);
        barTitle.setText(getResources().getString(R.string.text_account_management));
    }

    /**
     * 解析 用户信息
     *
     * @param info
     */
    private void parseUserInfo(String info) {
        try {
            JSONObject json = new JSONObject(info);
            Result result = new Result();
            result.setError_code(json.optString("error_code"));
            result.setMsg(json.optString("msg"));

            switch (result.getError_code()) {
                case "1":
                    JSONObject data = json.optJSONObject("data");
                    userId = data.optString("userId");
                    email = data.optString("email");
                    mobile = data.optString("mobile");
                    userName = data.optString("userName");
                    address = data.optString("addressMore");

                    JSONArray regionInfoList = data.optJSONArray("regionInfoList");
                    if (regionInfoList != null && regionInfoList.length() > 0) {
                        int length = regionInfoList.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject regionInfo = regionInfoList.getJSONObject(i);
                            switch (regionInfo.optString("RegionType")) {
                                case "1":
                                    provinceId = regionInfo.optString("ID");
                                    provinceName = regionInfo.optString("Name");
                                    break;
                                case "2":
                                    cityId = regionInfo.optString("ID");
                                    cityName = regionInfo.optString("Name");
                                    break;
                                case "3":
                                    districtId = regionInfo.optString("ID");
                                    districtName = regionInfo.optString("Name");
                                    break;
                            }
                        }
                        originalDistrictId = districtId;
                    }
                    break;
                case "99":
                    showLoginExpiredDialog();
                    break;
                default:
                    ToastUtils.show(result.getMsg());
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * parseUserInfo runs first so the fields are current before any view is written.
     */
    private void refreshViews(String response) {
        parseUserInfo(response);

        if (!TextUtils.isEmpty(userName)) {
            userNameView.setText(userName);
        } else {
            userNameView.setText("");
        }

        if (!TextUtils.isEmpty(mobile)) {
            mobileView.setText(mobile);
        } else {
            mobileView.setText(getResources().getString(R.string.text_not_set));
        }

        // The caret is placed at the end of the email and the field takes focus; an empty email
        // leaves the editor's text unchanged.
        if (!TextUtils.isEmpty(email)) {
            emailEdit.setText(email);
            emailEdit.setSelection(email.length());
            emailEdit.requestFocus();
        }

        //显示地区信息
        if (!TextUtils.isEmpty(provinceName) || !TextUtils.isEmpty(cityName)
                || !TextUtils.isEmpty(districtName)) {
            StringBuilder sb = new StringBuilder();
            sb.append(provinceName);
            sb.append(" ");
            sb.append(cityName);
            sb.append(" ");
            sb.append(districtName);
            regionView.setText(sb.toString());
        }

        //显示详细地址
        if (!TextUtils.isEmpty(address)) {
            addressEdit.setText(address);
        }
    }

    /**
     * 根据当前地区id 获取其下级地区列表信息
     *
     * @param regionId 当前地区id
     */
    private void requestChildRegions(String regionId) {
        if (NetworkUtil.getCurrentNetworkInfo(context) == 0) {
            ToastUtils.show(R.string.no_net);
            return;
        }

        JXHttpParams params = new JXHttpParams();
        params.put("json", "");
        // Appending "" turns the id into the string value the request parameters take.
        params.put("rgn_RegionID", regionId + "");

        DialogUtil.show(getLoadingDialog());
        HttpTool.get(URLS.GETNEXTREGIONLIST, params, (response) -> {
            try {
                DialogUtil.dismiss(getLoadingDialog());
                JSONObject json = new JSONObject(response);
                switch (json.optInt("error_code")) {
                    case 1:
                        if (regionLevel == 1 || regionLevel == 2 || regionLevel == 3) {
                            ArrayList<Area> regionList = parseRegionList(response);
                            if (regionList.size() > 0) {
                                showRegionList(regionList);
                            } else {
                                if (regionPopup != null && regionPopup.isShowing()) {
                                    regionPopup.dismiss();
                                }
                            }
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
        }, (error) -> {
            DialogUtil.dismiss(getLoadingDialog());
            ToastUtils.show(R.string.toast_please_check_network);
        }, getSimpleName());
    }

    /**
     * 解析行政区域列表
     *
     * @param response
     * @return
     */
    private ArrayList<Area> parseRegionList(String response) {
        ArrayList<Area> regionList = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(response);
            Result result = new Result();
            result.setError_code(json.optString("error_code"));
            result.setMsg(json.optString("msg"));

            JSONObject data = json.optJSONObject("data");
            JSONArray list = data.optJSONArray("list");
            switch (result.getError_code()) {
                case "1":
                    Area region;
                    int len = list.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject json2 = list.optJSONObject(i);
                        region = new Area();
                        region.setId(json2.optString("ID"));
                        region.setName(json2.optString("Name"));
                        regionList.add(region);
                    }
                    break;
                case "99":
                    showLoginExpiredDialog();
                    break;
                default:
                    ToastUtils.show(result.getMsg());
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return regionList;
    }

    /**
     * 创建area弹窗
     */
    private void createRegionPopup() {
        View contentView = getLayoutInflater().inflate(R.layout.popup_region_chose, null);
        TextView role_header = (TextView) contentView.findViewById(com.calnonia.test.R.id.tv_title);
        String headerText = regionView.getText().toString();
        headerText = TextUtils.isEmpty(headerText) ? getString(R.string.toast_choose_region) : headerText;
        role_header.setText(headerText);
        provinceList = (ListView) contentView.findViewById(R.id.lv_province);
        // The final true makes the popup focusable; it spans the screen width and wraps its
        // height.
        regionPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        regionPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        regionPopup.setOutsideTouchable(false);
    }

    /**
     * Below Android 7.0 the popup drops 20 px under the region view. From 7.0 on it is placed at
     * an absolute screen y of view top + height + 30; for example, top 400 and height 60 give y
     * 490. A popup that is already showing stays put and only gets new data.
     */
    private void showRegionList(ArrayList<Area> regionList) {

        if (regionPopup == null) {
            createRegionPopup();
        }

        if (!regionPopup.isShowing()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                regionPopup.showAsDropDown(regionView, 0, 20);
            } else {
                //7.0以上
                int[] location = new int[2];
                regionView.getLocationOnScreen(location);
                regionPopup.showAtLocation(regionView, Gravity.NO_GRAVITY, 0,
                        location[1] + regionView.getHeight() + 30);
            }
        }

        if (areaAdapter == null) {
            areaAdapter = new AreaAdapter(regionList);
            provinceList.setAdapter(areaAdapter);
        } else {
            areaAdapter.setData(regionList);
        }

        // A new listener is set on every call so that click positions index into the list now on
        // screen.
        provinceList.setOnItemClickListener(new RegionItemClickListener(regionList));
        areaAdapter.notifyDataSetChanged();
    }

    private void confirmExit() {
        emailInput = emailEdit.getText().toString().trim();
        addressInput = addressEdit.getText().toString().trim();

        //用户在编辑用户信息时，未保存就回退
        if (emailInput.equals(email) && addressInput.equals(address)
                && ((originalDistrictId == null ? "" : originalDistrictId).equals(districtId == null ? "" : districtId))
                && TextUtils.equals(currentUser.getUser_head(), userHead)) {
            finish();
        } else {
            BaseCommonDialog baseCommonDialog = new BaseCommonDialog(context);
            baseCommonDialog.setMessage("您编辑的个人信息还没保存，确定要放弃编辑吗？");
            // The positive button keeps the user editing; only the negative button closes the
            // screen.
            baseCommonDialog.setPositiveButton("继续编辑", (dialog, which) -> {
                dialog.dismiss();
            });
            baseCommonDialog.setNegativeButton("放弃", (dialog, which) -> {
                dialog.dismiss();
                finish();// 关闭修改信息界面
            });
            DialogUtil.show(baseCommonDialog);
        }
    }

    /**
     * 显示登录失效弹窗，确认后跳转到登录页
     */
    private void showLoginExpiredDialog() {
        BaseCommonDialog baseCommonDialog = new BaseCommonDialog(context);
        baseCommonDialog.setMessage(getResources().getString(R.string.toast_re_login));
        baseCommonDialog.setPositiveButton(getResources().getString(R.string.confirm), (dialog, which) -> {
            dialog.dismiss();
            EventBus.getDefault().post(new JsonHelp(new JSONObject())
                    .put("do", "com.raltebex.merchant.ACTION_SYSTEM_EXIT").getJsonObject());
            startActivity(new Intent(context, LoginActivity.class));
            finish();// 关闭本界面
        });
        baseCommonDialog.setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> {
            dialog.dismiss();
        });
        baseCommonDialog.setCancelable(false);
        DialogUtil.show(baseCommonDialog);
    }

    /**
     * 上传头像
     *
     * @param tempImageFile
     */
    private void uploadAvatar(File tempImageFile) {
        if (NetworkUtil.getCurrentNetworkInfo(this) != 0) {
            DialogUtil.show(getLoadingDialog());
            final MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
            {
                multipartBuilder.addPart(HttpTool.getRequestBody().build());
                multipartBuilder.addFormDataPart("category", "2");
                multipartBuilder.addFormDataPart("file", "img" + System.currentTimeMillis() + ".png",
                        RequestBody.create(HttpTool.MEDIA_TYPE_PNG, tempImageFile));
                HttpTool.uploadImages(URLS.UPLOAD, multipartBuilder,
                        (response) -> {
                            DialogUtil.dismiss(getLoadingDialog());
                            try {
                                JSONObject json = new JSONObject(response);
                                String status = json.optString("status");
                                if ("1".equals(status)) {
                                    JSONArray files = json.optJSONArray("files");
                                    for (int i = 0; i < files.length(); i++) {
                                        JSONObject file = files.optJSONObject(i);
                                        String path = file.optString("path");
                                        if (path != null && !"".equals(path)) {
                                            ImageView imageView = (ImageView) findViewById(R.id.iv_user_head);
                                            ImageUtil.showImg(context, imageView, URLS.IMG_SERVER + path, R.drawable.myfragment_my_picture, R.drawable.myfragment_my_picture);
                                            userHead = path;
                                            User stored = SharedPreferencesUtils.getSPUser();
                                            stored.setUser_head(path);
                                            SharedPreferencesUtils.saveSPUser(stored);
                                            EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "updateUserHead").getJsonObject());
                                            ToastUtils.show(R.string.text_upload_complete1);
                                        }
                                    }
                                } else {
                                    ToastUtils.show(R.string.text_upload_fail1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        },
                        (error) -> {
                            ToastUtils.show(R.string.text_upload_fail1);
                            DialogUtil.dismiss(getLoadingDialog());
                        }, getSimpleName());
            }
        }
    }

    /**
     * Keeps the list that was on screen when it was created, so position maps to the right Area.
     */
    public class RegionItemClickListener implements AdapterView.OnItemClickListener {

        ArrayList<Area> areas;

        public RegionItemClickListener(ArrayList<Area> areas) {
            super();
            this.areas = areas;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {

            // Level 1 stores the province and asks for its cities. Level 2 stores the city, shows
            // "province city" and asks for districts. Level 3 stores the district, shows all three
            // names and closes the popup, leaving regionLevel at 3. Picking a province or city
            // does not clear the lower-level ids; they change only when a lower level is picked.
            switch (regionLevel) {
                case 1:
                    regionView.setText(areas.get(position).getName());
                    provinceId = areas.get(position).getId();
                    provinceName = areas.get(position).getName();
                    regionLevel = 2;
                    requestChildRegions(provinceId);
                    break;
                case 2:
                    StringBuilder sb = new StringBuilder();
                    sb.append(provinceName);
                    sb.append(" ");
                    sb.append(areas.get(position).getName());
                    if (!TextUtils.isEmpty(sb.toString())) {
                        regionView.setText(sb.toString());
                    }
                    cityId = areas.get(position).getId();
                    cityName = areas.get(position).getName();
                    regionLevel = 3;
                    requestChildRegions(cityId);
                    break;
                case 3:
                    sb = new StringBuilder();
                    sb.append(provinceName);
                    sb.append(" ");
                    sb.append(cityName);
                    sb.append(" ");
                    sb.append(areas.get(position).getName());
                    if (!TextUtils.isEmpty(sb.toString())) {
                        regionView.setText(sb.toString());
                    }
                    districtId = areas.get(position).getId();
                    districtName = areas.get(position).getName();
                    if (regionPopup != null && regionPopup.isShowing()) {
                        regionPopup.dismiss();
                    }
                    break;
            }
        }
    }
}
