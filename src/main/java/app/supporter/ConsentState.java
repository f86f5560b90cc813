package app.supporter;

/**
 * The consent state of one run of the app; ScreenManager.initialize creates it and
 * ScreenManager.getPreferences returns it.
 */
public class ConsentState {
	/** Whether the consent prompt must still be shown this run. */
	private boolean required = true;

	/**
	 * The state starts true, so each new run shows the prompt until this clears it.
	 */
	public void setRequired(boolean required) {
		this.required = required;
	}

	public boolean isRequired() {
		return required;
	}
}
