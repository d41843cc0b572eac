/*
 * Binds a list of language rows, drawing the chosen one in a highlight color with its check view
 * shown and the others in white with the check gone. Each constructor fixes the mode, host, list
 * and chosen code, and getItemCount, onCreateViewHolder and onBindViewHolder all switch on that
 * mode to pick the item and holder types. Every row gets a click listener built from this adapter,
 * a mode number and the row's item, so taps are handled by that listener, which is handed the
 * adapter itself.
 */
package app.ui.click;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.calvenex.subcat.R;
import com.calvenex.subcat.ui.browser.BrowserViewClickListener;
import com.calvenex.subcat.ui.settings.AppLanguageActivity;
import com.calvenex.subcat.ui.settings.LanguageHolder;
import com.calvenex.subcat.ui.settings.LanguageItem;
import com.calvenex.subcat.ui.settings.LanguageSelectedAction;
import com.calvenex.subcat.ui.tools.LabelViewHolder;
import com.calvenex.subcat.ui.tools.LangItem;
import com.calvenex.subcat.ui.tools.ToolsFragment;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.List;

/**
 * One adapter serving two lists. viewType is fixed by the constructor and decides how items,
 * selected and onItemSelected are cast everywhere: 1 for app languages, 2 for tools languages.
 */
public final class OptionAdapter extends RecyclerView.Adapter<ViewHolder> {
    /**
     * Set to 1 or 2 by the constructors; any value other than 1 takes the tools path in every
     * switch.
     */
    public final int viewType;
    /**
     * An AppLanguageActivity in mode 1 or a ToolsFragment in mode 2; only the tools path reads it,
     * to resolve label strings.
     */
    public final Object host;
    public final Object items;
    /**
     * Holds the selected language code String.
     */
    public Serializable selected;
    /**
     * Either a LanguageSelectedAction or a Function1 taking the picked code, matching the
     * constructor that was used.
     */
    public final Object onItemSelected;

    @Override
    public final int getItemCount() {
        switch (viewType) {
            case 1:
                return ((List<LanguageItem>) items).size();
            default:
                return ((List<LangItem>) items).size();
        }
    }

    /**
     * The viewType argument from RecyclerView is ignored; the holder type comes from the adapter's
     * own mode field.
     */
    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both language modes inflate the same row layout but wrap it in different holder types,
        // because onBindViewHolder casts the holder according to the mode.
        switch (this.viewType) {
            case 1: {
                Intrinsics.checkNotNullParameter(parent, "parent");
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_language_radio, parent, false);
                Intrinsics.checkNotNull(view);
                return new LanguageHolder(view);
            }
            default: {
                Intrinsics.checkNotNullParameter(parent, "parent");
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_language_radio, parent, false);
                Intrinsics.checkNotNull(view);
                return new LabelViewHolder(view);
            }
        }
    }

    /**
     * Both color and check visibility are set on every bind, so a recycled row cannot keep a stale
     * highlight.
     */
    @Override
    public final void onBindViewHolder(ViewHolder holder, int position) {
        switch (viewType) {
            case 1: {
                LanguageHolder languageHolder = (LanguageHolder) holder;
                LanguageItem language = ((List<LanguageItem>) items).get(position);
                // areEqual is null-safe, so a null selected matches no row with a non-null code;
                // selected must hold a String or this cast throws.
                boolean isSelected = Intrinsics.areEqual(language.code, (String) selected);
                TextView label = languageHolder.label;
                label.setText(language.name);
                // -1 is the ARGB int for opaque white.
                label.setTextColor(isSelected ? Color.parseColor("#FFFF8516") : -1);
                languageHolder.check.setVisibility(isSelected ? View.VISIBLE : View.GONE);
                languageHolder.itemView.setOnClickListener(new BrowserViewClickListener(this, 4, language));
                return;
            }
            default: {
                LabelViewHolder labelHolder = (LabelViewHolder) holder;
                LangItem item = ((List<LangItem>) items).get(position);
                boolean isSelected = Intrinsics.areEqual(item.code, (String) selected);
                // Labels come from string resources through the host fragment, so binding needs
                // that fragment attached to its context.
                String text = ((ToolsFragment) host).getString(item.labelResId);
                TextView label = labelHolder.label;
                label.setText(text);
                label.setTextColor(isSelected ? Color.parseColor("#FFFF8516") : -1);
                labelHolder.check.setVisibility(isSelected ? View.VISIBLE : View.GONE);
                labelHolder.itemView.setOnClickListener(new BrowserViewClickListener(this, 6, item));
                break;
            }
        }
    }

    // Language list variant used by the tools screen.
    public OptionAdapter(ToolsFragment fragment, List<LangItem> items,
                         String selectedCode, kotlin.jvm.functions.Function1<String, kotlin.Unit> onPick) {
        super();
        this.viewType = 2;
        // A null items or selectedCode fails here rather than at bind time; the host and onPick
        // are not checked.
        Intrinsics.checkNotNullParameter(items, "items");
        Intrinsics.checkNotNullParameter(selectedCode, "selectedCode");
        this.host = fragment;
        this.items = items;
        // The code is kept as-is. onBindViewHolder compares each row's code against it, so changing the selection
        // needs a new value here and a rebind.
        this.selected = selectedCode;
        this.onItemSelected = onPick;
    }

    // Language list variant used by the app language screen.
    public OptionAdapter(AppLanguageActivity activity, List<LanguageItem> items,
                        String selectedCode, LanguageSelectedAction onPick) {
        super();
        // Mode 1 makes every switch treat items as LanguageItem rows bound through LanguageHolder.
        this.viewType = 1;
        Intrinsics.checkNotNullParameter(items, "items");
        Intrinsics.checkNotNullParameter(selectedCode, "selectedCode");
        this.host = activity;
        this.items = items;
        this.selected = selectedCode;
        this.onItemSelected = onPick;
    }
}
