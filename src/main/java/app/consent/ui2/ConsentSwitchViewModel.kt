/*
 * Builds a vendor's consent switches from a TcModel and writes switch changes back into that same
 * model. Purpose and special-feature items pass the same two filters: the id must already be in
 * the model's consent or opt-in collection, and it must be listed in the publisher restriction
 * found under the vendor id as a string. Every public method rebuilds these lists from the model
 * on each call instead of caching them, so results follow the model's current contents.
 * onSwitchChanged sends each item by type to add or disable its id.
 */
package app.consent.ui2

import androidx.lifecycle.ViewModel
import app.display.ConsentItemModel
import app.display.ItemType
import app.tcf.model.TcModel
import app.text.WordSource
import app.consent.repository.TranslationsRepository

class ConsentSwitchViewModel(
    private val tcModel: TcModel,
    private val translationsTextRepository: TranslationsRepository
) : ViewModel() {

    /**
     * Only purposes that are present in purposeConsents and listed in this vendor's
     * publisher restriction become items. A missing vendor list or restriction yields an empty
     * list.
     */
    private fun buildPurposeItems(vendorId: Int): MutableList<ConsentItemModel> {
        val models = mutableListOf<ConsentItemModel>()

        // Both filters must pass: the id must be in purposeConsents and in the restriction's
        // purposes; the == true check makes a missing vendor list, restriction or purposes list
        // reject the item.
        val filteredPurposes = tcModel.vendorList?.purposes?.filter { (_, item) ->
            tcModel.purposeConsents.contains(item.id)
        }?.filter { (_, item) ->
            tcModel.vendorList?.publisherRestrictions?.get(vendorId.toString())?.purposes?.contains(item.id) == true
        }

        filteredPurposes?.forEach { (_, item) ->
            models.add(
                ConsentItemModel(
                    item = item,
                    consent = tcModel.purposeConsents.getConsent(item.id),
                    itemType = ItemType.PURPOSE
                )
            )
        }
        return models
    }

    /**
     * Same rule as purposes, but membership and state come from specialFeatureOptIns and the
     * restriction's specialFeatureIds.
     */
    private fun buildSpecialFeatureItems(vendorId: Int): MutableList<ConsentItemModel> {
        val models = mutableListOf<ConsentItemModel>()
        val filteredSpecialFeatures =
            tcModel.vendorList?.specialFeatures?.filter { (_, item) ->
                tcModel.specialFeatureOptIns.contains(item.id)
            }?.filter { (_, item) ->
                tcModel.vendorList?.publisherRestrictions?.get(vendorId.toString())?.specialFeatures?.contains(item.id) == true
            }
        filteredSpecialFeatures?.forEach { (_, item) ->
            models.add(
                ConsentItemModel(
                    item = item,
                    consent = tcModel.specialFeatureOptIns.getConsent(item.id),
                    itemType = ItemType.SPECIAL_FEATURE
                )
            )
        }
        return models
    }

    private fun applyPurposeItem(switchItem: ConsentItemModel) {
        // A null consent counts as off and disables the id.
        if (switchItem.consent == true) {
            tcModel.purposeConsents.add(switchItem.item.id)
        } else {
            tcModel.purposeConsents.disable(switchItem.item.id)
        }
    }

    private fun applySpecialFeatureItem(switchItem: ConsentItemModel) {
        if (switchItem.consent == true) {
            tcModel.specialFeatureOptIns.add(switchItem.item.id)
        } else {
            tcModel.specialFeatureOptIns.disable(switchItem.item.id)
        }
    }

    fun enableAllConsents(vendorId: Int) {
        // Only ids that pass the same filters as the displayed items are added; other purposes and
        // special features in the model are left unchanged.
        buildPurposeItems(vendorId).forEach { switchItem ->
            tcModel.purposeConsents.add(switchItem.item.id)
        }
        buildSpecialFeatureItems(vendorId).forEach { switchItem ->
            tcModel.specialFeatureOptIns.add(switchItem.item.id)
        }
    }

    fun getSwitchItems(vendorId: Int): MutableList<ConsentItemModel> {
        val models = mutableListOf<ConsentItemModel>()

        // Purposes come before special features in the returned list.
        models.addAll(buildPurposeItems(vendorId))
        models.addAll(buildSpecialFeatureItems(vendorId))
        return models
    }

    /**
     * Will return a set of booleans
     */
    fun getConsentStates(vendorId: Int): Set<Boolean> {
        val booleanSet = mutableSetOf<Boolean>()
        val switchItems = getSwitchItems(vendorId)
        // Items with a null consent add nothing; for example consents true, false and null give
        // {true, false}, all true gives {true}, and no items give an empty set.
        switchItems.forEach { switchModel ->
            switchModel.consent?.let { isItemEnabled ->
                booleanSet.add(isItemEnabled)
            }
        }
        return booleanSet
    }

    /**
     * "description" of a switch
     */
    fun getDescription(vendorId: Int): String? {
        // Null when the vendor list, this vendor's restriction or its name is missing.
        return tcModel.vendorList?.publisherRestrictions?.get(vendorId.toString())?.name
    }

    fun getTranslations(): WordSource {
        return translationsTextRepository.words()
    }

    fun onSwitchChanged(switchItem: ConsentItemModel) {
        // Any other item type falls through and leaves the model untouched.
        when (switchItem.itemType) {
            ItemType.PURPOSE -> applyPurposeItem(switchItem)
            ItemType.SPECIAL_FEATURE -> applySpecialFeatureItem(switchItem)
            else -> { }
        }
    }

    fun disableAllConsents(vendorId: Int) {
        // Disables exactly the ids getSwitchItems would show for this vendor, using a fresh build
        // of each list.
        buildPurposeItems(vendorId).forEach { switchItem ->
            tcModel.purposeConsents.disable(switchItem.item.id)
        }
        buildSpecialFeatureItems(vendorId).forEach { switchItem ->
            tcModel.specialFeatureOptIns.disable(switchItem.item.id)
        }
    }
}
