/*
 * Shows the store's withdrawal accounts that the caller passes in; nothing is fetched here.
 * onCreate wires the title bar and a hotline link, reads a serialized List<StoreAccount> from the
 * launching Intent under "accountlist", and binds it to a ListView through an anonymous
 * JKDBaseAdapter. Tapping the hotline opens the dialer and tapping the back label finishes the
 * activity, while onResume and onPause forward lifecycle events to two analytics agents.
 */
package com.raltebex.merchant.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.raltebex.merchant.R;
import com.raltebex.merchant.adapter.JKDBaseAdapter;
import com.raltebex.merchant.bean.StoreAccount;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class StoreAccountActivity extends BaseActivity implements View.OnClickListener {
	public TextView titile_left_imageview;
	@SuppressWarnings("unused")
	private static final int SEEBIGPICOK = 16;
	private ListView listViews = null;
	public TextView tv_contact_phone,tv_is_bind,titile_text;
	public View v_line;
	public List<StoreAccount> accountlist;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_getmoney_account);
		
		registerBroadcast(this);
		titile_left_imageview = (TextView) findViewById(R.id.titile_left_imageview);
		titile_left_imageview.setText("店铺信息");
		titile_left_imageview.setOnClickListener(this);
		listViews = (ListView) findViewById(R.id.lv_getaccount_store);
		tv_contact_phone=(TextView) findViewById(R.id.tv_contact_phone);
		tv_contact_phone.setText(Html.fromHtml("<font color='#2280F6'><u>400-555-0100</u></font>"));
		tv_contact_phone.setOnClickListener(this);
		tv_is_bind=(TextView) this.findViewById(R.id.tv_is_bind);
		titile_text=(TextView) this.findViewById(R.id.titile_text);
		titile_text.setText("提现账号");
		v_line=this.findViewById(R.id.v_line);

		// Unchecked cast: the caller must put a serializable List<StoreAccount>, and a missing
		// extra yields null. A null list hides the list but keeps the divider visible, while an
		// empty list hides both. In either case the not-bound prompt is shown.
		accountlist=(List<StoreAccount>) getIntent().getSerializableExtra("accountlist");
		if(accountlist!=null){
			if(accountlist.size()==0){
				listViews.setVisibility(View.GONE);
				v_line.setVisibility(View.GONE);
				tv_is_bind.setVisibility(View.VISIBLE);
			}
		}else{
			listViews.setVisibility(View.GONE);
			v_line.setVisibility(View.VISIBLE);
			tv_is_bind.setVisibility(View.VISIBLE);
		}
		
		// getView reads the activity's accountlist field by position, so row i shows the NAME and
		// account of entry i.
		JKDBaseAdapter<StoreAccount, ListView> adapter = new JKDBaseAdapter<StoreAccount, ListView>(
				this, accountlist) {
			@Override
			public View getView(final int pos, View view, ViewGroup parent) {
				View v = View.inflate(StoreAccountActivity.this,
						R.layout.item_store_account, null);
				TextView tv_account_name = (TextView) v
						.findViewById(R.id.tv_account_name);
				TextView tv_account_code = (TextView) v
						.findViewById(R.id.tv_account_code);
				tv_account_name.setText(accountlist.get(pos).NAME);
				tv_account_code.setText(accountlist.get(pos).account);
				return v;
			}
		};
		listViews.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_contact_phone:
			Intent phone_intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:4005550100"));
			// resolveActivity guards startActivity: if no installed app handles ACTION_DIAL,
			// starting it would throw ActivityNotFoundException, so the tap does nothing instead.
			if (phone_intent.resolveActivity(getPackageManager()) != null)
				startActivity(phone_intent);
			break;
		
		case R.id.titile_left_imageview:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void registerBroadcast(Activity activity) {
		super.registerBroadcast(activity);
	}
	
	@Override
	public void onResume() {
		super.onResume(); 
		// Each agent's onResume call here is matched by the onPause calls in onPause below.
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause(); 
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}
	
}
