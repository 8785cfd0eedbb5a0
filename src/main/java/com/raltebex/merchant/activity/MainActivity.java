/*
 * Hosts a four-tab bottom bar (home, classify, shopping car, my) whose tabs show or hide fragments
 * inside R.id.content. In `onCreate` the `@Autowired` fields are injected first, then the views
 * are bound, fragments surviving a recreation are recovered by tag, the activity registers on the
 * event bus, and `init` picks the starting tab. `init` derives `isLogin` from the stored user's
 * token and `isManager` from the user-info provider. These two flags then gate tab clicks, push
 * alias binding and the bottom menu download. Taps in `onClick` and string actions arriving in
 * `onEventBus` all end in `setTabSelect`. `setTabSelect` hides every fragment, shows or creates
 * the chosen one, and records `currentTab`.
 */
package com.raltebex.merchant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.base.dialog.BaseCommonDialog;
import com.raltebex.merchant.R;
import com.base.BaseActivity;
import com.raltebex.merchant.bean.User;
import com.raltebex.merchant.dialog.DialogUpdate;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.fragment.ClassifyFragment;
import com.raltebex.merchant.fragment.HomeFragment;
import com.raltebex.merchant.fragment.MyFragment;
import com.raltebex.merchant.fragment.ShoppingCarFragment;
import com.raltebex.merchant.http.HttpTool;
import com.raltebex.merchant.myinterface.ManageUnknownAppSourcesListener;
import com.raltebex.merchant.util.DoubleClickExit;
import com.raltebex.merchant.util.SharedPreferencesUtils;
import com.raltebex.merchant.util.URLS;
import com.calnonia.provider.IUserInfoProvider;
import com.calnonia.provider.comm.ArouterManager;
import com.dordabex.libraryutil.module_util.ImageUtil;
import com.dordabex.libraryutil.module_util.JXLog;
import com.umeng.message.PushAgent;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@Route(path = "/merchant/MainActivity")
public class MainActivity extends BaseActivity {

    /**
     * 首页
     */
    public LinearLayout homeTab;
    /**
     * 类别
     */
    public LinearLayout classifyTab;
    /**
     * 购物车
     */
    public LinearLayout shoppingCarTab;
    /**
     * 我的
     */
    public LinearLayout myTab;
    public ImageView homeIcon;
    public ImageView classifyIcon;
    public ImageView shoppingCarIcon;
    public ImageView myIcon;
    public LinearLayout tabBar;//底部的菜单

    /**
     * Index of the visible tab, from 0 to 3. `onClick` compares against it to skip reselecting the
     * open tab, and `init` uses it as the fallback when the intent carries no usable "which".
     */
    public int currentTab = 0;
    /**
     * fragment管理器
     */
    public FragmentManager fragmentManager;
    public HomeFragment homeFragment;
    public ClassifyFragment classifyFragment;
    public ShoppingCarFragment shoppingCarFragment;
    public MyFragment myFragment;
    /**
     * Created in `onCreate`; `onKeyDown` recreates it if it is found null.
     */
    public DoubleClickExit doubleClickExit;
    /**
     * Set in `onCreate`; `setTabSelect` and the menu response callback treat null here as a sign
     * the activity is not usable.
     */
    public Context context;// 上下文
    //默认热词
    public String defaultHotWord;
    //apk下载更新
    public ManageUnknownAppSourcesListener unknownSourcesListener;
    //用户是否是管理员
    public boolean isManager;
    //用户是否登录
    public boolean isLogin;
    /**
     * Injected from the intent, but `init` reads the extra again with -1 as its default and
     * overwrites this value.
     */
    @Autowired(name = "which")
    public int which;


    public static final int REQUEST_CODE_GOODS_DETAIL = 1;

    /**
     * `initView` and `init` call `getUserInfo()` on this, so injection in `onCreate` has to happen
     * before either of them runs.
     */
    @Autowired(name = "/provider2/userInfo")
    public IUserInfoProvider userInfoProvider;

