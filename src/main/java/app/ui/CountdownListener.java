/*
 * Callback for a CountdownView tapped after its count reached zero.
 */
package app.ui;

public interface CountdownListener {
    void onFinished();
}
