/*
 * Screen for creating or editing a goods listing: the user attaches up to four photos, picks
 * attribute values and a brand, types a short title and prices, and then submits to the server or
 * keeps a local draft. onCreate runs initData, which reads the launching screen ("fromActivity")
 * and the goods id, then initView, which binds the widgets, and then loadData, which starts a
 * background request chosen by that source: goods detail, scan payload or category attributes. The
 * background parsers fill shared fields (ids, attr_names, attr_values, brand_map, detailmap, the
 * attrNmap selections) and post SUCCESS or FAIL messages to handler. On the main thread, handler
 * fills the form through initAttrFromAdd, initAttrFromDraft or initAttrFromManager. Photos live in
 * the static lists Bimp.drr (file paths) and Bimp.bmp (bitmaps), mirrored by a cache folder and a
 * cache table keyed by goodsId; saving a draft copies them into the draft folder and the draft
 * tables.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.raltebex.merchant.placewheel.ArrayWheelAdapter;
import com.raltebex.merchant.placewheel.OnWheelChangedListener;
import com.raltebex.merchant.placewheel.WheelView;
import com.raltebex.merchant.widget.JKDCommonDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the form slots and the dialog buttons, and its own
 * wheel listener, so onClick and onChanged serve several views, distinguished by view id and by
 * wheel identity.
 */
