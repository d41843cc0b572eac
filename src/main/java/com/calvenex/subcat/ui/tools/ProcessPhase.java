/*
 * Four processing phases, NONE followed by EXTRACT, TRANSCRIBE and ENCODE in ordinal order.
 */
package com.calvenex.subcat.ui.tools;

// 处理阶段
public enum ProcessPhase {
    NONE,
    EXTRACT,
    TRANSCRIBE,
    ENCODE;

    ProcessPhase() {}
}
