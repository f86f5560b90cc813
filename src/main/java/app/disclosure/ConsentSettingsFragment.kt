/*
 * Dialog fragment that styles a consent settings screen from the fonts and colors supplied through
 * CmpManager. onCreate selects a dialog theme based on the API level. onViewCreated first finds
 * the toolbar, title, logo, container and search view parts, then loads the config and applies
 * colors and typefaces, because the apply steps need both the views and the config. Values missing
 * from the config leave the layout's own styling, except for the search view background, which
 * gets a day or night tint. Subclasses can read the fields, but can replace only the search text
 * and icon views.
 */
package app.disclosure

import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import app.config.ColorConfig
import app.consent3.ColorRes
import app.consent3.ViewIds
import app.lifecycle.CmpManager
import app.search.SearchViewIds

open class ConsentSettingsFragment : DialogFragment() {
    /**
     * Stays null until onViewCreated loads it; a null value leaves only the day or night search
     * tint applied.
     */
    protected var colorScheme: ColorConfig? = null
        private set
    protected var titleTypeface: Typeface? = null
        private set
    protected var bodyTypeface: Typeface? = null
        private set
    protected var toolbar: Toolbar? = null
        private set
    protected var titleView: TextView? = null
        private set
    protected var logoView: ImageView? = null
        private set
    protected var container: ConstraintLayout? = null
        private set
    protected var searchView: SearchView? = null
        private set
    /**
     * These three views are found inside the search view's hierarchy and can be replaced by
     * subclasses.
     */
    protected var searchEditText: EditText? = null
    protected var backIcon: ImageView? = null
    protected var micIcon: ImageView? = null

    /**
     * Reads the colors as well as both typefaces; with no font config both typefaces stay null.
     */
    private fun loadTypefaces() {
        titleTypeface = CmpManager.fontConfig()?.getTitleTypeface()
        bodyTypeface = CmpManager.fontConfig()?.getBodyTypeface()
        colorScheme = CmpManager.colorConfig()
    }

    private fun applyTypefaces() {
        val cachedTitleTypeface = titleTypeface
        // A typeface is set only when both the font and the view exist; otherwise the view keeps
        // its layout font.
        if (cachedTitleTypeface != null && titleView != null) {
            titleView?.typeface = cachedTitleTypeface
        }
        val cachedBodyTypeface = bodyTypeface
        if (cachedBodyTypeface != null && searchEditText != null) {
            searchEditText?.typeface = cachedBodyTypeface
        }
    }

    /**
     * Whenever no search bar background color is set, including when there is no color scheme,
     * the search view falls back to the day or night tint.
     */
    private fun applyColors() {
        val colors = colorScheme
        // Records whether a search bar color came from the scheme, so the default tint is applied
        // below only when none did.
        var handled = false
        if (colors != null) {
            val bg = colors.globalBackgroundColor?.toInt()
            if (bg != null) {
                toolbar?.setBackgroundColor(bg)
                container?.setBackgroundColor(bg)
            }
            val title = colors.titleTextColor?.toInt()
            if (title != null) {
                logoView?.imageTintList = ColorStateList.valueOf(title)
                titleView?.setTextColor(title)
            }
            val sv = colors.searchBarBackgroundColor?.toInt()
            if (sv != null) {
                searchView?.backgroundTintList = ColorStateList.valueOf(sv)
                handled = true
            } else {
                applySearchViewTint()
            }
            val st = colors.searchBarForegroundColor?.toInt()
            if (st != null) {
                searchEditText?.setTextColor(st)
                searchEditText?.setHintTextColor(st)
                backIcon?.imageTintList = ColorStateList.valueOf(st)
                micIcon?.imageTintList = ColorStateList.valueOf(st)
                // A foreground color alone is enough to skip the fallback below.
                handled = true
            }
        }
        // Reached with handled false when there is no scheme or it has neither search bar color.
        if (!handled) {
            applySearchViewTint()
        }
    }

    private fun applySearchViewTint() {
        // Without a search view there is nothing to tint.
        val sv = searchView ?: return
        // The night bit of uiMode picks the night color; any other mode uses the day color.
        val isDark =
            (sv.getContext().getResources().getConfiguration().uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        val csl =
            ContextCompat.getColorStateList(sv.getContext(), if (isDark) ColorRes.getNightColor() else ColorRes.getDayColor())
        sv.backgroundTintList = csl
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On API 29 and above the DayNight theme follows the system dark setting; older versions
        // use a fixed light theme with a dark action bar.
        val style = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            android.R.style.Theme_DeviceDefault_DayNight
        } else {
            android.R.style.Theme_Material_Light_DarkActionBar
        }
        // This runs in onCreate because the style must be set before the dialog is created;
        // STYLE_NO_TITLE removes the dialog title bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, style)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar = view.findViewById(ViewIds.getToolbar())
        titleView = view.findViewById(ViewIds.title)
        logoView = view.findViewById(ViewIds.getLogo())
        container = view.findViewById(ViewIds.getContainer())
        // The search view must be present in the layout, or the !! throws a NullPointerException.
        val sv = view.findViewById<SearchView>(ViewIds.getSearchView())!!
        searchEditText = sv.findViewById(SearchViewIds.getSearchText())
        backIcon = sv.findViewById(SearchViewIds.getBackIcon())
        micIcon = sv.findViewById(SearchViewIds.getMicIcon())
        searchView = sv
        // Config must be loaded before colors and typefaces are applied, or the apply steps find
        // null values and change nothing.
        loadTypefaces()
        applyColors()
        applyTypefaces()
    }
}
