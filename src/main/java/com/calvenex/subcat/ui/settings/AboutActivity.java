package com.calvenex.subcat.ui.settings;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.click.NavigateBackListener;

import com.calvenex.subcat.R;
import com.calvenex.subcat.util.LocaleContextWrapper;

/**
 * About page; only the version text depends on the installed package, the rest is fixed text.
 */
public final class AboutActivity extends AppCompatActivity {
    public static final int ZERO = 0;

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContextWrapper.applyAppLanguage(newBase));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new NavigateBackListener(13, this));

        // 显示版本号
        try {
            // Flags 0 asks only for basic package info, enough for versionName. On any exception
            // tvVersion keeps its layout text.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), ZERO);
            ((TextView) findViewById(R.id.tvVersion)).setText("" + getString(R.string.version_info, packageInfo.versionName));
        } catch (Exception ignored) {
        }

        // 版权信息
        ((TextView) findViewById(R.id.tvCopyright)).setText(
                "Copyright © 2023-2026 SubCat\n" +
                        "Example Software Inc.\n" +
                        "All Rights Reserved.");

        // 开源声明
        ((TextView) findViewById(R.id.tvOpenSource)).setText(
                "本应用使用了以下开源组件：\n" +
                        "VideoLAN VLC（LGPL v2.1）· videolan.org");

        // 联系我们
        ((TextView) findViewById(R.id.tvContact)).setText("联系我们：support@mail.example");
    }
}
