/*
 * Common base for store views: gets the shared StoreHolder, keeps the parent as a PanelScreen
 * page, and prepares paints. Text is centred both horizontally and vertically, so draw calls pass
 * a box's middle. openPack expands a part's category path and hands its pack to the host to list
 * the games.
 */
package app.supporter;

import app.game.AbstractEntry;
import app.quiz.ServerConnection;
import app.quiz.ShopNode;
import app.screen.BaseGameView;
import app.screen.PanelScreen;
import app.ui.Widget;
import ads.core.Colors;
import ads.core.Platform;
import app.graphics.Align;
import app.graphics.Paint;
import app.graphics.PaintStyle;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Base class for the store views; sets up the shared store holder and paints.
 */
public abstract class StoreViewBase extends Widget {

    protected StoreHolder store;
    protected Paint textPaint, outlinePaint;
    protected Paint backgroundPaint;
    protected PanelScreen parentPage;
    protected ArrayList nodes;
    protected int initialIndex;
    private ServerConnection dataSource;
    private BaseGameView host;
    private DecimalFormat twoDecimalFormat = new DecimalFormat("0.##");
    private DecimalFormat oneDecimalFormat = new DecimalFormat("0.#");

    public StoreViewBase(BaseGameView host, Widget parent, ServerConnection store,
                            AbstractEntry game) {
        super(parent);

        this.host = host;
        this.dataSource = store;
        this.store = StoreHolder.getInstance(store);

        // The parent must be a PanelScreen or this cast fails.
        parentPage = (PanelScreen)parent;

        textPaint = Platform.instance.createPaint();
        textPaint.setColor(Colors.text);
        textPaint.setAlign(Align.CENTER);
        textPaint.setVerticalAlign(Align.CENTER);
        textPaint.setStyle(PaintStyle.FILL);

        outlinePaint = Platform.instance.createPaint();
        outlinePaint.setColor(Colors.outline);
        outlinePaint.setStyle(PaintStyle.STROKE);
        backgroundPaint = Platform.instance.createPaint();
        backgroundPaint.setStyle(PaintStyle.FILL);
    }

    protected void openPack(ShopNode pItem2, int packId) {
        pItem2.getId();

        // Expands from the outermost node inward: the part's grandparent, then its category, then
        // the part, so the part needs two levels of parents.
        ShopNode par = pItem2.getParent().getParent();
        par.expand();
        pItem2.getParent().expand();

        pItem2.expand();
        // The part's games are listed, and this view's page is where the list returns to.
        host.showPackGames(pItem2.getPack(), parentPage);
    }
}
