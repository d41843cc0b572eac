/*
 * RecyclerView row holder that looks up the row's label TextView and check ImageView once, when it
 * is built, so binding code can reach both through its fields without calling findViewById again.
 */
package com.calvenex.subcat.ui.tools;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvenex.subcat.R;

import androidx.recyclerview.widget.RecyclerView;

public final class CheckableLabelHolder extends RecyclerView.ViewHolder {

    public final TextView label;
    public final ImageView check;

    public CheckableLabelHolder(View itemView) {
        super(itemView);
        label = itemView.findViewById(R.id.tvLabel);
        check = itemView.findViewById(R.id.ivCheck);
    }
}
