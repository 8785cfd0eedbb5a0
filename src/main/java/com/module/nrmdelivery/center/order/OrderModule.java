/*
 * Shows the user's orders as four swipeable tabs, opening on the tab chosen by the STATUS extra,
 * and rebuilds all four pages when an event-bus message asks for a full refresh. onCreate binds
 * the views and registers for events. setViewPager then builds fresh fragments, each told its tab
 * through a taptype argument, and installs them in an adapter. curruntID tracks the tab the user
 * settled on, so a refresh can reopen it.
 */
package com.module.nrmdelivery.center.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.base.BaseActivity;
import com.google.android.material.tabs.TabLayout;
import com.module.nrmdelivery.R;
import com.module.nrmdelivery.R2;
import com.module.nrmdelivery.center.fragment.OrderModuleFragment;
import com.module.nrmdelivery.center.fragment.ShippingModuleFragment;
import com.module.nrmdelivery.center.manager.JPushManager;
import com.dordabex.libraryutil.module_util.JXLog;
import com.dordabex.libraryutil.ui.Updata;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@Route(path = "/module/orderModule")
public class OrderModule extends BaseActivity {
    @Autowired(name = "STATUS")
    public int tag;
    @Autowired(name = "id")
    public int id;
    @BindView(R2.id.module_vp_dd_state_content)
    public ViewPager viewPager;
    @BindView(R2.id.module_tab_layout)
    public TabLayout tab_layout;
    /**
     * Titles are in page order: index i labels the fragment whose taptype is 3 + i.
     */
    public String[] titles = {"待配送","配送完成","预约单","已取消"};
    /**
     * Static, so it holds the manager of the most recent instance. onCreate and the refresh
     * handler both reassign it.
     */
    public static FragmentManager fm;
    public TextView tv_title;
    /**
     * Index of the tab being shown. It is updated when a swipe settles and reused by the refresh.
     */
    public int curruntID = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moudle_order);
        ButterKnife.bind(OrderModule.this);
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        fm = getSupportFragmentManager();
        // Reads the extras again, overriding any injected values. A missing STATUS defaults to 3,
        // the first tab.
        tag = intent.getIntExtra("STATUS",3);
        id = intent.getIntExtra("id",0);
        JXLog.d("STATUS==="+tag);
        initTitleBar(true,true,"我的订单");

        // STATUS values 3 to 6 map to pages 0 to 3; for example, STATUS 5 opens the third tab. Any
        // other value skips setViewPager, so no adapter is set.
        switch (tag) {
            case 3:
                setViewPager(0);
                break;
            case 4:
                setViewPager(1);
                break;
            case 5:
                setViewPager(2);
                break;
            case 6:
                setViewPager(3);
                break;
        }
    }
    /**
     * Returns four new fragments on every call. The first is a ShippingModuleFragment and the
     * other three are OrderModuleFragments.
     */
    private List<Fragment> setFragmentList() {
        List<Fragment> list = new ArrayList<>();
        Fragment fragment ;
        fragment = new ShippingModuleFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("taptype",3);
        fragment.setArguments(bundle1);//向Fragment传递参数
        list.add(fragment);
        Fragment fragment2 = new OrderModuleFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("taptype",4);
        fragment2.setArguments(bundle2);//向Fragment传递参数
        list.add(fragment2);
        Fragment fragment3 = new OrderModuleFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putInt("taptype",5);
        fragment3.setArguments(bundle3);//向Fragment传递参数
        list.add(fragment3);
        Fragment fragment4 = new OrderModuleFragment();
        Bundle bundle4 = new Bundle();
        bundle4.putInt("taptype",6);
        fragment4.setArguments(bundle4);//向Fragment传递参数
        list.add(fragment4);
        return list;
    }

    private void setViewPager(int current) {
        curruntID = current;
        final List<Fragment> list = setFragmentList();
        ViewPagerAdapter adapter = new ViewPagerAdapter(fm, list,titles);
        // Clears the listener left by an earlier call, so a refresh does not stack a second
        // listener on the pager.
        viewPager.clearOnPageChangeListeners();
        viewPager.setAdapter(adapter);
        // The tab labels come from the adapter's getPageTitle, so they follow titles.
        tab_layout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @SuppressLint("NewApi")
            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // State 0 is idle. When a swipe settles, the current page is recorded and told to
                // reload through Updata, so every fragment in the list must implement it.
                switch (i) {
                    case 0:
                        curruntID = viewPager.getCurrentItem();
                        ((Updata)list.get(viewPager.getCurrentItem())).updata();
                        break;
                }
            }
        });
        // The starting page loads itself when its view is created; the listener refreshes a page
        // only when a scroll reaches the idle state.
        viewPager.setCurrentItem(current);

    }

    @Override

    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscriber
    public void onEventBus(JSONObject jsonObject){
        // A message whose do value is anything other than REFRESH_ALL_ORDER is ignored.
        String _do = jsonObject.optString("do");
        switch (_do) {
            case JPushManager.REFRESH_ALL_ORDER:
                fm = getSupportFragmentManager();
                ViewPagerAdapter oldAdapter = (ViewPagerAdapter) viewPager.getAdapter();
                // The adapter is detached first, so the pager stops using the old fragments before
                // they are removed.
                viewPager.setAdapter(null);
                if (oldAdapter != null && oldAdapter.list != null) {
                    FragmentTransaction ft = fm.beginTransaction();
                    for (Fragment f : oldAdapter.list) {
                        if (f.isAdded() || f.isDetached()) {
                            ft.remove(f);
                        }
                    }
                    // Runs synchronously and is allowed after state is saved, so the old pages are
                    // gone before the new adapter adds its own.
                    ft.commitNowAllowingStateLoss();
                }
                // Builds four new fragments and reopens the tab last shown.
                setViewPager(curruntID);
                break;
        }
    }
    /**
     * Serves a fixed fragment list and title array. getItem returns the stored instance rather
     * than creating one, and the count is 0 when the list is null.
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
                // A NullPointerException from the base class is logged instead of crashing the
                // activity.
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
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Assumes titles holds at least as many entries as the list; both hold four here.
            return titles[position];
        }
    }
    @Override
    public void onClick(View view) {
    }
}
