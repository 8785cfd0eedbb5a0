/*
 * Collects and checks a shipping address (consignee, phone, three-level region, street, postcode)
 * and posts it to the server, either as a new address or as an edit of one passed in the intent.
 * The intent action picks the mode in initData, and the mode later decides how the default flag is
 * sent and how leaving is confirmed. The region is picked in a popup list that steps through
 * provinceId/cityId/districtId, with each pick loading the next level's list from the server. On a
 * successful save the activity returns RESULT_OK, and in edit mode it also posts the updated
 * Address on the EventBus.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.dialog.BaseCommonDialog;
import com.base.utils.JsonHelp;
import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.raltebex.merchant.adapter.AreaAdapter;
import com.base.BaseActivity;
import com.raltebex.merchant.bean.Address;
import com.raltebex.merchant.bean.Area;
import com.raltebex.merchant.bean.Result;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.http.HttpTool;
import com.raltebex.merchant.util.GlobalUtil;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.StringUtils;
import com.raltebex.merchant.util.URLS;
import com.dordabex.libraryutil.module_util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * @Title:	新建地址
 */
public class AddNewAddressActivity extends BaseActivity {
	
	public Context context;
	
	/** 标题view  **/
	public TextView titleView;
	
	/** 收货人view  **/
	public EditText consigneeEdit;
	
	/** 联系电话view  **/
	public EditText phoneEdit;
	
	/** 地区view **/
	public TextView regionView;
	
	/** 街道/门牌号view  **/
	public EditText streetEdit;
	
	/** 邮政编码view**/
	public EditText zipCodeEdit;
	
	/** 默认地址 **/
	public CheckBox defaultCheckBox;
	
	public PopupWindow regionPopup; // 地区pop

	/** 收货人  **/
	public String consignee;
	
	/** 联系电话  **/
	public String phone;

	/** 街道/门牌号 **/
	public String addressMore;
	
	/** 邮政编码**/
	public String zipcode = "";

	/**
	 * Which level the next pick in the region popup fills: 1 sets the province, 2 the city and 3
	 * the district. AreaItemClickListener moves it forward, and the region click resets it to 1.
	 */
	public int regionLevel = 1;
	public String provinceId;
	public String provinceName;
	public String cityId;
	public String cityName;
	public String districtId;
	public String districtName;
	public ListView provinceListView;
	public AreaAdapter areaAdapter;

