package com.raltebex.merchant.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raltebex.merchant.R;
import com.raltebex.merchant.comm.UIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 名称：FindBrandActivity<br>
 * 功能描述：从分类的品牌（brand_map：id -> 名称）中查找并选一个，以 brandvalue {id, 名称} 返回<br>
 */
public class FindBrandActivity extends BaseActivity implements View.OnClickListener {
	private final List<String> ids = new ArrayList<String>();
	private final List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private Bundle brandMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_brand);
		brandMap = getIntent().getBundleExtra("brand_map");
		((TextView) findViewById(R.id.titile_text)).setText(R.string.title_activity_search_brand);
		findViewById(R.id.titile_left_imageview).setOnClickListener(this);
		ListView list = (ListView) findViewById(R.id.lv_brand);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("brandvalue", new String[]{ids.get(position), names.get(position)});
				setResult(0, data);
				finish();
				UIUtil.setBackActivityAnim(FindBrandActivity.this);
			}
		});
		EditText search = (EditText) findViewById(R.id.et_search);
		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				filter(s.toString().trim());
			}
		});
		filter("");
	}

	private void filter(String key) {
		ids.clear();
		names.clear();
		if (brandMap != null) {
			for (String id : brandMap.keySet()) {
				String name = brandMap.getString(id);
				if (name != null && name.contains(key)) {
					ids.add(id);
					names.add(name);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		finish();
		UIUtil.setBackActivityAnim(this);
	}
}
