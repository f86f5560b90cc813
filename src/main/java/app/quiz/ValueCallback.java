/*
 * Receives a result either as text or as a count.
 */
package app.quiz;

public interface ValueCallback
{
	public void onText(String text);
	public void onCount(int count);
}
