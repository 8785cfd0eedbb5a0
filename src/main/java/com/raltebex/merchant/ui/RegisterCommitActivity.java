/*
 * Collects the document photos for a merchant application, uploads them, and submits the
 * application together with the details passed in from the previous screen. Each of nine grid
 * slots owns a cache folder named by its position. Tapping an empty slot opens a camera-or-gallery
 * dialog, and the returned image is scaled and saved into that folder; tapping a filled slot opens
 * a preview. On submit, slots 0, 1, 3 and 4 must each hold a file. A background thread then
 * uploads every filled slot, posts the form and reports back through a Handler, which shows a
 * toast and chooses the next screen from the user's state.
 */
package com.raltebex.merchant.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltebex.merchant.R;
import com.raltebex.merchant.adapter.RegisterCommitAdapter;
import com.raltebex.merchant.bean.RegisterInfo;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.bean.User;
import com.raltebex.merchant.comm.ApiResult;
import com.raltebex.merchant.comm.AppContext;
import com.raltebex.merchant.comm.AppException;
import com.raltebex.merchant.comm.Bimp;
import com.raltebex.merchant.comm.DialogLoading;
import com.raltebex.merchant.comm.FileCachUtils;
import com.raltebex.merchant.comm.ScreenInfo;
import com.raltebex.merchant.comm.StringUtils;
import com.raltebex.merchant.comm.UIUtil;
import com.raltebex.merchant.comm.UploadPicUtils;
import com.raltebex.merchant.dao.RegisterInfoDao;
import com.raltebex.merchant.net.NetUtil;
import com.raltebex.merchant.widget.JKDCommonDialog;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Clicks on the title, submit button, phone number and picker dialog buttons all arrive in onClick
 * and are told apart by view id; grid taps arrive in onItemClick.
 */
