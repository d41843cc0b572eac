/*
 * Exercises phone-code login, code resend and the user tab's three states under Robolectric, using
 * StandInServer and the codes it issued. Some results arrive asynchronously, so waitFor alternates
 * main-looper idling with short sleeps until a condition holds. storeUser writes a session
 * straight into PreferenceManager. userTab opens MainActivity on its fourth page and returns the
 * UserFragment there. assertShown checks which of the tab's containers are visible.
 */
package com.calvenex.subcat.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.calvenex.subcat.MainActivity;
import com.calvenex.subcat.R;
import com.calvenex.subcat.data.local.PreferenceManager;
import com.calvenex.subcat.ui.login.LoginStepOneActivity;
import com.calvenex.subcat.ui.login.LoginStepTwoActivity;
import com.calvenex.subcat.ui.purchase.PurchaseActivity;
import com.calvenex.subcat.ui.user.UserFragment;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** Phone-code login against the backend stand-in, and the user tab's states. */
@RunWith(RobolectricTestRunner.class)
public class LoginAndUserTabTest {
    @Before
    public void setUp() {
        // Every test starts from a running server and cleared user data, so each begins logged
        // out.
        StandInServer.ensureStarted();
        PreferenceManager.Companion.getInstance().clearUserData();
    }

    @Test
    public void newUserLogsInWithTheIssuedCodeAndSeesTheirTab() {
        String phone = "13800000001";
        LoginStepOneActivity one = Robolectric.buildActivity(LoginStepOneActivity.class).setup().get();
        ((EditText) one.findViewById(R.id.etPhone)).setText(phone);
        ((CheckBox) one.findViewById(R.id.cbAgree)).setChecked(true);
        one.findViewById(R.id.btnGetCode).performClick();
        // The test waits for step one to finish and only then reads the intent it started.
        waitFor(one::isFinishing);
        Intent toStepTwo = shadowOf(one).getNextStartedActivity();
        assertEquals(LoginStepTwoActivity.class.getName(), toStepTwo.getComponent().getClassName());
        // StandInServer remembers the last code it issued per phone number, so the test can type
        // the real one.
        String code = StandInServer.lastCode(phone);
        assertNotNull(code);

        LoginStepTwoActivity two = Robolectric.buildActivity(LoginStepTwoActivity.class, toStepTwo).setup().get();
        EditText etCode = two.findViewById(R.id.etCode);
        // Picks a code sure to differ from the issued one: 111111 when the issued code is 000000,
        // otherwise 000000.
        etCode.setText(code.equals("000000") ? "111111" : "000000");
        // Resetting toasts first makes the wait below react only to this attempt's toast.
        ShadowToast.reset();
        two.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // A wrong code keeps step two open and leaves the stored token empty.
        assertFalse(two.isFinishing());
        assertEquals("", PreferenceManager.Companion.getInstance().getToken());

        etCode.setText(code);
        two.findViewById(R.id.btnLogin).performClick();
        // The right code stores a token, starts MainActivity and finishes step two.
        waitFor(two::isFinishing);
        assertFalse(PreferenceManager.Companion.getInstance().getToken().isEmpty());
        assertEquals(MainActivity.class.getName(), shadowOf(two).getNextStartedActivity().getComponent().getClassName());

        UserFragment tab = userTab();
        // A fresh login shows the points row but no VIP block, and this new user's balance reads
        // 0.
        assertShown(tab, false, true, false);
        assertEquals("0", ((TextView) tab.requireView().findViewById(R.id.tvPointsValue)).getText().toString());
    }

    @Test
    public void emptyPhoneIsTold() {
        LoginStepOneActivity one = Robolectric.buildActivity(LoginStepOneActivity.class).setup().get();
        ((CheckBox) one.findViewById(R.id.cbAgree)).setChecked(true);
        // With the agreement ticked but no phone, the click only toasts a request for the phone
        // and stays on step one.
        one.findViewById(R.id.btnGetCode).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(one.getString(R.string.enter_phone), ShadowToast.getTextOfLatestToast());
        assertFalse(one.isFinishing());
    }

