package app.supporter;

import app.games.GameCatalog;
import app.quiz.ItemGroup;
import app.quiz.NodeTree;
import app.screen.BaseGameView;
import app.screen.BaseScreen2;

/**
 * The level page of the quiz games: the packs of the game's group listed by category (section).
 */
public class CategoryPage extends NodeListPage {

    private String code;

    public CategoryPage(BaseGameView host, String code) {
        super(host, "Categories", host, GameCatalog.findGameByCode(code));
        this.code = code;
        // Built here for the first showing. setParent builds it again each time, so packs that
        // arrive later still appear.
        setNodes(NodeTree.build(ItemGroup.getGroup(code)));
    }

    /**
     * Called each time before the page is shown; the pack list may have arrived since.
     */
    @Override
    public void setParent(BaseScreen2 parent) {
        setNodes(NodeTree.build(ItemGroup.getGroup(code)));
        super.setParent(parent);
    }
}