@SuppressLint("UseSparseArrays")
public class AddGoodsActivity2 extends BaseActivity implements View.OnClickListener,
		OnWheelChangedListener {
	private GridAdapter adapter;
	/**
	 * Table of cached photos for the goods being edited (path, original path, order 0-3), keyed by
	 * goodsId only; the two draft tables below are also keyed by userid.
	 */
	private GoodsCachPicDao cachdao = new GoodsCachPicDao(this);
	private GoodsDraftDao draftdao = new GoodsDraftDao(this);
	private GoodsDraftPicDao draftpicdao = new GoodsDraftPicDao(this);
	/**
	 * et_name1, et_name2, et_name4 and et_name5 are attribute or brand slots that open pickers on
	 * click; et_name3 is the typed short title that feeds the name preview.
	 */
	private EditText et_name1, et_name2, et_name3, et_name4, et_name5,
			et_goodsad, et_goodsoriprice, et_goodsnowprice, et_goods_des;
	private ImageView titile_left_imageview;
	private TextView titile_text, allname, tv_goodsstatus;
	private TextView titile_right_text;
	private RelativeLayout rl_part2, fail_save_pro, rl_name1, rl_name2,
			rl_name4, rl_name5;
	private View line3;
	private AppContext app;
	/**
	 * fromactivity selects every branch of this screen. goodsId is a local millisecond-timestamp
	 * id for new goods, or the server pro_id when editing, and it names the cache and draft
	 * folders.
	 */
	private String fromactivity, goodsId = "", userid;
	private Cursor draftcur;
	private GridView gv_pics;
	/**
	 * ifverify comes from the launching intent and shows the on-sale status row; isfirstcome makes
	 * loading() import photos only once; getAttrInfoOk turns true on the first SUCCESS message and
	 * unlocks the pickers and Save.
	 */
	private boolean ifverify = false, isfirstcome = true,getAttrInfoOk=false;
	/**
	 * ids, attr_names and attr_values are parallel lists: index i of each describes the same
	 * attribute, and attr_values maps value id to display text in ascending id order.
	 */
	private List<String> attr_names = new ArrayList<String>();
	private List<Integer> ids = new ArrayList<Integer>();
	private List<Map<Integer, String>> attr_values = new ArrayList<Map<Integer, String>>();
	/**
	 * attrs holds the wheel items for the attribute being picked; the first status entry sets
	 * is_onsale to 1 and the second to 2.
	 */
	private String[] attrs = null, status = new String[] { "上架", "下架" };
	private DialogLoading progressDialog;
	/**
	 * Display text of the chosen value for attribute slots 0, 1 and 2; showAllName joins these
	 * into the name preview.
	 */
	private String attr1 = null, attr2 = null, attr3 = null;
	/**
	 * Each of the three maps holds at most one entry, attribute id to chosen value id, because
	 * every writer clears it before putting.
	 */
	private Map<Integer, Integer> attr1map = new HashMap<Integer, Integer>();
	private Map<Integer, Integer> attr2map = new HashMap<Integer, Integer>();
	private Map<Integer, Integer> attr3map = new HashMap<Integer, Integer>();
	/**
	 * The chosen brand, id to name, with at most one entry; orderData reads brand_id and
	 * brand_name from it.
	 */
	private Map<Integer, String> attrbrandmap = new HashMap<Integer, String>();
	/**
	 * Brands offered for the category, keyed by id string; a non-empty bundle switches et_name2
	 * into a brand slot, and the bundle is passed whole to the brand picker.
	 */
	private Bundle brand_map = new Bundle();
	/**
	 * what is SUCCESS or FAIL, and arg1 carries the detail code. FAIL and GETGOODSCATS share the
	 * value 1 but live in different places: message.what and the loadType argument.
	 */
	private static final int FAIL = 1;
	private static final int SUCCESS = 0;
	private static final int MESSAGE_STATE_LOGIN_FAILED = 6;
	private static final int GETGOODSCATS = 1, SUBNEWGOODS = 2,
			SUBFAIL = 3, GETDRAFTCATEGORYFAIL = 4, GETGOODSDETAIL = 5, GETGOODSDETAILFAIL=7;
	private static final int GETNETPICFAIL = 9, GETNETPICSUCC = 10, GETGOODSDETAILSUCC=11, COMPRESSPICFAIL=13, GETGOODSZXING=12;

	private JKDCommonDialog dialog;
	private Button dialog_button_share1, dialog_button_share2,
			dialog_button_share3, dialog_button_cancel;
	/**
	 * Thread that downloads the remote photos of an existing goods; the loading dialog's back
	 * action interrupts it.
	 */
	private Thread downloadpics;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_goods);
		initData();
		initView();
		if(fromactivity.equals("ManagerGoodsActivity")){
			loadData(GETGOODSDETAIL);//先获取详情数据
		}else if(fromactivity.equals("CaptureActivity")){
			loadData(GETGOODSZXING);
		}else{
			loadData(GETGOODSCATS);
		}
	}
	@SuppressLint("ResourceAsColor")
	private void initView() {
		gv_pics = (GridView) findViewById(R.id.gv_pics);
		allname = (TextView) findViewById(R.id.text2);
		et_name1 = (EditText) findViewById(R.id.et_name1);
		et_name2 = (EditText) findViewById(R.id.et_name2);
		et_name4 = (EditText) findViewById(R.id.et_name4);
		et_name5 = (EditText) findViewById(R.id.et_name5);
		et_name3 = (EditText) findViewById(R.id.et_name3);
		rl_name1 = (RelativeLayout) findViewById(R.id.rl_name1);
		rl_name2 = (RelativeLayout) findViewById(R.id.rl_name2);
		rl_name4 = (RelativeLayout) findViewById(R.id.rl_name4);
		rl_name5 = (RelativeLayout) findViewById(R.id.rl_name5);
		rl_part2 = (RelativeLayout) findViewById(R.id.rl_part2);
		line3 = findViewById(R.id.line3);
		tv_goodsstatus = (TextView) findViewById(R.id.tv_goodsstatus);
		et_goodsad = (EditText) findViewById(R.id.et_goodsad);
		et_goodsoriprice = (EditText) findViewById(R.id.et_goodsoriprice);
		et_goodsnowprice = (EditText) findViewById(R.id.et_goodsnowprice);
		et_goods_des = (EditText) findViewById(R.id.et_goods_des);
		titile_left_imageview = (ImageView) findViewById(R.id.titile_left_imageview);
		titile_text = (TextView) findViewById(R.id.titile_text);
		titile_right_text = (TextView) findViewById(R.id.titile_right_text);
		fail_save_pro = (RelativeLayout) findViewById(R.id.fail_save_pro);

		gv_pics.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		gv_pics.setAdapter(adapter);

		// The grid shows Bimp.bmp.size() + 1 tiles. The tile at index size is the add tile and
		// opens the camera/gallery dialog; a lower index opens the photo viewer with that index
		// and goodsId.
		gv_pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == Bimp.bmp.size()) {
					showSelectImageDialog();
				} else if (position < Bimp.bmp.size()) {
					Intent intent = new Intent(AddGoodsActivity2.this,
							PhotoActivity.class);
					intent.putExtra("ID", position);
					intent.putExtra("goodsid", goodsId);
					startActivity(intent);
					UIUtil.setGoActivityAnim(AddGoodsActivity2.this);
				}
			}

		});
		// A draft whose if_newgood column is "1" has never been created on the server, so it gets
		// the "add" title just like a category or scan entry; everything else is an edit.
		if (fromactivity.equals("AddGoodsByCategory")||fromactivity.equals("CaptureActivity")
				|| (fromactivity.equals("GoodsDraftActivity") && draftcur
						.getString(draftcur.getColumnIndex("if_newgood"))
						.equals("1"))) {
			titile_text.setText("添加商品");
		} else {
			titile_text.setText("编辑商品");
		}
		titile_left_imageview.setImageResource(R.drawable.ic_common_back);
		titile_left_imageview.setOnClickListener(this);

		// 实时显示商品名称
		et_name3.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Index 3 matches no case in showAllName, so typing only recomposes the preview
				// and leaves attr1 to attr3 untouched.
				showAllName(3, s.toString(), brand_name);
			}
		});
		titile_right_text.setText("保存");
		et_name1.setOnClickListener(this);
		et_name2.setOnClickListener(this);
		et_name4.setOnClickListener(this);
		et_name5.setOnClickListener(this);
		rl_part2.setOnClickListener(this);
		titile_right_text.setOnClickListener(this);
		fail_save_pro.setOnClickListener(this);
	}

	/**
	 * Reads the source and goods id from the launching intent and, for drafts, opens the draft row
	 * whose category seeds cate_id and cate_name.
	 */
	private void initData() {
		app = (AppContext) getApplication();
		userid=String.valueOf(app.getUserInfo().getUser_id());
		Intent intent = getIntent();
		fromactivity = intent.getStringExtra("fromActivity");
		if (fromactivity.equals("AddGoodsByCategory")) {
			cate_id = Integer.parseInt(intent.getStringExtra("cate_id"));
			cate_name = intent.getStringExtra("cate_name");
			
			// A new goods has no server id yet, so the current time in milliseconds becomes the
			// local key for its cache folder, cache rows and any draft; a successful create
			// replaces it with the server pro_id.
			goodsId = String.valueOf(System.currentTimeMillis());//获取商品ID
			
		} else if (fromactivity.equals("GoodsDraftActivity")) {
			goodsId = intent.getStringExtra("goodsid");
			// draftcur stays open for the whole screen; initView, initAttrFromDraft, orderData and
			// saveDataToDraft all read columns from its current row, which is only set when the
			// source is the draft list.
			draftcur = draftdao.getDraftById(goodsId,userid);
			if (draftcur.moveToFirst()) {
				cate_id = Integer.parseInt(draftcur.getString(draftcur
						.getColumnIndex("cate_id")));
				cate_name = draftcur.getString(draftcur
						.getColumnIndex("cate_name"));
			}
		} else if (fromactivity.equals("ManagerGoodsActivity")) {
			goodsId = intent.getStringExtra("goodsid");
			// Only the exact string "1" counts as verified; a missing extra leaves ifverify false
			// and hides the status row.
			ifverify = intent.getStringExtra("ifverify") != null
					&& intent.getStringExtra("ifverify").equals("1");
		}else if(fromactivity.equals("CaptureActivity")) {
			goodsId = String.valueOf(System.currentTimeMillis());//获取商品ID
			ScanResult=intent.getStringExtra("ScanResult");
		}
		// loading() treats a non-empty Bimp.drr as a list of freshly picked photos, so leftovers
		// from an earlier screen must go before the first grid refresh.
		Bimp.drr.clear();
	}

	// 按属性和品牌的个数初始化属性栏
	private void initAttrFromAdd() {
		// 没有任何属性也没有品牌
		if (attr_names.size() == 0 && brand_map.size() == 0) {
			rl_name1.setVisibility(View.GONE);
			rl_name2.setVisibility(View.GONE);
			rl_name4.setVisibility(View.GONE);
			rl_name5.setVisibility(View.GONE);
		} else if (brand_map.size() == 0) // 没品牌有属性
		{
			// 1个属性
			if (attr_names.size() == 1) {
				et_name1.setText(attr_names.get(0));
				rl_name2.setVisibility(View.INVISIBLE);
				rl_name4.setVisibility(View.GONE);
				rl_name5.setVisibility(View.GONE);
			}
			// 2个属性
			if (attr_names.size() == 2) {
				et_name1.setText(attr_names.get(0));
				et_name2.setText(attr_names.get(1));
				rl_name4.setVisibility(View.GONE);
				rl_name5.setVisibility(View.GONE);
			}
			// 3个属性
			if (attr_names.size() == 3) {
				et_name1.setText(attr_names.get(0));
				et_name2.setText(attr_names.get(1));
				et_name4.setText(attr_names.get(2));
				rl_name5.setVisibility(View.INVISIBLE);
			}
			// 4个属性
			if (attr_names.size() == 4) {
				et_name1.setText(attr_names.get(0));
				et_name2.setText(attr_names.get(1));
				et_name4.setText(attr_names.get(2));
				et_name5.setText(attr_names.get(3));
			}
		}
		// 有品牌
		else {
			rl_name2.setVisibility(View.VISIBLE);
			et_name2.setText("品牌");
			// 0个属性
			if (attr_names.size() == 0) {
				rl_name1.setVisibility(View.GONE);
				rl_name4.setVisibility(View.GONE);
				rl_name5.setVisibility(View.GONE);
			}
			// 1个属性
			if (attr_names.size() == 1) {
				et_name1.setText(attr_names.get(0));
				rl_name4.setVisibility(View.GONE);
				rl_name5.setVisibility(View.GONE);
			}
			// 2个属性
			if (attr_names.size() == 2) {
				et_name1.setText(attr_names.get(0));
				et_name4.setText(attr_names.get(1));
				rl_name5.setVisibility(View.INVISIBLE);
			}
			// 3个属性
			if (attr_names.size() == 3) {
				et_name1.setText(attr_names.get(0));
				et_name4.setText(attr_names.get(1));
				et_name5.setText(attr_names.get(2));
			}
		}
		// New goods have no on-sale choice yet, so the status row and its divider stay hidden.
		rl_part2.setVisibility(View.GONE);
		line3.setVisibility(View.GONE);
	}

	/**
	 * 
	 * @param getAttrOk 是否拿到了商品属性json
	 */
	private void initAttrFromDraft(boolean getAttrOk) {
		// If the server now reports a different number of attributes than the draft stored, the
		// saved slot mapping no longer lines up, so the fresh-add layout is used instead.
		if(getAttrOk&&Integer.parseInt(draftcur.getString(draftcur.getColumnIndex("attr_count")))!=attr_names.size()){
			Toast.makeText(this, "草稿解析异常，请重新选择商品属性", Toast.LENGTH_SHORT).show();
			initAttrFromAdd();
		}else{// 属性数目一致或未获取到服务器属性时，显示草稿数据
			if (Integer.parseInt(draftcur.getString(draftcur
					.getColumnIndex("attr_count"))) > 0) {
				if (TextUtils.isEmpty(draftcur.getString(draftcur
						.getColumnIndex("attr1_value")))) {
					et_name1.setText(getAttrOk?attr_names.get(0):"无数据");
				} else {
					et_name1.setText(draftcur.getString(draftcur
							.getColumnIndex("attr1_value")));
					String[] att = draftcur.getString(
							draftcur.getColumnIndex("attr1_id")).split("@");
					attr1map.clear();
					attr1map.put(Integer.parseInt(att[0]),
							Integer.parseInt(att[2]));

					attr1 = draftcur.getString(draftcur
							.getColumnIndex("attr1_value"));

				}
			} else {
				// A draft with zero attributes hides every slot, including the brand slot; a
				// have_brand draft re-shows et_name2 in the branches below.
				rl_name1.setVisibility(View.GONE);
				rl_name2.setVisibility(View.GONE);
				rl_name4.setVisibility(View.GONE);
				rl_name5.setVisibility(View.GONE);
			}

			// 草稿有属性且个数不小于2，有品牌，有属性名
			if (Integer.parseInt(draftcur.getString(draftcur
					.getColumnIndex("attr_count"))) > 1
					&& draftcur.getString(
							draftcur.getColumnIndex("have_brand")).equals("1")) {

				if (TextUtils.isEmpty(draftcur.getString(draftcur
						.getColumnIndex("attr2_value")))) {
					// 本地没有属性名称，获取数据失败显示“无数据”，成功显示属性名
					et_name4.setText(getAttrOk?attr_names.get(1):"无数据");
				} else {
					// 有属性
					et_name4.setText(draftcur.getString(draftcur
							.getColumnIndex("attr2_value")));
					String[] att = draftcur.getString(
							draftcur.getColumnIndex("attr2_id")).split("@");

					attr2map.clear();
					attr2map.put(Integer.parseInt(att[0]),
							Integer.parseInt(att[2]));
					attr2 = draftcur.getString(draftcur
							.getColumnIndex("attr2_value"));
				}
				// brand_id "-1" is the unselected default that orderData and saveDataToDraft
				// write, so it is treated the same as an empty brand.
				if (!TextUtils.isEmpty(draftcur.getString(draftcur
						.getColumnIndex("brand_id")))
						&& !"-1".equals(draftcur.getString(draftcur
								.getColumnIndex("brand_id")))) { // 品牌不空且不为-1
					brand_name = draftcur.getString(draftcur
							.getColumnIndex("brand_name"));
					et_name2.setText(brand_name);
					String attid = draftcur.getString(draftcur
							.getColumnIndex("brand_id"));
					attrbrandmap.clear();
					attrbrandmap.put(Integer.parseInt(attid), brand_name);
				} else {
					// 品牌id为空或者为-1
					et_name2.setText(getAttrOk?"品牌":"无数据");
				}
			}

			// 草稿有属性且个数不小于2，没品牌，有属性名
			else if (Integer.parseInt(draftcur.getString(draftcur
					.getColumnIndex("attr_count"))) > 1
					&& draftcur.getString(
							draftcur.getColumnIndex("have_brand")).equals("0")) {

				if (TextUtils.isEmpty(draftcur.getString(draftcur
						.getColumnIndex("attr2_value")))) {
					et_name2.setText(getAttrOk?attr_names.get(1):"无数据");
				} else {
					et_name2.setText(draftcur.getString(draftcur
							.getColumnIndex("attr2_value")));
					String[] att = draftcur.getString(
							draftcur.getColumnIndex("attr2_id")).split("@");

					attr2map.clear();
					attr2map.put(Integer.parseInt(att[0]),
							Integer.parseInt(att[2]));
					attr2 = draftcur.getString(draftcur
							.getColumnIndex("attr2_value"));

				}
			}

			// 草稿有属性且个数等于1，没有品牌，有属性名
			else if (Integer.parseInt(draftcur.getString(draftcur
					.getColumnIndex("attr_count"))) == 1
					&& draftcur.getString(
							draftcur.getColumnIndex("have_brand")).equals("0")) {
				rl_name2.setVisibility(View.INVISIBLE);
				rl_name4.setVisibility(View.GONE);
				rl_name5.setVisibility(View.GONE);
			}

			// 草稿属性个数小于2，有品牌
			else if (Integer.parseInt(draftcur.getString(draftcur
					.getColumnIndex("attr_count"))) < 2
					&& draftcur.getString(
							draftcur.getColumnIndex("have_brand")).equals("1")) {
				if (TextUtils.isEmpty(draftcur.getString(draftcur
						.getColumnIndex("brand_id")))) {
					et_name2.setText(getAttrOk?"品牌":"无数据");
				} else {
					brand_name = draftcur.getString(draftcur
							.getColumnIndex("brand_name"));
					et_name2.setText(brand_name);
					String attid = draftcur.getString(draftcur
							.getColumnIndex("brand_id"));
					attrbrandmap.clear();
					attrbrandmap.put(Integer.parseInt(attid), brand_name);
				}

			}

			// The third attribute goes in et_name5 when there is a brand, or in et_name4 when
			// there is none, in which case the unused et_name5 half-row stays invisible.
			if (Integer.parseInt(draftcur.getString(draftcur
					.getColumnIndex("attr_count"))) > 2
					&& draftcur.getString(
							draftcur.getColumnIndex("have_brand")).equals("1")) {
				if (TextUtils.isEmpty(draftcur.getString(draftcur
						.getColumnIndex("attr3_value")))) {
					et_name5.setText(getAttrOk?attr_names.get(2):"无数据");
				} else {
					et_name5.setText(draftcur.getString(draftcur
							.getColumnIndex("attr3_value")));
					String[] att = draftcur.getString(
							draftcur.getColumnIndex("attr3_id")).split("@");

					attr3map.clear();
					attr3map.put(Integer.parseInt(att[0]),
							Integer.parseInt(att[2]));

					attr3 = draftcur.getString(draftcur
							.getColumnIndex("attr3_value"));
				}

			} else if (Integer.parseInt(draftcur.getString(draftcur
					.getColumnIndex("attr_count"))) > 2
					&& draftcur.getString(
							draftcur.getColumnIndex("have_brand")).equals("0")) {
				if (TextUtils.isEmpty(draftcur.getString(draftcur
						.getColumnIndex("attr3_value")))) {
					et_name4.setText(getAttrOk?attr_names.get(2):"无数据");
				} else {
					et_name4.setText(draftcur.getString(draftcur
							.getColumnIndex("attr3_value")));
					String[] att = draftcur.getString(
							draftcur.getColumnIndex("attr3_id")).split("@");

					attr3map.clear();
					attr3map.put(Integer.parseInt(att[0]),
							Integer.parseInt(att[2]));

					attr3 = draftcur.getString(draftcur
							.getColumnIndex("attr3_value"));
				}
				rl_name5.setVisibility(View.INVISIBLE);
			} else if (Integer.parseInt(draftcur.getString(draftcur
					.getColumnIndex("attr_count"))) < 3
					&& draftcur.getString(
							draftcur.getColumnIndex("have_brand")).equals("1")) {
				rl_name5.setVisibility(View.GONE);
			}
		}
		if (!TextUtils.isEmpty(draftcur.getString(draftcur
				.getColumnIndex("short_title")))) {
			et_name3.setText(draftcur.getString(draftcur
					.getColumnIndex("short_title")));
		}
		// Recomputes the preview from the stored short title and any brand restored above; index 3
		// changes no attribute text.
		showAllName(3,
				draftcur
						.getString(draftcur.getColumnIndex("short_title")),brand_name );

		// 编辑：重新上传
		if (draftcur.getString(draftcur.getColumnIndex("if_newgood")).equals(
				"0")
				&& draftcur.getString(draftcur.getColumnIndex("if_verify"))
						.equals("1")) {
			rl_part2.setVisibility(View.VISIBLE);
			line3.setVisibility(View.VISIBLE);
			if (draftcur.getString(draftcur.getColumnIndex("is_onsale"))
					.equals("1")) {
				tv_goodsstatus.setText("上架");
				is_onsale = 1;
			} else if (draftcur.getString(draftcur.getColumnIndex("is_onsale"))
					.equals("2")) {
				tv_goodsstatus.setText("下架");
				is_onsale = 2;
			}
		} else {
			rl_part2.setVisibility(View.GONE);
			line3.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(draftcur.getString(draftcur.getColumnIndex("sub_title")))){
		et_goodsad.setText(draftcur.getString(draftcur
				.getColumnIndex("sub_title")));
		}
		// Unset prices are stored as String.valueOf(-1f), which is "-1.0", so that exact text
		// means the field was never filled in.
		if(!draftcur.getString(
				draftcur.getColumnIndex("market_price")).equals("-1.0")){
		et_goodsoriprice.setText(draftcur.getString(draftcur
				.getColumnIndex("market_price")));
		}
		if(!draftcur.getString(
				draftcur.getColumnIndex("shop_price")).equals("-1.0")){
		et_goodsnowprice.setText(draftcur.getString(draftcur
				.getColumnIndex("shop_price")));}
		if(!TextUtils.isEmpty(draftcur.getString(draftcur
				.getColumnIndex("pro_desc")))){
		et_goods_des.setText(draftcur.getString(draftcur
				.getColumnIndex("pro_desc")));
		}
	}

	/**
	 * Fills the form from detailmap and the attrNmap selections set by goodsEditInfoJsonParse or
	 * zXingJsonParse. Every slot starts hidden and is shown only when matching data exists.
	 */
	private void initAttrFromManager(boolean getAttrOk) {
		rl_name1.setVisibility(View.GONE);
		rl_name2.setVisibility(View.GONE);
		rl_name5.setVisibility(View.GONE);
		rl_name4.setVisibility(View.GONE);
		// 品牌
		if (brand_map.size() > 0) {
			brand_name = detailmap.get("brand_name");
			if (TextUtils.isEmpty(brand_name)) {
				et_name2.setText("品牌");
			} else {
				et_name2.setText(detailmap.get("brand_name"));
			}
			if(Integer.parseInt(detailmap.get("brand_id"))!=0)
			{
				attrbrandmap.put(Integer.parseInt(detailmap.get("brand_id")),
					detailmap.get("brand_name"));
			}
			rl_name2.setVisibility(View.VISIBLE);
		}
		// 属性
		int i = 0;
		// Loop index i is the attribute position. The single value of attrNmap is the chosen value
		// id, which looks up its text in that attribute's value map; an empty text shows the
		// attribute name instead. Position 1 goes to et_name2 without a brand or to et_name4 with
		// one, and position 2 goes to et_name4 or et_name5 in the same way.
		if(attr_values.size()>0){
			for (Map<Integer, String> map : attr_values) {
				switch (i) {
				case 0:
					Collection<Integer> collection = attr1map.values();
					Iterator<Integer> iterator1 = collection.iterator();
					if (iterator1.hasNext()) {
						int attrid = iterator1.next();
						if (TextUtils.isEmpty(map.get(attrid))) {
							et_name1.setText(attr_names.get(0));
						} else {
							et_name1.setText(map.get(attrid));
						}
						attr1 = map.get(attrid);
						rl_name1.setVisibility(View.VISIBLE);
						if (brand_map.size() == 0 && attr_values.size() == 1) {
							rl_name2.setVisibility(View.INVISIBLE);
						}
					}
					break;
				case 1:
					rl_name2.setVisibility(View.VISIBLE);
					Collection<Integer> collection1 = attr2map.values();
					Iterator<Integer> iterator2 = collection1.iterator();
					if (brand_map.size() == 0) {
						if (iterator2.hasNext()) {
							int attrid = iterator2.next();
							if (TextUtils.isEmpty(map.get(attrid))) {
								et_name2.setText(attr_names.get(1));
							} else {
								et_name2.setText(map.get(attrid));
							}
							attr2 = map.get(attrid);
						}
					} else if (brand_map.size() > 0) {
						if (iterator2.hasNext()) {
							int attrid = iterator2.next();
							if (TextUtils.isEmpty(map.get(attrid))) {
								et_name4.setText(attr_names.get(1));
							} else {
								et_name4.setText(map.get(attrid));
							}
							attr2 = map.get(attrid);
							rl_name4.setVisibility(View.VISIBLE);
							rl_name5.setVisibility(View.INVISIBLE);
						}
					}
					break;
				case 2:
					Collection<Integer> collection2 = attr3map.values();
					Iterator<Integer> iterator3 = collection2.iterator();
					if (brand_map.size() == 0) {
						if (iterator3.hasNext()) {
							int attrid = iterator3.next();
							if (TextUtils.isEmpty(map.get(attrid))) {
								et_name4.setText(attr_names.get(2));
							} else {
								et_name4.setText(map.get(attrid));
							}
							attr3 = map.get(attrid);
							rl_name4.setVisibility(View.VISIBLE);
							rl_name5.setVisibility(View.INVISIBLE);
						}
					} else if (brand_map.size() > 0) {
						if (iterator3.hasNext()) {
							int attrid = iterator3.next();
							if (TextUtils.isEmpty(map.get(attrid))) {
								et_name5.setText(attr_names.get(2));
							} else {
								et_name5.setText(map.get(attrid));
							}
							attr3 = map.get(attrid);
							rl_name5.setVisibility(View.VISIBLE);
						}
					}
					break;
				}
				i++;
			}}
		et_name3.setText(TextUtils.isEmpty(detailmap.get("short_title")) ? ""
				: detailmap.get("short_title"));
		showAllName(3, detailmap.get("short_title"), brand_name);
		// The status row shows only for verified goods; is_onsale keeps its default 2 when the
		// detail value is neither "1" nor "2".
		if (ifverify) {
			tv_goodsstatus.setText(detailmap.get("is_onsale").equals("1") ? "上架"
					: "下架");
			if (detailmap.get("is_onsale").equals("1")) {
				is_onsale = 1;
			} else if (detailmap.get("is_onsale").equals("2")) {
				is_onsale = 2;
			}
		} else {
			rl_part2.setVisibility(View.GONE);
			line3.setVisibility(View.GONE);
		}
		et_goodsad
				.setText(TextUtils.isEmpty(detailmap.get("sub_title")) ? ""
						: detailmap.get("sub_title"));
		et_goodsoriprice.setText(TextUtils.isEmpty(detailmap
				.get("market_price")) ? "" : detailmap.get("market_price"));
		et_goodsnowprice.setText(TextUtils.isEmpty(detailmap.get("shop_price")) ? ""
				: detailmap.get("shop_price"));
		et_goods_des.setText(TextUtils.isEmpty(detailmap.get("pro_desc")) ? ""
				: detailmap.get("pro_desc"));
	}

	/**
	 * Runs on the main thread. The background threads in loadData, in the parsers and in the photo
	 * download post here, and all widget updates for those results happen in this handler.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 提交成功、获取商品属性成功
			case SUCCESS:
				// Opening an existing or scanned goods yields two completions, detail parsed and
				// photos downloaded, in either order. getDetailOk counts them and the dialog
				// closes at the second; detail first gives 1 and the dialog stays, photos then
				// give 2 and it closes. Any other success closes the dialog at once.
				if(msg.arg1==GETNETPICSUCC||msg.arg1==GETGOODSDETAILSUCC){
					getDetailOk++;
					if(getDetailOk>=2&&progressDialog != null && progressDialog.isShowing())
					{
						progressDialog.dismiss();
					}
					}else{
						// 关闭dialog
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				// Any success marks the server data as usable, which enables the slot pickers,
				// Save and the save-draft prompt.
				getAttrInfoOk=true;
				if (fromactivity.equals("AddGoodsByCategory")) {
					// 没草稿的添加商品初始化属性
					initAttrFromAdd();
				} else if (fromactivity.equals("GoodsDraftActivity")) {
					// 草稿箱的添加商品初始化属性
					initAttrFromDraft(true);
				}else if(fromactivity.equals("ManagerGoodsActivity")||fromactivity.equals("CaptureActivity")){
					// For existing or scanned goods, the photo completion only redraws the grid,
					// and the detail completion fills the form.
					switch (msg.arg1) {
					case GETNETPICSUCC://获取网络图片成功后刷新缩略图
						adapter.notifyDataSetChanged();
						break;
					case GETGOODSDETAILSUCC:
						initAttrFromManager(true);//获取商品详情成功，显示商品
						break;
					default:
						break;
					}
					
				}
				break;
			// 商品属性获取失败、提交失败
			case FAIL:
				//先关闭dialog
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				switch (msg.arg1) {
				case GETDRAFTCATEGORYFAIL://草稿箱的商品获取属性失败，显示草稿箱数据
					initAttrFromDraft(false);
					break;
				// A failed submit keeps the user's work as a draft and shows the retry panel,
				// whose click opens the draft list.
				case SUBFAIL:
					// 提交失败，保存数据，显示提交失败的界面
					saveDataToDraft();// 保存到数据库草稿箱
					fail_save_pro.setVisibility(View.VISIBLE);
					break;
				case MESSAGE_STATE_LOGIN_FAILED:
					startActivity(new Intent(AddGoodsActivity2.this,
							UserLoginActivity.class));
					UIUtil.setGoActivityAnim(AddGoodsActivity2.this);
					break;
				// Failed downloads reset all photo state for this goods (cache rows, both static
				// lists, the cache folder), so the grid shows only the add tile.
				case GETNETPICFAIL://获取网络图片失败，图片数据失败，提示重新编辑保存
					Toast.makeText(AddGoodsActivity2.this, "图片加载失败", Toast.LENGTH_SHORT).show();
					// 删除缓存的图片
					cachdao.deleteCachPicsByGoodsid(goodsId);
					Bimp.drr.clear();
					Bimp.bmp.clear();
					// 删除下载的缓存的图片文件
					FileCachUtils.deleteDir(app
							.getPicPath("MerchantGoodsCach")
							+ goodsId);
					adapter.update();
					break;
				// A save or copy failure while caching downloaded photos clears the downloaded
				// copies in the MerchantGoods folder as well as the cache.
				case COMPRESSPICFAIL:
					Toast.makeText(AddGoodsActivity2.this, "文件读写异常，可能是内存空间不足", Toast.LENGTH_SHORT).show();
					// 删除缓存的图片
					cachdao.deleteCachPicsByGoodsid(goodsId);
					Bimp.drr.clear();
					Bimp.bmp.clear();
					// 删除下载的缓存的图片文件
					FileCachUtils.deleteDir(app
							.getPicPath("MerchantGoodsCach")
							+ goodsId);
					//删除保存的图片文件
					FileCachUtils.deleteDir(app
							.getPicPath("MerchantGoods")
							+ goodsId);
					adapter.update();
					break;
				// Covers GETGOODSDETAILFAIL and a FAIL with no detail code (arg1 left at 0); every
				// slot shows the no-data placeholder.
				default:
					et_name1.setText("无数据");
					et_name2.setText("无数据");
					et_name4.setText("无数据");
					et_name5.setText("无数据");
					break;
				}
				//获取属性失败后显示失败信息
				if(!TextUtils.isEmpty((String)msg.obj)){
					Toast.makeText(AddGoodsActivity2.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
				}
				break;

			}
		}
	};

	/**
	 * Runs the request for loadType on a new thread behind a loading dialog, or posts a failure at
	 * once when offline. One Message is created per call and filled by whichever branch runs; the
	 * parsers can also post their own failure messages carrying the server's error text.
	 */
	private void loadData(final int loadType) {
		final Message msg = Message.obtain();
		if (NetUtil.isNetworkConnected(AddGoodsActivity2.this)) {
			progressDialog = new DialogLoading(AddGoodsActivity2.this);
			progressDialog
					.setOnDialogClickBackListener(new DialogLoading.onDialogClickBackListener() {

						// Interrupt only sets the download thread's flag; the loop in loading()
						// does not check it.
						@Override
						public void onDialogClickBack() {
							if(downloadpics!=null)
							downloadpics.interrupt();//中断线程
						}
					});
			progressDialog.show();
			fail_save_pro.setVisibility(View.GONE);
			new Thread() {
				@SuppressWarnings({ "static-access" })
				public void run() {
					super.run();
					// Category attributes come first; brands are fetched only if the attributes
					// parsed, and success needs both.
					if (loadType == GETGOODSCATS) {
						try {
							TreeMap<String, Object> params = new TreeMap<String, Object>();
							params.put("category_id", cate_id);
							String url = NetUtil
									._MakeURL(
											AddGoodsActivity2.this,
											"http://api.shop.example/merchants_goods/goods_attr.htm",
											params);
							String respone = NetUtil.http_get(url);
							boolean GetAttOk = goodsCategoryJsonParse(respone);
							boolean GetBrandOk=false;
							if(GetAttOk)
							{
								TreeMap<String, Object> params1 = new TreeMap<String, Object>();
								params1.put("category_id", cate_id);
								respone = NetUtil
										.http_get(NetUtil
												._MakeURL(
														AddGoodsActivity2.this,
														"http://api.shop.example/merchants_goods/goods_brand.htm",
														params1));
								GetBrandOk = goodsBrandJsonParse(respone);
							}
							// Runs the grid refresh even on failure, so a draft's saved photos are
							// still copied into the cache and shown.
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									if (adapter != null) {
										adapter.update();	
									}
								}
							});
							
							if(GetAttOk&&GetBrandOk)
							{
								msg.what = SUCCESS;
								handler.sendMessage(msg);
							}else{
								msg.what = FAIL;
								if (fromactivity
										.equals("GoodsDraftActivity")) {
									msg.arg1 = GETDRAFTCATEGORYFAIL;//草稿箱的商品
								}
								handler.sendMessage(msg);// 获取分类属性失败
							}
						} catch (AppException e) {
							e.printStackTrace();
							msg.what = FAIL;
							if (fromactivity
									.equals("GoodsDraftActivity")) {
								msg.arg1 = GETDRAFTCATEGORYFAIL;//草稿箱的商品
							}
							handler.sendMessage(msg);
						}
					} else if (loadType == SUBNEWGOODS) {
						// Photos must reach the image server before the goods request, because
						// that request carries the four returned picture paths.
						if (!uploadPics()) {
							msg.what = FAIL;
							msg.arg1 = SUBFAIL;
							handler.sendMessage(msg);
						} else {
							// 上传图片成功
							try {
								TreeMap<String, Object> params = new TreeMap<String, Object>();
								params.put("short_title", short_title.trim());
								params.put("cate_id", cate_id);
								// brand_id was set by orderData to a chosen id or "0", so it
								// parses as an integer here.
								params.put("brand_id", Integer.parseInt(brand_id));
								params.put("brand_name", brand_name);
								params.put("attr1", attr1_id);
								params.put("attr2", attr2_id);
								params.put("attr3", attr3_id);
								params.put("is_onsale", is_onsale);
								params.put("sub_title", sub_title.trim());
								params.put("market_price", market_price);
								params.put("shop_price", shop_price);
								params.put("pro_desc", pro_desc.trim());
								params.put("image1_url", picsURL.get(0));
								params.put("image2_url", picsURL.get(1));
								params.put("image3_url", picsURL.get(2));
								params.put("image4_url", picsURL.get(3));
								String url = null;
								// Existing goods and drafts of existing goods go to the edit
								// endpoint with pro_id; everything else is created through the
								// new-goods endpoint.
								if (fromactivity
										.equals("ManagerGoodsActivity")
										|| (fromactivity
												.equals("GoodsDraftActivity") && draftcur
												.getString(
														draftcur.getColumnIndex("if_newgood"))
												.equals("0"))) {
									params.put("pro_id", goodsId);
									url = NetUtil
											._MakeURL(
													AddGoodsActivity2.this,
													"http://api.shop.example/merchants_goods/goods_edit.htm",
													params);
								} else {
									url = NetUtil
											._MakeURL(
													AddGoodsActivity2.this,
													"http://api.shop.example/merchants_goods/goods_new.htm",
													params);
								}
								String respone = NetUtil.http_get(url);
								JSONObject jo = new JSONObject(respone);
								// After success the local copies are no longer needed: the cache
								// rows, the draft row and its pictures, and the cache, draft and
								// downloaded-photo folders for this goodsId are all removed.
								if (jo.has("success")&&jo.getInt("success") == 1) {
									msg.what = SUCCESS;
									cachdao.deleteCachPicsByGoodsid(goodsId);
									draftdao.deleteDraftById(goodsId, userid);
									draftpicdao.deleteDraftPicsByGoodsid(
											goodsId, userid);
									FileCachUtils.deleteDir(app
											.getPicPath("MerchantGoodsCach")
											+ goodsId + "/");
									FileCachUtils.deleteDir(app
											.getPicPath("MerchantDraftPics")
											+ goodsId + "/");

									FileCachUtils.deleteDir(app
											.getPicPath("MerchantGoods")
											+ goodsId);
									// A created goods gets its real id from result.pro_id, which
									// replaces the local timestamp id passed on to the success
									// screen.
									if (fromactivity
											.equals("AddGoodsByCategory")
											|| (fromactivity
													.equals("GoodsDraftActivity") && draftcur
													.getString(
															draftcur.getColumnIndex("if_newgood"))
													.equals("1")) 
													|| fromactivity
													.equals("CaptureActivity")
													) {
										if(jo.has("result")&&jo.get("result")!=null){
										JSONObject resultsJson = (JSONObject) jo.get("result");
										goodsId = resultsJson.getString("pro_id");
										}
									}
									// No message reaches the handler on success, so the dialog is
									// dismissed here before this screen finishes.
									Intent intent = new Intent(
											AddGoodsActivity2.this,
											AddGoodsSuccessActivity.class);
									intent.putExtra("pro_id", goodsId);
									intent.putExtra("imageurl", picsURL.get(0));
									intent.putExtra("pro_name", allname.getText().toString());
									intent.putExtra("sub_title", sub_title.trim());
									intent.putExtra("shop_price", String.valueOf(shop_price));
									startActivity(intent);
									UIUtil.setGoActivityAnim(AddGoodsActivity2.this);
									if (progressDialog != null && progressDialog.isShowing()) {
										progressDialog.dismiss();
									}
									finish();
									UIUtil.setBackActivityAnim(AddGoodsActivity2.this);
								}else{
									// Server error code 9001 routes to the login screen; any other
									// error is handled as a failed submit, which saves a draft.
									if (jo.getInt("err_code") == 9001) {
										msg.what = FAIL;
										msg.arg1 = MESSAGE_STATE_LOGIN_FAILED;
										msg.obj=jo.getString("err_msg");
									}else{
										msg.what = FAIL;
										msg.arg1 = SUBFAIL;
										msg.obj=jo.getString("err_msg");
									}
									
									handler.sendMessage(msg);// 提交失败
								}
								
							} catch (AppException e) {
								e.printStackTrace();
								msg.what = FAIL;
								msg.arg1 = SUBFAIL;
								handler.sendMessage(msg);
							} catch (JSONException e) {
								e.printStackTrace();
								msg.what = FAIL;
								msg.arg1 = SUBFAIL;
								handler.sendMessage(msg);
							}
						}
					}else if (loadType == GETGOODSDETAIL) {
						// 初始化pro_id
						TreeMap<String, Object> params = new TreeMap<String, Object>();
						params.put("pro_id", goodsId);
						String url = NetUtil
								._MakeURL(
										AddGoodsActivity2.this,
										"http://api.shop.example/merchants_goods/goods_editview.htm",
										params);
						try {
							String respone = NetUtil.http_get(url);
							boolean getDetailOK = goodsEditInfoJsonParse(respone);
							boolean GetBrandOk=false;
							if (getDetailOK) {
								TreeMap<String, Object> params1 = new TreeMap<String, Object>();
								params1.put("category_id", cate_id);
								respone = NetUtil
										.http_get(NetUtil
												._MakeURL(
														AddGoodsActivity2.this,
														"http://api.shop.example/merchants_goods/goods_brand.htm",
														params1));
								GetBrandOk = goodsBrandJsonParse(respone);
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										adapter.update();
									}
								});
								
							}
							if(getDetailOK&&GetBrandOk)
							{
								msg.what = SUCCESS;
								msg.arg1=GETGOODSDETAILSUCC;
								handler.sendMessage(msg);
							}else{
								msg.what = FAIL;
								msg.arg1=GETGOODSDETAILFAIL;
								handler.sendMessage(msg);// 获取分类属性失败
							}
						} catch (AppException e) {
							e.printStackTrace();
							msg.what = FAIL;
							msg.arg1=GETGOODSDETAILFAIL;
							handler.sendMessage(msg);
						} 
						
					}else if(loadType==GETGOODSZXING){
						try {
							TreeMap<String, Object> params = new TreeMap<String, Object>();
							boolean getDetailOK = zXingJsonParse(ScanResult);
							boolean GetBrandOk=false;
							if (getDetailOK) {
								if(!"0".equals(detailmap.get("brand_id"))){
								TreeMap<String, Object> params1 = new TreeMap<String, Object>();
								params1.put("category_id", cate_id);
								String url = NetUtil
										._MakeURL(
												AddGoodsActivity2.this,
												"http://api.shop.example/merchants_goods/goods_brand.htm",
												params1);
								String respone = NetUtil.http_get(url);
								GetBrandOk = goodsBrandJsonParse(respone);}
							}
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									adapter.update();
								}
							});
							if(GetBrandOk||"0".equals(detailmap.get("brand_id"))){
								msg.what = SUCCESS;
								msg.arg1=GETGOODSDETAILSUCC;
								handler.sendMessage(msg);
							}else{
								msg.what = FAIL;
								msg.arg1=GETGOODSDETAILFAIL;
								handler.sendMessage(msg);// 获取分类属性失败
							}
						} catch (AppException e) {
							e.printStackTrace();
							msg.what = FAIL;
							msg.arg1=GETGOODSDETAILFAIL;
							handler.sendMessage(msg);
						} 
					}
				}
			}.start();
		} else {
			msg.what = FAIL;
			if (loadType == GETGOODSCATS) {
				if ("GoodsDraftActivity".equals(fromactivity)) {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							adapter.update();
						}
					});
					}
				Toast.makeText(AddGoodsActivity2.this,R.string.network_not_connected, Toast.LENGTH_SHORT).show();
				if (fromactivity.equals("GoodsDraftActivity")) {
					msg.what = FAIL;
					msg.arg1 = GETDRAFTCATEGORYFAIL;//草稿箱的商品
				}
			} else if (loadType == SUBNEWGOODS) {
				msg.what = FAIL;
				msg.arg1 = SUBFAIL;
			}else if(loadType==GETGOODSDETAIL){
				msg.what = FAIL;
				msg.arg1=GETGOODSDETAILFAIL;
			}
			handler.sendMessage(msg);
		}
	}

	/**
	 * Builds picsURL slots 0-3 from the cache table's _order column and uploads each cached file.
	 * For example, rows with orders 0 and 2 upload two files while slots 1 and 3 get "". Any
	 * upload or parse exception stops the loop and returns false, and success also requires a path
	 * in slot 0.
	 */
	private boolean uploadPics() {
		Map<Integer, String> nativepicmap = new HashMap<Integer, String>();
		Cursor cur = cachdao.queryByGoodsId(goodsId);
		while (cur.moveToNext()) {
			String cachurl = cur.getString(cur.getColumnIndex("cachurl"));
			int order = Integer.parseInt(cur.getString(cur
					.getColumnIndex("_order")));
			nativepicmap.put(order, cachurl);
		}
		cur.close();

		for (int i = 0; i < 4; i++) {
			String url = nativepicmap.get(i);
			if (TextUtils.isEmpty(url)) {
				picsURL.put(i, "");
			} else {
				try {
					String result = UploadPicUtils
							.sendDataByHttpClientPost(
									"http://images.shop.example/pictures/upload.htm?category=1",
									url);
					JSONObject jo = new JSONObject(result);
					// A response without "files" leaves this slot unchanged rather than setting
					// it.
					if (jo.has("files")) {
						String path = ((JSONObject) jo.getJSONArray("files")
								.get(0)).getString("path");
						picsURL.put(i, path);
					}
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}
		}
		return TextUtils.isEmpty(picsURL.get(0)) ? false : true;
	}

	/** 获取商品属性信息 */
	private boolean goodsCategoryJsonParse(String respone) {
		ids.clear();
		attr_names.clear();
		attr_values.clear();
		Message msg=Message.obtain();
		try {
			JSONObject jo = new JSONObject(respone);
			if (jo.has("success")&&jo.getInt("success") == 1) {
				JSONArray resultsJson = (JSONArray) jo.getJSONArray("result");
				if (resultsJson.length() > 0) {
					for (int i = 0; i < resultsJson.length(); i++) {
						JSONObject Jsonresultchild = (JSONObject) resultsJson
								.get(i);
						int id = Integer.parseInt(Jsonresultchild
								.getString("id"));
						ids.add(id);

						String attr_name = Jsonresultchild
								.getString("attr_name");
						attr_names.add(attr_name);

						// Each attr_value element is an object whose keys are value ids as
						// strings. They are parsed to ints into a TreeMap, so the wheel later
						// lists values in ascending id order, and a non-numeric key throws
						// NumberFormatException.
						JSONArray Jsonattr_value = Jsonresultchild
								.getJSONArray("attr_value");
						Map<Integer, String> map = new TreeMap<Integer, String>();
						for (int j = 0; j < Jsonattr_value.length(); j++) {
							JSONObject Jresultgrandchild = (JSONObject) Jsonattr_value
									.get(j);
							Iterator<String> iterator = Jresultgrandchild
									.keys();
							while (iterator.hasNext()) {
								String key = iterator.next();
								String value = Jresultgrandchild.getString(key);
								if (value != null && value != "") {
									map.put(Integer.parseInt(key), value);
								} else {
									map.put(Integer.parseInt(key), "");
								}
							}
						}
						attr_values.add(map);
					}
				}
				return true;
			}else{
				if (jo.getInt("err_code") == 9001) {
					msg.what = FAIL;
					msg.arg1 = MESSAGE_STATE_LOGIN_FAILED;
					msg.obj=jo.getString("err_msg");
					handler.sendMessage(msg);
				}else{
					if (jo.has("err_msg")&&jo.getString("err_msg")!=null) {
						msg.what = FAIL;
						if (fromactivity
								.equals("GoodsDraftActivity")) {
							msg.arg1 = GETDRAFTCATEGORYFAIL;
						}
						msg.obj=jo.getString("err_msg");
						handler.sendMessage(msg);
					}
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			msg.what = FAIL;
			if (fromactivity.equals("GoodsDraftActivity")) {
				msg.arg1 = GETDRAFTCATEGORYFAIL;//草稿箱的商品
			}
			handler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
			msg.what = FAIL;
			if (fromactivity.equals("GoodsDraftActivity")) {
				msg.arg1 = GETDRAFTCATEGORYFAIL;//草稿箱的商品
			}
			handler.sendMessage(msg);
		}
		return false;
	}

	/** 获取编辑商品信息 */
	private boolean goodsEditInfoJsonParse(String response) {
		ids.clear();
		attr_names.clear();
		attr_values.clear();
		detailmap = new HashMap<String, String>();
		Message msg=Message.obtain();
		try {
			JSONObject jo = new JSONObject(response);
			if (jo.has("success")&&jo.getInt("success")==1) {
				JSONObject resultsJson = (JSONObject)jo.getJSONObject("result");
				detailmap.put("pro_name", resultsJson.getString("pro_name"));
				detailmap.put("short_title",
						resultsJson.getString("short_title"));
				detailmap.put("is_onsale",
						String.valueOf(resultsJson.getInt("is_onsale")));
				detailmap.put("shop_price",
						resultsJson.getString("shop_price"));
				detailmap.put("market_price",
						resultsJson.getString("market_price"));
				detailmap.put("pro_desc", resultsJson.getString("pro_desc"));
				detailmap.put("pro_id",
						String.valueOf(resultsJson.getInt("pro_id")));
				// Missing image fields become "", which loading() treats as no photo; the four
				// keys are always present after a successful parse.
				if (resultsJson.has("image1_url")&&resultsJson.getString("image1_url")!=null
						) {
					detailmap.put("image1_url",
							resultsJson.getString("image1_url"));
				} else {
					detailmap.put("image1_url", "");
				}
				if (resultsJson.has("image2_url")&&resultsJson.getString("image2_url")!=null
						) {
					detailmap.put("image2_url",
							resultsJson.getString("image2_url"));
				} else {
					detailmap.put("image2_url","");
				}
				if (resultsJson.has("image3_url")&&resultsJson.getString("image3_url")!=null
						) {
					detailmap.put("image3_url",
							resultsJson.getString("image3_url"));
				} else {
					detailmap.put("image3_url","");
				}
				if (resultsJson.has("image4_url")&&resultsJson.getString("image4_url")!=null
						) {
					detailmap.put("image4_url",
							resultsJson.getString("image4_url"));
				} else {
					detailmap.put("image4_url","");
				}
				detailmap.put("sub_title",
						resultsJson.getString("sub_title"));
				detailmap.put("cate_name",
						resultsJson.getString("cate_name"));
				detailmap.put("brand_name",
						resultsJson.getString("brand_name"));
				detailmap.put("category_id", String.valueOf(resultsJson
						.getInt("category_id")));
				detailmap.put("brand_id",
						String.valueOf(resultsJson.getInt("brand_id")));
				cate_id = resultsJson.getInt("category_id");
				cate_name = resultsJson.getString("cate_name");
				JSONArray attrjson = (JSONArray) resultsJson.getJSONArray("attr");
				for (int i = 0; i < attrjson.length(); i++) {
					JSONObject Jsonattrchild = (JSONObject) attrjson.get(i);
					int id = Jsonattrchild.getInt("id");
					ids.add(id);
					String attr_name = Jsonattrchild.getString("attr_name");
					attr_names.add(attr_name);
					JSONArray Jsonattr_value = Jsonattrchild
							.getJSONArray("attr_value");
					Map<Integer, String> map = new TreeMap<Integer, String>();
					for (int j = 0; j < Jsonattr_value.length(); j++) {
						JSONObject Jresultgrandchild = (JSONObject) Jsonattr_value
								.get(j);
						Iterator<String> iterator = Jresultgrandchild.keys();
						while (iterator.hasNext()) {
							String key = iterator.next();
							String value = Jresultgrandchild.getString(key);
							if (value != null && value != "") {
								map.put(Integer.parseInt(key), value);
							} else {
								map.put(Integer.parseInt(key), "");
							}
						}
					}
					attr_values.add(map);
					int product_attr = Jsonattrchild
							.getInt("product_attr");
					// Only the first three attributes map to the three selection maps; any further
					// ones are listed but never pre-selected.
					switch (i) {
					case 0:
						if (attr1map.size() > 0) {
							attr1map.clear();
						}
						attr1map.put(id, product_attr);
						attr1 = map.get(product_attr);
						break;
					case 1:
						if (attr2map.size() > 0) {
							attr2map.clear();
						}
						attr2map.put(id, product_attr);
						attr2 = map.get(product_attr);
						break;
					case 2:
						if (attr3map.size() > 0) {
							attr3map.clear();
						}
						attr3map.put(id, product_attr);
						attr3 = map.get(product_attr);
						break;
					}
				}
			
				return true;
			}else{
				if (jo.getInt("err_code") == 9001) {
					msg.what = FAIL;
					msg.arg1 = MESSAGE_STATE_LOGIN_FAILED;
					msg.obj=jo.getString("err_msg");
					handler.sendMessage(msg);
				}else{
					if (jo.has("err_msg")&&jo.getString("err_msg")!=null) {
						msg.what = FAIL;
						msg.arg1=GETGOODSDETAILFAIL;
						msg.obj=jo.getString("err_msg");
						handler.sendMessage(msg);// 提交失败
					}
					
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			msg.what = FAIL;
			msg.arg1=GETGOODSDETAILFAIL;
			handler.sendMessage(msg);
		}
		return false;
	}

	/**
	 * Reads the scan payload, which has no success flag. Category and brand come from selected_id
	 * fields, pro_name becomes the short title, and the value arrays sit under "item" instead of
	 * "attr_value". Any JSON error posts GETGOODSDETAILFAIL with a fixed not-found message.
	 */
	private boolean zXingJsonParse(String response) {
		ids.clear();
		attr_names.clear();
		attr_values.clear();
		detailmap = new HashMap<String, String>();
		Message msg=Message.obtain();
		try {
			JSONObject jo = new JSONObject(response);
			JSONObject categoryinfo=(JSONObject)jo.get("category");
			detailmap.put("cate_name",
					categoryinfo.getString("category_name"));
			detailmap.put("category_id", String.valueOf(categoryinfo
					.getInt("selected_id")));
			JSONObject brandinfo=(JSONObject)jo.get("brand");
			detailmap.put("brand_name",
					brandinfo.getString("brand_name"));
			detailmap.put("brand_id",
					String.valueOf(brandinfo.getInt("selected_id")));
			detailmap.put("short_title",
					jo.getString("pro_name"));
			detailmap.put("pro_desc", jo.getString("pro_desc"));
			cate_id = categoryinfo.getInt("selected_id");
			cate_name = categoryinfo.getString("category_name");
			if (jo.has("image1_url")&&jo.getString("image1_url")!=null
					) {
				detailmap.put("image1_url",
						jo.getString("image1_url"));
			} else {
				detailmap.put("image1_url", "");
			}
			if (jo.has("image2_url")&&jo.getString("image2_url")!=null
					) {
				detailmap.put("image2_url",
						jo.getString("image2_url"));
			} else {
				detailmap.put("image2_url","");
			}
			if (jo.has("image3_url")&&jo.getString("image3_url")!=null
					) {
				detailmap.put("image3_url",
						jo.getString("image3_url"));
			} else {
				detailmap.put("image3_url","");
			}
			if (jo.has("image4_url")&&jo.getString("image4_url")!=null
					) {
				detailmap.put("image4_url",
						jo.getString("image4_url"));
			} else {
				detailmap.put("image4_url","");
			}
			JSONArray attrjson = (JSONArray) jo.getJSONArray("attr");
			for (int i = 0; i < attrjson.length(); i++) {
				JSONObject Jsonattrchild = (JSONObject) attrjson.get(i);
				int id = Jsonattrchild.getInt("id");
				ids.add(id);
				String attr_name = Jsonattrchild.getString("attr_name");
				attr_names.add(attr_name);
				JSONArray Jsonattr_value = Jsonattrchild
						.getJSONArray("item");
				Map<Integer, String> map = new TreeMap<Integer, String>();
				for (int j = 0; j < Jsonattr_value.length(); j++) {
					JSONObject Jresultgrandchild = (JSONObject) Jsonattr_value
							.get(j);
					Iterator<String> iterator = Jresultgrandchild.keys();
					while (iterator.hasNext()) {
						String key = iterator.next();
						String value = Jresultgrandchild.getString(key);
						if (value != null && value != "") {
							map.put(Integer.parseInt(key), value);
						} else {
							map.put(Integer.parseInt(key), "");
						}
					}
				}
				attr_values.add(map);
				int product_attr = Jsonattrchild
						.getInt("product_attr");
				switch (i) {
				case 0:
					if (attr1map.size() > 0) {
						attr1map.clear();
					}
					attr1map.put(id, product_attr);
					attr1 = map.get(product_attr);
					break;
				case 1:
					if (attr2map.size() > 0) {
						attr2map.clear();
					}
					attr2map.put(id, product_attr);
					attr2 = map.get(product_attr);
					break;
				case 2:
					if (attr3map.size() > 0) {
						attr3map.clear();
					}
					attr3map.put(id, product_attr);
					attr3 = map.get(product_attr);
					break;
				}
			}
		
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			msg.what = FAIL;
			msg.arg1=GETGOODSDETAILFAIL;
			msg.obj="对不起，查无此酒";
			handler.sendMessage(msg);
		}
		return false;
	}
	
	/**
	 * Refills brand_map from the brand response; an empty result still returns true with an empty
	 * bundle, so the form uses the no-brand layout. Every exception is caught and posted as a
	 * failure.
	 */
	private boolean goodsBrandJsonParse(String respone) {
		Message msg=Message.obtain();
		try {
			brand_map.clear();
			JSONObject jo = new JSONObject(respone);
			if (jo.has("success")&&jo.getInt("success") == 1) {
				JSONArray resultsJson = (JSONArray) jo.getJSONArray("result");
				if (resultsJson != null && resultsJson.length() > 0) {
					for (int i = 0; i < resultsJson.length(); i++) {
						JSONObject Jsonresultchild = (JSONObject) resultsJson
								.get(i);
						int id = Jsonresultchild.getInt("id");
						String brand_name = Jsonresultchild
								.getString("brand_name");
						// Stored in a Bundle under string keys so the whole set can go to the
						// brand picker as one intent extra.
						brand_map.putString(String.valueOf(id), brand_name);
					}
				}
				return true;
			}else{
				if (jo.getInt("err_code") == 9001) {
					msg.what = FAIL;
					msg.arg1 = MESSAGE_STATE_LOGIN_FAILED;
					msg.obj=jo.getString("err_msg");
					handler.sendMessage(msg);
				}else{
					msg.what = FAIL;
					if (fromactivity.equals("GoodsDraftActivity")) {
						msg.arg1=GETDRAFTCATEGORYFAIL;//草稿箱的商品
					}
					if (jo.has("err_msg")&&jo.getString("err_msg")!=null) {
						msg.obj=jo.getString("err_msg");
						handler.sendMessage(msg);// 提交失败
					}
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = FAIL;
			if (fromactivity.equals("GoodsDraftActivity")) {
				msg.arg1=GETDRAFTCATEGORYFAIL;//草稿箱的商品
			}
			handler.sendMessage(msg);
		}
		return false;
	}

	/**
	 * Any return after the first load (from the camera, gallery or photo viewer) re-reads Bimp.drr
	 * into the grid. onActivityResult runs before onResume, so a new camera path is already in the
	 * list.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		if (!isfirstcome) {
			adapter.update();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Hides the soft keyboard before any click handling; each call uses one field's window token.
	 */
	public void underCoverEdit() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_name1.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(et_name2.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(et_name3.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(et_name4.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(et_name5.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(et_goodsad.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(et_goodsoriprice.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(et_goodsnowprice.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(et_goods_des.getWindowToken(), 0);
	}

	/**
	 * Handles every form click and the image-source dialog buttons.
	 */
	@Override
	public void onClick(View v) {
		// 收起键盘
		underCoverEdit();
		switch (v.getId()) {
		// 保存失败，重新编辑
		case R.id.fail_save_pro:
			// The data was already saved to the draft when the submit failed, so only the working
			// cache is dropped before opening the draft list.
			Intent intent = new Intent(AddGoodsActivity2.this,
					GoodsDraftActivity.class);
			intent.putExtra("fromActivity", "addGoodsActivity");
			intent.putExtra("origoodsid", goodsId);
			fail_save_pro.setVisibility(View.GONE);
			startActivity(intent);
			UIUtil.setGoActivityAnim(this);
			// 关闭进度条
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// 删除缓存的图片
			FileCachUtils.deleteDir(app
					.getPicPath("MerchantGoodsCach") + goodsId);
			cachdao.deleteCachPicsByGoodsid(goodsId);
			// 删除下载的缓存的图片文件
			FileCachUtils.deleteDir(app.getPicPath("MerchantGoods")
					+ goodsId);
			finish();
			UIUtil.setBackActivityAnim(this);
			break;
		case R.id.et_name1:
			// A slot opens its picker only after server data parsed and while it shows a real
			// label.
			if("未获取数据".equals(et_name1.getText().toString())||TextUtils.isEmpty(et_name1.getText().toString())||!getAttrInfoOk){
				return;
			}
			int id = parseCurrentAttrToArray(0);
			showSelectAttrDialog(id, et_name1, 0);
			break;
		case R.id.et_name2:
			if("未获取数据".equals(et_name2.getText().toString())||TextUtils.isEmpty(et_name2.getText().toString())||!getAttrInfoOk){
				return;
			}
			// Without brands, et_name2 is the second attribute; with brands it opens the brand
			// picker under request code 1, whose result onActivityResult handles.
			if(brand_map.size()==0){
				if(getAttrInfoOk){
				int id1 = parseCurrentAttrToArray(1);
				showSelectAttrDialog(id1, et_name2, 1);
				}
			}else{
				Intent intent2 = new Intent(AddGoodsActivity2.this, FindBrandActivity.class);
				intent2.putExtra("brand_map", brand_map);
				startActivityForResult(intent2, 1);
				UIUtil.setGoActivityAnim(this);
			}
			break;
		case R.id.et_name4:
			if("未获取数据".equals(et_name4.getText().toString())||TextUtils.isEmpty(et_name4.getText().toString())||!getAttrInfoOk){
				return;
			}
			// et_name4 holds attribute index 2 without a brand, or index 1 with one, matching the
			// layout in initAttrFromAdd.
			if (brand_map.size() == 0) {
			int id3 = parseCurrentAttrToArray(2);
			showSelectAttrDialog(id3, et_name4, 2);
			} else {
				int id2 = parseCurrentAttrToArray(1);
				showSelectAttrDialog(id2, et_name4, 1);
			}
			break;
		case R.id.et_name5:
			if("未获取数据".equals(et_name5.getText().toString())||TextUtils.isEmpty(et_name5.getText().toString())||!getAttrInfoOk){
				return;
			}
			// et_name5 holds attribute index 2 only when et_name2 is the brand slot.
			if (brand_map.size() != 0) {
				int id1 = parseCurrentAttrToArray(2);
				showSelectAttrDialog(id1, et_name5, 2);
			}
			break;
		case R.id.rl_part2:
			// id -1 and index -1 switch the wheel to the two on-sale states.
			showSelectAttrDialog(-1, tv_goodsstatus, -1);
			break;
		// Back is ignored while loading. With no parsed data, or no selections and no title,
		// everything is discarded; otherwise the draft prompt decides.
		case R.id.titile_left_imageview:
			if (progressDialog != null && progressDialog.isShowing()) {
				return;
			}
			if (!getAttrInfoOk||(attrbrandmap.size() == 0 && attr1map.size() == 0
					&& attr2map.size() == 0 && attr3map.size() == 0 && TextUtils
						.isEmpty(et_name3.getText().toString()))) {
				Bimp.drr.clear();
				Bimp.bmp.clear();
				// 删除缓存的图片
				FileCachUtils.deleteDir(app
						.getPicPath("MerchantGoodsCach") + goodsId);
				cachdao.deleteCachPicsByGoodsid(goodsId);
				// 删除下载的缓存的图片文件
				FileCachUtils.deleteDir(app
						.getPicPath("MerchantGoods") + goodsId);
				finish();
				UIUtil.setBackActivityAnim(this);
			} else {
				Bimp.drr.clear();
				showDialog();
			}
			break;
		case R.id.titile_right_text:
			// 先判断数据是否解析异常
			if (getAttrInfoOk) {
				orderData(true);
			}else{
				Toast.makeText(this, "数据解析异常", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.dialog_button_share1:
			dialog.dismiss();
			photo();
			break;

		case R.id.dialog_button_share2:
			dialog.dismiss();
			intent = new Intent(AddGoodsActivity2.this,
					ChoosePicsActivity.class);
			startActivity(intent);
			UIUtil.setGoActivityAnim(this);
			break;
		case R.id.dialog_button_cancel:
			dialog.dismiss();
			break;
		}
	}

	/**
	 * cate_id stays -1 until a category is known. brand_id "-1", prices -1 and is_onsale 2 are the
	 * unset defaults that drafts store and initAttrFromDraft recognises.
	 */
	private int cate_id = -1;
	private String cate_name = "", attr1_id = "", attr2_id = "",brand_name = "",
			brand_id = "-1", attr3_id = "", short_title = "", sub_title = "",
			pro_desc = "";
	private int is_onsale = 2;
	private float shop_price = -1, market_price = -1;
	/**
	 * Slot 0-3 to uploaded picture path, filled by uploadPics and read when building the submit
	 * request.
	 */
	private Map<Integer, String> picsURL = new HashMap<Integer, String>();
	private HashMap<String, String> detailmap = new HashMap<String, String>();
	/**
	 * The value map of the attribute whose wheel is open, set by parseCurrentAttrToArray and
	 * searched by the OK button to turn text back into a value id.
	 */
	private Map<Integer, String> currentSelectedAttrMap;// 当前点开滚轮选中属性
	int getDetailOk=0;//后台请求完成次数，达到2次才关闭进度条
	private String ScanResult;
	
	/**
	 * Copies the cache folder into a fresh draft folder, recreates the draft picture rows from the
	 * cache rows, then writes the draft row. If the copy fails, no picture rows are added and the
	 * draft folder is removed, but the draft row is still written.
	 */
	private void saveDataToDraft() {
		// 缓存的图片都拷贝到草稿箱的文件夹
		FileCachUtils.deleteDir(app
				.getPicPath("MerchantDraftPics") + goodsId + "/");
		boolean copyOK = true;
		try {
			FileUtils.copyDirectiory(
					app.getPicPath("MerchantGoodsCach") + goodsId
							+ "/",
					app.getPicPath("MerchantDraftPics") + goodsId
							+ "/");
		} catch (Exception e) {
			copyOK = false;
			Toast.makeText(AddGoodsActivity2.this, "文件读写异常，可能是内存空间不足", Toast.LENGTH_SHORT).show();
		}
		// 先删除草稿箱中关于该商品的图片数据后再添加
		draftpicdao.deleteDraftPicsByGoodsid(goodsId, userid);
		Cursor cur = cachdao.queryByGoodsId(goodsId);
		// Each cached row is matched by file name to its copy in the draft folder and keeps its
		// original path and order. A missing copy stops the loop, removes the draft folder and
		// leaves the rows added so far.
		while (copyOK && cur.getCount() > 0 && cur.moveToNext()) {
			String cachurl = cur.getString(cur.getColumnIndex("cachurl"));
			String oriurl = cur.getString(cur.getColumnIndex("oriurl"));
			String order = cur.getString(cur.getColumnIndex("_order"));
			String name = cachurl.substring(cachurl.lastIndexOf("/") + 1,
					cachurl.length());
			String draftpicurl = null;
			File[] files = FileCachUtils.scanDir(app
					.getPicPath("MerchantDraftPics") + goodsId + "/");
			for (File file : files) {
				if (file.getName().equals(name)) {
					draftpicurl = file.getAbsolutePath();
					break;
				}
			}
			if (draftpicurl == null) {
				Toast.makeText(AddGoodsActivity2.this, "保存图片错误", Toast.LENGTH_SHORT)
						.show();
				FileCachUtils.deleteDir(app
						.getPicPath("MerchantDraftPics") + goodsId
						+ "/");
				break;
			}
			draftpicdao.addDraftPic(userid, draftpicurl, goodsId, oriurl, order);
		}
		cur.close();
		if (!copyOK) {
			FileCachUtils.deleteDir(app
					.getPicPath("MerchantDraftPics") + goodsId
					+ "/");
		}

		// A draft counts as new when it has never been created on the server, and as verified when
		// the goods was verified or the source draft already was.
		String if_newgood = "0", if_verify = "0";
		// 标记是否为新商品、是否已审核
		if (fromactivity.equals("AddGoodsByCategory")
				|| fromactivity.equals("CaptureActivity")
				|| (fromactivity.equals("GoodsDraftActivity") && draftcur
						.getString(draftcur.getColumnIndex("if_newgood"))
						.equals("1"))) {
			if_newgood = "1";
		}
		if (ifverify
				|| (fromactivity.equals("GoodsDraftActivity") && draftcur
						.getString(draftcur.getColumnIndex("if_verify"))
						.equals("1"))) {
			if_verify = "1";
		}
		// Four row shapes by brand and attribute presence: attr_count is the attribute count and
		// have_brand is "0" or "1", and absent parts are written as null.
		if (brand_map.size() == 0 && attr_names.size() == 0) {
			draftdao.addDraft(userid, if_newgood, if_verify, goodsId,
					String.valueOf(cate_id), cate_name, short_title, "0", "0",
					null, null, null, null, null, null, null, null,
					String.valueOf(is_onsale), sub_title,
					String.valueOf(market_price), String.valueOf(shop_price),
					pro_desc, getNowTime());
		} else if (brand_map.size() == 0 && attr_names.size() > 0) {
			draftdao.addDraft(userid, if_newgood, if_verify, goodsId,
					String.valueOf(cate_id), cate_name, short_title,
					String.valueOf(attr_names.size()), "0", null, null,
					String.valueOf(attr1_id), attr1,
					String.valueOf(attr2_id), attr2,
					String.valueOf(attr3_id), attr3, String.valueOf(is_onsale),
					sub_title, String.valueOf(market_price),
					String.valueOf(shop_price), pro_desc, getNowTime());
		} else if (brand_map.size() > 0 && attr_names.size() > 0) {

			draftdao.addDraft(userid, if_newgood, if_verify, goodsId,
					String.valueOf(cate_id), cate_name, short_title,
					String.valueOf(attr_names.size()), "1",
					brand_id, brand_name,
					String.valueOf(attr1_id), attr1,
					String.valueOf(attr2_id), attr2,
					String.valueOf(attr3_id), attr3, String.valueOf(is_onsale),
					sub_title, String.valueOf(market_price),
					String.valueOf(shop_price), pro_desc, getNowTime());
		} else if (brand_map.size() > 0 && attr_names.size() == 0) {
			draftdao.addDraft(userid, if_newgood, if_verify, goodsId,
					String.valueOf(cate_id), cate_name, short_title, "0", "1",
					brand_id, brand_name, null, null, null, null, null, null,
					String.valueOf(is_onsale), sub_title,
					String.valueOf(market_price), String.valueOf(shop_price),
					pro_desc, getNowTime());
		}

	}

	@SuppressLint("SimpleDateFormat")
	private String getNowTime() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String t = format.format(new Date());
		return t;
	}

	/**
	 * Reads the form into the submit fields. With ifsubmit true it checks each field, stops at the
	 * first problem with a message, and ends by calling loadData(SUBNEWGOODS); with false it only
	 * collects values for a draft and never returns early.
	 */
	private void orderData(boolean ifsubmit) {
		short_title = et_name3.getText().toString();
		if (ifsubmit && TextUtils.isEmpty(short_title)) {
			Toast.makeText(AddGoodsActivity2.this, "请填写商品名称", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		Set<Integer> set = attrbrandmap.keySet();
		String attr_name = null;
		Iterator<Integer> it = set.iterator();
		// Brand handling applies when the category has brands, or when a draft recorded one even
		// without server data. brand_id "0" with an empty name means no brand.
		if ((getAttrInfoOk&&brand_map.size() > 0) || (fromactivity.equals("GoodsDraftActivity") && draftcur
						.getString(draftcur.getColumnIndex("have_brand"))
						.equals("1"))) {
			if (it.hasNext()) {
				brand_id = String.valueOf(it.next());
				brand_name = attrbrandmap.get(Integer.parseInt(brand_id));
				if (TextUtils.isEmpty(brand_id) || brand_id.equals("-1")||brand_id.equals("0") || TextUtils.isEmpty(brand_name)) {
					if (ifsubmit) {
						Toast.makeText(AddGoodsActivity2.this, "品牌信息有误",
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
			} else {
				if (ifsubmit) {
					Toast.makeText(AddGoodsActivity2.this, "请选择品牌",
							Toast.LENGTH_SHORT).show();
					return;
				}
			}

		}
		//无品牌
		else if ((getAttrInfoOk&&brand_map.size() == 0) || (fromactivity.equals("GoodsDraftActivity") && draftcur
						.getString(draftcur.getColumnIndex("have_brand"))
						.equals("0"))) {
			brand_id = "0";
			brand_name = "";
		}
		set = attr1map.keySet();
		it = set.iterator();
		// Builds attrN_id as "attrId@attributeName@valueId@text"; attribute 12 named "Size" with
		// value 57 and text "500ml" gives "12@Size@57@500ml". The name comes from attr_names at
		// the index of the id, or from the draft's attr1_value column when no server data loaded.
		if ((getAttrInfoOk&&attr_names.size() > 0) || (fromactivity.equals("GoodsDraftActivity") && Integer.parseInt(draftcur.getString(draftcur
				.getColumnIndex("attr_count"))) > 0)) {
			if (it.hasNext()) {
				int key = it.next();
				if (attr_names.size() > 0) {
					attr_name = attr_names.get(ids.indexOf(key));
				} else {
					attr_name = draftcur.getString(draftcur
							.getColumnIndex("attr1_value"));
				}
				int value = attr1map.get(key);
				attr1_id = key + "@" + attr_name + "@" + value + "@" + attr1;
			} else {
				if (ifsubmit) {
					Toast.makeText(AddGoodsActivity2.this, "请选择" + attr_names.get(0),
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
		}else{
			attr1_id = "";
		}

		set = attr2map.keySet();
		it = set.iterator();
		if ((getAttrInfoOk&&attr_names.size() > 1) || (fromactivity.equals("GoodsDraftActivity") && Integer.parseInt(draftcur.getString(draftcur
				.getColumnIndex("attr_count"))) > 1)) {
			if (it.hasNext()) {
				int key = it.next();
				if (attr_names.size() > 0) {
					attr_name = attr_names.get(ids.indexOf(key));
				} else {
					attr_name = draftcur.getString(draftcur
							.getColumnIndex("attr2_value"));
				}
				int value = attr2map.get(key);
				attr2_id = key + "@" + attr_name + "@" + value + "@" + attr2;
			} else {
				if (ifsubmit) {
					Toast.makeText(AddGoodsActivity2.this, "请选择" + attr_names.get(1),
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
		}else{
			attr2_id = "";
		}
		set = attr3map.keySet();
		it = set.iterator();
		if ((getAttrInfoOk&&attr_names.size() > 2) || (fromactivity.equals("GoodsDraftActivity") && Integer.parseInt(draftcur.getString(draftcur
				.getColumnIndex("attr_count"))) > 2)) {
			if (it.hasNext()) {
				int key = it.next();
				if (attr_names.size() > 0) {
					attr_name = attr_names.get(ids.indexOf(key));
				} else {
					attr_name = draftcur.getString(draftcur
							.getColumnIndex("attr3_value"));
				}
				int value = attr3map.get(key);
				attr3_id = key + "@" + attr_name + "@" + value + "@" + attr3;
			} else {
				if (ifsubmit) {
					Toast.makeText(AddGoodsActivity2.this, "请选择" + attr_names.get(2),
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
		}else{
			attr3_id = "";
		}
		sub_title = et_goodsad.getText().toString();
		// The price must be 1 to 7 integer digits without a leading zero, plus 1 or 2 optional
		// decimals: "1299.5" passes, while "0.5" and "12345678" fail. When ifsubmit is false the
		// text is parsed anyway.
		if(!TextUtils.isEmpty(et_goodsoriprice.getText().toString())){
			if(Pattern.matches("[1-9]\\d{0,6}(\\.\\d{1,2})?", et_goodsoriprice.getText().toString()))
			{
				market_price=Float.parseFloat(et_goodsoriprice.getText().toString());
			}else{
				if(ifsubmit)
				{
					Toast.makeText(AddGoodsActivity2.this, "商品原价格式错误，请控制在最多7位整数2位小数", Toast.LENGTH_SHORT).show();
					return;
				}else{
					market_price=Float.parseFloat(et_goodsoriprice.getText().toString());
				}
			}
		}else{
			if(ifsubmit)
			{
			Toast.makeText(AddGoodsActivity2.this, "请填写商品原价",Toast.LENGTH_SHORT).show();
			return;
			}
		}
		if(!TextUtils.isEmpty(et_goodsnowprice.getText().toString())){
			if(Pattern.matches("[1-9]\\d{0,6}(\\.\\d{1,2})?", et_goodsnowprice.getText().toString()))
			{
				shop_price=Float.parseFloat(et_goodsnowprice.getText().toString());
			}else{
				if(ifsubmit)
				{
					Toast.makeText(AddGoodsActivity2.this, "商品现价格式错误，请控制在最多7位整数2位小数", Toast.LENGTH_SHORT).show();
					return;
				}else{
					shop_price=Float.parseFloat(et_goodsnowprice.getText().toString());
				}
			}
		}else{
			if(ifsubmit)
			{
			Toast.makeText(AddGoodsActivity2.this, "请填写商品现价",Toast.LENGTH_SHORT).show();
			return;
			}
		}
		// A resubmitted verified draft takes this branch, which has its own check of is_onsale;
		// both branches require a cached picture at order 0 before submitting.
		if (ifsubmit && fromactivity.equals("GoodsDraftActivity") && draftcur
				.getString(draftcur.getColumnIndex("if_verify")).equals("1")) {
			if (is_onsale != -1) {
				pro_desc = et_goods_des.getText().toString();
				if (ifsubmit) {
					if (TextUtils.isEmpty(cachdao.queryCachUrlByOrder(goodsId,
							0))) {
						Toast.makeText(this, "请至少选择一张商品图片",
								Toast.LENGTH_SHORT).show();
						return;
					}
					loadData(SUBNEWGOODS);// 上传数据和图片
				}
			} else {
				Toast.makeText(AddGoodsActivity2.this, "请选择是否上下架",
						Toast.LENGTH_SHORT).show();
				return;
			}
		} else {
			pro_desc = et_goods_des.getText().toString();
			if (ifsubmit) {
				if (TextUtils.isEmpty(cachdao.queryCachUrlByOrder(goodsId, 0))) {
					Toast.makeText(AddGoodsActivity2.this, "请至少选择一张商品图片",
							Toast.LENGTH_SHORT).show();
				} else {
					loadData(SUBNEWGOODS);// 上传数据和图片
				}
			}
		}
	}

	// 拍照顶部dialog
	public void showSelectImageDialog() {
		ScreenInfo screenInfo = new ScreenInfo(AddGoodsActivity2.this);
		dialog = new JKDCommonDialog(AddGoodsActivity2.this,
				R.style.customDialogStyle);
		View view = LayoutInflater.from(AddGoodsActivity2.this).inflate(
				R.layout.view_common_dialog_manager_good, null);
		dialog_button_share1 = (Button) view
				.findViewById(R.id.dialog_button_share1);
		dialog_button_share2 = (Button) view
				.findViewById(R.id.dialog_button_share2);
		dialog_button_share3 = (Button) view
				.findViewById(R.id.dialog_button_share3);
		dialog_button_cancel = (Button) view
				.findViewById(R.id.dialog_button_cancel);
		dialog_button_share1.setText("拍照");
		dialog_button_share2.setText("从相册选取");
		dialog_button_share3.setVisibility(View.GONE);
		dialog_button_cancel.setText("取消");

		dialog_button_share1.setOnClickListener(this);
		dialog_button_share2.setOnClickListener(this);
		dialog_button_cancel.setOnClickListener(this);
		dialog.setContentView(view);
		dialog.getWindow()
				.setWindowAnimations(R.style.commonAnimDialogStyle);
		dialog.getWindow().setLayout(screenInfo.getWidth(), -1);
		dialog.show();
		view.setFocusableInTouchMode(true);
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					return true;
				} else {
					return false;
				}

			}
		});
	}
	private String path = "";
	/**
	 * Starts the camera with a fixed output file. path keeps that target so onActivityResult
	 * (request code 0) can add it to Bimp.drr. The name is the current millisecond time plus a
	 * fixed suffix, and external storage must be mounted.
	 */
	public void photo() {
		// 检查sd卡是否存在
		Intent imageCaptureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File dir = new File(app
					.getPicPath("MerchantGoods"));
			if (!dir.isDirectory()&&!dir.exists()) {
				dir.mkdirs();
			}
			String filename = System.currentTimeMillis() + "merchant.jpg";
			File file = new File(dir,filename);
			path = dir.getAbsolutePath() + "/" + filename;
			imageCaptureIntent.putExtra(
			             MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

			startActivityForResult(imageCaptureIntent
					, 0);
			UIUtil.setGoActivityAnim(this);
			
		} else {
			Toast.makeText(AddGoodsActivity2.this, "没有SD卡，无法存储照片", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			if (Bimp.drr.size() < 4 && resultCode == RESULT_OK) {
				Bimp.drr.add(path);
			}
			break;
		case 1:
			if (0==resultCode&&data!=null) {
				String[] brandvalue = data.getStringArrayExtra("brandvalue");
				et_name2.setText(brandvalue[1]);
				attrbrandmap.clear();
				// Replaces any previous brand choice, then refreshes the preview with the new
				// brand.
				attrbrandmap.put(Integer.parseInt(brandvalue[0]), brandvalue[1]);
				brand_name = brandvalue[1];
				showAllName(3,et_name3.getText().toString(), brand_name);
			}
			break;
		}
	}

	/**
	 * Grid of the current photo bitmaps plus one add tile. update() re-runs loading(), which
	 * rebuilds Bimp.bmp and the cache from whichever source applies.
	 */
	class GridAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private int selectedPosition = -1;

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void update() {
			loading();
		}

		public int getCount() {
			// One extra position for the add tile after the photos.
			return (Bimp.bmp.size() + 1);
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
			ViewHolder holder;
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.item_published_grida_old,
						parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				holder.tv = (TextView) convertView.findViewById(R.id.tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Photo tiles hide the caption; the add tile shows the default picture and its caption
			// only while fewer than four photos exist.
			if (position < Bimp.bmp.size()) {
				holder.image.setImageBitmap(Bimp.bmp.get(position));
				holder.tv.setVisibility(View.GONE);
			} else if (position == Bimp.bmp.size() && position < 4) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.addgoodspicdefault));
				holder.tv.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
			public TextView tv;
		}

		// 进入页面加载缓存图片
		@SuppressWarnings("deprecation")
		public void loading() {
			try {
				final Message msg=Message.obtain();
				Bimp.bmp.clear();
				// 清空显示，删除文件夹
				if(Bimp.drr.size()>0){// 提交失败刷新的情况
					FileCachUtils.deleteDir(app
							.getPicPath("MerchantGoodsCach")
							+ goodsId);
					for (int i = 0; i < Bimp.drr.size(); i++) {
						String path = Bimp.drr.get(i);
						Bitmap bm = Bimp.revitionImageSize(path);
						Bimp.bmp.add(bm);
						String newStr = path.substring(path.lastIndexOf("/") + 1,path.lastIndexOf("."));
						FileCachUtils.saveBitmap(getApplicationContext(), bm,
								goodsId, newStr, i, path,
								app.getPicPath("MerchantGoodsCach"));
					}
				}else{// 进入页面的情况
				if (fromactivity.equals("GoodsDraftActivity")
						&& isfirstcome) {
					isfirstcome = false;
					boolean copyOK = true;
					// The draft folder is copied into a clean cache folder, and cache rows are
					// re-created from the draft picture rows by matching file names, keeping order
					// and original path.
					FileCachUtils.deleteDir(app
							.getPicPath("MerchantGoodsCach")
							+ goodsId + "/");
					try {
						FileUtils
								.copyDirectiory(
										app.getPicPath("MerchantDraftPics")
												+ goodsId + "/",
										app.getPicPath(
												"MerchantGoodsCach")
												+ goodsId + "/");
					} catch (Exception e) {
						copyOK = false;
						Toast.makeText(AddGoodsActivity2.this, "文件读写异常，可能是内存空间不足", Toast.LENGTH_SHORT).show();
					}
					// 对于第一次缓存商品图片时，先删除已有的商品id对应的图片缓存数据
					cachdao.deleteCachPicsByGoodsid(goodsId);
					Cursor cur = draftpicdao.queryByGoodsId(goodsId, userid);
					while (copyOK && cur.getCount() > 0 && cur.moveToNext()) {
						// 按文件名在缓存文件夹中找到复制过来的草稿图片，记入缓存图片表
						String draftpicurl = cur.getString(cur
								.getColumnIndex("draftpicurl"));
						String oriurl = cur.getString(cur
								.getColumnIndex("oriurl"));
						String order = cur.getString(cur
								.getColumnIndex("_order"));
						String name = draftpicurl.substring(
								draftpicurl.lastIndexOf("/") + 1,
								draftpicurl.length());
						String cachurl = null;
						File[] files = FileCachUtils
								.scanDir(app
										.getPicPath("MerchantGoodsCach")
										+ goodsId + "/");
						for (File file : files) {
							if (file.getName().equals(name)) {
								cachurl = file.getAbsolutePath();
								break;
							}
						}
						if (cachurl == null) {
							Toast.makeText(AddGoodsActivity2.this, "保存图片错误",
									Toast.LENGTH_SHORT).show();
							FileCachUtils
									.deleteDir(app
											.getPicPath("MerchantGoodsCach")
											+ goodsId + "/");
							break;
						}
						cachdao.addCachPic(cachurl, goodsId, oriurl, order);
					}
					cur.close();
					File dir = new File(
							app.getPicPath("MerchantGoodsCach")
									+ goodsId);
					if (dir.isDirectory()&&dir.exists()) {
						Cursor cur1 = cachdao.queryByGoodsId(goodsId);
						// 判断cachdir下文件数目与缓存图片表中的一致
						if (dir.list().length > 0&& cur1.getCount() == dir.list().length) {
							for (int i = 0; i < cur1.getCount(); i++) {
								Bimp.bmp.add(Bimp
										.getBitmapByPath(cachdao
												.queryCachUrlByOrder(
														goodsId, i)));
								Bimp.drr.add(cachdao.queryCachOriUrlByOrder(
										goodsId, i));
							}
						}
						cur1.close();
					}
				} else if (fromactivity.equals("AddGoodsByCategory")
						&& isfirstcome) {
					isfirstcome = false;
					Bimp.bmp.clear();
					Bimp.drr.clear();
				}else if((fromactivity.equals("ManagerGoodsActivity")||fromactivity.equals("CaptureActivity"))&&isfirstcome){
					isfirstcome = false;
					Bimp.bmp.clear();
					Bimp.drr.clear();
					// With no image URL at all, the photo completion is posted at once so that the
					// handler's two-completion count can reach 2.
					if(TextUtils.isEmpty(detailmap.get("image1_url"))&&
							TextUtils.isEmpty(detailmap.get("image2_url"))&&
							TextUtils.isEmpty(detailmap.get("image3_url"))&&
							TextUtils.isEmpty(detailmap.get("image4_url"))){
						//url都没有,就不用加载
						msg.what=SUCCESS;
						msg.arg1=GETNETPICSUCC;//用于记录网络数据，数据库数据都获取完毕
						handler.sendMessage(msg);
					}else{
					List<String> downloadurl = new ArrayList<String>();
					// 先删除本地缓存的下载图片
					FileCachUtils.deleteDir(app
							.getPicPath("MerchantGoodsCach")
							+ goodsId);
					if (!TextUtils.isEmpty(detailmap.get("image1_url"))) {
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
					FileCachUtils.deleteDir(app
							.getPicPath("MerchantGoodsCach")
							+ goodsId);
					// Each remote image, in order i, is shown as soon as it loads, saved as a
					// compressed "name-i.jpg" cache file, copied into the goods photo folder, and
					// that copy's path joins Bimp.drr. The first failure posts GETNETPICFAIL or
					// COMPRESSPICFAIL and stops the thread.
					downloadpics=new Thread(new Runnable() {
					@Override
					public void run() {
						for (int i = 0; i < downloadurl.size(); i++) {
							String path = downloadurl.get(i);
							if(path!=null){
								//load the net image
								Bitmap bm;
								try {
									bm = ImageLoaderUtils.loadRmoteImage(path);
								} catch (Exception e) {
									e.printStackTrace();
									msg.what=FAIL;
									msg.arg1=GETNETPICFAIL;
									handler.sendMessage(msg);
									return;
								}
								if(bm==null){
									msg.what=FAIL;
									msg.arg1=GETNETPICFAIL;
									handler.sendMessage(msg);
									return;
								}
								final Bitmap addbm = bm;
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Bimp.bmp.add(addbm);
										adapter.notifyDataSetChanged();
									}
								});
								String newStr = path.substring(path.lastIndexOf("/") + 1,path.lastIndexOf("."));
								Boolean saveOK=FileCachUtils.saveBitmap(getApplicationContext(), bm,
										goodsId, newStr, i, app
												.getPicPath("MerchantGoods")
												+ goodsId + "/"
												+ newStr + "-" + i + ".jpg", app
												.getPicPath("MerchantGoodsCach"));
								if(!saveOK){
									msg.what=FAIL;
									msg.arg1=COMPRESSPICFAIL;
									handler.sendMessage(msg);
									return;
								}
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
									FileUtils
											.copyFile(
													app.getPicPath("MerchantGoodsCach")
															+ goodsId + "/"
															+ newStr + "-" + i
															+ ".jpg",
													app.getPicPath("MerchantGoods")
															+ goodsId + "/"
															+ newStr + "-" + i
															+ ".jpg");
								} catch (Exception e) {
									msg.what=FAIL;
									msg.arg1=COMPRESSPICFAIL;
									handler.sendMessage(msg);
									return;
								}
								Bimp.drr.add(app
										.getPicPath("MerchantGoods")
										+ goodsId + "/" + newStr + "-" + i
										+ ".jpg");
								}
							}
						msg.what=SUCCESS;
						msg.arg1=GETNETPICSUCC;
						handler.sendMessage(msg);
					}
				});
				downloadpics.start();}
				}
				}
				adapter.notifyDataSetChanged();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	

	/**
	 * 
	 * @param index
	 *            :0,1,2
	 * @return 属性唯一标识
	 */
	private int parseCurrentAttrToArray(int index) {
		currentSelectedAttrMap = attr_values.get(index);
		int id = ids.get(index);
		attrs = new String[currentSelectedAttrMap.size()];
		Collection<String> values = currentSelectedAttrMap.values();
		Iterator<String> iterator = values.iterator();
		int count = 0;
		while (iterator.hasNext()) {
			String value = iterator.next();
			attrs[count] = value;
			count++;
		}
		return id;
	}

	private WheelView wheel_textView;
	private String mCurrentAttrName;
	private boolean isfromAttr = true;

	/**
	 * Opens a wheel dialog for attribute slot index with attribute id id, or for the on-sale
	 * status when both are -1. The chosen text is written into textview on OK.
	 */
	public void showSelectAttrDialog(int id, View textview, int index) {
		if (id == -1 && index == -1) {
			isfromAttr = false;
		} else {
			isfromAttr = true;
		}
		final JKDCommonDialog dialog = new JKDCommonDialog(
				AddGoodsActivity2.this, R.style.customDialogStyle);
		View view = LayoutInflater.from(AddGoodsActivity2.this).inflate(
				R.layout.wheel_text, null);
		ScreenInfo screenInfo = new ScreenInfo(AddGoodsActivity2.this);
		wheel_textView = (WheelView) view.findViewById(R.id.wheel_textView);
		if (!isfromAttr) {
			wheel_textView.setViewAdapter(new ArrayWheelAdapter<String>(
					AddGoodsActivity2.this, status));
		} else {
			wheel_textView.setViewAdapter(new ArrayWheelAdapter<String>(
					AddGoodsActivity2.this, attrs));
		}
		// Each dialog creates a new wheel; onChanged compares against the latest one. updateAttr
		// seeds the pick so that OK without scrolling takes the current item.
		wheel_textView.addChangingListener(this);
		updateAttr();
		dialog.setContentView(view);
		dialog.getWindow()
				.setWindowAnimations(R.style.commonAnimDialogStyle);
		dialog.show();
		dialog.getWindow().setLayout(screenInfo.getWidth(), -1);
		Button button_ok = (Button) view.findViewById(R.id.dialog_button_ok);
		Button button_cancel = (Button) view
				.findViewById(R.id.dialog_button_cancle);
		button_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(AddGoodsActivity2.this, mCurrentAttrName,
						Toast.LENGTH_SHORT).show();
				// EditText extends TextView, so the first branch already covers every slot.
				if (textview instanceof TextView) {
					((TextView) textview).setText(mCurrentAttrName);
				} else if (textview instanceof EditText) {
					((EditText) textview).setText(mCurrentAttrName);
				}
				// The selection is stored as a value id found by matching its text, and the first
				// matching entry wins, so two values with the same text resolve to the lower id.
				// No match leaves the previous selection and shows an error.
				if (isfromAttr) {
					Set<Map.Entry<Integer, String>> set = currentSelectedAttrMap
							.entrySet();
					Iterator<Map.Entry<Integer, String>> it = set.iterator();
					int attrid = -1;
					while (it.hasNext()) {
						Map.Entry<Integer, String> entry = it.next();
						if (entry.getValue().equals(mCurrentAttrName)) {
							attrid = entry.getKey();
							break;
						}
					}
					if (attrid == -1) {
						Toast.makeText(AddGoodsActivity2.this, "读取属性id出错",
								Toast.LENGTH_SHORT).show();
					} else {
						switch (index) {
						case 0:
							if (attr1map.size() > 0)
								attr1map.clear();
							attr1map.put(id, attrid);
							break;
						case 1:
							if (attr2map.size() > 0)
								attr2map.clear();
							attr2map.put(id, attrid);
							break;
						case 2:
							if (attr3map.size() > 0)
								attr3map.clear();
							attr3map.put(id, attrid);
							break;
						}
					}
					// Index 0-2 copies the wheel pick into attr1 to attr3 before the preview is
					// rebuilt.
					showAllName(index, et_name3.getText().toString(),brand_name);
				} else {
					if (mCurrentAttrName.equals("上架")) {
						is_onsale = 1;
					} else if (mCurrentAttrName.equals("下架")) {
						is_onsale = 2;
					}
				}
				dialog.dismiss();
			}
		});
		button_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.setFocusableInTouchMode(true);
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					return true;
				} else {
					return false;
				}

			}
		});
	}

	/**
	 * index 0-2 first copies the wheel pick into attr1 to attr3; any other index only recomposes.
	 * Nulls and empties become the literal "", which makes the identity checks below hold. The
	 * order depends on the category: with attr1 "A", brand "B", title "T", attr2 "C" and an empty
	 * attr3, the first named category shows "ABTC".
	 */
	private void showAllName(int index, String shorttietle,String brand) {
		switch (index) {
		case 0:
			attr1 = mCurrentAttrName;
			break;
		case 1:
			attr2 = mCurrentAttrName;
			break;
		case 2:
			attr3 = mCurrentAttrName;
			break;
		}
		if (TextUtils.isEmpty(attr1)) {
			attr1 = "";
		}
		if (TextUtils.isEmpty(attr2)) {
			attr2 = "";
		}
		if (TextUtils.isEmpty(attr3)) {
			attr3 = "";
		}
		if (TextUtils.isEmpty(shorttietle)) {
			shorttietle = "";
		}
		if (TextUtils.isEmpty(brand)) {
			brand = "";
		}
		if (attr1 == "" && brand == "" && attr2 == "" && shorttietle == ""
				&& attr3 == "") {
			allname.setText("商品名称预览（不可编辑）");
		} else if ("白酒".equals(cate_name)) {
			if ("".equals(attr3)) {
				allname.setText(attr1 + brand + shorttietle + attr2);
			} else {
				allname.setText(attr1 + brand + shorttietle + attr2 + "（"
						+ attr3 + "）");
			}
		} else if ("葡萄酒".equals(cate_name)) {
			allname.setText(attr1 + brand + attr2 + shorttietle + attr3);
		} else if ("洋酒".equals(cate_name) || "保健酒".equals(cate_name)
				|| "黄酒".equals(cate_name) || "啤酒".equals(cate_name)
				|| "其他".equals(cate_name)) {
			allname.setText(attr1 + brand + shorttietle + attr2 + attr3);
		} else {
			allname.setText(attr1 + brand + shorttietle + attr2 + attr3);
		}
	}

	/**
	 * Reads the wheel position into mCurrentAttrName from attrs or status, whichever the open
	 * dialog uses.
	 */
	public void updateAttr() {
		int pCurrent = wheel_textView.getCurrentItem();
		if (isfromAttr) {
			mCurrentAttrName = attrs[pCurrent];
		} else {
			mCurrentAttrName = status[pCurrent];
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == wheel_textView) {
			updateAttr();
		}
	}
	
	/**
	 * Back with parsed data and any entered content or cached photo, while not loading, asks
	 * whether to save a draft and consumes nothing; back with nothing entered discards the cache
	 * and finishes. While loading, the default handling applies.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Cursor cur = cachdao.queryByGoodsId(goodsId);
		int cachCount = cur.getCount();
		cur.close();
		if (getAttrInfoOk&&
				keyCode == KeyEvent.KEYCODE_BACK
				&& (attrbrandmap.size() != 0 || attr1map.size() != 0
						|| attr2map.size() != 0 || attr3map.size() != 0
						|| !TextUtils.isEmpty(et_name3.getText().toString())
						|| !TextUtils.isEmpty(et_goodsad.getText().toString())
						|| !TextUtils.isEmpty(et_goodsoriprice.getText()
								.toString())
						|| !TextUtils.isEmpty(et_goodsnowprice.getText()
								.toString())
						|| !TextUtils.isEmpty(et_goods_des.getText().toString()) || cachCount != 0)
				&& (progressDialog == null || !progressDialog.isShowing())) {
			Bimp.drr.clear();
			showDialog();
			return false;
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				&& (progressDialog == null || !progressDialog.isShowing())) {
			Bimp.drr.clear();
			// 删除缓存的图片
			FileCachUtils.deleteDir(app
					.getPicPath("MerchantGoodsCach") + goodsId);
			cachdao.deleteCachPicsByGoodsid(goodsId);
			finish();
			UIUtil.setBackActivityAnim(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * "Yes" collects the form without validation, saves the draft, drops the working cache and
	 * opens the draft list; "no" clears the photo lists and cache and finishes. Outside touches
	 * cannot dismiss it.
	 */
	public void showDialog() {
		final JKDCommonDialog dialog = new JKDCommonDialog(AddGoodsActivity2.this,
				R.style.customDialogStyle);
		View view = LayoutInflater.from(AddGoodsActivity2.this).inflate(
				R.layout.view_judge_dialog, null);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
		TextView dialog_line1 = (TextView) view.findViewById(R.id.dialog_line1);
		TextView dialog_line2 = (TextView) view.findViewById(R.id.dialog_line2);
		Button button_ok = (Button) view.findViewById(R.id.dialog_button_ok);
		Button button_cancel = (Button) view
				.findViewById(R.id.dialog_button_cancle);
		dialog_title.setText("是否保存草稿？");
		dialog_line1.setText("");
		dialog_line2.setText("");
		button_ok.setText("是");
		button_cancel.setText("否");
		button_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.dismiss();
					// orderData(false) must run first, because saveDataToDraft writes the field
					// values it collects.
					orderData(false);
					saveDataToDraft();
					FileCachUtils
							.deleteDir(app
									.getPicPath("MerchantGoodsCach")
									+ goodsId);
					cachdao.deleteCachPicsByGoodsid(goodsId);
					Intent intent = new Intent(AddGoodsActivity2.this,
							GoodsDraftActivity.class);
					intent.putExtra("origoodsid", goodsId);
					startActivity(intent);
					UIUtil.setGoActivityAnim(AddGoodsActivity2.this);
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					finish();
					UIUtil.setBackActivityAnim(AddGoodsActivity2.this);
				}
			}
		});
		button_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				} else {
					return;
				}
				Bimp.drr.clear();
				Bimp.bmp.clear();
				// 删除缓存的图片
				FileCachUtils.deleteDir(app
						.getPicPath("MerchantGoodsCach") + goodsId);
				cachdao.deleteCachPicsByGoodsid(goodsId);
				finish();
				UIUtil.setBackActivityAnim(AddGoodsActivity2.this);
			}
		});
		dialog.show();
	}
}
