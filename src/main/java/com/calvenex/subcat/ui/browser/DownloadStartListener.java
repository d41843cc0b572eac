/*
 * Handles downloads started in the browser's WebView. It guesses a file name and drops anything
 * that looks like an Android app package. For any other download it asks the user to confirm. The
 * OK button hands the url, MIME type, user agent, file name and context to a
 * DownloadClickListener, and cancel only closes the dialog. Nothing happens when the fragment has
 * no context, for example after it is detached.
 */
package com.calvenex.subcat.ui.browser;

import androidx.appcompat.app.AlertDialog;
import android.content.Context;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import com.calvenex.subcat.R;

import java.util.Locale;

/**
 * The DownloadListener arguments are url, user agent, content disposition, MIME type and content
 * length. The length (contentLength) is not read.
 */
public final class DownloadStartListener implements DownloadListener {
    public final BrowserFragment owner;

    public DownloadStartListener(BrowserFragment browserFragment) {
        this.owner = browserFragment;
    }

    @Override // android.webkit.DownloadListener
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        BrowserFragment browserFragment = this.owner;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(browserFragment, "this$0");
        Context fragmentContext = browserFragment.getContext();
        if (fragmentContext != null) {
            // guessFileName tries the content disposition first, then the url and MIME type. For
            // example, a url ending in /movie.mp4 with no disposition yields movie.mp4.
            String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
            kotlin.jvm.internal.Intrinsics.checkNotNull(fileName);
            Locale locale = Locale.ROOT;
            String lowerFileName = fileName.toLowerCase(locale);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(lowerFileName, "toLowerCase(...)");
            kotlin.jvm.internal.Intrinsics.checkNotNull(url);
            String lowerUrl = url.toLowerCase(locale);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(lowerUrl, "toLowerCase(...)");
            // A null MIME type becomes empty, so only the name and url tests can flag that
            // download.
            String lowerMimeType = (mimeType == null ? "" : mimeType).toLowerCase(locale);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(lowerMimeType, "toLowerCase(...)");
            boolean isApkName = kotlin.text.StringsKt.endsWith(lowerFileName, ".apk", false);
            // Any one of five tests marks a package: the file name or url ends in .apk, the MIME
            // type is the package archive type, or the url contains download.app or app-download
            // anywhere. A url ending in Setup.APK lowercases to setup.apk and is caught.
            boolean isAppPackage = isApkName || kotlin.text.StringsKt.endsWith(lowerUrl, ".apk", false) || kotlin.jvm.internal.Intrinsics.areEqual(lowerMimeType, "application/vnd.android.package-archive") || kotlin.text.StringsKt.contains(lowerUrl, "download.app", false) || kotlin.text.StringsKt.contains(lowerUrl, "app-download", false);
            // Downloads that look like app packages are ignored
            if (!isAppPackage) {
                AlertDialog.Builder builder = new AlertDialog.Builder(fragmentContext).setTitle(browserFragment.getString(R.string.confirm));
                // The message shows the downloading label and, on a second line, the guessed file
                // name.
                String message = browserFragment.getString(R.string.downloading) + "\n" + fileName;
                builder.setMessage(message);
                builder.setPositiveButton(browserFragment.getString(R.string.ok), new DownloadClickListener(url, mimeType, userAgent, fileName, fragmentContext, browserFragment));
                builder.setNegativeButton(browserFragment.getString(R.string.cancel), null);
                builder.show();
            }
        }
    }
}
