package app.display

import app.model.GvlItem

/**
 * One row of the consent screens: the entry, its choice (null for entries that carry none,
 * features and special purposes), the item texts and how many vendors use the entry. The screen
 * sets consent when the user flips the row's switch.
 */
class ConsentItemModel(
    val item: GvlItem,
    var consent: Boolean? = null,
    val itemType: ItemType,
    val texts: Map<String, String> = emptyMap(),
    val vendorSize: Int = 0
)
