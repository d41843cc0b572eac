package com.calvenex.subcat.ui.browser;

import com.google.gson.reflect.TypeToken;

import java.util.List;

// Gson type token for the stored bookmark list.
public final class BookmarkListType extends TypeToken<List<? extends Bookmark>> {
}
