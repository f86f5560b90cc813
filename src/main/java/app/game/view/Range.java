package app.game.view;

import java.io.Serializable;

/**
 * A start and end pair with no checks between them.
 */
public class Range implements Serializable {
	public int start;
	public int end;
}
