/*
 * Shows the shopping-cart fragment as a standalone screen. A FrameLayout is built in code as the
 * content view, a ShoppingCarFragment with its back icon enabled is placed into it, and on destroy
 * a refresh event is posted so other listeners can reload the cart.
 */
package com.raltebex.merchant.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.base.utils.JsonHelp;
import com.raltebex.merchant.R;
import com.base.BaseActivity;
import com.raltebex.merchant.fragment.ShoppingCarFragment;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 购物车界面
 *
 */
public class ShoppingCarBackActivity extends BaseActivity {

    @Override
    public void onClick(View v) {


    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The fragment transaction finds its container by this id, so the id has to be set before
        // replace runs.
        frameLayout.setId(R.id.frame_activation_main);
        setContentView(frameLayout);
        FragmentManager fragmentManager =getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        ShoppingCarFragment shoppingCarFragment=new ShoppingCarFragment();
            // Called before the fragment is committed, so the flag is set when the fragment first
            // creates its view.
            shoppingCarFragment.setIvBackShow(true);
            fragmentTransaction.replace(R.id.frame_activation_main,shoppingCarFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posting from onDestroy means the refresh event fires however the screen closes,
        // including the system back button.
        EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_REFRESHSHOPINGCAR").getJsonObject());

    }
}
