/*
 * Collects one review per product in an order (a star score, text, an anonymous flag and uploaded
 * images) and submits them all together. onCreate reads the order id, and if it is non-empty,
 * fetches the products awaiting review into goodsList. goodsList is the shared model:
 * GoodsCommentAdapter renders it and its row listeners write edits back into it. Tapping a
 * product's add tile records selectedPosition; the album or camera path then ends in
 * onActivityResult, which uploads the files and appends the returned server paths to that product.
 * Submitting serializes goodsList to JSON, posts it with the order id, broadcasts EventBus refresh
 * messages on success and closes the screen.
 */
package com.raltebex.merchant.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import com.base.dialog.BaseCommonDialog;
import com.base.utils.JsonHelp;
import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.base.BaseActivity;
import com.raltebex.merchant.bean.GoodWait4Comment;
import com.raltebex.merchant.bean.ImageItem;
import com.raltebex.merchant.bean.Result;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.http.HttpTool;
import com.raltebex.merchant.util.EmptyUtil;
import com.raltebex.merchant.util.FileUtils;
import com.raltebex.merchant.util.GlobalUtil;
import com.raltebex.merchant.util.ImageUtils;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.RXPermissionUtil;
import com.raltebex.merchant.util.URLS;
import com.raltebex.merchant.view.GridViewExtend;
import com.dordabex.libraryutil.module_util.ImageUtil;
import com.dordabex.libraryutil.module_util.NetworkUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * The activity is its own click listener for the title action, the submit button and the rows of
 * the upload dialog, and onClick dispatches on view id.
 */
public class OrderCommentActivity extends BaseActivity {
	/**
	 * Sent both with the product fetch and with the final submission; an empty value makes
	 * onCreate finish the screen at once.
	 */
	private String orderId;
	/**
	 * Created lazily on the first load that yields products; submit is enabled at that same
	 * moment.
	 */
	private GoodsCommentAdapter goodsAdapter;

	/**
	 * Bottom choice dialog with album, camera and cancel; built once by initUploadDialog and
	 * reused on later taps.
	 */
	private Dialog uploadChoiceDialog;
	/**
	 * Absolute path of the temp file handed to the camera app; handleCapturedImage reads it back
	 * when request code 1 returns.
	 */
	private String photoPath;

	/**
	 * Holds whichever confirmation dialog was shown last (delete image, incomplete submit, give
	 * up); each use replaces it.
	 */
	private BaseCommonDialog commonDialog;

	/**
	 * One entry per product, in server order; the list adapter, its listeners, image uploads and
	 * the submit JSON all work on these same objects.
	 */
	private ArrayList<GoodWait4Comment> goodsList = new ArrayList<>();
	/**
	 * Index into goodsList of the product whose image grid was last tapped; uploads are appended
	 * to that product. Starts at 0.
	 */
	private int selectedPosition = 0;

