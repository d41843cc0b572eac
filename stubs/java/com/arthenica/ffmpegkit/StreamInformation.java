// Stand-in for FFmpegKit's StreamInformation (the FFmpegKit AAR is not served): one stream of ffprobe's JSON.
package com.arthenica.ffmpegkit;

import org.json.JSONObject;

public class StreamInformation {
    private final JSONObject json;

    StreamInformation(final JSONObject json) {
        this.json = json;
    }

    /** "video", "audio", "subtitle" ... */
    public String getType() {
        return json.has("codec_type") ? json.optString("codec_type") : null;
    }

    public Long getWidth() {
        return json.has("width") ? json.optLong("width") : null;
    }

    public Long getHeight() {
        return json.has("height") ? json.optLong("height") : null;
    }

    public JSONObject getAllProperties() {
        return json;
    }
}
