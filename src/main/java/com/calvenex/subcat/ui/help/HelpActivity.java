/*
 * Builds the help menu screen: a toolbar plus three tiles for user guide, FAQ and online support.
 * Each control is wired to a HelpActionListener that receives this activity and a distinct action
 * code. The codes are 0 for the toolbar navigation icon, 1 for the toolbar title, and 2 to 4 for
 * the tiles in order, so renumbering them changes which action each control triggers.
 */
package com.calvenex.subcat.ui.help;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import actions.HelpActionListener;

import androidx.appcompat.app.AppCompatActivity;

import com.calvenex.subcat.R;
import com.calvenex.subcat.util.LocaleContextWrapper;

import kotlin.jvm.internal.Intrinsics;

public final class HelpActivity extends AppCompatActivity {

    public static final int DEFAULT_FLAG = 0x0;
    public int clickCount = DEFAULT_FLAG;
    public long lastClickTime = 0;

    @Override
    public final void attachBaseContext(Context newBase) {
        Intrinsics.checkNotNullParameter(newBase, "newBase");
        super.attachBaseContext(LocaleContextWrapper.applyAppLanguage(newBase));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_help);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new HelpActionListener(this, DEFAULT_FLAG));

        TextView tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setOnClickListener(new HelpActionListener(this, 1));

        // Each tile holds its own tvTitle view, so the lookup runs on the tile rather than on the
        // activity to reach the right label.
        View tileUserGuide = findViewById(R.id.tileUserGuide);
        ((TextView) tileUserGuide.findViewById(R.id.tvTitle)).setText(getString(R.string.user_guide));
        tileUserGuide.setOnClickListener(new HelpActionListener(this, 2));

        View tileFaq = findViewById(R.id.tileFaq);
        ((TextView) tileFaq.findViewById(R.id.tvTitle)).setText(getString(R.string.faq));
        tileFaq.setOnClickListener(new HelpActionListener(this, 3));

        View tileOnlineSupport = findViewById(R.id.tileOnlineSupport);
        ((TextView) tileOnlineSupport.findViewById(R.id.tvTitle)).setText(getString(R.string.online_support));
        tileOnlineSupport.setOnClickListener(new HelpActionListener(this, 4));
    }
}