	private ListView goodsListView;
	private TextView submitButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordercomment);
		orderId = getIntent().getStringExtra("ORDER_ID");

		// Without an order id there is nothing to load or submit, so the screen closes without
		// binding views.
		if (!TextUtils.isEmpty(orderId)) {
			initViews();
			initData();
		} else {
			this.finish();
		}
	}

	/**
	 * The tv_set view is made visible here and routes to the give-up confirmation through onClick.
	 */
	private void initViews() {
		TextView textView = (TextView) findViewById(com.calnonia.test.R.id.tv_title);
		TextView textView2 = (TextView) findViewById(R.id.tv_set);
		textView.setText(getResources().getString(R.string.text_publish_comment));
		textView2.setOnClickListener(this);
		textView2.setVisibility(View.VISIBLE);
		submitButton = (TextView) findViewById(R.id.btn_submit_comment);
		submitButton.setOnClickListener(this);
		goodsListView = (ListView) findViewById(R.id.lv_goods_wait4comment);
	}

	private void initData() {
		// A network info value of 0 is treated as offline: only a toast is shown and no request is
		// made.
		if (NetworkUtil.getCurrentNetworkInfo(this) != 0) {
			HashMap hashMap = new JXHttpParams();
			hashMap.put("orderId", orderId);
			DialogUtil.show(getLoadingDialog());
			HttpTool.post(URLS.MY_SHOWCOMMENTPRO, hashMap, msg ->
					{
						try {
							DialogUtil.dismiss(getLoadingDialog());
							JSONObject responseObject = new JSONObject(msg);
							// error_code 1 means success, 99 opens the re-login dialog, and any
							// other code shows the server's msg text.
							int code = responseObject.optInt("error_code");
							switch (code) {
								case 1:
									loadGoodsList(msg);
									break;
								case 99:
									Result.showReLoginDialog(OrderCommentActivity.this, responseObject.optString("msg"));
									break;
								default:
									ToastUtils.show(responseObject.optString("msg"));
									break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					, error ->
					{
						DialogUtil.dismiss(getLoadingDialog());
						ToastUtils.show(R.string.no_net_check);
					}, getSimpleName());
		} else {
			ToastUtils.show(R.string.no_net);
		}
	}

	/**
	 * Parses the response again into a Result and appends one GoodWait4Comment per element of
	 * data.list; goodsList is never cleared here.
	 */
	private void loadGoodsList(String message) {
		try {
			JSONObject responseObject = new JSONObject(message);
			Result result = new Result();
			result.setError_code(responseObject.optString("error_code"));
			result.setMsg(responseObject.optString("msg"));
			if (result.getError_code().equals("1")) {
				JSONObject dataObject = responseObject.optJSONObject("data");
				JSONArray jsonArray = dataObject.optJSONArray("list");

				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.optJSONObject(i);

						GoodWait4Comment good = new GoodWait4Comment();
						good.setName(jsonObject.optString("ProductName"));
						good.setUrl(jsonObject.optString("listImagePath"));
						good.setPro_ProductId(jsonObject.optInt("pro_ProductID"));
						// Each product starts with a score of 5, no text and the anonymous flag
						// off.
						good.setScore(5);
						good.setAnonymous(false);

						goodsList.add(good);
					}
				}

				// The adapter is built and attached only once; later loads just notify it.
				if (goodsList != null && goodsList.size() > 0) {
					if (goodsAdapter == null) {
						goodsAdapter = new GoodsCommentAdapter();
						goodsListView.setAdapter(goodsAdapter);
						submitButton.setEnabled(true);
					}
					goodsAdapter.notifyDataSetChanged();
				}
			} else {
				ToastUtils.show(result.getMsg());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DialogUtil.dismiss(getLoadingDialog());
	}

	@Override
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	public void onClick(final View view) {
		switch (view.getId()) {
			case R.id.tv_set:
				showGiveUpDialog();
				break;
			case R.id.btn_submit_comment:
				submitComment();
				break;
			case R.id.ll_album:
				DialogUtil.dismiss(uploadChoiceDialog);
				// Album access needs storage permissions; once they are granted,
				// requestPhotoPermission opens the picker with request code 0.
				requestPhotoPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

				break;
			case R.id.ll_camera:
				DialogUtil.dismiss(uploadChoiceDialog);
				// Once camera permission is granted, openCamera starts capture with request code
				// 1.
				requestCameraPermission(Manifest.permission.CAMERA);
				break;
			case R.id.btn_cancel:
				DialogUtil.dismiss(uploadChoiceDialog);
				break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Hides the keyboard for the tapped view and builds the dialog on first use. It returns early
	 * if the dialog is already showing, so repeated taps do not re-show it.
	 */
	public void showUploadChoiceDialog(View view) {
		GlobalUtil.hintSoftKeyboard(view);
		initUploadDialog();
		if (uploadChoiceDialog != null && uploadChoiceDialog.isShowing()) {
			return;
		}

		if (uploadChoiceDialog != null) {
			Window window = uploadChoiceDialog.getWindow();

			if (null != window) {
				window.setWindowAnimations(R.style.main_menu_animstyle);
				// Window attributes are reapplied on every show: full width and height, x at 0, y
				// at the display height, along with the menu animation style.
				WindowManager.LayoutParams wl = window.getAttributes();
				wl.x = 0;
				wl.y = getWindowManager().getDefaultDisplay().getHeight();
				wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
				wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
				uploadChoiceDialog.onWindowAttributesChanged(wl);
			}
			uploadChoiceDialog.show();
		}
	}

	/**
	 * Runs its body only while uploadChoiceDialog is null. A tap on the blank area dismisses the
	 * dialog; the three option rows go to this activity's onClick.
	 */
	private void initUploadDialog() {
		if (uploadChoiceDialog == null) {
			View dialogView = LayoutInflater.from(OrderCommentActivity.this).inflate(R.layout.dialog_img_choice, null);
			dialogView.findViewById(R.id.view_blank_dialog).setOnClickListener(view -> uploadChoiceDialog.dismiss());
			dialogView.findViewById(R.id.ll_album).setOnClickListener(this);// 选择图片
			dialogView.findViewById(R.id.ll_camera).setOnClickListener(this);// 启动相机
			dialogView.findViewById(R.id.btn_cancel).setOnClickListener(this);// 取消
			uploadChoiceDialog = new Dialog(OrderCommentActivity.this, R.style.dialogWindowStyle);
			uploadChoiceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			uploadChoiceDialog.setCancelable(true);
			uploadChoiceDialog.setCanceledOnTouchOutside(true);
			uploadChoiceDialog.setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * If no temp file is available, or no app handles ACTION_IMAGE_CAPTURE, the method returns
	 * without starting capture or giving feedback.
	 */
	private void openCamera() {
		File file = ImageUtils.getUploadTempFile();
		if (null != file) {
			photoPath = file.getAbsolutePath();
			Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			if (i.resolveActivity(getPackageManager()) != null) {
				Uri imageUri;
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
					imageUri = Uri.fromFile(file);
				} else {
					imageUri = FileProvider.getUriForFile(OrderCommentActivity.this, "com.raltebex.merchant.fileprovider", file);
					i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				}
				i.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(i, 1);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results from either the picker or the camera are ignored.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case 0:
				// The picker returns ImageItem objects under SELECTEDDATALIST; all of their paths
				// go into a single upload request.
				ArrayList<ImageItem> mSelectedDataList = data.getParcelableArrayListExtra("SELECTEDDATALIST");
				ArrayList<String> mSelectedPaths = new ArrayList<>();
				for (int i = 0; i < mSelectedDataList.size(); i++) {
					mSelectedPaths.add(mSelectedDataList.get(i).getPath());
				}
				uploadImages(mSelectedPaths);
				break;
			case 1:
				handleCapturedImage();
				break;
			default:
				break;
		}
	}

	/**
	 * Decodes the captured photo, rotates it when its orientation degree is nonzero, and saves it
	 * under a millisecond-timestamp .jpg name. It then uploads URLS.FILE_SAVEPATH plus that name
	 * as a one-item list.
	 */
	private void handleCapturedImage() {
		if (EmptyUtil.isEmpty(goodsList)) {
			return;
		}

		// Capture goes on only while the selected product holds at most five images; the grid tap
		// already stops new picks at exactly five.
		if (goodsList.get(selectedPosition).getImgList().size() <= 5) {
			String filename = String.valueOf(System.currentTimeMillis()) + ".jpg";
			try {
				FileInputStream inputStream = new FileInputStream(photoPath);
				Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
				int degree = ImageUtils.getBitmapDegree(photoPath);

				if (degree == 0) {
					FileUtils.saveBitmap(OrderCommentActivity.this, bitmap, filename);
				} else {
					Bitmap temp = ImageUtils.rotateBitmapByDegree(bitmap, degree);
					FileUtils.saveBitmap(OrderCommentActivity.this, temp, filename);
				}
				inputStream.close();

				// The save directory is created if absent. If mkdirs fails, nothing is uploaded
				// and no message is shown.
				String state = Environment.getExternalStorageState();
				if (state.equals(Environment.MEDIA_MOUNTED)) {
					File sdCardDir = new File(URLS.FILE_SAVEPATH);
					boolean isFileExist = true;
					if (!sdCardDir.exists()) {
						isFileExist = sdCardDir.mkdirs();
					}
					if (isFileExist) {
						String path = URLS.FILE_SAVEPATH + filename;
						ArrayList<String> paths = new ArrayList<>();
						paths.add(path);
						uploadImages(paths);
					}
				} else {
					ToastUtils.show(R.string.text_upload_error_sd_card_not_amount);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Grid for one product: one cell per uploaded path plus a trailing add tile. For example, a
	 * product with 2 images shows 3 cells, and position 2 is the add tile.
	 */
	private class ImageGridAdapter2 extends BaseAdapter {
		private GoodWait4Comment comment;
		private LayoutInflater inflater;

		ImageGridAdapter2(GoodWait4Comment comment) {
			this.comment = comment;
		}

		@Override
		public int getCount() {
			// When EmptyUtil reports the list empty, only the add tile is shown.
			return EmptyUtil.isEmpty(this.comment.getImgList()) ? 1 : comment.getImgList().size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (inflater == null) {
				inflater = LayoutInflater.from(parent.getContext());
			}

			ImageHolder imgHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
				imgHolder = new ImageHolder();
				imgHolder.imageView = (ImageView) convertView.findViewById(R.id.item_grida_image);
				convertView.setTag(imgHolder);
			} else {
				imgHolder = (ImageHolder) convertView.getTag();
			}

			// The last position is the add tile; taps on it are handled by GridItemClickListener,
			// so only image cells get a listener here.
			if (position == this.comment.getImgList().size()) {
				imgHolder.imageView.setImageResource(R.drawable.goods_comment_take_picture);
			} else {
				// The list holds the paths returned by the upload server; they are displayed by
				// prefixing URLS.IMG_SERVER.
				ImageUtil.showImg(OrderCommentActivity.this, imgHolder.imageView, URLS.IMG_SERVER + this.comment.getImgList().get(position));
				// Confirming removes this index from the product's list, then refreshes the outer
				// adapter, which rebuilds this grid adapter from the changed list.
				imgHolder.imageView.setOnClickListener(v ->
				{
					commonDialog = new BaseCommonDialog(OrderCommentActivity.this);
					commonDialog.setMessage(getResources().getString(R.string.text_confirm_delete_image));
					commonDialog.setPositiveButton(getResources().getString(R.string.confirm)
							, (dialog, which) ->
					{
						// Uses the position captured when this cell was bound; the refresh that
						// follows rebinds every cell, so later deletes see current indices.
						this.comment.getImgList().remove(position);
						goodsAdapter.notifyDataSetChanged();
						dialog.dismiss();
					});
					commonDialog.setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
					commonDialog.setCancelable(true);
					DialogUtil.show(commonDialog);
				});
			}

			return convertView;
		}

		private class ImageHolder {
			ImageView imageView;
		}
	}

	/**
	 * Listeners are attached once per inflated row and look up their product through the holder's
	 * position field. getView updates that field on every bind, so recycled rows write to the
	 * product they currently show.
	 */
	private class GoodsCommentAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		@Override
		public int getCount() {
			return goodsList.size();
		}

		@Override
		public Object getItem(int position) {
			return goodsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (inflater == null) {
				inflater = LayoutInflater.from(parent.getContext());
			}

			GoodsViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_good_wait4comment, parent, false);
				holder = new GoodsViewHolder();
				holder.setImageView((ImageView) convertView.findViewById(R.id.img_item_wait4comment));
				holder.setNameView((TextView) convertView.findViewById(R.id.commodity_name_item_wait4comment));
				holder.setRatingBar((RatingBar) convertView.findViewById(R.id.ratingBar_item_wait4comment));
				holder.setAnonymousBox((CheckBox) convertView.findViewById(R.id.cb_item_wait4comment));
				holder.setAnonymousLabel((TextView) convertView.findViewById(R.id.tv_cb_item_wait4comment));
				holder.setCommentEdit((EditText) convertView.findViewById(R.id.edt_item_wait4comment));
				holder.setImageGrid((GridViewExtend) convertView.findViewById(R.id.gv_item_wait4comment));
				convertView.setTag(holder);

				// A rating below 1 is pushed back to 1, which fires this listener again with 1.
				// The score is cast to int, so 3.5 stores 3.
				holder.getRatingBar().setOnRatingBarChangeListener((ratingBar, rating, fromUser) ->
				{
					if (rating < 1.0F) {
						ratingBar.setRating(1.0F);
						return;
					}
					goodsList.get(holder.getPosition()).setScore((int) rating);
				});

				holder.getAnonymousBox().setOnCheckedChangeListener((buttonView, isChecked) -> goodsList.get(holder.getPosition()).setAnonymous(isChecked));

				holder.getCommentEdit().addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						goodsList.get(holder.getPosition()).setContent(s.toString());
					}
				});
			} else {
				holder = (GoodsViewHolder) convertView.getTag();
			}

			// Must come before the setRating, setChecked and setText calls below, because those
			// fire the listeners above, which write into goodsList at this position.
			holder.setPosition(position);
			GoodWait4Comment comment = goodsList.get(position);
			ImageUtil.showImg(OrderCommentActivity.this, holder.getImageView(), comment.getUrl());
			holder.getNameView().setText(comment.getName());
			holder.getRatingBar().setRating(comment.getScore());
			holder.getAnonymousBox().setChecked(comment.getAnonymous());

			// Clearing the text stops a recycled row from showing another product's comment. The
			// resulting text event stores an empty string as this product's content.
			if (!EmptyUtil.isEmpty(comment.getContent())) {
				holder.getCommentEdit().setText(comment.getContent());
			} else {
				holder.getCommentEdit().setText("");
			}

			// A new grid adapter and click listener are made on every bind so that both point at
			// the current product.
			holder.getImageGrid().setAdapter(new ImageGridAdapter2(comment));
			holder.getImageGrid().setOnItemClickListener(new GridItemClickListener(position));
			holder.getAnonymousLabel().setOnClickListener(new CheckToggleListener(holder));

			return convertView;
		}

		/**
		 * Caches the row's views plus the position of the product it currently shows; the
		 * listeners set at inflation read that position.
		 */
		private class GoodsViewHolder {
			private ImageView imageView;
			private TextView nameView;
			private RatingBar ratingBar;
			private CheckBox checkBox;
			/**
			 * Holds the text label next to the anonymous box, exposed through getAnonymousLabel.
			 */
			private TextView commentView;
			private EditText editText;
			private GridViewExtend gridView;
			private int position;

			ImageView getImageView() {
				return imageView;
			}

			void setImageView(ImageView imageView) {
				this.imageView = imageView;
			}

			TextView getNameView() {
				return nameView;
			}

			void setNameView(TextView nameView) {
				this.nameView = nameView;
			}

			RatingBar getRatingBar() {
				return ratingBar;
			}

			void setRatingBar(RatingBar ratingBar) {
				this.ratingBar = ratingBar;
			}

			CheckBox getAnonymousBox() {
				return checkBox;
			}

			void setAnonymousBox(CheckBox checkBox) {
				this.checkBox = checkBox;
			}

			TextView getAnonymousLabel() {
				return this.commentView;
			}

			void setAnonymousLabel(TextView textView) {
				this.commentView = textView;
			}

			EditText getCommentEdit() {
				return editText;
			}

			void setCommentEdit(EditText editText) {
				this.editText = editText;
			}

			GridViewExtend getImageGrid() {
				return gridView;
			}

			void setImageGrid(GridViewExtend gridView) {
				this.gridView = gridView;
			}

			int getPosition() {
				return position;
			}

			void setPosition(int position) {
				this.position = position;
			}
		}

		/**
		 * Captures the outer row position. Any tap in the grid makes that product the upload
		 * target, but only a tap on the add tile (position equal to the image count) goes further.
		 * At 5 images it shows the limit toast; otherwise it opens the upload choice.
		 */
		private class GridItemClickListener implements AdapterView.OnItemClickListener {
			private int position;

			GridItemClickListener(int position) {
				this.position = position;
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Set first, so that the later upload callback appends to this product.
				OrderCommentActivity.this.selectedPosition = this.position;
				if (position == goodsList.get(selectedPosition).getImgList().size()) {
					if (goodsList.get(selectedPosition).getImgList().size() == 5) {
						ToastUtils.show(R.string.text_upload_image_max);
					} else {
						showUploadChoiceDialog(view);
					}
				}
			}
		}

		/**
		 * Lets the text label toggle the box; the box's own listener then records the anonymous
		 * flag.
		 */
		private class CheckToggleListener implements View.OnClickListener {
			GoodsViewHolder holder;

			CheckToggleListener(GoodsViewHolder holder) {
				this.holder = holder;
			}

			@Override
			public void onClick(View view) {
				holder.getAnonymousBox().setChecked(!holder.getAnonymousBox().isChecked());
			}
		}
	}

	/**
	 * Counts products with non-empty text. If all are filled it submits at once; if none are
	 * filled it shows a toast and stops; otherwise it asks for confirmation first. For example, 3
	 * products with 2 filled opens the dialog, and confirming sends all 3 entries.
	 */
	private void submitComment() {
		int count = 0;

		for (int i = 0; i < goodsList.size(); i++) {
			if (!TextUtils.isEmpty(goodsList.get(i).getContent())) {
				count++;
			}
		}

		if (count == goodsList.size()) {
			String commentsJSON = buildCommentsJson();
			if (!TextUtils.isEmpty(commentsJSON)) {
				postComments(commentsJSON);
			}
		} else if (count == 0) {
			ToastUtils.show(R.string.text_without_comment);
		} else {
			commonDialog = new BaseCommonDialog(OrderCommentActivity.this);
			commonDialog.setMessage(getResources().getString(R.string.text_incomplete_comment));
			commonDialog.setPositiveButton(getResources().getString(R.string.confirm), (dialog, which) ->
			{
				String commentsJSON = buildCommentsJson();
				if (!TextUtils.isEmpty(commentsJSON)) {
					postComments(commentsJSON);
				}
				dialog.dismiss();
			});
			commonDialog.setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
			commonDialog.setCancelable(true);
			DialogUtil.show(commonDialog);
		}

	}

	/**
	 * Builds one object per product with score, pro_ProductId, content, anonymous and imgList
	 * holding the server paths. Returns null if building throws, which both callers treat as
	 * nothing to send.
	 */
	private String buildCommentsJson() {
		JSONArray commentListJSON = new JSONArray();
		String result = null;

		try {
			for (int i = 0; i < goodsList.size(); i++) {
				JSONObject commentJSON = new JSONObject();
				JSONArray imgListJSON = new JSONArray();

				commentJSON.put("score", goodsList.get(i).getScore());
				commentJSON.put("pro_ProductId", goodsList.get(i).getPro_ProductId());
				commentJSON.put("content", goodsList.get(i).getContent());
				commentJSON.put("anonymous", goodsList.get(i).getAnonymous());

				for (int j = 0; j < goodsList.get(i).getImgList().size(); j++) {
					imgListJSON.put(goodsList.get(i).getImgList().get(j));
				}
				commentJSON.put("imgList", imgListJSON);
				commentListJSON.put(commentJSON);
			}

			result = commentListJSON.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Sends the order id and the JSON array string as the list field. Only error_code 1 reaches
	 * handleSubmitResult, which parses the message again.
	 */
	private void postComments(String json) {
		if (NetworkUtil.getCurrentNetworkInfo(this) != 0) {
			HashMap hashMap = new JXHttpParams();
			hashMap.put("orderId", orderId);
			hashMap.put("list", json);
			DialogUtil.show(getLoadingDialog());

			HttpTool.post(URLS.MY_ADDCOMMENTPRO, hashMap, msg ->
					{
						try {
							DialogUtil.dismiss(getLoadingDialog());
							JSONObject responseObject = new JSONObject(msg);
							int code = responseObject.optInt("error_code");
							switch (code) {
								case 1:
									handleSubmitResult(msg);
									break;
								case 99:
									Result.showReLoginDialog(OrderCommentActivity.this, responseObject.optString("msg"));
									break;
								default:
									ToastUtils.show(responseObject.optString("msg", ""));
									break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					, error -> {
						DialogUtil.dismiss(getLoadingDialog());
						ToastUtils.show(R.string.no_net_check);
					}, getSimpleName());
		} else {
			ToastUtils.show(R.string.no_net);
		}
	}

	/**
	 * On error_code 1 it posts EventBus JSON objects whose do field names the refresh and success
	 * actions, so subscribers elsewhere can react. Then it shows a toast and finishes the screen.
	 */
	private void handleSubmitResult(String message) {
		try {
			JSONObject responseObject = new JSONObject(message);
			Result result = new Result();
			result.setError_code(responseObject.optString("error_code"));
			result.setMsg(responseObject.optString("msg"));
			if (result.getError_code().equals("1")) {
				EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_TYPE_REFRESH_WAIT_EVALUATE").getJsonObject());
				EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_TYPE_REFRESH_WAIT_EVALUATE").getJsonObject());
				EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_SUBMIT_COMMENT_SUCCESS").getJsonObject());
				ToastUtils.show(R.string.text_commit_comment_succeed);
				this.finish();
			} else
				ToastUtils.show(result.getMsg());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DialogUtil.dismiss(getLoadingDialog());
	}

	@Override
	public void onBackPressed() {
		showGiveUpDialog();
	}

	private void showGiveUpDialog() {
		commonDialog = new BaseCommonDialog(OrderCommentActivity.this);
		commonDialog.setTitle(getString(R.string.goods_detail_tab3));
		commonDialog.setMessage(getResources().getString(R.string.text_give_up_comment));
		commonDialog.setPositiveButton(getResources().getString(R.string.confirm), (dialog, which) ->
		{
			dialog.dismiss();
			finish();
		});
		commonDialog.setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
		commonDialog.setCancelable(true);
		DialogUtil.show(commonDialog);
	}

	/**
	 * Builds a multipart body from HttpTool's shared part, category 2, and one PNG-typed part per
	 * path named file0, file1 and so on. On status 1, each files[i].path is appended to the
	 * selected product and the list is redrawn.
	 */
	private void uploadImages(ArrayList<String> paths) {
		DialogUtil.show(getLoadingDialog());
		MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder().addPart(HttpTool.getRequestBody().build()).addFormDataPart("category", "2");
		// Holds the current time in milliseconds and is used only in the part filenames. For
		// example, with 1000 the third file is named img10002.png.
		long uploadFileSize = System.currentTimeMillis();
		for (int i = 0; i < paths.size(); i++) {
			multipartBodyBuilder.addFormDataPart("file" + i, "img" + uploadFileSize + i + ".png",
					RequestBody.create(HttpTool.MEDIA_TYPE_PNG, new File(paths.get(i))));
		}
		HttpTool.uploadImages(URLS.UPLOAD, multipartBodyBuilder, msg ->
				{
					DialogUtil.dismiss(getLoadingDialog());
					try {
						JSONObject responseObject = new JSONObject(msg);
						String resultCode = responseObject.optString("status");
						if (resultCode.equals("1")) {
							JSONArray jsonArray = responseObject.optJSONArray("files");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject imageJsonObject = jsonArray.optJSONObject(i);
								String path = imageJsonObject.optString("path");
								// selectedPosition is read when the response arrives, so uploads
								// go to whichever product is selected at that moment.
								goodsList.get(selectedPosition).getImgList().add(path);
							}
							goodsAdapter.notifyDataSetChanged();
						} else {
							ToastUtils.show(R.string.text_upload_image_fail);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}, error ->
				{
					ToastUtils.show(R.string.no_net_check);
					DialogUtil.dismiss(getLoadingDialog());
				}, getSimpleName());
	}

	/**
	 * Once permission is granted, opens SelectPhotoActivity with FILES_LIMIT set to the product's
	 * current image count; the result returns under request code 0.
	 */
	private void requestPhotoPermission(String... permissions) {
		RXPermissionUtil rxPermissionUtil = new RXPermissionUtil();
		rxPermissionUtil.setOnPermissionListener(() -> {
			Intent intent = new Intent(OrderCommentActivity.this, SelectPhotoActivity.class);
			intent.putExtra("FILES_LIMIT", goodsList.get(selectedPosition).getImgList().size());
			startActivityForResult(intent, 0);
		});
		rxPermissionUtil.requestRxPermissions(OrderCommentActivity.this, "请为《示例商城》打开读写外部存储权限", permissions);
	}

	/**
	 * Once permission is granted, runs openCamera; nothing else in this activity handles a denial.
	 */
	private void requestCameraPermission(String... permissions) {
		RXPermissionUtil rxPermissionUtil = new RXPermissionUtil();
		rxPermissionUtil.setOnPermissionListener(() -> openCamera());
		rxPermissionUtil.requestRxPermissions(OrderCommentActivity.this, "请为《示例商城》打开相机权限", permissions);
	}
}
