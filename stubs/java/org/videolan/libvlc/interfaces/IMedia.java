// Plain stand-in for LibVLC's IMedia interface (the LibVLC AAR loads native libraries that cannot load on this
// JVM): a media and the tracks it holds.
package org.videolan.libvlc.interfaces;

public interface IMedia {

    void addOption(String option);

    int getTrackCount();

    Track getTrack(int idx);

    void release();

    abstract class Track {
        public static class Type {
            public static final int Unknown = -1;
            public static final int Audio = 0;
            public static final int Video = 1;
            public static final int Text = 2;
        }

        public final int type;
        public final String codec;
        public final int bitrate;

        protected Track(int type, String codec, int bitrate) {
            this.type = type;
            this.codec = codec;
            this.bitrate = bitrate;
        }
    }

    class AudioTrack extends Track {
        public final int channels;
        public final int rate;

        public AudioTrack(String codec, int bitrate, int channels, int rate) {
            super(Type.Audio, codec, bitrate);
            this.channels = channels;
            this.rate = rate;
        }
    }

    class VideoTrack extends Track {
        public final int width;
        public final int height;
        public final int frameRateNum;
        public final int frameRateDen;

        public VideoTrack(String codec, int bitrate, int width, int height, int frameRateNum, int frameRateDen) {
            super(Type.Video, codec, bitrate);
            this.width = width;
            this.height = height;
            this.frameRateNum = frameRateNum;
            this.frameRateDen = frameRateDen;
        }
    }
}
