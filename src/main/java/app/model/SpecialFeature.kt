package app.model

/** A TCF special feature (precise location, device scanning); the user opts in to it. */
class SpecialFeature(id: Int, name: String, description: String, descriptionLegal: String) :
    GvlItem(id, name, description, descriptionLegal)
