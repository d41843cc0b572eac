package com.calvenex.subcat.util;

public final class LoadSubtitlesContinuation extends w5.c_2 {
    Object L$0;
    Object L$1;
    Object L$2;
    int label;
    Object result;
    final SubtitleLoader subtitleLoader;

    public LoadSubtitlesContinuation(SubtitleLoader subtitleLoader, kotlin.coroutines.g_2 completion) {
        super(completion);
        this.subtitleLoader = subtitleLoader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of label tells loadSubtitles it is resuming; the null argument is
        // not used then.
        this.label |= Integer.MIN_VALUE;
        return SubtitleLoader.loadSubtitles(this.subtitleLoader, null, this);
    }
}
