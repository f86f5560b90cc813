/*
 * Shows one consent item's title, description and labelled legal description in a dialog, built
 * from strings held in its arguments bundle. newInstance packs the texts, item id and item type
 * into the arguments. onCreateDialog inflates the layout and binds views from those arguments,
 * then applies colour and font settings from CmpManager, each only when that setting is present.
 * Pressing close reports a collapse event naming the item's screen and id, then dismisses the
 * dialog.
 */
package app.disclosure

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import core.ConsentAction
import core.ConsentActions
import core.ConsentScreen
import app.consent3.LayoutIds
import app.consent3.ViewIds
import app.display.ItemType
import app.lifecycle.CmpManager

class LegalDetailDialog : DialogFragment() {

    private var titleView: TextView? = null
    private var descriptionView: TextView? = null
    private var legalDescriptionView: TextView? = null
    private var legalDescriptionLabelView: TextView? = null
    private var closeButton: Button? = null
    private var rootLayout: ConstraintLayout? = null

    companion object {
        val Tag: String = LegalDetailDialog::class.java.simpleName

        fun newInstance(
            title: String,
            description: String,
            legalDescription: String,
            legalDescriptionLabel: String,
            closeLabel: String,
            itemId: Int,
            switchItemType: ItemType
        ): LegalDetailDialog {
            val dialog = LegalDetailDialog()
            val bundle = Bundle().apply {
                putString("title", title)
                putString("description", description)
                putString("legal_description", legalDescription)
                putString("legal_description_label", legalDescriptionLabel)
                putString("close_button_label", closeLabel)
                // Kept with the arguments, so a dialog that the system recreates reports its own
                // item.
                putInt("item_id", itemId)
                // Stored as the enum name, because the close handler rebuilds the type with
                // ItemType.valueOf, which needs an exact constant name.
                putString("switch_item_type", switchItemType.name)
            }
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * Any item type other than the four listed is reported as PURPOSES.
     */
    private fun mapCategory(switchItemType: ItemType): ConsentScreen {
        return when (switchItemType) {
            ItemType.PURPOSE -> ConsentScreen.PURPOSES
            ItemType.FEATURES -> ConsentScreen.FEATURE
            ItemType.SPECIAL_PURPOSE -> ConsentScreen.SPECIAL_PURPOSES
            ItemType.SPECIAL_FEATURE -> ConsentScreen.SPECIAL_FEATURES
            else -> ConsentScreen.PURPOSES
        }
    }

    private fun bindViews(root: View) {
        rootLayout = root.findViewById(ViewIds.legalDetailRoot)
        legalDescriptionLabelView = root.findViewById(ViewIds.legalDescriptionLabel)
        legalDescriptionView = root.findViewById(ViewIds.legalDescription)
        descriptionView = root.findViewById(ViewIds.description)
        titleView = root.findViewById(ViewIds.title)
        closeButton = root.findViewById(ViewIds.closeButton)

        // Arguments are read at click time, so the event always describes the item this instance
        // was created for. The label is the screen's string form, then "-id:", then the item id.
        closeButton?.setOnClickListener {
            val args = requireArguments()
            ConsentActions.trackEvent(
                ConsentAction.COLLAPSE_ELEMENT.actionName(),
                "${mapCategory(ItemType.valueOf(args.getString("switch_item_type")!!))}-id:${args.getInt("item_id")}"
            )
            dismiss()
        }

        // Missing keys fall back to empty text rather than null.
        arguments?.let { args ->
            titleView?.text = args.getString("title", "")
            descriptionView?.text = args.getString("description", "")
            legalDescriptionView?.text = args.getString("legal_description", "")
            legalDescriptionLabelView?.text = args.getString("legal_description_label", "")
            val closeLabel = args.getString("close_button_label", "")
            // An empty label leaves the button with the text set in the layout.
            if (closeLabel.isNotEmpty()) {
                closeButton?.text = args.getString("close_button_label")
            }
        }
    }

    /**
     * The title typeface also applies to the close button, and the body typeface to every other
     * text view. Each is skipped when the font config returns null for it.
     */
    private fun applyTypefaces() {
        CmpManager.fontConfig()?.let { font ->
            font.getTitleTypeface()?.let {
                titleView?.typeface = it
                closeButton?.typeface = it
            }
            font.getBodyTypeface()?.let {
                descriptionView?.typeface = it
                legalDescriptionView?.typeface = it
                legalDescriptionLabelView?.typeface = it
            }
        }
    }

    /**
     * The foreground colour applies to all text views and the button, and the background colour to
     * the root layout only.
     */
    private fun applyColors() {
        CmpManager.colorConfig()?.let { color ->
            color.infoScreenForegroundColor?.toInt()?.let {
                titleView?.setTextColor(it)
                descriptionView?.setTextColor(it)
                legalDescriptionView?.setTextColor(it)
                legalDescriptionLabelView?.setTextColor(it)
                closeButton?.setTextColor(it)
            }
            color.infoScreenBackgroundColor?.toInt()?.let {
                rootLayout?.setBackgroundColor(it)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = LayoutInflater.from(context)
        // Inflated with no parent because the AlertDialog built below becomes its container.
        val view = inflater.inflate(LayoutIds.legalDetailDialog, null, false)

        bindViews(view)
        applyColors()
        applyTypefaces()

        // Without an attached context, the default dialog from the superclass is returned, and
        // that dialog does not show the inflated view.
        val context = context ?: return super.onCreateDialog(savedInstanceState)
        return AlertDialog.Builder(context).setView(view).create()
    }
}
