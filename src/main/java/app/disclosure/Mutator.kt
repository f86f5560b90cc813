package app.disclosure

import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.codeword.R

/** A row of the storage-disclosure list. */
internal class Mutator(view: View) : RecyclerView.ViewHolder(view) {

    /** The name on the first line; type, maximum age and domain, then the purposes, below. */
    fun bind(info: DisclosureInfo) {
        // requireViewById throws if the row layout lacks the id, so a mismatched layout fails at
        // bind instead of leaving a blank row.
        ViewCompat.requireViewById<TextView>(itemView, R.id.consent_disclosure_name).text = info.name
        ViewCompat.requireViewById<TextView>(itemView, R.id.consent_disclosure_details).text =
            info.type + " · " + info.maxAge + " · " + info.domain + "\n" + info.purposes
    }
}
