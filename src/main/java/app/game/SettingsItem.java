/*
 * One row of a settings menu: a text id, a preference key, and an owner that supplies and stores
 * the value. setValue writes through the owner when it is a BaseSetting and flags the app as
 * changed. When the owner has a change listener, it then notifies that listener and refreshes
 * events.
 */
package app.game;

import app.screen.Events;

public class SettingsItem {
    private int displayId;
    private String key;
    private SettingsOwner owner;

    public int getDisplayId() {
        return this.displayId;
    }

    public String getKey() {
        return this.key;
    }

    public String getValue() {
        // An owner that is not a BaseSetting has no value text, so the result is "".
        return this.owner instanceof BaseSetting ? ((BaseSetting)this.owner).getDisplayText(this.key) : "";
    }

    public SettingsOwner getOwner() {
        return this.owner;
    }

    public SettingsItem(int displayId, String key, SettingsOwner type) {
        this.displayId = displayId;
        this.key = key;
        this.owner = type;
    }

    public void setDisplayId(int displayId) {
        this.displayId = displayId;
    }

    public void setValue(int index) {
        if (this.owner instanceof BaseSetting) {
            ((BaseSetting)this.owner).setValue(this.key, index);
        }

        // Runs for every owner, even when nothing was stored above.
        Events.Tracker.getAppCallbacks().setChanged(true);
        if (this.owner.getSettingsWrapper() != null) {
            this.owner.getSettingsWrapper().onChanged(this.owner);
            Events.Tracker.refresh();
        }

    }

    @Override
    public String toString() {
        return "SettingsValue [displayId=" + this.displayId + ", key=" + this.key + ", type=" + this.owner + "]";
    }
}
