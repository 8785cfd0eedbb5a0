/*
 * A bar of three MenuItem sort toggles, of which at most one is active at a time. A click advances
 * the clicked item's state and resets the other two to NORMAL. It then records the clicked item's
 * new state in the shared state field and passes the view and that state to the optional listener.
 * ll_jiage goes to UP on its first click, while ll_xiaoliang and ll_lirun go to DOWN. After that,
 * each flips between UP and DOWN.
 */
package com.raltebex.merchant.view.SearchMenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.raltebex.merchant.R;

public class SearchMenu extends LinearLayout implements View.OnClickListener {

    public MenuItem ll_xiaoliang;
    public MenuItem ll_jiage;
    public MenuItem ll_lirun;

    /**
     * Holds the state chosen by the latest click, and is null until the first click. The listener
     * therefore receives the new state of the item just clicked.
     */
    public State state;


    public SearchMenu(Context context) {
        super(context);
        initView(context);
    }

    public SearchMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @SuppressLint("NewApi")
    public SearchMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.searchmenu, this);
        // The casts require the layout to declare these ids as MenuItem views; any other view type
        // fails here with a ClassCastException.
        ll_jiage = (MenuItem) findViewById(R.id.ll_jiage);
        ll_xiaoliang = (MenuItem) findViewById(R.id.ll_xiaoliang);
        ll_lirun = (MenuItem) findViewById(R.id.ll_lirun);
        ll_jiage.setOnClickListener(this);
        ll_xiaoliang.setOnClickListener(this);
        ll_lirun.setOnClickListener(this);

        // Starting every item at NORMAL gives each one a non-null state, so one of the comparisons
        // in onClick always matches.
        ll_jiage.setState(State.NORMAL);
        ll_xiaoliang.setState(State.NORMAL);
        ll_lirun.setState(State.NORMAL);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_xiaoliang:
                // For ll_xiaoliang, both NORMAL and UP lead to DOWN, and DOWN leads to UP. For
                // example, three clicks go NORMAL, DOWN, UP, DOWN.
                if (ll_xiaoliang.getState() == State.NORMAL) {
                    ll_xiaoliang.setState(State.DOWN);
                } else if (ll_xiaoliang.getState() == State.UP) {
                    ll_xiaoliang.setState(State.DOWN);
                } else if (ll_xiaoliang.getState() == State.DOWN) {
                    ll_xiaoliang.setState(State.UP);
                }
                // This is read after the change, so it holds the new state.
                state = ll_xiaoliang.getState();
                ll_jiage.setState(State.NORMAL);
                ll_lirun.setState(State.NORMAL);
                break;
            case R.id.ll_jiage:
                // For ll_jiage, NORMAL leads to UP and the item then alternates. For example,
                // three clicks go NORMAL, UP, DOWN, UP.
                if (ll_jiage.getState() == State.NORMAL) {
                    ll_jiage.setState(State.UP);
                } else if (ll_jiage.getState() == State.UP) {
                    ll_jiage.setState(State.DOWN);
                } else if (ll_jiage.getState() == State.DOWN) {
                    ll_jiage.setState(State.UP);
                }
                ll_xiaoliang.setState(State.NORMAL);
                ll_lirun.setState(State.NORMAL);
                // Resetting the other items before this read is harmless, since only ll_jiage's
                // state is read.
                state = ll_jiage.getState();
                break;
            case R.id.ll_lirun:
                // ll_lirun follows the same cycle as ll_xiaoliang: its first click gives DOWN.
                if (ll_lirun.getState() == State.NORMAL) {
                    ll_lirun.setState(State.DOWN);
                } else if (ll_lirun.getState() == State.UP) {
                    ll_lirun.setState(State.DOWN);
                } else if (ll_lirun.getState() == State.DOWN) {
                    ll_lirun.setState(State.UP);
                }
                state = ll_lirun.getState();
                ll_jiage.setState(State.NORMAL);
                ll_xiaoliang.setState(State.NORMAL);
                break;
        }
        if (menuClickListener != null) {
            menuClickListener.onMenuClick(v, state);
        }
    }

    public interface OnMenuClickListener {
        void onMenuClick(View view, State state);
    }

    /**
     * Set through setMenuClickListener. While it is null, clicks only update the items' visuals.
     */
    public OnMenuClickListener menuClickListener;

    public void setMenuClickListener(OnMenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }
}
