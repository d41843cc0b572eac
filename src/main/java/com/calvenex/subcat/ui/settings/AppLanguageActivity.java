/*
 * Lets the user pick the interface language from a fixed list of English and Chinese, shown in the
 * shared language-select layout under a titled, back-navigating toolbar. The current choice comes
 * from PreferenceManager, which is created on first use through PrefsManagerSupplier. That choice
 * is passed with the list to OptionAdapter, along with a LanguageSelectedAction bound to this
 * activity that receives the selection.
 */
package com.calvenex.subcat.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.click.NavigateBackListener;
import app.ui.click.OptionAdapter;

import com.calvenex.subcat.R;
import com.calvenex.subcat.data.local.PreferenceManager;
import com.calvenex.subcat.util.LocaleContextWrapper;

import java.util.Arrays;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class AppLanguageActivity extends AppCompatActivity {
    public static final int ZERO = 0;
    public final Lazy<PreferenceManager> preferenceManager = LazyKt.lazy(PrefsManagerSupplier.INSTANCE);
    /**
     * Each entry pairs a language code with a label written in that language, so each label stays
     * readable whichever language is active.
     */
    public final List<LanguageItem> languages = Arrays.asList(
            new LanguageItem("en", "English"),
            new LanguageItem("zh", "中文")
    );

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_select);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new NavigateBackListener(14, this));

        TextView tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText(getString(R.string.interface_language));

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        var currentLang = ((PreferenceManager) preferenceManager.getValue()).getAppLanguage();
        // Marking the current language and acting on a selection are left to OptionAdapter and
        // LanguageSelectedAction.
        recyclerView.setAdapter(new OptionAdapter(this, languages, currentLang, new LanguageSelectedAction(this)));
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // Runs before onCreate, so the toolbar title and list render in the saved language.
        super.attachBaseContext(LocaleContextWrapper.applyAppLanguage(newBase));
    }
}
