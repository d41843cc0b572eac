/*
 * Routes clicks on the account screen's tiles by the position fixed at construction. 0 opens
 * login, 1 opens purchase when logged in and login otherwise, 2 opens settings, and 3 opens a web
 * page with a fixed url extra. Any other value logs out through UserRepository and refreshes the
 * fragment with updateUi. One instance is made per tile, and every instance reaches the fragment's
 * lazy dependencies.
 */
package com.calvenex.subcat.ui.user;

import android.content.Intent;
import android.view.View;

import com.calvenex.subcat.data.local.PreferenceManager;
import com.calvenex.subcat.data.repository.UserRepository;
import com.calvenex.subcat.ui.login.LoginStepOneActivity;
import com.calvenex.subcat.ui.purchase.PurchaseActivity;
import com.calvenex.subcat.ui.settings.SettingsActivity;
import com.calvenex.subcat.ui.web.WebViewActivity;

import kotlin.jvm.internal.Intrinsics;

public final class UserMenuClickListener implements View.OnClickListener {
    public final UserFragment fragment;
    public final int position;

    public UserMenuClickListener(UserFragment fragment, int menuPosition) {
        this.position = menuPosition;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int menuPosition = this.position;
        UserFragment fragment = this.fragment;
        switch (menuPosition) {
            case 0:
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.startActivity(new Intent(fragment.requireContext(), LoginStepOneActivity.class));
                return;
            case 1:
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Login state is read at click time, so the same listener sends a user to purchase
                // once they have logged in.
                fragment.startActivity(((PreferenceManager) fragment.preferenceManagerLazy.getValue()).isLogin() ? new Intent(fragment.requireContext(), PurchaseActivity.class) : new Intent(fragment.requireContext(), LoginStepOneActivity.class));
                return;
            case 2:
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.startActivity(new Intent(fragment.requireContext(), SettingsActivity.class));
                return;
            case 3:
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intent intent = new Intent(fragment.requireContext(), WebViewActivity.class);
                // WebViewActivity reads this url extra and replaces it with a local asset when its
                // map has an entry for it.
                intent.putExtra("url", "https://app.example/as/33");
                fragment.startActivity(intent);
                return;
            default:
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                ((UserRepository) fragment.userRepositoryLazy.getValue()).logout();
                // Runs after logout so that tile visibility follows the login state that logout
                // leaves behind.
                fragment.updateUi();
                return;
        }
    }
}
