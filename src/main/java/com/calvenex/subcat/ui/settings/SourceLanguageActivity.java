package com.calvenex.subcat.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvenex.subcat.R;
import com.calvenex.subcat.data.local.PreferenceManager;
import com.calvenex.subcat.util.LocaleContextWrapper;

import java.util.List;

import app.ui.click.NavigateBackListener;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Picks the video source language. Rows appear in list order, and "auto" is the only code not also
 * offered on the target screen.
 */
public final class SourceLanguageActivity extends AppCompatActivity
{
	public static final int ZERO = 0;
	
	public final Lazy<PreferenceManager> preferenceManager;
	public final List items;
	
	public SourceLanguageActivity()
	{
		preferenceManager = LazyKt.lazy(PrefsManagerHolder.INSTANCE);
		// Codes are plain strings, mixing two-letter codes with "zh-TW" and "yue"; labels are
		// resource ids. Keep entries unique by code.
		items = kotlin.collections.l_2.t0(
		new LanguageItem2[]{
		new LanguageItem2("auto", R.string.auto_detect),
		new LanguageItem2("zh", R.string.chinese),
		new LanguageItem2("en", R.string.english),
		new LanguageItem2("ja", R.string.japanese),
		new LanguageItem2("ko", R.string.korean),
		new LanguageItem2("fr", R.string.french),
		new LanguageItem2("de", R.string.german),
		new LanguageItem2("es", R.string.spanish),
		new LanguageItem2("pt", R.string.portuguese),
		new LanguageItem2("ru", R.string.russian),
		new LanguageItem2("it", R.string.italian),
		new LanguageItem2("vi", R.string.vietnamese),
		new LanguageItem2("zh-TW", R.string.traditional_chinese),
		new LanguageItem2("yue", R.string.cantonese),});
	}
	
	@Override
	public void attachBaseContext(Context newBase)
	{
		super.attachBaseContext(LocaleContextWrapper.applyAppLanguage(newBase));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Shares the language-select layout with the other pickers; only the toolbar title
		// differs.
		setContentView(R.layout.activity_language_select);
		
		Toolbar toolbar = this.findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
		toolbar.setNavigationOnClickListener(new NavigateBackListener(16, this));
		((TextView)this.findViewById(R.id.tvToolbarTitle)).setText(this.getString(R.string.video_source_language));
		
		final RecyclerView rv = this.findViewById(R.id.recyclerView);
		rv.setLayoutManager(new LinearLayoutManager(this));
		// Same adapter class as TargetLanguageActivity, built from this activity.
		rv.setAdapter(new LanguageRadioAdapter(this));
	}
}
