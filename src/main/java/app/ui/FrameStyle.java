/*
 * Declares four frame styles as bare constants that carry no data or behavior.
 */
package app.ui;

public enum FrameStyle {
	EDGED,
	MODERN,
	ROUND,
	ULTRA_MODERN
}
