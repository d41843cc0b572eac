/*
 * Click handler for one row of the maximum subtitle lines list: it makes the row's count the
 * adapter's selection, saves it to preferences and redraws the list.
 */
package com.calvenex.subcat.ui.settings;

import android.view.View;

import com.calvenex.subcat.data.local.PreferenceManager;

public final class LineCountClickListener implements View.OnClickListener
{
	public final MaxSubtitleLinesActivity activity;
	public final int value;
	public final MaxSubtitleLinesAdapter adapter;
	
	public LineCountClickListener(
			MaxSubtitleLinesAdapter adapter, int value, MaxSubtitleLinesActivity activity)
	{
		this.adapter = adapter;
		this.value = value;
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view)
	{
		MaxSubtitleLinesAdapter linesAdapter = adapter;
		MaxSubtitleLinesActivity linesActivity = activity;
		
		// The adapter field is set first so the saved value and the redraw both use the new count;
		// notifyDataSetChanged rebinds every row, which clears the check from the row that was
		// selected before.
		linesAdapter.selectedLines = value;
		((PreferenceManager)linesActivity.preferenceManager.getValue()).setMaxSubtitleLines(linesAdapter.selectedLines);
		linesAdapter.notifyDataSetChanged();
	}
}
