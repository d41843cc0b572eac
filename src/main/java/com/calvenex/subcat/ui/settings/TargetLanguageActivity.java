/*
 * Screen for choosing the subtitle target language. It shares the language-select layout and the
 * LanguageRadioAdapter class with the source language screen. Its list has the same codes and
 * labels as that screen without the "auto" entry. PreferenceManager is created lazily on first
 * use, and the base context is wrapped so labels load in the app language.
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

public final class TargetLanguageActivity extends AppCompatActivity
{
	public static final int ZERO = 0;
	
	public final Lazy<PreferenceManager> preferenceManager;
	public final List items;
	
	public TargetLanguageActivity()
	{
		// Uses PrefsManagerSource.INSTANCE as its initializer; the manager is created on the first
		// getValue call.
		preferenceManager = LazyKt.lazy(PrefsManagerSource.INSTANCE);
		// The order matches the source screen's list after its first entry, and rows are shown in
		// list order.
		items = kotlin.collections.CollectionsKt.listOf(new TargetLanguageItem[]{
				new TargetLanguageItem("zh", R.string.chinese),
				new TargetLanguageItem("en", R.string.english),
				new TargetLanguageItem("ja", R.string.japanese),
				new TargetLanguageItem("ko", R.string.korean),
				new TargetLanguageItem("fr", R.string.french),
				new TargetLanguageItem("de", R.string.german),
				new TargetLanguageItem("es", R.string.spanish),
				new TargetLanguageItem("pt", R.string.portuguese),
				new TargetLanguageItem("ru", R.string.russian),
				new TargetLanguageItem("it", R.string.italian),
				new TargetLanguageItem("vi", R.string.vietnamese),
				new TargetLanguageItem("zh-TW", R.string.traditional_chinese),
				new TargetLanguageItem("yue", R.string.cantonese),});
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
		
		final Toolbar toolbar = this.findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
		// The back arrow uses NavigateBackListener with code 18 and this activity.
		toolbar.setNavigationOnClickListener(new NavigateBackListener(18, this));
		((TextView)this.findViewById(R.id.tvToolbarTitle)).setText(
				this.getString(R.string.target_language));
		
		final RecyclerView rv = (RecyclerView)this.findViewById(R.id.recyclerView);
		rv.setLayoutManager(new LinearLayoutManager(this));
		// This is the same adapter class that SourceLanguageActivity uses, constructed here with
		// this activity instead.
		rv.setAdapter(new LanguageRadioAdapter(this));
	}
}
