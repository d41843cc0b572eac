/*
 * Screen for choosing the video source language from a fixed list, shown in a RecyclerView within
 * the shared language-select layout. The list and a lazily created PreferenceManager are public
 * fields built in the constructor. The activity passes itself to LanguageRadioAdapter, so anything
 * holding it can reach both fields. The base context is wrapped so that labels and the title
 * resolve in the app language.
 */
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

public final class SourceLanguageActivity extends AppCompatActivity
{
	public static final int ZERO = 0;
	
	/**
	 * Uses PrefsManagerHolder.INSTANCE as its initializer; the manager is created on the first
	 * getValue call.
	 */
	public final Lazy<PreferenceManager> preferenceManager;
	/**
	 * Rows appear in this list's order; of the lists in these files, only this one starts with an
	 * "auto" entry.
	 */
	public final List items;
	
	public SourceLanguageActivity()
	{
		preferenceManager = LazyKt.lazy(PrefsManagerHolder.INSTANCE);
		// Each entry pairs a code with a string resource id rather than a resolved name, so the
		// label text is looked up later in the current app language.
		items = kotlin.collections.CollectionsKt.listOf(new SourceLanguageItem[]{
		new SourceLanguageItem("auto", R.string.auto_detect),
		new SourceLanguageItem("zh", R.string.chinese),
		new SourceLanguageItem("en", R.string.english),
		new SourceLanguageItem("ja", R.string.japanese),
		new SourceLanguageItem("ko", R.string.korean),
		new SourceLanguageItem("fr", R.string.french),
		new SourceLanguageItem("de", R.string.german),
		new SourceLanguageItem("es", R.string.spanish),
		new SourceLanguageItem("pt", R.string.portuguese),
		new SourceLanguageItem("ru", R.string.russian),
		new SourceLanguageItem("it", R.string.italian),
		new SourceLanguageItem("vi", R.string.vietnamese),
		new SourceLanguageItem("zh-TW", R.string.traditional_chinese),
		new SourceLanguageItem("yue", R.string.cantonese),});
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
		setContentView(R.layout.activity_language_select);
		
		Toolbar toolbar = this.findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
		// The back arrow uses NavigateBackListener with code 16 and this activity.
		toolbar.setNavigationOnClickListener(new NavigateBackListener(16, this));
		((TextView)this.findViewById(R.id.tvToolbarTitle)).setText(this.getString(R.string.video_source_language));
		
		final RecyclerView rv = this.findViewById(R.id.recyclerView);
		rv.setLayoutManager(new LinearLayoutManager(this));
		// The layout manager is set along with the adapter so that the rows are laid out in a
		// vertical list.
		rv.setAdapter(new LanguageRadioAdapter(this));
	}
}
