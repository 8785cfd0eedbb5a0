/*
 * Fetches new-customer QR codes from the server and shows each one as a ViewPager page, with dot
 * indicators and the activity name, and tv_save saves the image on the current page. onCreate
 * binds views, sets up the title bar, creates the empty page list and its adapter, then initData
 * requests GET_XINKEQRCODE. On success showQrCodes decodes each base64 qRCode into an ImageView,
 * adds one dot per code, and only then attaches the adapter. qrCodeBeans and pageViews are
 * parallel lists indexed by page position, and onPageSelected keeps the name, the dots and
 * currentQrImage in step with the page shown.
 */
package com.raltebex.merchant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.raltebex.merchant.adapter.ViewPagerAdapter;
import com.base.BaseActivity;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.bean.XinkeQRcodeBean;
import com.raltebex.merchant.http.HttpTool;
import com.raltebex.merchant.util.ImageUtils;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.URLS;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.dordabex.libraryutil.module_util.FileUtil;
import com.dordabex.libraryutil.module_util.NetworkUtil;
import com.dordabex.libraryutil.module_util.ScreenUtil;
import com.dordabex.libraryutil.module_util.ToolsComment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Descrip 新客二维码页面
 */
public class NewCustomerActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    @BindView(com.calnonia.test.R.id.tv_title)
    public TextView tv_title;
    //返回
    @BindView(R.id.tv_title_right)
    public TextView iv_back;
    //保存按钮
    @BindView(R.id.tv_save)
    public TextView tv_save;
    //viewpager
    @BindView(R.id.xinke_vp)
    public ViewPager viewPager;
    //viewpager的子view集合
    public ArrayList<View> pageViews;
    /**
     * It wraps pageViews, but it is set on the pager only after showQrCodes has filled that list.
     */
    public ViewPagerAdapter pagerAdapter;
    //页面指示点
    @BindView(R.id.ll_state)
    public LinearLayout ll_state;
    //tv_active_name
    @BindView(R.id.tv_active_name)
    public TextView tv_active_name;
    //存放二维码页面的image
    public ImageView currentQrImage = null;
    
    //qrCode
    public List<XinkeQRcodeBean> qrCodeBeans = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_customer);
        ButterKnife.bind(this);
        setupTitleBar();
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_right:
                finish();
                break;
            case R.id.tv_save:
                // Saving needs isValidClick(1000) to pass and a QR page to have been shown,
                // because currentQrImage stays null until then.
                if (ToolsComment.isValidClick(1000)) {
                    if (null != currentQrImage)
                        FileUtil.SaveBitmapFromView(currentQrImage, this);
                }
                break;
        }
    }

    /**
     * 标题栏设置
     */
    private void setupTitleBar() {
        // This title is a literal string rather than a string resource.
        tv_title.setText("新客二维码");
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
    }

    private void initData() {
        //发送网络请求，获取新客二维码
        if (NetworkUtil.getCurrentNetworkInfo(mContext) != 0) {
            DialogUtil.show(getLoadingDialog());
            JXHttpParams params = new JXHttpParams();
            // Only codes 1 and 99 are handled; any other code and the error callback just close
            // the dialog without a message.
            HttpTool.get(URLS.GET_XINKEQRCODE, params, response -> {
                DialogUtil.dismiss(getLoadingDialog());
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int error_code = jsonObject.optInt("error_code");
                    switch (error_code) {
                        case 1:
                            JSONArray array = jsonObject.optJSONArray("data");
                            showQrCodes(array);
                            break;
                        case 99:
                            Result.showReLoginDialog(this, jsonObject.optString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
                DialogUtil.dismiss(getLoadingDialog());
            }, getSimpleName());
        } else {
            // Without a network only a toast shows; no dialog was opened, so there is none to
            // close.
            ToastUtils.show(R.string.no_net_check);
        }
    }

    private void initView() {
        //初始化viewpaer
        pageViews = new ArrayList<View>();
        pagerAdapter = new ViewPagerAdapter(pageViews);
        // The listener is added before any adapter exists and only fires once pages are present.
        viewPager.addOnPageChangeListener(this);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The position indexes both qrCodeBeans and pageViews, which showQrCodes fills in the same
        // order.
        final XinkeQRcodeBean bean = qrCodeBeans.get(position);
        tv_active_name.setText(bean.getActName());
        // id is the number of dots, so with 3 codes and position 2, 2 % 3 is 2 and only the third
        // dot is marked as selected.
        int id = ll_state.getChildCount();
        for (int i = 0; i < qrCodeBeans.size(); i++) {
            if (i == position % id) {
                ll_state.getChildAt(i).setBackgroundResource(R.drawable.bg_circle_gray);
            } else {
                ll_state.getChildAt(i).setBackgroundResource(R.drawable.bg_circle_gray_unselected);
            }
        }
        // This is the image that tv_save writes to a file.
        currentQrImage = (ImageView) pageViews.get(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 根据bean集合展示多个二维码
     * @param jsonArray
     */
    private void showQrCodes(JSONArray jsonArray) {
        // A null or empty array changes nothing, so currentQrImage stays null and saving does
        // nothing.
        if (jsonArray != null && jsonArray.length() > 0) {
            ll_state.removeAllViews();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = null;
                try {
                    // A bad element is skipped, and the pages built below come from qrCodeBeans,
                    // so pages, dots and beans stay in step.
                    jsonObject1 = jsonArray.getJSONObject(i);
                    XinkeQRcodeBean bean = new XinkeQRcodeBean();
                    bean.setActName(jsonObject1.optString("actName"));
                    bean.setqRCode(jsonObject1.optString("qRCode"));
                    qrCodeBeans.add(bean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            for (int i = 0; i < qrCodeBeans.size(); i++) {
                View countPage = new ImageView(mContext);
                View indexPage = new ImageView(mContext);
                ((ImageView) countPage).setImageBitmap(ImageUtils.getFromBASE64(qrCodeBeans.get(i).getqRCode()));
                // The page index matches the bean index, which onPageSelected relies on.
                pageViews.add(countPage);
                //布局
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.dip2px(5), ScreenUtil.dip2px(5));
                // Each dot is 5 dp square with 5 dp of space on its left and right, converted to
                // pixels by dip2px.
                layoutParams.setMargins(ScreenUtil.dip2px(5), 0, ScreenUtil.dip2px(5), 0);
                indexPage.setLayoutParams(layoutParams);
                // The first dot starts as selected to match page 0.
                indexPage.setBackgroundResource(i == 0 ? R.drawable.bg_circle_gray : R.drawable.bg_circle_gray_unselected);
                //添加到集合
                ll_state.addView(indexPage);
            }
            // The adapter is attached only after all pages exist. The first page's name and image
            // are then set directly, without waiting for onPageSelected.
            viewPager.setAdapter(pagerAdapter);
            tv_active_name.setText(qrCodeBeans.get(0).getActName());
            //默认为第一个界面
            currentQrImage = (ImageView) pageViews.get(0);
        }

    }
}
