package ads.core;

/**
 * Receives the characters typed on a hardware or system keyboard.
 */
public interface CharInput
{
   void onChar(char ch);
}
