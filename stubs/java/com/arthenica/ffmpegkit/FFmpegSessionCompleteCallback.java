// Stand-in for FFmpegKit's FFmpegSessionCompleteCallback (the FFmpegKit AAR is not served): called when an async run ends.
package com.arthenica.ffmpegkit;

@FunctionalInterface
public interface FFmpegSessionCompleteCallback {
    void apply(FFmpegSession session);
}
