/*
 * Callbacks KeyRouter fires on its owner when keyboard focus begins or ends.
 */
package keyboard;

public interface FocusListener {

    void    activate();
    void    deactivate();

}
