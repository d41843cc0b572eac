/*
 * Settings screen that shows one tile or switch per option. Clicks go to SettingsClickListener and
 * switch changes go to SettingsToggleListener, each keyed by an int action code. Each switch is
 * set from its stored preference before its listener is attached, and the listeners write later
 * changes straight back to preferences. The clear-cache tile shows a size totalled by walking the
 * app's storage directories with directorySize, and deleteRecursive removes a directory tree. The
 * base context is wrapped in attachBaseContext so strings load in the chosen app language.
 */
package com.calvenex.subcat.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.calvenex.subcat.R;
import com.calvenex.subcat.data.local.PreferenceManager;
import com.calvenex.subcat.data.repository.UserRepository;
import com.calvenex.subcat.ui.browser.BrowserViewClickListener;
import com.calvenex.subcat.util.LocaleContextWrapper;

import java.io.File;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class SettingsActivity extends AppCompatActivity
{
	/**
	 * Both objects are created on the first getValue call, so constructing the activity does no
	 * preference or repository work; userRepository is not read in this class.
	 */
	public final Lazy<PreferenceManager> preferenceManager;
	public final Lazy<UserRepository> userRepository;
	
	/**
	 * Shortcut the listeners use; the first call runs the lazy initializer.
	 */
	public PreferenceManager prefs()
	{
		return (PreferenceManager)preferenceManager.getValue();
	}
	
	public SettingsActivity()
	{
		preferenceManager = LazyKt.lazy(PrefsManagerAccess.INSTANCE);
		userRepository = LazyKt.lazy(UserRepositoryFactory.INSTANCE);
	}
	
	/**
	 * Adds up the internal cache, external cache, files, code cache, databases, shared_prefs and
	 * external files directories, then writes the total into the clear-cache label.
	 */
	public void updateCacheSize(final TextView label)
	{
		File cacheDir = this.getCacheDir();
		long size = directorySize(cacheDir);
		
		File extCache = this.getExternalCacheDir();
		// External directories can be null when that storage is unavailable, so they are counted
		// only when present.
		if (extCache != null)
			size += directorySize(extCache);
		
		File filesDir = this.getFilesDir();
		size += directorySize(filesDir);
		
		File codeCacheDir = this.getCodeCacheDir();
		size += directorySize(codeCacheDir);
		
		// The cache directory's parent is the app's data directory, where the databases and
		// shared_prefs folders are; each is counted only if it exists.
		File parentDir = this.getCacheDir().getParentFile();
		if (parentDir != null)
		{
			File databases = new File(parentDir, "databases");
			if (databases.exists())
				size += directorySize(databases);
			File sharedPrefs = new File(parentDir, "shared_prefs");
			if (sharedPrefs.exists())
				size += directorySize(sharedPrefs);
		}
		File extFilesDir = this.getExternalFilesDir((String)null);
		if (extFilesDir != null)
			size += directorySize(extFilesDir);
		
		String sizeStr;
		// Units step by 1024: 900 gives "900B", 1536 gives "1KB" because integer division drops
		// the remainder, and 5242880 gives "5.0MB"; String.format uses the default locale, so the
		// decimal mark may be a comma.
		if (size < 1024L)
			sizeStr = size + "B";
		else if (size < 1048576L)
			sizeStr = (size / 1024L) + "KB";
		else if (size < 1073741824L)
			sizeStr = String.format("%.1fMB", (double)size / 1048576.0);
		else sizeStr = String.format("%.1fGB", (double)size / 1073741824.0);
		
		// The title is the clear_cache string followed by the size in parentheses, for example "
		// (5.0MB)".
		label.setText(this.getString(R.string.clear_cache) + " (" + sizeStr + ")");
	}
	
	/**
	 * Recursively sums file lengths under dir; a plain file or missing path passed in returns 0
	 * rather than its own length, and a directory whose listFiles returns null counts as empty.
	 */
	public static long directorySize(File dir)
	{
		long size = 0L;
		if (dir.isDirectory())
		{
			File[] files = dir.listFiles();
			if (files != null)
				for (final Object child : files)
				{
					// Subdirectories recurse and add only the lengths of the files inside them;
					// directory entries contribute nothing themselves.
					long childSize = ((File)child).isDirectory() ?
									directorySize((File)child) :
									((File)child).length();
					size += childSize;
				}
		}
		return size;
	}
	
	/**
	 * Children are deleted before the node itself, because File.delete fails on a non-empty
	 * directory; the result of delete is ignored, so anything that cannot be removed stays without
	 * notice.
	 */
	public static void deleteRecursive(File file)
	{
		if (file.isDirectory())
		{
			File[] files = file.listFiles();
			if (files != null)
				for (final Object child : files)
				{
					deleteRecursive((File)child);
				}
		}
		file.delete();
	}
	
	@Override
	public void attachBaseContext(Context newBase)
	{
		// The base context is wrapped before the activity uses it, so getString and resources
		// resolve in the app language.
		super.attachBaseContext(LocaleContextWrapper.applyAppLanguage(newBase));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		
		final Toolbar toolbar = this.findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
		// Action 0 finishes the activity; the other tiles use codes 1 to 10 in the same listener
		// class.
		toolbar.setNavigationOnClickListener(new SettingsClickListener(this, 0));
		
		// Interface language
		final View tileLang = this.findViewById(R.id.tileInterfaceLanguage);
		final TextView tvTitle = tileLang.findViewById(R.id.tvTitle);
		tvTitle.setText(this.getString(R.string.interface_language));
		// Code 5 opens AppLanguageActivity.
		tileLang.setOnClickListener(new SettingsClickListener(this, 5));
		
		// Subtitle toggle
		final View btnSwitchDisplaySubtitles = this.findViewById(R.id.switchDisplaySubtitles);
		final TextView tvDisplaySubtitles = btnSwitchDisplaySubtitles.findViewById(R.id.tvTitle);
		tvDisplaySubtitles.setText(this.getString(R.string.display_subtitles));
		final SwitchCompat swSub = btnSwitchDisplaySubtitles.findViewById(R.id.switchToggle);
		// setChecked runs before the listener is attached, so loading the stored value does not
		// trigger a write back.
		swSub.setChecked(this.prefs().getShowSubtitles());
		// Toggle codes are 0 for auto-clear cache, 1 for show subtitles, 2 for original subtitles
		// and 3 for the onomatopoeia filter.
		swSub.setOnCheckedChangeListener(new SettingsToggleListener(this, 1));
		
		// Target language
		final View tileTargetLang = this.findViewById(R.id.tileTargetLanguage);
		((TextView)tileTargetLang.findViewById(R.id.tvTitle)).setText(this.getString(R.string.target_language));
		// Codes 6, 7 and 8 open the target language, subtitle size and max lines screens.
		tileTargetLang.setOnClickListener(new SettingsClickListener(this, 6));
		
		// Subtitle size
		final View tileSubSize = this.findViewById(R.id.tileSubtitleSize);
		((TextView)tileSubSize.findViewById(R.id.tvTitle)).setText(this.getString(R.string.subtitle_size));
		tileSubSize.setOnClickListener(new SettingsClickListener(this, 7));
		
		// Max subtitle lines
		final View tileMaxLines = this.findViewById(R.id.tileMaxLines);
		((TextView)tileMaxLines.findViewById(R.id.tvTitle)).setText(this.getString(R.string.max_subtitle_lines));
		tileMaxLines.setOnClickListener(new SettingsClickListener(this, 8));
		
		// Subtitle position
		final View tilePos = this.findViewById(R.id.tileSubtitlePosition);
		((TextView)tilePos.findViewById(R.id.tvTitle)).setText(this.getString(R.string.subtitle_position));
		// Code 9 opens a single-choice dialog rather than a new screen.
		tilePos.setOnClickListener(new SettingsClickListener(this, 9));
		
		// Original subtitles toggle
		final View origSub = this.findViewById(R.id.switchOriginalSubtitles);
		((TextView)origSub.findViewById(R.id.tvTitle)).setText(this.getString(R.string.show_original_subtitles));
		final SwitchCompat swOrig = origSub.findViewById(R.id.switchToggle);
		swOrig.setChecked(this.prefs().getShowOriginalSubtitles());
		swOrig.setOnCheckedChangeListener(new SettingsToggleListener(this, 2));
		
		// Filter onomatopoeia
		final View onomatopoeia = this.findViewById(R.id.switchFilterOnomatopoeia);
		((TextView)onomatopoeia.findViewById(R.id.tvTitle)).setText(this.getString(R.string.filter_onomatopoeia));
		final SwitchCompat swOnom = onomatopoeia.findViewById(R.id.switchToggle);
		swOnom.setChecked(this.prefs().getFilterOnomatopoeia());
		swOnom.setOnCheckedChangeListener(new SettingsToggleListener(this, 3));
		
		// Test network
        final View tileTestNetwork = this.findViewById(R.id.tileTestNetwork);
        ((TextView)tileTestNetwork.findViewById(R.id.tvTitle)).setText(this.getString(R.string.test_network));
        // Code 10 shows a toast and starts the network test on a background thread.
        tileTestNetwork.setOnClickListener(new SettingsClickListener(this, 10));

		// Clear cache
		final View tileClear = this.findViewById(R.id.tileClearCache);
		final TextView tvClearTitle = tileClear.findViewById(R.id.tvTitle);
		// The directory walk runs synchronously here, before the screen is first shown, so the
		// label has a size from the start.
		this.updateCacheSize(tvClearTitle);
		// The title view is passed to BrowserViewClickListener together with code 5.
		tileClear.setOnClickListener(
				new BrowserViewClickListener(this, 5, tvClearTitle));
		
		// Auto clear cache toggle
		final View swAutoClear = this.findViewById(R.id.switchAutoClearCache);
		((TextView)swAutoClear.findViewById(R.id.tvTitle)).setText(
				this.getString(R.string.auto_clear_cache));
		final SwitchCompat autoClearSw = swAutoClear.findViewById(R.id.switchToggle);
		autoClearSw.setChecked(this.prefs().getAutoClearCache());
		autoClearSw.setOnCheckedChangeListener(new SettingsToggleListener(this, 0));
		
		// About
		final View tileAbout = this.findViewById(R.id.tileAbout);
		((TextView)tileAbout.findViewById(R.id.tvTitle)).setText(this.getString(R.string.about));
		// About, user agreement and privacy policy use codes 1, 2 and 3; account deletion uses 4.
		tileAbout.setOnClickListener(new SettingsClickListener(this, 1));
		
		// User agreement
		final View tileAgreement = this.findViewById(R.id.tileUserAgreement);
		((TextView)tileAgreement.findViewById(R.id.tvTitle)).setText(this.getString(R.string.user_agreement));
		tileAgreement.setOnClickListener(new SettingsClickListener(this, 2));
		
		// Privacy policy
		final View tilePrivacy = this.findViewById(R.id.tilePrivacyPolicy);
		((TextView)tilePrivacy.findViewById(R.id.tvTitle)).setText(this.getString(R.string.privacy_policy));
		tilePrivacy.setOnClickListener(new SettingsClickListener(this, 3));
		
		// Delete account (hidden if not logged in)
		final View tileDelete = this.findViewById(R.id.tileDeleteAccount);
		((TextView)tileDelete.findViewById(R.id.tvTitle)).setText(this.getString(R.string.delete_account));
		// Login state is checked once, in onCreate, to decide whether the delete tile is shown.
		tileDelete.setVisibility(this.prefs().isLogin() ? View.VISIBLE : View.GONE);
		tileDelete.setOnClickListener(new SettingsClickListener(this, 4));
	}
}
