/*
 * Holds the label TextView and check ImageView of one list row, looked up once by id at
 * construction; it binds the same two ids as CheckableLabelHolder.
 */
package com.calvenex.subcat.ui.tools;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvenex.subcat.R;

import androidx.recyclerview.widget.RecyclerView;

// 带勾选标记的标签项 ViewHolder
public final class LabelViewHolder extends RecyclerView.ViewHolder {

    public final TextView label;
    public final ImageView check;

    public LabelViewHolder(View itemView) {
        super(itemView);
        label = itemView.findViewById(R.id.tvLabel);
        check = itemView.findViewById(R.id.ivCheck);
    }
}
