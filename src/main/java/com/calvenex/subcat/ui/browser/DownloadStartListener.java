package com.calvenex.subcat.ui.browser;

import androidx.appcompat.app.AlertDialog;
import android.content.Context;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import com.calvenex.subcat.R;

import java.util.Locale;

/**
 * The DownloadListener arguments are url, user agent, content disposition, MIME type and content
 * length. The length (j) is not read.
 */
public final class DownloadStartListener implements DownloadListener {
    public final BrowserFragment owner;

    public DownloadStartListener(BrowserFragment browserFragment) {
        this.owner = browserFragment;
    }

    @Override // android.webkit.DownloadListener
    public final void onDownloadStart(String str, String str2, String str3, String str4, long j) {
        int i4 = BrowserFragment.DEFAULT_TAB_INDEX;
        BrowserFragment browserFragment = this.owner;
        kotlin.collections.l_2.i("this$0", browserFragment);
        Context contextG = browserFragment.getContext();
        if (contextG != null) {
            String strGuessFileName = URLUtil.guessFileName(str, str3, str4);
            kotlin.collections.l_2.f(strGuessFileName);
            // Locale.ROOT keeps the lowercasing independent of the device language, so the
            // comparisons below behave the same everywhere.
            Locale locale = Locale.ROOT;
            String lowerCase = strGuessFileName.toLowerCase(locale);
            kotlin.collections.l_2.h("toLowerCase(...)", lowerCase);
            kotlin.collections.l_2.f(str);
            String lowerCase2 = str.toLowerCase(locale);
            kotlin.collections.l_2.h("toLowerCase(...)", lowerCase2);
            // A null MIME type is compared as an empty string.
            String lowerCase3 = (str4 == null ? "" : str4).toLowerCase(locale);
            kotlin.collections.l_2.h("toLowerCase(...)", lowerCase3);
            boolean zD1 = kotlin.text.o_2.d1(lowerCase, ".apk", false);
            // The checks run on the lowercased file name, URL and MIME type. The MIME type must
            // equal the package type exactly.
            boolean z5 = zD1 || kotlin.text.o_2.d1(lowerCase2, ".apk", false) || kotlin.collections.l_2.b(lowerCase3, "application/vnd.android.package-archive") || kotlin.text.o_2.c1(lowerCase2, "download.app") || kotlin.text.o_2.c1(lowerCase2, "app-download");
            // Downloads that look like app packages are ignored
            if (!z5) {
                AlertDialog.Builder builder = new AlertDialog.Builder(contextG).setTitle(browserFragment.getString(R.string.confirm));
                String strX = android.support.v4.media.d_2.x(browserFragment.getString(R.string.downloading), "\n", strGuessFileName);
                builder.setMessage(strX);
                // Confirming passes url, MIME type, user agent and the guessed file name on to
                // DownloadClickListener.
                builder.setPositiveButton(browserFragment.getString(R.string.ok), new DownloadClickListener(str, str4, str2, strGuessFileName, contextG, browserFragment));
                builder.setNegativeButton(browserFragment.getString(R.string.cancel), null);
                builder.show();
            }
        }
    }
}
