/*
 * Shows a fixed list of DisclosureInfo items in a RecyclerView, inflating the disclosure item
 * layout for each holder and handing each position's item to the Mutator holder's bind.
 */
package app.disclosure

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.consent3.LayoutIds

internal class DisclosureAdapter(private val disclosures: List<DisclosureInfo>) :
    RecyclerView.Adapter<Mutator>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Mutator {
        val view =
            LayoutInflater.from(parent.getContext()).inflate(LayoutIds.getDisclosureItem(), parent, false)
        return Mutator(view)
    }

    override fun onBindViewHolder(holder: Mutator, position: Int) {
        holder.bind(disclosures.get(position))
    }

    override fun getItemCount(): Int {
        return disclosures.size
    }
}
