/*
 * Dialog with a fixed frame inflated in init from one of two layouts: a header, a content
 * container, positive and negative buttons, and two dividers. Callers fill the frame with
 * setTitle, setSubTitle, setMessage, setItems or setContent and with the button setters, not with
 * setContentView. setContentView(int) only hides the container, and both View overloads end in an
 * Error. Each button setter recomputes the divider visibility from the current state of both
 * buttons, so the setters can be called in any order. The choice of layout is made once, during
 * construction.
 */
package com.base.dialog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;

import com.calnonia.baseui.R;

import adapter.CharSequenceAdapter;

public class BaseCommonDialog extends Dialog {
    public View content;
    public DialogTitleView header;
    public LinearLayout container;
    public TextView negativeButton, positiveButton;
    /**
     * Runs when a button was given a null listener, and dismisses the dialog. The field is public,
     * so it can be replaced before the buttons are set up.
     */
    public DialogInterface.OnClickListener defaultClickListener = (dialog, which) -> {

        dialog.dismiss();
    };
    public View buttonBarDivider, buttonDivider;
    /**
     * Read only by init, so it must be set before init runs. The three-argument constructor is the
     * only one that sets it. The other constructors leave it false and use dialog_common.
     */
    public boolean opposite;
    /**
     * Dimension converted to pixels and truncated by the cast, so 16.75px becomes 16. It is used
     * by setContent(View) and as the padding of message text.
     */
    public final int contentPadding;

    public BaseCommonDialog(Context context) {
        this(context, R.style.dialog_common);
    }

    public BaseCommonDialog(Context context, int theme) {
        super(context, theme);
        contentPadding = (int) getContext().getResources().getDimension(R.dimen.global_dialog_padding);
        init(context);
    }

