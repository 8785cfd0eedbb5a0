/*
 * Numeric stepper built from a minus button, a plus button and an EditText. It keeps number within
 * minNumber..maxNumber and, when increasing, no higher than buyLimit. Button clicks go through
 * decrement or increment. Typed text reaches applyInputText through afterTextChanged, where it is
 * parsed and clamped. A call to setNumber(n) detaches the text watcher while it writes, so it does
 * not feed back into itself. Every change is reported first to internalListener, which enables or
 * disables the buttons and then forwards the call to the optional numberChangeListener.
 * updateButtonStates then recomputes both buttons from number.
 */
package com.base.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.calnonia.baseui.R;
import com.dordabex.libraryutil.module_util.KeyBoardUtil;

public class DialogNumberController extends FrameLayout implements View.OnClickListener, TextWatcher {

    /**
     * Callback contract. The fromInput argument follows the value each caller passes, and the
     * button paths in decrement and increment pass true for the limit callbacks.
     */
    public interface onNumberChangeListener {

        /**
         * 达到商品购买限制
         */
        void onBuyLimit(boolean fromInput);

        /**
         * 改变了数据
         *
         * @param fromInput true : 来自于用户输入
         */
        void onChanged(DialogNumberController number, int originNumber, int newNumber, boolean fromInput);

        /**
         * 输入非法（既非整数）
         */
        void onInputIllegal();

        /**
         * 达到最大输入
         */
        void onMaxLimit(boolean fromInput);

        /**
         * 达到最小输入
         */
        void onMinLimit(boolean fromInput);
    }

    public static final int DEFAULT_MAX = 99;
    public static final int DEFAULT_MIN = 0;
    public static final int DEFAULT_NUMBER = 1;
    public static final int DEFAULT_STEP = 1;
    /**
     * Fallback width, in ems, used by updateInputWidth.
     */
    public static final int DEFAULT_EDIT_LENGTH = 1;

    public View minusButton, plusButton;
    public EditText numberInput;
    /**
     * Written only by setNumber(int, false) and reset. Typed text changes it through
     * applyInputText, which ends in setNumber(int).
     */
    public int number = DEFAULT_NUMBER;
    public int maxNumber = DEFAULT_MAX;
    /**
     * Starts at Integer.MAX_VALUE, so only maxNumber bounds increases until setBuyLimit is called.
     */
    public int buyLimit = Integer.MAX_VALUE;
    public int minNumber = DEFAULT_MIN;
    public int step = DEFAULT_STEP;

    /**
     * internalListener is always the wrapper built in the constructor, and numberChangeListener is
     * the caller's optional listener.
     */
    public onNumberChangeListener numberChangeListener, internalListener;

    /**
     * All three constructors build the same internal listener before initView, so the button
     * fields it touches are assigned before any callback can run.
     */
    public DialogNumberController(Context context) {
        super(context);
        internalListener = new onNumberChangeListener() {

            @Override
            public void onInputIllegal() {
                if (numberChangeListener != null) {
                    numberChangeListener.onInputIllegal();
                }
            }

            @Override
            public void onMinLimit(boolean fromInput) {
                minusButton.setEnabled(false);
                if (numberChangeListener != null) {
                    numberChangeListener.onMinLimit(fromInput);
                }
            }

            @Override
            public void onMaxLimit(boolean fromInput) {
                plusButton.setEnabled(false);
                if (numberChangeListener != null) {
                    numberChangeListener.onMaxLimit(fromInput);
                }
            }

            // Button enabling follows newNumber, which for typed input is the value already
            // clamped in applyInputText.
            @Override
            public void onChanged(DialogNumberController number,
                                  int originNumber,
                                  int newNumber,
                                  boolean fromInput) {
                if (newNumber < maxNumber) {
                    plusButton.setEnabled(true);
                } else {
                    plusButton.setEnabled(false);
                }

                if (newNumber > minNumber) {
                    minusButton.setEnabled(true);
                } else {
                    minusButton.setEnabled(false);
                }

                if (numberChangeListener != null) {
                    numberChangeListener.onChanged(number, originNumber, newNumber, fromInput);
                }
            }

            @Override
            public void onBuyLimit(boolean fromInput) {
                if (numberChangeListener != null) {
                    numberChangeListener.onBuyLimit(fromInput);
                }
            }
        };
        initView(context);
    }

