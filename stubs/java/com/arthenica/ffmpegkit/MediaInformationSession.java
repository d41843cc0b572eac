// Stand-in for FFmpegKit's MediaInformationSession (the FFmpegKit AAR is not served): an ffprobe run whose JSON
// output becomes a MediaInformation.
package com.arthenica.ffmpegkit;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

public class MediaInformationSession extends AbstractSession {
    private MediaInformation mediaInformation;

    MediaInformationSession(final String[] arguments) {
        super(arguments);
    }

    void execute() {
        run("ffprobe", Collections.emptyList(), true);
        if (ReturnCode.isSuccess(returnCode)) {
            try {
                mediaInformation = new MediaInformation(new JSONObject(getOutput()));
            } catch (JSONException e) {
                mediaInformation = null;
            }
        }
    }

    /** Null when ffprobe failed or printed no JSON. */
    public MediaInformation getMediaInformation() {
        return mediaInformation;
    }
}
