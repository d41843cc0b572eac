// Plain stand-in for LibVLC's MediaPlayer (the LibVLC AAR loads native libraries that cannot load on this JVM; a
// decoder and renderer are not rebuilt): plays a Media on a clock from its ffprobe length, with position, rate,
// volume and the player events (Opening, Playing, Paused, Stopped, EndReached, EncounteredError) delivered to
// the listener on the main thread. Media that ffprobe cannot read give EncounteredError.
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.videolan.libvlc.interfaces.IMedia;
import org.videolan.libvlc.util.VLCVideoLayout;

public class MediaPlayer {

    public static class Event {
        public static final int Opening = 0x102;
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int Stopped = 0x106;
        public static final int EndReached = 0x109;
        public static final int EncounteredError = 0x10a;

        public final int type;

        Event(int type) {
            this.type = type;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable endCheck = this::checkEnd;
    private Media media;
    private EventListener listener;
    private VLCVideoLayout layout;
    private boolean playing;
    private boolean opening;
    private long basePosition;
    private long startedAt;
    private float rate = 1f;
    private int volume = 100;

    public MediaPlayer(LibVLC libVLC) {
    }

    public void attachViews(VLCVideoLayout surfaceFrame, Object displayManager, boolean subtitles, boolean textureView) {
        layout = surfaceFrame;
    }

    public void detachViews() {
        layout = null;
    }

    public void setMedia(IMedia media) {
        stop();
        this.media = (Media) media;
        basePosition = 0;
    }

    public IMedia getMedia() {
        return media;
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void play() {
        if (media == null || playing || opening) return;
        opening = true;
        send(Event.Opening);
        final Media current = media;
        new Thread(() -> {
            final boolean ok = current.parse();
            handler.post(() -> {
                opening = false;
                if (current != media) return;
                if (!ok) {
                    send(Event.EncounteredError);
                    return;
                }
                if (getLength() > 0 && basePosition >= getLength()) basePosition = 0;
                playing = true;
                startedAt = SystemClock.uptimeMillis();
                scheduleEnd();
                send(Event.Playing);
            });
        }, "vlc-open").start();
    }

    public void pause() {
        if (!playing) return;
        basePosition = getTime();
        playing = false;
        handler.removeCallbacks(endCheck);
        send(Event.Paused);
    }

    public void stop() {
        final boolean wasActive = playing || opening;
        playing = false;
        opening = false;
        basePosition = 0;
        handler.removeCallbacks(endCheck);
        if (wasActive) send(Event.Stopped);
    }

    public void release() {
        stop();
        listener = null;
        media = null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getLength() {
        return media == null ? -1 : media.getLength();
    }

    public long getTime() {
        long time = basePosition;
        if (playing) time += (long) ((SystemClock.uptimeMillis() - startedAt) * rate);
        final long length = getLength();
        return length > 0 ? Math.min(time, length) : time;
    }

    public void setTime(long time) {
        basePosition = Math.max(0, time);
        startedAt = SystemClock.uptimeMillis();
        scheduleEnd();
    }

    public void setRate(float rate) {
        basePosition = getTime();
        startedAt = SystemClock.uptimeMillis();
        this.rate = rate;
        scheduleEnd();
    }

    public int setVolume(int volume) {
        this.volume = volume;
        return 0;
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endCheck);
        final long length = getLength();
        if (playing && length > 0) handler.postDelayed(endCheck, Math.max(0, (long) ((length - getTime()) / rate)));
    }

    private void checkEnd() {
        if (!playing) return;
        if (getTime() < getLength()) {
            scheduleEnd();
            return;
        }
        basePosition = getLength();
        playing = false;
        send(Event.EndReached);
    }

    private void send(int type) {
        if (listener != null) listener.onEvent(new Event(type));
    }
}
