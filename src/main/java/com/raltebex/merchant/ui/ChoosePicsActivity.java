/*
 * Lets the user pick pictures from the device gallery for another screen. initView reads the pick
 * limit and any earlier selection. getImages then scans the media store on a background thread,
 * groups image paths by parent directory into ImageFloder entries, and chooses a starting
 * directory. mHandler then builds the grid in data2View and creates the directory popup; picking a
 * directory calls selected, which rebuilds the grid while mSelectedImage keeps choices across
 * directories. The done text writes the choice into Bimp, either the whole list or only its first
 * entry, and finishes with result code GETNATIVEPICOK.
 */
package com.raltebex.merchant.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltebex.merchant.R;
import com.raltebex.merchant.adapter.ChoosePicsAdapter;
import com.raltebex.merchant.bean.ImageFloder;
import com.raltebex.merchant.comm.Bimp;
import com.raltebex.merchant.comm.ListImageDirPopupWindow;
import com.raltebex.merchant.comm.UIUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class ChoosePicsActivity extends BaseActivity implements
		ListImageDirPopupWindow.OnImageDirSelected,View.OnClickListener {
	private GridView mGirdView;
	private ChoosePicsAdapter mAdapter;
	private List<String> mImgs;
	private RelativeLayout mBottomLy;
	private TextView mChooseDir;
	private TextView mImageCount;
	private ProgressDialog mProgressDialog;

	/**
	 * Used only during the scan to skip directories already recorded; it is set to null once the
	 * scan ends.
	 */
	private HashSet<String> mDirPaths = new HashSet<String>();

	/**
	 * The starting directory and its picture count, chosen by the scan.
	 */
	private int mPicsSize;
	private File mImgDir;
	/** Pictures by their suffix (case-sensitive): .jpg, .png and .jpeg. */
	private static final FilenameFilter IMAGE_FILTER = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String filename) {
			if (filename.endsWith(".jpg") || filename.endsWith(".png")
					|| filename.endsWith(".jpeg"))
				return true;
			return false;
		}
	};
	/**
	 * One entry per distinct image directory; it feeds the directory popup.
	 */
	private List<ImageFloder> mImageFloders = new ArrayList<ImageFloder>();

	private int mScreenHeight;// 屏幕高度

	private ListImageDirPopupWindow mListImageDirPopupWindow;
	private ImageView titile_left_imageview;// 标题左上角按钮
	private TextView titile_text;// 标题
	private TextView titile_right_text;// 右上角完成按钮

	private static final int GETNATIVEPICOK = 14;// 获取本地图片返回值
	
	/**
	 * Both lists are public and are filled from Bimp.drr only in multi-pick mode; the original
	 * copy is compared on done to detect a change.
	 */
	public List<String> mSelectedImage = new ArrayList<String>();// 已选图片
	public List<String> oriSelectedImage = new ArrayList<String>();// 进入时已选图片
	/**
	 * Taken from the "picmaxcount" extra, defaulting to -1 when the extra is absent.
	 */
	private int picmaxcount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_choosepics);
		registerBroadcast(this);
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		// Stored so the directory popup can be sized to 70% of the screen height.
		mScreenHeight = outMetrics.heightPixels;

		// initView must run before the scan so picmaxcount is set before the handler builds the
		// adapter; initEvent can attach its listener early because it ignores taps until the popup
		// exists.
		initView();
		getImages();
		initEvent();

	}

	private void getImages() {
		// Without mounted external storage there is only a toast: no progress dialog, no scan, and
		// the grid stays empty.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}
		// 显示进度条
		mProgressDialog = ProgressDialog.show(this, null, "正在加载...");

		new Thread(new Runnable() {
			@Override
			public void run() {

				boolean havCama = false;
				String firstImage = null;

				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = ChoosePicsActivity.this
						.getContentResolver();

				// Only JPEG and PNG rows are requested, ordered by DATE_ADDED.
				Cursor mCursor = mContentResolver.query(mImageUri, null,
						MediaStore.Images.Media.MIME_TYPE + "=? or "
								+ MediaStore.Images.Media.MIME_TYPE + "=?",
						new String[] { "image/jpeg", "image/png" },
						MediaStore.Images.Media.DATE_ADDED);

				while (mCursor.moveToNext()) {
					String path = mCursor.getString(mCursor
							.getColumnIndex(MediaStore.Images.Media.DATA));

					if (firstImage == null)
						firstImage = path;
					File parentFile = new File(path).getParentFile();
					if (parentFile == null)
						continue;
					String dirPath = parentFile.getAbsolutePath();
					ImageFloder imageFloder = null;
					// Only the first row seen in a directory creates its entry, so that row's path
					// becomes the folder's first image.
					if (mDirPaths.contains(dirPath)) {
						continue;
					} else {
						mDirPaths.add(dirPath);
						imageFloder = new ImageFloder();
						imageFloder.setDir(dirPath);
						imageFloder.setFirstImagePath(path);
					}

					// The count comes from listing the directory through IMAGE_FILTER, not from
					// counting media-store rows.
					String[] list = parentFile.list(IMAGE_FILTER);
					int picSize = list != null ? list.length : 0;
					totalCount += picSize;

					imageFloder.setCount(picSize);
					mImageFloders.add(imageFloder);

					// The largest directory is chosen until a directory ending in /DCIM/Camera is
					// seen, and that choice then sticks. For A(30), Camera(5), B(50): A is picked,
					// Camera overrides it with 5, and B is ignored.
					if (!havCama && picSize > mPicsSize) {
						mPicsSize = picSize;
						mImgDir = parentFile;
					}
					// 优先显示相机目录
					if (!havCama && dirPath.endsWith("/DCIM/Camera")) {
						mPicsSize = picSize;
						mImgDir = parentFile;
						havCama = true;
					}
				}
				mCursor.close();

				// 扫描完成，辅助的HashSet也就可以释放内存了
				mDirPaths = null;

				// 通知Handler扫描图片完成
				mHandler.sendEmptyMessage(0x110);

			}
		}).start();

	}

	/**
	 * The sum of all folder counts, written by the scan thread and read by data2View once the
	 * handler message arrives.
	 */
	int totalCount = 0;

	private void initView() {
		mGirdView = (GridView) findViewById(R.id.id_gridView);
		mChooseDir = (TextView) findViewById(R.id.id_choose_dir);
		mImageCount = (TextView) findViewById(R.id.id_total_count);
		mBottomLy = (RelativeLayout) findViewById(R.id.id_bottom_ly);

		titile_left_imageview = (ImageView) findViewById(R.id.titile_left_imageview);
		titile_text = (TextView) findViewById(R.id.titile_text);
		titile_right_text = (TextView) findViewById(R.id.titile_right_text);
		titile_text.setText("相册");
		titile_left_imageview.setImageResource(R.drawable.ic_common_back);
		titile_left_imageview.setOnClickListener(this);
		titile_right_text.setText("完成");
		titile_right_text.setOnClickListener(this);

		picmaxcount = getIntent().getIntExtra("picmaxcount", -1);
		// In multi-pick mode the earlier selection is copied into both lists; in single-pick mode
		// the previous single result is cleared up front.
		if (picmaxcount > 1) {
			for (int i = 0; i < Bimp.drr.size(); i++) {
				mSelectedImage.add(Bimp.drr.get(i));
				oriSelectedImage.add(Bimp.drr.get(i));
			}
		} else if (picmaxcount == 1) {
			Bimp.drr1 = null;
			
		}
	}

	private void data2View() {
		// mImgDir is still null when the scan found no directory.
		if (mImgDir == null) {
			Toast.makeText(getApplicationContext(), "对不起，没有找到图片", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// The directory is listed again here, so the grid shows its current files.
		mImgs = Arrays.asList(mImgDir.list(IMAGE_FILTER));
		mAdapter = new ChoosePicsAdapter(getApplicationContext(), mImgs,
				R.layout.grid_item, mImgDir.getAbsolutePath(), true,picmaxcount);
		// The adapter keeps no selection of its own; it reads and changes mSelectedImage through
		// this interface.
		mAdapter.setInterface(new ChoosePicsAdapter.ManageSelectedImage() {
			@Override
			public int size() {
				return mSelectedImage.size();
			}

			@Override
			public boolean contains(String imgName) {
				return mSelectedImage.contains(imgName);
			}

			@Override
			public void addOrremove(boolean ifadd, String imgName) {
				if (ifadd)
					mSelectedImage.add(imgName);
				else
					mSelectedImage.remove(imgName);
			}

			@Override
			public void clear() {
				mSelectedImage.clear();
			}
		});
		mGirdView.setAdapter(mAdapter);

		mChooseDir.setText("所有图片");
		// The label shows the total across all directories, not just the count of the directory
		// shown.
		mImageCount.setText(new StringBuilder(String.valueOf(totalCount))
				.append("张").toString());
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs on the main thread once the scan posts; the progress dialog exists here because
			// it was created before the scan thread started.
			mProgressDialog.dismiss();

			data2View();

			initListDirPopupWindw();
		}
	};

	private void initListDirPopupWindw() {
		// For example, a 1920-pixel screen gives a popup 1344 pixels tall.
		mListImageDirPopupWindow = new ListImageDirPopupWindow(
				WindowManager.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.7),
				mImageFloders, LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.list_dir, null));

		mListImageDirPopupWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						// Restores full window opacity after the 0.3 dimming set when the popup
						// opened.
						WindowManager.LayoutParams lp = getWindow()
								.getAttributes();
						lp.alpha = 1.0f;
						getWindow().setAttributes(lp);
					}
				});

		mListImageDirPopupWindow.setOnImageDirSelected(this);
	}

	private void initEvent() {
		mBottomLy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup exists only after the scan handler has run.
				if (mListImageDirPopupWindow == null)
					return;
				mListImageDirPopupWindow
						.setAnimationStyle(R.style.anim_popup_dir);
				mListImageDirPopupWindow.showAsDropDown(mBottomLy, 0, 0);

				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = .3f;
				getWindow().setAttributes(lp);
			}
		});
	}

	@Override
	public void selected(ImageFloder floder) {
		// A fresh adapter is built for the chosen directory, still backed by the same
		// mSelectedImage, so selections from other directories survive.
		mImgDir = new File(floder.getDir());
		mImgs = Arrays.asList(mImgDir.list(IMAGE_FILTER));

		mAdapter = new ChoosePicsAdapter(getApplicationContext(), mImgs,
				R.layout.grid_item, mImgDir.getAbsolutePath(), true,picmaxcount);
		mAdapter.setInterface(new ChoosePicsAdapter.ManageSelectedImage() {
			@Override
			public int size() {
				return mSelectedImage.size();
			}

			@Override
			public boolean contains(String imgName) {
				return mSelectedImage.contains(imgName);
			}

			@Override
			public void addOrremove(boolean ifadd, String imgName) {
				if (ifadd)
					mSelectedImage.add(imgName);
				else
					mSelectedImage.remove(imgName);
			}

			@Override
			public void clear() {
				mSelectedImage.clear();
			}
		});
		mGirdView.setAdapter(mAdapter);

		mImageCount.setText(new StringBuilder(String.valueOf(floder.getCount()))
				.append("张").toString());
		mChooseDir.setText(floder.getName());
		mListImageDirPopupWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titile_left_imageview:
			finish();
			UIUtil.setBackActivityAnim(this);
			break;

		case R.id.titile_right_text:
			// Multi-pick mode replaces Bimp.drr with the new list, then marks the goods screen
			// changed if the size or any position differs: [a,b] then [b,a] is a change, and [a,b]
			// then [a] is a change by size.
			if (picmaxcount > 1) {
				Bimp.drr.clear();
				// From here Bimp.drr is the same list object as mSelectedImage.
				Bimp.drr = mSelectedImage;
				
				if(oriSelectedImage.size()==Bimp.drr.size()){
					for(int i=0;i<Bimp.drr.size();i++){
						if(!Bimp.drr.get(i).equals(oriSelectedImage.get(i))){
							AddGoodsActivity.addgoodsactivity.picChanged=true;
							break;
						}
					}
				}else{
					AddGoodsActivity.addgoodsactivity.picChanged=true;
				}
			} else {
				// Single-pick mode keeps only the first selected entry, or null when nothing was
				// picked.
				if(mSelectedImage==null||mSelectedImage.size()==0){
					Bimp.drr1=null;
				}else
					Bimp.drr1 = mSelectedImage.get(0);
			}
			// The caller recognises the finished pick by result code 14.
			setResult(GETNATIVEPICOK);
			finish();
			UIUtil.setBackActivityAnim(this);
			break;
		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		UIUtil.setBackActivityAnim(this);
	}
	@Override
	public void registerBroadcast(Activity activity) {
		super.registerBroadcast(activity);
	}

}
