/*
 * Shows the list of exported files and the state of a running export task. onCreate wires the
 * toolbar back button and the delete-all, open-folder and cancel buttons to
 * ExportHistoryMenuListener, looks up the list and task-panel views into fields, attaches a
 * HistoryAdapter and loads the records. It then starts an ExportHistoryCollector in the lifecycle
 * scope. Records load again on each onResume through LoadExportRecordsTask on the IO dispatcher.
 * The static helpers use the activity only to resolve strings and turn durations, paths, sizes,
 * language codes and remaining times into display text. The other instance methods find a video in
 * MediaStore by file name and show a text file in a dialog.
 */
package com.calvenex.subcat.ui.tools;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvenex.subcat.R;
import com.calvenex.subcat.util.LocaleContextWrapper;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 导出记录管理 Activity。
 */
public final class ExportHistoryActivity extends AppCompatActivity {
    public HistoryAdapter adapter;
    public RecyclerView recyclerView;
    public TextView tvEmpty;
    /**
     * The task-panel views below are all filled in onCreate, so reading them before then gets
     * null.
     */
    public View taskProgressArea;
    public TextView tvTaskFileName;
    public TextView tvTaskPhase;
    public TextView tvTaskProgress;
    public ProgressBar taskProgressBar;
    public TextView tvTaskEstTime;
    public Button btnCancelTask;
    /**
     * Created with the activity, so this list is never null.
     */
    public final ArrayList items = new ArrayList();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_history);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // Each ExportHistoryMenuListener gets this activity and its own number: 0 for navigation,
        // 1 for delete-all, 2 for open-folder and 3 for cancel.
        toolbar.setNavigationOnClickListener(new ExportHistoryMenuListener(this, 0));
        ((TextView) findViewById(R.id.tvToolbarTitle)).setText(getString(R.string.export_history_title));
        ((ImageButton) findViewById(R.id.btnDeleteAll)).setOnClickListener(new ExportHistoryMenuListener(this, 1));
        ((ImageButton) findViewById(R.id.btnOpenDir)).setOnClickListener(new ExportHistoryMenuListener(this, 2));
        View recycler = findViewById(R.id.recyclerView);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(recycler, "findViewById(...)");
        this.recyclerView = (RecyclerView) recycler;
        View empty = findViewById(R.id.tvEmpty);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(empty, "findViewById(...)");
        this.tvEmpty = (TextView) empty;
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            throw null;
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.adapter = new HistoryAdapter(this, 0);
        RecyclerView listView = this.recyclerView;
        if (listView == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            throw null;
        }
        HistoryAdapter adapter = this.adapter;
        listView.setAdapter(adapter);
        View progressArea = findViewById(R.id.taskProgressArea);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(progressArea, "findViewById(...)");
        this.taskProgressArea = progressArea;
        View fileName = findViewById(R.id.tvTaskFileName);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(fileName, "findViewById(...)");
        this.tvTaskFileName = (TextView) fileName;
        View phase = findViewById(R.id.tvTaskPhase);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(phase, "findViewById(...)");
        this.tvTaskPhase = (TextView) phase;
        View progress = findViewById(R.id.tvTaskProgress);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(progress, "findViewById(...)");
        this.tvTaskProgress = (TextView) progress;
        View progressBar = findViewById(R.id.taskProgressBar);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(progressBar, "findViewById(...)");
        this.taskProgressBar = (ProgressBar) progressBar;
        View estTime = findViewById(R.id.tvTaskEstTime);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(estTime, "findViewById(...)");
        this.tvTaskEstTime = (TextView) estTime;
        View cancelButton = findViewById(R.id.btnCancelTask);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(cancelButton, "findViewById(...)");
        Button button = (Button) cancelButton;
        this.btnCancelTask = button;
        button.setOnClickListener(new ExportHistoryMenuListener(this, 3));
        // onResume follows onCreate and loads again, so the records are fetched twice when the
        // activity first opens.
        loadExportHistory();
        // The collector runs in the lifecycle scope, so it is cancelled when the activity is
        // destroyed.
        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> new ExportHistoryCollector(this).collect((kotlin.coroutines.Continuation) continuation));
    }

    @Override
    public final void onResume() {
        super.onResume();
        loadExportHistory();
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(newBase, "newBase");
        // The context passed up is the one returned by LocaleContextWrapper.applyAppLanguage, so
        // the resources this activity resolves come from it.
        super.attachBaseContext(LocaleContextWrapper.applyAppLanguage(newBase));
    }

    public final void loadExportHistory() {
        // Each call launches a new coroutine on the IO dispatcher in the lifecycle scope, so
        // overlapping calls run concurrently and none outlives the activity.
        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(this), kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> new LoadExportRecordsTask(this).load((kotlin.coroutines.Continuation) continuation));
    }

    /**
     * Splits seconds into hours, minutes and seconds, and drops the hour field when it is zero:
     * 3725 gives 1:02:05 and 125 gives 2:05.
     */
    public static final String formatDuration(ExportHistoryActivity activity, int seconds) {
        String format;
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        int secs = seconds % 60;
        if (hours > 0) {
            format = String.format("%d:%02d:%02d", Arrays.copyOf(new Object[]{Integer.valueOf(hours), Integer.valueOf(minutes), Integer.valueOf(secs)}, 3));
        } else {
            format = String.format("%d:%02d", Arrays.copyOf(new Object[]{Integer.valueOf(minutes), Integer.valueOf(secs)}, 2));
        }
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(format, "format(...)");
        return format;
    }

    public static final String displayPath(ExportHistoryActivity activity, String path) {
        File grandparent;
        // Content URIs keep only the text after the slash index returned by lastIndexOf. A result of -1
        // returns the URI unchanged.
        if (kotlin.text.StringsKt.startsWith(path, "content://", false)) {
            int slashIndex = path.lastIndexOf("/");
            return slashIndex != -1 ? path.substring(slashIndex + 1, path.length()) : path;
        }
        // File paths keep at most their last three name segments: /sdcard/Movies/Subs/a.mp4 gives
        // Movies/Subs/a.mp4, Movies/a.mp4 stays as it is, and a bare a.mp4 comes back alone.
        File file = new File(path);
        File parentFile = file.getParentFile();
        if (parentFile != null) {
            grandparent = parentFile.getParentFile();
        } else {
            grandparent = null;
        }
        if (grandparent != null) {
            return grandparent.getName() + "/" + (parentFile != null ? parentFile.getName() : null) + "/" + file.getName();
        }
        if (parentFile != null) {
            return parentFile.getName() + "/" + file.getName();
        }
        String name = file.getName();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
        return name;
    }

    public static final String formatFileSize(ExportHistoryActivity activity, long bytes) {
        String format;
        // Uses binary units with thresholds of 1024, 1048576 and 1073741824 bytes. 1536 bytes is
        // 1.5 KB and prints as 2 KB because KB has no decimals. 5242880 prints as 5.0 MB, and
        // anything under 1024 prints as plain bytes, such as 512 B. String.format uses the default
        // locale, so the decimal separator can vary.
        if (bytes >= 1073741824) {
            format = String.format("%.1f GB", Arrays.copyOf(new Object[]{Double.valueOf(bytes / 1.073741824E9d)}, 1));
        } else if (bytes >= 1048576) {
            format = String.format("%.1f MB", Arrays.copyOf(new Object[]{Double.valueOf(bytes / 1048576.0d)}, 1));
        } else if (bytes >= 1024) {
            format = String.format("%.0f KB", Arrays.copyOf(new Object[]{Double.valueOf(bytes / 1024.0d)}, 1));
        } else {
            return bytes + " B";
        }
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(format, "format(...)");
        return format;
    }

    public static final String languageName(ExportHistoryActivity activity, String code) {
        int labelResId;
        // Codes are matched case-sensitively against this fixed set. Any other code, such as
        // pt-BR, is returned unchanged instead of a label.
        switch (code) {
            case "auto":
                labelResId = R.string.auto_detect;
                break;
            case "de":
                labelResId = R.string.german;
                break;
            case "en":
                labelResId = R.string.english;
                break;
            case "es":
                labelResId = R.string.spanish;
                break;
            case "fr":
                labelResId = R.string.french;
                break;
            case "it":
                labelResId = R.string.italian;
                break;
            case "ja":
                labelResId = R.string.japanese;
                break;
            case "ko":
                labelResId = R.string.korean;
                break;
            case "pt":
                labelResId = R.string.portuguese;
                break;
            case "ru":
                labelResId = R.string.russian;
                break;
            case "vi":
                labelResId = R.string.vietnamese;
                break;
            case "yue":
                labelResId = R.string.cantonese;
                break;
            case "zh":
                labelResId = R.string.chinese;
                break;
            case "zh-TW":
                labelResId = R.string.traditional_chinese;
                break;
            default:
                return code;
        }
        String string = activity.getString(labelResId);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        return string;
    }

    /**
     * Shows hours with minutes (dropping seconds) and minutes with seconds: 3725 gives 1 hour 2
     * minutes, and 125 gives 2 minutes 5 seconds. Zero gives the calculating string, and so does
     * any negative total, because secs is then zero or below and neither earlier branch is taken.
     */
    public static final String formatRemainingTime(ExportHistoryActivity activity, int seconds) {
        String string;
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return hours + activity.getString(R.string.hours) + " " + minutes + activity.getString(R.string.minutes);
        }
        if (minutes > 0) {
            return minutes + activity.getString(R.string.minutes) + " " + secs + activity.getString(R.string.seconds_abbr);
        }
        if (secs <= 0) {
            string = activity.getString(R.string.calculating);
        } else {
            string = secs + activity.getString(R.string.seconds_abbr);
        }
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        return string;
    }

    /**
     * Matches MediaStore videos by display name only, so a same-named file in another folder can
     * match. The first row's _id is appended to the collection URI.
     */
    public final Uri findMediaUri(String path) {
        try {
            Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            Cursor query = getContentResolver().query(contentUri, new String[]{"_id"}, "_display_name = ?", new String[]{new File(path).getName()}, null);
            if (query == null) {
                return null;
            }
            Closeable open = query;
            try {
                Cursor cursor = (Cursor) open;
                // The cursor is closed on every exit: an empty result, a found row, or an error,
                // which closeFinally receives together with the original throwable before it is
                // rethrown.
                if (!cursor.moveToFirst()) {
                    kotlin.io.CloseableKt.closeFinally(open, null);
                    return null;
                }
                Uri videoUri = Uri.withAppendedPath(contentUri, String.valueOf(cursor.getLong(0)));
                kotlin.io.CloseableKt.closeFinally(open, null);
                return videoUri;
            } catch (Throwable error) {
                try {
                    throw error;
                } catch (Throwable rethrown) {
                    kotlin.io.CloseableKt.closeFinally(open, error);
                    throw rethrown;
                }
            }
        } catch (Exception e) {
            return null;
        }
    }

    public final void readAndShowFile(File file) {
        try {
            String name = file.getName();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
            // Reads the whole file into memory as UTF-8 before showing it. A missing or unreadable
            // file leads to the file_not_found toast instead of a dialog.
            String content = kotlin.io.FilesKt.readText(file, kotlin.text.Charsets.UTF_8);
            showTextDialog(name, content);
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.file_not_found), 0).show();
        }
    }

    public final void showTextDialog(String path, String text) {
        String name = new File(path).getName();
        // The title falls back to the full path when its last name segment is blank, as for the
        // root path /.
        if (kotlin.text.StringsKt.isBlank(name)) {
            name = path;
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this).setTitle(name);
        String message = text;
        // Long texts are truncated to 5000 characters
        if (text.length() > 5000) {
            // A blank line and an ellipsis mark the cut. A text of exactly 5000 characters is
            // shown whole.
            message = kotlin.text.StringsKt.take(text, 5000).concat("\n\n…");
        }
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton(getString(R.string.ok), null);
        alertDialogBuilder.show();
    }

    public static final int DEFAULT_VALUE = 0;
}
