package app.links;

import android.app.Activity;
import app.browser.BrowserView;
import app.game.view.PuzzleScreen;
import app.graphics.Canvas;
import app.lang.LanguageManager;
import app.screen.Events;
import app.screen.PanelScreen;
import app.ui.Widget;

/**
 * The screen that shows the answer found for a word, such as its definition, in a web page laid
 * over the screen. Links to other entries look those words up in turn (see LinkClient); the
 * screen it was opened from (a PuzzleScreen) makes the lookups.
 */
public class AnswerView extends PanelScreen {
    /** Null where no activity hosts the screens, so no page can be shown. */
    private BrowserView browser;
    /**
     * Both are null after clear(); display() then shows an empty title and an empty page.
     */
    private String word;
    private String answer;
    /** The URL of the page shown; null or ANSWER_PAGE while the answer itself shows. */
    private String currentUrl;
    /** The URL the browser reports for the answer page, which is loaded from text. */
    private static final String ANSWER_PAGE = "about:blank";

    private AnswerView(PuzzleScreen owner) {
        super("Answer", owner);
        setCurrentPanel(new BrowserArea(this));
        // Only an Activity host gets a browser; with any other host, browser stays null and every
        // browser step is skipped.
        Object host = Events.Tracker.getUserData();
        if (host instanceof Activity) {
            browser = new BrowserView((Activity) host);
            browser.setClient(new LinkClient(this));
        }
    }

    /**
     * Makes the answer screen of owner; back returns to owner, or to the screen given later to
     * setParent.
     */
    public static AnswerView create(PuzzleScreen owner) {
        return new AnswerView(owner);
    }

    /**
     * Forgets the word and answer shown, before a new lookup.
     */
    public void clear() {
        word = null;
        answer = null;
        currentUrl = null;
    }

    public void setAnswer(String word, String answer) {
        this.word = word;
        this.answer = answer;
    }

    /**
     * Shows the word as the title and the answer as the page; without an answer yet the page is
     * empty.
     */
    public void display() {
        showTitle(word != null ? word : "");
        // Reset so that back from the answer itself leaves the screen rather than redrawing it.
        currentUrl = null;
        if (browser != null) {
            StringBuilder page = new StringBuilder();
            page.append("<html><body>");
            if (answer != null) {
                // The answer goes into the page as markup, exactly as given.
                page.append(answer);
            }
            page.append("</body></html>");
            browser.loadHtml(page.toString(), null);
        }
        Events.Tracker.invalidateView(this);
    }

    public void setCurrentUrl(String url) {
        currentUrl = url;
    }

    /**
     * Back from a page followed from the answer shows the answer again; otherwise it leaves.
     */
    @Override
    protected void onPrimaryAction() {
        // The answer page reports ANSWER_PAGE as its URL, so it counts as the answer, not as a
        // followed link.
        if (currentUrl != null && !currentUrl.equals(ANSWER_PAGE)) {
            display();
        } else {
            super.onPrimaryAction();
        }
    }

    /**
     * Looks up the entry of that name (a word linked from the answer) in the current content
     * language; the answer replaces this one when it comes.
     */
    public void showEntry(String name) {
        ((PuzzleScreen) getParentScreen()).saveAnswer(name, true, LanguageManager.getCurrentLangCode(), null);
    }

    @Override
    public void onShow() {
        super.onShow();
        // Hidden on show as well: the page appears only at the first draw, after BrowserArea has
        // placed it.
        hideBrowser();
    }

    @Override
    public void onHide() {
        super.onHide();
        hideBrowser();
    }

    // The page is shown again by the next drawing of this screen, so it never stays over
    // another screen.
    private void hideBrowser() {
        if (browser != null) {
            browser.setVisible(false);
        }
    }

    /**
     * The part of the screen the page covers: it places the page and shows it while drawn.
     */
    private class BrowserArea extends Widget {
        BrowserArea(Widget parent) {
            super(parent);
        }

        @Override
        public void setLocation(int x, int y) {
            super.setLocation(x, y);
            placeBrowser();
        }

        @Override
        public void setSize(int width, int height) {
            super.setSize(width, height);
            placeBrowser();
        }

        private void placeBrowser() {
            if (browser != null) {
                // Called after each move or resize, so the page always covers exactly this widget.
                browser.setBounds(left, top, width, height);
            }
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            // Shown only while this screen is the current one, so a draw during another screen's
            // turn leaves it hidden.
            if (browser != null && !browser.isVisible() && Events.Tracker.getCurrentScreen() == AnswerView.this) {
                browser.setVisible(true);
            }
        }
    }
}
