/*
 * Lets the user pick images from the device gallery, grouped by folder, and returns compressed
 * copies to the caller. After the storage permission is granted, a CursorLoader queries MediaStore
 * for all images, newest first. MediaLoaderCallbacks then groups the rows by bucket name into
 * dirItems and into dirImageMap, keyed by group index. Tapping a folder fills dirImages from that
 * map and swaps the folder grid for the image grid. Checking images adds thumbnails to a
 * horizontal strip, tracked by path in selectedViews and in order in selectedItems, up to
 * FILES_LIMIT; the finish button scales and saves each pick and returns the new paths.
 */
package com.raltebex.merchant.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.raltebex.merchant.adapter.DirGridAdapter;
import com.raltebex.merchant.adapter.ImageGridAdapter;
import com.base.BaseActivity;
import com.raltebex.merchant.bean.ImageItem;
import com.raltebex.merchant.util.ImageUtils;
import com.raltebex.merchant.util.RXPermissionUtil;
import com.raltebex.merchant.util.URLS;
import com.dordabex.libraryutil.module_util.ImageUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class SelectPhotoActivity extends BaseActivity implements DirGridAdapter.OnItemClick{
	/**
	 * Maps a folder's position in dirItems to its images. onLoadFinished fills it with keys 0 to
	 * groups.size()-1, so onItemClick can look up a folder by its grid position.
	 */
	@SuppressLint("UseSparseArrays")
	public HashMap<Integer,ArrayList<ImageItem>> dirImageMap = new HashMap<Integer,ArrayList<ImageItem>>();
	/**
	 * Backing list of the image grid; it is cleared and refilled in place, so imageAdapter keeps
	 * working on the same list.
	 */
	public ArrayList<ImageItem> dirImages = new ArrayList<ImageItem>();
	/**
	 * Static, so the value set in onCreate is shared by every instance of this activity until the
	 * next create changes it.
	 */
	public static int FILES_LIMIT = 5;
	public static int MAX_FILES = 5;
	public GridView dirGrid;
	public GridView imageGrid;
	public ProgressBar progressBar;
	public ImageGridAdapter imageAdapter;
	public DirGridAdapter dirAdapter;
	public LinearLayout selectedImageLayout;
	public HorizontalScrollView scrollView;
	public TextView selectTipView;
	public Context context;
	/**
	 * Keys are image paths; containsKey stops the same image from being added twice and lets
	 * removeSelected find its thumbnail.
	 */
	public HashMap<String, View> selectedViews = new HashMap<>();
	public ArrayList<ImageItem> selectedItems = new ArrayList<>();

	public List<DirItem> dirItems = new ArrayList<>();
	public MediaLoaderCallbacks loaderCallbacks;

	/**
	 * Columns requested from MediaStore; onLoadFinished reads DATA for the file path and
	 * BUCKET_DISPLAY_NAME for the folder.
	 */
	public static final String[] PROJECTION = new String[]{
			MediaStore.Images.Media.DATA,
			MediaStore.Images.Media.DISPLAY_NAME,
			MediaStore.Images.ImageColumns.LATITUDE,
			MediaStore.Images.ImageColumns.LONGITUDE,
			MediaStore.Images.Media._ID,
			MediaStore.Images.Media.DATE_ADDED,
			MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
			MediaStore.Images.ImageColumns.ORIENTATION
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_photo);
		context = this;
		// The extra counts images the caller already holds, so an extra of 2 leaves 5 - 2 = 3
		// picks; with no extra all 5 are allowed.
		FILES_LIMIT = MAX_FILES - getIntent().getIntExtra("FILES_LIMIT", 0);
		initViews();
		initListener();
		// READ_EXTERNAL_STORAGE is requested, and media loaded, only from Jelly Bean on.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
			requestPermissionAndLoad(Manifest.permission.READ_EXTERNAL_STORAGE);
		}

	}

	//显示已选图片
	private void showSelectedImages() {
		// Adds a thumbnail for each entry already in selectedItems and registers it under its
		// path; clicking one removes that selection and redraws the image grid.
		if (selectedItems == null) {
			return;
		}
		for (ImageItem item : selectedItems) {
			final String path = item.path;
			final LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.choose_imageview,selectedImageLayout,false);
			final ImageView imageView = view.findViewById(R.id.imageView1);
			selectedImageLayout.addView(imageView);
			selectedViews.put(path, imageView);
			ImageUtil.showImg(this, imageView, "file://" + path);
			view.setOnClickListener(view1 -> {
				removeSelected(path);
				imageAdapter.notifyDataSetChanged();
			});
		}
		updateSelectTip();
	}

	//初始化相关view
	private void initViews() {
		// initViews ends with showSelectedImages, which needs selectedImageLayout, selectTipView
		// and imageAdapter to be set first.
		TextView titleView = findViewById(com.calnonia.test.R.id.tv_title);
		View backView = findViewById(R.id.back_view);
		TextView finishView = findViewById(R.id.btn_right);
		titleView.setText(getResources().getString(R.string.text_publish_comment));

		backView.setVisibility(View.VISIBLE);
		finishView.setVisibility(View.VISIBLE);
		finishView.setText(getResources().getString(R.string.text_finish));
		backView.setOnClickListener(this);
		finishView.setOnClickListener(this);
		progressBar = findViewById(R.id.progressbar);
		progressBar.setVisibility(View.VISIBLE);

		dirGrid = findViewById(R.id.grid_dir);
		imageGrid = findViewById(R.id.myGrid);
		// Both adapters are given the activity's own lists, so later in-place changes to
		// dirImages, selectedItems and dirItems need only a notifyDataSetChanged.
		imageAdapter = new ImageGridAdapter(this, dirImages, selectedItems);
		dirAdapter = new DirGridAdapter(this, dirItems);
		dirAdapter.setOnItemClick(this);
		dirGrid.setAdapter(dirAdapter);
		imageGrid.setAdapter(imageAdapter);
		selectedImageLayout = findViewById(R.id.selected_image_layout);
		selectTipView = findViewById(R.id.tv_select);
		scrollView = findViewById(R.id.scrollview);
		//初始化已传图片的view
		showSelectedImages();
	}

	//处理已选图片并返回
	private void compressSelectedImages() {
		// For each pick, a bounds-only decode reads its size, calculateInSampleSize picks a scale
		// toward 480x800, and the scaled bitmap is compressed into a new JPEG under
		// URLS.FILE_SAVEPATH. Picks whose file is gone, or whose processing throws, are skipped,
		// so the result can hold fewer paths than were selected.
		ArrayList<ImageItem> selectedDataSource = new ArrayList<>();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		for (int i =0;i<selectedItems.size();i++){
			ImageItem item = selectedItems.get(i);
			try {
				// inJustDecodeBounds makes decodeFile fill only the size fields without allocating
				// pixels; the sample size is reset to 1 for each image because the same options
				// object is reused.
				opts.inJustDecodeBounds = true;
				opts.inSampleSize = 1;
				File file = new File(item.getPath());
				if (file.exists()) {
					BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
					opts.inSampleSize = ImageUtils.calculateInSampleSize(opts, 480, 800);
					opts.inJustDecodeBounds = false;
					Bitmap bitmap=ImageUtils.getBitmapByPath(item.getPath(),opts);

					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss",
							Locale.CHINA);
					String name = "examplemart_" + sdf.format(new Date());
					// The loop index is appended because images saved within the same second share
					// the same yyyyMMddHHmmss stamp, giving names ending in _0.jpg, _1.jpg and so
					// on.
					String filename = name + "_" + i + ".jpg";
					String savedPath = URLS.FILE_SAVEPATH + filename;
					ImageUtils.compressAndGenImage(bitmap, savedPath);
					ImageItem imageItem=new ImageItem();
					imageItem.setPath(savedPath);
					selectedDataSource.add(imageItem);
					if (bitmap != null) {
						bitmap.recycle();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Intent intent = new Intent();
		// The caller receives the saved copies, not the original paths, under SELECTEDDATALIST.
		intent.putParcelableArrayListExtra("SELECTEDDATALIST",
				selectedDataSource);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void updateSelectTip() {
		// Shows FILES_LIMIT, the cap for this session, not the number of picks left.
		String tip = String.format(context.getResources().getString(R.string.select_pic_remind), FILES_LIMIT + "");
		selectTipView.setText(tip);
	}

	/**
	 * Returns true only when the path was selected; it then drops the thumbnail, the map entry and
	 * the first matching list item, and refreshes the tip.
	 */
	private boolean removeSelected(String path) {
		if (selectedViews.containsKey(path)) {
			selectedImageLayout.removeView(selectedViews.get(path));
			selectedViews.remove(path);
			removeImageByPath(selectedItems, path);
			updateSelectTip();
			return true;
		}
		return false;
	}

	private void removeImageByPath(ArrayList<ImageItem> selectedItems, String path) {
		for (int i = 0; i < selectedItems.size(); i++) {
			if (selectedItems.get(i).path.equals(path)) {
				selectedItems.remove(i);
				return;
			}
		}
	}

	private void initListener() {
		// At the limit, any tap unchecks the box: an already selected image is then removed, while
		// an unselected one is refused with the limit toast. Below the limit, a check adds the
		// image once and an uncheck removes it.
		imageAdapter.setOnItemClickListener((buttonView, position, imageItem, isChecked) -> {
			String path = imageItem.path;
			if (selectedItems.size() >= FILES_LIMIT) {
				buttonView.setChecked(false);
				if (!removeSelected(path)) {
					ToastUtils.show(String.format(context.getResources().getString(R.string.select_pic_remind), FILES_LIMIT + ""));
				}
			} else {
				if (isChecked) {
					if (!selectedViews.containsKey(path)) {
						final LayoutInflater inflater = LayoutInflater.from(context);
						View view = inflater.inflate(R.layout.choose_imageview,selectedImageLayout,false);
						final ImageView imageView;
						imageView = view.findViewById(R.id.imageView1);
						selectedImageLayout.addView(view);
						// The delay lets the strip lay out the new thumbnail before it is
						// measured. The scroll offset is the strip width minus the visible width,
						// for example 900 - 720 = 180, which brings the newest thumbnail into
						// view.
						view.postDelayed(() -> {
							int dex = selectedImageLayout.getMeasuredWidth() - scrollView.getWidth();
							if (dex > 0) {
								scrollView.smoothScrollTo(dex, 0);
							}
						},100);
						selectedViews.put(path, view);
						selectedItems.add(imageItem);
						buttonView.setChecked(true);
						ImageUtil.showImg(this, imageView, "file://"+path);
						// Tapping the strip thumbnail unchecks the grid box and removes the
						// selection.
						imageView.setOnClickListener(v -> {
							buttonView.setChecked(false);
							removeSelected(path);
						});
						updateSelectTip();
					}
				} else {
					removeSelected(path);
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_right:
				// Finishing needs at least one pick; with none, only a toast is shown.
				if (selectedItems.size() < 1) {
					ToastUtils.show("未选择图片");
					return;
				}
				compressSelectedImages();
				break;
			
			case R.id.back_view: // 后退
				finish();
				break;
		}
	}

	/**
	 * 通过内容提供器加载图片
	 */

	private void requestPermissionAndLoad(String...permissions) {
		// The loader starts only inside the grant callback, so no media query runs before the
		// permission is granted.
		RXPermissionUtil permissionUtil = new RXPermissionUtil();
		permissionUtil.setOnPermissionListener(() -> {
			loaderCallbacks=new MediaLoaderCallbacks();
			getSupportLoaderManager().initLoader(0, null, loaderCallbacks);
		});
		permissionUtil.requestRxPermissions(this,"请为应用打开存储权限",permissions);
	}

	@Override
	public void onItemClick(int position) {
		// position is the folder's index in dirItems, which is also its key in dirImageMap.
		dirImages.clear();
		dirImages.addAll(dirImageMap.get(position));
		imageAdapter.notifyDataSetChanged();
		imageGrid.setVisibility(View.VISIBLE);
		dirGrid.setVisibility(View.GONE);
	}

	/**
	 * Callbacks for the case when accessing media store files.
	 */
	public class MediaLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
		/**
		 * Queries every external image, newest first by DATE_ADDED, with no selection filter.
		 */
		@NonNull
		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			String orderBy = MediaStore.Images.Media.DATE_ADDED + " DESC";
			return new CursorLoader(SelectPhotoActivity.this,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
					null, null, orderBy);
		}

		@Override
		public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
			// Makes two passes over the cursor. The first collects distinct bucket names in order
			// of first appearance and takes that row's path as the folder thumbnail, which, given
			// the sort, is the folder's newest image. The second rescans the whole cursor once per
			// folder to gather its paths. Rows with a null bucket name get no folder.
			List<DirItem> groups = new ArrayList<>();// 文件夹
			StringBuilder stringBuilder = new StringBuilder();
			HashSet<String> dirNames = new HashSet<>();
			// A null cursor is treated as storage being unavailable: a toast is shown and the
			// activity closes.
			if (cursor == null) {
				ToastUtils.show(R.string.text_upload_error_sd_card_not_amount);
				SelectPhotoActivity.this.finish();
				return;
			}
			while (cursor.moveToNext()) {
				// 获取所属文件夹名称
				String dirName = cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));

				// 新建
				if (dirName != null && dirNames.add(dirName)) {
					DirItem dirItem = new DirItem();
					dirItem.dirName = dirName;
					dirItem.thumb = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					groups.add(dirItem);
					stringBuilder.append(dirName);
					stringBuilder.append("#");
				}
			}
			for (int i = 0; i < groups.size(); i++) {
				ArrayList<ImageItem> list = new ArrayList<>();
				// Rewinds before each rescan so that moveToNext starts again at the first row.
				cursor.moveToPosition(-1);
				while (cursor.moveToNext()) {
					if (groups.get(i).dirName
							.equals(cursor.getString(cursor
									.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)))) {
						// 存放分组下图片
						ImageItem imageItem = new ImageItem();
						imageItem.path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

						list.add(imageItem);
					}
				}
				dirImageMap.put(i, list);
				groups.get(i).picCount = list.size();//item 数目
				// A folder named camera in any letter case is marked with dirType 1; all others
				// keep 0.
				if (groups.get(i).dirName.toLowerCase().equals("camera")) {
					groups.get(i).dirType = 1;
				}
			}
			// dirItems is replaced in place, so dirAdapter, which holds this list, sees the new
			// folders.
			dirItems.clear();
			dirItems.addAll(groups);
			dirAdapter.notifyDataSetChanged();
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onLoaderReset(@NonNull Loader<Cursor> loader) {

		}
	}

	/**
	 * 图片文件夹实体
	 */
	public class DirItem {
		/**
		 * Bucket display name, also used to match rows in the second pass.
		 */
		public String dirName;
		public int picCount;
		public String thumb;
		/**
		 * 1 for the camera folder, 0 otherwise.
		 */
		public int dirType;
	}
}
