/*
 * A stepper widget: an inflated layout with a minus button, a plus button and a text field holding
 * an integer. Button clicks go through decrease and increase, and text edits reach applyTextInput
 * through the TextWatcher. Each path clamps the value against minNumber, maxNumber and buyLimit
 * and reports through internalListener, which enables or disables the buttons before forwarding to
 * the external listener. The value is then stored with setNumber(value, false), which detaches the
 * watcher while it rewrites the text, so writing the value back never re-enters applyTextInput.
 */
package com.base.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnonia.baseui.R;

public class NumberController extends FrameLayout implements View.OnClickListener, TextWatcher {
    public final static int DEFAULT_NUMBER = 1;
    public final static int DEFAULT_MAX = 99;
    public final static int DEFAULT_MIN = 0;
    public final static int DEFAULT_STEP = 1;
    public static final int DEFAULT_INITIAL = 1;
    // 按钮和输入框布局
    public ImageView minusButton;
    public ImageView plusButton;
    public TextView numberInfo;
    // 实际值
    public int number = DEFAULT_INITIAL;
    public int maxNumber = DEFAULT_MAX;
    /**
     * An upper bound checked before maxNumber by both increase and applyTextInput;
     * Integer.MAX_VALUE leaves it inactive.
     */
    public int buyLimit = Integer.MAX_VALUE;
    public int minNumber = DEFAULT_MIN;
    // 步长
    public int step = DEFAULT_STEP;
    // 点击数字的事件
    public OnClickListener infoClickListener;
    // 输入框原始布局
    public ViewGroup.LayoutParams inputLayoutParams;
    public onNumberChangeListener numberChangeListener;

    /**
     * onChanged and the max and min callbacks update plusButton and minusButton before forwarding,
     * so the buttons follow changes even with no external listener. onChanged runs before
     * setNumber, so inside it getNumber still returns the previous value.
     */
    public onNumberChangeListener internalListener = new onNumberChangeListener() {
        @Override
        public void onBuyLimit(boolean isReset) {
            if (numberChangeListener != null) {
                numberChangeListener.onBuyLimit(isReset);
            }
        }

        @Override
        public void onChanged(NumberController numberController, int lastValue, int value, boolean isReset) {
            if (value < maxNumber) {
                plusButton.setEnabled(true);
            } else {
                plusButton.setEnabled(false);
            }
            if (value > minNumber) {
                minusButton.setEnabled(true);
            } else {
                minusButton.setEnabled(false);
            }
            if (numberChangeListener != null) {
                numberChangeListener.onChanged(numberController, lastValue, value, isReset);
            }
        }

        @Override
        public void onInputIllegal() {
            if (numberChangeListener != null) {
                numberChangeListener.onInputIllegal();
            }
        }

        @Override
        public void onMaxLimit(boolean isReset) {
            plusButton.setEnabled(false);
            if (numberChangeListener != null) {
                numberChangeListener.onMaxLimit(isReset);
            }
        }

        @Override
        public void onMinLimit(boolean isReset) {
            minusButton.setEnabled(false);
            if (numberChangeListener != null) {
                numberChangeListener.onMinLimit(isReset);
            }
        }
    };

    public NumberController(Context context) {
        super(context);
        initViews(context);
    }

    public NumberController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NumberController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // The layout is inflated without attaching, then added with WRAP_CONTENT, so its own root
        // width and height are replaced.
        View layout = LayoutInflater.from(context).inflate(R.layout.number_controller, this, false);
        addView(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        minusButton = layout.findViewById(R.id.number_minus);
        plusButton = layout.findViewById(R.id.number_plus);
        numberInfo = layout.findViewById(R.id.number_info);
        bindListeners();
        updateMaxEms();
    }

    private void bindListeners() {
        minusButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        numberInfo.addTextChangedListener(this);
        numberInfo.setOnClickListener(this);
    }

