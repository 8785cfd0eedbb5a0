/*
 * Shows a list of store template images, each with a tap-to-select marker, and saves the tapped
 * image as the shop's template through a background HTTP request. getView binds each entry and
 * marks it selected when its state is 1 or when its image_url equals the URL saved under
 * store_model_img_url. A tap calls saveStoreImage, which runs on a new thread and posts one
 * Message to handler. handler runs on the thread that built the adapter, hides the loading dialog
 * and shows a toast. On success it also records the chosen URL and id and refreshes the list.
 */
package com.raltebex.merchant.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.raltebex.merchant.R;
import com.raltebex.merchant.bean.StoreModelImageList;
import com.raltebex.merchant.comm.AppException;
import com.raltebex.merchant.comm.DialogLoading;
import com.raltebex.merchant.comm.ImageLoaderUtils;
import com.raltebex.merchant.comm.StringUtils;
import com.raltebex.merchant.net.NetUtil;
import com.raltebex.merchant.ui.StoreModelImageActivity;
import com.raltebex.merchant.ui.UserLoginActivity;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺样板图片适配器
 */
public class ModelStorePhotoAdapter  extends BaseAdapter {


	ImageView img_selected = null;
	private StoreModelImageList listImage;
	private Context context;
	/**
	 * Template ids parallel to listImage.list: the entry at a row's position is sent as
	 * template_id, so the array needs at least as many elements as the list.
	 */
	Integer[] ids;
	/***请求异常**/
	protected static final int MESSAGE_GETSTORETYPE_EXCEPTION = -1;
	/***未登录**/
	protected static final int MESSAGE_STATE_LOGIN_FAILED = 2;
	/***保存成功**/
	protected static final int SAVE_STORE_IMAGE_SUCCESS = 1;
	/***保存失败**/
	protected static final int SAVE_STORE_IMAGE_FAILED = 3;
	/**
	 * Preferences file storemanage_config: shop_id and the saved template URL are read from it,
	 * and the chosen URL and id are written to it after a successful save.
	 */
	SharedPreferences sp;
	/**加载状态**/
	DialogLoading loading;
	
	public ModelStorePhotoAdapter(Context context, StoreModelImageList listImage, Integer[] ids) {
		super();
		this.listImage = listImage;
		this.ids = ids;
		this.context = context;
		sp = context.getSharedPreferences("storemanage_config", context.MODE_PRIVATE);
		loading=new DialogLoading(context);
	}

	public int getCount() {
		
		// A null list yields zero rows; getItem and getView read listImage.list with no such
		// check, so they are reached only when this count is positive.
		return listImage.list == null ? 0 : listImage.list.size();
	}

