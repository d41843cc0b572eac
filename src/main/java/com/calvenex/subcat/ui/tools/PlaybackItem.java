package com.calvenex.subcat.ui.tools;

public final class PlaybackItem extends w5.c_2 {

    int i0;

    int i1;

    Object l0;

    Object l1;

    Object l2;

    Object l3;
    int label;
    Object result;

    final EncodingProgressState owner;

    public PlaybackItem(EncodingProgressState owner, kotlin.coroutines.g_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object value = obj;
        this.result = value;
        // Flag the continuation as resumed before re-entering the suspend function.
        this.label |= Integer.MIN_VALUE;
        EncodingProgressState encodingProgressState = this.owner;
        return encodingProgressState.execute(null, null, null, this);
    }

}
