/*
 * Runs a screen that creates or edits one merchant product, with a name, subtitle, price,
 * description and up to four pictures. The "fromActivity" extra picks the mode: a new product from
 * a category, a new product from a scan result, a reopened local draft, or an existing product
 * loaded from the server. Pictures move through the static lists Bimp.drr (file paths) and
 * Bimp.bmp (bitmaps). GridAdapter.loading rebuilds these lists and saves each picture into a cache
 * directory for goodsId, with one cachdao row per slot order; submitting uploads those cached
 * files and then calls the new or edit endpoint. Worker threads report back through the handler
 * with what/arg1 codes, and each exit path deletes the cache directories and rows for goodsId.
 */
package com.raltebex.merchant.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltebex.merchant.R;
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
import com.raltebex.merchant.dao.GoodsDraftDao;
import com.raltebex.merchant.dao.GoodsDraftPicDao;
import com.raltebex.merchant.net.NetUtil;
import com.raltebex.merchant.widget.JKDCommonDialog;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加商品页面1
 * 
 */
@SuppressLint("UseSparseArrays")
public class AddGoodsActivity1 extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code for the camera intent started in photo(), matched in onActivityResult.
	 */
	private static final int TAKE_PICTURE = 0x000000;
	private GridView gv_pics;
	private EditText et_name3, et_goodsad, et_goodsnowprice, et_goods_des;

	/**
	 * SUCCESS and FAIL go in Message.what; the other codes go in arg1 and say which operation
	 * finished, so the handler can react per operation.
	 */
	private static final int SUCCESS = 0;
	private static final int FAIL = 1;
	private static final int GETGOODSDETAIL = 5;
	private static final int MESSAGE_STATE_LOGIN_FAILED = 6;
	private static final int GETGOODSDETAILFAIL = 7;
	private static final int SUBNEWGOODS = 2;// 发布商品
	private static final int SUBFAIL = 3;// 提交失败
	private static final int GETNETPICFAIL = 9;// 加载网络图片时失败
	private static final int GETNETPICSUCC = 10;// 获取网络图片成功
	private static final int GETGOODSDETAILSUCC = 11;// 获请求商品详情成功
	private static final int GETGOODSZXING = 12;// 扫描取得商品id
	/**
	 * GETNATIVEPIC and SEEBIGPIC are request codes for startActivityForResult, and GETNATIVEPICOK
	 * and SEEBIGPICOK are the result codes that onActivityResult accepts from those screens.
	 */
	private static final int GETNATIVEPIC = 13;// 从本地选择图片
	private static final int GETNATIVEPICOK = 14;// 从本地取图片完成
	private static final int SEEBIGPIC = 15;// 查看大图
	private static final int SEEBIGPICOK = 16;// 返回查看大图
	private static final int COMPRESSPICFAIL = 17;// 压缩图片时IO异常
	private JKDCommonDialog dialog;
	private Button dialog_button_cancel, dialog_button_share1, dialog_button_share2, dialog_button_share3;
	/**
	 * The DAOs are built during field initialisation with this activity as their context, before
	 * onCreate runs.
	 */
	private GoodsCachPicDao cachdao = new GoodsCachPicDao(this);
	private GoodsDraftDao draftdao = new GoodsDraftDao(this);
	private GoodsDraftPicDao draftpicdao = new GoodsDraftPicDao(this);
	private AppContext app;
	/**
	 * Paired with goodsId as the key for draft and draft-picture rows.
	 */
	private String userid;// 商家身份Id
	private String fromactivity;// 从哪个Activity跳转过来
	/**
	 * Copied into the draft's if_verify flag when the screen was opened from product management.
	 */
	private boolean ifverify = false;// 若从商品管理页面过来判断商品是否审核
	/**
	 * Lets loading() run the mode-specific first picture load only once; camera, gallery and
	 * preview results clear it so later updates only reprocess Bimp.drr.
	 */
	private boolean isfirstcome = true;
	private DialogLoading progressDialog;
	private RelativeLayout fail_save_pro;
	private ImageView titile_left_imageview;
	private TextView titile_text, titile_right_text;
	private GridAdapter adapter;
	/**
	 * For new products this is a millisecond timestamp used as a temporary id that names the cache
	 * directories and rows. After a successful create it is replaced by the server's pro_id.
	 */
	private String goodsId = "";
	/**
	 * Filled by goodsEditInfoJsonParse or zXingJsonParse and read by initAttrFromManager and by
	 * loading() for the image URLs.
	 */
	private HashMap<String, String> detailmap = new HashMap<String, String>();
	/**
	 * Opened in initData in draft mode and kept open so if_newgood and if_verify can be read
	 * later; closed in onDestroy.
	 */
	private Cursor draftcur;

	// 提交参数
	private String short_title = "";// 简洁标题
	/**
	 * Stays -1 until a category extra, draft row or parsed response supplies one.
	 */
	private int cate_id = -1;// 商品类目ID
	private String cate_name = "";
	/**
	 * Written only into the draft row; the submit request does not send it.
	 */
	private int is_onsale = 2;// 是否上架
	private String sub_title = "";// 子标题
	/**
	 * "-1" means no price; initAttrFromDraft does not show that value when it restores a draft.
	 */
	private String shop_price = "-1";// 本店价格
	private String pro_desc = "";// 商品描述
	/**
	 * Keys 0 to 3 are filled by uploadPics, with "" for an empty slot; key 0 is the thumbnail sent
	 * as image1_url.
	 */
	private Map<Integer, String> picsURL = new HashMap<Integer, String>();// 4张图片地址
	/**
	 * A JSON string from the scanner, parsed by zXingJsonParse.
	 */
	private String ScanResult;// 扫描结果

	/**
	 * Created with the default constructor while the activity is built on the main thread, so
	 * handleMessage runs there and may touch views; worker threads only post messages to it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// 处理子线程给我们发送的消息。
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Every failure closes the progress dialog first, then arg1 picks the follow-up
			// action.
			case FAIL:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				switch (msg.arg1) {
				case SUBFAIL:
					if (msg.obj != null) {
						if (msg.obj instanceof String) {
							Toast.makeText(AddGoodsActivity1.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
						} else if (msg.obj instanceof AppException) {
							((AppException) msg.obj).makeToast(AddGoodsActivity1.this);
						}
					}
					break;
				case MESSAGE_STATE_LOGIN_FAILED:

					startActivity(new Intent(AddGoodsActivity1.this, UserLoginActivity.class));
					UIUtil.setGoActivityAnim(AddGoodsActivity1.this);
					break;
				// A failed download resets all picture state for goodsId, both cache rows and both
				// directories, so the grid falls back to the add tile alone.
				case GETNETPICFAIL:
					Toast.makeText(AddGoodsActivity1.this, "图片加载失败，请重新操作", Toast.LENGTH_SHORT).show();
					cachdao.deleteCachPicsByGoodsid(goodsId);
					Bimp.drr.clear();
					Bimp.bmp.clear();
					FileCachUtils
							.deleteDir(app.getPicPath("MerchantGoodsCach") + goodsId);
					FileCachUtils.deleteDir(app.getPicPath("MerchantGoods")
							+ goodsId);
					adapter.update();
					break;
				case COMPRESSPICFAIL:
					Toast.makeText(AddGoodsActivity1.this, "文件读写异常，可能是内存空间不足", Toast.LENGTH_SHORT).show();
					cachdao.deleteCachPicsByGoodsid(goodsId);
					Bimp.drr.clear();
					Bimp.bmp.clear();
					FileCachUtils
							.deleteDir(app.getPicPath("MerchantGoodsCach") + goodsId);
					FileCachUtils.deleteDir(app.getPicPath("MerchantGoods")
							+ goodsId);
					adapter.update();
					break;
				}
				// SUBFAIL is left out because its text was already shown above. Other failures
				// with non-empty text, such as a login failure carrying err_msg, are shown here.
				if (msg.arg1 != SUBFAIL && msg.obj instanceof String && !TextUtils.isEmpty((String) msg.obj)) {
					Toast.makeText(AddGoodsActivity1.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				}
				break;
			case SUCCESS:
				// The detail request and the picture download each send one success, so the dialog
				// waits for both. Example: detail arrives first, getDetailOk becomes 1 and the
				// dialog stays; pictures arrive, it becomes 2 and the dialog closes.
				if (msg.arg1 == GETNETPICSUCC || msg.arg1 == GETGOODSDETAILSUCC) {
					getDetailOk++;
					if (getDetailOk >= 2) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				} else {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
				// Only the edit and scan modes load data from outside, so only they refresh the
				// grid or the text fields here.
				if (!fromactivity.equals("AddGoodsByCategory")) {
					if (fromactivity.equals("ManagerGoodsActivity") || fromactivity.equals("CaptureActivity")) {
						switch (msg.arg1) {
						case GETNETPICSUCC:
							adapter.notifyDataSetChanged();
							break;
						case GETGOODSDETAILSUCC:
							initAttrFromManager(true);
							break;
						}
					}
				}
				break;
			}
		};
	};
	/**
	 * Background picture download thread; pressing back on the loading dialog interrupts it.
	 */
	private Thread downloadpics;
	/**
	 * Camera output path set in photo() and added to Bimp.drr when the camera returns RESULT_OK.
	 */
	private String path = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_goods);
		// initData must run before initView, which reads fromactivity and draftcur to choose the
		// title.
		initData();
		initView();
		// The category mode needs nothing more; the draft mode restores pictures synchronously
		// through update() and then fills the text fields from the cursor.
		if (fromactivity.equals("ManagerGoodsActivity")) {
			loadData(GETGOODSDETAIL);

		} else if (fromactivity.equals("CaptureActivity")) {
			loadData(GETGOODSZXING);

		} else if (fromactivity.equals("GoodsDraftActivity")) {
			// 加载草稿图片
			adapter.update();

			// 从草稿箱中加载属性
			initAttrFromDraft();

		}
	}

	@SuppressLint("ResourceAsColor")
	private void initView() {
		gv_pics = (GridView) findViewById(R.id.gv_pics);
		et_name3 = (EditText) findViewById(R.id.et_name3);
		et_goodsad = (EditText) findViewById(R.id.et_goodsad);
		et_goodsnowprice = (EditText) findViewById(R.id.et_goodsnowprice);
		et_goods_des = (EditText) findViewById(R.id.et_goods_des);
		titile_left_imageview = (ImageView) findViewById(R.id.titile_left_imageview);
		titile_text = (TextView) findViewById(R.id.titile_text);
		titile_right_text = (TextView) findViewById(R.id.titile_right_text);
		fail_save_pro = (RelativeLayout) findViewById(R.id.fail_save_pro);
		gv_pics.setSelector(new ColorDrawable(Color.TRANSPARENT));

		adapter = new GridAdapter(this);
		gv_pics.setAdapter(adapter);
		gv_pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getCount adds one tile after the pictures while there are fewer than four, so
				// position equal to the bitmap count is the add tile. Example: with 2 pictures,
				// positions 0 and 1 open the preview and position 2 opens the picker.
				if (position == Bimp.bmp.size()) {
					// 添加图片
					showSelectImageDialog();
				} else if (position < Bimp.bmp.size()) {
					// 预览图片
					Intent intent = new Intent(AddGoodsActivity1.this, PhotoActivity.class);
					intent.putExtra("ID", position);
					intent.putExtra("goodsid", goodsId);
					startActivityForResult(intent, SEEBIGPIC);
					UIUtil.setGoActivityAnim(AddGoodsActivity1.this);
				}
			}
		});

		// A draft still counts as a new product when its if_newgood column is "1"; this reads the
		// row that initData moved the cursor to.
		if (fromactivity.equals("AddGoodsByCategory") || fromactivity.equals("CaptureActivity")) {
			titile_text.setText("添加商品");
		} else if (fromactivity.equals("GoodsDraftActivity")
				&& draftcur.getString(draftcur.getColumnIndex("if_newgood")).equals("1")) {
			titile_text.setText("添加商品");
		} else {
			titile_text.setText("编辑商品");
		}

		titile_left_imageview.setImageResource(R.drawable.ic_common_back);
		titile_left_imageview.setOnClickListener(this);

		titile_right_text.setText("保存");
		titile_right_text.setOnClickListener(this);
		fail_save_pro.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Sets the mode and goodsId for the whole screen; every later method branches on
		// fromactivity.
		app = (AppContext) getApplication();
		userid = String.valueOf(app.getUserInfo().getUser_id());
		Intent intent = getIntent();
		fromactivity = intent.getStringExtra("fromActivity");
		if (fromactivity.equals("AddGoodsByCategory")) {
			// The category id arrives as a string extra and is parsed here; a non-numeric value
			// throws.
			cate_id = Integer.parseInt(intent.getStringExtra("cate_id"));
			cate_name = intent.getStringExtra("cate_name");
			goodsId = String.valueOf(System.currentTimeMillis());
		} else if (fromactivity.equals("GoodsDraftActivity")) {
			goodsId = intent.getStringExtra("goodsid");
			draftcur = draftdao.getDraftById(goodsId, userid);
			// If no draft row matches, cate_id stays -1 and cate_name stays empty.
			if (draftcur.moveToFirst()) {
				cate_id = Integer.parseInt(draftcur.getString(draftcur.getColumnIndex("cate_id")));
				cate_name = draftcur.getString(draftcur.getColumnIndex("cate_name"));
			}
		} else if (fromactivity.equals("ManagerGoodsActivity")) {
			goodsId = intent.getStringExtra("goodsid");
			// ifverify is true only when the extra is exactly "1"; a missing extra means false.
			ifverify = (intent.getStringExtra("ifverify") == null) ? false
					: intent.getStringExtra("ifverify").equals("1") ? true : false;
		} else if (fromactivity.equals("CaptureActivity")) {
			goodsId = String.valueOf(System.currentTimeMillis());
			ScanResult = intent.getStringExtra("ScanResult");
		}
		// Clearing the shared lists makes loading() take the mode branch on its first run instead
		// of reprocessing pictures left by another screen.
		Bimp.drr.clear();
		Bimp.bmp.clear();
	}

	/**
	 * 从草稿箱中加载属性
	 */
	private void initAttrFromDraft() {
		// Reads the row selected in initData; empty columns leave their field blank.
		if (!TextUtils.isEmpty(draftcur.getString(draftcur.getColumnIndex("short_title")))) {
			et_name3.setText(draftcur.getString(draftcur.getColumnIndex("short_title")));
		}
		if (!TextUtils.isEmpty(draftcur.getString(draftcur.getColumnIndex("sub_title")))) {
			et_goodsad.setText(draftcur.getString(draftcur.getColumnIndex("sub_title")));
		}
		// The "-1" no-price value is not copied into the price field.
		if (!draftcur.getString(draftcur.getColumnIndex("shop_price")).equals("-1")) {
			et_goodsnowprice.setText(draftcur.getString(draftcur.getColumnIndex("shop_price")));
		}
		if (!TextUtils.isEmpty(draftcur.getString(draftcur.getColumnIndex("pro_desc")))) {
			et_goods_des.setText(draftcur.getString(draftcur.getColumnIndex("pro_desc")));
		}
	}

	/**
	 * 从商品详情页中加载属性
	 * */
	private void initAttrFromManager(boolean isGetAttrOk) {
		// Missing keys return null, which TextUtils.isEmpty treats as empty, so those fields are
		// set to "". In scan mode detailmap has no sub_title or shop_price, so those fields end up
		// blank.
		et_name3.setText(TextUtils.isEmpty(detailmap.get("short_title")) ? "" : detailmap
				.get("short_title"));
		et_goodsad.setText(TextUtils.isEmpty(detailmap.get("sub_title")) ? "" : detailmap
				.get("sub_title"));
		et_goodsnowprice.setText(TextUtils.isEmpty(detailmap.get("shop_price")) ? "" : detailmap
				.get("shop_price"));
		et_goods_des.setText(TextUtils.isEmpty(detailmap.get("pro_desc")) ? "" : detailmap
				.get("pro_desc"));
	}

	/**
	 * Counts success messages for the detail and picture loads; the handler closes the dialog once
	 * it reaches 2.
	 */
	int getDetailOk = 0;

	/**
	 * loadtype: 网络请求类型
	 * 
	 * @param loadType
	 */
	private void loadData(final int loadType) {
		// One Message is obtained up front and filled by whichever branch ends, so each branch
		// sends it at most once.
		final Message msg = Message.obtain();
		if (NetUtil.isNetworkConnected(this)) {
			// Shown only when the device is online. Its back callback interrupts the picture
			// download thread if there is one.
			progressDialog = new DialogLoading(this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnDialogClickBackListener(new DialogLoading.onDialogClickBackListener() {

				@Override
				public void onDialogClickBack() {
					if (downloadpics != null) {
						downloadpics.interrupt();
					}
				}
			});
			progressDialog.show();
			fail_save_pro.setVisibility(View.GONE);

			new Thread() {
				@Override
				public void run() {
					super.run();
					// Pictures are uploaded before the form. If the upload throws or leaves slot 0
					// empty, the submit is abandoned with a SUBFAIL message.
					if (loadType == SUBNEWGOODS) {
						if (!uploadPics()) {
							msg.what = FAIL;
							msg.arg1 = SUBFAIL;
							msg.obj = "图片上传失败";
							handler.sendMessage(msg);
							return;
						}
						try {
							// The parameters are kept in a TreeMap, so their keys reach
							// NetUtil._MakeURL sorted by name.
							TreeMap<String, Object> params = new TreeMap<String, Object>();
							params.put("short_title", short_title.trim()); // 短标题
							params.put("cate_id", cate_id); // 商品分类id
							params.put("sub_title", sub_title.trim()); // 副标题
							params.put("shop_price", shop_price); // 本店售价
							params.put("pro_desc", pro_desc.trim()); // 商品描述
							params.put("image1_url", picsURL.get(0)); // 缩略图
							params.put("image2_url", picsURL.get(1)); // 图片2
							params.put("image3_url", picsURL.get(2)); // 图片3
							params.put("image4_url", picsURL.get(3)); // 图片4
							String url = "";
							// Editing a product, or a draft whose if_newgood is "0", sends pro_id
							// to the edit endpoint; every other mode creates a new product.
							if (fromactivity.equals("ManagerGoodsActivity")
									|| (fromactivity.equals("GoodsDraftActivity") && draftcur
											.getString(draftcur.getColumnIndex("if_newgood"))
											.equals("0"))) {
								params.put("pro_id", goodsId);
								url = NetUtil
										._MakeURL(AddGoodsActivity1.this,
												"http://api.merchant.example/merchants_goods/goods_edit.htm",
												params);
							} else {
								url = NetUtil
										._MakeURL(AddGoodsActivity1.this,
												"http://api.merchant.example/merchants_goods/goods_new.htm",
												params);
							}

							String response = NetUtil.http_get(url);
							JSONObject jo = new JSONObject(response);
							// 处理返回数据
							if (jo.has("success") && jo.getInt("success") == 1) {
								msg.what = SUCCESS;
								// 提交成功后删除本地缓存的原图、缩略图、草稿中的图
								cachdao.deleteCachPicsByGoodsid(goodsId);
								draftdao.deleteDraftById(goodsId, userid);
								draftpicdao.deleteDraftPicsByGoodsid(goodsId, userid);
								FileCachUtils.deleteDir(app
										.getPicPath("MerchantGoodsCach")
										+ goodsId + "/");
								FileCachUtils.deleteDir(app
										.getPicPath("MerchantDraftPics")
										+ goodsId + "/");
								FileCachUtils.deleteDir(app
										.getPicPath("MerchantGoods")
										+ goodsId);
								Bimp.drr.clear();
								Bimp.bmp.clear();
								// New products swap the temporary timestamp id for the server's
								// pro_id, so the success screen gets the real id.
								if ((fromactivity.equals("AddGoodsByCategory")
										|| (fromactivity.equals("GoodsDraftActivity") && draftcur
												.getString(
														draftcur.getColumnIndex("if_newgood"))
												.equals("1")) || fromactivity
											.equals("CaptureActivity"))) {
									// ！！！提交添加商品成功后，把成功后的proId赋值给临时ID。避免出现时间差导致出现两个图片文件夹和数据。
									if (jo.has("result") && (jo.get("result") != null)) {
										JSONObject resultsJson = (JSONObject) jo.get("result");
										goodsId = resultsJson.getString("pro_id");
									}
								}
								// 发圈
								Intent intent = new Intent(AddGoodsActivity1.this,
										AddGoodsSuccessActivity.class);
								intent.putExtra("pro_id", goodsId);
								intent.putExtra("imageurl", picsURL.get(0));
								intent.putExtra("pro_name",
										et_name3.getText().toString().trim());
								intent.putExtra("sub_title", sub_title.trim());
								intent.putExtra("shop_price", shop_price);
								startActivity(intent);
								UIUtil.setGoActivityAnim(AddGoodsActivity1.this);
								if (progressDialog != null && progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								finish();
								UIUtil.setBackActivityAnim(AddGoodsActivity1.this);
							} else {
								// err_code 9001 is sent as MESSAGE_STATE_LOGIN_FAILED, which makes
								// the handler open the login screen; any other code is shown as a
								// SUBFAIL toast.
								if (jo.getInt("err_code") == 9001) {
									msg.what = FAIL;
									msg.arg1 = MESSAGE_STATE_LOGIN_FAILED;
									msg.obj = jo.getString("err_msg");
									handler.sendMessage(msg);
								} else {
									msg.what = FAIL;
									msg.arg1 = SUBFAIL;
									msg.obj = jo.getString("err_msg");
									handler.sendMessage(msg);
								}
							}
						} catch (AppException e) {
							e.printStackTrace();
							msg.what = FAIL;
							msg.arg1 = SUBFAIL;
							msg.obj = e;
							handler.sendMessage(msg);
						} catch (JSONException e) {
							e.printStackTrace();
							msg.what = FAIL;
							msg.arg1 = SUBFAIL;
							msg.obj = "解析异常";
							handler.sendMessage(msg);
						}
					} else if (loadType == GETGOODSDETAIL) {
						// 联网请求具体商品详情
						TreeMap<String, Object> params = new TreeMap<String, Object>();
						params.put("pro_id", goodsId);
						String url = NetUtil
								._MakeURL(AddGoodsActivity1.this,
										"http://api.merchant.example/merchants_goods/goods_editview.htm",
										params);
						try {
							String response = NetUtil.http_get(url);
							// On failure the parser has already posted its own FAIL message with
							// any err_msg. The message sent below carries no text, so it adds no
							// toast.
							boolean getDetailOK = goodsEditInfoJsonParse(response);
							Message msg = Message.obtain();
							if (getDetailOK) {
								// 加载网络缩略图
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										adapter.update();
									}
								});

								msg.what = SUCCESS;
								msg.arg1 = GETGOODSDETAILSUCC;
								handler.sendMessage(msg);
							} else {
								msg.what = FAIL;
								msg.arg1 = GETGOODSDETAILFAIL;
								handler.sendMessage(msg);
							}
						} catch (AppException e) {
							e.printStackTrace();
							msg.what = FAIL;
							msg.arg1 = GETGOODSDETAILFAIL;
							handler.sendMessage(msg);
						}
					} else if (loadType == GETGOODSZXING) {
						// The scan result is parsed locally from the extra. update() runs on both
						// outcomes, and on failure detailmap may be only partly filled.
						boolean getDetailOK = zXingJsonParse(ScanResult);
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								adapter.update();
							}
						});
						Message msg = Message.obtain();
						if (getDetailOK) {
							msg.what = SUCCESS;
							msg.arg1 = GETGOODSDETAILSUCC;
							handler.sendMessage(msg);
						} else {
							msg.what = FAIL;
							msg.arg1 = GETGOODSDETAILFAIL;
							handler.sendMessage(msg);
						}
					}
				}
			}.start();
		} else {
			// Offline, only submit and detail loads get a failure code; the submit text "网络连接失败"
			// is shown by the SUBFAIL branch.
			if (loadType == SUBNEWGOODS) {
				msg.what = FAIL;
				msg.arg1 = SUBFAIL;
				msg.obj = "网络连接失败";
			} else if (loadType == GETGOODSDETAIL) {
				msg.what = FAIL;
				msg.arg1 = GETGOODSDETAILFAIL;
			}
			handler.sendMessage(msg);
		}
	}

	/**
	 * 上传图片到服务器,并封装URL地址
	 */
	private boolean uploadPics() {
		// Reads the cache rows into a map keyed by _order, then uploads the cached file of each
		// slot 0 to 3 in turn. Example: pictures in slots 0 and 2 give picsURL {0: url, 1: "", 2:
		// url, 3: ""}. Any exception stops the loop and returns false.
		Map<Integer, String> nativepicmap = new HashMap<Integer, String>();
		Cursor cur = cachdao.queryByGoodsId(goodsId);
		while (cur.moveToNext()) {
			String cachurl = cur.getString(cur.getColumnIndex("cachurl"));
			// _order is stored as a string; if two rows share an order, the later row replaces the
			// earlier one.
			int order = Integer.parseInt(cur.getString(cur.getColumnIndex("_order")));
			nativepicmap.put(order, cachurl);
		}
		cur.close();
		for (int i = 0; i < 4; i++) {
			String url = nativepicmap.get(i);
			if (TextUtils.isEmpty(url)) {
				picsURL.put(i, "");
			} else {
				try {
					// 调用上传返回图片的URL地址
					String result = UploadPicUtils
							.sendDataByHttpClientPost(
									"http://images.merchant.example/pictures/upload.htm?category="
											+ 1, url);
					JSONObject jo = new JSONObject(result);
					if (jo.has("files")) {
						JSONArray joa = jo.getJSONArray("files");
						// Only the first entry of the "files" array is used as the picture URL.
						JSONObject json = (JSONObject) joa.get(0);
						String path = json.getString("path");
						picsURL.put(i, path);
					}
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}
		}
		// The result is true only when slot 0, the thumbnail, has an uploaded URL.
		return TextUtils.isEmpty(picsURL.get(0)) ? false : true;
	}

	/**
	 * 商品管理页面中获取商品详情json解析
	 * 
	 * @param response
	 */
	private boolean goodsEditInfoJsonParse(String response) {
		// Replaces detailmap with the fields of a successful response and copies category_id and
		// cate_name into the submit fields. A missing required key throws JSONException, which
		// posts a FAIL message and returns false.
		boolean success = true;
		detailmap = new HashMap<String, String>();
		Message msg = Message.obtain();
		try {
			JSONObject jo = new JSONObject(response);
			// 处理返回数据
			if (jo.has("success") && jo.getInt("success") == 1) {
				JSONObject resultsJson = jo.getJSONObject("result");
				detailmap.put("pro_name", resultsJson.getString("pro_name"));
				detailmap.put("short_title", resultsJson.getString("short_title"));
				detailmap.put("is_onsale", String.valueOf(resultsJson.getInt("is_onsale")));
				detailmap.put("shop_price", resultsJson.getString("shop_price"));
				detailmap.put("pro_desc", resultsJson.getString("pro_desc"));
				detailmap.put("pro_id", String.valueOf(resultsJson.getInt("pro_id")));
				// An absent image key is stored as "", so later isEmpty checks treat that slot as
				// having no picture.
				if (resultsJson.has("image1_url") && resultsJson.getString("image1_url") != null) {
					detailmap.put("image1_url", resultsJson.getString("image1_url"));
				} else {
					detailmap.put("image1_url", "");
				}
				if (resultsJson.has("image2_url") && resultsJson.getString("image2_url") != null) {
					detailmap.put("image2_url", resultsJson.getString("image2_url"));
				} else {
					detailmap.put("image2_url", "");
				}
				if (resultsJson.has("image3_url") && resultsJson.getString("image3_url") != null) {
					detailmap.put("image3_url", resultsJson.getString("image3_url"));
				} else {
					detailmap.put("image3_url", "");
				}
				if (resultsJson.has("image4_url") && resultsJson.getString("image4_url") != null) {
					detailmap.put("image4_url", resultsJson.getString("image4_url"));
				} else {
					detailmap.put("image4_url", "");
				}
				detailmap.put("sub_title", resultsJson.getString("sub_title"));
				detailmap.put("cate_name", resultsJson.getString("cate_name"));
				detailmap.put("brand_name", resultsJson.getString("brand_name"));
				detailmap.put("category_id",
						String.valueOf(resultsJson.getInt("category_id")));
				detailmap.put("brand_id", String.valueOf(resultsJson.getInt("brand_id")));
				cate_id = resultsJson.getInt("category_id");
				cate_name = resultsJson.getString("cate_name");
			} else {
				// A failure response posts its own message: code 9001 leads to login, and other
				// codes are posted only when err_msg is present.
				if (jo.getInt("err_code") == 9001) {
					msg.what = FAIL;
					msg.arg1 = MESSAGE_STATE_LOGIN_FAILED;
					msg.obj = jo.getString("err_msg");
					handler.sendMessage(msg);
					success = false;
				} else {
					// 服务器异常
					if ((jo.has("err_msg") && jo.getString("err_msg") != null)) {
						msg.what = FAIL;
						msg.arg1 = GETGOODSDETAILFAIL;
						msg.obj = jo.getString("err_msg");
						handler.sendMessage(msg);
					}
					success = false;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			msg.what = FAIL;
			msg.arg1 = GETGOODSDETAILFAIL;
			handler.sendMessage(msg);
			success = false;
		}
		return success;

	}

	/**
	 * 扫描获取json解析
	 * 
	 * @param response
	 */
	private boolean zXingJsonParse(String response) {
		boolean success = true;
		// The scan JSON carries a category object (category_name, selected_id) plus pro_name,
		// which becomes short_title, and pro_desc; there is no price, so the price field stays
		// empty.
		detailmap = new HashMap<String, String>();
		Message msg = Message.obtain();
		try {
			JSONObject jo = new JSONObject(response);

			JSONObject categoryinfo = (JSONObject) jo.get("category");
			detailmap.put("cate_name", categoryinfo.getString("category_name"));
			detailmap.put("category_id", String.valueOf(categoryinfo.getInt("selected_id")));
			detailmap.put("short_title", jo.getString("pro_name"));
			detailmap.put("pro_desc", jo.getString("pro_desc"));
			cate_id = categoryinfo.getInt("selected_id");
			cate_name = categoryinfo.getString("category_name");
			if (jo.has("image1_url") && jo.getString("image1_url") != null) {
				detailmap.put("image1_url", jo.getString("image1_url"));
			} else {
				detailmap.put("image1_url", "");
			}

			if (jo.has("image2_url") && jo.getString("image2_url") != null) {
				detailmap.put("image2_url", jo.getString("image2_url"));
			} else {
				detailmap.put("image2_url", "");
			}
			if (jo.has("image3_url") && jo.getString("image3_url") != null) {
				detailmap.put("image3_url", jo.getString("image3_url"));
			} else {
				detailmap.put("image3_url", "");
			}
			if (jo.has("image4_url") && jo.getString("image4_url") != null) {
				detailmap.put("image4_url", jo.getString("image4_url"));
			} else {
				detailmap.put("image4_url", "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			msg.what = FAIL;
			msg.arg1 = GETGOODSDETAILFAIL;
			msg.obj = "对不起，查无此酒";
			handler.sendMessage(msg);
			success = false;
		}

		return success;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Closes the draft cursor that was held open since initData.
		if (draftcur != null) {
			draftcur.close();
		}
		super.onDestroy();
	}

	/**
	 * Shows the bitmaps from Bimp.bmp in order, followed by an add tile while fewer than four are
	 * present.
	 */
	class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private int selectedPosition = -1;// 选中的位置

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Entry point used by the activity; it rebuilds the grid contents through loading().
		 */
		public void update() {
			loading();
		}

		public int getCount() {
			// Example: 0 pictures give 1 tile (add only), 3 give 4, and 4 give 4 with no add tile.
			return (Bimp.bmp.size() < 4) ? Bimp.bmp.size() + 1 : 4;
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

		/**
		 * ListView Item设置
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida_old, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				holder.tv = (TextView) convertView.findViewById(R.id.tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (position < Bimp.bmp.size()) {
				holder.image.setImageBitmap(Bimp.bmp.get(position));
				holder.tv.setVisibility(View.GONE);
			} else if (position == Bimp.bmp.size() && position < 4) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.addgoodspicdefault));
				holder.tv.setVisibility(View.VISIBLE);

			}

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
			public TextView tv;

		}

		/**
		 * 异步加载图片
		 * 
		 */
		public void loading() {
			try {

				final Message msg = Message.obtain();
				Bimp.bmp.clear();
				// Each path is recompressed and saved into a fresh cache directory, with its list
				// index as the slot order. The first failed save clears everything and stops the
				// loop.
				if (Bimp.drr.size() > 0) {
					FileCachUtils.deleteDir(app.getPicPath("MerchantGoodsCach")
							+ goodsId);
					// 压缩成功标识
					Boolean copyOK = true;
					// 若其他页面带来图片
					for (int i = 0; i < Bimp.drr.size(); i++) {
						String path = Bimp.drr.get(i);
						Bitmap bm = Bimp.revitionImageSize(path);
						Bimp.bmp.add(bm);
						// The base name without folder or extension; for example "/a/b/photo.jpg"
						// gives "photo".
						String newStr = path.substring(path.lastIndexOf("/") + 1,
								path.lastIndexOf("."));
						copyOK = FileCachUtils.saveBitmap(getApplicationContext(), bm, goodsId,
								newStr, i, path, app.getPicPath("MerchantGoodsCach"));
						if (!copyOK) {
							Bimp.drr.clear();
							Bimp.bmp.clear();
							FileCachUtils.deleteDir(app
									.getPicPath("MerchantGoodsCach") + goodsId);
							Toast.makeText(AddGoodsActivity1.this, "文件读写异常，可能是内存空间不足",
									Toast.LENGTH_SHORT).show();
							break;
						}
					}

				} else {
					// A first-time draft load copies the draft picture folder into the cache
					// folder and registers one cache row per draft picture row. Each row is linked
					// by file name to the copied file.
					if (fromactivity.equals("GoodsDraftActivity") && isfirstcome) {
						isfirstcome = false;
						boolean copyOK = true;
						FileCachUtils.deleteDir(app
								.getPicPath("MerchantGoodsCach")
								+ goodsId + "/");
						// 拷贝失败则为false
						try {
							FileUtils.copyDirectiory(
									app.getPicPath("MerchantDraftPics")
											+ goodsId + "/",
									app.getPicPath("MerchantGoodsCach")
											+ goodsId + "/");
						} catch (Exception e) {
							copyOK = false;
							Toast.makeText(AddGoodsActivity1.this, "文件读写异常，可能是内存空间不足",
									Toast.LENGTH_SHORT).show();
						}

						cachdao.deleteCachPicsByGoodsid(goodsId);
						Cursor cur = draftpicdao.queryByGoodsId(goodsId, userid);
						// The loop stops at once if the copy failed.
						while (copyOK && cur.getCount() > 0 && cur.moveToNext()) {
							String draftpicurl = cur.getString(cur
									.getColumnIndex("draftpicurl"));
							String oriurl = cur.getString(cur.getColumnIndex("oriurl"));
							String order = cur.getString(cur.getColumnIndex("_order"));
							String name = draftpicurl.substring(
									draftpicurl.lastIndexOf("/") + 1, draftpicurl.length());
							// 方便找出刚拷进缓存目录的图片
							String cachurl = null;
							File file[] = FileCachUtils.scanDir(app
									.getPicPath("MerchantGoodsCach")
									+ goodsId + "/");

							for (File f : file) {
								if (f.getName().equals(name)) {
									cachurl = f.getAbsolutePath();
									break;
								}
							}
							// If a draft picture is missing from the copied folder, the whole
							// cache folder is dropped and the loop stops.
							if (cachurl == null) {
								Toast.makeText(AddGoodsActivity1.this, "保存图片错误",
										Toast.LENGTH_SHORT).show();
								FileCachUtils.deleteDir(app
										.getPicPath("MerchantGoodsCach")
										+ goodsId + "/");
								break;
							} else {
								cachdao.addCachPic(cachurl, goodsId, oriurl, order);
							}
						}
						File file = new File(app
								.getPicPath("MerchantGoodsCach")
								+ goodsId);
						if (file.isDirectory() && file.exists()) {
							Cursor cur2 = cachdao.queryByGoodsId(goodsId);
							// The grid is rebuilt only when the file count matches the row count.
							// Example: 3 files and 3 rows load orders 0 to 2 into Bimp.bmp and
							// their original paths into Bimp.drr; a mismatch leaves the grid
							// empty.
							if (file.list().length > 0
									&& cur2.getCount() == file.list().length) {
								for (int i = 0; i < cur2.getCount(); i++) {
									Bimp.bmp.add(Bimp.getBitmapByPath(cachdao
											.queryCachUrlByOrder(goodsId, i)));
									Bimp.drr.add(cachdao.queryCachOriUrlByOrder(goodsId, i));
								}
							}
							cur2.close();
						}
						cur.close();
					} else if (fromactivity.equals("AddGoodsByCategory") && isfirstcome) {
						isfirstcome = false;
						Bimp.bmp.clear();
						Bimp.drr.clear();
					} else if ((fromactivity.equals("ManagerGoodsActivity") || fromactivity
							.equals("CaptureActivity")) && isfirstcome) {
						isfirstcome = false;
						Bimp.bmp.clear();
						Bimp.drr.clear();
						// With no image URLs, the picture success is sent at once, so the counter
						// in the handler can still reach 2.
						if (TextUtils.isEmpty(detailmap.get("image1_url"))
								&& TextUtils.isEmpty(detailmap.get("image2_url"))
								&& TextUtils.isEmpty(detailmap.get("image3_url"))
								&& TextUtils.isEmpty(detailmap.get("image4_url"))) {
							msg.what = SUCCESS;
							msg.arg1 = GETNETPICSUCC;
							handler.sendMessage(msg);
						} else {
							// Only non-empty URLs are collected, in slot order, so gaps close up:
							// image1 and image3 alone become indices 0 and 1.
							final List<String> downloadurl = new ArrayList<String>();
							FileCachUtils.deleteDir(app
									.getPicPath("MerchantGoodsCach")
									+ goodsId);
							if (!TextUtils .isEmpty(detailmap.get("image1_url"))) {
								downloadurl.add(detailmap.get("image1_url"));
							}
							if (!TextUtils.isEmpty(detailmap.get("image2_url"))) {
								downloadurl.add(detailmap.get("image2_url"));
							}
							if (!TextUtils.isEmpty(detailmap.get("image3_url"))) {
								downloadurl.add(detailmap.get("image3_url"));
							}
							if (!TextUtils.isEmpty(detailmap.get("image4_url"))) {
								downloadurl.add(detailmap.get("image4_url"));
							}
							// 从网络获取Bitmap
							FileCachUtils.deleteDir(app
									.getPicPath("MerchantGoodsCach")
									+ goodsId);
							// Runs off the UI thread. Each downloaded bitmap is posted to Bimp.bmp
							// on the UI thread, saved into the cache, then copied into the goods
							// folder, and that path is added to Bimp.drr so later updates treat it
							// like a local pick.
							downloadpics = new Thread(new Runnable() {

								@Override
								public void run() {
									for (int i = 0; i < downloadurl.size(); i++) {
										String path = downloadurl.get(i);
										if (path != null) {
											Bitmap bm;
											try {
												bm = ImageLoaderUtils.loadRmoteImage(path);
											} catch (Exception e) {
												e.printStackTrace();
												// A failure posts FAIL with GETNETPICFAIL or
												// COMPRESSPICFAIL and ends the thread; the handler
												// then clears all pictures for goodsId.
												msg.what = FAIL;
												msg.arg1 = GETNETPICFAIL;
												handler.sendMessage(msg);
												return;
											}
											if (bm == null) {
												msg.what = FAIL;
												msg.arg1 = GETNETPICFAIL;
												handler.sendMessage(msg);
												return;
											} else {
												final Bitmap loaded = bm;
												runOnUiThread(new Runnable() {

													@Override
													public void run() {
														Bimp.bmp.add(loaded);
														adapter.notifyDataSetChanged();
													}
												});
												String newStr = path.substring(
														path.lastIndexOf("/") + 1,
														path.lastIndexOf("."));
												Boolean saveOK = true;
												// 网络存储路径
												saveOK = FileCachUtils.saveBitmap(
														getApplicationContext(),
														bm,
														goodsId,
														newStr,
														i,
														app.getPicPath("MerchantGoods")
																+ goodsId + "/" + newStr + "-"
																+ i + ".jpg",
														app.getPicPath("MerchantGoodsCach"));
												if (!saveOK) {
													// 返回文件读写失败消息
													msg.what = FAIL;
													msg.arg1 = COMPRESSPICFAIL;
													handler.sendMessage(msg);
													return;
												}
												// Creates the goods folder for goodsId before the
												// first copy into it.
												if (FileCachUtils
														.ifDirEmpty(app
																.getPicPath("MerchantGoods")
																+ goodsId + "/")) {
													FileCachUtils
															.createDir(app
																	.getPicPath("MerchantGoods")
																	+ goodsId + "/");
												}
												try {
													// Copies the cached file, expected at
													// cache/goodsId/name-index.jpg, to the same name in
													// the goods folder.
													FileUtils.copyFile(
															app.getPicPath("MerchantGoodsCach")
																	+ goodsId
																	+ "/"
																	+ newStr + "-" + i + ".jpg",
															app.getPicPath("MerchantGoods")
																	+ goodsId + "/" + newStr + "-"
																	+ i + ".jpg");
												} catch (Exception e) {
													msg.what = FAIL;
													msg.arg1 = COMPRESSPICFAIL;
													handler.sendMessage(msg);
													return;
												}
												Bimp.drr.add(app
														.getPicPath("MerchantGoods")
														+ goodsId + "/" + newStr + "-" + i
														+ ".jpg");
											}
										}
									}
									// Reached only when every URL downloaded and saved; this is
									// the second success the handler waits for.
									msg.what = SUCCESS;
									msg.arg1 = GETNETPICSUCC;
									handler.sendMessage(msg);
								}
							});
							downloadpics.start();
						}
					}
				}
				// Refreshes the grid for the synchronous branches; the download thread refreshes
				// it again as each bitmap arrives.
				adapter.notifyDataSetChanged();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void underCoverEdit() {
		/* 利用系统的方法来隐藏掉键盘 */
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard before any click is handled, using the window tokens of the subtitle,
		// price and description fields.
		imm.hideSoftInputFromWindow(et_goodsad.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(et_goodsnowprice.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(et_goods_des.getWindowToken(), 0);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// 点击事件之前隐藏键盘
		underCoverEdit();
		switch (v.getId()) {
		// The back arrow does nothing while the loading dialog is showing. Otherwise it discards
		// the unsaved pictures, cache rows and both picture folders, then closes without writing a
		// draft.
		case R.id.titile_left_imageview:
			Cursor cur = cachdao.queryByGoodsId(goodsId);
			if (progressDialog != null && progressDialog.isShowing()) {
				cur.close();
				return;
			}
			Bimp.drr.clear();
			cur.close();
			Bimp.bmp.clear();
			FileCachUtils.deleteDir(app.getPicPath("MerchantGoodsCach")
					+ goodsId);
			cachdao.deleteCachPicsByGoodsid(goodsId);
			FileCachUtils.deleteDir(app.getPicPath("MerchantGoods")
					+ goodsId);
			finish();
			UIUtil.setBackActivityAnim(AddGoodsActivity1.this);
			break;
		case R.id.titile_right_text:
			// 保存并进入下一步
			orderData(true);
			break;
		// Opens the drafts screen with the current goodsId, then removes the cache data and closes
		// this screen.
		case R.id.fail_save_pro:
			// 提交失败时
			Intent intent = new Intent(AddGoodsActivity1.this, GoodsDraftActivity.class);
			intent.putExtra("fromActivity", "addGoodsActivity");
			intent.putExtra("origoodsid", goodsId);
			fail_save_pro.setVisibility(View.GONE);
			startActivity(intent);
			UIUtil.setGoActivityAnim(AddGoodsActivity1.this);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			FileCachUtils.deleteDir(app.getPicPath("MerchantGoodsCach")
					+ goodsId);
			cachdao.deleteCachPicsByGoodsid(goodsId);
			FileCachUtils.deleteDir(app.getPicPath("MerchantGoods")
					+ goodsId);
			finish();
			UIUtil.setBackActivityAnim(AddGoodsActivity1.this);
			break;
		case R.id.dialog_button_share1:
			dialog.dismiss();
			// 调用拍照，上传的是原图
			photo();

			break;
		case R.id.dialog_button_share2:
			dialog.dismiss();
			Intent intent2 = new Intent(AddGoodsActivity1.this, ChoosePicsActivity.class);
			// The picker is limited to four pictures. On GETNATIVEPICOK, onActivityResult reruns
			// loading on whatever Bimp.drr then holds.
			intent2.putExtra("picmaxcount", 4);
			startActivityForResult(intent2, GETNATIVEPIC);
			UIUtil.setGoActivityAnim(AddGoodsActivity1.this);

			break;
		case R.id.dialog_button_cancel:
			dialog.dismiss();
			break;
		}
	}

	/**
	 * Copies the cache folder into a fresh draft folder and records one draft picture row per
	 * cache row, matched by file name. It then writes the draft row. If the copy fails, the draft
	 * folder is removed but the text draft is still saved.
	 */
	private void saveDataToDraft() {
		FileCachUtils.deleteDir(app.getPicPath("MerchantDraftPics")
				+ goodsId + "/");
		// 拷贝失败则为false，然后把草稿目录下的文件夹给删除了。
		boolean copyOK = true;
		try {
			FileUtils
					.copyDirectiory(app.getPicPath("MerchantGoodsCach")
							+ goodsId + "/", app.getPicPath("MerchantDraftPics")
							+ goodsId + "/");
		} catch (Exception e) {
			copyOK = false;
			Toast.makeText(AddGoodsActivity1.this, "文件读写异常，可能是内存空间不足", Toast.LENGTH_SHORT)
					.show();
		}
		draftpicdao.deleteDraftPicsByGoodsid(goodsId, userid);
		Cursor cur = cachdao.queryByGoodsId(goodsId);
		// Stops immediately when the copy failed; a missing file clears the draft folder and its
		// picture rows, then stops.
		while (copyOK && cur.getCount() > 0 && cur.moveToNext()) {
			String cachurl = cur.getString(cur.getColumnIndex("cachurl"));
			String oriurl = cur.getString(cur.getColumnIndex("oriurl"));
			String order = cur.getString(cur.getColumnIndex("_order"));
			String name = cachurl.substring(cachurl.lastIndexOf("/") + 1, cachurl.length());
			String draftpicurl = null;
			File file[] = FileCachUtils.scanDir(app
					.getPicPath("MerchantDraftPics") + goodsId + "/");

			for (File f : file) {
				if (f.getName().equals(name)) {
					draftpicurl = f.getAbsolutePath();
					break;
				}
			}
			if (draftpicurl == null) {
				Toast.makeText(AddGoodsActivity1.this, "保存图片错误", Toast.LENGTH_SHORT).show();
				FileCachUtils.deleteDir(app
						.getPicPath("MerchantDraftPics") + goodsId + "/");
				draftpicdao.deleteDraftPicsByGoodsid(goodsId, userid);
				break;
			} else {
				draftpicdao.addDraftPic(userid, draftpicurl, goodsId, oriurl, order);
			}
		}
		cur.close();
		if (!copyOK) {
			FileCachUtils.deleteDir(app
					.getPicPath("MerchantDraftPics") + goodsId + "/");
		}

		String if_newgood = "0";
		// 为了统一判断，用0-1来划分
		String if_verify = "0";
		// The draft stays marked as new when it came from the category or scan flow, or from a
		// draft that was already new; edits of existing products save "0".
		if (fromactivity.equals("AddGoodsByCategory")
				|| fromactivity.equals("CaptureActivity")
				|| (fromactivity.equals("GoodsDraftActivity") && draftcur.getString(
						draftcur.getColumnIndex("if_newgood")).equals("1"))) {
			if_newgood = "1";
		} else {
			if_newgood = "0";
		}

		// The verify flag carries over from the management screen's extra or from the reopened
		// draft.
		if (ifverify
				|| (fromactivity.equals("GoodsDraftActivity") && draftcur.getString(
						draftcur.getColumnIndex("if_verify")).equals("1"))) {
			if_verify = "1";
		} else {
			if_verify = "0";
		}
		// Fields are passed by position. shop_price may still be "-1" here, which
		// initAttrFromDraft leaves out of the form when the draft is reopened.
		draftdao.addDraft(userid, if_newgood, if_verify, goodsId, String.valueOf(cate_id),
				cate_name, short_title, "0", "0", null, null, null, null, null, null, null,
				null, String.valueOf(is_onsale), // 上架状态
				sub_title, // 子标题
				null, // 图片关键字
				shop_price, // 本店价格
				pro_desc, getNowTime());
	}

	@SuppressLint("SimpleDateFormat")
	private String getNowTime() {
		// Minute-level timestamp, for example "2024-01-31 09:05" in the pattern shown, saved with
		// the draft.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// 获取当前时间
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		return str;
	}

	/**
	 * 判断填写项
	 * 
	 * @param ifsubmit
	 *            提交需要网络连接和图片上传成功
	 * */
	private void orderData(boolean ifsubmit) {
		// With ifsubmit true, a name, a valid price and a slot 0 picture are all required before
		// submitting. With false, for a draft, whatever is typed is stored without checks.
		short_title = et_name3.getText().toString();
		if (ifsubmit && TextUtils.isEmpty(short_title)) {
			Toast.makeText(AddGoodsActivity1.this, "请填写商品名称", Toast.LENGTH_SHORT).show();
			return;
		}
		sub_title = et_goodsad.getText().toString();
		if (!TextUtils.isEmpty(et_goodsnowprice.getText().toString())) {
			// Accepts 1 to 7 integer digits without a leading zero, or "0." followed by one or two
			// digits. Example: "12.5" and "0.99" pass, while "0", "012", "1.234" and "12345678"
			// fail.
			if (Pattern.matches("[1-9]\\d{0,6}(\\.\\d{1,2})?", et_goodsnowprice.getText()
					.toString()) // 1-9999999.99
					|| Pattern.matches("0\\.\\d{1,2}", et_goodsnowprice.getText().toString())) { // 0.0-0.99
				shop_price = et_goodsnowprice.getText().toString();
			} else {
				if (ifsubmit) {
					Toast.makeText(AddGoodsActivity1.this, "商品价格格式错误，请控制在最多7位整数2位小数",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// A draft keeps the price text even when it does not match the format.
				shop_price = et_goodsnowprice.getText().toString();
			}
		} else {
			// An empty price blocks submit; for a draft, shop_price keeps its previous value,
			// which starts as "-1".
			if (ifsubmit) {
				Toast.makeText(AddGoodsActivity1.this, "请填写商品价格", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		pro_desc = et_goods_des.getText().toString();
		// 参数
		if (ifsubmit) {
			// The first picture is checked through the cache row with order 0, the same slot that
			// uploadPics requires.
			if (TextUtils.isEmpty(cachdao.queryCachUrlByOrder(goodsId, 0))) {
				Toast.makeText(AddGoodsActivity1.this, "请至少选择一张商品图片", Toast.LENGTH_SHORT).show();
			} else {
				loadData(SUBNEWGOODS);
			}
		}
	}

	/**
	 * 自定义弹出框shareDialog
	 */
	public void showSelectImageDialog() {
		// Builds the picture source sheet at full screen width. Its buttons are handled in
		// onClick, the third button is hidden, and a touch on the sheet's content closes it.
		ScreenInfo screenInfo = new ScreenInfo(AddGoodsActivity1.this);
		dialog = new JKDCommonDialog(AddGoodsActivity1.this, R.style.customDialogStyle);
		View view = LayoutInflater.from(AddGoodsActivity1.this).inflate(
				R.layout.view_common_dialog_manager_good, null);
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
		dialog.getWindow().setLayout(screenInfo.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.show();
		/* 点击空白区域时可以退出Dialog */
		view.setFocusableInTouchMode(true);
		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * 调用相机
	 */
	public void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File dirFile = new File(app.getPicPath("MerchantGoods"));
			// Creates the goods picture folder before the camera writes into it.
			if (!dirFile.isDirectory() && !dirFile.exists()) // 判断父目录是否存在
			{
				dirFile.mkdirs();
			}
			// A timestamp prefix gives each capture its own file name; path keeps the full name
			// for onActivityResult.
			String filename = System.currentTimeMillis() + "merchant" + ".jpg";
			File file = new File(dirFile, filename);

			path = dirFile.getAbsolutePath() + "/" + filename;
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivityForResult(openCameraIntent, TAKE_PICTURE);// 原图路径
			UIUtil.setGoActivityAnim(AddGoodsActivity1.this);
		} else {
			Toast.makeText(this, "没有SD卡，无法存储照片", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			// A capture is added only while fewer than four paths are queued and the camera
			// returned RESULT_OK.
			if (Bimp.drr.size() < 4 && resultCode == RESULT_OK) {
				Bimp.drr.add(path);
				// Clearing the first-time flag here and below stops loading() from repeating the
				// initial mode load, such as downloading server pictures again over the user's
				// picks.
				isfirstcome = false;
				adapter.update();
			}
			break;
		case GETNATIVEPIC:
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
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// A hardware back press, when the loading dialog is not showing, discards Bimp.drr, the
		// cache folder and the cache rows, then finishes. It leaves Bimp.bmp and the goods folder
		// untouched.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& (progressDialog == null || !progressDialog.isShowing())) {
			Cursor cur = cachdao.queryByGoodsId(goodsId);
			Bimp.drr.clear();
			cur.close();
			FileCachUtils.deleteDir(app.getPicPath("MerchantGoodsCach")
					+ goodsId);
			cachdao.deleteCachPicsByGoodsid(goodsId);
			finish();
			UIUtil.setBackActivityAnim(AddGoodsActivity1.this);
			return true;
		} else {
			// While the loading dialog is showing, the key falls through to the default handling.
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Asks whether to save a draft. "Yes" collects the fields without validation, saves the draft,
	 * then clears the cache; "No" discards the pictures and the cache. Both then close the screen.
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
		dialog_title.setText("是否保存草稿？");
		dialog_line1.setText("");
		dialog_line2.setText("");
		button_ok.setText("是");
		button_cancel.setText("否");
		button_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (dialog.isShowing()) {
					dialog.dismiss();
					// 保存草稿
					orderData(false);
					saveDataToDraft();
					FileCachUtils.deleteDir(app
							.getPicPath("MerchantGoodsCach")
							+ goodsId);
					cachdao.deleteCachPicsByGoodsid(goodsId);
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					finish();
					UIUtil.setBackActivityAnim(AddGoodsActivity1.this);
				}
			}
		});
		button_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (dialog.isShowing()) {
					dialog.dismiss();
					Bimp.drr.clear();
					Bimp.bmp.clear();
					FileCachUtils.deleteDir(app
							.getPicPath("MerchantGoodsCach")
							+ goodsId);
					cachdao.deleteCachPicsByGoodsid(goodsId);
					finish();
					UIUtil.setBackActivityAnim(AddGoodsActivity1.this);
				}
			}
		});
		dialog.show();
	}
}
