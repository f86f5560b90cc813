/*
 * Receiver of routed key actions: typed characters, deletion, submission and attach/detach
 * notices.
 */
package keyboard;

public interface KeyListener {

    void    submit();
    void    typeChar(char c);
    void    delete();
    void    attach();
    void    detach();

}
