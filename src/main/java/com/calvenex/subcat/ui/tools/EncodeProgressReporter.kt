/*
 * Builds an in-progress snapshot from the constructor's progress and timing values plus the shared
 * EncodingProgressState, emits it on exportState, then records the progress under the
 * encoding-video phase text.
 */
package com.calvenex.subcat.ui.tools

import com.calvenex.subcat.R

class EncodeProgressReporter(
    private val encProgress: Int,
    private val remaining: Int,
    private val liveEncodeElapsed: Int,
    private val totalElapsed: Int
) {
    suspend fun report() {
        // Once the shared state is marked finished, later reports neither emit a snapshot nor
        // overwrite the stored progress.
        if (!EncodingProgressState.finished) {
            val stateFlow = EncodingProgressState.exportState
            // With no current params the emitted title is an empty string.
            val video = EncodingProgressState.currentParams
            stateFlow.tryEmit(
                InProgressState(
                    video?.videoTitle ?: "",
                    EncodingProgressState.phaseText,
                    encProgress,
                    remaining,
                    PhaseDetail(
                        EncodingProgressState.firstPhaseElapsed,
                        EncodingProgressState.secondPhaseElapsed,
                        liveEncodeElapsed,
                        EncodingProgressState.durationSeconds
                    ),
                    EncodingProgressState.startTime,
                    totalElapsed
                )
            )
            EncodingProgressState.updateProgress(encProgress, EncodingProgressState.getString(R.string.phase_encoding_video))
        }
    }
}
