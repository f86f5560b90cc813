/*
 * Builds the spans for a bulleted list item at a given nesting level: a leading margin that grows
 * by one gap width per level past the first, plus a bullet whose gap shrinks as nesting deepens.
 */
package app.text.bullet;

import android.text.Editable;
import android.text.style.BulletSpan;
import android.text.style.LeadingMarginSpan;

public final class BulletIndentSpans extends ListItemSpans {

    @Override
    protected Object[] createSpans(Editable editable, int listItemLevel) {
        // Level 1 keeps the full base indent; level 3 subtracts the layout's leading margin and
        // one more gap width.
        int gap = getBaseIndent();
        if (listItemLevel > 1) {
            gap = getBaseIndent() - getLayout().getLeadingMargin(true);
            if (listItemLevel > 2) {
                gap -= (listItemLevel - 2) * getGapWidth();
            }
        }
        return new Object[]{
                new LeadingMarginSpan.Standard((listItemLevel - 1) * getGapWidth()),
                new BulletSpan(gap)
        };
    }
}
