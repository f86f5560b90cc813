/*
 * Pack factory whose create call returns a new, empty QuizPack.
 */
package app.quiz;

import app.pack.PackItem;
import app.pack.PackFactory;

public class QuizPackFactory
implements PackFactory
{
	@Override
	public PackItem create()
	{
		return new QuizPack();
	}
}
