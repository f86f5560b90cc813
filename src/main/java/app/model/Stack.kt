package app.model

/**
 * A stack of the vendor list: purposes shown together under one switch, with the ids of the
 * special features the stack includes.
 */
class Stack(
    val id: Int,
    val name: String,
    val purposes: List<Int>,
    val specialFeatures: List<Int>
)
