/*
 * Holder for one product row inflated from item_list_tile; PurchaseAdapter tells these rows from
 * the footer by this type.
 */
package com.calvenex.subcat.ui.purchase;

import android.view.View;

import androidx.annotation.NonNull;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public ItemViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
