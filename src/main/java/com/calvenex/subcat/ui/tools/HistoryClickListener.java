/*
 * Click handler for SrtHistoryActivity: action 0 closes the activity, and any other code asks for
 * confirmation before all history is deleted. ActionDialogListener with code 5 does the delete
 * button's work. The cancel button has a null listener, so pressing it only dismisses the dialog
 * and nothing is removed.
 */
package com.calvenex.subcat.ui.tools;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.calvenex.subcat.R;
import com.calvenex.subcat.ui.browser.ActionDialogListener;

public final class HistoryClickListener implements View.OnClickListener {
    public final int action;
    public final SrtHistoryActivity activity;

    public HistoryClickListener(SrtHistoryActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SrtHistoryActivity activity = this.activity;
        switch (action) {
            case 0:
                activity.finish();
                return;
            default:
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.confirm_delete));
                builder.setMessage(activity.getString(R.string.delete_all_history_warning));
                builder.setPositiveButton(activity.getString(R.string.delete), new ActionDialogListener(5, activity));
                builder.setNegativeButton(activity.getString(R.string.cancel), null);
                builder.show();
                return;
        }
    }
}