public class RegisterCommitActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView titile_text,titile_left_imageview, tv_contact_phone,
					 tv_joinfidelity_material;
	private Button dialog_button_share1, dialog_button_share2,
					dialog_button_share3, dialog_button_cancel, register_commit_Button;
	private GridView gv;
	private RegisterCommitAdapter adapter;
	private JKDCommonDialog dialog;
	private static final String TAG = "RegisterCommitActivity";
	private final static int GETNATIVEPICS = 3;
	private final static int GETNATIVEPICOK = 14;
	private final static int TAKE_PICTURE = 0;
	/**
	 * Result codes posted to handler. The success code is 0, which is also the what value of a
	 * freshly obtained Message.
	 */
	private static final int MESSAGE_STATE_SUECCSS = 0X00;
	private static final int MESSAGE_STATE_FAILED = 0X01;
	private static final int MESSAGE_STATE_ERROR = 0X02;
	private static final int MESSAGE_STATE_LOGIN_FAILED = 0X2329;
	/**
	 * Grid slot whose image is being chosen. It stays -1 until a slot is tapped, and camera or
	 * gallery results that arrive while it is -1 are not saved.
	 */
	private int currentClickPosition = -1;
	private String storeName;
	private String number;
	private String people_name;
	private String people_tel;
	private String people_card;
	private String join_fidelity;
	private DialogLoading loadingdialog;
	private CheckBox material_checkBox;
	private RegisterInfo registerInfo;
	private AppContext appContext;
	/**
	 * File path of the last camera request. photo() sets it and onActivityResult reads it back to
	 * load the captured image.
	 */
	String path = "";
	
	@SuppressLint("UseSparseArrays")
	private Map<Integer, String> picsURL = new HashMap<Integer, String>();
	@SuppressLint("UseSparseArrays")
	private Map<Integer, String> localPicUrl = new HashMap<Integer, String>();
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message ends an upload attempt, so the loading dialog is closed before
			// branching.
			if (loadingdialog != null && loadingdialog.isShowing()) {
				loadingdialog.dismiss();
			}

			switch (msg.what) {
			case MESSAGE_STATE_SUECCSS:
				Toast.makeText(RegisterCommitActivity.this, "保存成功!",
						Toast.LENGTH_SHORT).show();
				
				/* 页面跳转 */
				User user = appContext.getUserInfo();
				// Without a user, a user code or a state, no navigation happens: the toast shows
				// and this screen stays open.
				if (user != null && !StringUtils.isEmpty(user.getUser_code())
						&& user.getState() != null) {
					// States 7, 4 and 2 lead to the home web page. Any other state opens the
					// review status page, which also receives that state.
					if (user.getState().equals("7") || user.getState().equals("4")
							|| user.getState().equals("2")) {
						Intent intent = new Intent(
								RegisterCommitActivity.this,
								HomeWebViewActivity.class);
						intent.putExtra("web_url",
								"http://mshop.shop.example/home/");
						startActivity(intent);
						RegisterCommitActivity.this.finish();
					} else {
						// Passed empty, so no field from this screen goes into the status URL.
						TreeMap<String, Object> params = new TreeMap<String, Object>();
						Intent intent = new Intent(
								RegisterCommitActivity.this,
								RegisterWebViewActivity.class);
						intent.putExtra("title", "审核状态");
						intent.putExtra("state", user.getState());
						intent.putExtra(
								"web_url",
								NetUtil._MakeURL(
										RegisterCommitActivity.this,
										"http://wap.shop.example/api/shop/check",
										params));
						startActivity(intent);
						RegisterCommitActivity.this.finish();
					}
				}
				break;
			case MESSAGE_STATE_FAILED:
				String errorMsg = (String) msg.obj;
				Toast.makeText(RegisterCommitActivity.this, errorMsg,
						Toast.LENGTH_SHORT).show();
				break;
			// Reached for server error code 9001. It shows the message and opens login without
			// finishing this screen.
			case MESSAGE_STATE_LOGIN_FAILED:
				String errorMsg1 = (String) msg.obj;
				Toast.makeText(RegisterCommitActivity.this, errorMsg1,
						Toast.LENGTH_SHORT).show();
				startActivity(new Intent(RegisterCommitActivity.this,
						UserLoginActivity.class));
				break;
			case MESSAGE_STATE_ERROR:
				((AppException) msg.obj).makeToast(RegisterCommitActivity.this);
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_commit);
		appContext = (AppContext) getApplication();
		initData();
		initView();
	}

	private void initData() {
		Intent intent = this.getIntent();
		// When launched with fromactivity set to ImageGridAdapter1, the extras are ignored and the
		// application fields stay null.
		if (intent.getStringExtra("fromactivity") == null
				|| !intent.getStringExtra("fromactivity").equals(
						"ImageGridAdapter1")) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				storeName = bundle.getString("storeName");
				number = bundle.getString("number");
				people_name = bundle.getString("people_name");
				people_tel = bundle.getString("people_tel");
				people_card = bundle.getString("people_card");
			}
		}
	}

	private void initView() {
		//加载loading
		loadingdialog = new DialogLoading(this);
		loadingdialog.setCanceledOnTouchOutside(false);
		
		titile_left_imageview = (TextView) findViewById(R.id.titile_left_imageview);
		titile_left_imageview.setText("上一步");
		titile_left_imageview.setOnClickListener(this);
		register_commit_Button = (Button) findViewById(R.id.register_commit_Button);
		register_commit_Button.setOnClickListener(this);
		/* 自定义gridview */
		gv = (GridView) findViewById(R.id.gv);
		adapter = new RegisterCommitAdapter(this);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(this);
		titile_text = (TextView) findViewById(R.id.titile_text);
		titile_text.setText(R.string.register_quest);
		tv_contact_phone = (TextView) findViewById(R.id.tv_contact_phone);
		tv_contact_phone.setText(Html
				.fromHtml("<font color='#2280F6'><u>400-000-0000</u></font>"));
		tv_contact_phone.setOnClickListener(this);
		/* 加入保真计划 */
		material_checkBox = (CheckBox) findViewById(R.id.material_checkBox);
		material_checkBox.setChecked(false);
		//加入保真计划协议
		tv_joinfidelity_material = (TextView) findViewById(R.id.tv_joinfidelity_material);
		// LinkMovementMethod is needed for the ClickableSpan below to receive taps.
		tv_joinfidelity_material.setMovementMethod(LinkMovementMethod.getInstance());
		SpannableStringBuilder style=new SpannableStringBuilder(tv_joinfidelity_material.getText());
		// Removes spans from the layout text so that only the span added below styles it.
		style.clearSpans();//清除文本前面自定义颜色
		TextViewURLSpan  myURLSpan = new TextViewURLSpan();
		// Characters from index 6 up to 10 exclusive, four characters, become the link. The text
		// must be at least 10 characters long, or setSpan throws.
		style.setSpan(myURLSpan, 6, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//下划线
		tv_joinfidelity_material.setText(style);
	}

	//加入保真计划协议--URL
	private class TextViewURLSpan extends ClickableSpan{
		@Override
		public void updateDrawState(TextPaint ds) {
			// Replaces the default link look with the app's blue colour plus an underline.
			ds.setColor(getResources().getColor(R.color.comm_blue));
			ds.setUnderlineText(true);
		}

		//url超级链接跳转处理
		@Override
		public void onClick(View widget) {
			Intent intent = new Intent(RegisterCommitActivity.this,
					WebViewActivity.class);
			intent.putExtra("title", "保真计划");
			intent.putExtra("web_url", "http://mshop.shop.example/view/fidelity_plan?api_ref=1");
			startActivity(intent);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_contact_phone:
			// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
			Intent phone_intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + "4000000000")); // 意图
			startActivity(phone_intent);
			break;
		case R.id.register_commit_Button:
			saveData();
			break;
		case R.id.titile_left_imageview:
			finish();
			break;
		/* 拍照 */
		case R.id.dialog_button_share1:
			// photo() launches the camera, and the dialog is closed after that.
			photo();
			dialog.dismiss();
			break;
		/* 图库 */
		case R.id.dialog_button_share2:
			dialog.dismiss();
			// Clears the previous gallery choice so that a result without a new selection saves
			// nothing.
			Bimp.drr1 = null;
			Intent intent = new Intent(this, ChoosePicsActivity.class);
			// Only one picture may be chosen per slot.
			intent.putExtra("picmaxcount", 1);
			//相册
			startActivityForResult(intent, GETNATIVEPICS);
			UIUtil.setGoActivityAnim(RegisterCommitActivity.this);
			break;
		case R.id.dialog_button_cancel:
			dialog.dismiss();
			break;
		}
	}

	/* 判断有没有对应图片上传并保存数据 */
	private void saveData() {
		// Each call rescans the slot folders and refills localPicUrl, which uploadPics reads
		// later. Slots 2 and 5 to 8 are optional. For example, an empty folder for slot 3 stops
		// here with the ID-front message.
		if (TextUtils.isEmpty(getLocalPicUrl().get(0))) {
			Toast.makeText(this, "请上传营业执照!", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(getLocalPicUrl().get(1))) {
			Toast.makeText(this, "请上传卫生许可证!", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(getLocalPicUrl().get(3))) {
			Toast.makeText(this, "请上传身份证正面!", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(getLocalPicUrl().get(4))) {
			Toast.makeText(this, "请上传身份证背面!", Toast.LENGTH_SHORT).show();
		}
		else {
			loadData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//点击添加图片
		if (FileCachUtils.ifDirEmpty(appContext.getPicPath("MerchantReCommitCach") + position + "/")) {
			FileCachUtils.createDir(appContext.getPicPath("MerchantReCommitCach") + position + "/");
			// Remembered so the camera or gallery result is stored in this slot's folder.
			currentClickPosition = position;
			showSelectImageDialog();
		} else {
			File[] files = FileCachUtils.scanDir(appContext.getPicPath("MerchantReCommitCach")
					+ position + "/");
			if (files != null) {
				// Each slot keeps a single image, so the first file is the one shown in the
				// preview.
				String imgPath = files[0].getAbsolutePath();
				Intent intent = new Intent(RegisterCommitActivity.this,
						RegisterPicActivity.class);
				intent.putExtra("uri", imgPath);
				startActivity(intent);
			}
		}
	}

	public void showSelectImageDialog() {
		ScreenInfo s = new ScreenInfo(this);
		dialog = new JKDCommonDialog(this, R.style.customDialogStyle);
		View mView = LayoutInflater.from(this).inflate(
				R.layout.view_common_dialog_manager_good, null);
		dialog_button_share1 = (Button) mView
				.findViewById(R.id.dialog_button_share1);
		dialog_button_share2 = (Button) mView
				.findViewById(R.id.dialog_button_share2);
		dialog_button_share3 = (Button) mView
				.findViewById(R.id.dialog_button_share3);
		dialog_button_cancel = (Button) mView
				.findViewById(R.id.dialog_button_cancel);
		dialog_button_share1.setText("拍照");
		dialog_button_share2.setText("从相册选取");
		// The third button is hidden, leaving only camera, gallery and cancel.
		dialog_button_share3.setVisibility(View.GONE);
		dialog_button_cancel.setText("取消");
		dialog_button_share1.setOnClickListener(this);
		dialog_button_share2.setOnClickListener(this);
		dialog_button_cancel.setOnClickListener(this);

		dialog.setContentView(mView);

		Window dialogWindow = dialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.commonAnimDialogStyle);
		// Sized to the full screen width and full height.
		dialogWindow.setLayout(s.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.show();
		mView.setFocusableInTouchMode(true);
		//取消按键
		dialog_button_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This listener replaces the activity listener set above, so cancel only closes
				// the dialog.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		
		// A touch handled by the content view itself closes the dialog and consumes the event.
		mView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					return true;
				}
				return false;
			}
		});
	}

	/* 拍照获得图片 */
	public void photo() {
		// The photo is written to external storage, so the camera is only offered when that
		// storage is mounted.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			File dir = new File(appContext.getPicPath("MerchantReCommit"));
			if (!dir.isDirectory() && !dir.exists()) {
				dir.mkdirs();
			}
			// The current time in milliseconds plus a fixed suffix gives each capture a distinct
			// file name.
			String timeStamp = System.currentTimeMillis() +"recommit";
			File saveFile = new File(dir, timeStamp + ".jpg");
			path = dir.getAbsolutePath() + "/" + timeStamp + ".jpg";
			// The camera app writes the full image to this file instead of returning it in the
			// result Intent.
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
			Uri.fromFile(saveFile));
			startActivityForResult(openCameraIntent, TAKE_PICTURE);
		} else {
			Toast.makeText(this, "没有SD卡，无法存储照片！", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			if (currentClickPosition != -1) {
				// The slot folder is cleared first so the new image is its only file, which keeps
				// the files[0] lookups elsewhere pointing at it.
				FileCachUtils.deleteDir(appContext.getPicPath("MerchantReCommitCach") + currentClickPosition + "/");
				Bitmap bm;
				try {
					// A resized bitmap is loaded from the capture path and then written through
					// saveBitmap with the cache base path and the slot number.
					bm = Bimp.revitionImageSize(path);
					FileCachUtils.saveBitmap(
							appContext.getPicPath("MerchantReCommitCach"), currentClickPosition,
							bm);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Refreshes the grid so the slot shows its new image.
			adapter.notifyDataSetChanged();
			break;
		case GETNATIVEPICS:
			// The picker reports a completed choice with result code 14, and Bimp.drr1 then holds
			// the chosen path.
			if (resultCode == GETNATIVEPICOK) {
				if (currentClickPosition != -1) {
					FileCachUtils.deleteDir(appContext.getPicPath("MerchantReCommitCach") + currentClickPosition + "/");
					Bitmap bm;
					try {
						if (Bimp.drr1 != null) {
							bm = Bimp.revitionImageSize(Bimp.drr1);
							FileCachUtils.saveBitmap(
									appContext.getPicPath("MerchantReCommitCach"), currentClickPosition,
									bm);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// No refresh happens here; onResume runs after this callback and notifies the adapter.
			break;
		}
	}
	
	private void dialogShow(final int position) {
		final JKDCommonDialog dialog = new JKDCommonDialog(this, R.style.customDialogStyle);
		View mView = LayoutInflater.from(this).inflate(
				R.layout.view_common_dialog_middle, null);
		Button dialog_button_share1 = (Button) mView
				.findViewById(R.id.dialog_button_share1);
		Button dialog_button_share2 = (Button) mView
				.findViewById(R.id.dialog_button_share2);
		dialog_button_share2.setVisibility(View.GONE);
		Button dialog_button_share3 = (Button) mView
				.findViewById(R.id.dialog_button_share3);
		dialog_button_share3.setVisibility(View.GONE);
		Button dialog_button_cancel = (Button) mView
				.findViewById(R.id.dialog_button_cancel);
		dialog_button_share1.setText("删除");
		dialog_button_cancel.setText("取消");
		dialog_button_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}

		});

		dialog_button_share1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (FileCachUtils.ifDirEmpty(appContext
						.getPicPath("MerchantReCommitCach")
						+ position + "/")) {
					Toast.makeText(RegisterCommitActivity.this, "请先选择图片！",
							Toast.LENGTH_SHORT).show();
				} else {
					FileCachUtils.deleteDir(appContext
							.getPicPath("MerchantReCommitCach")
							+ position + "/");
					adapter.notifyDataSetChanged();
				}
				dialog.dismiss();
			}

		});

		dialog.setContentView(mView);
		dialog.show();
	}

	/* 上传数据 */
	private void loadData() {
		// The checkbox state becomes join_fidelity 1 or 0 in the request.
		if (material_checkBox.isChecked()) {
			join_fidelity = "1";
		} else {
			join_fidelity = "0";
		}
		if (NetUtil.isNetworkConnected(this)) {
			loadingdialog.show();
			// The uploads and the form post use the network, so they run off the main thread and
			// report back through handler.
			new Thread() {
				public void run() {
					super.run();
					uploadPics();/* 上传图片到服务器 */
					// One Message serves every outcome: each path sets what and obj before the
					// single send.
					Message msg = Message.obtain();
					// Any slot that has a local file but no uploaded path aborts the whole
					// submission. For example, a slot whose upload reply lacked files is left
					// without a path and fails here.
					for (int i = 0; i < 9; i++) {
						if (!TextUtils.isEmpty(localPicUrl.get(i))
								&& TextUtils.isEmpty(picsURL.get(i))) {
							msg.what = MESSAGE_STATE_FAILED;
							msg.obj = "图片上传失败，请重试!";
							handler.sendMessage(msg);
							return;
						}
					}
					try {
						TreeMap<String, Object> params = new TreeMap<String, Object>();
						params.put("company_name", storeName);// 公司名称
						params.put("license_no", number);// 营业执照编号
						params.put("legal_name", people_name);// 法人姓名
						params.put("legal_mobile", people_tel);// 法人手机
						params.put("legal_no", people_card);// 法人身份证号码
						params.put("license_file", picsURL.get(0));// 营业执照链接
						params.put("health_file", picsURL.get(1));// 卫生许可证图片链接
						params.put("auth_file", picsURL.get(2));// 授权书图片链接
						params.put("legal_file_front",
								picsURL.get(3));// 法人身份证图片正面链接
						params.put("legal_file_back", picsURL.get(4));// 法人身份证图片背面链接
						params.put("other_1", picsURL.get(5));// 其他资料图片链接
						params.put("other_2", picsURL.get(6));// 其他资料图片链接
						params.put("other_3", picsURL.get(7));// 其他资料图片链接
						params.put("other_4", picsURL.get(8));// 其他资料图片链接
						params.put("join_fidelity", join_fidelity);// 是否加入保真
						User user = appContext.getUserInfo();
						// The form fields are also stored locally, but only for a logged-in user
						// with a non-zero id.
						if (user != null && user.getUser_id() != 0) {
							registerInfo = new RegisterInfo();
							registerInfo.setUserId(String.valueOf(user
									.getUser_id()));
							registerInfo.setCompany_name(storeName);
							registerInfo.setLicense_no(number);
							registerInfo.setLegal_name(people_name);
							registerInfo.setLegal_mobile(people_tel);
							registerInfo.setLegal_no(people_card);
							RegisterInfoDao registerDao = new RegisterInfoDao(
									RegisterCommitActivity.this);
							registerDao.saveRegisterInfo(registerInfo);
						}

						/* 发送数据到服务器 */
						Result result = ApiResult
								.getResult(
										RegisterCommitActivity.this,
										params,
										"https://merc.api.shop.example/merchants_system/apply_info.htm",
										null);

						// A result with success 1 and an object sets the success code. If the
						// object is null, what stays 0, which is also the success code.
						if (result.getSuccess() == 1) {
							if (result.getObject() != null) {
								msg.what = MESSAGE_STATE_SUECCSS;
								msg.obj = result.getObject();
							}
						} else if (result.getErr_code() == 9001) {
							msg.what = MESSAGE_STATE_LOGIN_FAILED;
							msg.obj = result.getErr_msg();
						} else {
							msg.obj = result.getErr_msg();
							msg.what = MESSAGE_STATE_FAILED;
						}
					} catch (AppException e) {
						e.printStackTrace();
						msg.obj = e;
						msg.what = MESSAGE_STATE_ERROR;
					}
					handler.sendMessage(msg);
				};
			}.start();
		} else {
			Toast.makeText(this, R.string.network_not_connected,
					Toast.LENGTH_SHORT).show();
		}

	}

	/* 上传图片 */
	private void uploadPics() {
		// Walks all nine slots using the paths that the last getLocalPicUrl call left in
		// localPicUrl, so saveData must have run first.
		for (int i = 0; i < 9; i++) {
			String url = localPicUrl.get(i);
			if (TextUtils.isEmpty(url)) {
				// An empty slot is normalised to an empty string so later lookups see no null.
				localPicUrl.put(i, "");
			} else {
				Log.v(TAG, "localPicUrl---->>" + localPicUrl);
				// The slot's earlier URL is dropped first, so a reply without files leaves the
				// slot without a path, and loadData treats that as a failure.
				picsURL.remove(i);
				try {
					String result = UploadPicUtils
							.sendDataByHttpClientPost(
									"https://image.shop.example/pictures/upload.htm?category=7",
									url);

					JSONObject jo = new JSONObject(result);
					if (jo.has("files")) {
						// The path of the first entry in the reply's files array becomes the
						// slot's server path.
						String path = jo.getJSONArray("files").getJSONObject(0)
								.getString("path");
						picsURL.put(i, path);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any network or JSON error marks the slot with an empty path.
					picsURL.put(i, "");
				}
			}
		}
	}

	public Map<Integer, String> getLocalPicUrl() {
		// Rebuilds every entry from disk on each call; a missing or empty folder gives an empty
		// string.
		for (int i = 0; i < 9; i++) {
			File[] files = FileCachUtils.scanDir(appContext.getPicPath("MerchantReCommitCach")+ i
					+ "/");
			if (files != null && files.length > 0) {
				localPicUrl.put(i, files[0].getAbsolutePath());
			} else {
				localPicUrl.put(i, "");
			}
		}
		return localPicUrl;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes after returning from the camera, picker or preview so the grid matches the
		// slot folders.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// Back simply ends the screen, the same as the title's back label.
		finish();
	}
}
