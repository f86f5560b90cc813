package app.quiz;

/**
 * A quiz result's score in one genre, as submitQuizResult reports it.
 */
public class GenreScore
{
	/**
	 * The id of the genre that the score beside it was given for.
	 */
	public int genreId;
	public int score;
}
