/*
 * Builds the consent settings list by hand from two view models. ConsentViewModel supplies the
 * stacks, the purpose and special-feature items, the special purposes and features, and the accept
 * and save actions. ConsentSwitchViewModel supplies a stack's switches for a dialog. onViewCreated
 * must run first: it sets both lateinit models, wires the buttons and search, then calls fill.
 * fill rebuilds every row from the items' consent fields on each query change and each dialog
 * close.
 */
package app.disclosure

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import app.codeword.R
import app.consent.ui2.ConsentSwitchViewModel
import app.display.ConsentItemModel
import app.lifecycle.CmpManager
import common.StackItem
import consent.ui.ConsentViewModel

/**
 * The second layer: the publisher's stacks (a tap opens their switches), a switch per purpose
 * and special feature, the special purposes and features for information (a tap, or a long tap
 * on a switch, shows the legal text), accept all and save and exit. The search narrows the rows
 * by name.
 */
class PurposesFragment : ConsentSettingsFragment() {

    /**
     * Set in onViewCreated; fill and the listeners read these, so they throw if reached before it.
     */
    private lateinit var model: ConsentViewModel
    private lateinit var switches: ConsentSwitchViewModel
    /**
     * An empty query lets every row through.
     */
    private var query = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.consent_settings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        model = ViewModelProvider(this, consent.ui.ConsentViewModelFactory()).get(ConsentViewModel::class.java)
        switches = ViewModelProvider(this, app.consent.ui2.ConsentViewModelFactory()).get(ConsentSwitchViewModel::class.java)
        titleView?.text = CmpManager.getScreenTexts().initScreen.settingsText
        val texts = model.getTranslations()
        val accept = ViewCompat.requireViewById<Button>(view, R.id.consent_accept)
        accept.text = texts.acceptAll()
        // The activity finishes only when the returned LiveData reports true; false leaves the
        // screen open.
        accept.setOnClickListener { model.acceptAll().observe(viewLifecycleOwner) { done -> if (done) activity?.finish() } }
        val save = ViewCompat.requireViewById<Button>(view, R.id.consent_save)
        save.text = texts.saveAndExit()
        save.setOnClickListener { model.saveAndExit().observe(viewLifecycleOwner) { done -> if (done) activity?.finish() } }
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves submit to the SearchView's default, since filtering already
            // happens on every change.
            override fun onQueryTextSubmit(text: String?): Boolean = false

            override fun onQueryTextChange(text: String?): Boolean {
                query = text.orEmpty()
                fill()
                return true
            }
        })
        fill()
    }

    /**
     * A case-insensitive substring test, so the query "AD" matches "Personalised ads".
     */
    private fun matches(name: String): Boolean = query.isEmpty() || name.contains(query, ignoreCase = true)

    private fun fill() {
        // Quits when the fragment has no view, such as a dialog dismissed after the view was
        // destroyed.
        val list = view?.findViewById<LinearLayout>(R.id.consent_items) ?: return
        // fill runs on each keystroke, so old rows must go before new ones are added.
        list.removeAllViews()
        for (stack in model.getStacks()) {
            if (!matches(stack.name)) continue
            val row = TextView(requireContext())
            row.text = stack.name + " — " + stack.consentLabel
            row.setPadding(0, 16, 0, 16)
            row.setOnClickListener { showStack(stack) }
            list.addView(row)
        }
        for (item in model.getPurposeAndSpecialFeatureItems()) {
            if (!matches(item.item.name)) continue
            val row = CheckBox(requireContext())
            row.text = item.item.name
            // A null consent, meaning no choice yet, shows as unchecked.
            row.isChecked = item.consent == true
            // Set after isChecked, so setting the initial state does not call onItemChanged.
            row.setOnCheckedChangeListener { _, checked ->
                item.consent = checked
                model.onItemChanged(item)
            }
            // Returning true consumes the long tap, so it does not also toggle the box.
            row.setOnLongClickListener { showLegal(item); true }
            list.addView(row)
        }
        for (item in model.getSpecialPurposeAndFeatureItems()) {
            if (!matches(item.item.name)) continue
            val row = TextView(requireContext())
            row.text = item.item.name
            row.setPadding(0, 16, 0, 16)
            row.setOnClickListener { showLegal(item) }
            list.addView(row)
        }
    }

    private fun showLegal(item: ConsentItemModel) {
        // Missing "legalDescription" or "close" texts become empty strings.
        LegalDetailDialog.newInstance(item.item.name, item.item.description, item.item.descriptionLegal,
            item.texts["legalDescription"].orEmpty(), item.texts["close"].orEmpty(), item.item.id, item.itemType)
            .show(parentFragmentManager, LegalDetailDialog.Tag)
    }

    /** The stack's switches, with buttons turning all of them on or off; the rows follow on close. */
    private fun showStack(stack: StackItem) {
        // Names and states are built by index, so the dialog's which position maps straight back
        // to items[which].
        val items = switches.getSwitchItems(stack.id)
        val names = Array(items.size) { items[it].item.name }
        // As with the rows, a null consent counts as unchecked.
        val checked = BooleanArray(items.size) { items[it].consent == true }
        val words = switches.getTranslations()
        AlertDialog.Builder(requireContext())
            .setTitle(switches.getDescription(stack.id) ?: stack.name)
            .setMultiChoiceItems(names, checked) { _, which, isChecked ->
                items[which].consent = isChecked
                switches.onSwitchChanged(items[which])
            }
            .setPositiveButton(words.word("enableAll")) { _, _ -> switches.enableAllConsents(stack.id) }
            .setNegativeButton(words.word("disableAll")) { _, _ -> switches.disableAllConsents(stack.id) }
            .setOnDismissListener { fill() }
            .show()
    }
}
