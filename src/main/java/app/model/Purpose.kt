package app.model

/** A TCF purpose; the user can consent to it. */
class Purpose(id: Int, name: String, description: String, descriptionLegal: String) :
    GvlItem(id, name, description, descriptionLegal)
