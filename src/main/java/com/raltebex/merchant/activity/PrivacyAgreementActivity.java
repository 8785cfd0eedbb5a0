/*
 * Shows a consent screen that can be left only through its two buttons: back is swallowed and
 * touches outside are ignored. The message gets two coloured, clickable links built from
 * DeliveryBean entries. Each link opens ServiceAgreementActivity with a tag that selects the
 * document. Declining sends the task to the background and exits the app. Agreeing replaces the
 * content view, calls setPrivacyAgreeFlag(false), posts ACTION_AGREE over EventBus and finishes.
 */
package com.raltebex.merchant.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.base.utils.JsonHelp;
import com.raltebex.merchant.R;
import com.dordabex.libraryutil.app.AppManager;
import com.raltebex.merchant.bean.DeliveryBean;
import com.raltebex.merchant.util.SharedPreferencesUtils;
import com.raltebex.merchant.util.StringUtils;
import com.raltebex.merchant.util.URLS;

import java.util.ArrayList;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * @ClassName: PrivacyAgreementActivity
 * @Description: 同意隐私政策对话框
 */
public class PrivacyAgreementActivity extends Activity implements View.OnClickListener {

    /**
     * linkClickListener compares a clicked view's String tag against these two constants to choose
     * the document to open.
     */
    public static final String SERVER_AGREEMENT = URLS.USERULE;// 服务协议
    public static final String PRIVACY_AGREEMENT = URLS.SECRECYRULE;// 隐私协议

    public TextView messageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);            // 隐藏标题栏
        // requestWindowFeature must be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_privacy_agreement);
        findViewById(R.id.right_button).setOnClickListener(this);
        findViewById(R.id.left_button).setOnClickListener(this);
        messageView = (TextView) findViewById(R.id.message);
        // Together with the empty onBackPressed, this keeps the screen open until a button is
        // pressed.
        setFinishOnTouchOutside(false);


        DeliveryBean deliveryBean = new DeliveryBean();
        // Both link names set below appear word for word in this text.
        deliveryBean.mDeliveryTitle="请您务必审慎阅读、充分理解“服务协议”和“隐私协议”各条款，包括但不限于：为了向您提供即时通讯、内容分享等服务，我们需要收集您的设备信息、操作日志等个人信息。您可阅读《服务协议》和《隐私政策》了解详细信息。如您同意，请点击“同意”开始接受我们的服务。";
        deliveryBean.mLinkLists=new ArrayList<>();
        DeliveryBean.LinkBean linkBeanService=new DeliveryBean.LinkBean();
        linkBeanService.mColor="#fc5a5a";
        linkBeanService.mHref=URLS.USERULE;
        linkBeanService.mName="《服务协议》";
        deliveryBean.mLinkLists.add(linkBeanService);

        DeliveryBean.LinkBean linkBeanPrivacy=new DeliveryBean.LinkBean();
        linkBeanPrivacy.mColor="#fc5a5a";
        linkBeanPrivacy.mHref=URLS.SECRECYRULE;
        linkBeanPrivacy.mName="《隐私政策》";
        deliveryBean.mLinkLists.add(linkBeanPrivacy);

        SpannableString deliverySpannableString = new SpannableString(deliveryBean.mDeliveryTitle);
        // Links are applied only if both DeliveryBean checks pass; otherwise the message shows as
        // plain text.
        if (DeliveryBean.isValidTitle(deliveryBean)&&DeliveryBean.isValidLink(deliveryBean)) {
            for (DeliveryBean.LinkBean linkBean : deliveryBean.mLinkLists){
                StringUtils.setForegroundColorWithLinkSpannable(deliverySpannableString,linkBean,linkClickListener);
            }
        }
        messageView.setText(deliverySpannableString);

        // Without LinkMovementMethod, clickable spans in a TextView do not receive taps.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public View.OnClickListener linkClickListener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getTag()!=null&&view.getTag() instanceof String){
                String tag = (String) view.getTag();
                Intent intent = new Intent(PrivacyAgreementActivity.this, ServiceAgreementActivity.class);
                // The service agreement gets tag 9 and the privacy policy gets tag 8; any other
                // String tag still launches the activity with no extra.
                if (SERVER_AGREEMENT.equals(tag)){
                    intent.putExtra("tag",9);
                }else if (PRIVACY_AGREEMENT.equals(tag)){
                    intent.putExtra("tag",8);
                }
                // RESULT_OK is -1, and a negative request code delivers no result back, so this
                // works like startActivity.
                startActivityForResult(intent,RESULT_OK);
            }
        }
    };

    /**
     * Left empty so the back key cannot dismiss the consent screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_button) {
            // 取消
            moveTaskToBack(true);
            // Closes this activity and the ones below it in the same task before AppManager exits
            // the app.
            finishAffinity();
            AppManager.getAppManager().AppExit(this);
        } else if (id == R.id.right_button) {
            // 同意
            setContentView(new View(this));
            SharedPreferencesUtils.setPrivacyAgreeFlag(false);
            // Posted before finish so that subscribers learn of the consent while this screen is
            // still live.
            EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_AGREE").getJsonObject());
            finish();
        }
    }

}
