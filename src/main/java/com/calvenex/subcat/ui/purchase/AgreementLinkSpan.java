/*
 * A clickable text span that draws the member-agreement link in bold, underlined orange. When
 * tapped, it opens WebViewActivity with a fixed page address in the "url" extra. Mode 0 and every
 * other mode value fall into the same branch, so every instance looks and behaves the same.
 */
package com.calvenex.subcat.ui.purchase;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.calvenex.subcat.ui.web.WebViewActivity;

/**
 * 协议链接，点击后在网页中打开会员协议
 */
public final class AgreementLinkSpan extends ClickableSpan {
    public final int mode;
    public final PurchaseActivity activity;

    public AgreementLinkSpan(@NonNull PurchaseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        switch (mode) {
            case 0:
            default: {
                ds.setColor(Color.parseColor("#FF6D00"));
                ds.setUnderlineText(true);
                ds.setFakeBoldText(true);
            }
            break;
        }
    }

    @Override
    public void onClick(@NonNull View widget) {
        switch (mode) {
            case 0:
            default: {
                // The intent is started from the owning PurchaseActivity, not from the clicked
                // widget's context.
                var intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url", "https://vendor.example/as/677/");
                activity.startActivity(intent);
            }
            break;
        }
    }
}
