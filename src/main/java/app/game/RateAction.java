package app.game;

/**
 * What RatePrompt does after the user agrees to rate, besides opening the rating page.
 */
public interface RateAction {
	/**
	 * Runs once the user agrees to rate; opening the rating page is not its job.
	 */
	void perform();
}
