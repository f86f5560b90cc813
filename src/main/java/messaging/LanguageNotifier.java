package messaging;

import java.util.ArrayList;

/**
 * Tells the parts that registered for it when the interface language changes.
 */
public class LanguageNotifier {

	/** Receives the new interface language code. */
	public interface Listener {
		void languageChanged(String language);
	}

	private ArrayList listeners = new ArrayList();

	public void addListener(Listener listener) {
		// A listener added twice is told twice.
		listeners.add(listener);
	}

	public void announce(String language) {
		// Listeners are told in the order they were added.
		for (int i = 0; i < listeners.size(); i++) {
			((Listener) listeners.get(i)).languageChanged(language);
		}
	}
}
