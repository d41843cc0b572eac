// Stand-in for FFmpegKit's AbstractSession (the FFmpegKit AAR is not served): one run of Debian's ffmpeg or
// ffprobe binary with the arguments of a command string, its output, return code and cancel.
package com.arthenica.ffmpegkit;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * FFmpegKit's AbstractSession also tracks a state, start and end times and a list of Log entries;
 * this stub keeps none of them, only an id, the arguments, text output and a return code.
 */
public abstract class AbstractSession {
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    protected final long sessionId = NEXT_ID.getAndIncrement();
    protected final String[] arguments;
    protected final StringBuffer output = new StringBuffer();
    protected volatile ReturnCode returnCode;
    private volatile Process process;
    private volatile boolean cancelled;

    protected AbstractSession(final String[] arguments) {
        this.arguments = arguments;
    }

    /** Runs binary with the session's arguments; stderr is the output (ffmpeg) unless stdoutOnly (ffprobe). */
    protected void run(final String binary, final List<String> leading, final boolean stdoutOnly) {
        final List<String> command = new ArrayList<>();
        command.add(binary);
        command.addAll(leading);
        command.addAll(Arrays.asList(arguments));
        final ProcessBuilder builder = new ProcessBuilder(command).redirectInput(ProcessBuilder.Redirect.PIPE);
        if (stdoutOnly) builder.redirectError(ProcessBuilder.Redirect.DISCARD);
        else builder.redirectErrorStream(true);
        if (FFmpegKitConfig.fontConfigFile != null) {
            builder.environment().put("FONTCONFIG_FILE", FFmpegKitConfig.fontConfigFile.getAbsolutePath());
        }
        try {
            synchronized (this) {
                if (cancelled) {
                    returnCode = new ReturnCode(ReturnCode.CANCEL);
                    return;
                }
                process = builder.start();
            }
            process.getOutputStream().close();
            final Reader reader = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8);
            final StringBuilder line = new StringBuilder();
            int c;
            while ((c = reader.read()) != -1) {
                // ffmpeg ends its progress lines with CR, other lines with LF
                if (c == '\r' || c == '\n') {
                    if (line.length() > 0) onLine(line.toString());
                    line.setLength(0);
                } else {
                    line.append((char) c);
                }
            }
            if (line.length() > 0) onLine(line.toString());
            final int exit = process.waitFor();
            returnCode = new ReturnCode(cancelled ? ReturnCode.CANCEL : exit);
        } catch (IOException | InterruptedException e) {
            output.append(e).append('\n');
            returnCode = new ReturnCode(cancelled ? ReturnCode.CANCEL : 1);
        }
    }

    protected void onLine(final String line) {
        output.append(line).append('\n');
    }

    public void cancel() {
        synchronized (this) {
            cancelled = true;
            if (process != null) process.destroy();
        }
    }

    public long getSessionId() {
        return sessionId;
    }

    public String[] getArguments() {
        return arguments;
    }

    public ReturnCode getReturnCode() {
        return returnCode;
    }

    public String getOutput() {
        return output.toString();
    }
}
