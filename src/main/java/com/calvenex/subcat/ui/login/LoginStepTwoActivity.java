/*
 * Shows the code-entry login step for the number passed in the "phone" extra. onCreate disables
 * the resend button and starts a 60-second ResendCountdownTimer that re-enables it. It also ties
 * resend to ActionClickListener mode 1 and login to BrowserViewClickListener mode 2 with the code
 * field. The timer is kept in countdownTimer so onDestroy can cancel it.
 */
package com.calvenex.subcat.ui.login;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.ui.click.NavigateBackListener;

import com.calvenex.subcat.R;
import com.calvenex.subcat.data.repository.UserRepository;
import com.calvenex.subcat.ui.browser.BrowserViewClickListener;
import com.calvenex.subcat.util.LocaleContextWrapper;

/**
 * 第二步：输入验证码
 */
public final class LoginStepTwoActivity extends AppCompatActivity {

    public String phone = "";
    public CountDownTimer countdownTimer;

    public final UserRepository userRepository = new UserRepository();

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_step_two);

        phone = getIntent().getStringExtra("phone");
        // A missing extra becomes an empty string, so later code never sees a null phone.
        if (phone == null) phone = "";

        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new NavigateBackListener(
            10, this
        ));

        final EditText etCode = findViewById(R.id.etCode);
        final Button btnResend = findViewById(R.id.btnResend);
        final Button btnLogin = findViewById(R.id.btnLogin);
        final TextView tvCountdown = findViewById(R.id.tvCountdown);

        // 初始化倒计时
        btnResend.setEnabled(false);
        if (countdownTimer != null) countdownTimer.cancel();
        // start() returns the timer itself, so the field holds the running timer.
        countdownTimer = new ResendCountdownTimer(
            tvCountdown,btnResend
        ).start();

        // The resend coroutine receives the same label and button the timer writes to.
        btnResend.setOnClickListener(
            new ActionClickListener(this,tvCountdown,btnResend,1)
        );

        btnLogin.setOnClickListener(
            new BrowserViewClickListener(etCode,2,this)
        );
    }

    @Override
    public final void attachBaseContext(@NonNull final Context newBase) {
        super.attachBaseContext(LocaleContextWrapper.applyAppLanguage(newBase));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick and onFinish calls, which would otherwise keep writing
        // to the views of a destroyed activity.
        if (countdownTimer != null) countdownTimer.cancel();
    }

}
