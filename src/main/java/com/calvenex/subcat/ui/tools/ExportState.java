/*
 * Abstract type with no fields or methods, used only through subclasses.
 */
package com.calvenex.subcat.ui.tools;

public abstract class ExportState {}