    private void decrease() {
        int lastValue = number;
        // When a full step would go below minNumber, the value snaps to minNumber without
        // onChanged. For example, with min 0 and step 5, number 3 becomes 0 and only onMinLimit
        // fires; at number 0 with step 1, it stays 0 and onMinLimit fires again.
        if (minNumber + step > number) {
            setNumber(minNumber, false);
            if (internalListener != null) {
                internalListener.onMinLimit(true);
            }
        } else {
            int value = number - step;
            if (internalListener != null) {
                internalListener.onChanged(this, lastValue, value, false);
            }
            setNumber(value, false);
        }
        updateButtonStates();
    }

    private void increase() {
        int lastValue = number;
        // buyLimit is checked first and leaves the number unchanged: with buyLimit 10, step 1 and
        // number 10, 9 < 10, so only onBuyLimit fires. Otherwise, a step that would pass maxNumber
        // snaps to it: with max 99 and step 5, number 97 becomes 99, fires onMaxLimit, and does
        // not fire onChanged.
        if (buyLimit - step < number) {
            if (internalListener != null) {
                internalListener.onBuyLimit(true);
            }
        } else if (maxNumber - step < number) {
            setNumber(maxNumber, false);
            if (internalListener != null) {
                internalListener.onMaxLimit(true);
            }
        } else {
            int value = number + step;
            if (internalListener != null) {
                internalListener.onChanged(this, lastValue, value, false);
            }
            setNumber(value, false);
        }
        updateButtonStates();
    }

    /**
     * Empty text returns early, so clearing the field leaves number unchanged while the field
     * shows nothing.
     */
    private void applyTextInput(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        int parsedValue = number;
        // Non-numeric text, including values outside the int range, fires onInputIllegal and
        // rewrites the field with the current number. parsedValue then equals number, so neither
        // branch below runs.
        try {
            parsedValue = Integer.valueOf(value);
        } catch (Exception e) {
            if (internalListener != null) {
                internalListener.onInputIllegal();
            }
            setNumber(parsedValue, false);
        }
        int lastValue = number;
        // A raised value is clamped first to buyLimit and then to maxNumber, each firing its
        // callback. For example, with number 5 and max 99, typing 150 fires onMaxLimit, then
        // onChanged(5, 99, true), and the field is rewritten to 99. A lowered value is clamped
        // only to minNumber; an equal value changes nothing.
        if (parsedValue > lastValue) {
            if (parsedValue > buyLimit) {
                if (internalListener != null) {
                    internalListener.onBuyLimit(true);
                }
                parsedValue = buyLimit;
            }
            if (parsedValue > maxNumber) {
                if (internalListener != null) {
                    internalListener.onMaxLimit(true);
                }
                parsedValue = maxNumber;
            }
            if (internalListener != null) {
                internalListener.onChanged(this, number, parsedValue, true);
            }
            setNumber(parsedValue, false);
        } else if (parsedValue < lastValue) {
            if (parsedValue < minNumber) {
                if (internalListener != null) {
                    internalListener.onMinLimit(true);
                }
                parsedValue = minNumber;
            }
            if (internalListener != null) {
                internalListener.onChanged(this, number, parsedValue, true);
            }
            setNumber(parsedValue, false);
        }
        updateButtonStates();
    }

    private void updateButtonStates() {
        // Skipped while the controller is disabled, so setEnabled(false) keeps both buttons off.
        // When enabled, plus is on only below maxNumber and minus only above minNumber.
        if (isEnabled()) {
            plusButton.setEnabled(number < maxNumber);
            minusButton.setEnabled(number > minNumber);
        }
    }

    private void updateMaxEms() {
        int maxNumber = this.maxNumber;
        // Counts the characters of maxNumber as ems: 99 gives 2, 100 gives 3, and a negative
        // maximum also counts its minus sign.
        int maxLenght = String.valueOf(maxNumber).length();
        if (maxLenght == 0) maxLenght = 1;
        numberInfo.setMaxEms(maxLenght);
    }

    /**
     * number change listener
     */
    public interface onNumberChangeListener {
        /**
         * on number changed
         *
         * @param numberController - this
         * @param lastValue        - previous value
         * @param value            - new value
         * @param isReset         - true when the value came from the input, false when ( - or + ) clicked
         */
        void onChanged(NumberController numberController, int lastValue, int value, boolean isReset);

