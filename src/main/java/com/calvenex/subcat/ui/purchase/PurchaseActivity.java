/*
 * Shows the subscription screen: a toolbar with back navigation, a list of four fixed products
 * followed by an agreement footer, and, for a member, a toast with the expiry date. The repository
 * and the preference manager are created only on their first getValue. agreeChecked is loaded
 * before the adapter is built, because the adapter reads it whenever it creates or binds the
 * footer checkbox.
 */
package com.calvenex.subcat.ui.purchase;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.click.NavigateBackListener;

import com.calvenex.subcat.R;
import com.calvenex.subcat.data.local.PreferenceManager;
import com.calvenex.subcat.data.repository.UserRepository;
import com.calvenex.subcat.util.LocaleContextWrapper;

import java.util.Arrays;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class PurchaseActivity extends AppCompatActivity {
    public final Lazy<UserRepository> userRepository = LazyKt.lazy(PurchaseRepositoryFactory.INSTANCE);
    public final Lazy<PreferenceManager> preferenceManager = LazyKt.lazy(PurchasePrefsProvider.INSTANCE);
    public boolean agreeChecked;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the language-select layout, which supplies the toolbar, title and recyclerView
        // IDs looked up below.
        setContentView(R.layout.activity_language_select);

        agreeChecked = ((PreferenceManager) preferenceManager.getValue()).getPayAgreeChecked();

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new NavigateBackListener(12, this));

        TextView tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText(getString(R.string.ad_free_subscription));

        // The product IDs and titles are fixed here; list order is display order, and the adapter
        // appends its footer after the last product.
        List<ProductItem> products = Arrays.asList(
                new ProductItem("subcat_1week", "会员周卡 8元/每周(不含字幕导出)"),
                new ProductItem("subcat_1month_4h","会员月卡+4小时字幕导出时长 25元/每月"),
                new ProductItem("subcat_1month_40h","会员月卡+40小时字幕导出时长 68元/每月"),
                new ProductItem("subcat_1year_48h","会员包年+48小时字幕导出时长 188元/每年")
        );

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new PurchaseAdapter(products, this));

        var userInfo = ((UserRepository) userRepository.getValue()).getLocalUserInfo();
        // Only vip == 1 counts as a member; a missing local user or any other value shows no
        // toast.
        if (userInfo != null && userInfo.getVip() == 1) {
            Toast.makeText(PurchaseActivity.this, getString(R.string.member_expiry) + ": " + userInfo.getVipExpiresDate(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContextWrapper.applyAppLanguage(newBase));
    }
}
