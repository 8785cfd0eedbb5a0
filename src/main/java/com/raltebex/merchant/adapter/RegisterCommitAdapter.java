/*
 * Supplies a fixed grid of nine picture slots for registration documents, each backed by its own
 * cache folder named after its position under app.getPicPath("MerchantReCommitCach"). getView
 * builds each cell from that folder, showing the first file as a bitmap and the delete icon when
 * the folder has content. Tapping the delete icon opens a confirmation dialog through dialogShow.
 * Its delete button removes the folder and calls notifyDataSetChanged, so the grid is rebuilt from
 * disk. The adapter keeps no image state of its own.
 */
package com.raltebex.merchant.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltebex.merchant.R;
import com.raltebex.merchant.comm.AppContext;
import com.raltebex.merchant.comm.Bimp;
import com.raltebex.merchant.comm.FileCachUtils;
import com.raltebex.merchant.widget.JKDCommonDialog;

import java.io.File;
import java.io.IOException;

public class RegisterCommitAdapter extends BaseAdapter{

	private Activity context;
	private AppContext app;
	/**
	 * Slot labels, looked up by position. There must be at least as many as getCount() returns, or
	 * setText in getView goes out of bounds.
	 */
	private String[] picsName=null;
	
	public RegisterCommitAdapter(Activity context) {
		this.context=context;
		app=(AppContext) context.getApplication();
		picsName= new String[]{"营业执照","卫生许可证","授权文件",
				"身份证(正面)","身份证(反面)","其他一","其他二","其他三","其他四"};
	}
	
	
	@Override
	public int getCount() {
		// Fixed at nine to match the nine labels in picsName; changing one means changing the
		// other.
		return 9;
	}

	@Override
	public Object getItem(int position) {
		// No item objects exist; callers work from the position alone.
		return null;
	}
	

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView( final int position, View convertView, ViewGroup parent) {
		// A new cell is inflated on every call and convertView is ignored. When a folder is empty,
		// no visibility is set, so the layout's defaults decide what shows.
		View view=View.inflate(context, R.layout.item_registpic, null);
		try {
			ImageView bg_regist=(ImageView) view.findViewById(R.id.bg_regist);
			final TextView picname=(TextView) view.findViewById(R.id.picname);
			ImageView iv_delete_image=(ImageView) view.findViewById(R.id.iv_delete_image);
			iv_delete_image.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Position 3 maps to the folder getPicPath("MerchantReCommitCach") + "3/". An
					// empty slot shows a toast instead of opening the delete dialog.
					if(FileCachUtils.ifDirEmpty(app.getPicPath("MerchantReCommitCach")+position + "/")){
						Toast.makeText(context, "请先选择图片！", Toast.LENGTH_SHORT).show();
					}else{
						dialogShow(position);
					}
				}
			});
			picname.setText(picsName[position]);
			
			// 判断该文件夹是否为空
			if(!FileCachUtils.ifDirEmpty(app.getPicPath("MerchantReCommitCach")+position + "/")){
				File[] files=FileCachUtils.scanDir(app.getPicPath("MerchantReCommitCach")+position + "/");
				// Only the first scanned file is shown. If that entry is null, the label stays
				// visible and the delete icon stays hidden.
				if(files[0]!=null){
					iv_delete_image.setVisibility(View.VISIBLE);
					picname.setVisibility(View.INVISIBLE);
					bg_regist.setImageBitmap(Bimp.getBitmapByPath(files[0].getAbsolutePath()));
				}else{
					iv_delete_image.setVisibility(View.INVISIBLE);
					picname.setVisibility(View.VISIBLE);
				}
			}
		} catch (IOException e) {
			// An IOException anywhere in the try block is only printed, and the cell is still
			// returned as far as it was filled.
			e.printStackTrace();
		}
		return view;
	}


	/**
	 * Reuses a shared three-button dialog layout. Two buttons are hidden and the first is
	 * relabelled as delete.
	 */
	private void dialogShow(final int position) {
		final JKDCommonDialog dialog = new JKDCommonDialog(context, R.style.customDialogStyle);
		View view = LayoutInflater.from(context).inflate(R.layout.view_common_dialog_middle, null);
		Button dialog_button_share1 = (Button) view.findViewById(R.id.dialog_button_share1);
		Button dialog_button_share2 = (Button) view.findViewById(R.id.dialog_button_share2);
		dialog_button_share2.setVisibility(View.GONE);
		Button dialog_button_share3 = (Button) view.findViewById(R.id.dialog_button_share3);
		dialog_button_share3.setVisibility(View.GONE);
		Button dialog_button_cancel = (Button) view.findViewById(R.id.dialog_button_cancel);
		dialog_button_share1.setText("删除");
		dialog_button_cancel.setText("取消");
		
		dialog_button_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		dialog_button_share1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The folder is checked again at click time rather than relying on the earlier
				// check in getView.
				if(FileCachUtils.ifDirEmpty(app.getPicPath("MerchantReCommitCach")+position + "/")){
					Toast.makeText(context, "请先选择图片！", Toast.LENGTH_SHORT).show();
				}else{
					FileCachUtils.deleteDir(app.getPicPath("MerchantReCommitCach")+position + "/");
					// Redraws every cell; this slot's folder is now gone, so it falls back to the
					// layout defaults.
					notifyDataSetChanged();
				}
				// The dialog closes in both branches, whether or not anything was deleted.
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}
	

	

}
