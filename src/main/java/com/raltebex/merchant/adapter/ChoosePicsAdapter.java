/*
 * Shows the image files of one folder in a grid and lets the user tick up to maxpics of them. Each
 * cell's image and tick state come from the folder path joined with the file name. The chosen
 * paths live in a ManageSelectedImage store set from outside, and this adapter only queries and
 * edits it. A tap first test-decodes the file and rejects it with a toast if it cannot be decoded,
 * then toggles it in or out of the store.
 */
package com.raltebex.merchant.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.raltebex.merchant.R;
import com.raltebex.merchant.bean.CommonViewHolder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * 从相册选取照片的适配器
 * 
 */
public class ChoosePicsAdapter extends CommonAdapter<String> {

	/**
	 * 图片的文件夹路径
	 */
	private String mDirPath;

	/**
	 * Upper limit on how many images the store may hold at once.
	 */
	private int maxpics;

	public ChoosePicsAdapter(Context mContext, List<String> mDatas,
			int itemLayoutId, String dirPath, boolean needinflate, int maxpics) {
		super(mContext, mDatas, itemLayoutId, needinflate);
		this.mDirPath = dirPath;
		this.maxpics = maxpics;
	}

	@Override
	public void convert(final CommonViewHolder helper, final String item) {
		helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);
		final ImageView mImageView = (ImageView) helper.getView(R.id.id_item_image);
		final ImageView mSelect = (ImageView) helper.getView(R.id.id_item_select);

		// The store is keyed by full path, so the same file name in another folder counts as a
		// separate image.
		if (myManageSelectedImage.contains(mDirPath + "/" + item))
		{
			mSelect.setImageResource(R.drawable.pictures_selected);
			mImageView.setColorFilter(Color.parseColor("#77000000"));
		}
		else {
			mSelect.setImageResource(R.drawable.picture_unselected);
			mImageView.setColorFilter(null);
		}

		mImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bitmap bt = null;
				// Decoding here only checks that the file is a readable image; the bitmap is
				// recycled right after.
				try {
					BufferedInputStream ins = new BufferedInputStream(
							new FileInputStream(new File(mDirPath + "/" + item)));
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = false;
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					// A sample size of 30 is rounded down by the decoder to 16, so a 3200x2400
					// photo decodes at about 200x150, keeping the check cheap.
					options.inSampleSize = 30;
					bt = BitmapFactory.decodeStream(ins, null, options);
					
					ins.close();
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				// 图片无法解码
				if (null == bt) {
					Toast.makeText(mContext, "图片文件非法，请选择其他图片",
							Toast.LENGTH_SHORT).show();
				} else {
					if (!bt.isRecycled())
					{
						bt.recycle();
						System.gc();
					}
					// 已选择的图片
					if (myManageSelectedImage.contains(mDirPath + "/"
							+ item)) {
						myManageSelectedImage.addOrremove(false, mDirPath
								+ "/" + item);
						mSelect.setImageResource(R.drawable.picture_unselected);
						mImageView.setColorFilter(null);
					}
					// 未选择该图片
					else {
						// Below the cap the image is added. At the cap nothing happens unless
						// maxpics is 1: then the old pick is cleared and replaced, e.g. with A
						// chosen, tapping B leaves only B. With maxpics 3 and 3 chosen, a fourth
						// tap is ignored.
						if (myManageSelectedImage.size() < maxpics)
						{

							myManageSelectedImage.addOrremove(true, mDirPath
									+ "/" + item);
							mSelect.setImageResource(R.drawable.pictures_selected);
							mImageView.setColorFilter(Color
									.parseColor("#77000000"));
						}
						else if (myManageSelectedImage.size() == maxpics
								&& maxpics == 1)
						{
							myManageSelectedImage.clear();
							myManageSelectedImage.addOrremove(true, mDirPath
									+ "/" + item);
							mSelect.setImageResource(R.drawable.pictures_selected);
							mImageView.setColorFilter(Color
									.parseColor("#77000000"));
							// The previously chosen image sits in another cell, so the whole grid
							// is redrawn to clear its tick.
							notifyDataSetChanged();
						}
					}					
				}
			}
		});

	}

	/**
	 * 定义一个接口，实现对选中图片的存储处理
	 */
	public interface ManageSelectedImage {

		void addOrremove(boolean add, String item);

		boolean contains(String item);
		
		void clear();

		int size();
	}

	/**
	 * convert and the tap handler use this store directly, so setInterface must be called before
	 * the grid binds any cell.
	 */
	private ManageSelectedImage myManageSelectedImage;

	public void setInterface(ManageSelectedImage ma) {
		this.myManageSelectedImage = ma;
	}

}
