/*
 * States a task can report: idle, three working phases, then completed or error.
 */
package com.calvenex.subcat.util;

public enum TaskStatus {
    IDLE,
    EXTRACTING,
    UPLOADING,
    TRANSCRIBING,
    COMPLETED,
    ERROR
}
