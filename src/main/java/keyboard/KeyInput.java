package keyboard;

import ads.core.CharInput;

import java.util.ArrayList;

/**
 * The screen manager's key input: the platform hands it each typed character, and it passes the
 * character on to every registered input, in the order they registered.
 */
public class KeyInput implements CharInput {

    private ArrayList inputs = new ArrayList();

    public void register(CharInput input) {
        // An input registered twice still gets each character only once.
        if (!inputs.contains(input))
            inputs.add(input);
    }

    @Override
    public void onChar(char ch) {
        // A copy, so an input may register while a character is delivered.
        Object[] current = inputs.toArray();
        for (int i = 0; i < current.length; i++) {
            ((CharInput) current[i]).onChar(ch);
        }
    }
}
