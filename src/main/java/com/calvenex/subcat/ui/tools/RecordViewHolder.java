/*
 * Row holder for one subtitle history record. It caches the title and date views and the three
 * buttons for the original, translated and bilingual files. The buttons are typed as TextView, so
 * those ids must point to TextViews or subclasses such as Button.
 */
package com.calvenex.subcat.ui.tools;

import android.view.View;
import android.widget.TextView;

import com.calvenex.subcat.R;

import androidx.recyclerview.widget.RecyclerView;

public final class RecordViewHolder extends RecyclerView.ViewHolder {

    public final TextView title;
    public final TextView date;
    public final TextView original;
    public final TextView translated;
    public final TextView bilingual;

    public RecordViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.tvTitle);
        date = itemView.findViewById(R.id.tvDate);
        original = itemView.findViewById(R.id.btnOriginal);
        translated = itemView.findViewById(R.id.btnTranslated);
        bilingual = itemView.findViewById(R.id.btnBilingual);
    }
}
