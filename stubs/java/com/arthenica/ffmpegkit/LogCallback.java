// Stand-in for FFmpegKit's LogCallback (the FFmpegKit AAR is not served): receives each output line of a run.
package com.arthenica.ffmpegkit;

@FunctionalInterface
public interface LogCallback {
    void apply(Log log);
}
