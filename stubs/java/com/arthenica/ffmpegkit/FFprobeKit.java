// Stand-in for FFmpegKit's FFprobeKit (the FFmpegKit AAR is not served): runs Debian's ffprobe with JSON output
// and reads the media information from it.
package com.arthenica.ffmpegkit;

public class FFprobeKit {

    public static MediaInformationSession getMediaInformation(final String path) {
        final MediaInformationSession session = new MediaInformationSession(new String[]{
                "-v", "error", "-hide_banner", "-print_format", "json", "-show_format", "-show_streams", "-i", path});
        session.execute();
        return session;
    }
}
