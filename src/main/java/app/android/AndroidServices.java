package app.android;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import ads.core.Focusable;
import ads.core.Services;
import ads.core.Ticker;

import java.util.ArrayList;

/**
 * The platform's lifecycle-bound services. It follows Android's connectivity and asks the
 * platform to check again whenever the network changes, so that the screens registered as
 * connection listeners (attachScreen) hear when the app goes online or offline.
 */
public class AndroidServices implements Services {
    /**
     * BasePlatformServices keeps reporting online for this long after the network went away.
     */
    private static final int OFFLINE_GRACE = 10500;

    private AndroidPlatform platform;
    private Application application;
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Holds each screen already handed to the platform, so a second addScreen with the same screen
     * does not register it again.
     */
    private ArrayList screens;
    private boolean resumed;

    public AndroidServices(AndroidPlatform platform) {
        this.platform = platform;
        this.screens = new ArrayList();
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    /**
     * True between onResume and onPause.
     */
    public boolean isResumed() {
        return this.resumed;
    }

    /**
     * Registers a screen as connection listener, once however often it is attached.
     */
    public void addScreen(Focusable screen) {
        if (!this.screens.contains(screen)) {
            this.screens.add(screen);
            this.platform.addConnectionListener(screen);
        }
    }

    /**
     * Checks now, on the main thread, and once more after the offline grace period, since a lost
     * network is only reported once that has passed.
     */
    private void checkConnection() {
        // Network callbacks come on a ConnectivityManager thread, not the main one, so the first
        // check goes through the task runner.
        this.platform.getTaskRunner().run(new Runnable() {
            public void run() {
                AndroidServices.this.platform.isOnline();
            }
        });
        // Example: a network lost now is checked again 10.5 seconds later, once the platform no
        // longer reports it online.
        this.platform.scheduleOnce(new Ticker() {
            public void tick() {
                AndroidServices.this.platform.isOnline();
            }
        }, OFFLINE_GRACE, true);
    }

    /**
     * Starts following the network; setApplication must have been called.
     */
    public void initialize() {
        // Asked even when following cannot start, so the online state is known from the first
        // call.
        this.platform.isOnline();
        // A repeated call, or one before setApplication, registers nothing.
        if (this.networkCallback != null || this.application == null) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager)this.application.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return;
        }
        this.networkCallback = new ConnectivityManager.NetworkCallback() {
            public void onAvailable(Network network) {
                AndroidServices.this.checkConnection();
            }

            public void onLost(Network network) {
                AndroidServices.this.checkConnection();
            }
        };
        // The platform throws when the app may not read the network state; the app then runs
        // without following the network.
        try {
            manager.registerDefaultNetworkCallback(this.networkCallback);
        } catch (RuntimeException e) {
            System.out.println("AndroidServices: can not follow the network: " + e);
            // Left null so onDestroy unregisters nothing and a later initialize can try again.
            this.networkCallback = null;
        }
    }

    /**
     * Nothing starts or stops with the activity's visibility: the network is followed from
     * initialize until onDestroy.
     */
    public void onStart() {
    }

    /**
     * The network may have changed while the app was away, so it is checked again.
     */
    public void onResume() {
        this.resumed = true;
        this.platform.isOnline();
    }

    public void onPause() {
        this.resumed = false;
    }

    public void onStop() {
    }

    public void onDestroy() {
        // Only a callback that initialize registered is unregistered, and that also means
        // application was set.
        if (this.networkCallback != null) {
            ConnectivityManager manager = (ConnectivityManager)this.application.getSystemService(Context.CONNECTIVITY_SERVICE);
            manager.unregisterNetworkCallback(this.networkCallback);
            // Cleared so that initialize can follow the network again.
            this.networkCallback = null;
        }
    }
}
