package app.supporter;

import ads.core.LanguageIds;
import ads.core.Platform;
import app.game.GameSettings;
import app.games.GameCatalog;
import app.pack.PackItem;
import app.quiz.ItemGroup;
import app.quiz.NodeTree;
import app.screen.BaseGameView;
import app.screen.BaseScreen2;

import java.util.ArrayList;

/**
 * The level page of level-based games: the game's packs by level, the levels in rising order.
 */
public class LevelMapPage extends NodeListPage {

    private String code;

    public LevelMapPage(BaseGameView host, GameSettings gameState, String code) {
        super(host, "LevelMap", host, GameCatalog.findGameByCode(code));
        this.code = code;
        // The page menu shows the player's account from these settings.
        setUserSession(gameState);
        setNodes(buildLevels());
    }

    /**
     * Called each time before the page is shown; the pack list may have arrived since.
     */
    @Override
    public void setParent(BaseScreen2 parent) {
        setNodes(buildLevels());
        super.setParent(parent);
    }

    /**
     * This is an insertion sort by level. The levels and nodes lists stay parallel, with the same
     * index for each level.
     */
    private ArrayList buildLevels() {
        ArrayList entries = ItemGroup.getGroup(code).getEntries();
        ArrayList levels = new ArrayList();
        ArrayList nodes = new ArrayList();
        for (int i = 0; i < entries.size(); i++) {
            PackItem pack = (PackItem) entries.get(i);
            Integer level = Integer.valueOf(pack.getLevel());
            int index = 0;
            // Stops at the first level that is not below this one.
            while (index < levels.size() && ((Integer) levels.get(index)).intValue() < level.intValue()) {
                index++;
            }
            // A new level is inserted at its sorted place. An equal level reuses its node, and
            // packs keep their entry order within it.
            if (index == levels.size() || !levels.get(index).equals(level)) {
                levels.add(index, level);
                // Levels are zero-based and the header shows one more: level 0 is shown as the
                // levels string followed by 1.
                nodes.add(index, new NodeTree(Platform.instance.getString(LanguageIds.levels) + " " + (level.intValue() + 1)));
            }
            ((NodeTree) nodes.get(index)).getPacks().add(pack);
        }
        return nodes;
    }
}