    /**
     * Flat list of image paths, two entries per menu item: unselected first, then selected. Tab k
     * uses index 2k when idle and 2k+1 when selected, e.g. the shopping car tab (k=2) uses entries
     * 4 and 5. The list is only used at exactly 8 entries; otherwise the bundled drawables are
     * shown.
     */
    public List<String> bottomMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede `initView`, which dereferences `userInfoProvider`.
        ArouterManager.inject(this);
        setContentView(R.layout.activity_main);

        this.context = this;
        initView();

        // After a recreation the framework restores the fragments, so they are looked up by tag
        // here rather than created. On a fresh start all four lookups return null.
        fragmentManager = getSupportFragmentManager();
        homeFragment = (HomeFragment) fragmentManager
                .findFragmentByTag("indexFragment");
        classifyFragment = (ClassifyFragment) fragmentManager
                .findFragmentByTag("classifyFragment");
        shoppingCarFragment = (ShoppingCarFragment) fragmentManager
                .findFragmentByTag("shoppingCarFragment");
        myFragment = (MyFragment) fragmentManager.findFragmentByTag("myFragment");

        // Balanced by the unregister in `onDestroy`; without it `onEventBus` would never be
        // called.
        EventBus.getDefault().register(this);
        doubleClickExit = new DoubleClickExit(this);

