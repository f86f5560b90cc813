package app.quiz;

import app.games.GameCatalog;
import app.games.LevelLabels;
import app.games.Settings;

/**
 * What a saved-game list shows of one game's progress: the label of its level, the name of its
 * category or pack, a short score and a longer summary. The progress column shows the score when
 * every row has the same level label, else the summary.
 */
public class SessionStats
{
	private String label;
	private String name;
	private String score;
	private String summary;

	public SessionStats(String label, String name, String score, String summary)
	{
		this.label = label;
		this.name = name;
		this.score = score;
		this.summary = summary;
	}

	public String getLabel()
	{
		return label;
	}

	public String getName()
	{
		return name;
	}

	public String getScore()
	{
		return score;
	}

	public String getSummary()
	{
		return summary;
	}

	/**
	 * Clears the list flag this row breaks: a label other than that of the selected level means
	 * the rows differ in level label.
	 */
	public void addTo(ProgressFlags flags)
	{
		Settings game = GameCatalog.getSelectedGame();
		// Without a selected game, the level label is formatted for game id 0.
		String current = LevelLabels.format(game != null ? game.id : 0, GameCatalog.selectedLevel, GameCatalog.selectedStage);
		// A row without a label counts as different, so it clears allSameLabel.
		if(label == null || !label.equals(current))
			flags.allSameLabel = false;
	}
}
