/*
 * Renders a single-choice language list for either the source-language or the target-language
 * settings screen. The constructor used fixes mode (0 for SourceLanguageActivity, 1 for
 * TargetLanguageActivity) and seeds selectedCode from the matching PreferenceManager getter. Every
 * later method switches on mode to cast the activity and read its items list. A row is highlighted
 * when its item code equals selectedCode at bind time, and taps go to an ActionClickListener built
 * from the adapter, the row item and the activity.
 */
package com.calvenex.subcat.ui.settings;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calvenex.subcat.R;
import com.calvenex.subcat.data.local.PreferenceManager;
import com.calvenex.subcat.ui.login.ActionClickListener;
import com.calvenex.subcat.ui.purchase.AgreementViewHolder;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

/**
 * 设置列表使用的单选语言适配器。
 */
public final class LanguageRadioAdapter extends RecyclerView.Adapter<ViewHolder> {
    /**
     * Compared null-safely with each item code on every bind, so a change here appears only in
     * rows that are bound again afterwards.
     */
    public String selectedCode;
    /**
     * All three switch statements treat any value other than 0 as the target-language case. The
     * casts hold because each constructor pairs its mode with its own activity type.
     */
    public final int mode;
    public final AppCompatActivity activity;

    public LanguageRadioAdapter(SourceLanguageActivity activity) {
        this.mode = 0;
        this.activity = activity;
        this.selectedCode = ((PreferenceManager) activity.preferenceManager.getValue()).getSourceLanguageCode();
    }

    public LanguageRadioAdapter(TargetLanguageActivity activity) {
        this.mode = 1;
        this.activity = activity;
        this.selectedCode = ((PreferenceManager) activity.preferenceManager.getValue()).getTargetLanguageCode();
    }

    @Override
    public final int getItemCount() {
        // The row count comes straight from the activity's list, so the adapter keeps no copy and
        // must be notified when that list changes.
        int mode = this.mode;
        AppCompatActivity base = activity;
        switch (mode) {
            case 0:
                return ((SourceLanguageActivity) base).items.size();
            default:
                return ((TargetLanguageActivity) base).items.size();
        }
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both branches inflate item_language_radio without attaching it to parent and wrap it in
        // AgreementViewHolder. Binding only looks up tvLabel and ivCheck through itemView.
        switch (mode) {
            case 0: {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parent, "parent");
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language_radio, parent, false);
                kotlin.jvm.internal.Intrinsics.checkNotNull(itemView);
                return new AgreementViewHolder(itemView);
            }
            default: {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parent, "parent");
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language_radio, parent, false);
                kotlin.jvm.internal.Intrinsics.checkNotNull(itemView);
                return new AgreementViewHolder(itemView);
            }
        }
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, int position) {
        View view = holder.itemView;
        int mode = this.mode;
        // -1 is the text color for unselected rows. Unselected rows hide the check mark with GONE,
        // so it takes no space.
        int unselectedColor = -1;
        int visibility = View.GONE;
        AppCompatActivity base = activity;
        switch (mode) {
            case 0: {
                SourceLanguageActivity activity = (SourceLanguageActivity) base;
                SourceLanguageItem item = (SourceLanguageItem) activity.items.get(position);
                boolean selected = kotlin.jvm.internal.Intrinsics.areEqual(item.code, selectedCode);
                ((TextView) view.findViewById(R.id.tvLabel)).setText(activity.getString(item.labelResId));
                ((TextView) view.findViewById(R.id.tvLabel)).setTextColor(selected ? Color.parseColor("#FFFF8516") : unselectedColor);
                ((ImageView) view.findViewById(R.id.ivCheck)).setVisibility(selected ? View.VISIBLE : visibility);
                // The listener receives this adapter, the tapped item and the activity. The
                // trailing argument differs per branch: 2 here and 4 for the target list.
                view.setOnClickListener(new ActionClickListener(this, item, activity, 2));
                break;
            }
            default: {
                TargetLanguageActivity activity = (TargetLanguageActivity) base;
                TargetLanguageItem item = (TargetLanguageItem) activity.items.get(position);
                boolean selected = kotlin.jvm.internal.Intrinsics.areEqual(item.code, selectedCode);
                ((TextView) view.findViewById(R.id.tvLabel)).setText(activity.getString(item.labelResId));
                ((TextView) view.findViewById(R.id.tvLabel)).setTextColor(selected ? Color.parseColor("#FFFF8516") : unselectedColor);
                ((ImageView) view.findViewById(R.id.ivCheck)).setVisibility(selected ? View.VISIBLE : visibility);
                view.setOnClickListener(new ActionClickListener(this, item, activity, 4));
                break;
            }
        }
    }
}
