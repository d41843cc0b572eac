/*
 * Opens one of four single-choice dialogs, chosen by mode: subtitle size, maximum lines, position
 * or target language. Each dialog preselects the value saved in the preference manager. Row clicks
 * go to a listener given the same activity and value label. Size, lines and language use
 * SubtitleOptionClickListener with modes 0, 1 and 2, and position uses LinkDialogListener. Cancel
 * only closes the dialog.
 */
package com.calvenex.subcat.ui.player;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.calvenex.subcat.R;
import com.calvenex.subcat.ui.browser.LinkDialogListener;

import kotlin.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class SubtitleSettingsClickListener implements android.view.View.OnClickListener {
    public final int mode;
    public final PlayerActivity activity;
    public final TextView valueView;

    public SubtitleSettingsClickListener(PlayerActivity playerActivity, TextView textView, int settingMode) {
        this.mode = settingMode;
        this.activity = playerActivity;
        this.valueView = textView;
    }

    @Override
    public final void onClick(View view) {
        int settingMode = this.mode;
        TextView textView = this.valueView;
        PlayerActivity playerActivity = this.activity;
        switch (settingMode) {
            case 0:
                Intrinsics.checkNotNullParameter(playerActivity, "this$0");
                // Four rows, so the saved size is used directly as a row index from 0 to 3.
                String[] options = { playerActivity.getString(R.string.small), playerActivity.getString(R.string.medium), playerActivity.getString(R.string.large),
                                                              playerActivity.getString(R.string.extra_large) };
                MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(playerActivity).setTitle(
                        (CharSequence) playerActivity.getString(R.string.subtitle_size));
                materialAlertDialogBuilder.setSingleChoiceItems((CharSequence[]) options, playerActivity.getPreferenceManager().getSubtitleSize(), new SubtitleOptionClickListener(playerActivity, textView, 0));
                materialAlertDialogBuilder.setNegativeButton(playerActivity.getString(R.string.cancel), null);
                materialAlertDialogBuilder.show();
                return;
            case 1:
                Intrinsics.checkNotNullParameter(playerActivity, "this$0");
                String[] options2 = { "1", "2", "3", "4", "5" };
                // Saved counts 1 to 5 map to rows 0 to 4; out-of-range values are clamped, e.g. 8
                // lines preselects row 4 and 0 lines preselects row 0.
                int checkedRow = kotlin.ranges.RangesKt.coerceIn(playerActivity.getPreferenceManager().getMaxSubtitleLines() - 1, 0, 4);
                MaterialAlertDialogBuilder materialAlertDialogBuilder2 = new MaterialAlertDialogBuilder(playerActivity).setTitle(
                        (CharSequence) playerActivity.getString(R.string.max_subtitle_lines));
                materialAlertDialogBuilder2.setSingleChoiceItems((CharSequence[]) options2, checkedRow, new SubtitleOptionClickListener(playerActivity, textView, 1));
                materialAlertDialogBuilder2.setNegativeButton(playerActivity.getString(R.string.cancel), null);
                materialAlertDialogBuilder2.show();
                return;
            case 2:
                Intrinsics.checkNotNullParameter(playerActivity, "this$0");
                String[] options3 = {playerActivity.getString(R.string.subtitle_position_top), playerActivity.getString(R.string.subtitle_position_middle), playerActivity.getString(R.string.subtitle_position_bottom)};
                // Rows list top, middle and bottom, while saved values run the other way: position
                // 0 shows as row 2, 1 as row 1 and 2 as row 0. The mapping is symmetric, and the
                // same array is handed to the click listener.
                int[] values3 = {2, 1, 0};
                int position = playerActivity.getPreferenceManager().getSubtitlePosition();
                // The saved position must be 0, 1 or 2, since it indexes this table.
                int value3 = values3[position];
                MaterialAlertDialogBuilder materialAlertDialogBuilder3 = new MaterialAlertDialogBuilder(playerActivity).setTitle(
                        (CharSequence) playerActivity.getString(R.string.subtitle_position));
                materialAlertDialogBuilder3.setSingleChoiceItems((CharSequence[]) options3, value3, new LinkDialogListener(playerActivity, values3, textView, 1));
                materialAlertDialogBuilder3.setNegativeButton(playerActivity.getString(R.string.cancel), null);
                materialAlertDialogBuilder3.show();
                return;
            default:
                Intrinsics.checkNotNullParameter(playerActivity, "this$0");
                List<Pair<String, Integer>> languageOptions = playerActivity.languageOptions;
                // Builds the display names in languageOptions order, resolving each second element
                // as a string resource.
                ArrayList arrayList = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(languageOptions, 10));
                Iterator<Pair<String, Integer>> it = languageOptions.iterator();
                while (it.hasNext()) {
                    arrayList.add(playerActivity.getString(((Number) it.next().getSecond()).intValue()));
                }
                String[] options4 = (String[]) arrayList.toArray(new String[0]);
                String savedCode = playerActivity.getPreferenceManager().getTargetLanguageCode();
                Iterator<Pair<String, Integer>> codeIterator = languageOptions.iterator();
                // Linear search for the saved code, giving its row or -1 when it is absent.
                int index = 0;
                while (true) {
                    if (!codeIterator.hasNext()) {
                        index = -1;
                        break;
                    } else if (Intrinsics.areEqual(codeIterator.next().getFirst(), savedCode)) {
                        break;
                    } else {
                        index++;
                    }
                }
                // A saved code not in the list falls back to preselecting the first row.
                int currentIndex = index >= 0 ? index : 0;
                MaterialAlertDialogBuilder materialAlertDialogBuilder4 = new MaterialAlertDialogBuilder(playerActivity).setTitle(
                        (CharSequence) playerActivity.getString(R.string.target_language));
                // Rows follow languageOptions order, and the option listener reads list.get(which)
                // with the same index.
                materialAlertDialogBuilder4.setSingleChoiceItems((CharSequence[]) options4, currentIndex, new SubtitleOptionClickListener(playerActivity, textView, 2));
                materialAlertDialogBuilder4.setNegativeButton(playerActivity.getString(R.string.cancel), null);
                materialAlertDialogBuilder4.show();
                return;
        }
    }
}