    public DialogNumberController(Context context, AttributeSet attrs) {
        super(context, attrs);
        internalListener = new onNumberChangeListener() {

            @Override
            public void onInputIllegal() {
                if (numberChangeListener != null) {
                    numberChangeListener.onInputIllegal();
                }
            }

            @Override
            public void onMinLimit(boolean fromInput) {
                minusButton.setEnabled(false);
                if (numberChangeListener != null) {
                    numberChangeListener.onMinLimit(fromInput);
                }
            }

            @Override
            public void onMaxLimit(boolean fromInput) {
                plusButton.setEnabled(false);
                if (numberChangeListener != null) {
                    numberChangeListener.onMaxLimit(fromInput);
                }
            }

            @Override
            public void onChanged(DialogNumberController number,
                                  int originNumber, int newNumber, boolean fromInput) {
                if (newNumber < maxNumber) {
                    plusButton.setEnabled(true);
                } else {
                    plusButton.setEnabled(false);
                }

                if (newNumber > minNumber) {
                    minusButton.setEnabled(true);
                } else {
                    minusButton.setEnabled(false);
                }

                if (numberChangeListener != null) {
                    numberChangeListener.onChanged(number, originNumber, newNumber,
                            fromInput);
                }
            }

            @Override
            public void onBuyLimit(boolean fromInput) {
                if (numberChangeListener != null) {
                    numberChangeListener.onBuyLimit(fromInput);
                }
            }
        };
        initView(context);
    }

