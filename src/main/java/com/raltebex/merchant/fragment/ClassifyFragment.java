/*
 * Shows a two-pane category browser: a left radio-button menu loaded from one endpoint, and a
 * right column of titled sections loaded for whichever menu entry is checked. onCreateView
 * inflates the layout once and caches it, onViewCreated wires listeners, and onActivityCreated
 * calls initData. initData fetches the menu into menus and rebuilds the radio group, and checking
 * the first button fires the listener that calls loadClassify. loadClassify fills classifyList,
 * and renderClassifyItems inflates one section per entry. The loggedIn flag set in initData
 * decides whether tapping a grid item or banner opens its target or shows the login dialog.
 */
package com.raltebex.merchant.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.base.dialog.BaseCommonDialog;
import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.raltebex.merchant.activity.LoginActivity;
import com.raltebex.merchant.activity.MainActivity;
import com.raltebex.merchant.activity.SearchActivity;
import com.raltebex.merchant.adapter.SearchAdvertiseAdapter;
import com.raltebex.merchant.bean.Menu;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.bean.User;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.http.HttpTool;
import com.raltebex.merchant.myinterface.Refresh;
import com.raltebex.merchant.util.EmptyUtil;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.SharedPreferencesUtils;
import com.raltebex.merchant.util.UMengAnalytics;
import com.raltebex.merchant.util.URLS;
import com.raltebex.merchant.util.UrlJudge;
import com.raltebex.merchant.view.GridViewExtend;
import com.dordabex.libraryutil.module_util.ImageUtil;
import com.dordabex.libraryutil.module_util.NetworkUtil;
import com.dordabex.libraryutil.module_util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassifyFragment extends BaseFragment implements View.OnClickListener, Refresh {

    /**
     * Kept across view destruction: onCreateView hands back this same instance, and onDestroyView
     * detaches it from its parent so it can be attached again.
     */
    public View rootView;
    public MainActivity activity;
    public LinearLayout classifyContainer;
    /**
     * Filled by parseLeftMenu and cleared only when a response reports success, so a failed reload
     * keeps the previous entries.
     */
    public ArrayList<Menu> menus = new ArrayList<Menu>();
    public RadioGroup leftMenuGroup;
    /**
     * Replaced with a fresh list on every parseClassifyList call, so it is empty when the response
     * is filtered out or reports an error.
     */
    public List<JSONObject> classifyList;
    /**
     * Computed only in initData, so it stays stale until refresh or the retry button runs initData
     * again.
     */
    public boolean loggedIn;

    /** 初始化数据 */
    private void initData() {
        // activity is assigned in onCreateView, which runs before onActivityCreated, the first
        // caller.
        if (activity==null){
            return;
        }
        final User userInfo = SharedPreferencesUtils.getSPUser();
        // Logged in means a stored user exists and that user's token is non-empty.
        loggedIn = userInfo != null && !TextUtils.isEmpty(userInfo.getToken());
        int currentNetworkInfo = NetworkUtil.getCurrentNetworkInfo(activity);
        // A value of 0 is handled as no connection, which shows the empty state with its retry
        // button.
        if (currentNetworkInfo != 0) {
            //加载左侧菜单
            String url = URLS.LEFT_MENU;
            JXHttpParams httpParams = new JXHttpParams();
            DialogUtil.show(getLoadingDialog());
            HttpTool.get(url, httpParams, result -> {
                DialogUtil.dismiss(getLoadingDialog());
                // The response may arrive after the fragment is detached, so views are touched
                // only while it is still added.
                if (isAdded()){
                    parseLeftMenu(result);
                    // With an empty menu, the empty and content views keep whatever visibility
                    // they already had.
                    if (menus!= null && menus.size() >0){
                        rootView.findViewById(R.id.empty_re).setVisibility(View.GONE);
                        rootView.findViewById(R.id.sv_content).setVisibility(View.VISIBLE);
                        // Rebuilding the menu checks the first entry, which loads that entry's
                        // categories.
                        refreshLeftMenu();
                    }
                }
            }, error -> {
                // On failure only a toast is shown, and the current views stay as they are.
                DialogUtil.dismiss(getLoadingDialog());
                ToastUtils.show(R.string.toast_please_check_network);
            }, getSimpleName());
        } else {
            ToastUtils.show(R.string.no_net);
            rootView.findViewById(R.id.empty_re).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.sv_content).setVisibility(View.GONE);
        }
    }

    /** 初始化View */
    private void initView(View view) {
        view.findViewById(R.id.ll_search).setOnClickListener(this);
        if (!TextUtils.isEmpty(activity.getDefaultHotWord())) {
            ((TextView) view.findViewById(R.id.et_shuru)).setHint(activity.getDefaultHotWord());
        }
        leftMenuGroup = view.findViewById(R.id.rg_search);
        classifyContainer = view.findViewById(R.id.ll_allData_classify);
        // The left menu takes a quarter of the screen width.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ScreenUtil.getSceneWidth() / 4, FrameLayout.LayoutParams.WRAP_CONTENT);
        leftMenuGroup.setLayoutParams(layoutParams);
        // The group starts empty until refreshLeftMenu adds one button per menu entry.
        leftMenuGroup.removeAllViews();
        leftMenuGroup.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton button = group.findViewById(checkedId);
            // refreshLeftMenu calls check(-1) to clear the selection, which reaches this listener
            // with -1 and must be ignored.
            if (checkedId == -1 || button == null) {
                return;
            }
            // The tags were set in refreshLeftMenu: id_object holds the menu title and id_id holds
            // the menu id.
            UMengAnalytics.UMengCountEventVisiteCategory(activity, (String) button.getTag(R.id.id_object));
            loadClassify((String) button.getTag(R.id.id_id), (String) button.getTag(R.id.id_object));
            // loadClassify is asynchronous, so the old sections are removed at once and the new
            // ones appear when the response arrives.
            classifyContainer.removeAllViews();
        });
        // The retry button on the empty state reruns the whole menu load.
        view.findViewById(R.id.tv_load).setOnClickListener(v -> initData());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When the cached view is reused, view is that same instance, and initView attaches its
        // listeners again.
        if (rootView == null) {
            rootView = view;
        }
        initView(view);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // The view is inflated only once, and the host is cast to MainActivity, so another
            // host activity would make this cast throw.
            rootView = inflater.inflate(R.layout.fragment_classify_v2, container, false);
            activity = (MainActivity) getActivity();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching lets onCreateView return the cached view to a new container, since a view that
        // still has a parent cannot be added elsewhere.
        if (rootView != null && rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here because activity and rootView are both set by this point.
        initData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /** 根据左侧菜单id获取分类列表 */
    private void loadClassify(String id, String title) {
        // A menu entry with an empty id loads nothing, so the container the listener just cleared
        // stays empty.
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(id)) {
            return;
        }
        int currentNetworkInfo = NetworkUtil.getCurrentNetworkInfo(activity);
        if (currentNetworkInfo != 0) {
            String url = URLS.CLASSIFY_SEARCH;
            JXHttpParams params = new JXHttpParams();
            params.put("id", id);
            DialogUtil.show(getLoadingDialog());
            HttpTool.get(url, params, result -> {
                DialogUtil.dismiss(getLoadingDialog());
                if (isAdded()){
                    parseClassifyList(result);
                    // An empty or failed result leaves the right column empty, with no empty-state
                    // view shown.
                    if (classifyList != null && classifyList.size() > 0) {
                        renderClassifyItems(title);
                        rootView.findViewById(R.id.empty_re).setVisibility(View.GONE);
                        rootView.findViewById(R.id.sv_content).setVisibility(View.VISIBLE);
                    }
                }
            }, error -> {
                // The error callback can fire after detachment, so the dialog and toast are
                // handled only while an activity is still attached.
                if (getActivity() != null) {
                    DialogUtil.dismiss(getLoadingDialog());
                    ToastUtils.show(R.string.toast_please_check_network);
                }
            }, getSimpleName());
        } else {
            ToastUtils.show(R.string.no_net);
            rootView.findViewById(R.id.empty_re).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.sv_content).setVisibility(View.GONE);
        }
    }

    /** 渲染分类数据 */
    private void renderClassifyItems(String title) {
        // Sections are rebuilt from scratch on each render, so none are carried over from the
        // previous menu entry.
        classifyContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (int i = 0; i < classifyList.size(); i++) {
            JSONObject object = classifyList.get(i);
            View classifyItem = inflater.inflate(R.layout.item_classify, null);
            TextView titleTextView = classifyItem.findViewById(R.id.tv_title_classify);
            GridViewExtend listView = classifyItem.findViewById(R.id.grid_data_classify);
            LinearLayout layout = classifyItem.findViewById(R.id.ll_banner_classify);
            titleTextView.setText(object.optString("title"));
            // A section gets a grid adapter only when its "list" array is non-empty, so a section
            // without items shows just its title.
            if (!EmptyUtil.isEmpty(object.optJSONArray("list"))) {
                // Taps inside the grid go through this override: a logged-in user is sent on with
                // request code 1, and anyone else sees the login prompt.
                SearchAdvertiseAdapter adapter = new SearchAdvertiseAdapter(activity, object) {
                    @Override
                    public void Jump2ActivityByUrl(String url, int tag) {
                        if (loggedIn) {
                            UrlJudge.skipWithResult(ClassifyFragment.this.activity, url, 1);
                        } else {
                            showLoginDialog();
                        }
                    }
                };
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
            // Each entry in "slogan" becomes a banner image 120dp tall with a 10dp top margin,
            // stacked in the section's banner area.
            JSONArray slogan = classifyList.get(i).optJSONArray("slogan");
            if (!EmptyUtil.isEmpty(slogan)) {
                layout.removeAllViews();
                layout.setVisibility(View.VISIBLE);
                for (int j = 0; j < slogan.length(); j++) {
                    JSONObject jsonObject = slogan.optJSONObject(j);
                    ImageView imageView = new ImageView(getActivity());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(120));
                    layoutParams.setMargins(0, ScreenUtil.dip2px(10), 0, 0);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageView.setAdjustViewBounds(true);
                    ImageUtil.showImg(this, imageView, jsonObject.optString("img"));
                    // The click handler captures this slogan entry, so a logged-in tap on an entry
                    // with an empty "url" does nothing.
                    imageView.setOnClickListener(v -> {
                        if (loggedIn) {
                            if (!TextUtils.isEmpty(jsonObject.optString("url"))) {
                                UrlJudge.skip(activity, jsonObject.optString("url"));
                            }
                        } else {
                            showLoginDialog();
                        }
                    });
                    layout.addView(imageView);
                }
            } else {
                // Sections without slogans hide the banner area entirely.
                layout.setVisibility(View.GONE);
            }
            classifyContainer.addView(classifyItem);
        }
    }

    /** 解析分类列表数据 */
    private void parseClassifyList(String result) {
        // The list is created before any check, so every early return or exception leaves the
        // caller with an empty or partly filled list.
        classifyList = new ArrayList<>();
        try {
            // When Result.filter rejects the response, parsing stops and the list stays empty.
            if (!Result.filter(activity, result)) {
                return;
            }
            JSONObject json = new JSONObject(result);
            Result jr = new Result();
            jr.setError_code(json.optString("error_code"));
            jr.setMsg(json.optString("msg"));
            // "1" is the success code; any other code shows the server's msg as a toast.
            if (jr.getError_code().equals("1")) {
                if (classifyList.size() > 0) {
                    classifyList.clear();
                }
                // getJSONObject and getJSONArray throw when a key is missing or has the wrong
                // type. The catch below then keeps whatever entries were added so far: for three
                // items where the third is not an object, the first two remain.
                JSONObject data = json.getJSONObject("data");
                JSONArray list = data.getJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject jsonClassify = list.getJSONObject(i);
                    classifyList.add(jsonClassify);
                }
            } else {
                ToastUtils.show(jr.getMsg());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 解析左侧菜单列表数据 */
    private void parseLeftMenu(String result) {
        try {
            //过滤访问后台API错误后返回的错误信息
            if (!Result.filter(activity, result)) {
                return;
            }
            JSONObject json = new JSONObject(result);
            Result jr = new Result();
            jr.setError_code(json.optString("error_code"));
            jr.setMsg(json.optString("msg"));
            // If "data" is absent this is null, the next use throws, and the catch leaves menus
            // unchanged.
            JSONObject objectData = json.optJSONObject("data");
            View tempView = rootView.findViewById(R.id.ll_top);
            // With show_search_box true, ll_top is visible and ll_top_2 is gone. With false,
            // ll_top turns invisible but keeps its space, and ll_top_2 is shown. This runs before
            // the error code is checked, so it applies to error responses too.
            tempView.setVisibility(objectData.optBoolean("show_search_box") ? View.VISIBLE : View.INVISIBLE);
            rootView.findViewById(R.id.ll_top_2).setVisibility(objectData.optBoolean("show_search_box") ? View.GONE : View.VISIBLE);
            if (jr.getError_code().equals("1")) {
                menus.clear();
                JSONArray array = objectData.optJSONArray("list");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    Menu menu = new Menu();
                    menu.setId(object.optString("id"));
                    // The server's "name" field becomes the menu title.
                    menu.setTitle(object.optString("name"));
                    menus.add(menu);
                }
            } else {
                ToastUtils.show(jr.getMsg());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 刷新左侧菜单数据 */
    private void refreshLeftMenu() {
        // leftMenuGroup is set only in initView, so a response that arrives before the view exists
        // is dropped here.
        if (leftMenuGroup == null) {
            return;
        }
        leftMenuGroup.removeAllViews();
        // Clearing the selection first makes check(0) fire the listener again, even when index 0
        // was checked before the rebuild.
        leftMenuGroup.check(-1);
        for (int i = 0; i < menus.size(); i++) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            // With attachToRoot set, inflate returns the group itself. The lookup below finds only
            // the newest button, because earlier buttons have already had their id replaced.
            View left = inflater.inflate(R.layout.item_left_menu_classify, leftMenuGroup, true);
            RadioButton radioButton = left.findViewById(R.id.rb_select_alcohol);
            radioButton.setText(menus.get(i).getTitle());
            // Button ids equal the menu index, so check(0) selects the first entry. setId must run
            // before the next lookup, or the next iteration would find this button again.
            radioButton.setId(i);
            radioButton.setTag(R.id.id_object, menus.get(i).getTitle());
            radioButton.setTag(R.id.id_id, menus.get(i).getId());
        }
        // Selecting the first entry triggers loadClassify for it.
        leftMenuGroup.check(0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_search) {
            Intent intent2 = new Intent(activity, SearchActivity.class);
            // The hot word shown as the search hint is also passed to the search screen under
            // "KEY_WORD".
            if (!TextUtils.isEmpty(activity.getDefaultHotWord())) {
                intent2.putExtra("KEY_WORD", activity.getDefaultHotWord());
            }
            startActivity(intent2);
        }
    }

    @Override
    public void refresh() {
        // Reloads the menu, which recomputes loggedIn and reselects the first entry.
        initData();
    }

    private void showLoginDialog() {
        // The dialog offers two choices: go to login, which opens LoginActivity and then closes
        // the dialog, or keep browsing, which only closes it. It can also be dismissed by
        // cancelling.
        BaseCommonDialog dialog = new BaseCommonDialog(getActivity());
        dialog.setTitle(getResources().getString(R.string.goods_detail_tab3));
        dialog.setMessage(getResources().getString(R.string.text_not_member));
        dialog.setPositiveButton(getResources().getString(R.string.text_go_login), (dialog1, which) -> {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            dialog1.dismiss();
        });
        dialog.setNegativeButton(getResources().getString(R.string.text_continue_browsing), (dialog1, which) -> dialog1.dismiss());
        dialog.setCancelable(true);
        DialogUtil.show(dialog);
    }
}
