/*
 * Loads goods categories from the server on a worker thread and passes the outcome to the main
 * thread through handler, as a Message whose what field is SUCCESS, ERROR or EXCEPTION. The
 * handler dismisses the loading dialog, then either shows a toast or appends the categories to
 * list_data. list_data is the same list the grid adapter was built on, so the handler refreshes
 * the grid after appending. initView must run before initData, because the request and the handler
 * use the loading dialog and adapter that initView creates.
 */
package com.raltebex.merchant.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltebex.merchant.R;
import com.raltebex.merchant.adapter.GoodsCategoryGridViewAdapter;
import com.raltebex.merchant.bean.GoodsType;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.comm.ApiResult;
import com.raltebex.merchant.comm.AppException;
import com.raltebex.merchant.comm.DialogLoading;
import com.raltebex.merchant.comm.UIUtil;
import com.raltebex.merchant.net.NetUtil;
import com.raltebex.merchant.activity.ScanCodeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Shows goods categories in a grid loaded once per onCreate. Tapping a category opens
 * AddGoodsActivity2 with that category's name and id.
 */
public class AddGoodsByCategoryActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView title_image;
	private Intent intent;
	private GridView gv_category;
	/**
	 * Shared with the adapter by reference. The handler adds to this list instead of replacing it,
	 * so the adapter sees the new items after notifyDataSetChanged.
	 */
	private List<GoodsType> list_data = new ArrayList<GoodsType>();
	private GoodsCategoryGridViewAdapter adapter;
	private DialogLoading loadingdialog;
	private TextView tv_saoyisao;
	private static final int ERROR = 0;
	private static final int EXCEPTION = -1;
	private static final int SUCCESS = 1;
	private RelativeLayout goods_category_bottom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_category);
		initView();
		initData();
	}

	private void initView() {
		title_image = (ImageView) findViewById(R.id.title_image);
		gv_category = (GridView) findViewById(R.id.gv_category);
		gv_category.setSelector(new ColorDrawable(Color.TRANSPARENT));
		tv_saoyisao = (TextView) findViewById(R.id.tv_saoyisao);
		goods_category_bottom = (RelativeLayout) findViewById(R.id.goods_category_bottom);
		goods_category_bottom.setOnClickListener(this);

		loadingdialog = new DialogLoading(this);
		title_image.setOnClickListener(this);
		tv_saoyisao.setOnClickListener(this);

		adapter = new GoodsCategoryGridViewAdapter(this, list_data);
		gv_category.setAdapter(adapter);
		gv_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked category is read from the tag on the cell's tv view, so the adapter
				// must store a GoodsType there; a cell without a tag is ignored.
				TextView tv = (TextView) view.findViewById(R.id.tv);
				Object object = tv.getTag();
				GoodsType goodsType = null;
				if (object != null) {
					goodsType = (GoodsType) object;
				}
				if (goodsType != null) {
					intent = new Intent(AddGoodsByCategoryActivity.this,
							AddGoodsActivity2.class);
					intent.putExtra("cate_name", goodsType.cate_name);
					intent.putExtra("cate_id", goodsType.id);
					intent.putExtra("fromActivity", "AddGoodsByCategory");
				    startActivity(intent);
				    UIUtil.setGoActivityAnim(AddGoodsByCategoryActivity.this);
				}

			}
		});
	}

	private void initData() {
		// Without a connection only a toast is shown: no dialog appears, no request is sent, and
		// the grid stays empty.
		if (NetUtil.isNetworkConnected(AddGoodsByCategoryActivity.this)) {
			loadingdialog.show();
			new Thread() {
				public void run() {
					// A fresh Message has what 0, which equals ERROR. So a success with a null
					// object, or a failure with an empty err_msg, arrives as ERROR with a null obj
					// and only dismisses the dialog.
					Message msg = handler.obtainMessage();
					try {
						TreeMap<String, Object> params = new TreeMap<String, Object>();
                        Result result = ApiResult.getGoodsType(AddGoodsByCategoryActivity.this,
			            		         params,"http://merc.api.merchant.example/merchants_goods/goods_type.htm");
						if (result.getSuccess() == 1) {
							if (result.getObject() != null) {
								msg.what = SUCCESS;
								msg.obj = result.getObject();
							}
						} else {
							String err_msg = result.getErr_msg();
							if (!TextUtils.isEmpty(err_msg)) {
								msg.what = ERROR;
								msg.obj = err_msg;
							}
							msg.arg1 = result.getErr_code();
						}
					} catch (AppException e) {
						e.printStackTrace();
						msg.obj = e;
						msg.what = EXCEPTION;
					}
					handler.sendMessage(msg);
				}
			}.start();
		}else{
			Toast.makeText(AddGoodsByCategoryActivity.this,
					R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Built with the Handler constructor that takes no Looper, during field initialisation, so it
	 * binds to the looper of the thread that creates the activity, the main thread. That lets the
	 * callback touch views.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(android.os.Message msg) {
			if (loadingdialog != null && loadingdialog.isShowing()) {
				loadingdialog.dismiss();
			}
			switch (msg.what) {
			case EXCEPTION:
				if (msg.obj != null) {
					((AppException) msg.obj)
							.makeToast(AddGoodsByCategoryActivity.this);
				}
				break;
			case ERROR:
				if (msg.obj != null) {
					Toast.makeText(AddGoodsByCategoryActivity.this,
							msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
				break;
			case SUCCESS:
				if (msg.obj != null) {
					// Unchecked cast that relies on ApiResult.getGoodsType returning a List of
					// GoodsType as its object.
					List<GoodsType> list = (List<GoodsType>) msg.obj;
					list_data.addAll(list);
				}
				adapter.notifyDataSetChanged();
				break;
			default:
				break;

			}

			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_image:
			finish();
			UIUtil.setBackActivityAnim(AddGoodsByCategoryActivity.this);
			break;
		case R.id.tv_saoyisao:
			startActivity(new Intent(AddGoodsByCategoryActivity.this,
					ScanCodeActivity.class));
			UIUtil.setGoActivityAnim(AddGoodsByCategoryActivity.this);
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		UIUtil.setBackActivityAnim(AddGoodsByCategoryActivity.this);
	}
}
