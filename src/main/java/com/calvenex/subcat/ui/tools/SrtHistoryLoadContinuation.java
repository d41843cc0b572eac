package com.calvenex.subcat.ui.tools;

// Continuation state for SrtHistoryActivity.pollTaskStatus
public final class SrtHistoryLoadContinuation extends w5.c_2 {
    int I$0;
    Object L$0;
    Object L$1;
    int label;
    Object result;
    final SrtHistoryActivity this$0;

    public SrtHistoryLoadContinuation(SrtHistoryActivity srtHistoryActivity, kotlin.coroutines.g_2 continuation) {
        super(continuation);
        this.this$0 = srtHistoryActivity;
    }

    /**
     * Flags the label's sign bit and re-enters pollTaskStatus with this object, which keeps its
     * locals and result across suspensions.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return SrtHistoryActivity.pollTaskStatus(this.this$0, null, this);
    }
}
