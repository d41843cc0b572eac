/*
 * Turns FFmpeg statistics into a displayed percentage and a remaining-seconds estimate, then hands
 * them with two elapsed times to EncodeProgressReporter. It reads shared fields of
 * EncodingProgressState: finished stops all reporting, startTime times the whole task,
 * estimatedDurationSec is the fallback estimate, and encodeBasePercent is the floor of the
 * percentage. startTimeMillis times only this FFmpeg run.
 */
package com.calvenex.subcat.ui.tools;

import com.arthenica.ffmpegkit.Statistics;
import com.arthenica.ffmpegkit.StatisticsCallback;

import kotlin.ranges.RangesKt;

// FFmpeg 进度回调：按帧数或预估时长计算百分比与剩余时间
public final class ProgressStatisticsCallback implements StatisticsCallback {
    public final long startTimeMillis;
    public final long totalFrames;

    public ProgressStatisticsCallback(long startTimeMillis, long totalFrames) {
        this.startTimeMillis = startTimeMillis;
        this.totalFrames = totalFrames;
    }

    @Override
    public void apply(Statistics statistics) {
        if (EncodingProgressState.finished) return; // 已结束则忽略
        int videoFrameNumber = statistics.getVideoFrameNumber();
        // Nothing is reported until at least one video frame has been encoded.
        if (videoFrameNumber <= 0) return;

        long now = System.currentTimeMillis();
        // FFmpeg 任务级耗时
        long currentEncodeElapsedSec = (now - startTimeMillis) / 1000;
        // 本次任务实际耗时
        int currentTaskElapsed = (int) ((now - EncodingProgressState.startTime) / 1000L);

        double fraction;
        int eta;
        if (totalFrames > 0) {
            // 有总帧数：按真实帧数计算
            fraction = (double) videoFrameNumber / (double) totalFrames;
            // Capped at 0.97 so the bar stops short of its end while FFmpeg runs, even if the
            // frame count passes totalFrames.
            fraction = RangesKt.coerceIn(fraction, 0.0, 0.97);
            // ETA：剩余比例 * 当前每单位比例耗时
            double elapsedSec = (now - startTimeMillis) / 1000.0;
            // Example: 300 of 1000 frames after 30 s gives fraction 0.3 and eta 0.7*(30/0.3) = 70
            // s. At or below 2%, the preset estimate is used as it stands.
            if (fraction > 0.02) {
                double remaining = ((1.0 - fraction) * (elapsedSec / fraction));
                eta = (int) remaining;
                if (eta < 1) eta = 1;
            } else {
                eta = EncodingProgressState.estimatedDurationSec;
            }
        } else {
            // 无总帧数：用预估时长线性估算
            double elapsedSec = (now - startTimeMillis) / 1000.0;
            // The ratio is capped at 0.92. A zero or negative estimate gives fraction 0 and an eta
            // of 1.
            double ratio = EncodingProgressState.estimatedDurationSec > 0
                    ? RangesKt.coerceIn(elapsedSec / (double) EncodingProgressState.estimatedDurationSec, 0.0, 0.92)
                    : 0.0;
            fraction = ratio;
            int left = (int) (EncodingProgressState.estimatedDurationSec - elapsedSec);
            eta = left >= 1 ? left : 1;
        }

        // 以编码阶段起始进度为底线，最高到 95
        int displayBase = EncodingProgressState.encodeBasePercent;
        // Maps the fraction onto the range from base to 95. Base 40 and fraction 0.5 give
        // 40+0.5*55 = 67.5, which truncates to 67.
        int percent = (int) ((double) displayBase + fraction * (95 - displayBase));

        // Effectively final copies, so the lambda can capture them.
        int finalPercent = percent;
        int finalEta = eta;

        // 切到主线程上报进度
        kotlinx.coroutines.BuildersKt.launch(EncodingProgressState.scope, kotlinx.coroutines.Dispatchers.getMain().getImmediate(), kotlinx.coroutines.CoroutineStart.DEFAULT,
                (scope, continuation) -> new EncodeProgressReporter(finalPercent, finalEta, (int) currentEncodeElapsedSec, currentTaskElapsed).report((kotlin.coroutines.Continuation) continuation));
    }
}
