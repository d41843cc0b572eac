package com.calvenex.subcat.ui.tools;

/**
 * A single shared instance. Equality is by identity, so compare against INSTANCE.
 */
public final class IdleState extends ToolBase {
    public static final IdleState INSTANCE = new IdleState();
}
