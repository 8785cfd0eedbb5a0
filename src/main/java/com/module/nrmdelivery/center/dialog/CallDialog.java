/*
 * Shows a dialog from R.layout.dialog with a title, a message and four clickable views. The yes
 * button and the call button both run the yes listener, and the no button and the close image both
 * run the no listener. Callers store texts and listeners through the setters. onCreate then finds
 * the views, copies each non-null text onto its view and wires the clicks. Texts must therefore be
 * set before the dialog is first created, while listeners are read at click time and can still be
 * replaced later. Touching outside the dialog cancels it.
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

public class CallDialog extends Dialog {


    private Button yesButton;
    private Button noButton;
    private TextView titleView, messageView;
    private Button callButton;
    private ImageView closeView;
    private String yesText;
    private String noText;
    private String message, title;

    /**
     * Both listeners are read on every click rather than captured when the clicks are bound. A
     * listener set after onCreate therefore still takes effect, and a null listener makes the
     * matching clicks do nothing.
     */
    private onYesOnclickListener yesListener;
    private onNoOnclickListener noListener;

    public CallDialog(@NonNull Context context, @StyleRes int themeResId) {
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
        callButton = findViewById(R.id.call);
        closeView = findViewById(R.id.delivery_iv_close);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before findViews, because findViewById searches it.
        // applyTexts and bindClickListeners then use the fields that findViews fills, so the three
        // calls must stay in this order.
        setContentView(R.layout.dialog);
        setCanceledOnTouchOutside(true);

        findViews();
        applyTexts();
        bindClickListeners();
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * A null label keeps the earlier label, or the layout's own text if none was set. The listener
     * is replaced every time, even by null.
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

    /**
     * This runs only from onCreate, so a text set afterwards is stored but not shown. Null fields
     * leave the layout's text untouched.
     */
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
        }

    }

    private void bindClickListeners() {

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesListener != null) yesListener.onYesOnclick();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noListener != null)
                    noListener.onNoClick();
            }
        });

        callButton.setOnClickListener(v -> {
            if (yesListener != null) {
                yesListener.onYesOnclick();
            }
        });

        closeView.setOnClickListener(v -> {
            if (noListener != null)
                noListener.onNoClick();
        });

    }
}
