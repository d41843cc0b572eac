/*
 * Handles the three per-row buttons of the export history list, with the action code fixed at
 * construction. Code 0 asks before deleting, code 1 shows the subtitle text, and any other code
 * opens the output video. Each branch resolves the record at click time from the holder's current
 * adapter position and ignores clicks while the holder has no position. Subtitles are tried from a
 * content URI, then a non-empty local file, then a download by object key. If all of these fail, a
 * file-not-found toast is shown. Videos are opened through a content URI, a FileProvider URI or a
 * media lookup.
 */
package com.calvenex.subcat.ui.tools;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.calvenex.subcat.R;
import com.calvenex.subcat.data.local.ExportRecord;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public final class RecordActionListener implements View.OnClickListener {
    public final int action;
    public final ExportHistoryActivity activity;
    public final ExportRecordViewHolder holder;

    /**
     * The holder is kept so that each click can ask for its current position instead of trusting a
     * position captured at bind time.
     */
    public RecordActionListener(ExportRecordViewHolder exportRecordViewHolder, ExportHistoryActivity exportHistoryActivity, int action) {
        this.action = action;
        this.holder = exportRecordViewHolder;
        this.activity = exportHistoryActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                ExportRecordViewHolder holder = this.holder;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(holder, "$holder");
                ExportHistoryActivity activity = this.activity;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
                // Reading the position at click time means rows removed since binding don't point
                // the click at the wrong record; -1 means the holder is not bound to an item.
                int position = holder.getBindingAdapterPosition();
                if (position != -1) {
                    ExportRecord record = (ExportRecord) activity.items.get(position);
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.confirm_delete));
                    alertDialogBuilder.setMessage(record.getInputFileName() + "\n\n" + activity.getString(R.string.delete_record_note));
                    // The dialog hands both the position and the record to DeleteRecordListener,
                    // which removes them only when Delete is pressed.
                    alertDialogBuilder.setPositiveButton(activity.getString(R.string.delete), new DeleteRecordListener(position, record, activity));
                    alertDialogBuilder.setNegativeButton(activity.getString(R.string.cancel), null);
                    alertDialogBuilder.show();
                    return;
                }
                return;
            }
            case 1: {
                ExportRecordViewHolder holder = this.holder;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(holder, "$holder");
                ExportHistoryActivity activity = this.activity;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
                int position = holder.getBindingAdapterPosition();
                if (position != -1) {
                    ExportRecord record = (ExportRecord) activity.items.get(position);
                    String outputSrtPath = record.getOutputSrtPath();
                    if (kotlin.text.StringsKt.startsWith(outputSrtPath, "content://", false)) {
                        // try-with-resources closes the stream on every path. A null stream counts
                        // as empty text, and any exception is swallowed so control falls through
                        // to the download fallback.
                        try (InputStream openInputStream = activity.getContentResolver().openInputStream(Uri.parse(outputSrtPath))) {
                            String text;
                            if (openInputStream != null) {
                                Charset charset = kotlin.text.Charsets.UTF_8;
                                InputStreamReader reader = new InputStreamReader(openInputStream, charset);
                                text = kotlin.io.TextStreamsKt.readText(new BufferedReader(reader, 8192));
                            } else {
                                text = "";
                            }
                            // Text that is empty or whitespace only is not shown; control drops to
                            // the download attempt, just as it does after a read failure.
                            if (!kotlin.text.StringsKt.isBlank(text)) {
                                activity.showTextDialog(record.getInputFileName(), text);
                                return;
                            }
                        } catch (Exception ignored) {
                        }
                    } else if (!kotlin.text.StringsKt.isBlank(outputSrtPath)) {
                        File file = new File(outputSrtPath);
                        // A zero-length file is treated as missing, so an interrupted write leads
                        // to the download fallback rather than an empty dialog.
                        if (file.exists() && file.length() > 0) {
                            activity.readAndShowFile(file);
                            return;
                        }
                    }
                    // Fall back to downloading the subtitle file
                    if (record.getSrtObjectKey().length() > 0) {
                        String srtObjectKey = record.getSrtObjectKey();
                        String inputFileName = record.getInputFileName();
                        ProgressDialog progressDialog = new ProgressDialog(activity);
                        progressDialog.setMessage(activity.getString(R.string.downloading));
                        // The dialog cannot be dismissed by the user and is passed into
                        // ExportDownloadTask along with the key and file name.
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        // The download runs in the activity's lifecycle scope, so it is cancelled
                        // if the activity is destroyed before it finishes.
                        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(activity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> new ExportDownloadTask(progressDialog, activity, srtObjectKey, inputFileName).execute((kotlin.coroutines.Continuation) continuation));
                        return;
                    }
                    Toast.makeText(activity, activity.getString(R.string.file_not_found), Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            }
            default: {
                ExportRecordViewHolder holder = this.holder;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(holder, "$holder");
                ExportHistoryActivity activity = this.activity;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
                int position = holder.getBindingAdapterPosition();
                if (position != -1) {
                    ExportRecord record = (ExportRecord) activity.items.get(position);
                    // A blank video path skips straight to the file-not-found toast.
                    if (!kotlin.text.StringsKt.isBlank(record.getOutputVideoPath())) {
                        try {
                            Uri uri;
                            if (kotlin.text.StringsKt.startsWith(record.getOutputVideoPath(), "content://", false)) {
                                uri = Uri.parse(record.getOutputVideoPath());
                                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(uri, "parse(...)");
                            } else {
                                File file = new File(record.getOutputVideoPath());
                                if (!file.exists()) {
                                    // When the path does not exist as a file, the activity's media
                                    // lookup is tried; a null result ends the click with a toast
                                    // and no chooser.
                                    uri = activity.findMediaUri(record.getOutputVideoPath());
                                    if (uri == null) {
                                        Toast.makeText(activity, activity.getString(R.string.file_not_found), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                } else {
                                    // The authority is the package name plus ".fileprovider".
                                    // getUriForFile throws if the file lies outside the provider's
                                    // configured paths, which lands in the catch and the toast.
                                    uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
                                }
                                kotlin.jvm.internal.Intrinsics.checkNotNull(uri);
                            }
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setDataAndType(uri, "video/mp4");
                            intent.addFlags(1);
                            // A chooser is always shown, and the intent is typed video/mp4
                            // whatever the file's real container.
                            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.open_with_system_player)));
                            return;
                        } catch (Exception ignored) {
                        }
                    }
                    // This is reached for a blank path and for any exception thrown above, such as
                    // FileProvider rejecting the file or no app handling the intent.
                    Toast.makeText(activity, activity.getString(R.string.file_not_found), Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            }
        }
    }
}
