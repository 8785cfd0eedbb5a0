/*
 * Shows the flash-sale time slots fetched from the server as a strip of up to four tabs above a
 * ViewPager, with one SeckillFragment per slot. onCreate reads the optional pid extra, sets up the
 * title bar and calls initData, whose POST response goes through parseSeckillList into the
 * timeKills list. initTitles then rebuilds the tab strip and updatePager builds a fresh adapter,
 * both indexed by the same list position. Tab clicks move the pager, and page changes recolour the
 * tabs. A refresh event posted on EventBus removes the existing SeckillFragment instances and
 * repeats the whole load.
 */
package com.raltebex.merchant.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.base.BaseActivity;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.bean.TimeKill;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.fragment.SeckillFragment;
import com.raltebex.merchant.http.HttpTool;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.URLS;
import com.dordabex.libraryutil.module_util.JXLog;
import com.dordabex.libraryutil.module_util.NetworkUtil;
import com.dordabex.libraryutil.module_util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class SecKillActivity extends BaseActivity {

    /**
     * Slots in server order, at most four; position i is both tab i in rootLayout and page i in
     * the pager, so every rebuild must refill this list before the tabs and fragments are built.
     */
    public List<TimeKill> timeKills = new ArrayList<>();
    public List<Fragment> fragments;
    public SeckillPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    /**
     * Static, so it is shared by all instances of this activity and reassigned on each create and
     * each refresh.
     */
    public static FragmentManager fragmentManager;
    public LinearLayout rootLayout;
    /**
     * Stays null when the launching intent carries no pid; it is passed unchanged to every
     * SeckillFragment.
     */
    public String pid;

    public LinearLayout viewPagerLayout;
    public LinearLayout noSeckillLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seckill);
        // Registration here pairs with the unregister in onDestroy, so onEventBus stops receiving
        // events once the activity is gone.
        EventBus.getDefault().register(this);
        fragmentManager = getSupportFragmentManager();
        Intent intent = getIntent();
        if (intent.getStringExtra("pid") != null){
            pid = intent.getStringExtra("pid");
        }
        initViews();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives JSONObject events from EventBus; only a "do" value equal to the refresh action is
     * handled, and any other value is ignored.
     */
    @Subscriber
    @SuppressLint("RestrictedApi")
    public void onEventBus(JSONObject json){
        String doMethod = json.optString("do");
        switch (doMethod) {
            case "com.raltebex.merchant.ACTION_REFRESH_SECKILL":
                fragmentManager=getSupportFragmentManager();
                // FragmentPagerAdapter first looks for an already-added fragment by a tag built
                // from the pager id and the position, and calls getItem only when none exists.
                // Without removing the old SeckillFragments, the new adapter would keep showing
                // pages built from the previous slot list.
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof SeckillFragment) {
                        transaction.remove(fragment);
                    }
                }
                // Committing now, rather than scheduling, makes the removal finish before initData
                // builds new fragments; the state-loss variant lets it run even after the activity
                // state has been saved.
                transaction.commitNowAllowingStateLoss();
                initData();
                break;

        }
    }

    private void initViews() {
        rootLayout = findViewById(R.id.root_ll);
        viewPagerLayout = findViewById(R.id.ll_viewpager);
        noSeckillLayout = findViewById(R.id.ll_no_seckilltime);
        viewPager = findViewById(R.id.kill_vp);
        TextView tvTitle = findViewById(com.calnonia.test.R.id.tv_title);
        tvTitle.setBackgroundResource(R.drawable.seckill_title);
        View backView = findViewById(R.id.back_view);
        TextView tvRight = findViewById(R.id.btn_right);
        tvRight.setText(getString(R.string.seckill_title_right));
        tvRight.setTextSize(15);
        tvRight.setTextColor(getResources().getColor(R.color.color_666666));
        tvRight.setVisibility(View.VISIBLE);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        backView.requestFocus();
    }

    /**
     * With no network only a toast is shown and the current views stay as they are. Otherwise the
     * loading dialog is shown and then dismissed in both the success and the error callback.
     */
    private void initData(){
        if (NetworkUtil.getCurrentNetworkInfo(this)==0) {
            ToastUtils.show(R.string.no_net);
        }else {
            JXHttpParams params = new JXHttpParams();
            DialogUtil.show(getLoadingDialog());
            HttpTool.post(URLS.SEC_KILL, params, json ->{

                try {
                    DialogUtil.dismiss(getLoadingDialog());
                    JSONObject responseJson = new JSONObject(json);
                    // A missing error_code reads as 0 and lands in the default branch, which shows
                    // the empty layout and the server message.
                    int code = responseJson.optInt("error_code");
                    switch (code){
                        case 1:
                            noSeckillLayout.setVisibility(View.GONE);
                            viewPagerLayout.setVisibility(View.VISIBLE);
                            parseSeckillList(responseJson);
                            break;
                        case 99:
                            String message = responseJson.optString("msg");
                            // Code 99 leaves both layouts as they were and hands the server
                            // message to the re-login dialog.
                            Result.showReLoginDialog(this,message);
                            break;
                        default:
                            noSeckillLayout.setVisibility(View.VISIBLE);
                            viewPagerLayout.setVisibility(View.GONE);
                            String msg = responseJson.optString("msg");
                            ToastUtils.show(msg);
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            },e->{
                DialogUtil.dismiss(getLoadingDialog());
                ToastUtils.show(R.string.no_net_check);

            },getSimpleName());
        }
    }

    /**
     * Rebuilds the tab strip from timeKills. Each tab gets equal weight and a 60dp height, and
     * shows the slot start time in the Impact font. Its label is picked by state: "0" gives the
     * begin string, any other value the other one. Each tab carries its index as a tag, so a click
     * selects the matching page. The first tab is then drawn as selected, which needs at least one
     * slot; parseSeckillList calls this only in that case.
     */
    public void initTitles() {
        Typeface mType = Typeface.createFromAsset(getAssets(), "fonts/impact.ttf");
        // Removing the old tabs first keeps the child count equal to timeKills.size(), which
        // onPageSelected relies on when it indexes children.
        rootLayout.removeAllViews();
        for (int i = 0; i < timeKills.size(); i++) {
            View root = LayoutInflater.from(SecKillActivity.this).inflate(R.layout.item_index, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ScreenUtil.dip2px(60), 1.0f);
            TextView tvTitle = root.findViewById(R.id.tvTab1);
            TextView tvTab1 = root.findViewById(R.id.tv1);
            RelativeLayout llBackground = root.findViewById(R.id.ll_background);
            tvTitle.setText(timeKills.get(i).getStartTime());
            tvTitle.setTypeface(mType);
            tvTitle.setTextColor(getResources().getColor(R.color.color_999CA7));
            tvTab1.setTextColor(getResources().getColor(R.color.color_999CA7));
            tvTab1.setText(getString(timeKills.get(i).getState().equals("0")?R.string.begin:R.string.begining));
            llBackground.setBackgroundColor(getResources().getColor(R.color.color_333333));
            llBackground.setTag(i);
            llBackground.setOnClickListener(v -> viewPager.setCurrentItem((int)v.getTag()));
            rootLayout.addView(root, lp);
        }
        ((TextView)rootLayout.getChildAt(0).findViewById(R.id.tv1)).setTextColor(getResources().getColor(R.color.color_FFFFFF));
        ((TextView)rootLayout.getChildAt(0).findViewById(R.id.tvTab1)).setTextColor(getResources().getColor(R.color.color_FFFFFF));
        rootLayout.getChildAt(0).findViewById(R.id.ll_background).setBackgroundColor(getResources().getColor(R.color.color_fc4750));
    }

    /**
     * Creates a new adapter over the current fragments on each call and adds another page listener
     * to the same ViewPager.
     */
    private void setViewPager() {
        pagerAdapter = new SeckillPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int index, float position, int i2) {

            }

            @Override
            @SuppressLint("NewApi")
            public void onPageSelected(int index) {
                for(int i=0;i<timeKills.size();i++){
                    rootLayout.getChildAt(i).findViewById(R.id.ll_background).setBackgroundColor(getResources().getColor(R.color.color_333333));
                    ((TextView)rootLayout.getChildAt(i).findViewById(R.id.tvTab1)).setTextColor(getResources().getColor(R.color.color_999CA7));
                    ((TextView)rootLayout.getChildAt(i).findViewById(R.id.tv1)).setTextColor(getResources().getColor(R.color.color_999CA7));
                }
                rootLayout.getChildAt(index).findViewById(R.id.ll_background).setBackgroundColor(getResources().getColor(R.color.color_fc4750));
                ((TextView)rootLayout.getChildAt(index).findViewById(R.id.tv1)).setTextColor(getResources().getColor(R.color.color_FFFFFF));
                ((TextView)rootLayout.getChildAt(index).findViewById(R.id.tvTab1)).setTextColor(getResources().getColor(R.color.color_FFFFFF));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The right title button opens MyReservationActivity; any other id falls through without
     * action.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back_view: // 后退
                this.finish();
                break;
            case R.id.btn_right:
                intent.setClass(this,MyReservationActivity.class);
                startActivity(intent);
        }
    }

    /**
     * Builds one SeckillFragment per slot in list order, so fragment i matches tab i.
     */
    private List<Fragment> setFragmentList() {
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < timeKills.size(); i++) {
            fragments.add(SeckillFragment.newInstance(timeKills.get(i),pid));
        }
        return fragments;
    }

    /**
     * The fragments must be rebuilt before setViewPager, because the new adapter takes this list
     * when it is created.
     */
    private void updatePager() {
        fragments = setFragmentList();
        setViewPager();
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Reads data.list. An absent list throws JSONException, which is only printed, leaving
     * timeKills cleared and the layouts unchanged. An empty list shows the no-sale layout instead
     * of the pager.
     */
    private void parseSeckillList(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        timeKills.clear();
        JSONArray arr = null;

        try {
            arr = data.getJSONArray("list");

            if(arr!=null&&arr.length() > 0){
                // Caps the slots at four: a list of 6 gives length 4, and a list of 3 gives 3.
                int length = arr.length()<=4?arr.length():4;

                // The tab strip is shown only when there is more than one slot; with a single slot
                // only its page is visible.
                if(length > 1){
                    rootLayout.setVisibility(View.VISIBLE);
                }else{
                    rootLayout.setVisibility(View.GONE);
                }

                for(int i  = 0 ; i < length  ; i ++){
                    JSONObject timeKillJson = arr.optJSONObject(i);
                    TimeKill timeKill = new TimeKill();
                    timeKill.setId(timeKillJson.optString("id"));
                    timeKill.setStartTime(timeKillJson.optString("startDate"));
                    timeKill.setTime(timeKillJson.optLong("time", 0));
                    timeKill.setState(timeKillJson.optString("state"));
                    timeKill.setImageUrl(timeKillJson.optString("img"));
                    timeKill.setUrl(timeKillJson.optString("url"));
                    // The index records the slot's position after the cap, matching its tab and
                    // page.
                    timeKill.setIndex(i);
                    timeKills.add(timeKill);
                }
                initTitles();
                updatePager();
            }else {
                noSeckillLayout.setVisibility(View.VISIBLE);
                viewPagerLayout.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Serves pages from a list set after construction; with no list or an empty list the count is
     * 0.
     */
    public class SeckillPagerAdapter extends FragmentPagerAdapter {
        public List<Fragment> fragments;

        public SeckillPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setFragments(List<Fragment> fragments) {
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position){
            // Returns null for a null or empty list; otherwise the position must be below
            // getCount.
            return fragments==null || fragments.size()==0?null:fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments == null?0:fragments.size();
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            // A NullPointerException thrown by the base finishUpdate is caught and only logged, so
            // the pager keeps running.
            try {
                super.finishUpdate(container);
            } catch (NullPointerException nullPointerException) {
                JXLog.d("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
            }
        }
    }
}
