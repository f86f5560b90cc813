package app.model

/** An entry of the vendor list: a purpose, special purpose, feature or special feature. */
open class GvlItem(
    val id: Int,
    val name: String,
    val description: String,
    val descriptionLegal: String
)
