/*
 * Fragment where a merchant enters a business licence number and attaches a licence photo, then
 * submits both. Tapping the image opens a choice dialog; album or camera is launched after a
 * runtime permission request, with request codes 0 and 1 that onActivityResult matches. The chosen
 * file is posted by uploadImage, and the server path it returns goes into licensePath and is shown
 * in licenseImage. Submitting validates the number, requires licensePath, posts userId,
 * licensePath and licenseCode, and on success marks the stored user's status as 2, opens
 * ActivationSuccessActivity and finishes the host activity.
 */
package com.raltebex.merchant.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import com.base.dialog.BaseCommonDialog;
import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.raltebex.merchant.activity.ActivationSuccessActivity;
import com.raltebex.merchant.bean.User;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.http.HttpTool;
import com.raltebex.merchant.util.EmptyUtil;
import com.raltebex.merchant.util.ImageUtils;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.RXPermissionUtil;
import com.raltebex.merchant.util.SharedPreferencesUtils;
import com.raltebex.merchant.util.StringUtils;
import com.raltebex.merchant.util.URLS;
import com.dordabex.libraryutil.module_util.ImageUtil;
import com.dordabex.libraryutil.module_util.NetworkUtil;

import java.io.File;
import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
  * @Description  选择提交营业执照编码号与照片页面
 */
public class Active_upload_qualification_1 extends BaseFragment{
	
	/**
	 * Set in onAttach and again from getActivity() in onCreateView; the dialogs and image loading
	 * use it as their context.
	 */
	public Activity activity;
	public EditText licenseCodeEdit;
	public ImageView deleteButton;
	public ImageView licenseImage;
	public TextView submitButton;
	/**
	 * Local path of the camera's output file, set in openCamera before the camera starts and read
	 * back in onActivityResult for request code 1; it is kept in the saved state so it survives
	 * recreation while the camera is open.
	 */
	public String imgPath;
	/**营业执照的路径*/
	public String licensePath;