    @Test
    public void uncheckedAgreementAsksFirstAndAgreeingSendsTheCode() {
        LoginStepOneActivity one = Robolectric.buildActivity(LoginStepOneActivity.class).setup().get();
        ((EditText) one.findViewById(R.id.etPhone)).setText("13800000002");
        // With the agreement unticked, the click opens a dialog instead of sending. Its positive
        // button ticks the box, and the code request then goes out.
        one.findViewById(R.id.btnGetCode).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(one.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(((CheckBox) one.findViewById(R.id.cbAgree)).isChecked());
        waitFor(one::isFinishing);
        assertNotNull(StandInServer.lastCode("13800000002"));
    }

    @Test
    public void resendWaitsOutTheCountdownThenSendsAnotherCode() {
        Intent intent = new Intent().putExtra("phone", "13800000003");
        LoginStepTwoActivity two = Robolectric.buildActivity(LoginStepTwoActivity.class, intent).setup().get();
        View resend = two.findViewById(R.id.btnResend);
        assertFalse(resend.isEnabled());
        // The resend button starts disabled. Moving the main looper's clock 60 seconds ends the
        // countdown and enables it, and a click disables it again while a new code is issued.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(resend.isEnabled());
        resend.performClick();
        waitFor(() -> !resend.isEnabled());
        assertNotNull(StandInServer.lastCode("13800000003"));
    }

    @Test
    public void subscriptionOpensLoginWhenLoggedOutAndPurchaseWhenLoggedIn() {
        UserFragment tab = userTab();
        tab.requireView().findViewById(R.id.tileSubscription).performClick();
        // Logged out, the subscription tile opens login step one. After storeUser it opens
        // PurchaseActivity, even with vip 0.
        assertEquals(LoginStepOneActivity.class.getName(), shadowOf(tab.requireActivity()).getNextStartedActivity().getComponent().getClassName());
        storeUser("{\"vip\":0}");
        tab.requireView().findViewById(R.id.tileSubscription).performClick();
        assertEquals(PurchaseActivity.class.getName(), shadowOf(tab.requireActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void vipWithThirtyPlaysIsAskedForARatingUntilNever() {
        SharedPreferences rating = RuntimeEnvironment.getApplication().getSharedPreferences("rating_prefs", Context.MODE_PRIVATE);
        // A play_count of 30 and a VIP user are the conditions this test gives for the tab to show
        // the rating prompt.
        rating.edit().putInt("play_count", 30).apply();
        storeUser("{\"vip\":1,\"vip_type\":\"subcat_1month\"}");
        userTab();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // RatingPrompt.show stamps last_ask_time as soon as it runs, and its negative button
        // (Never) sets never_ask.
        assertTrue(rating.getLong("last_ask_time", 0) > 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(rating.getBoolean("never_ask", false));
    }

    @Test
    public void tabShowsLoggedOutLoggedInAndVipAndLogoutReturnsToLoggedOut() {
        // With no session, the tab shows only the login tile.
        assertShown(userTab(), true, false, false);

        storeUser("{\"vip\":0,\"balance\":7}");
        UserFragment tab = userTab();
        assertShown(tab, false, true, false);
        // The points value is the balance field of the stored user JSON, here 7.
        assertEquals("7", ((TextView) tab.requireView().findViewById(R.id.tvPointsValue)).getText().toString());

        storeUser("{\"vip\":1,\"vip_type\":\"subcat_1year\",\"vip_expires_date\":\"2027-01-31\"}");
        tab = userTab();
        assertShown(tab, false, false, true);
        View view = tab.requireView();
        // For vip_type subcat_1year the tab shows a fixed plan label, and the expiry text is
        // copied from vip_expires_date.
        assertEquals("标准版年卡", ((TextView) view.findViewById(R.id.tvVipType)).getText().toString());
        assertEquals("2027-01-31", ((TextView) view.findViewById(R.id.tvVipExpiry)).getText().toString());

        // Logout switches the same fragment back to the logged-out layout at once and clears the
        // stored token.
        view.findViewById(R.id.tileLogout).performClick();
        assertShown(tab, true, false, false);
        assertEquals("", PreferenceManager.Companion.getInstance().getToken());
    }

    /** A logged-in session whose token the stand-in doesn't know: the tab keeps the stored user info. */
    private static void storeUser(String json) {
        // Sets the token, the login flag and the cached user JSON, which the tab then reads.
        PreferenceManager prefs = PreferenceManager.Companion.getInstance();
        prefs.setToken("unknown-token");
        prefs.setLogin(true);
        prefs.setUserInfoJson(json);
    }

    private static UserFragment userTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setCurrentItem(3, false) jumps to the fourth page without animation. The wait then polls
        // until a UserFragment sits under tag f3.
        main.viewPager.setCurrentItem(3, false);
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("f3") instanceof UserFragment);
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("f3");
        // Ten more idle passes let the fragment's posted UI work settle before callers inspect its
        // views.
        for (int i = 0; i < 10; i++) ShadowLooper.idleMainLooper();
        return (UserFragment) tab;
    }

    private static void assertShown(UserFragment tab, boolean login, boolean points, boolean vip) {
        View view = tab.requireView();
        assertEquals(login, view.findViewById(R.id.tileLoginRegister).getVisibility() == View.VISIBLE);
        assertEquals(points, view.findViewById(R.id.pointsContainer).getVisibility() == View.VISIBLE);
        assertEquals(vip, view.findViewById(R.id.vipInfoContainer).getVisibility() == View.VISIBLE);
        // The logout tile is visible exactly when the login tile is not.
        assertEquals(!login, view.findViewById(R.id.tileLogout).getVisibility() == View.VISIBLE);
    }

    private static void waitFor(BooleanSupplier condition) {
        // Gives up after 500 tries with 20 ms sleeps, about ten seconds plus idling time, and
        // fails with "timed out". Each pass idles the main looper so results posted to it get
        // handled.
        for (int tries = 0; !condition.getAsBoolean(); tries++) {
            assertTrue("timed out", tries < 500);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
