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

	/**
	 * Numbers of the tutorial's first section, the end of its sections (lastSection, one past the
	 * last one shown) and the closing sections (notice, title, description), which subclasses
	 * number in their constructor.
	 */
	protected int sectionStart;
	protected int lastSection;
	protected int sectionNotice;
	protected int sectionTitle;
	protected int sectionDescription;

	/**
	 * Height of the screen the tutorial is drawn over.
	 */
	protected int screenHeight;

	/**
	 * The step whose timeline updateStep last built; -1 before the first.
	 */
	private int builtStep = -1;

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		screenHeight = height;
	}

	@Override
	public int getStepCount() {
		return lastSection;
	}

	@Override
	public boolean hasNextStep() {
		return stepIndex < lastSection - 1;
	}

	/**
	 * A step starts the first time its frames run: updateStep builds its timeline then. The last
	 * step is the completed one, whose forward button finishes.
	 */
	@Override
	public void updateSteps() {
		if (stepIndex != builtStep) {
			builtStep = stepIndex;
			updateStep();
		}
		completed = !hasNextStep();
		super.updateSteps();
	}

	/**
	 * Builds the timeline and message of the current step; nothing by default.
	 */
	public void updateStep() {
	}

	/**
	 * After a size change the timeline is rebuilt for the new positions.
	 */
	@Override
	public void restart() {
		super.restart();
		onStepEnter(stepIndex);
	}

	/**
	 * The board is set up for a step; nothing by default.
	 */
	public void onStepEnter(int step) {
	}

	/**
	 * Whether the player may leave the tutorial before its end.
	 */
	public boolean isSkippable() {
		return true;
	}
}
