package com.calvenex.subcat.ui.tools;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvenex.subcat.R;

/**
 * Holds the views of one export record row. They are looked up once when the holder is created, so
 * binding reuses them.
 */
public final class ExportRecordViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    /**
     * All fields are final and set only in the constructor.
     */
    public final ImageView deleteButton;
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
    public final TextView viewSrtButton;
    public final TextView viewVideoButton;

    /**
     * Every id must exist in the row layout with the cast type. btnDelete must be an ImageView,
     * while btnViewSrt and btnViewVideo must be TextViews. A view of another type throws
     * ClassCastException here.
     */
    public ExportRecordViewHolder(View view) {
        super(view);
        View fileNameView = view.findViewById(R.id.tvFileName);
        kotlin.collections.l_2.h("findViewById(...)", fileNameView);
        this.fileNameText = (TextView) fileNameView;
        View statusView = view.findViewById(R.id.tvStatus);
        kotlin.collections.l_2.h("findViewById(...)", statusView);
        this.statusText = (TextView) statusView;
        View deleteView = view.findViewById(R.id.btnDelete);
        kotlin.collections.l_2.h("findViewById(...)", deleteView);
        this.deleteButton = (ImageView) deleteView;
        View durationView = view.findViewById(R.id.tvDuration);
        kotlin.collections.l_2.h("findViewById(...)", durationView);
        this.durationText = (TextView) durationView;
        View startTimeView = view.findViewById(R.id.tvStartTime);
        kotlin.collections.l_2.h("findViewById(...)", startTimeView);
        this.startTimeText = (TextView) startTimeView;
        View taskTimeView = view.findViewById(R.id.tvTaskTime);
        kotlin.collections.l_2.h("findViewById(...)", taskTimeView);
        this.taskTimeText = (TextView) taskTimeView;
        View languageView = view.findViewById(R.id.tvLanguage);
        kotlin.collections.l_2.h("findViewById(...)", languageView);
        this.languageText = (TextView) languageView;
        View subtitleModeView = view.findViewById(R.id.tvSubtitleMode);
        kotlin.collections.l_2.h("findViewById(...)", subtitleModeView);
        this.subtitleModeText = (TextView) subtitleModeView;
        View resolutionView = view.findViewById(R.id.tvResolution);
        kotlin.collections.l_2.h("findViewById(...)", resolutionView);
        this.resolutionText = (TextView) resolutionView;
        View outputVideoView = view.findViewById(R.id.tvOutputVideo);
        kotlin.collections.l_2.h("findViewById(...)", outputVideoView);
        this.outputVideoText = (TextView) outputVideoView;
        View outputSrtView = view.findViewById(R.id.tvOutputSrt);
        kotlin.collections.l_2.h("findViewById(...)", outputSrtView);
        this.outputSrtText = (TextView) outputSrtView;
        View viewSrtView = view.findViewById(R.id.btnViewSrt);
        kotlin.collections.l_2.h("findViewById(...)", viewSrtView);
        this.viewSrtButton = (TextView) viewSrtView;
        View viewVideoView = view.findViewById(R.id.btnViewVideo);
        kotlin.collections.l_2.h("findViewById(...)", viewVideoView);
        this.viewVideoButton = (TextView) viewVideoView;
        // The divider is kept as a plain View, so its layout type can change without touching this
        // class.
        View dividerVideoView = view.findViewById(R.id.dividerVideoBtn);
        kotlin.collections.l_2.h("findViewById(...)", dividerVideoView);
        this.dividerView = dividerVideoView;
    }
}