	public Object getItem(int position) {
		return listImage.list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	

	 public View getView(final int position, View convertView, ViewGroup parent) {
		final ImageView imgviwe;
		ViewHolder holder ;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.image_model_item, null);
			holder.iv_imagemodel_id = (ImageView) convertView.findViewById(R.id.iv_imagemodel_id);
			holder.iv_imagemodel_select = (ImageView) convertView.findViewById(R.id.iv_imagemodel_select);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both images are reset first because convertView may be recycled from a row that showed
		// another image or a selected marker.
		holder.iv_imagemodel_select.setBackgroundResource(R.drawable.model_image_unselect);
		//默认店铺模板图片
		holder.iv_imagemodel_id.setImageDrawable(context.getResources().getDrawable(R.drawable.default_image_model));
		// is_select 0 hides the marker; otherwise it is shown, and state 1 paints it selected.
		if(listImage.list.get(position).is_select == 0){//不允许选
			holder.iv_imagemodel_select.setVisibility(View.INVISIBLE);
		}else {//允许选择
			holder.iv_imagemodel_select.setVisibility(View.VISIBLE);
			if(1 == listImage.list.get(position).state){//选择状态
				//店铺模板图片
				holder.iv_imagemodel_select.setBackgroundResource(R.drawable.model_image_select);
			}
		}
		imgviwe = holder.iv_imagemodel_select;
		holder.iv_imagemodel_select.setTag(position);
		holder.iv_imagemodel_select.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is shown only when a save will start, that is when image_url is
				// non-empty; handler dismisses it whatever message arrives.
				if(loading!=null && !StringUtils.isEmpty(listImage.list.get(position).image_url)){
					loading.show();
				}
				if(!StringUtils.isEmpty(listImage.list.get(position).image_url)){
					// Sends the part after "com/" with a leading slash, e.g. an image_url ending
					// "com/img/a.jpg" gives "/img/a.jpg"; when the split does not give exactly two
					// pieces an empty image value is sent instead.
					String[] strImage = listImage.list.get(position).image_url.split("com/");
					if(strImage != null && strImage.length==2){
						saveStoreImage("/"+strImage[1],position, imgviwe,ids[position]);
					}else {
						saveStoreImage("",position, imgviwe,ids[position]);
					}
				}
				
			}
		});
		//做默认图片选中标识
		String url_image = sp.getString("store_model_img_url", "");
		// The saved template URL takes precedence over the server flag: a matching row is painted
		// selected even when its state is not 1.
		if(url_image.equals(listImage.list.get(position).image_url)){
			holder.iv_imagemodel_select.setBackgroundResource(R.drawable.model_image_select);
			img_selected = holder.iv_imagemodel_select;
		}
		// Loads the remote image asynchronously into the preview, passing the default template
		// drawable to the image options.
		ImageLoaderUtils.disPlayImage(listImage.list.get(position).image_url, holder.iv_imagemodel_id, ImageLoaderUtils.setImageOptiaons(R.drawable.default_image_model, true),null); 
		return convertView;
	}

	 private static class ViewHolder {
			public ImageView iv_imagemodel_select;
			public ImageView iv_imagemodel_id;
		}
	
	 /** 
	  * 保存店铺样板图片 
	 * @param pos 
	  * 
	  */
	private void saveStoreImage(final String imgurl, final int pos, final ImageView imgviwe, final int id) {
		
		// The request runs off the UI thread, and its result comes back only through handler,
		// because the views and the adapter must be touched on the thread that owns handler.
		new Thread(new Runnable() {			
			@Override
			public void run() {
				// A TreeMap holds the parameters, so they iterate sorted by key when handed to
				// NetUtil._MakeURL.
				TreeMap<String,Object> params = new TreeMap<String,Object>();
				params.put("image", imgurl);
				params.put("template_id", id);
				params.put("shop_id", sp.getString("shop_id", ""));
				String url = NetUtil._MakeURL(context, "http://merc.api.shopservice.example/merchants_shop/shop_edit.htm", params);
				System.out.println("=============>"+url);
				
				String json;
				// If json is empty, no branch sets what, so it stays 0 and handler only hides the
				// dialog.
				Message msg = Message.obtain();
				try {
					json = NetUtil.http_get(url);
					System.out.println("=============>"+json);
					if (!StringUtils.isEmpty(json)){
						JSONObject jsonStr = new JSONObject(json);
						String err_msg = jsonStr.getString("err_msg");
						int err_code = jsonStr.getInt("err_code");
						int success = jsonStr.getInt("success");
						// success 1 carries the tapped ImageView and its position to handler;
						// otherwise err_code 9001 goes to the login branch, and any other code
						// goes to a failure toast with err_msg.
						if(1==success){
							msg.obj = imgviwe;
							msg.arg1 = pos;
							msg.what = SAVE_STORE_IMAGE_SUCCESS;
						}else if(err_code==9001){
							msg.what = MESSAGE_STATE_LOGIN_FAILED;
							msg.obj = err_msg;
						}else {
							msg.what = SAVE_STORE_IMAGE_FAILED;
							msg.obj = err_msg;
						}
					}
				} catch (AppException e) {
					// A network AppException and a reply missing err_msg, err_code or success both
					// end in the generic failure toast.
					e.printStackTrace();
					msg.obj = e;
					msg.what = MESSAGE_GETSTORETYPE_EXCEPTION;
				} catch (JSONException e) {
					e.printStackTrace();
					msg.obj = e;
					msg.what = MESSAGE_GETSTORETYPE_EXCEPTION;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Built at field initialisation with the no-argument constructor, so it is bound to the Looper
	 * of the thread creating the adapter; that thread needs a Looper and should be the UI thread.
	 */
	Handler handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				//隐藏加载
				if(loading!=null && loading.isShowing()){
					loading.dismiss();
				}
				switch (msg.what) {
				//请求异常
				case MESSAGE_GETSTORETYPE_EXCEPTION:
					Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
					break;
				//未登录
				case MESSAGE_STATE_LOGIN_FAILED:					
					String errorMsg1 = (String) msg.obj;
					Toast.makeText(context, errorMsg1, Toast.LENGTH_SHORT).show();
					context.startActivity(new Intent(context, UserLoginActivity.class));
					if (context instanceof StoreModelImageActivity) {
						((StoreModelImageActivity)context).finish();
					}	
					break;
					//保存成功
				case SAVE_STORE_IMAGE_SUCCESS:
					Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
					ImageView imgView = (ImageView) msg.obj;
					// msg.arg1 is the position captured at tap time; that entry's URL and id are
					// persisted so that later getView calls mark it through store_model_img_url.
					imgView.setBackgroundResource(R.drawable.model_image_select);
					//保存
					sp.edit()
					.putString("store_model_img_url", listImage.list.get(msg.arg1).image_url)
					.commit();
					//保存
					sp.edit()
					.putString("store_model_img_id", String.valueOf(listImage.list.get(msg.arg1).id))
					.commit();
					
					//刷新列表
					notifyDataSetChanged();
					//如果是样板图片进来的页面
					if(context instanceof StoreModelImageActivity) {
						((StoreModelImageActivity)context).finish();
					}
					break;
				case SAVE_STORE_IMAGE_FAILED:
					String errorMsg = (String) msg.obj;
					Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			};
		};
}
