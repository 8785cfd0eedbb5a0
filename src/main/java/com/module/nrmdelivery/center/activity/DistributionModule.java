/*
 * Shows two pages of WaitForDistributionFragment in a ViewPager tied to a TabLayout; the pages
 * differ only in their taptype argument, 1 or 2. The right title button acts as a two-step switch
 * for page 0: the first click relabels it and turns on selection in fragment0, and the next click
 * calls commitOrder. When a swipe settles, the page it lands on is refreshed through the Updata
 * interface, and the button is hidden on page 1. After a recreation, setFragmentList uses the
 * fragments the manager kept, so fragment0 refers to the page actually shown.
 */
package com.module.nrmdelivery.center.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.base.BaseActivity;
import com.google.android.material.tabs.TabLayout;
import com.module.nrmdelivery.R;
import com.module.nrmdelivery.R2;
import com.module.nrmdelivery.center.fragment.WaitForDistributionFragment;
import com.dordabex.libraryutil.module_util.JXLog;
import com.dordabex.libraryutil.ui.Updata;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/module/DistributionModule")
public class DistributionModule extends BaseActivity {

    @BindView(R2.id.module_iv_back)
    public TextView module_iv_back;
    @BindView(R2.id.module_tv_title)
    public TextView module_tv_title;
    @BindView(R2.id.module_btn_right)
    public TextView module_btn_right;

    @BindView(R2.id.module_vp_dd_state_content)
    public ViewPager viewPager;
    @BindView(R2.id.module_tab_layout)
    public TabLayout tab_layout;

    /**
     * Tab labels by position; getPageTitle indexes this array, so it needs one entry per page in
     * the list.
     */
    public String[] titles = {"待分配", "已分配"};
    public static FragmentManager fm;


    public WaitForDistributionFragment fragment0;
    public Fragment fragment1;
    /**
     * Index of the page last settled on, written when scrolling goes idle.
     */
    public int curruntID = 0;

    public interface onActivityToFragmentListener{
        void onAction(int pos);
    }
    private void initView() {

        module_tv_title.setText("订单分配");

        /**
         * 返回键 finish
         */
        module_iv_back.setOnClickListener(v->finish());
        module_btn_right.setOnClickListener(v->{

            // The button's label holds the mode: if it already reads the commit label, the click
            // submits; otherwise the click switches fragment0 into selection mode and changes the
            // label.
            if(module_btn_right.getText().equals("分配")){
                //处理提交
                fragment0.commitOrder();

            }else{


                module_btn_right.setText("分配");

                fragment0.isChooseData(true);
            }


        });
        // The starting label is not the commit label, so the first click enters selection mode.
        module_btn_right.setText("批量分配");
        module_btn_right.setVisibility(View.VISIBLE);
        module_iv_back.setVisibility(View.VISIBLE);
    }
    //初始化碎片列表
    private List<Fragment> setFragmentList() {
        List<Fragment> list = new ArrayList<>();
        fragment0 = new WaitForDistributionFragment();
        Bundle bundle0 = new Bundle();
        //1：待分配；2:已分配
        bundle0.putInt("taptype", 1);
        fragment0.setArguments(bundle0);

        fragment1 = new WaitForDistributionFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("taptype", 2);
        fragment1.setArguments(bundle1);


        // Reuse the pages the fragment manager kept across a recreation.
        Fragment restored0 = findPagerFragment(0);
        // Page 0 is reused only when it is a WaitForDistributionFragment, because fragment0 must
        // offer commitOrder and isChooseData; page 1 is reused whatever its type.
        if (restored0 instanceof WaitForDistributionFragment) {
            fragment0 = (WaitForDistributionFragment) restored0;
        }
        Fragment restored1 = findPagerFragment(1);
        if (restored1 != null) {
            fragment1 = restored1;
        }

        list.add(fragment0);
        list.add(fragment1);
        return list;
    }

    private Fragment findPagerFragment(int position) {
        // FragmentPagerAdapter tags each page as android:switcher:<pager id>:<position>, so this
        // returns the fragment it attached for that position, or null on a fresh start; for pager
        // id 7 and position 1 the tag is android:switcher:7:1.
        return getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + position);
    }


    private void setViewPager(int viewID) {


        FragmentManager fm = getSupportFragmentManager();

        List<Fragment> list = setFragmentList();
        //设置Adapter
        ViewPagerAdapter adapter = new ViewPagerAdapter(fm, list, titles);
        viewPager.setAdapter(adapter);
        //将TabLayout和ViewPager关联起来
        tab_layout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // 0 is ViewPager.SCROLL_STATE_IDLE, so the refresh runs once per settled swipe
                // rather than during the drag; every page must implement Updata or the cast
                // throws.
                if (state == 0) {
                    curruntID = viewPager.getCurrentItem();
                    ((Updata) list.get(viewPager.getCurrentItem())).updata();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @SuppressLint("NewApi")
            @Override
            public void onPageSelected(int page) {

                // Hiding the button on the second tab means selection and commits can only start
                // from page 0.
                if (page == 1) {
                    module_btn_right.setVisibility(View.GONE);
                } else {
                    module_btn_right.setVisibility(View.VISIBLE);
                }
            }
        });
        viewPager.setCurrentItem(viewID);
        // On a fresh start the page has no view yet and is not refreshed here; a kept page that
        // already has a view after a recreation is refreshed right away.
        if (list.get(viewID).getView() != null) {
            ((Updata) list.get(viewID)).updata();
        }
    }


    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

    }

    /**
     * Serves pages from the list passed in rather than creating them, and, as a
     * FragmentPagerAdapter, keeps every visited page's fragment attached.
     */
    public static class ViewPagerAdapter extends FragmentPagerAdapter {
        public List<Fragment> list;
        public String[] titles;

        public ViewPagerAdapter(FragmentManager fm, List<Fragment> list, String[] titles) {
            super(fm);
            this.list = list;
            this.titles = titles;
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            try {
                // A NullPointerException raised while the base class commits its pending fragment
                // transaction is logged and swallowed rather than crashing the activity.
                super.finishUpdate(container);
            } catch (NullPointerException nullPointerException) {
                JXLog.d("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
            }
        }

        @Override
        public int getCount() {

            return list == null ? 0 : list.size();
        }

        @Override
        public Fragment getItem(int i) {
            // Returns null for an empty list, but getCount is 0 then, so the pager does not ask.
            if (list != null && list.size() != 0) {
                return list.get(i);
            } else {
                return null;
            }
        }


        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            //用来生成TabLayout的标签
            return titles[position];
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.module_distribution);
        //初始化标题
        initTitleBar(false, false, "");

        // Binding comes before initView and setViewPager, which use the bound title, button, pager
        // and tabs.
        ButterKnife.bind(this);
        initView();
        setViewPager(0);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View view) {

    }
}
