/*
 * Shows the phone-entry login step. onCreate builds the agreement sentence with two clickable
 * LinkSpans and wires the get-code button to ActionClickListener mode 0, which validates the
 * number and the checkbox. submitPhone is the entry point that starts sending the code. isLoading
 * is set before the send coroutine is launched, so later taps are refused with a toast. Strings
 * come from the context wrapped in attachBaseContext.
 */
package com.calvenex.subcat.ui.login;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LifecycleOwnerKt;

import app.ui.click.NavigateBackListener;

import com.calvenex.subcat.R;
import com.calvenex.subcat.data.repository.UserRepository;
import com.calvenex.subcat.util.LocaleContextWrapper;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * 第一步：输入手机号 + 协议勾选
 */
public final class LoginStepOneActivity extends AppCompatActivity {

    /**
     * True once a send has been launched; submitPhone refuses to start another while it is set.
     */
    public boolean isLoading = false;

    public final UserRepository userRepository = new UserRepository();

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_step_one);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new NavigateBackListener(
            9, this
        ));

        final EditText etPhone = findViewById(R.id.etPhone);
        final CheckBox cbAgree = findViewById(R.id.cbAgree);
        final Button btnGetCode = findViewById(R.id.btnGetCode);
        final TextView tvAgreementText = findViewById(R.id.tvAgreementText);

        // 构建富文本：同意 + 用户协议 + 和 + 隐私政策
        final String agreePrefix = getString(R.string.agree_privacy) + " ";
        final String agreement = getString(R.string.user_agreement);
        final String and = " " + getString(R.string.and_word) + " ";
        final String privacy = getString(R.string.privacy_policy);

        // The span offsets below are computed from the lengths of these same pieces. fullText must
        // stay concatenated in exactly this order, or the links land on the wrong characters.
        final String fullText = agreePrefix + agreement + and + privacy;
        final SpannableString spannable = new SpannableString(fullText);

        // 用户协议 span
        final int agreementStart = agreePrefix.length();
        // End is exclusive. For example, if agreePrefix is 5 chars and agreement is 4, the agreement
        // link covers [5, 9).
        final int agreementEnd = agreementStart + agreement.length();
        spannable.setSpan(
            new LinkSpan(this,0),
            agreementStart,
            agreementEnd,
            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        // 隐私政策 span
        final int privacyStart = agreementEnd + and.length();
        // privacyStart skips the whole separator, including its two spaces. For example, with
        // agreementEnd 9 and a 3-char and_word, and is 5 chars long, so the privacy link starts at
        // 14 and ends at 14 plus the privacy length.
        final int privacyEnd = privacyStart + privacy.length();
        spannable.setSpan(
            new LinkSpan(this,1),
            privacyStart,
            privacyEnd,
            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        tvAgreementText.setText(spannable);
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpan, so the
        // links would show but not respond. The transparent highlight hides the background drawn
        // while a link is pressed.
        tvAgreementText.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreementText.setHighlightColor(android.graphics.Color.TRANSPARENT);

        // The listener reads etPhone's text at click time, so the validated number is whatever is
        // typed by then.
        btnGetCode.setOnClickListener(new ActionClickListener(etPhone,this,cbAgree,0));
    }

    public final void submitPhone(final String phone) {
        // While a send is in flight, a repeat call only shows a wait toast and returns without
        // launching anything.
        if (isLoading) {
            Toast.makeText(this, getString(R.string.please_wait), Toast.LENGTH_SHORT).show();
            return;
        }
        isLoading = true;

        // Launched in lifecycleScope, so the send coroutine is cancelled if this activity is
        // destroyed.
        BuildersKt.launch(
            LifecycleOwnerKt.getLifecycleScope(this),
            EmptyCoroutineContext.INSTANCE,
            CoroutineStart.DEFAULT,
            new SendCodeCoroutine(this,phone,null)
        );
    }

    @Override
    public final void attachBaseContext(@NonNull final Context newBase) {
        // The wrapped context becomes the base context, so every getString in this activity
        // resolves through what LocaleContextWrapper.applyAppLanguage returns.
        super.attachBaseContext(LocaleContextWrapper.applyAppLanguage(newBase));
    }

}