	/**
	 * Rebuilt by showUploadChoiceDialog unless one is already showing.
	 */
	public Dialog choiceDialog;
	/**
	 * Cached so that a repeat onCreateView returns the same view; initViews therefore runs only on
	 * the first inflate, and listeners and spans are set once.
	 */
	public View view;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context != null){
			activity = (Activity) context;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		if (view == null){
			view = inflater.inflate(R.layout.fragment_upload_qualification_1, container,false);
			initViews(view);
		}
		// Restoring imgPath lets onActivityResult find the camera file when the fragment was
		// recreated while the camera was open.
		if (savedInstanceState!=null) {
			imgPath=savedInstanceState.getString("imgPath");
		}

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	private void initViews(View view) {

		String opload_statement=getResources().getString(R.string.text_opload_statement);
		// The red spans cover "5M" (length 2) and "JPG、JPEG、PNG、BMP" (3+1+4+1+3+1+3 = 16
		// characters); if either marker is missing from the string resource, indexOf returns -1
		// and setSpan throws IndexOutOfBoundsException.
		int indexSize=opload_statement.indexOf("5M");
		int indexFormat=opload_statement.indexOf("JPG、JPEG、PNG、BMP");
		SpannableStringBuilder ssb=new SpannableStringBuilder(opload_statement);
		ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_fc4750)), indexSize,indexSize+2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_fc4750)), indexFormat,indexFormat+16, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		((TextView)view.findViewById(R.id.tv_tip)).setText(ssb);

		licenseImage = (ImageView)view.findViewById(R.id.iv_business_license);
		submitButton = (TextView)view.findViewById(R.id.bt_submit);
		submitButton.setOnClickListener(this);
		licenseImage.setOnClickListener(this);
		licenseCodeEdit = (EditText)view.findViewById(R.id.et_business_license);

		deleteButton = (ImageView)view.findViewById(R.id.iv_del);
		// Visibility is decided from imgPath as it is when initViews runs; later uploads and
		// deletes toggle it directly.
		deleteButton.setVisibility(TextUtils.isEmpty(imgPath)?View.GONE:View.VISIBLE);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final BaseCommonDialog baseCommonDialog = new BaseCommonDialog(activity);
				baseCommonDialog.setMessage(getResources().getString(R.string.text_confirm_del_img));
				baseCommonDialog.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clearing licensePath makes submitLicense treat the photo as missing
						// until a new upload succeeds.
						imgPath=null;
						licensePath=null;
						deleteButton.setVisibility(View.GONE);
						licenseImage.setImageBitmap(null);
						dialog.dismiss();
					}
				});
				baseCommonDialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				baseCommonDialog.setCancelable(true);
				DialogUtil.show(baseCommonDialog);
			}
		});
	}

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onClick(View v) {
		// With no network (0), every click except the picker's cancel is blocked, including opening
		// the picker.
		if(v.getId() != R.id.btn_cancel && NetworkUtil.getCurrentNetworkInfo(this.getActivity())== 0){
			ToastUtils.show(R.string.no_net_check);
			return;
		}
		switch (v.getId()){
			case R.id.bt_submit:
				if (validateLicenseCode()){
					// The button is disabled for 2000 ms to block repeat taps; it is re-enabled on
					// that timer whether or not the request has finished.
					submitButton.setEnabled(false);
					submitLicense();

					submitButton.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (submitButton!=null) {
								submitButton.setEnabled(true);
							}
						}
					}, 2000);

				}
				break;
			case R.id.iv_business_license:
				showUploadChoiceDialog();

				break;
			case R.id.ll_album://打开相册,判断是否打开外部存储权限
				// The choice dialog is closed before the permission request so the system prompt
				// is not shown behind it.
				DialogUtil.dismiss(choiceDialog);
				requestStoragePermission(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE);
				break;
			case R.id.ll_camera://判断是否打开相机权限
				DialogUtil.dismiss(choiceDialog);
				requestCameraPermission(Manifest.permission.CAMERA);
				break;
			case R.id.btn_cancel:
				if (choiceDialog != null){
					choiceDialog.dismiss();
				}
				break;
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Only RESULT_OK is handled; a cancelled pick or capture leaves imgPath and licensePath
		// unchanged.
		switch (resultCode){
			case Activity.RESULT_OK:
				switch (requestCode){
					case 0://选择相册中的图片

						// The content Uri is turned into an absolute file path; an empty path
						// means nothing is uploaded.
						if (!EmptyUtil.isEmpty(data.getData())){
							String imagePath=ImageUtils.getAbsoluteImagePath(activity,data.getData());
							if (!TextUtils.isEmpty(imagePath)) {
								uploadImage(new File(imagePath));
							}
						}
						break;

					case 1://相机拍照上传
						// imgPath has to be non-null here, because new File(null) throws
						// NullPointerException; the compressed copy returned by compressPicture is
						// uploaded only if that file exists.
						File imgFile = new File(imgPath);
						String path=ImageUtils.compressPicture(imgFile);
						imgFile = new File(path);
						if (imgFile.exists()){
							uploadImage(imgFile);
						}
						break;

				}
		}
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		// Paired with the restore in onCreateView.
		outState.putString("imgPath",imgPath);
	}

	public void showUploadChoiceDialog() {
		// Each call checks whether a choice dialog is showing before building a new one.
		//防止点击多次的dialog的解决
		if (null != choiceDialog && choiceDialog.isShowing()){
			return;
		}
		createChoiceDialog();
		if (null != choiceDialog) {
			Window wm = choiceDialog.getWindow();
			if (null != wm) {
				// The window is sized to the whole screen and given the main_menu_animstyle
				// animations; lp.y is set to the display height.
				wm.setWindowAnimations(R.style.main_menu_animstyle);
				WindowManager.LayoutParams lp = wm.getAttributes();
				lp.x = 0;	//新位置X坐标
				lp.y = activity.getWindowManager().getDefaultDisplay().getHeight();	//新位置Y坐标
				lp.width = WindowManager.LayoutParams.MATCH_PARENT; //宽度
				lp.height = WindowManager.LayoutParams.MATCH_PARENT; //高度
				choiceDialog.onWindowAttributesChanged(lp);
				choiceDialog.setCanceledOnTouchOutside(true);
				choiceDialog.show();
			}
		}

	}

	/**
	 * Album, camera and cancel ids all route back to this fragment's onClick.
	 */
	private void createChoiceDialog() {
		LayoutInflater inflater = LayoutInflater.from(activity);
		View menuView = inflater.inflate(R.layout.dialog_img_choice, null);
		LinearLayout ll_album = (LinearLayout) menuView.findViewById(R.id.ll_album);
		ll_album.setOnClickListener(this);
		LinearLayout ll_camera = (LinearLayout)menuView.findViewById(R.id.ll_camera);
		ll_camera.setOnClickListener(this);
		menuView.findViewById(R.id.btn_cancel).setOnClickListener(this);
		choiceDialog = new Dialog(activity, R.style.dialogWindowStyle);
		choiceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		choiceDialog.setContentView(menuView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 *  营业执照编号是否合法验证
	 */
	private boolean validateLicenseCode(){
		// Checks run in order: empty text first, then StringUtils.check_store_num; each failure
		// focuses the field and shows a tip dialog.
		String licenseCode = licenseCodeEdit.getText().toString();
		if (TextUtils.isEmpty(licenseCode)){
			//提示营业执照编号不能为空
			showTipDialog(licenseCodeEdit,"营业执照编号不能为空");
			return false;
		}
		//校验营业执照编号是否正确
		if (!StringUtils.check_store_num(licenseCode)){
			showTipDialog(licenseCodeEdit,"营业执照编号不正确");
			return false;
		}
		return true;
	}

	/**
	 *  提交营业执照的编码与图片路径
	 */
	private void submitLicense(){
		// The photo check sits inside the network branch, so with no network only the no-network
		// toast appears.
		if(NetworkUtil.getCurrentNetworkInfo(activity)!= 0){

			HashMap inParams = new JXHttpParams();
			if (TextUtils.isEmpty(licensePath)){
				BaseCommonDialog baseCommonDialog = new BaseCommonDialog(activity);
				baseCommonDialog.setMessage("营业执照照片不能为空");
				baseCommonDialog.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				baseCommonDialog.setCancelable(true);
				DialogUtil.show(baseCommonDialog);
				return;
			}

			// The user id comes from the stored user record, so a user has to be saved before
			// submitting.
			inParams.put("userId",SharedPreferencesUtils.getSPUser().getID());
			inParams.put("licensePath",licensePath);
			inParams.put("licenseCode",licenseCodeEdit.getText().toString());

			DialogUtil.show(getLoadingDialog());
			// The loading dialog is closed in both callbacks; the last argument passes this
			// fragment's simple name to HttpTool.
			HttpTool.post(URLS.SAVE_LICENSE, inParams, s -> {
				DialogUtil.dismiss(getLoadingDialog());
				handleSubmitResponse(s);
			}, error -> {
				DialogUtil.dismiss(getLoadingDialog());
				ToastUtils.show(R.string.toast_please_check_network);
			}, this.getSimpleName());

		}else{
			ToastUtils.show(R.string.no_net);
		}
	}

	private void showTipDialog(View v,String tip){
		if (v != null){
			v.requestFocus();	//获取焦点
		}
		final BaseCommonDialog baseCommonDialog = new BaseCommonDialog(activity);
		baseCommonDialog.setMessage(tip);
		baseCommonDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		baseCommonDialog.setCancelable(true);
		DialogUtil.show(baseCommonDialog);
	}

	/**
	 *  处理提交照片与编码的结果
	 */
	private void handleSubmitResponse(String data){
		try {
			JSONObject o = new JSONObject(data);
			String error_code = o.optString("error_code");
			// Only an error_code of "1" counts as success; any other value shows the server's msg,
			// and a response that is not JSON is only printed.
			if("1".equals(error_code)){
				// 保存到本地
				User spUser = SharedPreferencesUtils.getSPUser();
				if (spUser != null){
					// The user is saved locally before the success screen opens, so the stored
					// record already shows status 2 when that screen starts.
					spUser.setStatus(2);
					SharedPreferencesUtils.saveSPUser(spUser);
					startActivity(new Intent(activity,ActivationSuccessActivity.class));
					activity.finish();
				}
			}else{
				ToastUtils.show(o.optString("msg"));
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void requestCameraPermission(String... permissions){
		RXPermissionUtil util=new RXPermissionUtil();
		// openCamera runs from the listener that RXPermissionUtil calls, not straight after the
		// request.
		util.setOnPermissionListener(() -> openCamera());
		util.requestRxPermissions(getActivity(),"请为《示例商家》打开相机权限",permissions);
	}

	private void requestStoragePermission(String... permissions){
		RXPermissionUtil util=new RXPermissionUtil();
		util.setOnPermissionListener(() -> openAlbum());
		util.requestRxPermissions(getActivity(),"请为《示例商家》打开读写外部存储权限",permissions);
	}

	/**
	 * 调用相机拍照
	 */
	private void openCamera() {
		//创建一个临时文件，传入系统相机中
		File directory = ImageUtils.getUploadTempFile();
		if (directory != null){
			// imgPath is set before the camera starts so that onActivityResult can locate the file
			// it writes.
			imgPath = directory.getAbsolutePath();
			Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if (getActivity()!=null) {
				if (i.resolveActivity(getActivity().getPackageManager()) != null) {


					Uri imgUri;
					if (Build.VERSION.SDK_INT < 24) {
						imgUri = Uri.fromFile(directory);
					} else {
						imgUri = FileProvider.getUriForFile(getActivity(), "com.raltebex.merchant.fileprovider", directory);
						i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					}
					// The camera writes the full image to imgUri; request code 1 must match the
					// camera case in onActivityResult.
					i.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
					// 请求码1：相机拍照
					startActivityForResult(i, 1);
				}
			}
		}
	}

	/**
	 * 打开相册
	 */
	private void openAlbum() {

		Intent intent;
		// Below KitKat a generic content picker is used; from KitKat on the intent picks straight
		// from the external image store.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}

		intent.setType("image/*");
		// 请求码0：选择相册图片
		startActivityForResult(Intent.createChooser(intent, "选择图片"),
				0);
	}



	private void uploadImage(final File file) {
		// With no network the upload is skipped without any message.
		if (NetworkUtil.getCurrentNetworkInfo(getActivity()) == 0) {
			return;
		}

		DialogUtil.show(getLoadingDialog());
		// The form carries the HttpTool base body, category "2" and the file under a timestamped
		// name, for example img12345.png when currentTimeMillis returns 12345; the body is always
		// typed as PNG whatever the source format.
		MultipartBody.Builder builder = new MultipartBody.Builder().addPart(HttpTool.getRequestBody().build());
		builder.addFormDataPart("category","2");
		String filename = "img" + System.currentTimeMillis() + ".png";
		builder.addFormDataPart("file", filename, RequestBody.create(HttpTool.MEDIA_TYPE_PNG, file));
		HttpTool.uploadImages(URLS.UPLOAD, builder, response -> {
			DialogUtil.dismiss(getLoadingDialog());

			try {
				JSONObject object=new JSONObject(response);
				// Each non-empty path in files overwrites licensePath, so the last one wins; if
				// files is absent, optJSONArray returns null, the loop throws NullPointerException
				// and the catch shows the failure toast.
				if ("1".equals(object.optString("status"))) {

					JSONArray pictures = object.optJSONArray("files");
					for (int i = 0; i < pictures.length(); i++) {
						JSONObject obj = pictures.optJSONObject(i);
						String pic = obj.optString("path");
						if (pic != null && !"".equals(pic)){
							licensePath=pic;
							// The preview is loaded from URLS.IMG_SERVER joined with the returned
							// path, and the delete button appears once a path is set.
							ImageUtil.showImg(activity,licenseImage,URLS.IMG_SERVER+licensePath);
							deleteButton.setVisibility(View.VISIBLE);
						}
					}
				}else{
					ToastUtils.show(R.string.text_upload_fail);
				}

			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils.show(R.string.text_upload_fail);
			}
		}, error -> {
			ToastUtils.show(R.string.no_net_check);
			DialogUtil.dismiss(getLoadingDialog());
		}, this.getSimpleName());

	}

}
