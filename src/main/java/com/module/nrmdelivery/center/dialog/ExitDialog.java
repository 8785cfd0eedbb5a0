/*
 * Shows a two-button confirmation dialog from R.layout.exit_dialog with a title and a message.
 * Setters store texts and listeners. onCreate finds the views, applies the stored texts and binds
 * the clicks, so texts must be set before the dialog is first created, whereas listeners are
 * looked up when a button is clicked. The no button is hidden unless a non-null label was passed
 * to setNoOnclickListener, which leaves a single-button dialog. Touching outside the dialog
 * cancels it.
 */
package com.module.nrmdelivery.center.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.module.nrmdelivery.R;

public class ExitDialog extends Dialog {


    private Button yesButton;
    private Button noButton;
    private TextView titleView, messageView;
    private Button callButton;
    private ImageView closeView;
    private String yesText;
    private String noText;
    private String message, title;

    private onYesOnclickListener yesListener;
    private onNoOnclickListener noListener;

    public ExitDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public interface onYesOnclickListener {
        public void onYesOnclick();
    }

    public interface onNoOnclickListener {
        public void onNoClick();
    }

    private void findViews() {
        yesButton = (Button) findViewById(R.id.yes);
        noButton = (Button) findViewById(R.id.no);
        titleView = (TextView) findViewById(R.id.title);
        messageView = (TextView) findViewById(R.id.message);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views can be looked up only after the content view is set. applyTexts and
        // bindClickListeners use the fields that findViews fills, so they must follow it.
        setContentView(R.layout.exit_dialog);
        setCanceledOnTouchOutside(true);

        findViews();
        applyTexts();
        bindClickListeners();
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Only noText decides whether the no button is shown. Passing a null label here, on a dialog
     * that never got one, hides the button even when a listener is given.
     */
    public void setNoOnclickListener(String str, onNoOnclickListener onNoOnclickListener) {
        if (str != null) {
            noText = str;
        }

        noListener = onNoOnclickListener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setYesOnclickListener(String str, onYesOnclickListener onYesOnclickListener) {
        if (str != null) {
            yesText = str;
        }

        yesListener = onYesOnclickListener;
    }

    private void applyTexts() {
        if (title != null) {
            titleView.setText(title);
        }

        if (message != null) {
            messageView.setText(message);
        }

        if (yesText != null) {
            yesButton.setText(yesText);
        }

        if (noText != null) {
            noButton.setText(noText);
        } else {
            // GONE takes the button out of the layout, so it occupies no space rather than leaving
            // an empty slot.
            noButton.setVisibility(View.GONE);
        }
    }

    private void bindClickListeners() {

        yesButton.setOnClickListener(v -> {
            if (yesListener != null) yesListener.onYesOnclick();
        });

        noButton.setOnClickListener(v -> {
            if (noListener != null)
                noListener.onNoClick();
        });

    }
}
