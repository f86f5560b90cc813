/*
 * Abstract Widget base built with a null parent, publishing shared static width and height ratios
 * and a separator character array.
 */
package keyboard;

import app.ui.Widget;

public abstract class KeyboardBase extends Widget {

    public static double         widthRatio = 1.5483870967741935;
    public static final char[]   separators = {' ', '-', '\'', '.', ',', '·', '’'};
    public static double         heightRatio = 0.6888888888888889;

    protected KeyboardBase() {
        super(null);
    }

}
