/*
 * Routes clicks on the home screen to other screens, with one listener class shared by several
 * controls and told apart by the action code given at construction. Codes 0, 1 and 2 need a
 * logged-in user, as reported by the fragment's preference manager, and otherwise send the user to
 * LoginStepOneActivity. Code 3 and every other value open without that check.
 */
package com.calvenex.subcat.ui.home;

import android.content.Intent;
import android.view.View;

import com.calvenex.subcat.ui.help.HelpActivity;
import com.calvenex.subcat.ui.login.LoginStepOneActivity;
import com.calvenex.subcat.ui.purchase.PurchaseActivity;
import com.calvenex.subcat.ui.web.WebViewActivity;

import kotlin.jvm.internal.Intrinsics;

public final class HomeActionListener implements View.OnClickListener {
    public final int action;
    public final HomeFragment homeFragment;

    public HomeActionListener(HomeFragment fragment, int action) {
        this.action = action;
        homeFragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        HomeFragment homeFragment = this.homeFragment;
        switch (action) {
            case 0: {
                // checkNotNullParameter throws a NullPointerException if the fragment reference is
                // null, before any navigation starts.
                Intrinsics.checkNotNullParameter(homeFragment, "this$0");
                // Codes 0 and 1 both call openSource and differ only in the argument: url for 0
                // and file for 1. When the user is logged out, either one starts the login screen
                // instead.
                final boolean loggedIn = homeFragment.getPreferenceManager().isLogin();
                if (loggedIn) {
                    homeFragment.openSource("url");
                    break;
                } else {
                    homeFragment.startActivity(new Intent(homeFragment.requireContext(), LoginStepOneActivity.class));
                    break;
                }
            }
            case 1: {
                Intrinsics.checkNotNullParameter(homeFragment, "this$0");
                final boolean loggedIn = homeFragment.getPreferenceManager().isLogin();
                if (loggedIn) {
                    homeFragment.openSource("file");
                    break;
                } else {
                    homeFragment.startActivity(new Intent(homeFragment.requireContext(), LoginStepOneActivity.class));
                    break;
                }
            }
            case 2: {
                Intrinsics.checkNotNullParameter(homeFragment, "this$0");
                final boolean loggedIn = homeFragment.getPreferenceManager().isLogin();
                if (loggedIn) {
                    homeFragment.startActivity(new Intent(homeFragment.requireContext(), PurchaseActivity.class));
                    break;
                } else {
                    homeFragment.startActivity(new Intent(homeFragment.requireContext(), LoginStepOneActivity.class));
                    break;
                }
            }
            case 3: {
                Intrinsics.checkNotNullParameter(homeFragment, "this$0");
                homeFragment.startActivity(new Intent(homeFragment.requireContext(), HelpActivity.class));
                break;
            }
            // Any code other than 0 to 3, such as 4 or -1, lands here. It opens WebViewActivity
            // with a fixed help address in its url extra and does no login check.
            default: {
                Intrinsics.checkNotNullParameter(homeFragment, "this$0");
                final Intent intent = new Intent(homeFragment.requireContext(), WebViewActivity.class);
                intent.putExtra("url", "https://help.example/as/33");
                homeFragment.startActivity(intent);
            }
        }
    }
}
