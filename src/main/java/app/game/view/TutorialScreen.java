package app.game.view;

import app.games.TutorialOverlay;
import app.screen.BaseGameView;
import app.screen.GameView;
import crossword.grid.PuzzlePreferences;

/**
 * Runs a tutorial on a separate store prefix so its progress stays apart from the real game.
 */
public abstract class TutorialScreen extends TutorialOverlay {
	String tutorialKey;

	public TutorialScreen(String name, GameView view) {
		super(name, view);
		// The old prefix is kept so close can restore it; preferences are copied before the prefix
		// changes.
		tutorialKey = ((BaseGameView)view).getGameStore().getKeyPrefix();
		((PuzzlePreferences) ((BaseGameView)view).getGameStore()).copyTutorialPreferences();
		((BaseGameView)view).getGameStore().setPrefix("tutorial_" + tutorialKey);
	}

	@Override
	public void close(boolean explicit) {
		((BaseGameView)gameView).getGameStore().setPrefix(tutorialKey);
		super.close(explicit);
	}
}
