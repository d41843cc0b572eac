/*
 * Shows the bundled FAQ page from the app's assets inside a WebView, under a toolbar with a
 * back-arrow icon.
 */
package com.calvenex.subcat.ui.help;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.click.NavigateBackListener;

import com.calvenex.subcat.R;
import com.calvenex.subcat.util.LocaleContextWrapper;

import kotlin.jvm.internal.Intrinsics;

public final class FaqActivity extends AppCompatActivity {

    public static final int DEFAULT_FLAG = 0x0;

    @Override
    public final void attachBaseContext(Context newBase) {
        Intrinsics.checkNotNullParameter(newBase, "newBase");
        // The base context is wrapped with the app's chosen language before super runs, so
        // resources and strings on this screen resolve in that locale.
        super.attachBaseContext(LocaleContextWrapper.applyAppLanguage(newBase));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_faq);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new NavigateBackListener(7, FaqActivity.this));

        WebView webViewFaq = findViewById(R.id.webViewFaq);
        WebSettings settings = webViewFaq.getSettings();
        // JavaScript and DOM storage are enabled for the asset page. Cache mode 2 (LOAD_NO_CACHE)
        // loads it fresh each time instead of from the WebView cache.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(2);
        webViewFaq.setBackgroundColor(-15658735);
        webViewFaq.loadUrl("file:///android_asset/faq.html");
    }
}
