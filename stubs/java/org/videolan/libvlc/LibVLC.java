// Plain stand-in for LibVLC's LibVLC instance (the LibVLC AAR loads Android-native libraries that cannot load on
// this JVM; a media engine is not rebuilt): holds the options the app passes.
package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LibVLC {
    final Context context;
    final List<String> options;

    public LibVLC(Context context) {
        this(context, new ArrayList<>());
    }

    public LibVLC(Context context, List<String> options) {
        this.context = context;
        this.options = options;
    }

    public void release() {
    }
}
