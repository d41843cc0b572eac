/*
 * View holder for one language row that finds the label text and the check icon once, so binding
 * code reaches them through public final fields.
 */
package com.calvenex.subcat.ui.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvenex.subcat.R;

import androidx.recyclerview.widget.RecyclerView;

public final class LanguageHolder extends RecyclerView.ViewHolder
{
	public final TextView label;
	public final ImageView check;
	
	public LanguageHolder(View view)
	{
		super(view);
		View v = view.findViewById(R.id.tvLabel);
		this.label = (TextView)v;
		v = view.findViewById(R.id.ivCheck);
		this.check = (ImageView)v;
	}
}
