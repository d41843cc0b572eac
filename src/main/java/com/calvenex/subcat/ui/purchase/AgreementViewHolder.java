/*
 * Holder for the purchase list's footer row, which PurchaseAdapter builds in code; it adds nothing
 * to RecyclerView.ViewHolder.
 */
package com.calvenex.subcat.ui.purchase;

import android.view.View;

import androidx.annotation.NonNull;

import androidx.recyclerview.widget.RecyclerView;

public final class AgreementViewHolder extends RecyclerView.ViewHolder {
    public AgreementViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
