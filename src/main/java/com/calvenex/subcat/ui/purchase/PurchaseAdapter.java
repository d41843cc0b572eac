/*
 * Adapter for the purchase list, with one row per ProductItem followed by a single footer holding
 * an agreement checkbox and a text with a tappable member-agreement link. View type 0 marks
 * product rows and footerViewType marks the footer. onCreateViewHolder inflates item_list_tile for
 * products and builds the footer in code, while onBindViewHolder tells the two apart by holder
 * class. Product taps and checkbox changes go to listener objects that receive the activity.
 */
package com.calvenex.subcat.ui.purchase;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import check.AgreeCheckListener;

import com.calvenex.subcat.R;
import com.calvenex.subcat.ui.browser.BrowserViewClickListener;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import java.util.List;

public final class PurchaseAdapter extends RecyclerView.Adapter<ViewHolder> {
    public final List<ProductItem> items;
    public final PurchaseActivity activity;

    /**
     * Any value other than 0 works here, since onCreateViewHolder treats every non-zero type as
     * the footer.
     */
    public final int footerViewType = 1;

    public PurchaseAdapter(@NonNull List<ProductItem> items, @NonNull PurchaseActivity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // The extra position is the footer, so an empty product list still shows one row.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with four products: positions 0 to 3 give 0 and position 4 gives the footer
        // type.
        return position < items.size() ? 0 : footerViewType;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            var view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_list_tile, parent, false);
            return new ItemViewHolder(view);
        }

        // 底部同意条款栏：CheckBox + 协议文字
        float density = activity.getResources().getDisplayMetrics().density;

        var footer = new LinearLayout(parent.getContext());
        footer.setOrientation(LinearLayout.HORIZONTAL);
        footer.setGravity(Gravity.CENTER_VERTICAL);
        // Padding is written in dp and converted to pixels; at density 2.0 the footer gets 32 px
        // at the sides and 24 px at the top and bottom.
        var footerPad = (int) (16 * density);
        var footerPadV = (int) (12 * density);
        footer.setPadding(footerPad, footerPadV, footerPad, footerPadV);

        var checkBox = new CheckBox(parent.getContext());
        checkBox.setId(R.id.cbAgree);
        checkBox.setButtonTintList(ColorStateList.valueOf(Color.parseColor("#FF6D00")));
        // Set at creation and again on every bind, so a recycled footer shows the activity's
        // current value.
        checkBox.setChecked(activity.agreeChecked);

        var agreeText = new TextView(parent.getContext());
        agreeText.setId(R.id.tvAgreementText);
        agreeText.setTextSize(13f);

        footer.addView(checkBox);
        footer.addView(agreeText);
        return new AgreementViewHolder(footer);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            var item = items.get(position);
            holder.itemView.<TextView>findViewById(R.id.tvTitle).setText(item.title);
            holder.itemView.setOnClickListener(new BrowserViewClickListener(activity, 3, item));
        } else {
            var checkBox = holder.itemView.<CheckBox>findViewById(R.id.cbAgree);
            var agreeText = holder.itemView.<TextView>findViewById(R.id.tvAgreementText);
            // The state is set before the listener is attached, so the bind itself cannot trigger
            // the listener.
            checkBox.setChecked(activity.agreeChecked);
            checkBox.setOnCheckedChangeListener(new AgreeCheckListener(activity, 1));

            var agreement = activity.getString(R.string.member_agreement);
            var fullText = activity.getString(R.string.agree_privacy) + " 《" + agreement + "》";
            var spannable = new SpannableString(fullText);
            // 链接范围包含书名号
            var start = fullText.indexOf(agreement) - 1;
            var end = agreement.length() + start + 2;
            spannable.setSpan(new AgreementLinkSpan(activity, 0), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            agreeText.setText(spannable);
            // Without LinkMovementMethod, taps would not reach the span's onClick; the transparent
            // highlight hides the coloured block shown while the link is pressed.
            agreeText.setMovementMethod(LinkMovementMethod.getInstance());
            agreeText.setHighlightColor(Color.TRANSPARENT);
            agreeText.setTextColor(Color.parseColor("#CCCCCC"));
        }
    }
}
