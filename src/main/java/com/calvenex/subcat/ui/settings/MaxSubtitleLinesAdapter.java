/*
 * Recycler adapter that lists the allowed subtitle line counts and highlights the current one. It
 * reads the saved count from the activity's preferences once, in the constructor. Binding colours
 * the matching row orange and shows its check. Each row gets a LineCountClickListener, which
 * updates selectedLines and saves it.
 */
package com.calvenex.subcat.ui.settings;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvenex.subcat.R;
import com.calvenex.subcat.data.local.PreferenceManager;
import com.calvenex.subcat.ui.purchase.AgreementViewHolder;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import java.util.List;

public final class MaxSubtitleLinesAdapter extends RecyclerView.Adapter<ViewHolder>
{
	/**
	 * Raw list whose elements must all be Numbers, because binding casts each one.
	 */
	public final List values;
	public final MaxSubtitleLinesActivity activity;
	/**
	 * Written by LineCountClickListener and compared against each row's value on bind; a value not
	 * in the list leaves every row unchecked.
	 */
	public int selectedLines;
	
	public MaxSubtitleLinesAdapter(MaxSubtitleLinesActivity activity, List lineCounts)
	{
		this.activity = activity;
		this.values = lineCounts;
		this.selectedLines = ((PreferenceManager)activity.preferenceManager.getValue()).getMaxSubtitleLines();
	}
	
	// Inflates a row and wraps it in a view holder
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View row =
				LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language_radio, parent, false);
		return new AgreementViewHolder(row);
	}
	
	// Binds the line count at the given position to a row
	@Override
	public void onBindViewHolder(ViewHolder holder, final int position)
	{
		Integer value = ((Number)values.get(position)).intValue();
		final int lines = value;
		boolean selected = lines == selectedLines;
		
		// Views are looked up by id on itemView rather than through holder fields; unselected text
		// uses -1, which as an ARGB int is opaque white.
		final View row = holder.itemView;
		((TextView)row.findViewById(R.id.tvLabel)).setText(String.valueOf(lines));
		((TextView)row.findViewById(R.id.tvLabel)).setTextColor(
				selected ? Color.parseColor("#FFFF8516") : -1);
		((ImageView)row.findViewById(R.id.ivCheck)).setVisibility(selected ? View.VISIBLE : View.GONE);
		// A new listener is made on every bind so that it carries this row's count; for example,
		// the row for 3 sets selectedLines to 3.
		row.setOnClickListener(new LineCountClickListener(this, lines, activity));
	}
	
	// Number of rows
	@Override
	public int getItemCount()
	{
		return values.size();
	}
}
