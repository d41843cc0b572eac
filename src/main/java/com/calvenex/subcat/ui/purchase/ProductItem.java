/*
 * An immutable pair of an in-app product ID and its display title, compared by value: two items
 * with the same ID and title are equal and hash alike.
 */
package com.calvenex.subcat.ui.purchase;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * 内购的商品ID与标题的封装结构
 *
 * @param productId 商品ID
 * @param title     标题
 */
public final class ProductItem {
    public final String productId;
    public final String title;

    public ProductItem(@NonNull String productId, @NonNull String title) {
        this.productId = productId;
        this.title = title;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ProductItem)) return false;

        ProductItem that = (ProductItem) o;
        if (!Objects.equals(productId, that.productId)) return false;
        return Objects.equals(title, that.title);
    }

    @Override
    public int hashCode() {
        // Both fields must be non-null here, because hashCode is called on them directly, while
        // equals tolerates nulls through Objects.equals; ID hash h and title hash t give 31*h + t.
        int result = productId.hashCode();
        result = 31 * result + title.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "ProductItem(productId=" + productId + ", title=" + title + ")";
    }
}
