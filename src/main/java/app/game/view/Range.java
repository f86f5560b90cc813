package app.game.view;

import java.io.Serializable;

/**
 * Where a dictionary scan stopped and how many matches it counted, so a later search resumes
 * there; no checks between them.
 */
public class Range implements Serializable {
	public int position;
	public int count;
}
