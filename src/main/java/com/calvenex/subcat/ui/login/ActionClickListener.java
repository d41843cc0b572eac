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
 * One click listener shared by several screens. mo picks the behaviour and fixes what obj1..obj3
 * must be, because each case casts them. A wrong combination fails with ClassCastException on
 * click, not at construction.
 */
public final class ActionClickListener implements View.OnClickListener {

    public final int mo;
    public final Object obj1;
    public final Object obj2;
    public final Object obj3;

    /**
     * Arguments are obj1, obj2, obj3, then the mode. For example, step one passes (EditText,
     * LoginStepOneActivity, CheckBox, 0).
     */
    public ActionClickListener(
        final Object obj1,
        final Object obj2,
        final Object obj3,
        final int mo
    ) {
        this.mo = mo;
        this.obj1 = obj1;
        this.obj2 = obj2;
        this.obj3 = obj3;
    }

    @Override
    public final void onClick(final View v) {
        switch (mo) {
            // obj1 is the LoginStepTwoActivity, obj2 the countdown label, obj3 the resend button.
            // The coroutine is tied to the activity's lifecycleScope.
            case 1:  // btnResend
                BuildersKt.launch(
                    LifecycleOwnerKt.getLifecycleScope((LoginStepTwoActivity) obj1),
                    EmptyCoroutineContext.INSTANCE,
                    CoroutineStart.DEFAULT,
                    new ResendCountdownCoroutine(
                        (LoginStepTwoActivity) obj1,
                        (TextView) obj2,
                        (Button) obj3,
                        null
                    )
                );
                break;
            // obj1 is a LanguageRadioAdapter, obj2 a SourceLanguageItem, obj3 a SourceLanguageActivity.
            // The selection is set and stored before notifyDataSetChanged, so the redraw shows the
            // new choice.
            case 2:  // 语言选择
                ((com.calvenex.subcat.ui.settings.LanguageRadioAdapter) obj1).selectedCode =
                    ((com.calvenex.subcat.ui.settings.SourceLanguageItem) obj2).code;
                ((com.calvenex.subcat.data.local.PreferenceManager)
                    ((com.calvenex.subcat.ui.settings.SourceLanguageActivity) obj3).preferenceManager.getValue()
                ).setSourceLanguageCode(
                    ((com.calvenex.subcat.ui.settings.SourceLanguageItem) obj2).code
                );
                ((com.calvenex.subcat.ui.settings.LanguageRadioAdapter) obj1).notifyDataSetChanged();
                break;
            // Same pattern with SubtitleSizeAdapter, SubtitleSizeItem and SubtitleSizeActivity.
            case 3:  // 字幕大小
                ((com.calvenex.subcat.ui.settings.SubtitleSizeAdapter) obj1).selectedSize =
                    ((com.calvenex.subcat.ui.settings.SubtitleSizeItem) obj2).value;
                ((com.calvenex.subcat.data.local.PreferenceManager)
                    ((com.calvenex.subcat.ui.settings.SubtitleSizeActivity) obj3).preferenceManager.getValue()
                ).setSubtitleSize(
                    ((com.calvenex.subcat.ui.settings.SubtitleSizeItem) obj2).value
                );
                ((com.calvenex.subcat.ui.settings.SubtitleSizeAdapter) obj1).notifyDataSetChanged();
                break;
            // Same pattern with TargetLanguageItem and TargetLanguageActivity, storing the target
            // language code.
            case 4:  // 目标语言选择
                ((com.calvenex.subcat.ui.settings.LanguageRadioAdapter) obj1).selectedCode =
                    ((com.calvenex.subcat.ui.settings.TargetLanguageItem) obj2).code;
                ((com.calvenex.subcat.data.local.PreferenceManager)
                    ((com.calvenex.subcat.ui.settings.TargetLanguageActivity) obj3).preferenceManager.getValue()
                ).setTargetLanguageCode(
                    ((com.calvenex.subcat.ui.settings.TargetLanguageItem) obj2).code
                );
                ((com.calvenex.subcat.ui.settings.LanguageRadioAdapter) obj1).notifyDataSetChanged();
                break;
            // Any mode other than 0–4 lands here, so obj1 must be a Dialog and obj2 a
            // ToolsFragment. Its place before case 0 has no effect, because Java matches case
            // labels regardless of order.
            default:
                ((Dialog) obj1).dismiss();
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
                ((ToolsFragment) obj2).startActivityForResult(intent, 2001);
                break;
            // obj1 is the phone EditText, obj2 the LoginStepOneActivity, obj3 the agreement
            // CheckBox. If the box is unchecked, a dialog's positive button passes the trimmed
            // number on through BrowserDialogClickListener mode 4, and cancel only dismisses.
            case 0: {
                // 验证手机号
                final String phoneText = StringsKt.trim((CharSequence) ((EditText) obj1).getText().toString()).toString();
                // Only the length is checked, after trimming, so a padded 11-character input
                // passes. Whether the characters are digits is not checked here.
                if (phoneText.isEmpty() || phoneText.length() != 11) {
                    Toast.makeText(
                        (LoginStepOneActivity) obj2,
                        ((LoginStepOneActivity) obj2).getString(R.string.enter_phone),
                        Toast.LENGTH_SHORT
                    ).show();
                } else if (!((CheckBox) obj3).isChecked()) {
                    // 未同意协议，弹出提示
                    new AlertDialog.Builder(
                        (LoginStepOneActivity) obj2
                    ).setTitle(
                        ((LoginStepOneActivity) obj2).getString(R.string.user_agreement)
                            + " & "
                            + ((LoginStepOneActivity) obj2).getString(R.string.privacy_policy)
                    ).setMessage(
                        ((LoginStepOneActivity) obj2).getString(R.string.agree_privacy)
                            + " "
                            + ((LoginStepOneActivity) obj2).getString(R.string.user_agreement)
                            + " "
                            + ((LoginStepOneActivity) obj2).getString(R.string.and_word)
                            + " "
                            + ((LoginStepOneActivity) obj2).getString(R.string.privacy_policy)
                    ).setPositiveButton(
                        ((LoginStepOneActivity) obj2).getString(R.string.agree_continue),
                        new BrowserDialogClickListener(
                            (LoginStepOneActivity) obj2,
                            4,
                            phoneText
                        )
                    ).setNegativeButton(
                        ((LoginStepOneActivity) obj2).getString(R.string.cancel),
                        new DialogActionListener(
                            0
                        )
                    ).create().show();
                } else {
                    // 已是同意状态，直接发送验证码
                    ((LoginStepOneActivity) obj2).submitPhone(phoneText);
                }
                break;
            }
        }
    }

}
