/*
 * Shows the current user's saved goods drafts in a pull-to-refresh list, reading local database
 * tables on background threads and applying each result on the main thread through one Handler.
 * onCreate starts initData, which reads the first picture of each draft; only when that message is
 * handled does initView build the adapter with that picture map and request page 1. Pages hold 10
 * rows: refresh replaces the list, load-more appends to it. A gesture detector fed from
 * dispatchTouchEvent watches horizontal flings over the last pressed row to show or hide its
 * remove area, and a row tap opens the draft for editing only when no fling was recognised.
 */
package com.raltebex.merchant.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltebex.merchant.R;
import com.raltebex.merchant.adapter.GoodsDraftAdapter;
import com.raltebex.merchant.comm.AppContext;
import com.raltebex.merchant.comm.Bimp;
import com.raltebex.merchant.comm.UIUtil;
import com.raltebex.merchant.dao.GoodsDraftDao;
import com.raltebex.merchant.dao.GoodsDraftPicDao;
import com.raltebex.merchant.widget.PullToRereshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**商品草稿箱
 *
 */
public class GoodsDraftActivity extends BaseActivity implements
		View.OnClickListener, PullToRereshListView.OnRefreshListener, PullToRereshListView.OnLoadListener,AdapterView.OnItemClickListener,GestureDetector.OnGestureListener {
	private AppContext app;
	public String userid;
	
	private PullToRereshListView lv_draftlist;
	private RelativeLayout hint_draft_empty;
	private GoodsDraftAdapter adapter;
	//草稿箱
	private GoodsDraftDao draftdao;
	private GoodsDraftPicDao draftpicdao;
	private List<Map<String, String>> draftlist;
	public HashMap<String,String> firstPics;
	/**titlebar*/
	private ImageView titile_left_imageview;
	private TextView titile_text,textView1;
	
	/**判断手势有效*/
	private GestureDetector gd;
	/**
	 * Gesture state read by onItemClick. onDown and onFling reset it to FLING_CLICK, and a
	 * qualifying fling in onFling sets LEFT or RIGHT, so a swipe is not also treated as a tap.
	 */
	private final char FLING_CLICK=0x00,FLING_LEFT=0x01,FLING_RIGHT=0x02;
	private char flingState=FLING_CLICK;
	/**存放可移除列表项*/
	public ArrayList<Integer> canDelete = new ArrayList<Integer>();
	
	
	/**
	 * start and count are the offset and row limit that loadData sets and its worker thread passes
	 * to getAllItem. REFRESH, LOADMORE and LOADALLDRAFTPIC are the message codes the handler
	 * branches on. actionDownPosition is the draftlist index of the last pressed row.
	 */
	private int start = 0,count = 2,page = 1,REFRESH = 0,LOADMORE = 1,LOADALLDRAFTPIC = 2,actionDownPosition = -1;
	/**
	 * Row view under the last press, stored by the action-down listener and read by onFling to
	 * find its holder.
	 */
	private View onTouchChildView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_draft);
		
		draftlist = new ArrayList<Map<String, String>>();
		draftdao = new GoodsDraftDao(this);
		draftpicdao = new GoodsDraftPicDao(this);
		
		gd = new GestureDetector(this);
		// 读出草稿图片和草稿列表（initView 在图片读完后）
		initData();
	}
	/**
	 * The cursor is not read here: it is posted to the handler, which reads it, closes it, and
	 * then calls initView.
	 */
	private void initData() {
		app = (AppContext) getApplication();
		userid = String.valueOf(app.getUserInfo().getUser_id());
		new Thread(new Runnable() {
			Message msg = Message.obtain();
			@Override
			public void run() {
				Cursor cur = draftpicdao.queryAllDraftFirstPics(userid);
				msg.what = LOADALLDRAFTPIC;
				msg.obj = cur;
				handler.sendMessage(msg);
			}
		}).start();
		
	}
	
	/**
	 * Sets the offset from the page number, e.g. page 3 gives start 20 and count 10. start is a
	 * field, so the handler's empty check sees the offset of the latest request.
	 */
	private void loadData(final int LoadType,int page) {
		start = (page - 1) * 10;
		count = 10;
		new Thread(new Runnable() {
			Message msg = Message.obtain();
			@Override
			public void run() {
				Cursor cur = draftdao.getAllItem(start, count, userid);
				msg.what = LoadType;
				msg.obj = cur;
				handler.sendMessage(msg);
			}
		}).start();
	}
	private void initView() {
		lv_draftlist = (PullToRereshListView) findViewById(R.id.lv_draftlist);
		titile_left_imageview = (ImageView) findViewById(R.id.titile_left_imageview);
		titile_left_imageview.setImageResource(R.drawable.ic_common_back);
		titile_left_imageview.setOnClickListener(this);
		titile_text = (TextView) findViewById(R.id.titile_text);
		hint_draft_empty = (RelativeLayout) findViewById(R.id.hint_draft_empty);
		textView1 = (TextView) findViewById(R.id.textView1);
		// Built only after firstPics has been filled, because the handler calls initView after it
		// finishes reading the picture cursor.
		adapter = new GoodsDraftAdapter(GoodsDraftActivity.this, draftlist,firstPics,userid);
		adapter.setOnDeleteListener(new GoodsDraftAdapter.OnDeleteListener() {
			
			@Override
			public void onDelete(int position) {
				// Removes the deleted row by value: indexOf finds where its position sits in
				// canDelete.
				canDelete.remove(canDelete.indexOf(position));
				// 删除后，后面的可移除项位置前移一位
				for (int j = 0; j < canDelete.size(); j++) {
					int i = canDelete.get(j);
					if (i> position) {
						canDelete.set(j, i -1);
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
		titile_text.setText("商品草稿箱");
		
		lv_draftlist.setOnRefreshListener(this);
		lv_draftlist.setOnLoadListener(this);
		lv_draftlist.setOnItemClickListener(this);
		
		lv_draftlist.setAdapter(adapter);

		
		lv_draftlist.setOnActionDownItemListener(new PullToRereshListView.OnActionDownItemListener() {
			
			@Override
			public void onActionDownItem(int position) {
				if (position != -1) {
					// The reported position is one more than the draftlist index (position 3 gives
					// index 2). The child index adds that one back relative to the first visible
					// position.
					actionDownPosition = position - 1;
					int firstvisibleposition = lv_draftlist.getFirstVisiblePosition();
					onTouchChildView = lv_draftlist.getChildAt(actionDownPosition-firstvisibleposition + 1);
				}
			}
		});
		
		titile_left_imageview.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titile_left_imageview:
			finish();
			UIUtil.setBackActivityAnim(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoad() {
		// Asks for the next page of 10 rows, which the handler appends because the message code is
		// LOADMORE.
		page++;
		loadData(LOADMORE, page);
	}

	@Override
	public void onRefresh() {
		// Starts again from page 1 so that the handler clears draftlist before adding rows.
		page = 1;
		loadData(REFRESH, page);

	}
	
	/**
	 * 1.
	 * 		读取草稿表 base表
	 * 		读取草稿图片表  
	 * handler异步更新ui
	 */
	@SuppressLint("HandlerLeak") private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Cursor cur = (Cursor) msg.obj;
			// Picture message: keeps one first-picture path per goodsid, with the last row winning
			// for a duplicate id. After that the view is built and the first page is loaded.
			if (msg.what == LOADALLDRAFTPIC) {
				firstPics = new HashMap<String, String>();
				while (cur.moveToNext()) {
					String goodsid = cur.getString(cur.getColumnIndex("goodsid"));
					String draftpicurl = cur.getString(cur.getColumnIndex("draftpicurl"));
					firstPics.put(goodsid, draftpicurl);
				}
				cur.close();
				initView();
				loadData(REFRESH,1);
			}else {
				// The empty hint appears only for the first page with a null cursor. A cursor with
				// no rows goes to the list branch instead and adds nothing.
				if (start==0&&cur==null) {
					hint_draft_empty.setVisibility(View.VISIBLE);
					lv_draftlist.setVisibility(View.GONE);
					String hint = getResources().getString(R.string.goods_draft_empty_hint);
					SpannableStringBuilder style=new SpannableStringBuilder(hint);
					// Colours the first two characters of the hint red.
					style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_e4)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);   //设置指定位置文字的颜色 
					textView1.setText(style);
				}else {
					List<Map<String, String>> templist = new ArrayList<Map<String, String>>();
					if (cur!=null) {
						while (cur.moveToNext()) {
							HashMap<String,String> map = new HashMap<String, String>();
							map.put("if_newgood", cur.getString(cur.getColumnIndex("if_newgood")));
							map.put("if_verify", cur.getString(cur.getColumnIndex("if_verify")));
							map.put("goodsid", cur.getString(cur.getColumnIndex("goodsid")));
							map.put("cate_id", cur.getString(cur.getColumnIndex("cate_id")));
							map.put("cate_name", cur.getString(cur.getColumnIndex("cate_name")));
							map.put("short_title", cur.getString(cur.getColumnIndex("short_title")));
							map.put("attr_count", cur.getString(cur.getColumnIndex("attr_count")));
							map.put("have_brand", cur.getString(cur.getColumnIndex("have_brand")));
							map.put("brand_id", cur.getString(cur.getColumnIndex("brand_id")));
							map.put("brand_name", cur.getString(cur.getColumnIndex("brand_name")));
							map.put("attr1_id", cur.getString(cur.getColumnIndex("attr1_id")));
							map.put("attr1_value", cur.getString(cur.getColumnIndex("attr1_value")));
							map.put("attr2_id", cur.getString(cur.getColumnIndex("attr2_id")));
							map.put("attr2_value", cur.getString(cur.getColumnIndex("attr2_value")));
							map.put("attr3_id", cur.getString(cur.getColumnIndex("attr3_id")));
							map.put("attr3_value", cur.getString(cur.getColumnIndex("attr3_value")));
							map.put("is_onsale", cur.getString(cur.getColumnIndex("is_onsale")));
							map.put("sub_title", cur.getString(cur.getColumnIndex("sub_title")));
							map.put("market_price", cur.getString(cur.getColumnIndex("market_price")));
							map.put("shop_price", cur.getString(cur.getColumnIndex("shop_price")));
							map.put("pro_desc", cur.getString(cur.getColumnIndex("pro_desc")));
							map.put("latest_time", cur.getString(cur.getColumnIndex("latest_time")));
							templist.add(map);
						}
						cur.close();
					}
					// Refresh replaces the list contents, and load-more appends to them. Both tell
					// the list that its pending action is complete.
					if (msg.what == REFRESH) {
						lv_draftlist.onRefreshComplete();
						draftlist.clear();
						draftlist.addAll(templist);
					}else {
						lv_draftlist.onLoadComplete();
						draftlist.addAll(templist);
					}
					// An empty page reports size 1 instead of 0 when the user still has drafts in
					// the table. Otherwise the page's row count is passed on.
					int tempsize = templist.size();
					if (templist.size() == 0) {
						if(draftdao.getCount(userid) > 0){tempsize = 1 ;};
					}
					lv_draftlist.setResultSize(tempsize);
					adapter.notifyDataSetChanged();
				}
			
			}
		}
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
		// The draftlist index comes from the tag on the row's remove area, not from itemPosition.
		GoodsDraftAdapter.ViewHolder holder = (GoodsDraftAdapter.ViewHolder) view.getTag();
		if (holder!=null&&holder.rl_remove!=null) {
			RelativeLayout rl_remove = holder.rl_remove;
			int position = (Integer) rl_remove.getTag();
			if (flingState == FLING_CLICK) {
				// Clears Bimp.drr, then opens AddGoodsActivity2 with this draft's goodsid and a
				// marker naming this screen as the caller.
				Bimp.drr.clear();
				Intent intent = new Intent(this, AddGoodsActivity2.class);
				intent.putExtra("fromActivity", "GoodsDraftActivity");
				String goodsid = draftlist.get(position).get("goodsid");
				intent.putExtra("goodsid", goodsid);
				startActivity(intent);
				UIUtil.setGoActivityAnim(this);
				UIUtil.setBackActivityAnim(GoodsDraftActivity.this);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every touch reaches the detector before the children handle it, so flings are seen even
		// over the list. The return value comes from the normal dispatch.
		gd.onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gd.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Each new touch starts as a tap until a fling proves otherwise.
		flingState = FLING_CLICK;
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
		flingState = FLING_CLICK;
		if (onTouchChildView!=null) {
			GoodsDraftAdapter.ViewHolder holder = (GoodsDraftAdapter.ViewHolder) onTouchChildView.getTag();
			if (holder==null||holder.rl_remove==null) {
				return true;
			}
			RelativeLayout rl_remove = holder.rl_remove;
			RelativeLayout rl_goodspic = holder.rl_goodspic;
			
			int position = (Integer) rl_remove.getTag();
			
			int x1 = (int) e1.getX();
			int x2 = (int) e2.getX();
			int y1 = (int) e1.getY();
			int y2 = (int) e2.getY();
			
			// A fling counts only when it moves more than 200 px across, less than 140 px
			// vertically, and faster than 200 across. Example: x1 500 to x2 250 is a left fling,
			// which shows the remove area and records the row in canDelete.
			if (Math.abs(x1-x2) > 200 && Math.abs(y1-y2)<140 && Math.abs(vX)>200) {
				if (x1>x2) {
					System.out.println("左划");
					flingState = FLING_LEFT;
					rl_remove.setVisibility(View.VISIBLE);
					rl_goodspic.setVisibility(View.GONE);
					if (!canDelete.contains(position)) {
						canDelete.add(position);
					}
				}else {
					System.out.println("右滑");
					flingState = FLING_RIGHT;
					rl_remove.setVisibility(View.GONE);
					rl_goodspic.setVisibility(View.VISIBLE);
					if (canDelete.contains(position)) {
						canDelete.remove(canDelete.indexOf(position));
					}
				}
			}
		}
		// Returns false in every case after the holder check.
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		// Back leaves the screen with the same animation as the title-bar back image.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			UIUtil.setBackActivityAnim(this);
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
