/*
 * Lays out a stretched vertical list inside a scroll panel, and setNodes fills it with one header
 * label per node and one button per pack under it. Each button holds its pack in a PackClick,
 * which hands that pack and this page to the host's showPackGames. The subclasses shown call
 * setNodes again before each showing to rebuild the list from the current pack group.
 */
package app.supporter;

import app.games.Settings;
import app.pack.PackItem;
import app.paging.Layout;
import app.quiz.NodeTree;
import app.screen.BaseGameView;
import app.screen.BaseScreen2;
import app.screen.PanelScreen;
import app.ui.ClickableWidget;
import app.ui.ScrollPanel;
import app.ui.TextButton;
import app.ui.Visitable;
import app.ui.WordLabel;
import ads.core.LanguageIds;

import java.util.ArrayList;

/**
 * The level page of coin play: the game's packs under their section names. Choosing a pack
 * lists its games, from which one is played.
 */
public class NodeListPage extends PanelScreen {

    /**
     * Subclasses pass the same game view both as host and as parent screen.
     */
    protected BaseGameView host;
    protected Settings game;
    private ScrollPanel scroller;
    private Layout list;

    public NodeListPage(BaseGameView host, String name, BaseScreen2 parent, Settings game) {
        super(name, parent);
        this.host = host;
        this.game = game;
        setTitleStyle(LanguageIds.levels);
        scroller = new ScrollPanel(this);
        // The list is the scroller's content, so the scroller, not the list, becomes the current
        // panel.
        list = new Layout(scroller, true);
        list.setStretch(true);
        scroller.setContent(list);
        setCurrentPanel(scroller);
    }

    /**
     * Shows the nodes (NodeTree) as a header each, followed by one button per pack.
     */
    public void setNodes(ArrayList nodes) {
        // Clearing first keeps earlier buttons from piling up when setNodes runs again; an empty
        // node list leaves the page blank.
        list.clearChildren();
        for (int i = 0; i < nodes.size(); i++) {
            NodeTree node = (NodeTree) nodes.get(i);
            WordLabel header = new WordLabel(list, node.getName());
            list.addChild(header, 30, 2);
            ArrayList packs = node.getPacks();
            for (int j = 0; j < packs.size(); j++) {
                PackItem pack = (PackItem) packs.get(j);
                // A pack without a title is labelled by its number, so pack 7 with a null title
                // shows "7".
                String label = pack.getTitle() != null ? pack.getTitle() : Integer.toString(pack.getNumber());
                list.addChild(new TextButton(list, label, null, new PackClick(pack)), 50, 2);
            }
        }
    }

    /**
     * One listener per button, each bound to its own pack, so buttons never share state.
     */
    private class PackClick implements Visitable {
        private PackItem pack;

        PackClick(PackItem pack) {
            this.pack = pack;
        }

        @Override
        public void onClick(ClickableWidget source) {
            // Passes the outer page, not this listener, together with the chosen pack.
            host.showPackGames(pack, NodeListPage.this);
        }
    }
}
