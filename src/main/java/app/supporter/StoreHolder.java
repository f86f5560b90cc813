/*
 * Keeps one lazily created instance that holds the server connection and a PurchaseDialog without
 * a parent.
 */
package app.supporter;

import app.quiz.ServerConnection;

import java.util.ArrayList;

/**
 * Shared holder for the store data and its purchase dialog.
 */
public class StoreHolder {

    private static StoreHolder instance;

    private PurchaseDialog dialog;

    private ArrayList cachedItems = new ArrayList();
    private ServerConnection data;

    private StoreHolder(ServerConnection store) {
        this.data = store;

        dialog = new PurchaseDialog(null);
    }

    /**
     * The connection argument is used only by the first call; later calls return the existing
     * instance.
     */
    public static StoreHolder getInstance(ServerConnection data) {
        if(instance == null) {
            instance = new StoreHolder(data);
        }
        return instance;
    }
}
