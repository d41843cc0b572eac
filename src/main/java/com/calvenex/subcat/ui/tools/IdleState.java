/*
 * Export state with no data meaning no task is active, exposed as one shared instance.
 */
package com.calvenex.subcat.ui.tools;

public final class IdleState extends ExportState {
    public static final IdleState INSTANCE = new IdleState();
}
