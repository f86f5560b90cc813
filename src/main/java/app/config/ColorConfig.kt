package app.config

/** Colours of the consent screens from the choice style sheet; null keeps the layout's colour. */
class ColorConfig(
    val dividerColor: Int?,
    val tabBackgroundColor: Int?,
    val tabForegroundColor: Int?,
    val searchBarBackgroundColor: Int?,
    val searchBarForegroundColor: Int?,
    val infoButtonForegroundColor: Int?,
    val infoScreenBackgroundColor: Int?,
    val infoScreenForegroundColor: Int?,
    val toggleActiveColor: Int?,
    val toggleInactiveColor: Int?,
    val globalTextColor: Int?,
    val globalBackgroundColor: Int?,
    val titleTextColor: Int?,
    val bodyTextColor: Int?,
    val listTextColor: Int?,
    val tabTextColor: Int?,
    val menuTextColor: Int?,
    val linkTextColor: Int?,
    val buttonTextColor: Int?,
    val buttonDisabledTextColor: Int?,
    val buttonBackgroundColor: Int?,
    val buttonDisabledBackgroundColor: Int?
)
