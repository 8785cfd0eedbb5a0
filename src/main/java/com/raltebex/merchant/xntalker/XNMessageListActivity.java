/*
 * Shows coupon notices passed in as a JSON array string under the msgNotify extra. onCreate stores
 * that string, and loadMessages sets up the title bar, marks each parsed object as a coupon row
 * and binds a TalkerInfoAdapter over the shared messages list. The paused flag makes onResume
 * refresh the rows after returning from another screen, such as the coupon detail opened by a row
 * click.
 */
package com.raltebex.merchant.xntalker;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.base.BaseActivity;
import com.dordabex.libraryutil.dialog.LoadingDialog;
import com.calnonia.test.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XNMessageListActivity extends BaseActivity {

    public ListView listView;
    public List<JSONObject> messages = new ArrayList<>();
    public TalkerInfoAdapter adapter = null;
    public String messageJson;
    public boolean paused;

    public LoadingDialog loadingDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.raltebex.merchant.R.layout.activity_settinglist);

        loadingDialog = new LoadingDialog(this);

        messageJson = getIntent().getStringExtra("msgNotify");

        loadMessages();
    }

    private void loadMessages() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        View tv_back = findViewById(com.raltebex.merchant.R.id.tv_back);
        tv_back.setVisibility(View.VISIBLE);
        tv_title.setText(com.raltebex.merchant.R.string.message_list);
        tv_back.setOnClickListener(arg0 -> finish());

        listView = findViewById(com.raltebex.merchant.R.id.list_setting);

        // A null or empty extra skips parsing and leaves the ListView with no adapter; a malformed
        // array is printed and likewise leaves it unbound.
        if (messageJson != null && messageJson.length() != 0) {
            try {
                JSONArray jarr = new JSONArray(messageJson);
                if (jarr.length() > 0) {
                    for (int i = 0; i < jarr.length(); i++) {
                        JSONObject jsonObject = jarr.optJSONObject(i);
                        // Setting messagetype is what enables text, badge and click handling in
                        // TalkerInfoAdapter.getView, which ignores objects without it.
                        jsonObject.put("messagetype", true);
                        messages.add(jsonObject);
                    }
                }

                if (null==adapter) {
                    adapter = new TalkerInfoAdapter(this, messages);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void refreshList() {
        if (null!=adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume after creation skips the refresh because paused starts false.
        if (paused) {
            refreshList();
        }
        paused = false;
    }

    @Override
    public void onClick(View view) {

    }
}
