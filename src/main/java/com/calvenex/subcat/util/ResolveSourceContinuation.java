package com.calvenex.subcat.util;

public final class ResolveSourceContinuation extends w5.c_2 {
    Object L$0;
    Object L$1;
    Object L$2;
    int label;
    Object result;
    final SubtitleLoader subtitleLoader;

    public ResolveSourceContinuation(SubtitleLoader subtitleLoader, kotlin.coroutines.g_2 completion) {
        super(completion);
        this.subtitleLoader = subtitleLoader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of label tells resolveSource it is resuming with this state object.
        this.label |= Integer.MIN_VALUE;
        return SubtitleLoader.resolveSource(this.subtitleLoader, this);
    }
}
