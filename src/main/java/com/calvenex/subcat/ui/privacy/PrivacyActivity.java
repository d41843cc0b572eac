/*
 * Decides at launch whether the privacy terms still need to be accepted. If privacy_prefs holds
 * the agreed flag with a stored version of at least 1, or the PreferenceManager singleton reports
 * agreement, it forwards to MainActivity and closes itself. Otherwise it shows the privacy layout
 * and the consent dialog, whose agree and close actions both receive this activity.
 */
package com.calvenex.subcat.ui.privacy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calvenex.subcat.MainActivity;
import com.calvenex.subcat.R;
import com.calvenex.subcat.data.local.PreferenceManager;
import com.calvenex.subcat.util.LocaleContextWrapper;

import androidx.appcompat.app.AppCompatActivity;


public final class PrivacyActivity extends AppCompatActivity {
    public static final int NO_AGREED_VERSION = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        var prefs = getSharedPreferences("privacy_prefs", MODE_PRIVATE);
        // A missing key reads as NO_AGREED_VERSION, so the flag alone is not enough; the stored version must
        // also be at least 1.
        int agreedVersion = prefs.getInt("privacy_version", NO_AGREED_VERSION);

        // 用户已同意过当前隐私协议版本，直接进入主页
        // 版本更新后需要重新同意，跳转隐私协议页
        if (prefs.getBoolean("privacy_agreed", false) && agreedVersion >= 1) {
            startActivity(new Intent(this, MainActivity.class));
            // Finishing drops this screen from the back stack, so Back from the main screen does
            // not return here; the return stops the layout and dialog being set up on an activity
            // that is already closing.
            finish();
            return;
        }

        // 偏好设置中已记录同意隐私协议，直接进入主页
        if (PreferenceManager.Companion.getInstance().isPrivacyAgreed()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_privacy);

        // Reached only when both checks fail; what agreeing or closing does is left to the two
        // action objects.
        PrivacyConsentDialog.show(this,
                /* Agree */new PrivacyAgreeAction(this),
                /* Close */new PrivacyCloseAction(this));
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so every string and layout on this screen
        // resolves in the saved app language.
        super.attachBaseContext(LocaleContextWrapper.applyAppLanguage(newBase));
    }
}
