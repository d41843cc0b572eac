// Stand-in for FFmpegKit's MediaInformation (the FFmpegKit AAR is not served): ffprobe's "format" and
// "streams" of one media file.
package com.arthenica.ffmpegkit;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MediaInformation {
    private final JSONObject json;
    private final List<StreamInformation> streams = new ArrayList<>();

    MediaInformation(final JSONObject json) {
        this.json = json;
        final JSONArray array = json.optJSONArray("streams");
        for (int i = 0; array != null && i < array.length(); i++) {
            streams.add(new StreamInformation(array.optJSONObject(i)));
        }
    }

    /** Duration in seconds as ffprobe prints it, e.g. "12.480000"; null when unknown. */
    public String getDuration() {
        final JSONObject format = json.optJSONObject("format");
        return format == null || !format.has("duration") ? null : format.optString("duration");
    }

    public List<StreamInformation> getStreams() {
        return streams;
    }
}
