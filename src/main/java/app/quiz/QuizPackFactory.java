package app.quiz;

import store.Pack;
import store.PackFactory;

/**
 * Creates the pack type this store uses for quiz content.
 */
public class QuizPackFactory
implements PackFactory
{
	@Override
	public Pack create()
	{
		return new QuizPack();
	}
}
