// Stand-in for FFmpegKit's FFmpegKit entry point (the FFmpegKit AAR is not served by any registry): each
// command string is split into arguments as FFmpegKit does and handed to Debian's ffmpeg binary.
package com.arthenica.ffmpegkit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FFmpegKit {
    /** Sessions whose ffmpeg is running, by session id (for cancel). */
    static final Map<Long, FFmpegSession> SESSIONS = new ConcurrentHashMap<>();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        final Thread thread = new Thread(r, "ffmpeg-kit");
        thread.setDaemon(true);
        return thread;
    });

    public static FFmpegSession execute(final String command) {
        final FFmpegSession session = new FFmpegSession(FFmpegKitConfig.parseArguments(command), null, null, null);
        session.execute();
        return session;
    }

    public static FFmpegSession executeAsync(final String command, final FFmpegSessionCompleteCallback completeCallback) {
        return executeAsync(command, completeCallback, null, null);
    }

    public static FFmpegSession executeAsync(final String command, final FFmpegSessionCompleteCallback completeCallback,
                                             final LogCallback logCallback, final StatisticsCallback statisticsCallback) {
        final FFmpegSession session = new FFmpegSession(FFmpegKitConfig.parseArguments(command), completeCallback,
                logCallback, statisticsCallback);
        SESSIONS.put(session.getSessionId(), session);
        EXECUTOR.submit(session::execute);
        return session;
    }

    /** Stops the run of that session (its return code becomes ReturnCode.CANCEL). */
    public static void cancel(final long sessionId) {
        final FFmpegSession session = SESSIONS.get(sessionId);
        if (session != null) session.cancel();
    }

    /** Stops every running session. */
    public static void cancel() {
        for (FFmpegSession session : SESSIONS.values()) session.cancel();
    }
}
