/*
 * Renders the subtitle-size choices of SubtitleSizeActivity as a single-choice list. selectedSize
 * starts from PreferenceManager.getSubtitleSize(). Each bind marks the row whose item value equals
 * it with the highlight color and a visible check mark, and hides the mark on all other rows. It
 * reuses the item_language_radio row layout of the language lists, and taps go to an
 * ActionClickListener given this adapter, the item and the activity.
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
import com.calvenex.subcat.ui.login.ActionClickListener;
import com.calvenex.subcat.ui.purchase.AgreementViewHolder;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

/**
 * 字幕字号单选适配器。
 */
public final class SubtitleSizeAdapter extends RecyclerView.Adapter<ViewHolder> {
    public final SubtitleSizeActivity activity;
    /**
     * Compared with item.value by plain int equality. Rows show a new value only after they are
     * rebound.
     */
    public int selectedSize;

    public SubtitleSizeAdapter(SubtitleSizeActivity activity) {
        this.activity = activity;
        this.selectedSize = ((PreferenceManager) activity.preferenceManager.getValue()).getSubtitleSize();
    }

    @Override
    public final int getItemCount() {
        return activity.items.size();
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parent, "parent");
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language_radio, parent, false);
        kotlin.jvm.internal.Intrinsics.checkNotNull(itemView);
        return new AgreementViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, int position) {
        SubtitleSizeActivity activity = this.activity;
        SubtitleSizeItem item = (SubtitleSizeItem) activity.items.get(position);
        boolean selected = item.value == selectedSize;
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.tvLabel)).setText(activity.getString(item.labelResId));
        ((TextView) view.findViewById(R.id.tvLabel)).setTextColor(selected ? Color.parseColor("#FFFF8516") : -1);
        ((ImageView) view.findViewById(R.id.ivCheck)).setVisibility(selected ? View.VISIBLE : View.GONE);
        // The trailing 3 sets this listener apart from the language lists, which pass 2 and 4.
        view.setOnClickListener(new ActionClickListener(this, item, activity, 3));
    }
}
