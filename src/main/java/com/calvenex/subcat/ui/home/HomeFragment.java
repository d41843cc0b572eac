/*
 * Builds the app's home screen. The screen shows a points row for logged-in, non-VIP users with a
 * local profile, five action tiles, and a bottom sheet for starting playback from a link or a
 * picked file. The view fields are bound in onViewCreated and must be set before
 * updatePointsDisplay reads them; onResume calls it again so the balance stays current. When a
 * picked file comes back in onActivityResult, its extension is checked, a shared play counter is
 * bumped, and PlayerActivity is launched with the URI, a title, the type "file" and both language
 * codes from the preference manager.
 */
package com.calvenex.subcat.ui.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.calvenex.subcat.R;
import com.calvenex.subcat.data.local.PreferenceManager;
import com.calvenex.subcat.data.model.UserInfo;
import com.calvenex.subcat.data.repository.UserRepository;
import com.calvenex.subcat.ui.browser.ActionDialogListener;
import com.calvenex.subcat.ui.browser.BrowserViewClickListener;
import com.calvenex.subcat.ui.player.PlayerActivity;

import androidx.appcompat.app.AlertDialog;

import java.util.Locale;
import android.os.Bundle;
import java.util.Set;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import kotlin.Lazy;
import kotlin.LazyKt;

import app.ui.click.ActionClickListener;
import app.ui.click.NavigateBackListener;

public final class HomeFragment extends Fragment {
    /**
     * Both dependencies are resolved lazily, so the provider runs on the first getValue() call and
     * that same instance is reused afterwards.
     */
    public final Lazy preferenceManagerLazy = LazyKt.lazy(PreferenceManagerProvider.INSTANCE);
    public final Lazy userRepositoryLazy = LazyKt.lazy(UserRepositoryProvider.INSTANCE);
    /**
     * These three views are null until onViewCreated binds them; updatePointsDisplay throws if it
     * is called earlier.
     */
    public TextView tvPointsValue;
    public TextView tvNeedCredits;
    public LinearLayout pointsContainer;

