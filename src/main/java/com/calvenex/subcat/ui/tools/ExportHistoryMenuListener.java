/*
 * Handles the export history screen's top-level buttons, with one listener class and an action
 * code fixed at construction choosing the behaviour. Code 0 closes the activity and code 1 asks
 * before clearing all records. Code 2 tries to open the export folder in a document browser and
 * falls back to a toast with the folder path. Any other code asks before cancelling the running
 * export. Each branch first checks that the activity is non-null.
 */
package com.calvenex.subcat.ui.tools;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.calvenex.subcat.R;
import com.calvenex.subcat.ui.browser.ActionDialogListener;
import com.calvenex.subcat.ui.login.DialogActionListener;

import java.io.File;

public final class ExportHistoryMenuListener implements View.OnClickListener {
    public final int action;
    public final ExportHistoryActivity activity;

    /**
     * The action code is the only input that selects the branch in onClick; values other than 0, 1
     * and 2 all take the cancel-export path.
     */
    public ExportHistoryMenuListener(ExportHistoryActivity exportHistoryActivity, int action) {
        this.action = action;
        this.activity = exportHistoryActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                ExportHistoryActivity activity = this.activity;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.finish();
                return;
            }
            case 1: {
                ExportHistoryActivity activity = this.activity;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
                // With an empty list no dialog is shown, so there is nothing to confirm and the
                // click does nothing.
                if (!activity.items.isEmpty()) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.clear_all_records));
                    alertDialogBuilder.setMessage(activity.getString(R.string.clear_all_confirm) + "\n\n" + activity.getString(R.string.delete_record_note));
                    // The actual clearing happens in ActionDialogListener, given code 4 and the
                    // activity; a null negative listener just dismisses the dialog.
                    alertDialogBuilder.setPositiveButton(activity.getString(R.string.confirm), new ActionDialogListener(4, activity));
                    alertDialogBuilder.setNegativeButton(activity.getString(R.string.cancel), null);
                    alertDialogBuilder.show();
                    return;
                }
                return;
            }
            case 2: {
                ExportHistoryActivity activity = this.activity;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
                // Starts as true and is set to false only when both candidate URIs have failed.
                boolean opened = true;
                // There are two candidates in order: the Subcat folder inside the shared Movies
                // directory, then the root of primary external storage.
                Object[] folderUris = {"content://com.android.externalstorage.documents/document/primary:" + Environment.DIRECTORY_MOVIES + "%2FSubcat", "content://com.android.externalstorage.documents/root/primary"};
                int uriIndex = 0;
                // Try each folder location until one can be opened
                while (true) {
                    // Both candidates threw, so the loop ends with opened false and the toast
                    // below is shown.
                    if (uriIndex >= 2) {
                        opened = false;
                        break;
                    }
                    String folderUri = (String) folderUris[uriIndex];
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setDataAndType(Uri.parse(folderUri), "vnd.android.document/directory");
                        intent.addFlags(268435457);
                        // If no app can handle the directory view, startActivity throws; the catch
                        // moves on to the next URI rather than failing the click.
                        activity.startActivity(intent);
                        break;
                    } catch (Exception ignored) {
                        uriIndex++;
                    }
                }
                if (opened) {
                    return;
                }
                // The fallback shows the absolute path of Movies/Subcat, built from the same
                // public directory the first URI points at.
                Toast.makeText(activity, activity.getString(R.string.file_saved_to, new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Subcat").getAbsolutePath()), Toast.LENGTH_LONG).show();
                return;
            }
            default: {
                ExportHistoryActivity activity = this.activity;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.cancel_export));
                alertDialogBuilder.setMessage(activity.getString(R.string.cancel_export_confirm));
                // Confirming is handed to DialogActionListener with code 1, which receives no
                // reference to this activity.
                alertDialogBuilder.setPositiveButton(activity.getString(R.string.confirm), new DialogActionListener(1));
                alertDialogBuilder.setNegativeButton(activity.getString(R.string.cancel), null);
                alertDialogBuilder.show();
                return;
            }
        }
    }
}
