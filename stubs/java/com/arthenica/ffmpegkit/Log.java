// Stand-in for FFmpegKit's Log (the FFmpegKit AAR is not served): one output line of an ffmpeg run.
package com.arthenica.ffmpegkit;

public class Log {
    private final long sessionId;
    private final String message;

    Log(final long sessionId, final String message) {
        this.sessionId = sessionId;
        this.message = message;
    }

    public long getSessionId() {
        return sessionId;
    }

    public String getMessage() {
        return message;
    }
}
