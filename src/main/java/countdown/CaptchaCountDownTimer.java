/*
 * Counts down the SMS code wait on the scan-code register page through the fragment's public send
 * button and codeSent flag: each tick writes the seconds left on the button, and the finish clears
 * the flag and re-enables the button for a new request.
 */
package countdown;

import android.os.CountDownTimer;

import com.raltebex.merchant.R;
import com.raltebex.merchant.fragment.ScanCodeRegisterFragment;

/**
 * 扫码注册页短信验证码倒计时：计时中显示剩余秒数，结束后可重新获取
 */
public class CaptchaCountDownTimer extends CountDownTimer {
    public ScanCodeRegisterFragment fragment;

    public CaptchaCountDownTimer(ScanCodeRegisterFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Ticks can still arrive after the fragment is detached, and getString needs the fragment
        // to be attached to an activity.
        if (!fragment.isAdded()) {
            return;
        }
        // Integer division drops the part second: 42,800 ms left shows 42 followed by the resend
        // text.
        fragment.sendCodeButton.setText(millisUntilFinished / 1000 + fragment.getString(R.string.text_resend));
    }

    @Override
    public void onFinish() {
        // Cleared before the attach check, so the flag is reset even when the page is already
        // gone.
        fragment.codeSent = false;
        if (!fragment.isAdded()) {
            return;
        }
        fragment.sendCodeButton.setText(fragment.getString(R.string.text_send_captcha_again));
        fragment.sendCodeButton.setTextColor(fragment.getResources().getColor(R.color.color_FC4750));
        fragment.sendCodeButton.setEnabled(true);
    }
}
