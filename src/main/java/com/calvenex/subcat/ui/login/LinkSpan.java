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
     * mo 0 opens the user agreement and any other value opens the privacy policy, both in
     * WebViewActivity.
     */
    public final LoginStepOneActivity ctx;
    public final int mo;

    public LinkSpan(final LoginStepOneActivity ctx,final int mo) {
        super();
        this.mo = mo;
        this.ctx = ctx;
    }

    @Override
    public final void onClick(@NonNull final View widget) {
        switch (mo) {
            case 0: {
                // WebViewActivity takes the page address from the "url" extra.
                final Intent i = new Intent(ctx,WebViewActivity.class);
                i.putExtra("url","https://docs.example/as/91");
                ctx.startActivity(i);
                break;
            }
            default: {
                final Intent i = new Intent(ctx,WebViewActivity.class);
                i.putExtra("url","https://docs.example/as/89");
                ctx.startActivity(i);
                break;
            }
        }
    }

    @Override
    public final void updateDrawState(@NonNull final TextPaint ds) {
        // Both modes currently draw identically.
        switch (mo) {
            case 0: {
                // super sets the default link colour and underline first. The calls after it
                // override those values, so this call must come first.
                super.updateDrawState(ds);
                ds.setColor(
                    ctx.getResources().getColor(
                        R.color.primary,
                        ctx.getTheme()
                    )
                );
                // No underline, so the link stands out by the primary colour alone.
                ds.setUnderlineText(
                    false
                );
                break;
            }
            default: {
                super.updateDrawState(ds);
                ds.setColor(
                    ctx.getResources().getColor(
                        R.color.primary,
                        ctx.getTheme()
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
