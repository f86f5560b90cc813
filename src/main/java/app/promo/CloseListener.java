/*
 * Callback invoked when a CountdownDialog is dismissed through its selection listener.
 */
package app.promo;

public interface CloseListener {
    void onClose();
}
