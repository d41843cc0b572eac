// Stand-in for FFmpegKit's StatisticsCallback (the FFmpegKit AAR is not served): receives each progress line.
package com.arthenica.ffmpegkit;

@FunctionalInterface
public interface StatisticsCallback {
    void apply(Statistics statistics);
}
