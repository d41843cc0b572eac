/*
 * Drives the account-deletion and purchase screens under Robolectric against the backend that
 * StandInServer serves. Each test starts from a reset PreferenceManager. SettingsTestSupport.logIn
 * gives a test a real server session, and its token later shows whether the server still honours
 * it. Network results come back through toasts and posted work, so the tests poll with idleUntil
 * instead of asserting right after a click.
 */
package com.calvenex.subcat.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.calvenex.subcat.R;
import com.calvenex.subcat.data.local.PreferenceManager;
import com.calvenex.subcat.ui.purchase.PurchaseActivity;
import com.calvenex.subcat.ui.settings.SettingsActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AccountAndPurchaseTest {
    /**
     * Replaced in setUp with a new instance, so one test's login or agreement flags never reach
     * the next.
     */
    private PreferenceManager prefs;

    @Before
    public void setUp() throws Exception {
        prefs = SettingsTestSupport.freshPrefs();
    }

    /**
     * Builds its own SettingsActivity, so callers must set the session before calling; the delete
     * tile is asserted visible, which holds only when prefs say logged in. The positive button of
     * the newest AlertDialog confirms the deletion.
     */
    private SettingsActivity confirmDeleteAccount() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View tile = activity.findViewById(R.id.tileDeleteAccount);
        assertEquals(View.VISIBLE, tile.getVisibility());
        tile.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return activity;
    }

    @Test
    public void deleteAccountEndsTheSessionWhenTheServerDeletesIt() throws Exception {
        String token = SettingsTestSupport.logIn(prefs, "13800000071");
        SettingsActivity activity = confirmDeleteAccount();
        // The success path closes the settings screen, so finishing marks the moment the server's
        // answer has been handled.
        SettingsTestSupport.idleUntil(activity::isFinishing);
        assertEquals(activity.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.isLogin());
        assertEquals("", prefs.getToken());
        // The old token now gets a 401, which call reports as "HTTP 401"; this proves the server
        // deleted the account, not just the local prefs.
        assertEquals("HTTP 401", SettingsTestSupport.call("GET", "api/private/user/info", token, null));
    }

    @Test
    public void deleteAccountKeepsTheSessionWhenTheServerRefuses() throws Exception {
        // No logIn runs here, so the server must be started explicitly; the token was never issued
        // by it, so it refuses the delete.
        StandInServer.ensureStarted();
        prefs.setToken("not-a-session");
        prefs.setLogin(true);
        SettingsActivity activity = confirmDeleteAccount();
        String failed = activity.getString(R.string.delete_failed);
        // After the failure toast the screen stays open and the stored session is untouched.
        SettingsTestSupport.idleUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertTrue(prefs.isLogin());
        assertEquals("not-a-session", prefs.getToken());
    }

    private static void tapProduct(PurchaseActivity activity, int position) {
        SettingsTestSupport.row(activity.findViewById(R.id.recyclerView), position).performClick();
    }

    @Test
    public void theAgreementGatesThePurchaseAndAnUnpaidAnswerLeavesTheUserUnpaid() throws Exception {
        String token = SettingsTestSupport.logIn(prefs, "13800000072");
        PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Before the footer box is ticked, tapping a product opens no payment sheet.
        tapProduct(activity, 0);
        assertFalse(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        // Position 4 is the footer row that holds the agreement box and the terms text.
        View footer = SettingsTestSupport.row(list, 4);
        footer.findViewById(R.id.cbAgree).performClick();
        assertTrue(prefs.getPayAgreeChecked());
        TextView terms = footer.findViewById(R.id.tvAgreementText);
        ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
        assertEquals("https://vendor.example/as/677/", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        tapProduct(activity, 1);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog);
        sheet.findViewById(R.id.btnConfirmPay).performClick(); // the sheet's own box is still clear
        // The sheet stays open, so its own box is needed even though the saved agreement is
        // already set.
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.cbPayAgree).performClick();
        sheet.findViewById(R.id.btnConfirmPay).performClick();
        assertFalse(sheet.isShowing());
        // The buy request reaches the server, but the app ends with the expected failure toast,
        // and the user info still reports vip 0.
        SettingsTestSupport.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(StandInServer.requests().contains("POST /api/alipay/buy_product"));
        assertTrue(SettingsTestSupport.call("GET", "api/private/user/info", token, null).contains("\"vip\":0"));
    }

    @Test
    public void purchaseWithoutASessionAsksToLogIn() throws Exception {
        // The agreement is preset so the first tap opens the sheet; with no token, confirming
        // leads to the login prompt toast.
        prefs.setPayAgreeChecked(true);
        PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        tapProduct(activity, 0);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.cbPayAgree).performClick();
        sheet.findViewById(R.id.btnConfirmPay).performClick();
        SettingsTestSupport.idleUntil(() -> activity.getString(R.string.login_register).equals(ShadowToast.getTextOfLatestToast()));
    }
}
