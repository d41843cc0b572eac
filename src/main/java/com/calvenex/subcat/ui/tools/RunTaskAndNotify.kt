/*
 * Runs an export through EncodingProgressState and turns its outcome into exportState events.
 * Other exceptions emit FailedState, and cleanup runs in every case.
 */
package com.calvenex.subcat.ui.tools

import android.content.Context
import java.util.concurrent.CancellationException

class RunTaskAndNotify(private val ctx: Context, private val params: ExportParams) {
    suspend fun run() {
        try {
            EncodingProgressState.run(ctx, params)
        } catch (e: CancellationException) {
            // A cancellation emits CancelledState only while the cancelled flag is set; otherwise
            // nothing is emitted.
            if (EncodingProgressState.cancelled) {
                EncodingProgressState.exportState.tryEmit(CancelledState(params.videoTitle))
            }
        } catch (e: Exception) {
            EncodingProgressState.exportState.tryEmit(
                FailedState(e.message ?: "Unknown error", params.videoTitle)
            )
        } finally {
            EncodingProgressState.cleanup(ctx)
        }
    }
}
