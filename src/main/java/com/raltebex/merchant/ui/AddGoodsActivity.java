/*
 * Lets a merchant create or edit one goods item: a form with up to four pictures, a category
 * picked from a popup, a 13-character barcode, a price, and sale and recommend switches. The
 * launching intent's fromActivity extra picks the mode. The modes are a new item, an existing item
 * fetched by id for editing, or an item prefilled from scanned JSON. onCreate runs the matching
 * load on a background thread, and the result comes back as a Message to one of two main-thread
 * handlers. Picture state lives in the static Bimp.drr (file paths) and Bimp.bmp (bitmaps) lists,
 * which are mirrored to per-item picture directories and to cache rows keyed by goodsId;
 * GridAdapter.loading rebuilds the grid and the cache from drr. Saving validates the form, uploads
 * the cached pictures, then sends the fields to the create or edit endpoint, while leaving without
 * saving wipes the lists, directories and cache rows for the item.
 */
package com.raltebex.merchant.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.raltebex.merchant.R;
import com.raltebex.merchant.adapter.CategoryPopAdapter;
import com.raltebex.merchant.bean.AddGoodsDetailBean;
import com.raltebex.merchant.bean.GoodsCategoryBean;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.comm.ApiResult;
import com.raltebex.merchant.comm.AppContext;
import com.raltebex.merchant.comm.AppException;
import com.raltebex.merchant.comm.Bimp;
import com.raltebex.merchant.comm.DialogLoading;
import com.raltebex.merchant.comm.FileCachUtils;
import com.raltebex.merchant.comm.FileUtils;
import com.raltebex.merchant.comm.ImageLoaderUtils;
import com.raltebex.merchant.comm.ScreenInfo;
import com.raltebex.merchant.comm.UIUtil;
import com.raltebex.merchant.comm.UploadPicUtils;
import com.raltebex.merchant.dao.GoodsCachPicDao;
import com.raltebex.merchant.net.NetUtil;
import com.raltebex.merchant.widget.JKDCommonDialog;
import com.raltebex.merchant.widget.switchbutton.SwitchButton;
import com.raltebex.merchant.activity.ScanCodeActivity;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity behind the goods form; it is its own click listener for the title bar, the category
 * row, the barcode button and the picture-source dialog buttons, and dispatches on view id in
 * onClick.
 */
@SuppressLint("UseSparseArrays")
public class AddGoodsActivity extends BaseActivity implements OnClickListener{
	/**
	 * Static handle to the most recently created instance, assigned in onCreate.
	 */
	public static AddGoodsActivity addgoodsactivity;
	private TextView tv_catename;
	private TextView tv_setcommend;
	private Button dialog_button_share1;
	private Button dialog_button_share2;
	private Button dialog_button_share3;
	private Button dialog_button_cancel;
	private ImageView titile_left_imageview;
	private TextView titile_text;
	private TextView titile_right_text;
	private RelativeLayout rl_choosecate;
	private RelativeLayout rl_goodsstate;
	private TextView tv_goodsstate;
	private SwitchButton sb_isonsale;
	private SwitchButton sb_isrecommend;
	private ImageView iv_barcodebutton;
	
	private GridView gv_pics;
	private GridAdapter adapter;
	private AppContext app;
	private EditText et_goodsname;
	private EditText et_goodsad;
	private EditText et_goodsnowprice;
	private EditText et_goods_des;
	private EditText et_goodsbarcode;
	private GoodsCachPicDao cachdao = new GoodsCachPicDao(this);
	private DialogLoading progressDialog;

	private PopupWindow mPopupWindow;
	private CategoryPopAdapter popupAdapter;
	private ListView cat_pop_list;
	/**
	 * Message codes: SUCCESS, FAIL and EXCEPTION go in what and pick the branch, while most of the
	 * others travel in arg1 to say which step produced the result. SUBNEWGOODS, GETGOODSCAT,
	 * GETGOODSDETAIL and GETGOODSZXING also serve as the loadData type selectors.
	 */
	private static final int SUCCESS = 0;
	private static final int FAIL = 1;
	private static final int SUBNEWGOODS = 2;
	private static final int SUBFAIL = 3;
	private static final int MESSAGE_STATE_LOGIN_FAILED = 6;
	private static final int GETGOODSDETAIL =5;
	private static final int GETGOODSDETAILFAIL =7;
	private static final int GETNETPICFAIL = 9;
	private static final int GETNETPICSUCC = 10;
	private static final int GETGOODSDETAILSUCC = 11;
	private static final int GETGOODSZXING = 12;
	/**
	 * GETNATIVEPIC, SEEBIGPIC and GOTOCAPTURE are request codes for child screens, while
	 * GETNATIVEPICOK, SEEBIGPICOK and FROMCAPTURE are the result codes that onActivityResult
	 * compares against.
	 */
	private static final int GETNATIVEPIC = 13;
	private static final int GETNATIVEPICOK = 14;
	private static final int SEEBIGPIC = 15;
	private static final int SEEBIGPICOK = 16;
	private static final int COMPRESSPICFAIL = 17;
	private static final int GETGOODSCAT = 18;
	private static final int EXCEPTION = 19;
	private static final int GOTOCAPTURE = 20;
	private static final int FROMCAPTURE = 21;
	
	
	private JKDCommonDialog dialog;
	/**
	 * Categories offered in the popup; filled from the category request in new mode, or from the
	 * detail's cate_list when editing.
	 */
	private List<GoodsCategoryBean.GoodsCategoryItem> categoryList;
	/**
	 * Selected category; orderData refuses to save while it is null, and its id is sent as
	 * cate_id.
	 */
	private GoodsCategoryBean.GoodsCategoryItem choosenCat;
	/**
	 * Sender name from the launching intent: AddNewGoods, ManagerGoodsActivity or CaptureActivity.
	 */
	private String fromactivity;
	/**
	 * JSON text of a scanned product, parsed into goodsDetail in scan mode.
	 */
	private String ScanResult;
	/**
	 * Picture download thread started by GridAdapter.loading; the loading dialog's back callback
	 * interrupts it.
	 */
	private Thread downloadpics;
	public boolean hasMeasured = false;
	
	/**
	 * Makes the first-visit load in GridAdapter.loading happen once. It is set false after that
	 * load or after any local picture change, so later refreshes rebuild only from Bimp.drr.
	 */
	private boolean isfirstcome = true;
	/**
	 * Index highlighted in the category popup; -1 means none.
	 */
	private int categorPosition  = -1;
	
	/**
	 * Result of the last checkChanged call.
	 */
	private boolean contentChanged = false;
	/**
	 * Set when a camera photo is added; checkChanged then reports a change without comparing
	 * fields.
	 */
	public boolean picChanged = false;
	
