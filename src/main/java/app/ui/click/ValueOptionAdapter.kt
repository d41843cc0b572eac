/*
 * Binds a list of int-valued options into rows and marks the row whose value equals selected with
 * accent text and a visible check mark. Every bind installs a BrowserViewClickListener with code 7
 * that carries the adapter and that row's item.
 */
package app.ui.click

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvenex.subcat.R
import com.calvenex.subcat.ui.browser.BrowserViewClickListener
import com.calvenex.subcat.ui.tools.CheckableLabelHolder
import com.calvenex.subcat.ui.tools.OptionItem
import com.calvenex.subcat.ui.tools.ToolsFragment

/** Single-choice list of int-valued options (export sheet): marks the selected row; a click hands the value on. */
class ValueOptionAdapter(
    val host: ToolsFragment,
    val items: List<OptionItem>,
    var selected: Int,
    val onItemSelected: (Int) -> Unit,
) : RecyclerView.Adapter<CheckableLabelHolder>() {

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CheckableLabelHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_language_radio, parent, false))

    override fun onBindViewHolder(holder: CheckableLabelHolder, position: Int) {
        val item = items[position]
        // Rows are matched by value, not position. If selected equals no item, no row is marked,
        // and items that share a value are all marked.
        val isSelected = item.value == selected
        holder.label.text = item.label
        holder.label.setTextColor(if (isSelected) Color.parseColor("#FFFF8516") else Color.WHITE)
        holder.check.visibility = if (isSelected) View.VISIBLE else View.GONE
        // The listener is set on every bind because a recycled holder can show a different item.
        holder.itemView.setOnClickListener(BrowserViewClickListener(this, 7, item))
    }
}
