/*
 * Click handler that downloads one subtitle variant of a SubtitleRecord through
 * SrtHistoryActivity.startDownload. It passes the record's object key for that variant and a file
 * name built from the title. The original gets the prefix org_, the bilingual file gets bil_, and
 * the translated file keeps the bare title, so the three files for one title get distinct names.
 */
package com.calvenex.subcat.ui.tools;

import android.view.View;

import com.calvenex.subcat.data.model.SubtitleRecord;

import kotlin.jvm.internal.Intrinsics;

public final class ObjectKeyClickListener implements View.OnClickListener {
    public final int action;
    public final SrtHistoryActivity activity;
    public final SubtitleRecord record;
    public final String title;

    public ObjectKeyClickListener(SrtHistoryActivity activity, SubtitleRecord record, String title, int action) {
        this.action = action;
        this.activity = activity;
        this.record = record;
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        SrtHistoryActivity activity = this.activity;
        String title = this.title;
        SubtitleRecord record = this.record;
        // Actions 0 and 3 download the original, 1 and 4 the translated file, and 2, 5 or any
        // other code the bilingual file. Only 0 to 2 call Intrinsics.checkNotNullParameter first.
        switch (action) {
            case 0:
                // These checks throw, naming the captured value, before any download starts if
                // activity, record or title is null.
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(record, "$record");
                Intrinsics.checkNotNullParameter(title, "$title");
                // For title movie.srt the file name is org_movie.srt; concat here and + in case 3
                // give the same name for a non-null title.
                SrtHistoryActivity.startDownload(activity, record.getOriginalObjectKey(), "org_".concat(title));
                return;
            case 1:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(record, "$record");
                Intrinsics.checkNotNullParameter(title, "$title");
                SrtHistoryActivity.startDownload(activity, record.getTranslatedObjectKey(), title);
                return;
            case 2:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(record, "$record");
                Intrinsics.checkNotNullParameter(title, "$title");
                SrtHistoryActivity.startDownload(activity, record.getBilingualObjectKey(), "bil_".concat(title));
                return;
            case 3:
                // A null title is not rejected here: string + turns it into the text null, which
                // gives org_null.
                SrtHistoryActivity.startDownload(activity, record.getOriginalObjectKey(), "org_" + title);
                return;
            case 4:
                SrtHistoryActivity.startDownload(activity, record.getTranslatedObjectKey(), title);
                return;
            default:
                SrtHistoryActivity.startDownload(activity, record.getBilingualObjectKey(), "bil_" + title);
                return;
        }
    }
}
