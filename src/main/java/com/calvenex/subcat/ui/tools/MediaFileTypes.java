/*
 * Holds a fixed set of lowercase video and audio file extensions, each written without a leading
 * dot.
 */
package com.calvenex.subcat.ui.tools;

import java.util.Set;

import kotlin.collections.SetsKt;

public abstract class MediaFileTypes {
    public static final Set<String> MEDIA_EXTENSIONS = SetsKt.setOf(new String[]{
            "mp4", "mkv", "avi", "mov", "rmvb", "rm", "flv", "wmv", "webm", "3gp", "3g2", "ts", "m4v", "mpg", "mpeg", "vob",
            "m2ts", "mts", "mp3"
    });
}
