/*
 * Click handler for the four tool actions of ToolsFragment; each one first requires login and
 * otherwise shows the login prompt. Codes 0 and 1 open the export sheet with source file or album
 * only when hasRemainingTime returns true, and do nothing further here when it returns false. Code
 * 2 opens ExportHistoryActivity, and 3 or any other code opens PurchaseActivity.
 */
package com.calvenex.subcat.ui.tools;

import android.content.Intent;
import android.view.View;

import com.calvenex.subcat.ui.purchase.PurchaseActivity;

public final class ToolActionClickListener implements View.OnClickListener {
    public final int action;
    public final ToolsFragment host;

    public ToolActionClickListener(ToolsFragment host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        ToolsFragment host = this.host;
        switch (action) {
            case 0:
                // Login is read from preferences on each click, so a login made while the fragment
                // is open takes effect without a new listener.
                if (!host.getPreferences().isLogin()) {
                    host.showLoginPrompt();
                    return;
                } else if (host.hasRemainingTime()) {
                    host.showExportSheet("file");
                    return;
                } else {
                    return;
                }
            case 1:
                if (!host.getPreferences().isLogin()) {
                    host.showLoginPrompt();
                    return;
                } else if (host.hasRemainingTime()) {
                    host.showExportSheet("album");
                    return;
                } else {
                    return;
                }
            case 2:
                if (!host.getPreferences().isLogin()) {
                    host.showLoginPrompt();
                    return;
                }
                // requireContext throws IllegalStateException if the fragment is not attached when
                // the click arrives.
                Intent intent = new Intent(host.requireContext(), ExportHistoryActivity.class);
                host.startActivity(intent);
                return;
            default:
                if (!host.getPreferences().isLogin()) {
                    host.showLoginPrompt();
                    return;
                }
                Intent purchaseIntent = new Intent(host.requireContext(), PurchaseActivity.class);
                host.startActivity(purchaseIntent);
                return;
        }
    }
}
