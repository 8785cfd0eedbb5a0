/*
 * Fetches the headline category list (first page) from the server and turns it into a tabbed pager
 * with one TodayHeadlinesFragment per category id. onCreate reads the optional "type" extra, wires
 * the views, then calls loadHeadlines, whose success branch hands the response's data object to
 * showCategories. showCategories builds parallel title and fragment lists and installs them in
 * TodayHeadlinesPagerAdapter. It then binds the tab strip and selects the tab whose name equals
 * type, or the first tab when none does.
 */
package com.raltebex.merchant.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.base.BaseActivity;
import com.raltebex.merchant.bean.Result;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.fragment.TodayHeadlinesFragment;
import com.raltebex.merchant.http.HttpTool;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.URLS;
import com.raltebex.merchant.view.PagerSlidingTabStrip;
import com.dordabex.libraryutil.module_util.JXLog;
import com.dordabex.libraryutil.module_util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 今日头条
 */
public class TodayHeadlinesActivity extends BaseActivity{
    public PagerSlidingTabStrip tabStrip;
    public ViewPager viewPager;
    public Context context;
    /**
     * Category name passed by the caller; when it matches a category name, that tab is preselected
     * in showCategories, otherwise tab 0 is shown.
     */
    public String type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_headlines);
        context = this;
        type = getIntent().getStringExtra("type");
        initViews();
        loadHeadlines();
    }

    /**
     * 获取类别
     */
    private void loadHeadlines() {
        // With no connection the request is skipped entirely, so no tabs are built for this screen
        // instance.
        if (NetworkUtil.getCurrentNetworkInfo(context) == 0){
            ToastUtils.show(R.string.no_net);
            return;
        }

        HashMap<String,Object> params = new JXHttpParams();
        params.put("pageNum","1");//第一页
        DialogUtil.show(getLoadingDialog());
        HttpTool.post(URLS.TODAY_HEADLINES, params, response -> {
            try {
                DialogUtil.dismiss(getLoadingDialog());
                JSONObject result = new JSONObject(response);
                // error_code 1 means success, 99 opens the re-login dialog, and anything else
                // (including a missing code, which optInt reads as 0) toasts the server message.
                switch (result.optInt("error_code")){
                    case 1:
                        showCategories(result.optJSONObject("data"));
                        break;
                    case 99:
                        Result.showReLoginDialog(this,result.optString("msg"));
                        break;
                    default:
                        ToastUtils.show(result.optString("msg"));
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            DialogUtil.dismiss(getLoadingDialog());
            ToastUtils.show(R.string.no_net_check);
        }, getSimpleName());
    }

    /**
     * 展示类别
     */
    private void showCategories(JSONObject optJSONObject) {
        if (optJSONObject == null){
            return;
        }
        ArrayList<String> category = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();
        JSONArray dataArray = optJSONObject.optJSONArray("category");
        int currentPosition = 0;
        int length = dataArray == null ? 0 : dataArray.length();
        for (int i = 0; i < length; i++) {
            try {
                // getInt throws when "id" is missing or not numeric; the catch below then skips
                // the whole entry, so no title is added without its fragment and the two lists
                // stay the same length.
                int id = dataArray.optJSONObject(i).getInt("id");
                if (!TextUtils.isEmpty(type) && type.equals(dataArray.optJSONObject(i).getString("name"))){
                    // The index is taken before the add, so it is the index this entry is about to
                    // get. Example: entries A, B (no id, skipped), C with type "C" give titles [A,
                    // C] and currentPosition 1; if several names match, the last one wins.
                    currentPosition = category.size();
                }
                category.add(dataArray.optJSONObject(i).optString("name"));
                fragments.add(TodayHeadlinesFragment.getInstance(id));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The adapter is installed before the strip is bound and before the tab is selected, so
        // both see the final page list; an empty category array gives a pager with zero pages.
        viewPager.setAdapter(new TodayHeadlinesPagerAdapter(getSupportFragmentManager(), category,fragments));
        tabStrip.setViewPager(viewPager);
        viewPager.setCurrentItem(currentPosition);
    }

    private void initViews() {
        findViewById(R.id.iv_back_today_headlines).setOnClickListener(view -> finish());
        tabStrip = findViewById(R.id.pst_today_headlines);
        tabStrip.setZoomMax(0.2f);
        tabStrip.setIndicatorHeight(1);
        viewPager = findViewById(R.id.vp_today_headlines);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Serves the prebuilt fragments by position; titles and fragments must be the same size
     * because getCount counts titles while getItem indexes fragments.
     */
    public class TodayHeadlinesPagerAdapter extends FragmentPagerAdapter {
        public ArrayList<String> titles;
        public List<Fragment> fragments;
        public TodayHeadlinesPagerAdapter(FragmentManager fm, ArrayList<String> titles,List<Fragment> fragments) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @NonNull
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            // A NullPointerException thrown by the framework while committing page changes is
            // logged and swallowed instead of crashing the screen.
            try {
                super.finishUpdate(container);
            } catch (NullPointerException nullPointerException) {
                JXLog.d("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
            }
        }
    }
}
