package com.calvenex.subcat.ui.tools;

import coroutine.ResumableContinuation;

// EncodingProgressState 挂起方法的续体
public final class SuspendCallContinuation extends ResumableContinuation {
    int label;
    Object result;
    final EncodingProgressState outer;

    public SuspendCallContinuation(EncodingProgressState encodingProgressState, kotlin.coroutines.g_2 completion) {
        super(completion);
        this.outer = encodingProgressState;
    }

    /**
     * Re-enters process with null arguments and this continuation. The sign bit set on label marks
     * the call as a resumption.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.outer.process(null, null, this);
    }
}