    public DialogNumberController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        internalListener = new onNumberChangeListener() {

            @Override
            public void onInputIllegal() {
                if (numberChangeListener != null) {
                    numberChangeListener.onInputIllegal();
                }
            }

            @Override
            public void onMinLimit(boolean fromInput) {
                minusButton.setEnabled(false);
                if (numberChangeListener != null) {
                    numberChangeListener.onMinLimit(fromInput);
                }
            }

            @Override
            public void onMaxLimit(boolean fromInput) {
                plusButton.setEnabled(false);
                if (numberChangeListener != null) {
                    numberChangeListener.onMaxLimit(fromInput);
                }
            }

            @Override
            public void onChanged(DialogNumberController number,
                                  int originNumber,
                                  int newNumber,
                                  boolean fromInput) {
                if (newNumber < maxNumber) {
                    plusButton.setEnabled(true);
                } else {
                    plusButton.setEnabled(false);
                }

                if (newNumber > minNumber) {
                    minusButton.setEnabled(true);
                } else {
                    minusButton.setEnabled(false);
                }

                if (numberChangeListener != null) {
                    numberChangeListener.onChanged(number, originNumber, newNumber, fromInput);
                }
            }

            @Override
            public void onBuyLimit(boolean fromInput) {
                if (numberChangeListener != null) {
                    numberChangeListener.onBuyLimit(fromInput);
                }
            }
        };
        initView(context);
    }

    /**
     * The layout is inflated without attaching it, then added wrap-content. The soft keyboard is
     * requested 300 ms later through a posted runnable.
     */
    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_number_controller, this, false);
        addView(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        minusButton = view
                .findViewById(R.id.number_minus);
        plusButton = view.findViewById(R.id.number_plus);
        numberInput = (EditText) view
                .findViewById(R.id.number_info);
        if (numberInput != null) {
            numberInput.postDelayed(() -> KeyBoardUtil.openSoftKeyboard(numberInput), 300);
        }

        bindListeners();
        updateInputWidth();
    }

    public int getNumber() {
        return number;
    }

    @Override
    public void onClick(View v) {
        int index = v.getId();
        if (index == R.id.number_minus) {
            decrement();
        } else if (index == R.id.number_plus) {
            increment();
        }
    }

    /**
     * Only the four numeric fields are reset. The text, buyLimit and the button states stay as
     * they were until the next setNumber.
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

    public void setCanPlus(boolean canPlus) {
        // Any later updateButtonStates call sets the plus button again from number < maxNumber.
        plusButton.setEnabled(canPlus);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // When disabled, all three views are turned off and updateButtonStates does nothing.
        // Enabling again recomputes both buttons.
        super.setEnabled(enabled);
        minusButton.setEnabled(enabled);
        plusButton.setEnabled(enabled);
        numberInput.setEnabled(enabled);
        updateButtonStates();
    }

    public void setNumber(int number) {
        setNumber(number, false);
    }

    public void setNumber(int number, boolean userInput) {
        String numberText = String.valueOf(number);
        // With userInput true, the watcher stays attached and this field is not assigned. The text
        // change runs applyInputText, which clamps the value and writes it back through
        // setNumber(int).
        if (userInput) {
            numberInput.setText(numberText);
            if (!TextUtils.isEmpty(numberText)) {
                numberInput.setSelection(numberText.length());
            }
        } else {
            // The watcher is removed so that setting the text here does not run applyInputText
            // again.
            numberInput.removeTextChangedListener(this);
            numberInput.setText(numberText);
            if (!TextUtils.isEmpty(numberText)) {
                numberInput.setSelection(numberText.length());
            }
            numberInput.addTextChangedListener(this);
            this.number = number;

        }

        updateButtonStates();
    }

    public void setNumberChangeListener(onNumberChangeListener numberChangeListener) {
        this.numberChangeListener = numberChangeListener;
    }

    public void setNumberLimit(int min, int max) {
        // A pair with max < min or min < 0 is ignored, but the button states are still recomputed.
        // The current number is not clamped to the new range.
        if (max >= min && min >= 0) {

            maxNumber = max;
            minNumber = min;
            // A step wider than the range shrinks to fit. For example, step 5 with a range of 0..3
            // becomes 3, and a range of 4..4 gives step 0.
            if (step > (maxNumber - minNumber)) {
                step = maxNumber - minNumber;
            }

            updateInputWidth();
        }
        updateButtonStates();
    }

    public void setNumberStep(int step) {
        // A step larger than maxNumber - minNumber is dropped silently, so call setNumberLimit
        // first.
        if (step <= maxNumber - minNumber) {
            this.step = step;
        }
    }

    private void bindListeners() {
        minusButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        numberInput.addTextChangedListener(this);
    }

    private void decrement() {

        // Jumps to the minimum when one more step would go below it. For example, min 0, step 3,
        // number 2 gives 0, while number 5 gives 2. This branch stores the number before
        // onChanged, and the else branch calls onChanged before setNumber, so getNumber inside the
        // callback differs between the two.
        if ((minNumber + step) > number) {
            int originNumber = number;
            setNumber(minNumber);
            if (internalListener != null) {
                internalListener.onChanged(this, originNumber, minNumber, false);
                internalListener.onMinLimit(true);
            }
        } else {
            int newNumber = number - step;
            if (internalListener != null) {
                internalListener.onChanged(this, number, newNumber, false);
            }
            setNumber(newNumber);
        }
        updateButtonStates();
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s != null) {
            // Leading and trailing spaces are trimmed before parsing.
            applyInputText(s.toString().trim());
        }
    }

    /***
     * 字符改变后
     *
     * @param text 改变后的数字字符
     */
    private void applyInputText(String text) {
        // Empty text returns at once, so clearing the field keeps the previous number.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        int changedNumber = number;
        try {
            // Text that does not parse, such as an int overflow like "99999999999", reports
            // onInputIllegal and writes the old number back. changedNumber then equals number and
            // neither branch runs.
            changedNumber = Integer.parseInt(text);
        } catch (Exception e) {

            if (internalListener != null) {
                internalListener.onInputIllegal();
            }
            setNumber(changedNumber);
        }

        // When increasing, buyLimit is checked before maxNumber. For example, number 1, buyLimit
        // 5, max 99 and typed "120" gives onBuyLimit, 5, then onChanged(1, 5), and the field is
        // rewritten to "5".
        if ((changedNumber > number)) {
            if (changedNumber > buyLimit) {
                if (internalListener != null) {
                    internalListener.onBuyLimit(true);
                }
                changedNumber = buyLimit;
            }
            if (changedNumber > maxNumber) {
                if (internalListener != null) {
                    internalListener.onMaxLimit(true);
                }
                changedNumber = maxNumber;
            }
            if (internalListener != null) {
                internalListener.onChanged(this, number, changedNumber, true);
            }
            setNumber(changedNumber);
        } else if (changedNumber < number) {
            // When decreasing, only the minimum is enforced. For example, typed "-3" with min 0
            // gives onMinLimit, then 0.
            if (changedNumber < minNumber) {
                if (internalListener != null) {
                    internalListener.onMinLimit(true);
                }
                changedNumber = minNumber;
            }
            if (internalListener != null) {
                // onChanged runs before setNumber, so number still holds the old value inside the
                // callback.
                internalListener.onChanged(this, number, changedNumber, true);
            }
            setNumber(changedNumber);
        }
        updateButtonStates();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    private void increment() {
        // Written as buyLimit - step < number, so the check needs no number + step. When the next
        // step would pass buyLimit, only onBuyLimit fires and number stays. For example, buyLimit
        // 5, step 1, number 5.
        if (buyLimit - step < number) {
            if (internalListener != null) {
                internalListener.onBuyLimit(true);
            }
        } else if ((maxNumber - step) < number) {
            int originNumber = number;
            setNumber(maxNumber);
            if (internalListener != null) {
                internalListener.onChanged(this, originNumber, maxNumber, false);
                internalListener.onMaxLimit(true);
            }
        } else {
            int newNumber = number + step;
            if (internalListener != null) {
                internalListener.onChanged(this, number, newNumber, false);
            }
            setNumber(newNumber);
        }
        updateButtonStates();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    private void updateButtonStates() {
        // This runs after every change and overrides the disabling done by onMinLimit and
        // onMaxLimit. The plus button stays enabled after onBuyLimit while number < maxNumber.
        if (isEnabled()) {
            plusButton.setEnabled(number < maxNumber);
            minusButton.setEnabled(number > minNumber);
        }
    }

    private void updateInputWidth() {
        // The width is the digit count of maxNumber, so 99 gives 2 ems and 1000 gives 4.
        int valueSize = String.valueOf(maxNumber).length();
        if (valueSize == 0) {
            valueSize = DEFAULT_EDIT_LENGTH;
        }

        numberInput.setMaxEms(valueSize);
    }
}