	/** 已有地址数量，为0时新地址必须为默认地址 **/
	public int addressCount  ;
	/**
	 * Set only in edit mode, from the intent's "address" extra. It stays null when adding, so
	 * submitAddress sends no "id" in that case.
	 */
	public Address address;
	/**
	 * The intent action. It is compared with the edit-address action string in initData,
	 * submitAddress and exitOrConfirm to tell edit mode from add mode.
	 */
	public String action;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_add_new_address_v2);

		context     = this;
		// Views must be bound before initData, which writes the intent's values into them.
		initViews();
		
		initData();
	}
	
	private void initViews() {
		titleView = (TextView) findViewById(com.calnonia.test.R.id.tv_title);

		TextView tvCancel = (TextView) findViewById(R.id.tv_left);
		tvCancel.setOnClickListener(this);
		tvCancel.setVisibility(View.VISIBLE);
		
		consigneeEdit = (EditText) findViewById(R.id.et_consignee);
		phoneEdit = (EditText)findViewById(R.id.et_phone);
		regionView = (TextView) findViewById(R.id.tv_region);
		regionView.setOnClickListener(this);
		findViewById(R.id.img_arrow_del).setOnClickListener(this);
		streetEdit = (EditText)findViewById(R.id.et_street);
		zipCodeEdit = (EditText)findViewById(R.id.et_zip_code);
		findViewById(R.id.btn_save).setOnClickListener(this);
		defaultCheckBox = (CheckBox)findViewById(R.id.cb_default_address);

		// Each field shows its clear button only while it has focus. The buttons below empty their
		// field.
		consigneeEdit.setOnFocusChangeListener((View v, boolean hasFocus) -> findViewById(R.id.btn_consignee_del).setVisibility(hasFocus ? View.VISIBLE : View.GONE));
		phoneEdit.setOnFocusChangeListener((View v, boolean hasFocus) -> findViewById(R.id.btn_phone_del).setVisibility(hasFocus ? View.VISIBLE : View.GONE));
		streetEdit.setOnFocusChangeListener((View v, boolean hasFocus) -> findViewById(R.id.btn_street_del).setVisibility(hasFocus ? View.VISIBLE : View.GONE));
		zipCodeEdit.setOnFocusChangeListener((View v, boolean hasFocus) -> findViewById(R.id.btn_zip_del).setVisibility(hasFocus ? View.VISIBLE : View.GONE));
		findViewById(R.id.btn_consignee_del).setOnClickListener(v ->consigneeEdit.setText(""));
		findViewById(R.id.btn_phone_del).setOnClickListener(v ->phoneEdit.setText(""));
		findViewById(R.id.btn_street_del).setOnClickListener(v ->streetEdit.setText(""));
		findViewById(R.id.btn_zip_del).setOnClickListener(v ->zipCodeEdit.setText(""));

		// The popup is built here while regionView is still empty, so its title is set to the
		// "choose region" prompt.
		initPopup();
	}
	
	private void initData() {
		action = getIntent().getAction();
		if (!TextUtils.isEmpty(action) && action.equals("com.raltebex.merchant.ACTION_EDITADDRESS")) {
			// Edit mode expects the extra to be present. A missing extra leaves address null, and
			// the getConsignee call on the next lines would then throw.
			address = (Address) getIntent().getSerializableExtra("address");
			titleView.setText(getResources().getString(R.string.text_edit_address));
			String consignee = address.getConsignee();
			if (!TextUtils.isEmpty(consignee)) {
				// A stored name longer than 10 characters is cut to 10, the upper bound
				// validateAndSubmit allows. The cut is also written into address so exitOrConfirm
				// compares against the shortened value.
				if (consignee.length() > 10){
					consignee = consignee.substring(0, 10);
					address.setConsignee(consignee);
				}
				consigneeEdit.setText(consignee);
				consigneeEdit.setSelection(consignee.length());
				consigneeEdit.requestFocus();
			}
			phoneEdit.setText(address.getPhone());
			streetEdit.setText(address.getAddressMore());
			zipCodeEdit.setText(address.getZipcode());
			districtId = address.getDistrictId();
			cityId = address.getCityId();
			provinceId =address.getProvinceId();
			String addressName = address.getAddressName();
			// Region names are only restored from a name such as "P-C-D" that splits into at least
			// three non-empty parts; that example shows "P C D". Otherwise regionView stays empty,
			// and saving is refused until a region is picked again.
			if (!TextUtils.isEmpty(addressName) && addressName.contains("-")){
				String[] areaNames = addressName.split("-");
				if (areaNames.length > 2){
					if (!TextUtils.isEmpty(areaNames[0]) && !TextUtils.isEmpty(areaNames[1]) && !TextUtils.isEmpty(areaNames[2])) {
						provinceName = areaNames[0];
						cityName = areaNames[1];
						districtName = areaNames[2];
						regionView.setText(String.format("%s %s %s", provinceName, cityName, districtName));
					}
				}
			}
			
		} else {
			// Add mode starts with empty region ids so that the empty checks in validateAndSubmit
			// and exitOrConfirm apply.
			districtId = "";
			cityId = "";
			provinceId = "";
			titleView.setText(getResources().getString(R.string.text_add_address));
			// Defaults to 0 when the extra is absent, which makes submitAddress send the new
			// address as the default.
			addressCount = getIntent().getIntExtra("count", 0);
		}
	}
	
	private void initPopup() {
		View popupView = getLayoutInflater().inflate(R.layout.popup_region_chose, null);
		TextView txtTitle = (TextView) popupView.findViewById(com.calnonia.test.R.id.tv_title);
		String regionStr = regionView.getText().toString();
		txtTitle.setText(TextUtils.isEmpty(regionStr) ? getString(R.string.toast_choose_region) : regionStr);
		provinceListView = (ListView) popupView.findViewById(R.id.lv_province);
		// The last argument makes the popup focusable, so it takes touch and key input while
		// shown.
		regionPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		regionPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Showing the list dims the window to 0.5 in showRegionList; every dismissal, from any
		// path, restores full opacity here.
		regionPopup.setOnDismissListener(() -> backgroundAlpha(1f));
		regionPopup.setOutsideTouchable(false);
	}

	/**
	 * 设置当前屏幕的透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {

		// Changes the whole activity window's alpha, not just a single view, which dims the screen
		// behind the popup.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(lp);
	}
	
	@Override
	public void onBackPressed() {
		// Back goes through the same unsaved-changes check as the cancel button instead of closing
		// directly.
		exitOrConfirm();
	}
	
	@Override
	public void onClick(View view) {
		// The keyboard is hidden before any click is handled, so it does not cover the popup or
		// the dialogs.
		GlobalUtil.hintSoftKeyboard(consigneeEdit);

		switch (view.getId()) {
		case R.id.tv_left:
			exitOrConfirm();
			break;
		case R.id.btn_save:
			validateAndSubmit();
			break;
		case R.id.tv_region:
			// Tapping the region clears any earlier pick. The search then restarts from the top
			// level, requesting the list with the fixed id "1".
			regionView.setText("");
			provinceId = "";
			provinceName = "";
			cityId = "";
			cityName = "";
			districtName = "";
			districtId = "";

			if (TextUtils.isEmpty(provinceName)) {
				regionLevel = 1;
				loadRegionList("1");
			}else if (TextUtils.isEmpty(cityName)) {
				regionLevel = 2;
				loadRegionList(provinceId);
			}else if (TextUtils.isEmpty(districtName)) {
				regionLevel = 3;
				loadRegionList(cityId);
			}
			break;
		case R.id.cb_default_address:
			if (defaultCheckBox.isChecked()) {
				defaultCheckBox.setChecked(false);
			} else {
				defaultCheckBox.setChecked(true);
			}
			break;
		// Clears the region the same way as a fresh pick, but without opening the popup.
		case R.id.img_arrow_del:
			provinceId = "";
			provinceName = "";
			cityId = "";
			cityName = "";
			districtName = "";
			districtId = "";
			regionView.setText("");
			break;
		default:
			break;
		}
	}

	private void showMessageDialog(String msg) {
		BaseCommonDialog messageDialog = new BaseCommonDialog(context);
		messageDialog.setMessage(msg);
		messageDialog.setPositiveButton(getResources().getString(R.string.confirm), (dialog, which) -> {
			dialog.dismiss();
		});
		messageDialog.setCancelable(true);
		DialogUtil.show(messageDialog);
	}

	/**
	 * 校验地址信息
	 */
	@SuppressWarnings("deprecation")
	private void validateAndSubmit() {
		// A result of 0 is treated as no network, and nothing else is checked.
		if (NetworkUtil.getCurrentNetworkInfo(context) == 0) {

			String noNet = getResources().getString(R.string.no_net_check);
			showMessageDialog(noNet);
			return;
		}

		// The checks run in screen order and stop at the first failure: a dialog is shown, focus
		// moves to the faulty field and the method returns. Only a fully valid form reaches
		// submitAddress.
		consignee = consigneeEdit.getText().toString().trim();
		if (TextUtils.isEmpty(consignee)) {// 姓名不能为空
			String toast_foc = getResources().getString(R.string.toast_please_foc);
			showMessageDialog(toast_foc);
			consigneeEdit.requestFocus();
			return;
		}
		
		//判断姓名长度
		if (consignee.length() < 2 || consignee.length() > 10) {
			String toast_name_length = getResources().getString(R.string.toast_name_length);
			showMessageDialog(toast_name_length);
			consigneeEdit.requestFocus();
			return;
		}
		
		//判断是否出现不合法字符
		if (!StringUtils.checkUserName(consignee)) {
			String toast_name_llegal_character = getResources().getString(R.string.toast_name_llegal_character);
			showMessageDialog(toast_name_llegal_character);
			consigneeEdit.requestFocus();
			return;
		}
		
		// 联系电话
		phone = phoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			String toast_fop = getResources().getString(R.string.toast_please_fop);
			showMessageDialog(toast_fop);
			phoneEdit.requestFocus();
			return;
		}
		
		if (!GlobalUtil.isMobile(phone)) {
			String toast_valid_number = getResources().getString(R.string.toast_valid_number);
			showMessageDialog(toast_valid_number);
			phoneEdit.requestFocus();
			return;
		}
		
		// Checks both the shown text and the three ids. Text without ids, such as a name restored
		// in edit mode or a pick that stopped before the district, still fails here with a toast.
		String tempRegion = regionView.getText().toString().trim();
		if (TextUtils.isEmpty(tempRegion)) {
			String toast_choose_region = getResources().getString(R.string.toast_choose_region);
			showMessageDialog(toast_choose_region);
			regionView.requestFocus();
			return;
		}
		
		if (TextUtils.isEmpty(provinceId) || TextUtils.isEmpty(cityId) || TextUtils.isEmpty(districtId) ) {
			ToastUtils.show(R.string.toast_choose_region);
			return;
		}
		
		addressMore = streetEdit.getText().toString().trim();
		if (TextUtils.isEmpty(addressMore)) {
			String toast_please_foda = getResources().getString(R.string.toast_please_foda);
			showMessageDialog(toast_please_foda);
			streetEdit.requestFocus();
			return;
		}
		
		// The street limit of 40 characters is checked after trimming, like the name.
		if (addressMore.length() > 40) {
			String toast_address_length =  getResources().getString(R.string.toast_address_length);
			showMessageDialog(toast_address_length);
			streetEdit.requestFocus();
			return;
		}
		
		//判断街道/门牌号是否出现不合法字符
		if (!StringUtils.checkAddress(addressMore)) {
			String toast_address_llegal_character = getResources().getString(R.string.toast_address_llegal_character);
			showMessageDialog(toast_address_llegal_character);
			streetEdit.requestFocus();
			return;
		}
		
        // 邮编必须填写
		zipcode = zipCodeEdit.getText().toString().trim();
		if (TextUtils.isEmpty(zipcode)) {
			showMessageDialog("请填写邮编");
			zipCodeEdit.requestFocus();
			return;
		}
		if (!TextUtils.isEmpty(zipcode) && !StringUtils.checkPost(zipcode)) {
			String toast_address_correct_postcode = getResources().getString(R.string.toast_address_correct_postcode);
			showMessageDialog(toast_address_correct_postcode);
			zipCodeEdit.requestFocus();
			return;
		}
		submitAddress();
		return;
	}

	/**
	 * 提交地址
	 */
	private void submitAddress() {
		
		// The id is sent only when editing, so the same URL serves both adding and updating.
		HashMap params = new JXHttpParams();
		if (address != null){
			params.put("id", address.getAddressId());
		}
		
		// The checkbox is used only in add mode with at least one existing address. Edit mode
		// keeps the stored flag (1 means true). Add mode with a count of 0 forces true, even when
		// the box is unchecked.
		boolean isDefault = defaultCheckBox.isChecked();
		if (action != null && action.equals("com.raltebex.merchant.ACTION_EDITADDRESS")) {
			isDefault = address != null && address.getIsdefault() == 1;
        } else {
            if (addressCount == 0) {//如果地址列表为空，则必须是默认地址
               isDefault = true;
            }
        }
	
		params.put("consignee", consignee);
		params.put("mobile", phone);
		params.put("rgn_RegionID", districtId);
		// The name is sent as "province-city-district", the same form initData splits on "-" when
		// editing.
		params.put("addressName", provinceName + "-" + cityName + "-" + districtName);
		params.put("addressMore", addressMore);
		params.put("zipcode", zipcode);
		// Sent as the text "true" or "false".
		params.put("isDefault", isDefault + "");
		DialogUtil.show(getLoadingDialog());
		HttpTool.post(URLS.UPDATE_ADDRESS, params,
				response -> {
					try {
						// The loading dialog is dismissed before parsing, so it also closes when
						// the response is not valid JSON.
						DialogUtil.dismiss(getLoadingDialog());
						JSONObject allData = new JSONObject(response);
						int error_code = allData.optInt("error_code");
						switch (error_code) {
							// Only code 1 reaches parseResult. Code 99 opens the re-login dialog,
							// and any other code shows the server's msg.
							case 1:
								parseResult(response);
								break;
							case 99:
								Result.showReLoginDialog(this, allData.optString("msg"));
								break;
							default:
								ToastUtils.show(allData.optString("msg"));
								break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				},
				error -> {
					DialogUtil.dismiss(getLoadingDialog());
					ToastUtils.show(R.string.toast_please_check_network);
				}
				, getSimpleName());
	}

	/**
	 * 解析返回数据
	 * 
	 * @param response 
	 */
	private void parseResult(String response) {
		try {
			JSONObject data = new JSONObject(response);
			Result result = new Result();
			result.setError_code(data.optString("error_code"));
			result.setMsg(data.optString("msg"));
			// error_code is compared as a string here, while submitAddress read it as an int. The
			// caller only gets here on 1, so the else branch is reached only if the two reads
			// differ.
			if (result.getError_code().equals("1")) {// 操作成功
				// In edit mode the passed-in Address is updated with the submitted values and
				// posted on the EventBus under the key "do", so listeners can refresh it without
				// reloading.
				if (address != null){
				    address.setConsignee(consignee);
					address.setPhone(phone);
					address.setDistrictId(provinceId);
					address.setCityId(cityId);
					address.setDistrictId(districtId);
					address.setAddressName(provinceName + "-" + cityName + "-" + districtName);
					address.setAddressMore(addressMore);
					address.setZipcode(zipcode);
					EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_EDIT_ADDRESS").put("data", address).getJsonObject());
				}
				// Add and edit both return RESULT_OK before closing.
				setResult(RESULT_OK);
				finish();
			} else {
				ToastUtils.show(result.getMsg());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示放弃编辑
	 */
	private void showDiscardDialog() {
		BaseCommonDialog editDialog = new BaseCommonDialog(context);
		editDialog.setMessage("您编辑的收货地址信息还没保存，确定要放弃编辑吗？");
		editDialog.setPositiveButton("继续编辑", (dialog, which) -> dialog.dismiss());
		editDialog.setNegativeButton("放弃", (dialog, which) -> {
			dialog.dismiss();
			AddNewAddressActivity.this.finish();
		});
		DialogUtil.show(editDialog);
	}

	/**
	 * Reads the current field values into the same fields validateAndSubmit uses, then decides
	 * whether to close at once or ask first.
	 */
	private void exitOrConfirm() {
		GlobalUtil.hintSoftKeyboard(consigneeEdit);

		consignee = consigneeEdit.getText().toString().trim();
		phone = phoneEdit.getText().toString().trim();
		addressMore = streetEdit.getText().toString().trim();
		zipcode = zipCodeEdit.getText().toString().trim();
		
		if (!TextUtils.isEmpty(action) && action.equals("com.raltebex.merchant.ACTION_EDITADDRESS")) {
			// Edit mode compares the stored and current values joined into one string, with region
			// only through the district id. For example, changing the phone only makes the strings
			// differ and opens the discard dialog.
			String temp = address.getConsignee() + address.getPhone() + address.getDistrictId()
					+ address.getAddressMore() + address.getZipcode();
			String condition = consignee + phone + districtId + addressMore + zipcode;					
			if (!temp.equals(condition)) {
				showDiscardDialog();
			} else {
				AddNewAddressActivity.this.finish();
			}
		} else {
			// Add mode closes at once only when every field and every region id is empty. Typing
			// any character, or picking even a province, opens the discard dialog.
			String temp = consignee + phone + provinceId + cityId + districtId + addressMore + zipcode;
			if (TextUtils.isEmpty(temp)) {
				AddNewAddressActivity.this.finish();
			} else {
				showDiscardDialog();
			}
		}
	}


	/**
	 * 加载地区列表
	 *
	 * @param regionId
	 */
	private void loadRegionList(final String regionId) {
		// Without a network a toast is shown and no request is sent, so the popup stays as it was.
		if (NetworkUtil.getCurrentNetworkInfo(context) == 0) {
			ToastUtils.show(R.string.no_net);
			return;
		}

		HashMap params = new JXHttpParams();
		params.put("json", "");
		params.put("rgn_RegionID", regionId + "");
		DialogUtil.show(getLoadingDialog());
		HttpTool.get(URLS.GETNEXTREGIONLIST, params,
				response -> {
					try {
						DialogUtil.dismiss(getLoadingDialog());
						JSONObject allData = new JSONObject(response);
						int error_code = allData.optInt("error_code");
						switch (error_code) {
							case 1:
								// The list is shown for every level from 1 to 3. An empty list, or
								// one that fails to parse, closes the popup and leaves the region
								// picked so far.
								if (regionLevel == 1
										|| regionLevel == 2
										|| regionLevel == 3) {
									ArrayList<Area> areas = parseAreaList(response);
									if (areas.size() > 0) {
										showRegionList(areas);
									} else {
										if (regionPopup != null && regionPopup.isShowing()) {
											regionPopup.dismiss();
										}
									}
								}
								break;
							case 99:
								// `this` inside the lambda is the activity, which is passed as the
								// context for the dialog.
								Result.showReLoginDialog(this, allData.optString("msg"));
								break;
							default:
								ToastUtils.show(allData.optString("msg"));
								break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				},
				error -> {
					DialogUtil.dismiss(getLoadingDialog());
					ToastUtils.show(R.string.toast_please_check_network);
				},
				getSimpleName());
	}

	@SuppressWarnings("deprecation")
	private void showRegionList(ArrayList<Area> areas) {
		// Rebuilds the popup if it is missing, so this method works even if the popup was never
		// created.
		if (regionPopup == null) {
			initPopup();
		}

		// The popup is only positioned and dimmed when it first opens. Later levels reuse the open
		// window and only swap the list.
		if (!regionPopup.isShowing()) {
			if (Build.VERSION.SDK_INT<Build.VERSION_CODES.N) {
				regionPopup.showAsDropDown(regionView, 0, 20);
        	 }else{
 				// From Android N on, the popup is placed with screen coordinates, 30 pixels below
 				// the bottom of regionView. For example, a top at y=400 and a height of 50 give
 				// y=480.
 				int[] a = new int[2];
 				regionView.getLocationOnScreen(a);
 				regionPopup.showAtLocation(regionView, Gravity.NO_GRAVITY, 0, a[1]+regionView.getHeight()+30);
        	}
			// 调节背景为灰色
			backgroundAlpha(0.5f);
		}

		// One adapter is made and then given each new level's data. notifyDataSetChanged below
		// redraws the list in both cases.
		if (areaAdapter == null) {
			areaAdapter = new AreaAdapter(areas);
			provinceListView.setAdapter(areaAdapter);
		} else {
			areaAdapter.setData(areas);
		}

		// A new listener is set for each list, so a clicked position indexes into the list that is
		// shown, not into an earlier level's list.
		provinceListView.setOnItemClickListener(new AreaItemClickListener(areas));

		areaAdapter.notifyDataSetChanged();
	}
	
	private ArrayList<Area> parseAreaList(String response) {
		ArrayList<Area> areas = new ArrayList<>();
		JSONObject data;
		try {
			data = new JSONObject(response);
			Result result = new Result();
			result.setError_code(data.optString("error_code"));
			result.setMsg(data.optString("msg"));

			// If "data" is missing, optJSONObject returns null and the next call throws. The catch
			// below handles it, and an empty list comes back.
			JSONArray list = data.optJSONObject("data").optJSONArray("list");
			if (result.getError_code().equals("1")) {
				// Each entry needs "ID" and "Name". optString turns a missing key into an empty
				// string rather than skipping the entry.
				for (int i = 0; i < list.length(); i++) {
					JSONObject temp = list.optJSONObject(i);

					Area area = new Area();
					area.setId(temp.optString("ID"));
					area.setName(temp.optString("Name"));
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
	//-----------------------------------------------------------------------------------
	
	public class AreaItemClickListener implements AdapterView.OnItemClickListener {
		
		/**
		 * The exact list shown when this listener was set, so that positions match the rows shown.
		 */
		public ArrayList<Area> areas;
		public AreaItemClickListener(ArrayList<Area> areas) {
			this.areas = areas;
		}


		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Each pick stores that level's id and name, shows the path picked so far and moves
			// regionLevel forward. Levels 1 and 2 load the child list, and level 3 ends the pick
			// by closing the popup.
			switch (regionLevel) {
			case 1:
				regionView.setText(areas.get(position).getName());

				provinceId = areas.get(position).getId();
				provinceName = areas.get(position).getName();
				// regionLevel is advanced before the request, so the response is handled as the
				// city list.
				regionLevel = 2;
				loadRegionList(provinceId);
				break;
			case 2:
				regionView.setText(String.format("%s %s", provinceName, areas.get(position).getName()));

				cityId = areas.get(position).getId();
				cityName = areas.get(position).getName();
				regionLevel = 3;
				loadRegionList(cityId);
				break;
			case 3:
				regionView.setText(String.format("%s %s %s", provinceName, cityName, areas.get(position).getName()));

				districtId = areas.get(position).getId();
				districtName = areas.get(position).getName();
				// Closing the popup here triggers the dismiss listener, which restores the
				// window's full opacity.
				if (regionPopup != null && regionPopup.isShowing()) {
					regionPopup.dismiss();
				}

				break;

			default:
				break;
			}

		}
		
	}
}
