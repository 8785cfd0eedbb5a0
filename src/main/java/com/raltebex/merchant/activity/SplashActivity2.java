/*
 * Shows an ad image described by the JSON string in the "postSuccAd" extra, with a four-second
 * countdown on the skip button. When the timer runs out, or the user taps skip, the app opens
 * MainActivity and this screen closes. Tapping the image also opens MainActivity and then passes
 * the ad's "url" to UrlJudge.skip. The timer is cancelled on every manual exit and in onDestroy,
 * so onFinish cannot start MainActivity a second time.
 */
package com.raltebex.merchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.utils.JsonHelp;
import com.raltebex.merchant.R;
import com.base.BaseActivity;
import com.raltebex.merchant.util.UrlJudge;
import com.dordabex.libraryutil.module_util.ImageUtil;

import java.util.Locale;

import org.json.JSONObject;

public class SplashActivity2 extends BaseActivity {

    private CountDownTimer count;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_two);
        ImageView iv = (ImageView) findViewById(R.id.iv);
        String content = getIntent().getStringExtra("postSuccAd");
        JSONObject data = null;
        TextView bt = (TextView) findViewById(R.id.bt);
        // Counts down 4000 ms in 1000 ms ticks; the label uses whole seconds by integer division,
        // so 3990 ms left shows "3s".
        count = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                bt.setText(String.format(Locale.CHINA, "%ds 跳过", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                startActivity(new Intent(SplashActivity2.this, MainActivity.class));
                finish();
            }
        };
        count.start();

        bt.setOnClickListener(view -> {
            count.cancel();
            startActivity(new Intent(SplashActivity2.this, MainActivity.class));
            finish();
        });
        // Without the extra, no image is loaded and the image has no click handler; only the timer
        // and the skip button lead on.
        if (content != null) {
            data = JsonHelp.getJsonObject(content);
            ImageUtil.showImgWithoutDef(this, iv, data.optString("img"));
            JSONObject finalData = data;
            iv.setOnClickListener(view -> {
                count.cancel();
                startActivity(new Intent(SplashActivity2.this, MainActivity.class));
                UrlJudge.skip(SplashActivity2.this, finalData.optString("url"));
                finish();
            });
        }

    }

    @Override
    public void onDestroy() {
        // Stops a pending onFinish from starting MainActivity after this screen is gone, for
        // example when it is closed some other way.
        if (count != null) {
            count.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

}
