/*
 * Runs deferred work picked by an integer kind. Kind 19 checks a URL before handing it to a
 * browser fragment's player launcher. Kind 20 installs subtitles on a player activity and records
 * the start minute of each cue, then refreshes progress. Every other kind shows a scrollable,
 * selectable text dialog on a settings activity, with OK and copy buttons. The three fields are
 * set once in the constructor and only read in run.
 */
package app.tasks;

import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvenex.subcat.R;
import com.calvenex.subcat.data.model.Subtitle;
import com.calvenex.subcat.ui.browser.BrowserDialogClickListener;
import com.calvenex.subcat.ui.browser.BrowserFragment;
import com.calvenex.subcat.ui.player.PlayerActivity;
import com.calvenex.subcat.ui.settings.SettingsActivity;

import java.util.Iterator;
import java.util.List;

/**
 * Runs one of several unrelated callbacks chosen by kind; target and payload must be the types
 * that kind casts them to, or a ClassCastException follows. Any kind without its own case goes to
 * the settings dialog at the end.
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    /**
     * The parameter order is target, kind, payload, which differs from the field order, so callers
     * must pass the kind second.
     */
    public TaskRunnable(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 19:
                String url = (String) target;
                BrowserFragment browserFragment = (BrowserFragment) payload;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(url, "$url");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(browserFragment, "this$0");
                if (url.length() <= 0 || !kotlin.text.StringsKt.startsWith(url, "http", false)) {
                    // A duration of 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(browserFragment.requireContext(), browserFragment.getString(R.string.video_url_not_detected), 0).show();
                    return;
                }
                browserFragment.openPlayer(url);
                return;
            case 20:
                PlayerActivity playerActivity = (PlayerActivity) target;
                List newSubtitles = (List) payload;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playerActivity, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(newSubtitles, "$newSubtitles");
                // The cue reference is replaced, but subtitleMinutes is appended to and never
                // cleared here, so running this twice adds each minute twice.
                playerActivity.subtitleCues = newSubtitles;
                Iterator subtitleIterator = newSubtitles.iterator();
                while (subtitleIterator.hasNext()) {
                    Subtitle subtitle = (Subtitle) subtitleIterator.next();
                    // Integer division floors to whole minutes: a start of 125000 ms gives 2.
                    playerActivity.subtitleMinutes.add((int) (subtitle.getStartMs() / 60000));
                }
                // This runs after the loop, so the progress update sees every minute entry.
                playerActivity.updateSubtitleProgress();
                return;
            default:
                final SettingsActivity settingsActivity = (SettingsActivity) target;
                final String result = (String) payload;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(settingsActivity, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(result, "$result");
                ScrollView scrollView = new ScrollView(settingsActivity);
                TextView textView = new TextView(settingsActivity);
                textView.setText(result);
                textView.setTextIsSelectable(true);
                textView.setTextSize(13.0f);
                int horizontalPadding = 48;
                int verticalPadding = 32;
                // setPadding takes raw pixels, so these values are not scaled for screen density.
                textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                // A null theme uses the color resource as defined.
                textView.setTextColor(textView.getResources().getColor(android.R.color.white, null));
                scrollView.addView(textView);
                androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(settingsActivity).setTitle(settingsActivity.getString(R.string.network_diagnostic_result)).setView(scrollView);
                // With a null listener, the OK button only dismisses the dialog.
                alertDialogBuilder.setPositiveButton(settingsActivity.getString(R.string.ok), null);
                // Extra "copy" button
                String copyLabel = settingsActivity.getString(R.string.copy);
                // The copy listener gets the same result text that the dialog shows.
                BrowserDialogClickListener copyListener = new BrowserDialogClickListener(settingsActivity, 6, result);
                alertDialogBuilder.setNeutralButton(copyLabel, copyListener);
                alertDialogBuilder.show();
                return;
        }
    }
}
