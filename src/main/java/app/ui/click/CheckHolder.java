/*
 * Keeps a list row's text view and check view, looked up once by id when the holder is created, so
 * binding code can reach them directly.
 */
package app.ui.click;

import android.view.View;
import android.widget.TextView;

import com.calvenex.subcat.R;

import androidx.media3.common.util.Util;

import androidx.recyclerview.widget.RecyclerView;

public final class CheckHolder extends RecyclerView.ViewHolder {

    public final TextView text;
    public final View check;

    public CheckHolder(View itemView) {
        super(itemView);
        if (Util.SDK_INT < 26) {
            // Make the item focusable explicitly on API levels below 26.
            itemView.setFocusable(true);
        }
        // findViewById returns null when the row layout lacks this id.
        text = itemView.findViewById(R.id.exo_text);
        check = itemView.findViewById(R.id.exo_check);
    }
}