	/**
	 * Key for the item's cache rows and picture directories. New and scanned items use a
	 * millisecond timestamp until the server returns a pro_id on save; when editing it is the
	 * server id.
	 */
	private String goodsId = "";
	private String short_title= "";
	private String sub_title= "";
	/**
	 * Price text sent as shop_price; it stays -1 unless orderData stores a value.
	 */
	private String shop_price= "-1";
	/**
	 * Maps slot index 0 to 3 to the server path of the uploaded picture, or to an empty string for
	 * an unused slot. The entries are sent as image1_url to image4_url.
	 */
	private Map<Integer,String> picsURL = new HashMap<Integer, String>();
	/**
	 * Item loaded from the detail request or parsed from the scan; it is written on the loader
	 * thread and read on the main thread after the success message.
	 */
	private AddGoodsDetailBean goodsDetail;
	/**
	 * Counts arrivals of the detail result and the picture result, so the loading dialog closes
	 * only after both have come in.
	 */
	int getDetailOk=0;
	/**
	 * Main-thread handler for the loader, submit and picture-download results.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				// The detail result and the picture result each raise the counter. For example,
				// the detail arrives (1) and the dialog stays open; then the pictures arrive (2)
				// and it closes. Any other success, such as a submit whose arg1 is 0, closes the
				// dialog at once.
				if (msg.arg1 == GETNETPICSUCC||msg.arg1 == GETGOODSDETAILSUCC) {
					getDetailOk++;
					if (getDetailOk>=2) {
						if (progressDialog!=null&&progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				}else {
					if (progressDialog!=null&&progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
				if (fromactivity.equals("ManagerGoodsActivity")||fromactivity.equals("CaptureActivity")) {
					switch (msg.arg1) {
					case GETNETPICSUCC:
						adapter.notifyDataSetChanged();
						break;				
					// Fills the form from goodsDetail, then rebuilds the grid. The first such
					// rebuild with no local pictures fetches the item's server pictures, which
					// report back as GETNETPICSUCC.
					case GETGOODSDETAILSUCC:
						initAttrFromManager();
						adapter.update();
						break;
					default:
						break;
					}
				}
				break;
			case FAIL:
				if (progressDialog!=null&&progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				switch (msg.arg1) {
				// A failed download or save can leave partial files. The item's cache rows, both
				// picture directories and the static lists are therefore wiped before the grid is
				// redrawn empty.
				case GETNETPICFAIL:
					Toast.makeText(AddGoodsActivity.this, "图片下载异常，请重新操作", Toast.LENGTH_SHORT).show();
					cachdao.deleteCachPicsByGoodsid(goodsId);
					Bimp.drr.clear();
					Bimp.bmp.clear();
					String cachpicpath1 = app.getPicPath("MerchantGoodsCach");
					FileCachUtils.deleteDir(cachpicpath1+goodsId);
					String savepicpath1 = app.getPicPath("MerchantGoods");
					FileCachUtils.deleteDir(savepicpath1+goodsId);
					adapter.update();
					break;
				case SUBFAIL:
					// The submit path carries either a server message String or an AppException to
					// show.
					if (msg.obj != null) {
						if (msg.obj instanceof String) {
							Toast.makeText(AddGoodsActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
						} else if (msg.obj instanceof AppException) {
							((AppException) msg.obj).makeToast(AddGoodsActivity.this);
						}
					}
					break;
				// Sent when a request returns error code 9001; opens the login screen.
				case MESSAGE_STATE_LOGIN_FAILED:
					
					startActivity(new Intent(AddGoodsActivity.this, UserLoginActivity.class));
					UIUtil.setGoActivityAnim(AddGoodsActivity.this);
					
					break;
					
				case COMPRESSPICFAIL:
					Toast.makeText(AddGoodsActivity.this, "内存空间不足，图片未能下载", Toast.LENGTH_SHORT).show();
					cachdao.deleteCachPicsByGoodsid(goodsId);
					Bimp.drr.clear();
					Bimp.bmp.clear();
					String cachpicpath2 = app.getPicPath("MerchantGoodsCach");
					FileCachUtils.deleteDir(cachpicpath2+goodsId);
					String savepicpath2 = app.getPicPath("MerchantGoods");
					FileCachUtils.deleteDir(savepicpath2+goodsId);
					adapter.update();
					break;
					
				default:
					break;
				}
				// Any other failure carrying a non-empty String, such as the server message on a
				// login failure, is toasted here. SUBFAIL was already shown above, so it is
				// excluded.
				if (msg.arg1 != SUBFAIL && msg.obj instanceof String && !TextUtils.isEmpty((String) msg.obj)) {
					Toast.makeText(AddGoodsActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				}
				break;
				
			// Loader threads put an AppException in obj for this code.
			case EXCEPTION:
				((AppException)msg.obj).makeToast(AddGoodsActivity.this);
				break;
			default:
				break;
			}
		};
	};
	
	
	/**
	 * Order matters here. initData reads the intent and sets fromactivity and goodsId before
	 * initView uses them. The load must start after initView creates progressDialog, because
	 * loadData shows it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addgoodsactivity = this;
		setContentView(R.layout.activity_add_goodspopup);
		registerBroadcast(this);
		initData();
		initView();
		// A fromActivity value other than the three names starts no load.
		if ("AddNewGoods".equals(fromactivity)) {
			loadData(GETGOODSCAT);
		}else if ("ManagerGoodsActivity".equals(fromactivity)) {
			loadData(GETGOODSDETAIL);
		}else if ("CaptureActivity".equals(fromactivity)) {
			loadData(GETGOODSZXING);
		}
	}
	
	/**
	 * Binds the views, wires the listeners and sets up the grid and loading dialog. The title
	 * reads "add" for new or scanned items and "edit" otherwise, and the review-state row shows
	 * only when editing.
	 */
	private void initView() {
		gv_pics = (GridView) findViewById(R.id.gv_pics);
		et_goodsname = (EditText) findViewById(R.id.et_goodsname);
		et_goodsad = (EditText) findViewById(R.id.et_goodsad);
		et_goodsnowprice = (EditText) findViewById(R.id.et_goodsnowprice);
		et_goods_des = (EditText) findViewById(R.id.et_goods_des);
		titile_left_imageview = (ImageView) findViewById(R.id.titile_left_imageview);
		titile_text = (TextView) findViewById(R.id.titile_text);
		et_goodsbarcode = (EditText) findViewById(R.id.et_goodsbarcode);
		
		tv_catename = (TextView) findViewById(R.id.tv_catename);
		titile_right_text = (TextView) findViewById(R.id.titile_right_text);
		tv_setcommend = (TextView) findViewById(R.id.tv_setcommend);
		
		rl_choosecate = (RelativeLayout) findViewById(R.id.rl_choosecate);
		rl_choosecate.setOnClickListener(this);
		sb_isonsale = (SwitchButton) findViewById(R.id.sb_isonsale);
		sb_isrecommend = (SwitchButton) findViewById(R.id.sb_isrecommend);

		gv_pics.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		gv_pics.setAdapter(adapter);
		
		gv_pics.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {  
				// The cell at index bmp.size() is the add cell and opens the camera/gallery
				// chooser. Lower indices open the preview for that picture, and a SEEBIGPICOK
				// result from it triggers a rebuild. With four pictures there is no add cell,
				// because getCount stops at 4.
				if (position == Bimp.bmp.size()) {
					showSelectImageDialog();
				} else if (position<Bimp.bmp.size()){ // 去看已选择的图片
					Intent intent = new Intent(AddGoodsActivity.this,PhotoActivity.class);
					intent.putExtra("ID", position);
					intent.putExtra("goodsid", goodsId);
					startActivityForResult(intent, SEEBIGPIC);
					UIUtil.setGoActivityAnim(AddGoodsActivity.this);
				}  
			}
		});
		if (fromactivity.equals("AddNewGoods")||fromactivity.equals("CaptureActivity")) {
			titile_text.setText("添加商品");
		} else {
			titile_text.setText("编辑商品");
		}
		titile_left_imageview.setImageResource(R.drawable.ic_common_back);
		titile_left_imageview.setOnClickListener(this);
		titile_right_text.setText("保存");
		titile_right_text.setOnClickListener(this);
		
		iv_barcodebutton = (ImageView) findViewById(R.id.iv_barcodebutton);
		iv_barcodebutton.setOnClickListener(this);
		// Recommend applies only to items on sale. Switching sale off also clears and locks
		// recommend and greys its label.
		sb_isonsale.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					sb_isrecommend.setCanClick(true);
					tv_setcommend.setTextColor(0xff333333);
				}else{
					tv_setcommend.setTextColor(getResources().getColor(R.color.text_gray_color_9c9c9c));
					sb_isrecommend.setChecked(false);
					sb_isrecommend.setCanClick(false);
				}
			}
		});
		
		progressDialog = new DialogLoading(this);
		progressDialog.setCanceledOnTouchOutside(false);
		// Pressing back on the loading dialog interrupts the picture download thread, if one was
		// started.
		progressDialog.setOnDialogClickBackListener(new DialogLoading.onDialogClickBackListener() {
			@Override
			public void onDialogClickBack() {
				if (downloadpics!=null) {
					downloadpics.interrupt();
				}
			}
		});
		rl_goodsstate = (RelativeLayout) findViewById(R.id.rl_goodsstate);
		tv_goodsstate = (TextView) findViewById(R.id.tv_goodsstate);
		if("ManagerGoodsActivity".equals(fromactivity)) {
			rl_goodsstate.setVisibility(View.VISIBLE);
		}else {
			rl_goodsstate.setVisibility(View.GONE);
		}
	}
	
	/**
	 * New and scanned items get a timestamp goodsId; editing uses the goodsid extra. The static
	 * picture lists are cleared because they may still hold another screen's pictures.
	 */
	private void initData() {
		app = (AppContext)getApplication();
		Intent intent = getIntent();
		fromactivity = intent.getStringExtra("fromActivity");
		if("AddNewGoods".equals(fromactivity)) {
			goodsId = String.valueOf(System.currentTimeMillis());
		}else if ("ManagerGoodsActivity".equals(fromactivity)) {
			goodsId = intent.getStringExtra("goodsid");
		}else if ("CaptureActivity".equals(fromactivity)) {
			goodsId = String.valueOf(System.currentTimeMillis());
			ScanResult = intent.getStringExtra("ScanResult");
		}
		Bimp.drr.clear();
		Bimp.bmp.clear();
	}
	
	/**
	 * Builds the category dropdown as wide as the category row, whose width is known only after
	 * layout; that is why onClick builds it lazily. Touching the popup's root view or picking an
	 * item dismisses it, and a pick records the position, updates choosenCat and refreshes the row
	 * label.
	 */
	private CategoryPopAdapter initPop() {
		View mView = LayoutInflater.from(this).inflate(R.layout.category_popupwindow, null);
		mPopupWindow = new PopupWindow(mView, rl_choosecate.getWidth(), LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mView.setFocusableInTouchMode(true);
		mView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
					return true;
				}
				return false;
			}
		});

		popupAdapter = new CategoryPopAdapter(this, categoryList);
		cat_pop_list = (ListView) mView.findViewById(R.id.cat_pop_list);

		cat_pop_list.setAdapter(popupAdapter);
		cat_pop_list.setItemsCanFocus(false);
		cat_pop_list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
			@Override
			public void onDismiss() {
			}
		});
			
		cat_pop_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				// Picks are ignored when no categories were loaded, but the popup still closes.
				if (categoryList!=null&&!categoryList.isEmpty()) {
					categorPosition = position;
					choosenCat = categoryList.get(position);
					popupAdapter.setPopListPosition(position);
					popupAdapter.notifyDataSetChanged();
					updateChoosenCat();
				}
				mPopupWindow.dismiss();
			}
		}); 
		return popupAdapter;
	}
	
	private void updateChoosenCat() {
		tv_catename.setText(choosenCat.name);
	}
	
	/**
	 * Copies goodsDetail into the form. The name comes from short_title when editing and from
	 * pro_name when scanned.
	 */
	private void initAttrFromManager() {
		if("ManagerGoodsActivity".equals(fromactivity)) {
			et_goodsname.setText(goodsDetail.short_title);
		}else if("CaptureActivity".equals(fromactivity)) {
			et_goodsname.setText(goodsDetail.pro_name);	
		}
		et_goodsad.setText(goodsDetail.sub_title);
		et_goodsnowprice.setText(goodsDetail.shop_price);
		et_goods_des.setText(goodsDetail.pro_desc);
		et_goodsbarcode.setText(goodsDetail.bar_code);
		
		//状态字段： 0 待审核 1审核通过 2审核未通过
		switch (goodsDetail.state) {
		case 0:
			tv_goodsstate.setText("待审核");
			break;
		case 1:
			tv_goodsstate.setText("已审核通过");
			break;
		case 2:
			tv_goodsstate.setText("未审核通过");
			break;
		default:
			break;
		}
		
		// With a category list, the row stays clickable and choosenCat becomes the entry whose id
		// equals category_id, if there is one. Without a list, the row is locked and only shows
		// cate_name; choosenCat stays unset, so orderData asks for a category.
		if(goodsDetail.cate_list != null && goodsDetail.cate_list.size() > 0) {
			categoryList = goodsDetail.cate_list;
			if(!TextUtils.isEmpty(goodsDetail.cate_name)) {
				tv_catename.setText(goodsDetail.cate_name);
			}else {
				tv_catename.setText("未选择");
			}
			for(GoodsCategoryBean.GoodsCategoryItem cat: categoryList) {
				if(cat.id == goodsDetail.category_id){
					choosenCat = cat;
				}
			}
			rl_choosecate.setClickable(true); 
		}else {
			rl_choosecate.setClickable(false);
			tv_catename.setText(goodsDetail.cate_name);
		}
		// An is_onsale of 1 means on sale, and an is_main of 1 means recommended.
		sb_isonsale.setChecked((goodsDetail.is_onsale==1)?true:false);
		sb_isrecommend.setChecked(goodsDetail.is_main==1?true:false);
		// Items with source 2 keep their sale switch, recommend switch and name field locked.
		if (goodsDetail.source==2) {
			sb_isonsale.setCanClick(false);
			sb_isrecommend.setCanClick(false);
			et_goodsname.setFocusable(false);
			et_goodsname.setEnabled(false);
			et_goodsname.setLongClickable(false);
		}
	}
	
	/**
	 * Runs one request type on a new thread and posts the outcome as the pre-obtained msg. Fields
	 * left unset keep what = 0, which reads as SUCCESS with arg1 0. The category result goes to
	 * getGoodsCatHandler and every other result goes to handler.
	 */
	private void loadData(int loadType) {
		final Message msg = Message.obtain();
		if(NetUtil.isNetworkConnected(this)) {
			progressDialog.show();
			final int type = loadType;
			new Thread(){
				public void run() {
					super.run();
					switch (type) {
					case SUBNEWGOODS:
						// Pictures are uploaded first so that their server paths can be sent as
						// image1_url to image4_url.
						if (!uploadPics()) {
							msg.what = FAIL;
							msg.arg1 = SUBFAIL;
							msg.obj = "图片上传失败";
						}else {
							try {
								String url;
								// The TreeMap keeps the parameters sorted by key.
								TreeMap<String,Object> params = new TreeMap<String, Object>();
								params.put("short_title", short_title.trim());
								params.put("cate_id", choosenCat.id);
								params.put("sub_title", sub_title.trim());
								params.put("shop_price", shop_price);
								params.put("bar_code", et_goodsbarcode.getText().toString().trim());
								if (TextUtils.isEmpty(et_goods_des.getText())) {
									params.put("pro_desc", "");
								}else {
									params.put("pro_desc", et_goods_des.getText().toString().trim());
								}
								// The server takes 1/0 for recommend and 1/2 for on-sale/off-sale.
								params.put("is_main", sb_isrecommend.isChecked()?1:0);
								params.put("is_onsale", sb_isonsale.isChecked()?1:2);
								params.put("image1_url", picsURL.get(0));
								params.put("image2_url", picsURL.get(1));
								params.put("image3_url", picsURL.get(2));
								params.put("image4_url", picsURL.get(3));
								// Editing adds pro_id and uses the edit endpoint; new and scanned
								// items use the create endpoint.
								if ("ManagerGoodsActivity".equals(fromactivity)) {
									params.put("pro_id", goodsId);
									url  = NetUtil._MakeURL(AddGoodsActivity.this, "http://merc.api.example/merchants_goods/goods_edit.htm", params);
								}else {
									url  = NetUtil._MakeURL(AddGoodsActivity.this, "http://merc.api.example/merchants_goods/goods_new.htm", params);
								}
								String respone = NetUtil.http_get(url);
								//创建一个JSON对象
								JSONObject jo = new JSONObject(respone);
								// On success the cached pictures are no longer needed. The cache
								// rows, both directories and the static lists are cleared before
								// the screen finishes from this thread.
								if (jo.has("success")&&jo.getInt("success")==1) {
									msg.what = SUCCESS;
									//提交成功后， 把缓存数据库内容删除，把缓存内存内容删除
									cachdao.deleteCachPicsByGoodsid(goodsId);
									FileCachUtils.deleteDir(app.getPicPath("MerchantGoodsCach")+goodsId+"/");
									FileCachUtils.deleteDir(app.getPicPath("MerchantGoods")+goodsId);
									Bimp.drr.clear();
									Bimp.bmp.clear();
									
									// New and scanned items take the server's pro_id from result.
									if ((fromactivity.equals("AddNewGoods")||fromactivity.equals("CaptureActivity"))&&jo.has("result")&&jo.get("result")!=null) {
										JSONObject resultsJson = (JSONObject) jo.get("result");
										goodsId = resultsJson.getString("pro_id");
									}
									finish();
								} else {
									// A response without err_code throws JSONException and ends in
									// the parse-error branch.
									if(jo.getInt("err_code") == 9001) {
										msg.what = FAIL;
										msg.arg1 = MESSAGE_STATE_LOGIN_FAILED;
										msg.obj = jo.getString("err_msg");
									}else {
										msg.what = FAIL;
										msg.arg1 = SUBFAIL;
										msg.obj = jo.getString("err_msg");
									}
								}
							} catch (AppException e) {
								e.printStackTrace();
								msg.what = FAIL;
								msg.arg1 = SUBFAIL;
								msg.obj = e;
							} catch (JSONException e) {
								e.printStackTrace();
								msg.what = FAIL;
								msg.arg1 = SUBFAIL;
								msg.obj = "解析异常";
							}
						}
						handler.sendMessage(msg);
						break;

					case GETGOODSCAT:
						TreeMap<String,Object> params = new TreeMap<String, Object>();
						try {
							Result result = ApiResult.getResult(AddGoodsActivity.this, params, "http://merc.api.example/merchants_goods/goods_type.htm",GoodsCategoryBean.class);
							// A success with no object, or a failure with an empty err_msg, leaves
							// msg blank. It then arrives as SUCCESS with a null list.
							if (result.getSuccess() == 1) {
								if (result.getObject() != null) {
									msg.what = SUCCESS;
									msg.obj = ((GoodsCategoryBean) result.getObject()).cate_list;
								}
							} else if (result.getErr_code() == 9001) {
								msg.what = FAIL;
								msg.arg1 = MESSAGE_STATE_LOGIN_FAILED;
							} else {
								String err_msg = result.getErr_msg();
								if (!TextUtils.isEmpty(err_msg)) {
									msg.what = FAIL;
									msg.obj = err_msg;
								}
							}
						} catch (AppException e) {
							msg.obj = e;
							msg.what = EXCEPTION;
						}
						getGoodsCatHandler.sendMessage(msg);
						break;
						
					case GETGOODSDETAIL:
						TreeMap<String,Object> params1 = new TreeMap<String, Object>();
						
						params1.put("pro_id", goodsId);
						try {
							Result result = ApiResult.getResult(AddGoodsActivity.this, params1, "http://merc.api.example/merchants_goods/goods_editview.htm",AddGoodsDetailBean.class);
							if (result.getSuccess() == 1) {
								if (result.getObject() != null) {
									msg.what = SUCCESS;
									msg.arg1 = GETGOODSDETAILSUCC;
									// goodsDetail is set here on the loader thread; the handler
									// reads it after receiving GETGOODSDETAILSUCC.
									goodsDetail = (AddGoodsDetailBean) result.getObject();
								}
							} else if (result.getErr_code() == 9001) {
								msg.what = FAIL;
								msg.arg1 = MESSAGE_STATE_LOGIN_FAILED;
							} else {
								String err_msg = result.getErr_msg();
								if (!TextUtils.isEmpty(err_msg)) {
									msg.what = FAIL;
									msg.obj = err_msg;
								}
							}
						} catch (AppException e) {
							msg.what = EXCEPTION;
							msg.obj = e;
						}
						handler.sendMessage(msg);
						break;
					case GETGOODSZXING:
						try {
							// The scanned JSON is parsed as an AddGoodsDetailBean. The grid
							// refresh is posted to the main queue before the success message, so
							// it runs before the handler fills the form.
							goodsDetail = new Gson().fromJson(ScanResult, AddGoodsDetailBean.class);
							AddGoodsActivity.this.runOnUiThread(new Runnable(){
								@Override
								public void run() {
									adapter.update();
								}
							});
							msg.what = SUCCESS;
							msg.arg1 = GETGOODSDETAILSUCC;
						} catch (JsonSyntaxException e) {
							msg.what = EXCEPTION;
							msg.obj = AppException.json(e);
						}
						handler.sendMessage(msg);
						break;
					
					default:
						break;
					}
				}
				
			}.start();
		}else {
			// Offline, only submit and detail loads get failure codes. A category or scan load
			// sends the blank message to handler, which finds nothing to do.
			if (loadType==SUBNEWGOODS) {
				msg.what = FAIL;
				msg.arg1 = SUBFAIL;
				msg.obj = "网络连接失败";
			}else if (loadType==GETGOODSDETAIL) {
				msg.what = FAIL;
				msg.arg1 = GETGOODSDETAILFAIL;
			}
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Receives only the category-list result. On success it stores the list and turns the sale
	 * switch on, whose listener also unlocks recommend. Returning false lets the Handler's own
	 * handleMessage run as well.
	 */
	private Handler getGoodsCatHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case SUCCESS:
				categoryList = (List<GoodsCategoryBean.GoodsCategoryItem>) msg.obj;
				sb_isonsale.setChecked(true);
				sb_isonsale.setChecked(true);
				break;
				
			case FAIL:
				Toast.makeText(AddGoodsActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				if (msg.arg1 == MESSAGE_STATE_LOGIN_FAILED) {
					startActivity(new Intent(AddGoodsActivity.this, UserLoginActivity.class));
					UIUtil.setGoActivityAnim(AddGoodsActivity.this);
				}
				break;
				
			case EXCEPTION:
				((AppException) msg.obj).makeToast(AddGoodsActivity.this);
				break;
			}
			return false;
		}
	});
	
	/**
	 * Runs on the loader thread. It reads the item's cached picture rows into a map keyed by their
	 * _order column, then uploads slots 0 to 3 in turn and stores each server path in picsURL. A
	 * slot without a row is set to an empty string.
	 */
	private boolean uploadPics() {
		String picurl = "http://image.example/pictures/upload.htm?category=1";
		Map<Integer,String> nativepicmap = new HashMap<Integer, String>();
		String cachurl;
		Cursor cur = cachdao.queryByGoodsId(goodsId);
		while (cur.moveToNext()) {
			cachurl = cur.getString(cur.getColumnIndex("cachurl"));
			int order = Integer.parseInt(cur.getString(cur.getColumnIndex("_order")));
			nativepicmap.put(order, cachurl);
		}
		cur.close();
		// Example: rows at orders 0 and 2 give picsURL {0: path, 1: "", 2: path, 3: ""}. An upload
		// response without files leaves that slot's earlier entry unchanged.
		for (int i = 0; i < 4; i++) {
			String url = nativepicmap.get(i);
			if (TextUtils.isEmpty(url)) {
				picsURL.put(i, "");
			}else {
				try {
					String result = UploadPicUtils.sendDataByHttpClientPost(picurl, url);
					JSONObject jo = new JSONObject(result);
					if (jo.has("files")) {
						String path = ((JSONObject)jo.getJSONArray("files").get(0)).getString("path");
						picsURL.put(i, path);
					}
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}
		}
		// A failed upload in any slot is logged and returns false. Otherwise slot 0 decides the
		// result.
		if (TextUtils.isEmpty(picsURL.get(0))) {
			return false;
		}else {
			return true;
		}
	}

	/**
	 * Reports the screen to both analytics agents; onPause makes the matching calls.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}

	/**
	 * Hides the soft keyboard using the window tokens of the ad, price and description fields; it
	 * is called before every click is handled.
	 */
	public void underCoverEdit(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_goodsad.getWindowToken(),0);
		imm.hideSoftInputFromWindow(et_goodsnowprice.getWindowToken(),0);
		imm.hideSoftInputFromWindow(et_goods_des.getWindowToken(),0);
	}
	
	@Override
	public void onClick(View v) {
		underCoverEdit();
		switch (v.getId()) {
		case R.id.rl_choosecate:
			// The first click builds the popup, and later clicks toggle it. Each show reapplies
			// categorPosition so the last pick stays highlighted.
			if (mPopupWindow == null) {
				popupAdapter = initPop();
				mPopupWindow.showAsDropDown(rl_choosecate, 0, 0);
				popupAdapter.setPopListPosition(categorPosition);
				popupAdapter.notifyDataSetChanged();
			} else if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			} else {
				mPopupWindow.showAsDropDown(rl_choosecate, 0, 0);
				popupAdapter.setPopListPosition(categorPosition);
				popupAdapter.notifyDataSetChanged();
			}
			break;
		// Opens the scanner in barcode mode; the code comes back in onActivityResult under
		// GOTOCAPTURE.
		case R.id.iv_barcodebutton:
			Bundle bundle = new Bundle();
			bundle.putString("type", "getBarcode");
			// 当前的扫码页按 action 非 0 把扫到的码以 RESULT_OK 和 "code" 交回
			bundle.putInt("action", 1);
			Intent intent = new Intent(this, ScanCodeActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, GOTOCAPTURE);
			break;
			
		case R.id.titile_left_imageview:
			// Back is ignored while a load or upload is in progress.
			if (progressDialog!=null&&progressDialog.isShowing()) {
				
			}else {
				// Only editing asks to confirm unsaved changes. Otherwise the item's pictures,
				// directories and cache rows are discarded and the screen closes.
				if (fromactivity.equals("ManagerGoodsActivity")) {
					if (checkChanged()) {
						showDialog();
					}else {
						Bimp.drr.clear();
						Bimp.bmp.clear();
						FileCachUtils.deleteDir(app.getPicPath("MerchantGoodsCach")+goodsId);
						FileCachUtils.deleteDir(app.getPicPath("MerchantGoods")+goodsId);
						cachdao.deleteCachPicsByGoodsid(goodsId);
						finish();
						UIUtil.setBackActivityAnim(this);
					}
				} else {
					Bimp.drr.clear();
					Bimp.bmp.clear();
					FileCachUtils.deleteDir(app.getPicPath("MerchantGoodsCach")+goodsId);
					FileCachUtils.deleteDir(app.getPicPath("MerchantGoods")+goodsId);
					cachdao.deleteCachPicsByGoodsid(goodsId);
					finish();
					UIUtil.setBackActivityAnim(this);
				}
			}
			break;
		case R.id.titile_right_text:
			orderData(true);
			break;
			
		// Buttons of the picture-source dialog; showSelectImageDialog sets the dialog field before
		// any of these can be clicked.
		case R.id.dialog_button_share1:
			dialog.dismiss();
			photo();
			break;
		case R.id.dialog_button_share2:
			dialog.dismiss();
			// The gallery picker is limited to four pictures, and only a GETNATIVEPICOK result
			// rebuilds the grid.
			Intent intent0 = new Intent(AddGoodsActivity.this,ChoosePicsActivity.class);
			intent0.putExtra("picmaxcount", 4);
			startActivityForResult(intent0, GETNATIVEPIC);
			UIUtil.setGoActivityAnim(this);
			break;
		case R.id.dialog_button_cancel:
			dialog.dismiss();
			break;
		}
	}
	
	/**
	 * Returns the current local time to the minute, in yyyy-MM-dd HH:mm form.
	 */
	@SuppressLint("SimpleDateFormat")
	private String getNowTime(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String t = sdf.format(new Date());
		return t;
	}
	
	//ifsubmit表示点击了提交按钮，直接跳转到提交方法
	private void orderData(boolean ifsubmit) {
		// Checks run in order and stop at the first failure: category, non-blank barcode, barcode
		// of exactly 13 characters after trimming, then name and price. With ifsubmit false, a
		// missing name or a malformed price is accepted and nothing is sent.
		if (choosenCat==null) {
			Toast.makeText(this, "请选择商品种类", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(et_goodsbarcode.getText())||TextUtils.isEmpty(et_goodsbarcode.getText().toString().trim())){
			Toast.makeText(this, "请填写商品的条形码", Toast.LENGTH_SHORT).show();
		}else if(et_goodsbarcode.getText().toString().trim().length()!=13){
			Toast.makeText(this, "条形码格式不正确，请重新填写", Toast.LENGTH_SHORT).show();
		}else {
			short_title = et_goodsname.getText().toString();
			if (ifsubmit) {
				if (TextUtils.isEmpty(short_title)) {
					Toast.makeText(this, "请填写商品名称", Toast.LENGTH_SHORT).show();
					return;
				}
			}else {
				
			}
			sub_title = et_goodsad.getText().toString();
			if (TextUtils.isEmpty(et_goodsnowprice.getText().toString())) {
				if (ifsubmit) {
					Toast.makeText(this, "请填写商品价格", Toast.LENGTH_SHORT).show();
					return;
				}else {
					
				}
			}else if (Pattern.matches("[1-9]\\d{0,6}(\\.\\d{1,2})?",et_goodsnowprice.getText().toString())||Pattern.matches("0\\.\\d{1,2}",et_goodsnowprice.getText().toString())) {
				// A price passes either pattern: 1 to 7 digits not starting with 0 with up to 2
				// decimals, or 0 with 1 or 2 decimals. For example, 12.5, 1234567.89 and 0.99
				// pass, while 12345678, 0, 05 and 12. fail.
				shop_price = et_goodsnowprice.getText().toString();
			}else {
				if (ifsubmit) {
					Toast.makeText(this, "商品价格格式错误，请控制在最多7位整数和2位小数", Toast.LENGTH_SHORT).show();
					return;
				}else {
					shop_price = et_goodsnowprice.getText().toString();
				}
			}
			if (ifsubmit) {
				// Submission needs a cached picture row for slot 0, which matches uploadPics
				// failing when slot 0 has no path.
				if (TextUtils.isEmpty(cachdao.queryCachUrlByOrder(goodsId, 0))) {
					Toast.makeText(this, "请至少选择一张商品图片", Toast.LENGTH_SHORT).show();
				}else {
					loadData(SUBNEWGOODS);
				}
			}else {
				
			}
		}	
	}
	
	/**
	 * Builds a fresh chooser each time with camera and gallery buttons and hides the third button.
	 * The dialog spans the screen width and full height, and a touch on its root view dismisses
	 * it.
	 */
	public void showSelectImageDialog() {
		ScreenInfo screenInfo = new ScreenInfo(this);
		dialog = new JKDCommonDialog(this, R.style.customDialogStyle);
		View view = LayoutInflater.from(this).inflate(R.layout.view_common_dialog_manager_good, null);
		dialog_button_share1 = (Button) view.findViewById(R.id.dialog_button_share1);
		dialog_button_share2 = (Button) view.findViewById(R.id.dialog_button_share2);
		dialog_button_share3 = (Button) view.findViewById(R.id.dialog_button_share3);
		dialog_button_cancel = (Button) view.findViewById(R.id.dialog_button_cancel);
		
		dialog_button_share1.setText("拍照");
		dialog_button_share2.setText("从相册选取");
		dialog_button_share3.setVisibility(View.GONE);
		dialog_button_cancel.setText("取消");
		
		dialog_button_share1.setOnClickListener(this);
		dialog_button_share2.setOnClickListener(this);
		dialog_button_cancel.setOnClickListener(this);
		
		dialog.setContentView(view);
		dialog.getWindow().setWindowAnimations(R.style.commonAnimDialogStyle);
		dialog.getWindow().setLayout(screenInfo.getWidth(), LayoutParams.MATCH_PARENT);
		dialog.show();
		
		view.setFocusableInTouchMode(true);
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					return true;
				}
				return false;
			}
		});
	}
	
	
	// 拍照获取图片
	public void photo() {
		// Needs mounted external storage. The photo goes to a timestamped .jpg in the
		// MerchantGoods picture directory, and its full path is kept in path so onActivityResult
		// can add it on RESULT_OK.
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File dir = new File(app.getPicPath("MerchantGoods"));
			if (!dir.isDirectory() && !dir.exists()) {
				dir.mkdirs(); // 创建照片的存储目录
			}
			String filename = System.currentTimeMillis()+"merchant" + ".jpg";
			// 给新照的照片文件命名
			final File file = new File(dir, filename);
			path = dir.getAbsolutePath()+"/"+filename;
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivityForResult(openCameraIntent, TAKE_PICTURE);
			UIUtil.setGoActivityAnim(this);
		} else {
			Toast.makeText(this, "未检测到SD卡，无法存储照片", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Request code for the camera capture.
	 */
	private static final int TAKE_PICTURE = 0x000000;
	private String path = "";
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			// A picture beyond the fourth is dropped. Only this path sets picChanged, while
			// gallery and preview results just redraw.
			if (Bimp.drr.size() < 4 && resultCode == RESULT_OK) {
				Bimp.drr.add(path);
				picChanged = true;
				isfirstcome = false;
				adapter.update();
			}
			break;
		case GETNATIVEPIC:
			// The grid is rebuilt from Bimp.drr.
			if (resultCode == GETNATIVEPICOK) {
				
				isfirstcome = false;
				adapter.update();
			}
			break;
			
		case SEEBIGPIC:
			if (resultCode == SEEBIGPICOK) {
				
				isfirstcome = false;
				adapter.update();
			}
			break;
			
		case GOTOCAPTURE:
			// Only the barcode field is filled from the scan.
			if ((resultCode == FROMCAPTURE || resultCode == RESULT_OK) && data != null ) {
				// The scanner may answer with FROMCAPTURE and a barcode extra, or with RESULT_OK
				// and a code extra.
				String barcode = data.getStringExtra(resultCode == FROMCAPTURE ? "barcode" : "code");
				et_goodsbarcode.setText(barcode);
			}
		}
	}
	
	/**
	 * Grid of up to four picture cells backed by Bimp.bmp, plus a trailing add cell while fewer
	 * than four pictures are present.
	 */
	class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private int selectedPosition = -1;// 选中的位置
		
		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		
		public void update() {
			loading();
		}
		
		public int getCount() {
			// For example, 2 bitmaps give 3 cells, the last being the add cell; 4 bitmaps give
			// exactly 4 cells and no add cell.
			return (Bimp.bmp.size() < 4 ? Bimp.bmp.size() + 1 : 4);
		}
		
		public Object getItem(int arg0) {
			return null;
		}
		
		public long getItemId(int arg0) {
			return 0;
		}
		
		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}
		
		public int getSelectedPosition() {
			return selectedPosition;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida_old, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				holder.tv = (TextView) convertView.findViewById(R.id.tv);
				holder.bg_item_grida_image=(ImageView) convertView.findViewById(R.id.bg_item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Picture cells show their bitmap and hide the add label; the add cell clears its
			// image and shows the label.
			if (position < Bimp.bmp.size()) {
				holder.image.setImageBitmap(Bimp.bmp.get(position));
				holder.tv.setVisibility(View.GONE);
			} else if (position ==Bimp.bmp.size()&&position<4) {
				holder.image.setImageBitmap(null);
				holder.tv.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
		
		public class ViewHolder {
			public ImageView image;
			public TextView tv;
			public ImageView bg_item_grida_image;
		}

		/**
		 * Runs on the main thread. It rebuilds Bimp.bmp from Bimp.drr and re-saves each picture
		 * into the item's cache directory with its slot index. When there are no local paths it
		 * does the first-visit load instead, fetching server pictures when editing or scanning.
		 */
		public void loading() {  
			try {
				Message msg = Message.obtain();
				Bimp.bmp.clear();
				if (Bimp.drr.size()>0) {
					// The cache directory is emptied first so that stale slots from an earlier set
					// do not remain.
					FileCachUtils.deleteDir(app.getPicPath("MerchantGoodsCach")+goodsId);
					Boolean ifok = true;
					for (int i = 0; i < Bimp.drr.size(); i++) {
						String path = Bimp.drr.get(i);
						Bitmap bm = Bimp.revitionImageSize(path);
						Bimp.bmp.add(bm);
						// Base name of the file without its extension; for example,
						// /sd/pics/abcmerchant.jpg gives abcmerchant. saveBitmap receives it
						// together with the slot index i.
						String newStr = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
						ifok = FileCachUtils.saveBitmap(getApplicationContext(),bm, goodsId, newStr, i,path,app.getPicPath("MerchantGoodsCach"));
						// A failed save, such as on a full disk, drops all pictures rather than
						// keeping a partial set.
						if (!ifok) {
							Bimp.drr.clear();
							Bimp.bmp.clear();
							FileCachUtils.deleteDir(app.getPicPath("MerchantGoodsCach")+goodsId);
							Toast.makeText(AddGoodsActivity.this, "内存空间不足，图片未能下载", Toast.LENGTH_SHORT).show();
							break;
						}
					}
				}else {
					if (fromactivity.equals("AddNewGoods")) {
						if (isfirstcome) {
							isfirstcome = false;
							Bimp.bmp.clear();
							Bimp.drr.clear();
						}
					}else if(fromactivity.equals("ManagerGoodsActivity")||fromactivity.equals("CaptureActivity")) {
						if (isfirstcome) {
							isfirstcome = false;
							Bimp.bmp.clear();
							Bimp.drr.clear();
							//从接口获取数据填充
							if (TextUtils.isEmpty(goodsDetail.image1_url)&&TextUtils.isEmpty(goodsDetail.image2_url)&&TextUtils.isEmpty(goodsDetail.image3_url)&&TextUtils.isEmpty(goodsDetail.image4_url)) {
								// With no server pictures, the picture step is reported done at
								// once so that the dialog counter in handler still reaches 2.
								msg.what = SUCCESS;
								msg.arg1 = GETNETPICSUCC;
								handler.sendMessage(msg);
							} else {
								final List<String> downloadurl = new ArrayList<String>();
								FileCachUtils.deleteDir(app.getPicPath("MerchantGoodsCach")+goodsId);
								// Non-empty URLs are collected in image1-to-image4 order, so their
								// indexes are compacted: if only image2 and image4 are set, they
								// become indexes 0 and 1.
								if (!TextUtils.isEmpty(goodsDetail.image1_url)) {
									downloadurl.add(goodsDetail.image1_url);
								}
								if (!TextUtils.isEmpty((goodsDetail.image2_url))) {
									downloadurl.add(goodsDetail.image2_url);
								}
								if (!TextUtils.isEmpty((goodsDetail.image3_url))) {
									downloadurl.add(goodsDetail.image3_url);
								}
								if (!TextUtils.isEmpty((goodsDetail.image4_url))) {
									downloadurl.add(goodsDetail.image4_url);
								}
								FileCachUtils.deleteDir(app.getPicPath("MerchantGoodsCach")+goodsId);
								// Background download: each URL is fetched, saved into the cache
								// directory as name-i.jpg and copied into the MerchantGoods
								// directory. Any failure sends a failure message and stops, and
								// handler then wipes the partial files.
								downloadpics = new Thread(new Runnable() {
									@Override
									public void run() {
										final List<Bitmap> bmps = new ArrayList<Bitmap>();
										final List<String> paths = new ArrayList<String>();
										for (int i = 0; i < downloadurl.size(); i++) {
											String path = downloadurl.get(i);
											if (path!=null) {
												Bitmap bm;
												try {
													bm = ImageLoaderUtils.loadRmoteImage(path);
												} catch (Exception e) {
													e.printStackTrace();
													msg.what = FAIL;
													msg.arg1 = GETNETPICFAIL;
													handler.sendMessage(msg);
													return;
												}
												if (bm==null) {
													msg.what = FAIL;
													msg.arg1 = GETNETPICFAIL;
													handler.sendMessage(msg);
													return;
												}
												bmps.add(bm);
												String newStr = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
												// For example, a URL ending in /b.png at index 0
												// becomes b-0.jpg in both the cache directory and
												// the MerchantGoods directory for this goodsId.
												Boolean saveOK = FileCachUtils.saveBitmap(AddGoodsActivity.this.getApplicationContext(),bm, goodsId, newStr, i,app.getPicPath("MerchantGoods")+goodsId+"/"+newStr+"-"+i+".jpg",app.getPicPath("MerchantGoodsCach"));
												if (!saveOK) {
													msg.what = FAIL;
													msg.arg1 = COMPRESSPICFAIL;
													handler.sendMessage(msg);
													return;
												}
												if (FileCachUtils.ifDirEmpty(app.getPicPath("MerchantGoods")+goodsId+"/")) {
													FileCachUtils.createDir(app.getPicPath("MerchantGoods")+goodsId+"/");
												}
												try {
													FileUtils.copyFile(app.getPicPath("MerchantGoodsCach")+goodsId+"/"+newStr+"-"+i+".jpg", app.getPicPath("MerchantGoods")+goodsId+"/"+newStr+"-"+i+".jpg");
												} catch (Exception e1) {
													msg.what = FAIL;
													msg.arg1 = COMPRESSPICFAIL;
													handler.sendMessage(msg);
													return;
												}
												paths.add(app.getPicPath("MerchantGoods")+goodsId+"/"+newStr+"-"+i+".jpg");
											}
										}
										// The static lists are changed only on the main thread.
										// This post is queued before the success message, so the
										// lists are already filled when handler redraws the grid.
										AddGoodsActivity.this.runOnUiThread(new Runnable(){
											@Override
											public void run() {
												Bimp.bmp.addAll(bmps);
												Bimp.drr.addAll(paths);
											}
										});
										msg.what = SUCCESS;
										msg.arg1 = GETNETPICSUCC;
										handler.sendMessage(msg);
								}
								});
								downloadpics.start();
							}
						}
					}
				}
				// Not reached if decoding throws IOException, which is only logged.
				adapter.notifyDataSetChanged();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Back follows the same rules as the title-bar back button and is always consumed, even while
	 * the loading dialog is showing.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (progressDialog==null || !(progressDialog.isShowing())) {
				if (fromactivity.equals("ManagerGoodsActivity")) {
					if (checkChanged()) {
						showDialog();
					}else {
						Bimp.drr.clear();
						Bimp.bmp.clear();
						FileCachUtils.deleteDir(app.getPicPath("MerchantGoodsCach")+goodsId);
						FileCachUtils.deleteDir(app.getPicPath("MerchantGoods")+goodsId);
						cachdao.deleteCachPicsByGoodsid(goodsId);
						finish();
						UIUtil.setBackActivityAnim(this);
					}
				} else {
					Bimp.drr.clear();
					Bimp.bmp.clear();
					FileCachUtils.deleteDir(app.getPicPath("MerchantGoodsCach")+goodsId);
					FileCachUtils.deleteDir(app.getPicPath("MerchantGoods")+goodsId);
					cachdao.deleteCachPicsByGoodsid(goodsId);
					finish();
					UIUtil.setBackActivityAnim(this);
				}
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Used only when editing. Compares name, category, price, barcode, ad text, description and
	 * both switches against goodsDetail; a new photo counts as a change without any comparison.
	 */
	private boolean checkChanged() {
		contentChanged = false;
		if (!picChanged) {
			// If choosenCat or any of these field texts is null, no change is reported.
			if (et_goodsname.getText()==null||choosenCat==null||et_goodsnowprice.getText()==null||et_goodsbarcode.getText()==null) {
				contentChanged = false;
				return contentChanged;
			}
			if (!et_goodsname.getText().toString().equals(goodsDetail.short_title)) {
				contentChanged = true;
			}
			if (choosenCat.id!=goodsDetail.category_id) {
				contentChanged = true;
			}
			if (!et_goodsnowprice.getText().toString().equals(goodsDetail.shop_price)) {
				contentChanged = true;
			}
			if (!et_goodsbarcode.getText().toString().equals(goodsDetail.bar_code)) {
				contentChanged = true;
			}
			// Flags a change when the field has no text but the server value exists, or when both
			// exist and differ; a null server value never counts as a change.
			if ((et_goodsad.getText()==null&&goodsDetail.sub_title!=null)||(et_goodsad.getText()!=null&&goodsDetail.sub_title!=null)&&!et_goodsad.getText().toString().equals(goodsDetail.sub_title)) {
				contentChanged = true;
			}
			if ((et_goods_des.getText()==null&&goodsDetail.pro_desc!=null)||(et_goods_des.getText()!=null&&goodsDetail.pro_desc!=null)&&!et_goods_des.getText().toString().equals(goodsDetail.pro_desc)) {
				contentChanged = true;
			}
			// The sale switch is compared as 1 or 2 and the recommend switch as 1 or 0, matching
			// the server values.
			if ((sb_isonsale.isChecked()?1:2)!=goodsDetail.is_onsale) {
				contentChanged = true;
			}
			if ((sb_isrecommend.isChecked()?1:0)!=goodsDetail.is_main) {
				contentChanged = true;
			}
		} else {
			return true;
		}
		return contentChanged;
	}
	
	/**
	 * Confirmation for discarding changes. "Yes" clears the static lists, the item's cache
	 * directory and its cache rows, then closes the screen; "No" only closes the dialog.
	 */
	public void showDialog() {
		final JKDCommonDialog dialog = new JKDCommonDialog(this, R.style.customDialogStyle);
		View view = LayoutInflater.from(this).inflate(R.layout.view_judge_dialog, null);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);

		TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
		TextView dialog_line1 = (TextView) view.findViewById(R.id.dialog_line1);
		TextView dialog_line2 = (TextView) view.findViewById(R.id.dialog_line2);
		Button button_ok = (Button) view.findViewById(R.id.dialog_button_ok);
		Button button_cancel = (Button) view.findViewById(R.id.dialog_button_cancle);

		dialog_title.setText("您的修改还未保存，确定要放弃修改吗？");
		dialog_line1.setText("");
		dialog_line2.setText("");

		button_ok.setText("是");
		button_cancel.setText("否");

		button_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.dismiss();
					Bimp.drr.clear();
					Bimp.bmp.clear();
					FileCachUtils.deleteDir(app.getPicPath("MerchantGoodsCach")+goodsId);
					cachdao.deleteCachPicsByGoodsid(goodsId);
					finish();
					UIUtil.setBackActivityAnim(AddGoodsActivity.this);

				}
			}
		});
		button_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}
	
	/**
	 * Delegates to the base registration; onCreate calls it before any data is loaded.
	 */
	@Override
	public void registerBroadcast(Activity activity) {
		super.registerBroadcast(activity);
	}
}
