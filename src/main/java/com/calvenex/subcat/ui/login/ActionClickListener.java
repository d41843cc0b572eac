package com.calvenex.subcat.ui.login;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwnerKt;

import com.calvenex.subcat.R;
import com.calvenex.subcat.ui.browser.BrowserDialogClickListener;
import com.calvenex.subcat.ui.tools.ToolsFragment;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * One click listener shared by several screens. mode picks the behaviour and fixes what first..third
 * must be, because each case casts them. A wrong combination fails with ClassCastException on
 * click, not at construction.
 */
public final class ActionClickListener implements View.OnClickListener {

    public final int mode;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Arguments are first, second, third, then the mode. For example, step one passes (EditText,
     * LoginStepOneActivity, CheckBox, 0).
     */
    public ActionClickListener(
        final Object first,
        final Object second,
        final Object third,
        final int mode
    ) {
        this.mode = mode;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void onClick(final View v) {
        switch (mode) {
            // first is the LoginStepTwoActivity, second the countdown label, third the resend button.
            // The coroutine is tied to the activity's lifecycleScope.
            case 1:  // btnResend
                BuildersKt.launch(
                    LifecycleOwnerKt.getLifecycleScope((LoginStepTwoActivity) first),
                    EmptyCoroutineContext.INSTANCE,
                    CoroutineStart.DEFAULT,
                    new ResendCountdownCoroutine(
                        (LoginStepTwoActivity) first,
                        (TextView) second,
                        (Button) third,
                        null
                    )
                );
                break;
            // first is a LanguageRadioAdapter, second a SourceLanguageItem, third a SourceLanguageActivity.
            // The selection is set and stored before notifyDataSetChanged, so the redraw shows the
            // new choice.
            case 2:  // 语言选择
                ((com.calvenex.subcat.ui.settings.LanguageRadioAdapter) first).selectedCode =
                    ((com.calvenex.subcat.ui.settings.SourceLanguageItem) second).code;
                ((com.calvenex.subcat.data.local.PreferenceManager)
                    ((com.calvenex.subcat.ui.settings.SourceLanguageActivity) third).preferenceManager.getValue()
                ).setSourceLanguageCode(
                    ((com.calvenex.subcat.ui.settings.SourceLanguageItem) second).code
                );
                ((com.calvenex.subcat.ui.settings.LanguageRadioAdapter) first).notifyDataSetChanged();
                break;
            // Same pattern with SubtitleSizeAdapter, SubtitleSizeItem and SubtitleSizeActivity.
            case 3:  // 字幕大小
                ((com.calvenex.subcat.ui.settings.SubtitleSizeAdapter) first).selectedSize =
                    ((com.calvenex.subcat.ui.settings.SubtitleSizeItem) second).value;
                ((com.calvenex.subcat.data.local.PreferenceManager)
                    ((com.calvenex.subcat.ui.settings.SubtitleSizeActivity) third).preferenceManager.getValue()
                ).setSubtitleSize(
                    ((com.calvenex.subcat.ui.settings.SubtitleSizeItem) second).value
                );
                ((com.calvenex.subcat.ui.settings.SubtitleSizeAdapter) first).notifyDataSetChanged();
                break;
            // Same pattern with TargetLanguageItem and TargetLanguageActivity, storing the target
            // language code.
            case 4:  // 目标语言选择
                ((com.calvenex.subcat.ui.settings.LanguageRadioAdapter) first).selectedCode =
                    ((com.calvenex.subcat.ui.settings.TargetLanguageItem) second).code;
                ((com.calvenex.subcat.data.local.PreferenceManager)
                    ((com.calvenex.subcat.ui.settings.TargetLanguageActivity) third).preferenceManager.getValue()
                ).setTargetLanguageCode(
                    ((com.calvenex.subcat.ui.settings.TargetLanguageItem) second).code
                );
                ((com.calvenex.subcat.ui.settings.LanguageRadioAdapter) first).notifyDataSetChanged();
                break;
            // Any mode other than 0–4 lands here, so first must be a Dialog and second a
            // ToolsFragment. Its place before case 0 has no effect, because Java matches case
            // labels regardless of order.
            default:
                ((Dialog) first).dismiss();
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.putExtra(
                    Intent.EXTRA_MIME_TYPES,
                    new String[]{
                        "video/*",
                        "audio/mpeg",
                        "audio/mp3",
                        "application/vnd.rn-realmedia-vbr",
                        "application/vnd.rn-realmedia",
                        "application/x-rmvb",
                        "application/octet-stream"
                    }
                );
                // OPENABLE limits results to content that can be opened as a stream. The result
                // comes back to the fragment under request code 2001.
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                ((ToolsFragment) second).startActivityForResult(intent, 2001);
                break;
            // first is the phone EditText, second the LoginStepOneActivity, third the agreement
            // CheckBox. If the box is unchecked, a dialog's positive button passes the trimmed
            // number on through BrowserDialogClickListener mode 4, and cancel only dismisses.
            case 0: {
                // 验证手机号
                final String phoneText = StringsKt.trim((CharSequence) ((EditText) first).getText().toString()).toString();
                // Only the length is checked, after trimming, so a padded 11-character input
                // passes. Whether the characters are digits is not checked here.
                if (phoneText.isEmpty() || phoneText.length() != 11) {
                    Toast.makeText(
                        (LoginStepOneActivity) second,
                        ((LoginStepOneActivity) second).getString(R.string.enter_phone),
                        Toast.LENGTH_SHORT
                    ).show();
                } else if (!((CheckBox) third).isChecked()) {
                    // 未同意协议，弹出提示
                    new AlertDialog.Builder(
                        (LoginStepOneActivity) second
                    ).setTitle(
                        ((LoginStepOneActivity) second).getString(R.string.user_agreement)
                            + " & "
                            + ((LoginStepOneActivity) second).getString(R.string.privacy_policy)
                    ).setMessage(
                        ((LoginStepOneActivity) second).getString(R.string.agree_privacy)
                            + " "
                            + ((LoginStepOneActivity) second).getString(R.string.user_agreement)
                            + " "
                            + ((LoginStepOneActivity) second).getString(R.string.and_word)
                            + " "
                            + ((LoginStepOneActivity) second).getString(R.string.privacy_policy)
                    ).setPositiveButton(
                        ((LoginStepOneActivity) second).getString(R.string.agree_continue),
                        new BrowserDialogClickListener(
                            (LoginStepOneActivity) second,
                            4,
                            phoneText
                        )
                    ).setNegativeButton(
                        ((LoginStepOneActivity) second).getString(R.string.cancel),
                        new DialogActionListener(
                            0
                        )
                    ).create().show();
                } else {
                    // 已是同意状态，直接发送验证码
                    ((LoginStepOneActivity) second).submitPhone(phoneText);
                }
                break;
            }
        }
    }

}
