/*
 * A compound row that inflates a text label and an icon and restyles both from a sort State.
 * setState stores the state, then swaps the icon drawable and the text color. NORMAL uses one text
 * color, while UP and DOWN share another and differ only by icon. Each constructor inflates the
 * layout first, so tv_item and iv_item exist before setState or setText can run.
 */
package com.raltebex.merchant.view.SearchMenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltebex.merchant.R;

public class MenuItem extends LinearLayout {

    public TextView tv_item;
    public ImageView iv_item;

    /**
     * Holds the last state passed to setState. It stays null until the first call, so getState
     * returns null on a freshly built item.
     */
    public State state;

    public MenuItem(Context context) {
        super(context);
        initView(context);
    }

    public MenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as root attaches the layout's children directly to this
        // LinearLayout, which is what lets the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.menu_item, this);
        tv_item = (TextView) findViewById(R.id.tv_item);
        iv_item = (ImageView) findViewById(R.id.iv_item);
    }


    @SuppressLint("NewApi")
    public MenuItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public State getState() {
        return state;
    }

    /**
     * The state must not be null, because the switch below dereferences it. The field is assigned
     * before the switch runs.
     */
    public void setState(State state) {
        this.state = state;

        switch (state) {
            case NORMAL:
                iv_item.setImageResource(R.drawable.sort_normal);
                tv_item.setTextColor(getResources().getColor(R.color.color_666666));
                break;
            case UP:
                iv_item.setImageResource(R.drawable.sort_checked_up);
                tv_item.setTextColor(getResources().getColor(R.color.color_FC4750));
                break;
            case DOWN:
                iv_item.setImageResource(R.drawable.sort_checked_down);
                tv_item.setTextColor(getResources().getColor(R.color.color_FC4750));
                break;
        }
    }

    public void setText(String content) {
        tv_item.setText(content);
    }
}