    public BaseCommonDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        contentPadding = (int) getContext().getResources().getDimension(R.dimen.global_dialog_padding);
        init(context);
    }

    public BaseCommonDialog(Context context, int theme, boolean opposite) {
        super(context, theme);
        contentPadding = (int) getContext().getResources().getDimension(R.dimen.global_dialog_padding);
        this.opposite = opposite;
        init(context);
    }

    public TextView getTitleTextView() {
        return header.titleTv;
    }

    @SuppressLint("InflateParams")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void init(Context context) {
        // The title feature is requested before super.setContentView below, which is the order the
        // window requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (opposite) {
            content = LayoutInflater.from(context).inflate(
                    R.layout.dialog_common_opposite, null);
        } else {
            content = LayoutInflater.from(context).inflate(
                    R.layout.dialog_common, null);
        }
        // The ids and view types come from the inflated layout, so both layouts must provide every
        // one of them for these casts and later calls to work.
        header = (DialogTitleView) content.findViewById(R.id.dialog_header);
        container = (LinearLayout) content.findViewById(R.id.content_container);
        buttonBarDivider = content.findViewById(R.id.button_bar_divider);
        buttonDivider = content.findViewById(R.id.button_divder);
        positiveButton = (TextView) content.findViewById(R.id.positive_bt);
        negativeButton = (TextView) content.findViewById(R.id.negative_bt);
        // This calls the Dialog version directly, because this class's own setContentView
        // overrides do not accept views.
        super.setContentView(content);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setContent(View view) {
        setContent(view, contentPadding);
    }

    /**
     * A null view hides the container but leaves its old children in place. A non-null view
     * replaces all children and gets equal padding on all four sides. FILL_PARENT is the older
     * name for MATCH_PARENT.
     */
    public void setContent(View contentView, int padding) {
        if (contentView == null) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
            container.removeAllViews();
            container.setPadding(padding, padding, padding, padding);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);
            container.addView(contentView, lp);
        }
    }

    /**
     * The list gets zero padding and no dividers. Item clicks go straight to the listener, and the
     * dialog does not dismiss itself.
     */
    public void setItems(BaseAdapter adapter, AdapterView.OnItemClickListener listener) {
        ListView lv = new ListView(content.getContext());
        lv.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        lv.setDivider(null);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(listener);
        setContent(lv, 0);
    }

    /**
     * 区别{@link BaseCommonDialog#setItems}方法，setItems方法支持单选
     */
    public void setItemsWithoutChk(final CharSequence[] items,
                                   AdapterView.OnItemClickListener listener) {
        ListView lv = new ListView(content.getContext());
        lv.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        CharSequenceAdapter adapter = new CharSequenceAdapter(items);
        adapter.setCheckable(false);
        lv.setDivider(null);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(listener);
        setContent(lv, 0);
    }

    @NonNull
    private ScrollView createMessageView(CharSequence msg) {
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView msgTxt = new TextView(getContext());
        msgTxt.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 校正文字的padding值
        msgTxt.setPadding(contentPadding, contentPadding, contentPadding,
                contentPadding - 1);

        msgTxt.setGravity(Gravity.CENTER);
        // The size is in the default unit of setTextSize, scaled pixels, and the 1.2 multiplier
        // adds 20% line spacing.
        msgTxt.setTextSize(15.0f);
        msgTxt.setLineSpacing(0, 1.2f);
        msgTxt.setText(msg);
        msgTxt.setTextColor(getContext().getResources().getColor(R.color.btn_text_net_not_available_color));

        scrollView.addView(msgTxt, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        return scrollView;
    }

    @Override
    public void setContentView(int resourceId) {
        // The resource id is ignored, and the content container is hidden.
        setContent(null);
    }

    @Override
    public void setContentView(View view) {
        // This always ends in the two-argument overload below and so throws.
        setContentView(null, null);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Error is not a subclass of Exception, so a catch (Exception) block around a call here
        // does not catch it.
        throw new Error("Dialog: User setContent (View view) instead!");
    }

    public void setMessage(int rid) {
        setMessage(getContext().getResources().getString(rid));
    }

    public void setMessage(String message) {
        // A null or empty string hides the content area instead of showing an empty message.
        if (TextUtils.isEmpty(message)) {
            setContent(null, 0);
        } else {
            ScrollView msgView = createMessageView(message);
            setContent(msgView, 0);
        }
    }

    public void setMessage(Spanned message) {
        // Unlike the String overload, there is no empty check, so an empty span still shows an
        // empty, padded message area.
        ScrollView msgView = createMessageView(message);
        setContent(msgView, 0);
    }

    public void setNegativeButton(int textRid, DialogInterface.OnClickListener listener) {
        setNegativeButton(getContext().getString(textRid), listener);
    }

    /**
     * Both button setters pass 0 as which, so a shared listener cannot tell the buttons apart by
     * that argument. A custom listener must dismiss the dialog itself if it should close.
     */
    public void setNegativeButton(String text,
                                  final DialogInterface.OnClickListener listener) {
        if (!TextUtils.isEmpty(text)) {
            negativeButton.setText(text);
            negativeButton.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onClick(BaseCommonDialog.this, 0);
                } else {
                    defaultClickListener.onClick(BaseCommonDialog.this, 0);
                }
            });
            negativeButton.setVisibility(View.VISIBLE);
            // The divider between the buttons shows only when both are visible. For example,
            // positive set first, then negative "Cancel", shows it. Setting negative to ""
            // afterwards hides both negative and the divider.
            if (positiveButton.getVisibility() == View.VISIBLE) {
                buttonDivider.setVisibility(View.VISIBLE);
            }
        } else {
            negativeButton.setVisibility(View.GONE);
            buttonDivider.setVisibility(View.GONE);
        }
        // The divider above the buttons depends only on whether at least one button is visible.
        if (positiveButton.getVisibility() == View.VISIBLE
                || negativeButton.getVisibility() == View.VISIBLE) {
            buttonBarDivider.setVisibility(View.VISIBLE);
        } else {
            buttonBarDivider.setVisibility(View.GONE);
        }
    }

    public void setNegativeButton(String text,
                                  final DialogInterface.OnClickListener listener,
                                  @ColorRes int colorRes) {
        setNegativeButton(text, listener);
        // The color resource is read after the text and listener are applied.
        negativeButton.setTextColor(negativeButton.getResources().getColor(colorRes));
    }

    public void setPositiveButton(int textRid, DialogInterface.OnClickListener listener) {
        setPositiveButton(getContext().getString(textRid), listener);
    }

    public void setPositiveButton(String text,
                                  final DialogInterface.OnClickListener listener) {
        // Mirrors setNegativeButton. An empty text hides this button and the divider between the
        // buttons.
        if (!TextUtils.isEmpty(text)) {
            positiveButton.setText(text);
            positiveButton.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onClick(BaseCommonDialog.this, 0);
                } else {
                    defaultClickListener.onClick(BaseCommonDialog.this, 0);
                }
            });
            positiveButton.setVisibility(View.VISIBLE);
            if (negativeButton.getVisibility() == View.VISIBLE) {
                buttonDivider.setVisibility(View.VISIBLE);
            }
        } else {
            positiveButton.setVisibility(View.GONE);
            buttonDivider.setVisibility(View.GONE);
        }
        if (positiveButton.getVisibility() == View.VISIBLE
                || negativeButton.getVisibility() == View.VISIBLE) {
            buttonBarDivider.setVisibility(View.VISIBLE);
        } else {
            buttonBarDivider.setVisibility(View.GONE);
        }
    }

    public void setPositiveButton(String text,
                                  final DialogInterface.OnClickListener listener,
                                  int colorRes) {
        setPositiveButton(text, listener);
        positiveButton.setTextColor(positiveButton.getResources().getColor(colorRes));
    }

    public void setSubTitle(int rid) {
        setSubTitle(getContext().getResources().getString(rid));
    }

    public void setSubTitle(CharSequence subTitle) {
        // Only the subtitle view is hidden here. An empty title in setTitle hides the whole
        // header, and with it a visible subtitle.
        if (subTitle != null && subTitle.length() > 0) {
            header.subTitleTv.setText(subTitle);
            header.subTitleTv.setVisibility(View.VISIBLE);
        } else {
            header.subTitleTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getResources().getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        // The header's visibility follows only the title, so a subtitle alone shows only while a
        // title is set.
        if (title != null && title.length() > 0) {
            header.titleTv.setText(title);
            header.setVisibility(View.VISIBLE);
        } else {
            header.setVisibility(View.GONE);
        }
    }

    public void setTitle(int titleId, @ColorRes int colorId) {
        setTitle(titleId);
        // The color is applied even when an empty title has just hidden the header.
        header.titleTv.setTextColor(header.titleTv.getResources().getColor(colorId));
    }

    public void setTitle(CharSequence title, @ColorRes int colorId) {
        setTitle(title);
        header.titleTv.setTextColor(header.titleTv.getResources().getColor(colorId));
    }


    /**
     * Only stores the flag. The layout was already inflated in init, so the current dialog keeps
     * its frame.
     */
    public void isOpposite(boolean opposite) {
        this.opposite = opposite;
    }

    /**
     * 列表
     */
    public void setItems(final CharSequence[] items,
                         AdapterView.OnItemClickListener listener) {
        ListView lv = new ListView(content.getContext());
        lv.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Uses the single-argument adapter constructor. setItemsWithoutChk differs only in calling
        // setCheckable(false).
        lv.setAdapter(new CharSequenceAdapter(items));
        lv.setDivider(null);
        lv.setOnItemClickListener(listener);
        setContent(lv, 0);
    }

    /**
     * 列表
     */
    public void setItems(final CharSequence[] items,
                         int selectedIndex,
                         AdapterView.OnItemClickListener listener) {
        ListView lv = new ListView(content.getContext());
        lv.setCacheColorHint(Color.TRANSPARENT);//使列表背景不再呈现黑色
        lv.setDivider(null);
        lv.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // selectedIndex is handed to the adapter unchanged and is not checked against the length
        // of items here.
        lv.setAdapter(new CharSequenceAdapter(items, selectedIndex));
        lv.setOnItemClickListener(listener);
        setContent(lv, 0);
    }
}
