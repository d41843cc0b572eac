/*
 * Deletes one export record after the user confirms the dialog built in RecordActionListener. The
 * record goes from the store by id, then from the activity's list, and the adapter and empty-state
 * view are updated to match. The position is the one captured when the dialog was built, so the
 * list must not have shifted between showing the dialog and this click.
 */
package com.calvenex.subcat.ui.tools;

import android.content.DialogInterface;
import android.view.View;

import com.calvenex.subcat.data.local.ExportHistoryManager;
import com.calvenex.subcat.data.local.ExportRecord;

public final class DeleteRecordListener implements DialogInterface.OnClickListener {
    public final ExportRecord record;
    public final ExportHistoryActivity activity;
    public final int position;

    public DeleteRecordListener(int position, ExportRecord exportRecord, ExportHistoryActivity exportHistoryActivity) {
        this.record = exportRecord;
        this.activity = exportHistoryActivity;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Reads the captured fields into locals and checks that the record and activity are
        // non-null before anything is deleted.
        ExportRecord record = this.record;
        ExportHistoryActivity activity = this.activity;
        int position = this.position;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(record, "$record");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
        // Removes the persistent copy first, so the record stays gone even if the on-screen update
        // below throws.
        ExportHistoryManager.INSTANCE.deleteById(record.getId());
        activity.items.remove(position);
        HistoryAdapter adapter = activity.adapter;
        if (adapter != null) {
            adapter.notifyItemRemoved(position);
        }
        HistoryAdapter currentAdapter = activity.adapter;
        if (currentAdapter != null) {
            // Marks every row from the removed index to the end as changed, so they rebind at
            // their new positions; e.g. 5 items with index 1 deleted leaves 4, and the count 4 − 1
            // = 3 covers indices 1 to 3.
            currentAdapter.notifyItemRangeChanged(position, activity.items.size() - position);
        }
        // tvEmpty must already be set; if it is still null this throws instead of silently
        // skipping the empty-state update.
        View view = activity.tvEmpty;
        if (view == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("tvEmpty");
            throw null;
        }
        view.setVisibility(activity.items.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
