/*
 * Help page showing a LinksPanel whose content is reset each time the page is hidden.
 */
package app.screen;

import app.ui.LinksPanel;

public class HelpScreen extends PanelScreen {

    private LinksPanel content = new LinksPanel(this);

    public HelpScreen(BaseScreen2 parent, boolean createLayout) {
        super("Help", parent);

        content.setCompact(true);
        // With a layout, the caller adds a header and sets the panel itself.
        if (!createLayout) {
            setCurrentPanel(content);
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        content.reset();
    }

    public LinksPanel getContent() {
        return content;
    }
}
