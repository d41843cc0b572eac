/*
 * Screen listing four subtitle sizes, levels 0 to 3 from small to extra large, in a RecyclerView.
 * It reuses the language-select layout and sets its own toolbar title. SubtitleSizeAdapter
 * receives the activity, through which the public items list and the lazy preferenceManager can be
 * reached.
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

public final class SubtitleSizeActivity extends AppCompatActivity
{
	public static final int ZERO = 0;
	
	public final Lazy<PreferenceManager> preferenceManager;
	public final List items;
	
	public SubtitleSizeActivity()
	{
		// Uses PrefsManagerFactory.INSTANCE as its initializer; nothing is created until the first
		// getValue call.
		preferenceManager = LazyKt.lazy(PrefsManagerFactory.INSTANCE);
		// Each item's int is its size level and the list order matches it, so position n holds
		// level n.
		items = kotlin.collections.CollectionsKt.listOf(new SubtitleSizeItem[]{
						new SubtitleSizeItem(0, R.string.small),
						new SubtitleSizeItem(1, R.string.medium),
						new SubtitleSizeItem(2, R.string.large),
						new SubtitleSizeItem(3, R.string.extra_large),});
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
		this.setContentView(R.layout.activity_language_select);
		
		final Toolbar toolbar = this.findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
		// The back arrow uses NavigateBackListener with code 17 and this activity.
		toolbar.setNavigationOnClickListener(new NavigateBackListener(17, this));
		((TextView)this.findViewById(R.id.tvToolbarTitle)).setText(this.getString(R.string.subtitle_size));
		
		final RecyclerView rv = this.findViewById(R.id.recyclerView);
		rv.setLayoutManager(new LinearLayoutManager(this));
		rv.setAdapter(new SubtitleSizeAdapter(this));
	}
}
