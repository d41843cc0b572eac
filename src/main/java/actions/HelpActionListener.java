/*
 * Turns each click on the help screen into one step chosen by the action code given at
 * construction: finishing the screen, opening the bundled guide or the online support page in
 * WebViewActivity, opening FaqActivity, or counting title taps. The tap count and the time of the
 * last tap live on the activity, so they persist between clicks and carry over to any listener
 * built for the same activity.
 */
package actions;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.calvenex.subcat.R;
import com.calvenex.subcat.ui.browser.ActionDialogListener;
import com.calvenex.subcat.ui.browser.BrowserDialogClickListener;
import com.calvenex.subcat.ui.help.FaqActivity;
import com.calvenex.subcat.ui.help.HelpActivity;
import com.calvenex.subcat.ui.web.WebViewActivity;

/**
 * HelpActivity's clicks: 0 back, 1 toolbar title (five quick taps open the developer menu that
 * resets or shows the rating prompt), 2 user guide, 3 FAQ, 4 online support.
 */
public final class HelpActionListener implements View.OnClickListener {
    public final HelpActivity activity;
    public final int action;

    public HelpActionListener(HelpActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                activity.finish();
                break;
            case 1: {
                // Worked example: taps 300 ms apart give counts 1, 2, 3, 4 and 5, and the fifth
                // tap opens the dialog. A gap of 1500 ms drops the count back to 1.
                long now = System.currentTimeMillis();
                // A pause of more than a second starts the count again.
                activity.clickCount = now - activity.lastClickTime > 1000 ? 1 : activity.clickCount + 1;
                activity.lastClickTime = now;
                if (activity.clickCount >= 5) {
                    // The count is reset before the dialog is shown, so a sixth quick tap starts
                    // again at 1 instead of opening a second dialog.
                    activity.clickCount = 0;
                    new AlertDialog.Builder(activity)
                            .setTitle("开发者选项")
                            .setPositiveButton("重置好评弹窗数据", new BrowserDialogClickListener(
                                    activity.getSharedPreferences("rating_prefs", Context.MODE_PRIVATE), 3, activity))
                            .setNegativeButton("显示好评弹窗", new ActionDialogListener(1, activity))
                            .show();
                }
                break;
            }
            case 2:
                // The guide is read from the app's assets, so it opens without a network
                // connection.
                activity.startActivity(new Intent(activity, WebViewActivity.class)
                        .putExtra("url", "file:///android_asset/user_guide.html")
                        .putExtra("title", activity.getString(R.string.user_guide)));
                break;
            case 3:
                activity.startActivity(new Intent(activity, FaqActivity.class));
                break;
            // Action 4 and any code outside 0 to 3 land here.
            default:
                activity.startActivity(new Intent(activity, WebViewActivity.class)
                        .putExtra("url", "https://help.example/as/33")
                        .putExtra("title", activity.getString(R.string.online_support)));
                break;
        }
    }
}