    /**
     * The method is static and takes the fragment explicitly, so the fragment must be attached for
     * requireContext() and getString() to work. The negative button passes a null listener, so
     * pressing it only dismisses the dialog.
     */
    public static final void showParseFailedDialog(HomeFragment fragment) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext()).setTitle(fragment.getString(R.string.parse_failed));
        String message = fragment.getString(R.string.parse_failed_try_browser);
        builder.setMessage(message);
        builder.setPositiveButton(fragment.getString(R.string.go_to_browser), new ActionDialogListener(2, fragment));
        builder.setNegativeButton(fragment.getString(R.string.ok), null);
        builder.show();
    }

    public final PreferenceManager getPreferenceManager() {
        return (PreferenceManager) this.preferenceManagerLazy.getValue();
    }

    /**
     * The view is inflated with attachToRoot false because the fragment manager adds it to the
     * container itself.
     */
    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override // androidx.fragment.app.Fragment
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        // These bindings come first because updatePointsDisplay at the end of this method
        // dereferences all three fields.
        View pointsRow = view.findViewById(R.id.pointsContainer);
        Intrinsics.checkNotNullExpressionValue(pointsRow, "findViewById(...)");
        this.pointsContainer = (LinearLayout) pointsRow;
        View pointsValueView = view.findViewById(R.id.tvPointsValue);
        Intrinsics.checkNotNullExpressionValue(pointsValueView, "findViewById(...)");
        this.tvPointsValue = (TextView) pointsValueView;
        View needCreditsView = view.findViewById(R.id.tvNeedCredits);
        Intrinsics.checkNotNullExpressionValue(needCreditsView, "findViewById(...)");
        this.tvNeedCredits = (TextView) needCreditsView;
        // Each tile is the same included layout holding tvTitle, ivIcon and iconSpacer. The icon
        // and spacer are set to VISIBLE, and each tile gets a HomeActionListener with its own
        // index from 0 to 4.
        View playUrlTile = view.findViewById(R.id.tilePlayUrl);
        ((TextView) playUrlTile.findViewById(R.id.tvTitle)).setText(getString(R.string.play_url));
        ImageView playUrlIcon = (ImageView) playUrlTile.findViewById(R.id.ivIcon);
        playUrlIcon.setImageResource(R.drawable.ic_compass);
        playUrlIcon.setVisibility(0);
        playUrlTile.findViewById(R.id.iconSpacer).setVisibility(0);
        playUrlTile.setOnClickListener(new HomeActionListener(this, 0));
        View fileVideoTile = view.findViewById(R.id.tileFileVideo);
        ((TextView) fileVideoTile.findViewById(R.id.tvTitle)).setText(getString(R.string.file_album_video));
        ImageView fileVideoIcon = (ImageView) fileVideoTile.findViewById(R.id.ivIcon);
        fileVideoIcon.setImageResource(R.drawable.ic_folder);
        fileVideoIcon.setVisibility(0);
        fileVideoTile.findViewById(R.id.iconSpacer).setVisibility(0);
        fileVideoTile.setOnClickListener(new HomeActionListener(this, 1));
        View subscriptionTile = view.findViewById(R.id.tileSubscription);
        ((TextView) subscriptionTile.findViewById(R.id.tvTitle)).setText(getString(R.string.ad_free_subscription));
        ImageView subscriptionIcon = (ImageView) subscriptionTile.findViewById(R.id.ivIcon);
        subscriptionIcon.setImageResource(R.drawable.ic_shopping_cart);
        subscriptionIcon.setVisibility(0);
        subscriptionTile.findViewById(R.id.iconSpacer).setVisibility(0);
        subscriptionTile.setOnClickListener(new HomeActionListener(this, 2));
        View helpTile = view.findViewById(R.id.tileHelp);
        ((TextView) helpTile.findViewById(R.id.tvTitle)).setText(getString(R.string.help));
        ImageView helpIcon = (ImageView) helpTile.findViewById(R.id.ivIcon);
        helpIcon.setImageResource(R.drawable.ic_help);
        helpIcon.setVisibility(0);
        helpTile.findViewById(R.id.iconSpacer).setVisibility(0);
        helpTile.setOnClickListener(new HomeActionListener(this, 3));
        View onlineSupportTile = view.findViewById(R.id.tileOnlineSupport);
        ((TextView) onlineSupportTile.findViewById(R.id.tvTitle)).setText(getString(R.string.online_support));
        ImageView onlineSupportIcon = (ImageView) onlineSupportTile.findViewById(R.id.ivIcon);
        onlineSupportIcon.setImageResource(R.drawable.ic_chat);
        onlineSupportIcon.setVisibility(0);
        onlineSupportTile.findViewById(R.id.iconSpacer).setVisibility(0);
        onlineSupportTile.setOnClickListener(new HomeActionListener(this, 4));
        // This is the first fill of the points row; onResume repeats it each time the fragment
        // comes back to the front.
        updatePointsDisplay();
    }

    /**
     * The row is GONE (8) unless all three hold: a local profile exists, getVip() is 0, and the
     * preference manager reports a login. If the row is shown, the balance is printed as text.
     */
    public final void updatePointsDisplay() {
        UserInfo localUserInfo = ((UserRepository) this.userRepositoryLazy.getValue()).getLocalUserInfo();
        LinearLayout hiddenContainer = null;
        // Any one of these three conditions is enough to hide the row, and the method returns
        // early without touching the balance views.
        if (localUserInfo == null || localUserInfo.getVip() != 0 || !getPreferenceManager().isLogin()) {
            LinearLayout container = this.pointsContainer;
            if (container == null) {
                // The Kotlin intrinsic always throws, so the null branch never reaches
                // setVisibility.
                Intrinsics.throwUninitializedPropertyAccessException("pointsContainer");
            } else {
                hiddenContainer = container;
            }
            hiddenContainer.setVisibility(8);
            return;
        }
        LinearLayout shownContainer = this.pointsContainer;
        if (shownContainer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pointsContainer");
            shownContainer = null;
        }
        shownContainer.setVisibility(0);
        TextView pointsValue = this.tvPointsValue;
        if (pointsValue == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvPointsValue");
            pointsValue = null;
        }
        pointsValue.setText(String.valueOf(localUserInfo.getBalance()));
        TextView needCredits = this.tvNeedCredits;
        if (needCredits == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvNeedCredits");
            needCredits = null;
        }
        // The "need credits" hint appears only below 10. For example, a balance of 9 shows it and
        // a balance of 10 hides it.
        needCredits.setVisibility(localUserInfo.getBalance() < 10 ? 0 : 8);
    }

    /**
     * Refreshing here picks up balance or login changes made while another screen was in front.
     */
    @Override // androidx.fragment.app.Fragment
    public final void onResume() {
        super.onResume();
        updatePointsDisplay();
    }

    /**
     * The type is compared with "url" using exact, case-sensitive equality. Any other value, such
     * as "file", hides the URL field and its buttons and labels the action button for file
     * selection. The sheet is a new instance on each call and can be dismissed by back or by
     * tapping outside.
     */
    public final void openSource(final String type) {
        int actionTextId;
        final BottomSheetDialog optionsSheet = new BottomSheetDialog(requireContext());
        optionsSheet.setCancelable(true);
        optionsSheet.setCanceledOnTouchOutside(true);
        View sheetView = LayoutInflater.from(requireContext()).inflate(R.layout.bottom_sheet_video_options, (ViewGroup) null);
        optionsSheet.setContentView(sheetView);

        EditText etVideoUrl = (EditText) sheetView.findViewById(R.id.etVideoUrl);
        View urlButtonsContainer = sheetView.findViewById(R.id.urlButtonsContainer);
        View urlSpacer = sheetView.findViewById(R.id.urlSpacer);
        TextView btnPaste = sheetView.findViewById(R.id.btnPaste);
        TextView btnClear = sheetView.findViewById(R.id.btnClear);
        TextView tvSourceLang = sheetView.findViewById(R.id.tvSourceLang);
        TextView tvTargetLang = sheetView.findViewById(R.id.tvTargetLang);
        View btnSourceLanguage = sheetView.findViewById(R.id.btnSourceLanguage);
        View btnTargetLanguage = sheetView.findViewById(R.id.btnTargetLanguage);
        Button btnAction = sheetView.findViewById(R.id.btnAction);

        // Both labels come from getLanguageLabel, so any stored code it does not recognise is
        // shown as the auto-detect label.
        tvSourceLang.setText(getLanguageLabel(getPreferenceManager().getSourceLanguageCode()));
        tvTargetLang.setText(getLanguageLabel(getPreferenceManager().getTargetLanguageCode()));

        // URL相关功能只在URL模式下显示
        if (Intrinsics.areEqual(type, "url")) {
            etVideoUrl.setVisibility(View.VISIBLE);
            urlButtonsContainer.setVisibility(View.VISIBLE);
            urlSpacer.setVisibility(View.VISIBLE);
            actionTextId = R.string.play_link_video;
        } else {
            etVideoUrl.setVisibility(View.GONE);
            urlButtonsContainer.setVisibility(View.GONE);
            urlSpacer.setVisibility(View.GONE);
            actionTextId = R.string.select_file_video;
        }
        btnAction.setText(getString(actionTextId));

        // The paste and clear buttons receive the URL field even in file mode, where it is hidden.
        // The language listeners and the action listener receive the sheet, and the action
        // listener also gets the type and the field, so that they can act on it.
        btnPaste.setOnClickListener(new BrowserViewClickListener(this, 1, etVideoUrl));
        btnClear.setOnClickListener(new NavigateBackListener(8, etVideoUrl));
        btnSourceLanguage.setOnClickListener(new LanguageDialogListener(optionsSheet, this, 0));
        btnTargetLanguage.setOnClickListener(new LanguageDialogListener(optionsSheet, this, 1));
        btnAction.setOnClickListener(new ActionClickListener(optionsSheet, type, etVideoUrl, this, 1));

        optionsSheet.show();
    }

    /**
     * The result is only handled for request code 1001 with RESULT_OK and a non-null intent. It is
     * also skipped when the intent has no data URI.
     */
    @Override
    @SuppressWarnings("deprecation")
    public final void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        if (requestCode == 1001 && resultCode == android.app.Activity.RESULT_OK && data != null) {
            Uri videoUri = data.getData();
            if (videoUri != null) {
                // The extension check runs only when a display name is found. If no name can be
                // read, the file goes straight to playback.
                Set<String> allowedExt = SetsKt.setOf(new String[]{"mp4", "mkv", "avi", "mov", "rmvb", "rm", "flv", "wmv", "webm", "3gp", "3g2", "ts", "m4v", "mpg", "mpeg", "vob", "m2ts", "mts", "mp3"});
                String fileName = getFileDisplayName(videoUri);
                if (fileName != null) {
                    // substringAfterLast returns "" when there is no dot, and an empty extension
                    // is allowed through. For example, "Clip.MKV" gives "mkv", which is accepted,
                    // "notes.txt" gives "txt", which shows the toast and returns, and "movie"
                    // gives "", which passes.
                    String extension = StringsKt.substringAfterLast(fileName, '.', "").toLowerCase(Locale.ROOT);
                    int length = extension.length();
                    boolean unsupported = false;
                    if (length != 0 && !allowedExt.contains(extension)) {
                        unsupported = true;
                    }
                    if (unsupported) {
                        Toast.makeText(requireContext(), getString(R.string.format_not_supported), 0).show();
                        return;
                    }
                }
                
                // The provider is queried a second time here, and "video" is used as the title
                // when no display name is available.
                String title = getFileDisplayName(videoUri);
                if (title == null) title = "video";

                // The counter is read, incremented and written back with apply(), which persists
                // asynchronously. A first play stores 1.
                SharedPreferences ratingPrefs = requireContext().getSharedPreferences("rating_prefs", android.content.Context.MODE_PRIVATE);
                int playCount = ratingPrefs.getInt("play_count", 0) + 1;
                ratingPrefs.edit().putInt("play_count", playCount).apply();

                // The language codes are read at launch time, so any change made in the bottom
                // sheet beforehand is what the player receives.
                Intent intent = new Intent(requireContext(), PlayerActivity.class);
                intent.putExtra("video_uri", videoUri.toString());
                intent.putExtra("video_title", title);
                intent.putExtra("type", "file");
                intent.putExtra("source_language", getPreferenceManager().getSourceLanguageCode());
                intent.putExtra("target_language", getPreferenceManager().getTargetLanguageCode());
                startActivity(intent);
            }
        }
    }
    
    /**
     * Returns null when the query yields no cursor, has no rows, lacks a DISPLAY_NAME column, or
     * throws. Only the first row is read, and try-with-resources closes the cursor on every path.
     */
    public final String getFileDisplayName(Uri uri) {
        String name = null;
        try (Cursor cursor = requireContext().getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME);
                if (nameIndex >= 0) {
                    name = cursor.getString(nameIndex);
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return name;
    }
    
    /**
     * The code must be non-null, because a Java switch on a null String throws
     * NullPointerException. The match is exact and case-sensitive, so a code such as "zh-CN" or
     * "EN" falls to the default.
     */
    public final String getLanguageLabel(String code) {
        switch (code) {
            case "zh": return getString(R.string.chinese);
            case "yue": return getString(R.string.cantonese);
            case "zh-TW": return getString(R.string.traditional_chinese);
            case "en": return getString(R.string.english);
            case "ja": return getString(R.string.japanese);
            case "ko": return getString(R.string.korean);
            case "fr": return getString(R.string.french);
            case "de": return getString(R.string.german);
            case "es": return getString(R.string.spanish);
            case "it": return getString(R.string.italian);
            case "ru": return getString(R.string.russian);
            case "pt": return getString(R.string.portuguese);
            case "vi": return getString(R.string.vietnamese);
            case "auto": return getString(R.string.auto_detect);
            // The default returns the same label as "auto", so unknown codes look identical to
            // auto-detect in the sheet.
            default: return getString(R.string.auto_detect);
        }
    }

}
