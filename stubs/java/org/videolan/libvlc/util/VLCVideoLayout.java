// Plain stand-in for LibVLC's VLCVideoLayout (the LibVLC AAR loads native libraries that cannot load on this
// JVM; no video is rendered): the frame the player attaches its output to.
package org.videolan.libvlc.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VLCVideoLayout extends FrameLayout {
    public VLCVideoLayout(Context context) {
        super(context);
    }

    public VLCVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
