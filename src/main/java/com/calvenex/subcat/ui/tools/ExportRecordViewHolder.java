/*
 * Holds the views of one export history row, looked up once when the holder is created so that
 * binding and click code can reuse them without repeated searches. RecordActionListener receives
 * this holder and reads its adapter position at click time to find the matching record. Every
 * lookup is checked to be non-null and then cast to a fixed type. If the row layout lacks an id,
 * or uses a different view type, the failure happens when the holder is built rather than during
 * binding.
 */
package com.calvenex.subcat.ui.tools;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvenex.subcat.R;

public final class ExportRecordViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    /**
     * This is the only ImageView among the fields; it is the tap target for the
     * delete-confirmation flow.
     */
    public final ImageView deleteButton;
    /**
     * The divider is kept as a plain View because only its visibility or layout matters, not its
     * text.
     */
    public final View dividerView;
    public final TextView durationText;
    public final TextView fileNameText;
    public final TextView languageText;
    public final TextView outputSrtText;
    public final TextView outputVideoText;
    public final TextView resolutionText;
    public final TextView startTimeText;
    public final TextView statusText;
    public final TextView subtitleModeText;
    public final TextView taskTimeText;
    /**
     * The two "view" buttons are TextViews, so the layout must declare btnViewSrt and btnViewVideo
     * as TextView or a subclass of it.
     */
    public final TextView viewSrtButton;
    public final TextView viewVideoButton;

    /**
     * The view must be the inflated row layout containing every id below; any missing id throws
     * immediately.
     */
    public ExportRecordViewHolder(View view) {
        super(view);
        View fileNameView = view.findViewById(R.id.tvFileName);
        // This throws if findViewById returned null, so the cast below never runs on a missing
        // view.
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(fileNameView, "findViewById(...)");
        this.fileNameText = (TextView) fileNameView;
        View statusView = view.findViewById(R.id.tvStatus);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(statusView, "findViewById(...)");
        this.statusText = (TextView) statusView;
        View deleteView = view.findViewById(R.id.btnDelete);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(deleteView, "findViewById(...)");
        // The cast throws ClassCastException if btnDelete is not an ImageView in the layout.
        this.deleteButton = (ImageView) deleteView;
        View durationView = view.findViewById(R.id.tvDuration);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(durationView, "findViewById(...)");
        this.durationText = (TextView) durationView;
        View startTimeView = view.findViewById(R.id.tvStartTime);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(startTimeView, "findViewById(...)");
        this.startTimeText = (TextView) startTimeView;
        View taskTimeView = view.findViewById(R.id.tvTaskTime);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(taskTimeView, "findViewById(...)");
        this.taskTimeText = (TextView) taskTimeView;
        View languageView = view.findViewById(R.id.tvLanguage);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(languageView, "findViewById(...)");
        this.languageText = (TextView) languageView;
        View subtitleModeView = view.findViewById(R.id.tvSubtitleMode);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(subtitleModeView, "findViewById(...)");
        this.subtitleModeText = (TextView) subtitleModeView;
        View resolutionView = view.findViewById(R.id.tvResolution);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(resolutionView, "findViewById(...)");
        this.resolutionText = (TextView) resolutionView;
        View outputVideoView = view.findViewById(R.id.tvOutputVideo);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(outputVideoView, "findViewById(...)");
        this.outputVideoText = (TextView) outputVideoView;
        View outputSrtView = view.findViewById(R.id.tvOutputSrt);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(outputSrtView, "findViewById(...)");
        this.outputSrtText = (TextView) outputSrtView;
        View viewSrtView = view.findViewById(R.id.btnViewSrt);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(viewSrtView, "findViewById(...)");
        this.viewSrtButton = (TextView) viewSrtView;
        View viewVideoView = view.findViewById(R.id.btnViewVideo);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(viewVideoView, "findViewById(...)");
        this.viewVideoButton = (TextView) viewVideoView;
        // The id dividerVideoBtn is stored under the shorter name dividerView, with no cast.
        View dividerVideoView = view.findViewById(R.id.dividerVideoBtn);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(dividerVideoView, "findViewById(...)");
        this.dividerView = dividerVideoView;
    }
}
