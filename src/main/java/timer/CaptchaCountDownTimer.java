/*
 * Counts down on the register screen's send-code view. Each tick writes the remaining whole
 * seconds. When time runs out it writes the resend text, turns the view red and enables it,
 * reading and writing the activity's public fields directly.
 */
package timer;

import android.os.CountDownTimer;

import com.raltebex.merchant.R;
import com.raltebex.merchant.activity.RegisterActivity;

/**
 * 注册页短信验证码倒计时：计时中显示剩余秒数，结束后可重新获取
 */
public class CaptchaCountDownTimer extends CountDownTimer {
    public RegisterActivity activity;

    public CaptchaCountDownTimer(RegisterActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (activity.isFinishing()) {
            return;
        }
        // Integer division truncates, so 4,999 ms left shows as 4.
        activity.getCodeText.setText(millisUntilFinished / 1000 + activity.getString(R.string.text_resend));
    }

    @Override
    public void onFinish() {
        // The flag is cleared before the finishing check, so it resets even while the screen is
        // closing.
        activity.counting = false;
        if (activity.isFinishing()) {
            return;
        }
        activity.getCodeText.setText(activity.getString(R.string.text_send_captcha_again));
        activity.getCodeText.setTextColor(activity.getResources().getColor(R.color.color_FC4750));
        activity.getCodeText.setEnabled(true);
    }
}
