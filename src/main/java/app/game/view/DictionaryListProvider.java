package app.game.view;

import ads.core.Platform;
import app.dictionary2.DictionaryData;
import app.dictionary2.DictionaryManager;
import app.dictionary2.DictionaryProgressHandler;
import app.lang.LanguageManager;
import app.list.ItemView;
import app.puzzle.DictionaryChooser;
import app.screen.BaseScreen2;
import app.screen.Events;
import app.screen.PanelScreen;
import app.theme.PuzzleTheme;
import app.ui.Widget;
import dictionary.view.DictionaryListView;

/**
 * The game's dictionaries: the list to choose one from (a DictionaryListView), the load of the
 * dictionary a game needs (through DictionaryProgressHandler, off the UI thread) and the switch to
 * another language. The dictionary loaded or chosen becomes DictionaryManager's current one, which
 * the puzzle views use.
 */
public class DictionaryListProvider implements DictionaryProvider, DictionaryLoader, DictionaryChooser, ScreenListener {

	/**
	 * Made on the first createView and kept after that; setDictionary and createView behave
	 * differently once it exists.
	 */
	private DictionaryListView view;
	/**
	 * The view waiting for the load that runs, told onFinished once it is done.
	 */
	private GameListener waiting;
	/**
	 * Non-null while a load runs, which stops load() from starting a second one. Cleared on
	 * failure and on success.
	 */
	private DictionaryProgressHandler handler;

	/**
	 * The list of the dictionaries, made on the first call (arg is told of the choices made in it,
	 * a ScreenListener, normally this provider); later calls hand back the same list, which the
	 * settings' dictionary item opens again, placed under parent when one is given.
	 */
	@Override
	public ItemView createView(Widget parent, Object arg) {
		// Only the first call's arg is used; later calls ignore it.
		if (view == null) {
			view = new DictionaryListView(parent, arg);
		} else if (parent != null) {
			// A null parent keeps the list under its previous parent.
			view.setParent(parent);
		}
		return view;
	}

	/**
	 * Switches to the dictionary of the language; without a list yet the language is loaded.
	 */
	@Override
	public void setDictionary(String language) {
		if (view != null) {
			view.switchToLanguage(language);
		} else {
			// Without a list there is nothing to switch, so the language's dictionary is loaded
			// directly.
			startLoad(language);
		}
	}

	/**
	 * Whether both use the same dictionary: puzzle views the language of their dictionary, other
	 * objects the current language.
	 */
	@Override
	public boolean isSame(Object item1, Object item2) {
		String language1 = languageOf(item1);
		String language2 = languageOf(item2);
		// Two nulls count as the same, for example two objects seen before any language is set.
		return language1 == null ? language2 == null : language1.equals(language2);
	}

	private String languageOf(Object item) {
		if (item instanceof PuzzleView) {
			DictionaryData dictionary = ((PuzzleView) item).getDictionary();
			return dictionary == null ? null : dictionary.getCollator().getLanguageCode();
		}
		// A null spec means no language is set yet; null is returned instead of asking for the
		// code.
		return LanguageManager.getInstance().getSpec() == null ? null : LanguageManager.getCurrentLangCode();
	}

	/**
	 * Name of the current dictionary's language, as the list names it, or null before one is
	 * loaded.
	 */
	@Override
	public String getName() {
		DictionaryData dictionary = DictionaryManager.getInstance().getCurrentDictionary();
		return dictionary == null ? null : Platform.instance.getString(dictionary.getCollator().languageId());
	}

	/**
	 * Loads the dictionary of the saved choice (or of the device language) unless one is loaded;
	 * listener hears onFinished once target (the puzzle view) can use it. A load already running
	 * is not started twice.
	 */
	@Override
	public void load(GameListener listener, Object target) {
		// A second call before the load ends replaces the listener, so only the last one is told.
		waiting = listener;
		if (handler == null) {
			startLoad(null);
		}
	}

	private void startLoad(String language) {
		// Tracker may not exist yet during startup; the handler then gets no screen.
		handler = new DictionaryProgressHandler(Events.Tracker == null ? null : Events.Tracker.getCurrentScreen(), this);
		handler.startLoad(language);
	}

	/**
	 * Opens the list of dictionaries over returnTo, to pick the one a word is saved to.
	 */
	@Override
	public void show(BaseScreen2 returnTo, GamePuzzleView puzzleView) {
		PanelScreen screen = new PanelScreen("SelectDictionary", returnTo);
		screen.setTitleStyle(PuzzleTheme.SELECT_DICTIONARY);
		screen.setCurrentPanel(createView(screen, this));
		Events.Tracker.showScreen(screen);
	}

	/**
	 * The load failed; the game goes on without a dictionary.
	 */
	@Override
	public void onStart() {
		// A failure keeps waiting set, so the listener is told after a later load succeeds.
		handler = null;
	}

	@Override
	public void onStop() {
	}

	/**
	 * A dictionary was loaded, or chosen in the list: the waiting view is told.
	 */
	@Override
	public void onItemSelected(Object source, boolean isViewChange) {
		handler = null;
		// waiting is cleared before the call, so a listener that calls load() again keeps its new
		// registration.
		GameListener listener = waiting;
		waiting = null;
		if (listener != null) {
			listener.onFinished();
		}
	}
}
