package app.text.bullet;

import android.text.Editable;
import android.text.style.BulletSpan;
import android.text.style.LeadingMarginSpan;

/**
 * Base of the list-item handlers of an HTML tag handler: a subclass makes the spans that indent
 * one item at its nesting level (1 for a top-level item).
 */
public abstract class ListItemSpans {
    /** Indent of a bullet, in pixels. */
    private static final int BASE_INDENT = 10;
    /** Leading margin added for each nesting level. */
    private static final int GAP_WIDTH = BASE_INDENT * 2;
    /** Bullet of a top-level item; nested bullets subtract its margin. */
    private static final BulletSpan LAYOUT = new BulletSpan(BASE_INDENT);

    /**
     * Returns the spans for one item; listItemLevel is 1 for a top-level item.
     */
    protected abstract Object[] createSpans(Editable editable, int listItemLevel);

    protected int getBaseIndent() {
        // Subclasses read the sizes through these getters rather than the private constants.
        return BASE_INDENT;
    }

    protected int getGapWidth() {
        // 20 pixels, twice the bullet indent.
        return GAP_WIDTH;
    }

    /**
     * The same span object is returned on every call.
     */
    protected LeadingMarginSpan getLayout() {
        return LAYOUT;
    }
}
