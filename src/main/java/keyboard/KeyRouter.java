/*
 * Routes key input to one current KeyListener target on behalf of a FocusListener owner. The
 * constructor registers the router with the global key-input tracker, so hardware characters
 * arrive through onChar, while typeChar and delete forward on-screen keys straight to the target.
 * focus activates the owner and swaps targets, detaching the old one before attaching the new;
 * release and submit undo both. The active flag makes activate and deactivate fire once per focus
 * period.
 */
package keyboard;

import app.screen.Events;
import ads.core.CharInput;

public class KeyRouter implements KeyListener, CharInput {

    private KeyListener     target;
    private FocusListener   owner;
    private boolean         active;

    public KeyRouter(FocusListener owner) {
        this.owner = owner;
        Events.Tracker.getKeyInput().register(this);
    }

    @Override
    public void submit() {
        release();
    }

    @Override
    public void delete() {
        if (target == null)
            return;
        target.delete();
    }

    @Override
    public void onChar(char ch) {
        if (target == null)
            return;

        // Any hardware character ends the on-screen focus period, so the owner is deactivated even
        // when the character is then ignored below.
        if (active) {
            active = false;
            owner.deactivate();
        }

        // ignore input while another owner has focus
        if (Events.Tracker.getCurrentScreen() != owner)
            return;

        // Backspace (8) and DEL (127) both delete; every other character is typed.
        if (ch == 127 || ch == 8)
            target.delete();
        else
            target.typeChar(ch);
    }

    @Override
    public void detach() {
    }

    @Override
    public void attach() {
    }

    public final KeyListener getTarget() {
        return target;
    }

    public void release() {
        if (active) {
            active = false;
            owner.deactivate();
        }
        if (target != null) {
            target.detach();
            this.target = null;
        }
    }

    public final boolean isActive() {
        return active;
    }

    /**
     * The new target must be non-null, since attach is called on it; unlike focus, passing the
     * current target again detaches and reattaches it.
     */
    public final void setTarget(KeyListener target) {
        if (this.target != null)
            this.target.detach();

        this.target = target;
        this.target.attach();
    }

    public void focus(KeyListener target) {
        if (!active) {
            active = true;
            owner.activate();
        }
        // Only a different target triggers detach/attach, so refocusing the same target repeats
        // neither call.
        if (this.target != target) {
            if (this.target != null)
                this.target.detach();
            target.attach();
            this.target = target;
        }
    }

    @Override
    public void typeChar(char c) {
        if (target == null)
            return;
        target.typeChar(c);
    }

}
