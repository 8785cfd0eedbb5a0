/*
 * Test screen with four buttons that try out ARouter routing and the user-info provider. onCreate
 * injects the @Autowired fields, inflates the layout, finds the buttons and makes the activity
 * their shared click listener, and onClick tells the buttons apart by identity. The register
 * button routes to "/register/register" with name and age extras. The other three reach the
 * user-info provider in three ways: by interface type, by route path and through the injected
 * field.
 */
package com.calnonia.test.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.hjq.toast.ToastUtils;
import com.calnonia.provider.IUserInfoProvider;
import com.calnonia.provider.callback.OnLoginOutCallBack;
import com.calnonia.provider.comm.ArouterManager;
import com.calnonia.test.R;

@Route(path = "/login/login")
public class LoginActivity extends Activity implements View.OnClickListener {


    public Button registerButton, userInfoButton, loginStateButton, logoutButton ;
    /**
     * ARouter.inject in onCreate fills this from the route path named here; it stays null until
     * then.
     */
    @Autowired(name = "/provider2/userInfo")
    public IUserInfoProvider  userInfoProvider ;

    @Override
    public void onClick(View v) {
        if (v == registerButton){
            // Passes "name"="realName" and "age"=666, which RegisterActivity reads into its
            // @Autowired name and age fields; the callback toasts each navigation stage as it is
            // reported.
            ArouterManager.navigationWithStringIntNavCallback("/register/register" , "name" ,"realName"  ,"age" ,666 , new ArouterManager.SimpleNavigationCallback(){
                @Override
                public void onFound(Postcard postcard) {
                    Toast.makeText(LoginActivity.this, "onFound" ,Toast.LENGTH_LONG).show();

                }

                @Override
                public void onLost(Postcard postcard) {
                    Toast.makeText(LoginActivity.this, "onLost" ,Toast.LENGTH_LONG).show();

                }

                @Override
                public void onArrival(Postcard postcard) {
                    Toast.makeText(LoginActivity.this, "onArrival" ,Toast.LENGTH_LONG).show();

                }

                @Override
                public void onInterrupt(Postcard postcard) {
                    Toast.makeText(LoginActivity.this, "onInterrupt" ,Toast.LENGTH_LONG).show();

                }
            });
        }else if (v == userInfoButton){
            IUserInfoProvider userInfoProvider = ArouterManager.navigation(IUserInfoProvider.class);
            userInfoButton.setText(userInfoProvider.getUserInfo().toString());
        }else if (v == loginStateButton){
            // Fetched by the same route path as the injected field; navigation returns Object,
            // hence the cast.
            IUserInfoProvider  stringProvider = (IUserInfoProvider) ArouterManager.navigation("/provider2/userInfo");
            loginStateButton.setText("isLogin : " + stringProvider.isLoginState() );
        } else if (v == logoutButton ){
            userInfoProvider.loginOut(new OnLoginOutCallBack() {
                @Override
                public void onLoginOut(int result) {
                    // Only a result of 1 is reported; any other value is ignored without a
                    // message.
                    if (result ==  1  ){
                        ToastUtils.show("login out success ");
                    }
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before the listeners are attached, so userInfoProvider is assigned before
        // the logout branch can use it.
        ARouter.getInstance().inject(this);

        setContentView(R.layout.test_activity);
        registerButton = findViewById(R.id.button) ;
        userInfoButton = findViewById(R.id.button2) ;
        loginStateButton = findViewById(R.id.button3);
        logoutButton = findViewById(R.id.button4) ;
        registerButton.setOnClickListener(this);
        userInfoButton.setOnClickListener(this);
        loginStateButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
    }
 }
