// Stand-in for FFmpegKit's FFmpegSession (the FFmpegKit AAR is not served): an ffmpeg run that reports its
// output lines and progress statistics to the callbacks given.
package com.arthenica.ffmpegkit;

import java.util.Arrays;

public class FFmpegSession extends AbstractSession {
    private final FFmpegSessionCompleteCallback completeCallback;
    private final LogCallback logCallback;
    private final StatisticsCallback statisticsCallback;
    /**
     * Only the latest statistics are kept here; FFmpegKit's FFmpegSession also keeps every one,
     * through getAllStatistics, which this stub lacks.
     */
    private volatile Statistics lastStatistics;

    FFmpegSession(final String[] arguments, final FFmpegSessionCompleteCallback completeCallback,
                  final LogCallback logCallback, final StatisticsCallback statisticsCallback) {
        super(arguments);
        this.completeCallback = completeCallback;
        this.logCallback = logCallback;
        this.statisticsCallback = statisticsCallback;
    }

    void execute() {
        FFmpegKit.SESSIONS.put(sessionId, this);
        try {
            run("ffmpeg", Arrays.asList("-hide_banner", "-nostdin"), false);
        } finally {
            FFmpegKit.SESSIONS.remove(sessionId);
        }
        if (completeCallback != null) completeCallback.apply(this);
    }

    @Override
    protected void onLine(final String line) {
        super.onLine(line);
        if (logCallback != null) logCallback.apply(new Log(sessionId, line));
        final Statistics statistics = Statistics.parse(sessionId, line);
        if (statistics != null) {
            lastStatistics = statistics;
            if (statisticsCallback != null) statisticsCallback.apply(statistics);
        }
    }

    public Statistics getLastReceivedStatistics() {
        return lastStatistics;
    }
}
