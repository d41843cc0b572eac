/*
 * Shows a web page in a WebView below a toolbar that has a back button and an optional title, both
 * taken from the launching Intent. The url extra is looked up in AppConfig's local asset map and
 * replaced by the mapped value when there is one. JavaScript and DOM storage are enabled, and a
 * JavaScriptBridge is exposed to page scripts under the name Android.
 */
package com.calvenex.subcat.ui.web;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.calvenex.subcat.R;
import com.calvenex.subcat.config.AppConfig;
import com.calvenex.subcat.util.LocaleContextWrapper;

import app.ui.click.NavigateBackListener;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.Intrinsics;

import bridge.JavaScriptBridge;

public final class WebViewActivity extends AppCompatActivity {

    @Override
    public final void attachBaseContext(Context context) {
        Intrinsics.checkNotNullParameter(context, "newBase");
        // Wraps the incoming context with the app's chosen language before the activity loads any
        // resources.
        super.attachBaseContext(LocaleContextWrapper.applyAppLanguage(context));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);

        toolbar.setNavigationOnClickListener(new NavigateBackListener(19, this));
        CharSequence title = getIntent().getStringExtra("title");
        // A missing or empty title leaves the toolbar's default title unchanged.
        if (title != null && title.length() != 0) {
            toolbar.setTitle(title);
            toolbar.setTitleTextColor(getResources().getColor(R.color.white, null));
        }
        String pageUrl = getIntent().getStringExtra("url");
        // A missing url becomes the empty string, which is still looked up in the asset map before
        // loading.
        if (pageUrl == null) {
            pageUrl = "";
        }
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView rather than passing it
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new JavaScriptBridge(this), "Android");
        String localAsset = (String) AppConfig.INSTANCE.getLOCAL_ASSET_MAP().get(pageUrl);
        if (localAsset != null) {
            pageUrl = localAsset;
        }
        webView.loadUrl(pageUrl);
    }
}
