package app.ui.click;

import y0.r1_2;
import y0.s1_2;

public final class SelectedItem {

    /** The entry at the given index of the source's list. */
    public final r1_2 item;

    public final int position;

    public final String tag;

    /**
     * mediaItemIndex must be a valid index into the list from a(). The position field stores
     * period, not that index.
     */
    public SelectedItem(s1_2 mediaPlaylist, int mediaItemIndex, int period, String tag) {
        this.item = (r1_2) mediaPlaylist.a().get(mediaItemIndex);
        this.position = period;
        this.tag = tag;
    }
}
