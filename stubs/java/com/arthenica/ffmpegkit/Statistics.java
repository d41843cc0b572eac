// Stand-in for FFmpegKit's Statistics (the FFmpegKit AAR is not served): one progress line of a running ffmpeg
// ("frame=  50 fps=25 q=28.0 size=  29kB time=00:00:02.02 bitrate= 116.2kbits/s speed=10.4x"), parsed.
package com.arthenica.ffmpegkit;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Statistics {
    private static final Pattern FIELD = Pattern.compile("(\\w+)=\\s*(\\S+)");

    private final long sessionId;
    private int videoFrameNumber;
    private float videoFps;
    private long size;
    private double time;
    private double bitrate;
    private double speed;

    Statistics(final long sessionId) {
        this.sessionId = sessionId;
    }

    /** Parses a progress line; null when the line is not one. Size in bytes, time in milliseconds. */
    static Statistics parse(final long sessionId, final String line) {
        final String text = line.trim();
        if (!text.startsWith("frame=") && !text.startsWith("size=") && !text.startsWith("Lsize=")) return null;
        final Statistics statistics = new Statistics(sessionId);
        final Matcher m = FIELD.matcher(text);
        while (m.find()) {
            final String value = m.group(2);
            try {
                switch (m.group(1)) {
                    case "frame": statistics.videoFrameNumber = Integer.parseInt(value); break;
                    case "fps": statistics.videoFps = Float.parseFloat(value); break;
                    case "size":
                    case "Lsize": statistics.size = value.endsWith("kB")
                            ? Long.parseLong(value.substring(0, value.length() - 2)) * 1024 : Long.parseLong(value); break;
                    case "time": statistics.time = parseTime(value); break;
                    case "bitrate": statistics.bitrate = Double.parseDouble(value.replace("kbits/s", "")); break;
                    case "speed": statistics.speed = Double.parseDouble(value.replace("x", "")); break;
                    // The q= field is ignored, so this stub has no video quality, unlike
                    // FFmpegKit's Statistics, which gives it through getVideoQuality.
                    default: break;
                }
            } catch (NumberFormatException ignored) {
                // "N/A" and the like leave the field at 0
            }
        }
        return statistics;
    }

    private static double parseTime(final String value) {
        final boolean negative = value.startsWith("-");
        final String[] parts = (negative ? value.substring(1) : value).split(":");
        double seconds = 0;
        for (String part : parts) seconds = seconds * 60 + Double.parseDouble(part);
        return (negative ? -seconds : seconds) * 1000;
    }

    public long getSessionId() {
        return sessionId;
    }

    public int getVideoFrameNumber() {
        return videoFrameNumber;
    }

    public float getVideoFps() {
        return videoFps;
    }

    public long getSize() {
        return size;
    }

    public double getTime() {
        return time;
    }

    public double getBitrate() {
        return bitrate;
    }

    public double getSpeed() {
        return speed;
    }
}
