/*
 * Shows the allowed maximum subtitle line counts, 1 through 5, in the shared language-select
 * layout under a titled toolbar with back navigation. MaxSubtitleLinesAdapter renders the choices
 * and receives this activity. The preference manager is created only when first read through
 * getValue.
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

import com.calvenex.subcat.R;
import com.calvenex.subcat.data.local.PreferenceManager;
import com.calvenex.subcat.util.LocaleContextWrapper;

import java.util.Arrays;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class MaxSubtitleLinesActivity extends AppCompatActivity {
    public static final int ZERO = 0;
    public final Lazy<PreferenceManager> preferenceManager = LazyKt.lazy(PrefsManagerLookup.INSTANCE);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_select);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new NavigateBackListener(15, this));

        TextView tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText(getString(R.string.max_subtitle_lines));

        // The allowed counts are fixed here; offering another count means extending this list.
        List<Integer> lines = Arrays.asList(1, 2, 3, 4, 5);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets this activity as well as the list, which gives it access to the lazily
        // created preference manager.
        recyclerView.setAdapter(new MaxSubtitleLinesAdapter(this, lines));
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // Wrapping the base context before onCreate puts the title and list text in the saved app
        // language.
        super.attachBaseContext(LocaleContextWrapper.applyAppLanguage(newBase));
    }
}