        // Runs last because it needs the views, the fragment manager and the injected provider set
        // up above.
        init();
    }

    /**
     * Tells the push agent the app started, then binds an alias of the stored user's ID, or "-1"
     * when there is no user or the ID is empty. Any exception is printed and swallowed, so a push
     * failure does not stop activity startup. It is only called for logged-in managers, from
     * `init` and from the login event.
     */
    private void bindPushAlias() {
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();

        try {
            User user = SharedPreferencesUtils.getSPUser();
            String alias = "-1";
            if (user != null && !TextUtils.isEmpty(user.getID())) {
                alias = user.getID();
            }
            // The callback only logs the success flag and message; a failed binding is not
            // retried.
            mPushAgent.addAlias(alias, "ALIASTYPE_JIUXIANTUAN", (b, s) -> {
                JXLog.i("addAlias>>>>>>>>>>>>>>>b:" + b + "     s:" + s);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts all four tabs into the idle look: white background and unselected icon, taken from the
     * even-indexed `bottomMenu` entries when the server menu is complete. `setTabSelect` calls
     * this before applying the selected icon to one tab.
     */
    private void resetTabIcons() {
        homeTab.setBackgroundColor(getResources().getColor(R.color.white));// 背景颜色
        classifyTab.setBackgroundColor(getResources().getColor(R.color.white));
        shoppingCarTab.setBackgroundColor(getResources().getColor(R.color.white));
        myTab.setBackgroundColor(getResources().getColor(R.color.white));


        if (bottomMenu != null && bottomMenu.size() == 8) {// 底部菜单
            ImageUtil.showImg(this, homeIcon, bottomMenu.get(0), R.drawable.shouye_shouye_icon, R.drawable.shouye_shouye_icon);
            ImageUtil.showImg(this, classifyIcon, bottomMenu.get(2), R.drawable.shouye_fenlei_icon, R.drawable.shouye_fenlei_icon);
            ImageUtil.showImg(this, shoppingCarIcon, bottomMenu.get(4), R.drawable.shouye_gouwuche_icon, R.drawable.shouye_gouwuche_icon);
            ImageUtil.showImg(this, myIcon, bottomMenu.get(6), R.drawable.shouye_wodetuangou_icon, R.drawable.shouye_wodetuangou_icon);

        } else {

            homeIcon.setImageResource(R.drawable.shouye_shouye_icon);
            classifyIcon.setImageResource(R.drawable.shouye_fenlei_icon);
            shoppingCarIcon.setImageResource(R.drawable.shouye_gouwuche_icon);
            myIcon.setImageResource(R.drawable.shouye_wodetuangou_icon);

        }

    }


    /**
     * Returns early if the activity is destroyed (the `isDestroyed` check needs API 17),
     * finishing, or has no context. All changes go into one transaction: every known fragment is
     * hidden, then the target is shown, or added under its tag on first use. An index outside 0–3
     * still hides every fragment and resets every icon, but leaves `currentTab` unchanged.
     */
    public void setTabSelect(int index) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (isDestroyed()) {
                return;
            }
        }

        if (context == null || isFinishing()) {
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        // The icons are reset before the switch so that only the chosen tab ends up with the focus
        // icon.
        resetTabIcons();
        hideAllFragments(fragmentTransaction);

        switch (index) {
            case 0:
                // The tag lookup is repeated so the same instance is reused when it already sits
                // in the manager. A new fragment is added only when the lookup finds nothing,
                // which prevents duplicates in R.id.content.
                homeFragment = (HomeFragment) fragmentManager
                        .findFragmentByTag("indexFragment");
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    fragmentTransaction.add(R.id.content, homeFragment,
                            "indexFragment");
                } else {
                    fragmentTransaction.show(homeFragment);
                }
                if (bottomMenu != null && bottomMenu.size() == 8) {// 底部菜单
                    ImageUtil.showImg(this, homeIcon, bottomMenu.get(1), R.drawable.shouye_shouye_focus_icon, R.drawable.shouye_shouye_focus_icon);
                } else {
                    homeIcon.setImageResource(R.drawable.shouye_shouye_focus_icon);
                }
                homeTab.setBackgroundColor(getResources().getColor(R.color.white));

                currentTab = 0;
                break;
            case 1:
                classifyFragment = (ClassifyFragment) fragmentManager
                        .findFragmentByTag("classifyFragment");
                if (classifyFragment == null) {
                    classifyFragment = new ClassifyFragment();
                    fragmentTransaction.add(R.id.content, classifyFragment,
                            "classifyFragment");
                } else {
                    fragmentTransaction.show(classifyFragment);
                }
                if (bottomMenu != null && bottomMenu.size() == 8) {// 底部菜单
                    ImageUtil.showImg(this, classifyIcon, bottomMenu.get(3), R.drawable.shouye_fenlei_focus_icon, R.drawable.shouye_fenlei_focus_icon);
                } else {

                    classifyIcon.setImageResource(R.drawable.shouye_fenlei_focus_icon);
                }
                classifyTab.setBackgroundColor(getResources().getColor(R.color.white));

                currentTab = 1;
                break;
            case 2:
                shoppingCarFragment = (ShoppingCarFragment) fragmentManager
                        .findFragmentByTag("shoppingCarFragment");
                if (shoppingCarFragment == null) {
                    shoppingCarFragment = new ShoppingCarFragment();
                    fragmentTransaction.add(R.id.content, shoppingCarFragment,
                            "shoppingCarFragment");
                    // The back icon is turned off only when the fragment is first created; a
                    // reused instance keeps whatever state it has.
                    shoppingCarFragment.setIvBackShow(false);
                } else {
                    fragmentTransaction.show(shoppingCarFragment);
                }

                if (bottomMenu != null && bottomMenu.size() == 8) {// 底部菜单
                    ImageUtil.showImg(this, shoppingCarIcon, bottomMenu.get(5), R.drawable.shouye_gouwuche_focus_icon, R.drawable.shouye_gouwuche_focus_icon);
                } else {

                    shoppingCarIcon.setImageResource(R.drawable.shouye_gouwuche_focus_icon);
                }
                shoppingCarTab.setBackgroundColor(getResources().getColor(R.color.white));

                currentTab = 2;
                break;
            case 3:
                myFragment = (MyFragment) fragmentManager.findFragmentByTag("myFragment");
                if (myFragment == null) {
                    myFragment = new MyFragment();
                    fragmentTransaction.add(R.id.content, myFragment, "myFragment");
                } else {
                    fragmentTransaction.show(myFragment);
                }
                if (bottomMenu != null && bottomMenu.size() == 8) {// 底部菜单
                    ImageUtil.showImg(this, myIcon, bottomMenu.get(7), R.drawable.shouye_wodetuangou_focus_icon, R.drawable.shouye_wodetuangou_focus_icon);
                } else {

                    myIcon.setImageResource(R.drawable.shouye_wodetuangou_focus_icon);
                }
                myTab.setBackgroundColor(getResources().getColor(R.color.white));

                currentTab = 3;
                break;

            default:
                break;
        }
        // Allowing state loss lets a switch triggered after the activity state is saved (for
        // example from an event) go through instead of throwing. The switch may then be missing
        // after a restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void emptyHook() {
    }



    /**
     * Reads the login and manager flags, registers the update manager as the unknown-sources
     * listener, and starts the update check. For managers it requests the bottom menu, and binds
     * the push alias if they are also logged in. It then picks the first tab.
     */
    private void init() {
        User user = SharedPreferencesUtils.getSPUser();

        isLogin = (user != null && !TextUtils.isEmpty(user.getToken()));
        isManager = userInfoProvider.getUserInfo().isManager();
        DialogUpdate updateManager = DialogUpdate.getUpdateManager();
        unknownSourcesListener = updateManager;
        updateManager.checkAppUpdate(this);
        if (isManager) {
            // The response callback only stores `bottomMenu` and does not redraw, so server icons
            // appear from the next `setTabSelect` call onward.
            loadBottomMenu();
            if (isLogin) {
                emptyHook();
                bindPushAlias();
            }
        }

        // With no extra, `which` is -1 and `currentTab` keeps its initial 0.
        which = getIntent().getIntExtra("which", -1);
        currentTab = which == -1 ? currentTab : which;
        // A manager who is not logged in is sent to tab 0 whatever was requested, e.g. which=3
        // gives tab 0. A non-manager gets the requested tab directly, even though their tab bar is
        // hidden.
        if (isManager)
            setTabSelect(isLogin ? currentTab : 0);
        else {
            setTabSelect(currentTab);
        }
    }

    /**
     * The activity itself is the click listener, and `onClick` dispatches on the view id.
     */
    private void initEvent() {
        homeTab.setOnClickListener(this);
        classifyTab.setOnClickListener(this);
        shoppingCarTab.setOnClickListener(this);
        myTab.setOnClickListener(this);

    }

    private void initView() {
        tabBar = (LinearLayout) findViewById(R.id.ll_main_tab);// 底部菜单
        homeTab = (LinearLayout) findViewById(R.id.rl_home);
        classifyTab = (LinearLayout) findViewById(R.id.rl_classify);
        shoppingCarTab = (LinearLayout) findViewById(R.id.rl_shopping_car);
        myTab = (LinearLayout) findViewById(R.id.rl_my);

        homeIcon = (ImageView) findViewById(R.id.iv_home);
        classifyIcon = (ImageView) findViewById(R.id.iv_classify);
        shoppingCarIcon = (ImageView) findViewById(R.id.iv_home_shopping_car);
        myIcon = (ImageView) findViewById(R.id.iv_my);
        initEvent();

        // Non-managers get no bottom bar at all, so they cannot switch tabs by tapping.
        if (!userInfoProvider.getUserInfo().isManager()) {
            tabBar.setVisibility(View.GONE);

        } else {
            tabBar.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Posts to the bottom menu URL with no parameters, tagged with the activity's simple name.
     * `bottomMenu` is rebuilt only when error_code is 1, data.isDefault is 1 and data has a
     * "list". Each list item adds two paths, so four items give 8 entries and server icons. Three
     * items give 6 entries, and the bundled drawables are kept.
     */
    public void loadBottomMenu() {
        HttpTool.post(URLS.GET_BOTTOM_MENU, null, response -> {

            try {

                // A response arriving after the activity started finishing is dropped.
                if (context == null || isFinishing())
                    return;
                JSONObject jsonObject = new JSONObject(response);
                JSONObject data = jsonObject.optJSONObject("data");
                final int resultCode = jsonObject.optInt("error_code");
                if (resultCode == 1) {
                    if (data.optInt("isDefault") == 1) {
                        if (!data.has("list")) {
                            return;
                        }
                        JSONArray list = data.optJSONArray("list");
                        // A fresh list replaces any earlier one, so a repeated response does not
                        // append duplicates.
                        bottomMenu = new LinkedList<>();
                        for (int i = 0; i < list.length(); i++) {
                            bottomMenu.add(list.optJSONObject(i).optString("unSelectedImgPath"));
                            bottomMenu.add(list.optJSONObject(i).optString("selectedImgPath"));
                        }

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }, getSimpleName());
    }


    public String getDefaultHotWord() {
        return defaultHotWord;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 25) {
            if (unknownSourcesListener != null) {
                unknownSourcesListener.allow(resultCode == RESULT_OK);
            }
        }

    }

    /**
     * Catches fragments the framework reattaches (for example after a recreation) so that
     * `hideAllFragments` can hide them. The null checks keep the first instance of each type that
     * arrives.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (homeFragment == null && fragment instanceof HomeFragment) {
            homeFragment = (HomeFragment) fragment;
        } else if (classifyFragment == null && fragment instanceof ClassifyFragment) {
            classifyFragment = (ClassifyFragment) fragment;
        } else if (shoppingCarFragment == null && fragment instanceof ShoppingCarFragment) {
            shoppingCarFragment = (ShoppingCarFragment) fragment;
        } else if (myFragment == null && fragment instanceof MyFragment) {
            myFragment = (MyFragment) fragment;
        }

    }

    /**
     * Non-managers tapping home, classify or shopping car get the not-manager dialog; their tap on
     * "my" does nothing. Shopping car and my also require login and otherwise show the login
     * dialog with the tapped tab index. Tapping the tab already open does nothing.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.rl_home:
                if (!isManager) {
                    showNotManagerDialog();
                    return;
                }
                if (currentTab != 0) {
                    setTabSelect(0);

                }
                break;

            case R.id.rl_classify:
                if (!isManager) {
                    showNotManagerDialog();
                    return;
                }
                if (currentTab != 1) {
                    setTabSelect(1);
                }
                break;

            case R.id.rl_shopping_car: {
                if (!isManager) {
                    showNotManagerDialog();
                    return;
                }
                if (!isLogin) {
                    showLoginDialog(2);
                    return;
                }
                if (currentTab != 2) {
                    setTabSelect(2);
                }
                break;
            }

            case R.id.rl_my:
                if (isManager) {
                    if (!isLogin) {
                        showLoginDialog(3);
                        return;
                    }
                    if (currentTab != 3)
                        setTabSelect(3);
                }

                break;
            default:
                break;
        }

    }


    /**
     * Informational dialog whose single button only dismisses it.
     */
    private void showNotManagerDialog() {
        BaseCommonDialog dialog = new BaseCommonDialog(this);
        dialog.setTitle(getResources().getString(R.string.goods_detail_tab3));
        dialog.setMessage(getResources().getString(R.string.text_not_limit));
        dialog.setNegativeButton(getResources().getString(R.string.ok), (dialog1, which) -> dialog1.dismiss());
        dialog.setCancelable(true);
        DialogUtil.show(dialog);

    }

    /**
     * `go` is the tab index tapped in `onClick` (2 or 3); "Go login" passes it to `LoginActivity`
     * as the "page" extra, and "Continue browsing" only dismisses.
     */
    private void showLoginDialog(int go) {

        BaseCommonDialog dialog = new BaseCommonDialog(this);
        dialog.setTitle(getResources().getString(R.string.goods_detail_tab3));
        dialog.setMessage(getResources().getString(R.string.text_not_member));
        dialog.setPositiveButton(getResources().getString(R.string.text_go_login), (dialog1, which) -> {
            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            intent.putExtra("page", go);
            startActivity(intent);
            dialog1.dismiss();

        });
        dialog.setNegativeButton(getResources().getString(R.string.text_continue_browsing), (dialog12, which) -> dialog12.dismiss());
        dialog.setCancelable(true);
        DialogUtil.show(dialog);

    }


    /**
     * 将所有Fragment置为隐藏状态
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (classifyFragment != null) {
            transaction.hide(classifyFragment);
        }
        if (shoppingCarFragment != null) {
            transaction.hide(shoppingCarFragment);
        }
        if (myFragment != null) {
            transaction.hide(myFragment);
        }
    }

    /**
     * Every back press is handed to `doubleClickExit`, and its return value decides whether the
     * event is consumed. All other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        doubleClickExit = (doubleClickExit == null) ? new DoubleClickExit(this)
                : doubleClickExit;
        if (keyCode == KeyEvent.KEYCODE_BACK)

            return doubleClickExit.onKeyDown(keyCode, event);

        return super.onKeyDown(keyCode, event);
    }

    public void setDefaultHotWord(String defaultHotWord) {
        this.defaultHotWord = defaultHotWord;
    }

    /**
     * Dispatches on the "do" field of the posted JSON. Unlike `onClick`, these paths do not check
     * `isManager` or `isLogin` before switching tabs. Unknown or missing actions fall through to
     * default and change nothing.
     */
    @Subscriber
    public void onEventBus(JSONObject json) {
        String action = json.optString("do");
        switch (action) {
            case "com.raltebex.merchant.ACTION_GOHOME":
            case "com.raltebex.merchant.ACTION_USER_REGISTER_SUCCESS":
                setTabSelect(0);
                break;
            case "com.raltebex.merchant.ACTION_REMAIN_MAIN":
                // Clears the shopping car's static edit flag before showing tab 2; the same is
                // done before tab 3 below.
                ShoppingCarFragment.mIsEditable = false;
                setTabSelect(2);
                break;
            case "com.raltebex.merchant.ACTION_CANCEL_ORDER":
            case "com.raltebex.merchant.ACTION_REMAIN_MY":
            case "com.raltebex.merchant.ACTION_REFRESH_MY":
                ShoppingCarFragment.mIsEditable = false;
                setTabSelect(3);
                break;

            // Recomputes `isLogin` from storage, binds the push alias for managers who are now
            // logged in, and opens the "my" tab.
            case "com.raltebex.merchant.ACTION_POSUSER_LOGIN":
                User loginUser = SharedPreferencesUtils.getSPUser();
                isLogin = (loginUser != null && !TextUtils.isEmpty(loginUser.getToken()));
                if (isManager && isLogin) {
                    bindPushAlias();
                }
                setTabSelect(3);
                break;
			case "com.raltebex.merchant.ACTION_SETTABSELECT":
				// The target index comes from "with"; when it is missing, `optInt` yields -1 and
				// the event is ignored, e.g. {"with":1} opens tab 1.
				int with = json.optInt("with",-1);
				if(with!=-1) {
					setTabSelect(with);
				}
				break;
            // Only logs; no state changes.
            case "com.raltebex.merchant.ACTION_REFRESH_RECEIVINGMANAGER":
                JXLog.d("---来了");
                break;

            case "com.raltebex.merchant.ACTION_SYSTEM_EXIT":

                finish();
                break;
            case "com.raltebex.merchant.ACTION_MAIN_CLASSIFY":
                setTabSelect(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in `onCreate`, so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onStop() {
        super.onStop();
    }
}
