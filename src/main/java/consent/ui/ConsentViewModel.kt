/*
 * Backs a GDPR consent screen by turning the TcModel's vendor list into display items for
 * purposes, special features, special purposes, features and the selected publisher-restriction
 * stacks. UI toggles arrive through onItemChanged, which writes each choice into the TcModel's
 * consent sets and also saves it as a string through ConsentActions. Purposes and special features
 * that belong to a selected stack are left out of the individual lists, using id sets cached in
 * this object. Each stack instead gets one granted, denied or mixed label. acceptAll and
 * saveAndExit commit the repository before dispatching their action.
 */
package consent.ui

import android.view.View
import common.ButtonTexts
import common.StackItem
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.display.ConsentItemModel
import app.display.ItemType
import app.model.Purpose
import app.model.SpecialFeature
import app.tcf.model.TcModel
import repository.ConsentRepository
import app.consent.repository.TranslationsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import core.ConsentActions
import core.ConsentAction
import core.ConsentScreen
import core.Regulation

class ConsentViewModel(
    private val tcModel: TcModel,
    private val consentRepository: ConsentRepository,
    private val translationsTextRepository: TranslationsRepository,
    private val initScreenCustomLinks: List<CustomLink>,
    private val vendorSpecialPurposeIds: List<Int>,
    private val vendorFeaturesIds: List<Int>,
    private val publisherStacksSelectedIds: List<Int>,
    private val selectedIndex: Int?
) : ViewModel() {

    private val consentMode = 2
    private val resultLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Union of purpose ids, and below of special-feature ids, from the selected publisher
     * restrictions. They are filled lazily by getStackPurposeIds and getStackSpecialFeatureIds and
     * used to hide those ids from the individual item lists.
     */
    private val stackPurposeIds: MutableSet<Int> = mutableSetOf()
    private val stackSpecialFeatureIds: MutableSet<Int> = mutableSetOf()

    /**
     * A null consent counts as refused: the id is disabled and the saved value is the string
     * false. The saved key joins the screen key, an underscore and the purpose id.
     */
    private fun applyPurposeConsent(item: ConsentItemModel) {
        if (item.consent == true) {
            tcModel.purposeConsents.add(item.item.id)
        } else {
            tcModel.purposeConsents.disable(item.item.id)
        }
        ConsentActions.saveString(ConsentScreen.PURPOSES.key + "_" + item.item.id, (item.consent == true).toString())

    }

    private fun applySpecialFeatureConsent(item: ConsentItemModel) {
        if (item.consent == true) {
            tcModel.specialFeatureOptIns.add(item.item.id)
        } else {
            tcModel.specialFeatureOptIns.disable(item.item.id)
        }
        ConsentActions.saveString(ConsentScreen.SPECIAL_FEATURES.key + "_" + item.item.id, (item.consent == true).toString())
    }

    /**
     * Only purposes and special features change the TcModel here; special purposes, features and
     * any other item type are ignored.
     */
    fun onItemChanged(item: ConsentItemModel) {
        when (item.item) {
            is Purpose -> applyPurposeConsent(item)
            is SpecialFeature -> applySpecialFeatureConsent(item)
            else -> {}
        }
    }

    fun acceptAll(): LiveData<Boolean> {
        // clearAll runs before commit, so the committed state is the one clearAll leaves; the
        // returned LiveData comes from ConsentActions.
        tcModel.clearAll()
        consentRepository.commit()
        return ConsentActions.action(ConsentAction.ACCEPT_ALL, Regulation.GDPR)
    }

    fun getInitScreenCustomLinks(): List<CustomLink> = initScreenCustomLinks

    fun getTranslations(): ButtonTexts {
        return translationsTextRepository.buttonTexts
    }

    /**
     * Purposes come first, then special features, appended to the same list that getPurposeItems
     * returns.
     */
    fun getPurposeAndSpecialFeatureItems(): MutableList<ConsentItemModel> {
        val items = getPurposeItems()
        items.addAll(getSpecialFeatureItems())
        return items
    }

    fun getResultLiveData(): MutableLiveData<Boolean> = resultLiveData


    fun getSpecialPurposeAndFeatureItems(): MutableList<ConsentItemModel> {
        val items = getSpecialPurposeItems()
        items.addAll(getFeatureItems())
        return items

    }

    /**
     * Keeps the publisher restrictions whose id is among the selected stack ids, in map order, and
     * labels each from its current consents; a missing vendor list or restriction map yields an
     * empty list.
     */
    fun getStacks() = buildList {
        tcModel.vendorList?.publisherRestrictions?.filterValues {
            it.id in publisherStacksSelectedIds
        }?.forEach {
            add(
                StackItem(
                    id = it.value.id,
                    name = it.value.name,
                    consentLabel = resolveConsentLabel(it.value.id)
                )
            )
        }
    }

    fun getSelectedIndex() = selectedIndex


    /**
     * Collects, into a set, the consent of each of the restriction's purposes and special features
     * that is tracked in the matching consent set, with null becoming false. Example: purposes 1
     * and 2 with consents true and false give {true, false}, hence mixed. A set holding only true
     * gives granted. Only false gives denied, and so does an empty set, which arises when nothing
     * is tracked or no restriction is found under the id's string key.
     */
    private fun resolveConsentLabel(pubRestrictionId: Int): String {
        val flags = buildSet {
            tcModel.vendorList
                ?.publisherRestrictions
                ?.get(pubRestrictionId.toString())
                ?.let { restriction ->
                    restriction.purposes
                        .filter { purposeId -> tcModel.purposeConsents.contains(purposeId) }
                        .forEach { purposeId ->
                            add(tcModel.purposeConsents.getConsent(purposeId) ?: false)
                        }
                    // Special-feature ids are looked up in specialFeatureOptIns.
                    restriction.specialFeatures
                        .filter { specialFeatureId -> tcModel.specialFeatureOptIns.contains(specialFeatureId) }
                        .forEach { specialFeatureId ->
                            add(tcModel.specialFeatureOptIns.getConsent(specialFeatureId) ?: false)
                        }
                }
        }
        return when {
            flags.contains(true) && flags.contains(false) ->
                translationsTextRepository.buttonTexts.mixed()

            flags.contains(true) ->
                translationsTextRepository.buttonTexts.granted()

            else ->
                translationsTextRepository.buttonTexts.denied()
        }
    }


    /**
     * Lists purposes tracked in purposeConsents that are not part of a selected stack, each with
     * its current consent.
     */
    private fun getPurposeItems(): MutableList<ConsentItemModel> {

        val items = mutableListOf<ConsentItemModel>()

        tcModel.vendorList?.purposes?.filterValues {
            tcModel.purposeConsents.contains(it.id)
        }?.filterValues { purpose ->
            purpose.id !in getStackPurposeIds()
        }?.forEach {
            // Example for vendorSize: two vendors with consentPurposes [1, 3] and [1, 1] give
            // purpose 1 a count of 3, because repeats within one vendor are counted too.
            items += ConsentItemModel(
                item = it.value,
                consent = tcModel.purposeConsents.getConsent(it.value.id),
                itemType = ItemType.PURPOSE,
                texts = translationsTextRepository.itemTexts.text,
                // total number of references to this id across all vendors
                vendorSize = tcModel.vendorList?.vendors?.entries?.sumOf { vendor -> vendor.value.consentPurposes.count { id -> id == it.value.id } } ?: 0
            )
        }
        return items
    }

    /**
     * Features are picked by the configured vendorFeaturesIds rather than by a consent set, and
     * are built without a consent value.
     */
    private fun getFeatureItems(): MutableList<ConsentItemModel> {
        val items = mutableListOf<ConsentItemModel>()

        tcModel.vendorList?.features?.filterValues {
            vendorFeaturesIds.contains(it.id)
        }?.forEach {
            items += ConsentItemModel(
                item = it.value,
                itemType = ItemType.FEATURES,
                texts = translationsTextRepository.itemTexts.text,
                vendorSize = tcModel.vendorList?.vendors?.entries?.sumOf { vendor -> vendor.value.features.count { id -> id == it.value.id } } ?: 0
            )
        }

        return items
    }

    /**
     * Builds the cache on first use from each selected restriction, looked up by the id's string
     * key, so unknown ids add nothing. If the result is empty, the lookup is repeated on every
     * call.
     */
    private fun getStackPurposeIds(): Set<Int> {

        if (stackPurposeIds.isEmpty()) {
            publisherStacksSelectedIds.forEach { restrictionId ->
                val purposeIds: List<Int> =
                    tcModel.vendorList?.publisherRestrictions?.get(restrictionId.toString())?.purposes
                        ?: emptyList()
                stackPurposeIds.addAll(purposeIds)
            }
        }
        return stackPurposeIds
    }

    /**
     * Same caching as getStackPurposeIds, applied to the restrictions' special features.
     */
    private fun getStackSpecialFeatureIds(): Set<Int> {

        if (stackSpecialFeatureIds.isEmpty()) {
            publisherStacksSelectedIds.forEach { restrictionId ->
                val specialFeatureIds: List<Int> =
                    tcModel.vendorList?.publisherRestrictions?.get(restrictionId.toString())?.specialFeatures
                        ?: emptyList()
                stackSpecialFeatureIds.addAll(specialFeatureIds)
            }
        }
        return stackSpecialFeatureIds
    }

    /**
     * Lists special features tracked in specialFeatureOptIns, minus those in a selected stack;
     * vendorSize counts matches in each vendor's specialFeatures.
     */
    private fun getSpecialFeatureItems(): MutableList<ConsentItemModel> {

        val items = mutableListOf<ConsentItemModel>()

        tcModel.vendorList?.specialFeatures?.filterValues {
            tcModel.specialFeatureOptIns.contains(it.id)
        }?.filterValues { specialFeature ->
            specialFeature.id !in getStackSpecialFeatureIds()
        }?.forEach {
            items += ConsentItemModel(
                item = it.value,
                consent = tcModel.specialFeatureOptIns.getConsent(it.value.id),
                itemType = ItemType.SPECIAL_FEATURE,
                texts = translationsTextRepository.itemTexts.text,
                vendorSize = tcModel.vendorList?.vendors?.entries?.sumOf { vendor -> vendor.value.specialFeatures.count { id -> id == it.value.id } } ?: 0
            )
        }

        return items

    }

    /**
     * Special purposes are picked by the configured vendorSpecialPurposeIds and, like features,
     * carry no consent value.
     */
    private fun getSpecialPurposeItems(): MutableList<ConsentItemModel> {

        val items = mutableListOf<ConsentItemModel>()

        tcModel.vendorList?.specialPurposes?.filterValues {
            vendorSpecialPurposeIds.contains(it.id)
        }?.forEach {
            items += ConsentItemModel(
                item = it.value,
                itemType = ItemType.SPECIAL_PURPOSE,
                texts = translationsTextRepository.itemTexts.text,
                vendorSize = tcModel.vendorList?.vendors?.entries?.sumOf { vendor -> vendor.value.specialPurposes.count { id -> id == it.value.id } } ?: 0
            )
        }
        return items
    }


    /**
     * Commits the repository and then dispatches SAVE_AND_EXIT for GDPR; unlike acceptAll, it
     * leaves the TcModel's consent sets unchanged.
     */
    fun saveAndExit(): LiveData<Boolean> {
        consentRepository.commit()
        return ConsentActions.action(ConsentAction.SAVE_AND_EXIT, Regulation.GDPR)
    }

    fun getEmptyViewVisibility(itemsList: MutableList<Any>) =
        if (itemsList.isEmpty()) View.GONE else View.VISIBLE

    /**
     * Passes the consentMode field's value as the GDPR consent mode on the main dispatcher. The
     * call is tied to viewModelScope, so it is cancelled if the ViewModel is cleared before it
     * runs.
     */
    fun saveConsent() {
        viewModelScope.launch(Dispatchers.Main) {
            ConsentActions.setConsentMode(Regulation.GDPR, consentMode)
        }
    }


}
