package app.ui.click;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvenex.subcat.R;
import com.calvenex.subcat.ui.browser.BrowserViewClickListener;
import com.calvenex.subcat.ui.settings.AppLanguageActivity;
import com.calvenex.subcat.ui.settings.LanguageHolder;
import com.calvenex.subcat.ui.settings.LanguageItem;
import com.calvenex.subcat.ui.settings.LanguageSelectedAction;
import com.calvenex.subcat.ui.tools.LabelViewHolder;
import com.calvenex.subcat.ui.tools.LangItem;
import com.calvenex.subcat.ui.tools.ToolsFragment;

import app.ui.click.p_2;
import app.ui.click.w_2;

import h3.b1_2;
import h3.d0_2;
import h3.m0_2;

import kotlin.collections.l_2;

import y0.g_2;

import java.io.Serializable;
import java.util.List;

/**
 * One adapter serving three lists. viewType is fixed by the constructor and decides how items,
 * selected and extra are cast everywhere: 0 for settings rows, 1 for app languages, 2 for tools
 * languages.
 */
public final class OptionAdapter extends d0_2 {
    public final int viewType;
    public final Object host;
    public final Object items;
    /**
     * Holds a String[] of per-row subtitles in mode 0, and the selected language code String in
     * modes 1 and 2.
     */
    public Serializable selected;
    public final Object extra;

    // Settings list variant: titles with per-row subtitles and icons.
    public OptionAdapter(w_2 controlView, String[] options, Drawable[] icons) {
        super();
        this.viewType = 0;
        this.host = controlView;
        this.items = options;
        // Subtitles start as null, so each row hides its subtitle until setSubtitle fills it. The
        // icons array must be at least as long as options, or binding a row throws.
        this.selected = new String[options.length];
        this.extra = icons;
    }

    @Override
    public final int a() {
        switch (viewType) {
            case 0:
                return ((String[]) items).length;
            case 1:
                return ((List<LanguageItem>) items).size();
            default:
                return ((List<LangItem>) items).size();
        }
    }

    @Override
    public final long b(int position) {
        // Only the settings rows report ids, using the position itself, so ids stay unique as long
        // as rows are not reordered. The language lists return -1.
        switch (viewType) {
            case 0:
                return position;
            default:
                return -1L;
        }
    }

    @Override
    public final b1_2 g(RecyclerView parent, int viewType) {
        // Both language modes inflate the same row layout but wrap it in different holder types,
        // because f casts the holder according to the mode.
        switch (this.viewType) {
            case 0:
                return new p_2(((w_2) host),
                        LayoutInflater.from(((w_2) host).getContext())
                                .inflate(R.layout.exo_styled_settings_list_item, parent, false));
            case 1: {
                l_2.i("parent", parent);
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_language_radio, parent, false);
                l_2.f(view);
                return new LanguageHolder(view);
            }
            default: {
                l_2.i("parent", parent);
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_language_radio, parent, false);
                l_2.f(view);
                return new LabelViewHolder(view);
            }
        }
    }

    @Override
    public final void f(b1_2 holder, int position) {
        switch (viewType) {
            case 0: {
                final p_2 settingHolder = (p_2) holder;
                boolean canShow = ((OptionAdapter) this).canShowItem(position);
                // Hidden rows are shrunk to 0 by 0 rather than removed, so the count from a() and
                // every position keep matching the options array.
                settingHolder.a.setLayoutParams(canShow
                        ? new m0_2(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        : new m0_2(0, 0));

                // -------- Title --------
                String title = ((String[]) ((OptionAdapter) this).items)[position];
                settingHolder.u.setText(title);

                // -------- Subtitle --------
                String subtitle = ((String[]) ((OptionAdapter) this).selected)[position];
                if (subtitle == null) {
                    settingHolder.v.setVisibility(View.GONE);
                } else {
                    settingHolder.v.setText(subtitle);
                }

                // -------- Icon --------
                Drawable icon = ((Drawable[]) ((OptionAdapter) this).extra)[position];
                if (icon == null) {
                    settingHolder.w.setVisibility(View.GONE);
                } else {
                    settingHolder.w.setImageDrawable(icon);
                }
                break;
            }
            case 1: {
                LanguageHolder languageHolder = (LanguageHolder) holder;
                LanguageItem language = ((List<LanguageItem>) items).get(position);
                // A row counts as selected only when its code equals the stored code. It then gets
                // the accent color and a visible check mark; other rows get -1, which is opaque
                // white as an ARGB int.
                boolean isSelected = l_2.b(language.code, (String) selected);
                TextView label = languageHolder.label;
                label.setText(language.name);
                label.setTextColor(isSelected ? Color.parseColor("#FFFF8516") : -1);
                languageHolder.check.setVisibility(isSelected ? View.VISIBLE : View.GONE);
                languageHolder.a.setOnClickListener(new BrowserViewClickListener(this, 4, language));
                return;
            }
            default: {
                LabelViewHolder labelHolder = (LabelViewHolder) holder;
                LangItem item = ((List<LangItem>) items).get(position);
                boolean isSelected = l_2.b(item.code, (String) selected);
                String text = ((ToolsFragment) host).l(item.label);
                TextView label = labelHolder.label;
                label.setText(text);
                label.setTextColor(isSelected ? Color.parseColor("#FFFF8516") : -1);
                labelHolder.check.setVisibility(isSelected ? View.VISIBLE : View.GONE);
                labelHolder.a.setOnClickListener(new BrowserViewClickListener(this, 6, item));
                break;
            }
        }
    }

    // Only valid for the settings list variant.
    public final void setSubtitle(int position, String text) {
        ((String[]) this.selected)[position] = text;
    }

    // Only valid for the settings list variant; rows 0 and 1 depend on commands the player supports.
    public final boolean canShowItem(int position) {
        // Without a player, every row is hidden, including rows from position 2 up that would
        // otherwise always show.
        y0.b1_2 player = ((w_2) host).n0;
        if (player == null) return false;

        switch (position) {
            case 0:
                return ((g_2) ((w_2) host).n0).c(13);
            case 1:
                return ((g_2) ((w_2) host).n0).c(30) &&
                        ((g_2) ((w_2) host).n0).c(29);
            default:
                return true;
        }
    }

    // Language list variant used by the tools screen.
    public OptionAdapter(ToolsFragment fragment, List<LangItem> items,
                         String selectedCode, b6.l_2 onPick) {
        super();
        this.viewType = 2;
        l_2.i("items", items);
        l_2.i("selectedCode", selectedCode);
        this.host = (Object) fragment;
        this.items = (Object) items;
        // The code is kept as-is. f compares each row's code against it, so changing the selection
        // needs a new value here and a rebind.
        this.selected = (Serializable) selectedCode;
        this.extra = (Object) onPick;
    }

    // Language list variant used by the app language screen.
    public OptionAdapter(AppLanguageActivity activity, List<LanguageItem> items,
                        String selectedCode, LanguageSelectedAction onPick) {
        super();
        this.viewType = 1;
        l_2.i("items", items);
        l_2.i("selectedCode", selectedCode);
        this.host = activity;
        this.items = items;
        this.selected = selectedCode;
        this.extra = onPick;
    }
}
