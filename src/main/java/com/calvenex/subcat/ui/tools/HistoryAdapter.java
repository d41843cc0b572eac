/*
 * RecyclerView adapter shared by two history screens, switched by the kind value fixed at
 * construction: kind 0 shows ExportRecord items from an ExportHistoryActivity, and any other value
 * shows SubtitleRecord records from an SrtHistoryActivity. The host passed in must match kind,
 * because item count, holder creation and binding each cast it by kind. Export binding turns a
 * record's status, timings, languages, display mode, resolution and output paths into localized
 * lines through the activity's static helpers. Each bind creates fresh click listeners that carry
 * the holder or record, the activity and an action index.
 */
package com.calvenex.subcat.ui.tools;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calvenex.subcat.R;
import com.calvenex.subcat.data.local.ExportRecord;
import com.calvenex.subcat.data.model.SubtitleRecord;

import java.text.SimpleDateFormat;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;

public final class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Chooses host type, item layout and holder type: 0 for export records, any other value for
     * subtitle records.
     */
    public final int kind;
    /**
     * Owner of the list this adapter reads; a host that does not match kind makes every cast below
     * throw ClassCastException.
     */
    public final AppCompatActivity activity;

    public HistoryAdapter(AppCompatActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final int getItemCount() {
        AppCompatActivity taskHost = this.activity;
        // The size is read from the activity's live list on each call, so the activity owns the
        // data and nothing is copied here.
        switch (this.kind) {
            case 0:
                return ((ExportHistoryActivity) taskHost).items.size();
            default:
                return ((SrtHistoryActivity) taskHost).records.size();
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppCompatActivity taskHost = this.activity;
        switch (this.kind) {
            case 0: {
                ExportRecordViewHolder viewHolder = (ExportRecordViewHolder) holder;
                TextView startTimeView = viewHolder.startTimeText;
                ExportHistoryActivity exportHistoryActivity = (ExportHistoryActivity) taskHost;
                // The cast assumes the activity's items list holds only ExportRecord objects.
                ExportRecord exportRecord = (ExportRecord) exportHistoryActivity.items.get(position);
                String inputFileName = exportRecord.getInputFileName();
                viewHolder.fileNameText.setText(inputFileName);
                String status = exportRecord.getStatus();
                // Switching on the string hash and then confirming with equals keeps exact-match
                // behaviour: a different status that shares one of these hashes falls through to
                // showing its raw text.
                int statusHash = status.hashCode();
                int statusColor;
                TextView statusView = viewHolder.statusText;
                // -65536 is red, -7829368 is gray
                switch (statusHash) {
                    case -1867169789:
                        if (status.equals("success")) {
                            statusView.setText(exportHistoryActivity.getString(R.string.task_status_success));
                            statusColor = Color.parseColor("#FF4CAF50");
                            break;
                        }
                        statusView.setText(exportRecord.getStatus());
                        statusColor = -7829368;
                        break;
                    case -1281977283:
                        if (status.equals("failed")) {
                            statusView.setText(exportHistoryActivity.getString(R.string.task_status_failed));
                            statusColor = -65536;
                            break;
                        }
                        statusView.setText(exportRecord.getStatus());
                        statusColor = -7829368;
                        break;
                    case 476588369:
                        if (status.equals("cancelled")) {
                            statusView.setText(exportHistoryActivity.getString(R.string.task_status_cancelled));
                            statusColor = Color.parseColor("#FFFF8516");
                            break;
                        }
                        statusView.setText(exportRecord.getStatus());
                        statusColor = -7829368;
                        break;
                    case 739323168:
                        // no_speech gets a localized label but keeps the same gray used for
                        // unrecognised statuses.
                        if (status.equals("no_speech")) {
                            statusView.setText(exportHistoryActivity.getString(R.string.task_status_no_speech));
                            statusColor = -7829368;
                            break;
                        }
                        statusView.setText(exportRecord.getStatus());
                        statusColor = -7829368;
                        break;
                    // Unrecognised status values are shown verbatim in gray rather than hidden.
                    default:
                        statusView.setText(exportRecord.getStatus());
                        statusColor = -7829368;
                        break;
                }
                // Every branch above assigns statusColor, so the color is applied once here.
                statusView.setTextColor(statusColor);
                String durationLine = exportHistoryActivity.getString(R.string.video_duration_label) + ": " + ExportHistoryActivity.formatDuration(exportHistoryActivity, exportRecord.getVideoDurationSec());
                viewHolder.durationText.setText(durationLine);
                String startTime;
                // Start time is treated as epoch milliseconds; any formatting error leaves the
                // field blank instead of failing the bind.
                try {
                    startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(exportRecord.getStartTime()));
                } catch (Exception e) {
                    startTime = "";
                }
                startTimeView.setText(startTime);
                // Total task time is the sum of the three phase times. For example, extract 12,
                // transcribe 95 and encode 40 give 147 seconds, shown formatted and followed by
                // each phase's raw seconds in parentheses.
                int totalTimeSec = exportRecord.getEncodeTimeSec() + exportRecord.getTranscribeTimeSec() + exportRecord.getExtractTimeSec();
                String taskTimeLine = exportHistoryActivity.getString(R.string.task_time_label) + ": " + ExportHistoryActivity.formatDuration(exportHistoryActivity, totalTimeSec) + " (" + exportHistoryActivity.getString(R.string.extract_time_label) + " " + exportRecord.getExtractTimeSec() + "s / " + exportHistoryActivity.getString(R.string.transcribe_time_label) + " " + exportRecord.getTranscribeTimeSec() + "s / " + exportHistoryActivity.getString(R.string.encode_time_label) + " " + exportRecord.getEncodeTimeSec() + "s)";
                viewHolder.taskTimeText.setText(taskTimeLine);
                String languageLine = exportHistoryActivity.getString(R.string.language_label) + ": " + ExportHistoryActivity.languageName(exportHistoryActivity, exportRecord.getSourceLanguage()) + " → " + ExportHistoryActivity.languageName(exportHistoryActivity, exportRecord.getTargetLanguage());
                viewHolder.languageText.setText(languageLine);
                int displayMode = exportRecord.getDisplayMode();
                // Display mode 0 maps to original, 1 to translated, and any other value to
                // bilingual.
                String modeName = exportHistoryActivity.getString(displayMode != 0 ? displayMode != 1 ? R.string.subtitle_mode_bilingual : R.string.subtitle_mode_translated : R.string.subtitle_mode_original);
                String modeLine = exportHistoryActivity.getString(R.string.subtitle_mode_label) + " " + modeName;
                viewHolder.subtitleModeText.setText(modeLine);
                String resolution = "";
                // Resolution is described only when subtitles were burned in; otherwise the line
                // holds just the burn flag.
                if (exportRecord.getBurnSubtitles()) {
                    // Codes 1, 2 and 3 map to 1080p, 720p and 480p. Any other code, including 0,
                    // is labelled as original quality.
                    int exportResolution = exportRecord.getExportResolution();
                    if (exportResolution != 1) {
                        if (exportResolution != 2) {
                            if (exportResolution != 3) {
                                resolution = exportHistoryActivity.getString(R.string.quality_original);
                            } else {
                                resolution = "480p";
                            }
                        } else {
                            resolution = "720p";
                        }
                    } else {
                        resolution = "1080p";
                    }
                }
                String burnText = exportHistoryActivity.getString(exportRecord.getBurnSubtitles() ? R.string.burn_subtitles_yes : R.string.burn_subtitles_no);
                // Yields "| 720p · " followed by the burn text, or just "| " and the burn text
                // when resolution is empty.
                String resolutionLine = resolution.length() > 0 ? "| " + resolution + " · " + burnText : "| ".concat(burnText);
                viewHolder.resolutionText.setText(resolutionLine);
                // Three outcomes: a non-blank path shows the display path, with the size added
                // when it is positive. A blank path without burning shows the no-burn hint. A
                // blank path after burning gives an empty line.
                String outputVideoLine = !kotlin.text.StringsKt.isBlank(exportRecord.getOutputVideoPath()) ? exportHistoryActivity.getString(R.string.output_video_label) + " " + ExportHistoryActivity.displayPath(exportHistoryActivity, exportRecord.getOutputVideoPath()) + (exportRecord.getOutputVideoSizeBytes() > 0 ? " (" + ExportHistoryActivity.formatFileSize(exportHistoryActivity, exportRecord.getOutputVideoSizeBytes()) + ")" : "") : !exportRecord.getBurnSubtitles() ? exportHistoryActivity.getString(R.string.output_video_label) + " " + exportHistoryActivity.getString(R.string.burn_subtitles_no_hint) : "";
                viewHolder.outputVideoText.setText(outputVideoLine);
                // The SRT line is empty when no SRT path was recorded; size is appended only when
                // positive.
                String outputSrtLine = !kotlin.text.StringsKt.isBlank(exportRecord.getOutputSrtPath()) ? exportHistoryActivity.getString(R.string.output_srt_label) + " " + ExportHistoryActivity.displayPath(exportHistoryActivity, exportRecord.getOutputSrtPath()) + (exportRecord.getOutputSrtSizeBytes() > 0 ? " (" + ExportHistoryActivity.formatFileSize(exportHistoryActivity, exportRecord.getOutputSrtSizeBytes()) + ")" : "") : "";
                viewHolder.outputSrtText.setText(outputSrtLine);
                // Each listener receives the holder, the activity and an action index: 0 for the
                // delete button, 1 for view SRT and 2 for view video.
                viewHolder.deleteButton.setOnClickListener(new RecordActionListener(viewHolder, exportHistoryActivity, 0));
                viewHolder.viewSrtButton.setOnClickListener(new RecordActionListener(viewHolder, exportHistoryActivity, 1));
                // The view-video button and its divider are VISIBLE (0) only when subtitles were
                // burned and an output video path exists, otherwise GONE (8). Setting both on
                // every bind resets rows that RecyclerView recycles.
                int videoVisibility = (exportRecord.getBurnSubtitles() && (kotlin.text.StringsKt.isBlank(exportRecord.getOutputVideoPath()) ^ true)) ? 0 : 8;
                View view = viewHolder.viewVideoButton;
                view.setVisibility(videoVisibility);
                viewHolder.dividerView.setVisibility((exportRecord.getBurnSubtitles() && (kotlin.text.StringsKt.isBlank(exportRecord.getOutputVideoPath()) ^ true)) ? 0 : 8);
                view.setOnClickListener(new RecordActionListener(viewHolder, exportHistoryActivity, 2));
                return;
            }
            default: {
                RecordViewHolder viewHolder = (RecordViewHolder) holder;
                TextView dateView = viewHolder.date;
                SrtHistoryActivity srtHistoryActivity = (SrtHistoryActivity) taskHost;
                // The cast assumes the activity's records list holds only SubtitleRecord objects.
                SubtitleRecord subtitleRecord = (SubtitleRecord) srtHistoryActivity.records.get(position);
                String title = subtitleRecord.getTitle();
                // An empty title displays as Untitled, while the export listeners below get
                // "subtitle" as the fallback name.
                if (title.length() == 0) {
                    title = "Untitled";
                }
                viewHolder.title.setText(title);
                try {
                    // Creation time must be ISO-8601 text with an offset. It is shown as the local
                    // date-time at that offset, without converting to the device zone, and text
                    // that fails to parse is shown unchanged.
                    OffsetDateTime time = OffsetDateTime.parse(subtitleRecord.getCreationTime());
                    DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
                    dateView.setText(time.toLocalDateTime().format(formatter));
                } catch (Exception e) {
                    dateView.setText(subtitleRecord.getCreationTime());
                }
                String recordTitle = subtitleRecord.getTitle();
                String exportTitle = recordTitle.length() == 0 ? "subtitle" : recordTitle;
                // The original, translated and bilingual buttons pass indices 0, 1 and 2 with the
                // same record and fallback-aware title.
                viewHolder.original.setOnClickListener(new ObjectKeyClickListener(srtHistoryActivity, subtitleRecord, exportTitle, 0));
                viewHolder.translated.setOnClickListener(new ObjectKeyClickListener(srtHistoryActivity, subtitleRecord, exportTitle, 1));
                viewHolder.bilingual.setOnClickListener(new ObjectKeyClickListener(srtHistoryActivity, subtitleRecord, exportTitle, 2));
                return;
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Layout and holder type follow kind so they match the casts in onBindViewHolder; viewType
        // is ignored, so one adapter shows one row type. Inflating with attachToRoot false leaves
        // attaching to RecyclerView.
        switch (this.kind) {
            case 0:
                View exportItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_export_history, parent, false);
                return new ExportRecordViewHolder(exportItemView);
            default:
                View srtItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_srt_history, parent, false);
                return new RecordViewHolder(srtItemView);
        }
    }
}
