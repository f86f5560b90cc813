package app.games;

/**
 * State of the app launch. While a launch restores the screens of the last session, the game view
 * neither looks for another saved game nor shows its coin offers.
 */
public abstract class LaunchState {

    /** True while the last session's screens are being restored. */
    public static boolean isRestoring;
}
