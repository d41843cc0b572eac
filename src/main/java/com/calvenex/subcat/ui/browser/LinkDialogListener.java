/*
 * One dialog click listener covers three jobs chosen by kind, and owner, payload and context are
 * cast to the types each job needs. Kind 0 handles the link menu built by LinkLongClickListener:
 * row 0 opens the link in the current tab, row 1 opens it in a new tab and row 2 copies it. Kind 1
 * applies a subtitle position chosen in the player. Any other kind records that the rating prompt
 * should not ask again, then opens an app store or first lets the user pick one. The constructor
 * takes its arguments in the order owner, payload, context, kind.
 */
package com.calvenex.subcat.ui.browser;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.calvenex.subcat.R;
import com.calvenex.subcat.ui.player.PlayerActivity;
import com.calvenex.subcat.util.AppStore;

import java.io.Serializable;
import java.util.ArrayList;

public final class LinkDialogListener implements DialogInterface.OnClickListener {
    /**
     * Holds the third constructor argument: a Context for kind 0, a TextView for kind 1 and an
     * Activity otherwise.
     */
    public final Object context;
    public final int kind;
    public final Object owner;
    /**
     * Holds the link String for kind 0, an int array for kind 1 and an AppStore otherwise.
     */
    public final Serializable payload;

    public LinkDialogListener(Object dialogOwner, Serializable dialogPayload, Object dialogContext, int dialogKind) {
        this.kind = dialogKind;
        this.owner = dialogOwner;
        this.payload = dialogPayload;
        this.context = dialogContext;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        int dialogKind = this.kind;
        Object target = this.context;
        Serializable payload = this.payload;
        Object owner = this.owner;
        switch (dialogKind) {
            case 0: {
                BrowserFragment browserFragment = (BrowserFragment) owner;
                String link = (String) payload;
                Context context = (Context) target;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(browserFragment, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(link, "$url");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "$ctx");
                // which is the tapped row of the menu: 0 opens, 1 opens a new tab and 2 copies.
                // Any other value does nothing.
                if (which != 0) {
                    if (which != 1) {
                        if (which == 2) {
                            // If the clipboard service is unavailable the copy is skipped; the
                            // short toast is shown either way.
                            ClipboardManager clipboardManager = androidx.core.content.ContextCompat.getSystemService(context, ClipboardManager.class);
                            if (clipboardManager != null) {
                                clipboardManager.setPrimaryClip(ClipData.newPlainText("url", link));
                            }
                            Toast.makeText(context, browserFragment.getString(R.string.browser_link_copied), 0).show();
                        }
                        return;
                    }
                    // Remember the current tab's address before switching to the new tab
                    ArrayList openTabs = browserFragment.tabs;
                    // The current tab's address is saved only when that tab exists. With no tabs
                    // or an out-of-range index this step is skipped, and the new tab still opens.
                    if (!openTabs.isEmpty() && browserFragment.activeTabIndex < openTabs.size()) {
                        BrowserTab browserTab = (BrowserTab) openTabs.get(browserFragment.activeTabIndex);
                        WebView webView = browserFragment.webView;
                        if (webView == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("webView");
                            throw null;
                        }
                        String url = webView.getUrl();
                        if (url == null) {
                            // A WebView with no page loaded reports null, which is stored as an
                            // empty url.
                            url = "";
                        }
                        browserTab.getClass();
                        browserTab.url = url;
                    }
                    openTabs.add(new BrowserTab(link, link, 1));
                    // The new tab is appended and made active; for example, with three tabs
                    // already open it becomes index 3.
                    browserFragment.activeTabIndex = openTabs.size() - 1;
                    // renderTabs is called after the index changes so that it sees both the new
                    // tab and the new selection.
                    browserFragment.renderTabs();
                    View overlayToHide = browserFragment.homeOverlay;
                    if (overlayToHide == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("homeOverlay");
                        throw null;
                    }
                    // Hides the home overlay (GONE) and shows the WebView; webVisible records that
                    // the page view is now in front.
                    overlayToHide.setVisibility(8);
                    View shownWebView = browserFragment.webView;
                    if (shownWebView == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("webView");
                        throw null;
                    }
                    shownWebView.setVisibility(0);
                    browserFragment.webVisible = true;
                    WebView agentView = browserFragment.webView;
                    if (agentView != null) {
                        // Only the new-tab path resets the user agent before loading; the
                        // current-tab path below keeps whatever agent is already set.
                        agentView.getSettings().setUserAgentString(browserFragment.getUserAgent());
                        WebView newTabView = browserFragment.webView;
                        if (newTabView != null) {
                            newTabView.loadUrl(link);
                            return;
                        } else {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("webView");
                            throw null;
                        }
                    }
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("webView");
                    throw null;
                }
                // Row 0 loads the link into the current tab and leaves the tab list unchanged.
                View overlayToHide = browserFragment.homeOverlay;
                if (overlayToHide == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("homeOverlay");
                    throw null;
                }
                overlayToHide.setVisibility(8);
                View shownWebView = browserFragment.webView;
                if (shownWebView == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("webView");
                    throw null;
                }
                shownWebView.setVisibility(0);
                browserFragment.webVisible = true;
                WebView sameTabView = browserFragment.webView;
                if (sameTabView != null) {
                    sameTabView.loadUrl(link);
                    return;
                } else {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("webView");
                    throw null;
                }
            }
            case 1: {
                PlayerActivity playerActivity = (PlayerActivity) owner;
                int[] displayToPref = (int[]) payload;
                TextView textView = (TextView) context;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playerActivity, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(displayToPref, "$displayToPref");
                // displayToPref maps dialog row positions to stored preference values. which must be below its
                // length, or ArrayIndexOutOfBoundsException is thrown.
                playerActivity.getPreferenceManager().setSubtitlePosition(displayToPref[which]);
                textView.setText(playerActivity.getSubtitlePositionLabel(displayToPref[which]));
                // The stored value, the label and the subtitle area are all updated before the
                // dialog is dismissed, so the new position is in effect when it closes.
                playerActivity.refreshSubtitleArea();
                dialogInterface.dismiss();
                return;
            }
            default: {
                SharedPreferences sharedPreferences = (SharedPreferences) owner;
                AppStore store = (AppStore) payload;
                Activity activity = (Activity) context;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(store, "$store");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "$activity");
                // The never-ask flag is stored before any store is opened, so it is set even if
                // the user later cancels the store chooser.
                sharedPreferences.edit().putBoolean("never_ask", true).apply();
                if (store != AppStore.UNKNOWN) {
                    com.calvenex.subcat.util.RatingPrompt.openStore(activity, store);
                } else {
                    // Store could not be detected: let the user pick one
                    Iterable iterable = kotlin.collections.CollectionsKt.listOf(new AppStore[]{AppStore.HUAWEI, AppStore.OPPO, AppStore.VIVO,
                            AppStore.XIAOMI, AppStore.HONOR, AppStore.TENCENT, AppStore.GOOGLE_PLAY});
                    // The list is sized from the collection's size, which is seven here; 10 is the
                    // fallback used only for non-collections.
                    ArrayList list = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(iterable, 10));
                    for (AppStore candidate : (Iterable<AppStore>) iterable) {
                        list.add(candidate.getDisplayName());
                    }
                    // The names keep the order of iterable, and that same iterable is handed to
                    // the item listener, so row positions line up with the store list.
                    String[] names = (String[]) list.toArray(new String[0]);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert)
                            .setTitle(activity.getString(R.string.rating_choose_store));
                    CharSequence[] items = names;
                    BrowserDialogClickListener listener = new BrowserDialogClickListener(activity, 8, iterable);
                    builder.setItems(items, listener);
                    builder.setNegativeButton(activity.getString(R.string.cancel), null);
                    builder.show();
                }
                return;
            }
        }
    }
}
