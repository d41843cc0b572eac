/*
 * Counts down 60 seconds in one-second ticks, writing the remaining whole seconds to label, then
 * clears the label and enables the resend button.
 */
package com.calvenex.subcat.ui.login;

import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.TextView;

/**
 * 倒计时 (60s)
 */
public final class ResendCountdownTimer extends CountDownTimer {

    public ResendCountdownTimer(
        final TextView label,
        final Button resendButton
    ) {
        super(60000,1000);
        this.label = label;
        this.resendButton = resendButton;
    }

    @Override
    public void onTick(final long millisUntilFinished) {
        // Integer division truncates; for example, 59400 ms left shows "59s".
        this.label.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        this.label.setText("");
        this.resendButton.setEnabled(true);
    }

    public final TextView label;
    public final Button resendButton;

}
