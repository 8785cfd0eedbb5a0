/*
 * Register screen reached by route "/register/register": onCreate injects name and age from the
 * launch intent, then wires one button that opens the "/merchant/CaptureActivity" route.
 */
package com.calnonia.test.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.calnonia.provider.comm.ArouterManager;
import com.calnonia.test.R;

@Route(path = "/register/register")
public class RegisterActivity extends Activity
{
    public Button captureButton ;
    @Autowired
    public String name ;
    @Autowired
    public int age ;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before anything reads name or age, because the injector pulls them from
        // getIntent().
        ARouter.getInstance().inject(this);
        setContentView(R.layout.test_activity2);
        captureButton = findViewById(R.id.button);
        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the capture route for a result with the "action" key set to 1.
                ArouterManager.navigationWithIntForResult(RegisterActivity.this,"/merchant/CaptureActivity","action",1,1);
            }
        });
    }
}
