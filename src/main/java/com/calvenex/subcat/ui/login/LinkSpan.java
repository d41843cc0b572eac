/*
 * Makes part of the agreement sentence clickable. A tap opens WebViewActivity with a "url" extra
 * chosen by linkType. The span is drawn in the theme's primary color without an underline.
 * LoginStepOneActivity creates one span with linkType 0 over the user agreement words and one with
 * linkType 1 over the privacy policy words.
 */
package com.calvenex.subcat.ui.login;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.calvenex.subcat.R;
import com.calvenex.subcat.ui.web.WebViewActivity;

/**
 * 协议文本可点击跳转网页
 */
public final class LinkSpan extends ClickableSpan {

    /**
     * linkType 0 opens the user agreement and any other value opens the privacy policy, both in
     * WebViewActivity.
     */
    public final LoginStepOneActivity loginActivity;
    public final int linkType;

    public LinkSpan(final LoginStepOneActivity loginActivity,final int linkType) {
        super();
        this.linkType = linkType;
        this.loginActivity = loginActivity;
    }

    @Override
    public final void onClick(@NonNull final View widget) {
        switch (linkType) {
            case 0: {
                final Intent intent = new Intent(loginActivity,WebViewActivity.class);
                intent.putExtra("url","https://docs.example/as/91");
                loginActivity.startActivity(intent);
                break;
            }
            default: {
                final Intent intent = new Intent(loginActivity,WebViewActivity.class);
                intent.putExtra("url","https://docs.example/as/89");
                loginActivity.startActivity(intent);
                break;
            }
        }
    }

    @Override
    public final void updateDrawState(@NonNull final TextPaint ds) {
        switch (linkType) {
            case 0: {
                super.updateDrawState(ds);
                // getColor with the activity theme resolves R.color.primary against that theme
                // rather than against the bare resources.
                ds.setColor(
                    loginActivity.getResources().getColor(
                        R.color.primary,
                        loginActivity.getTheme()
                    )
                );
                ds.setUnderlineText(
                    false
                );
                break;
            }
            default: {
                super.updateDrawState(ds);
                ds.setColor(
                    loginActivity.getResources().getColor(
                        R.color.primary,
                        loginActivity.getTheme()
                    )
                );
                ds.setUnderlineText(
                    false
                );
                break;
            }
        }
    }

}
