// Plain stand-in for LibVLC's Media (the LibVLC AAR loads native libraries that cannot load on this JVM): a file
// path or URI whose length and tracks are read with Debian's ffprobe (through the FFmpegKit stand-in).
package org.videolan.libvlc;

import android.net.Uri;

import com.arthenica.ffmpegkit.FFprobeKit;
import com.arthenica.ffmpegkit.MediaInformation;
import com.arthenica.ffmpegkit.StreamInformation;

import org.json.JSONObject;
import org.videolan.libvlc.interfaces.IMedia;

import java.util.ArrayList;
import java.util.List;

public class Media implements IMedia {
    final String location;
    final List<String> options = new ArrayList<>();
    private List<Track> tracks;
    private long lengthMs = -1;

    public Media(LibVLC libVLC, Uri uri) {
        this.location = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
    }

    public Media(LibVLC libVLC, String path) {
        this.location = path;
    }

    @Override
    public void addOption(String option) {
        options.add(option);
    }

    /** Probes the media once; false when ffprobe cannot read it. */
    synchronized boolean parse() {
        if (tracks != null) return true;
        final MediaInformation info = FFprobeKit.getMediaInformation(location).getMediaInformation();
        if (info == null) return false;
        final List<Track> list = new ArrayList<>();
        for (StreamInformation stream : info.getStreams()) {
            final JSONObject p = stream.getAllProperties();
            final String codec = p.optString("codec_name");
            final int bitrate = p.optInt("bit_rate");
            if ("audio".equals(stream.getType())) {
                list.add(new AudioTrack(codec, bitrate, p.optInt("channels"), p.optInt("sample_rate")));
            } else if ("video".equals(stream.getType())) {
                final String[] rate = p.optString("avg_frame_rate", "0/0").split("/");
                list.add(new VideoTrack(codec, bitrate, p.optInt("width"), p.optInt("height"),
                        rate.length == 2 ? Integer.parseInt(rate[0]) : 0, rate.length == 2 ? Integer.parseInt(rate[1]) : 0));
            }
        }
        final String duration = info.getDuration();
        lengthMs = duration == null ? -1 : (long) (Double.parseDouble(duration) * 1000);
        tracks = list;
        return true;
    }

    long getLength() {
        return lengthMs;
    }

    @Override
    public int getTrackCount() {
        return parse() ? tracks.size() : 0;
    }

    @Override
    public Track getTrack(int idx) {
        return parse() && idx >= 0 && idx < tracks.size() ? tracks.get(idx) : null;
    }

    @Override
    public void release() {
    }
}