        /**
         * on min limit
         */
        void onMinLimit(boolean isReset);

        /**
         * on max limit
         */
        void onMaxLimit(boolean isReset);

        /**
         * Fired when a press or a typed value would pass buyLimit; every call in this class passes
         * true.
         */
        void onBuyLimit(boolean isReset);

        /**
         * on illegal value in the input
         */
        void onInputIllegal();
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by the view ids of the inflated layout. A click on the field goes to
        // infoClickListener, with the controller itself as the view.
        int id = v.getId();
        if (id == R.id.number_minus) {
            decrease();
        } else if (id == R.id.number_plus) {
            increase();
        } else if (id == R.id.number_info) {
            if (null != infoClickListener) infoClickListener.onClick(this);
        }
    }

    /**
     * Sets all three children, then, when enabling, re-derives plus and minus from the limits, so
     * an enabled controller at its maximum keeps plus off.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        minusButton.setEnabled(enabled);
        plusButton.setEnabled(enabled);
        numberInfo.setEnabled(enabled);
        updateButtonStates();
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // Only stores the listener, and it fires only for clicks on the number field.
        infoClickListener = onClickListener;
    }

    /**
     * The bounds are always stored. step is shrunk and the ems recomputed only when min ≤ max and
     * both lie within 0 to 99: min 1, max 3 and step 5 make step 2, while min 0 and max 150 are
     * stored with step and ems untouched. The current number is not clamped to the new bounds.
     */
    public void setNumberLimit(int min, int max) {
        this.maxNumber = max;
        this.minNumber = min;
        if (max < min || max > DEFAULT_MAX || min < DEFAULT_MIN) {
            // do nothing
        } else {
            if (step > (max - min)) {
                step = max - min;
            }
            updateMaxEms();
        }
        updateButtonStates();
    }

    public void setNumberStep(int step) {
        // A step larger than the current range is ignored rather than shrunk: with a range of 0 to
        // 3, step 5 leaves the old step in place.
        if (step <= (maxNumber - minNumber)) {
            this.step = step;
        }
    }

    public int getNumber() {
        return number;
    }

    public void setNumberInputWidth(int width) {
        inputLayoutParams = numberInfo.getLayoutParams();
        inputLayoutParams.width = width;
        numberInfo.setLayoutParams(inputLayoutParams);
    }

    public void setInputBackground(int resId) {
        numberInfo.setBackgroundResource(resId);
    }

    public void setMinusImg(int resId) {
        minusButton.setBackgroundResource(0);
        minusButton.setImageResource(resId);
    }

    public void setPlusImg(int resId) {
        plusButton.setBackgroundResource(0);
        plusButton.setImageResource(resId);
    }

    public void setNumberChangeListener(onNumberChangeListener numberChangeListener) {
        this.numberChangeListener = numberChangeListener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s != null) {
            applyTextInput(s.toString().trim());
        }
    }

    public void setNumber(int number) {
        setNumber(number, false);
    }

    /**
     * With isInput true, the text is set with the watcher attached, so applyTextInput clamps the
     * value, fires callbacks and stores it. With false, the value is stored exactly as given, with
     * no clamping and no callbacks.
     */
    public void setNumber(int number, boolean isInput) {
        String result = String.valueOf(number);
        if (isInput) {
            numberInfo.setText(result);
        } else {
            numberInfo.removeTextChangedListener(this);
            numberInfo.setText(result);
            numberInfo.addTextChangedListener(this);
            this.number = number;
        }
        updateButtonStates();
    }

    /**
     * Resets fields only. The field text, button states and ems are not updated, and buyLimit is
     * kept.
     */
    public void reset() {
        number = DEFAULT_NUMBER;
        maxNumber = DEFAULT_MAX;
        minNumber = DEFAULT_MIN;
        step = DEFAULT_STEP;
    }

    public void setBuyLimit(int buyLimit) {
        this.buyLimit = buyLimit;
    }

    public void setCanPlus(boolean isCan){
        // This state lasts only until updateButtonStates next runs, which happens after each
        // setNumber, button press or setEnabled while the controller is enabled.
        plusButton.setEnabled(isCan);
    }
}
