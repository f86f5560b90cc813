/*
 * Supplies a choice list for a setting. Each entry pairs a key label, which is shown, with a value
 * label, which is stored in the default Preferences under the setting's key. Lookups map the
 * stored value back to the first entry whose value text matches, so display text and the selected
 * index follow whatever setValue last wrote. An entry may also hold a subtitle, used as the image
 * source for its preview, and the loaded image is cached on the entry.
 */
package app.game;

import java.util.ArrayList;
import java.util.Collections;

import app.graphics.Image;
import ads.core.Platform;

public class SettingsAdapter extends BaseSetting {
    private ArrayList entries;

    @Override
    public boolean hasPreview() {
        // Checks only the first entry: the list has previews when that entry has a subtitle.
        return this.entries.size() > 0 && ((SettingsAdapter.Entry)this.entries.get(0)).subtitle != null;
    }

    public int getIntValue(int index) {
        SettingsAdapter.Entry e = (SettingsAdapter.Entry)this.entries.get(index);
        // The key must be a ResourceLabel, as in entries built by prependInt, addInt,
        // prependTitled and addTitled. Any other key throws ClassCastException.
        return ((ResourceLabel)e.key).getResourceId();
    }

    public boolean hasFirstIntEntry() {
        // Throws IndexOutOfBoundsException on an empty list.
        return ((SettingsAdapter.Entry)this.entries.get(0)).key instanceof ResourceLabel;
    }

    public SettingsAdapter() {
        this.entries = new ArrayList();
    }

    public void clear() {
        this.entries.clear();
    }

    public void prependInt(int label, int value) {
        SettingsAdapter.Entry e = new SettingsAdapter.Entry(new ResourceLabel(label), new IntLabel(value));
        // Inserting at 0 reverses order across repeated prepends: prepending A then B leaves B
        // before A.
        this.entries.add(0, e);
    }

    public void prependTitled(int label, String value) {
        SettingsAdapter.Entry e = new SettingsAdapter.Entry(new ResourceLabel(label), new StringKey(value));
        this.entries.add(0, e);
    }

    public void addTitled(int label, String value) {
        SettingsAdapter.Entry e = new SettingsAdapter.Entry(new ResourceLabel(label), new StringKey(value));
        this.entries.add(e);
    }

    public void addInt(int label, int value) {
        SettingsAdapter.Entry e = new SettingsAdapter.Entry(new ResourceLabel(label), new IntLabel(value));
        this.entries.add(e);
    }

    public void addKeyed(String label, String value) {
        SettingsAdapter.Entry e = new SettingsAdapter.Entry(new StringKey(label), new StringKey(value));
        this.entries.add(e);
    }

    public void addWithSubtitle(String value, String label, String subtitle) {
        SettingsAdapter.Entry e = new SettingsAdapter.Entry(new StringKey(value), new StringKey(label), subtitle);
        this.entries.add(e);
    }

    public SettingsAdapter(int[] ids) {
        this.entries = new ArrayList();

        for(int i = 0; i < ids.length; ++i) {
            IntLabel label = new IntLabel(ids[i]);
            // The same IntLabel serves as key and value, so the shown text and the stored text are
            // the same.
            this.entries.add(new SettingsAdapter.Entry(label, label));
        }

    }

    @Override
    public Image createBitmap(int index, int w, int h) {
        SettingsAdapter.Entry e = (SettingsAdapter.Entry)this.entries.get(index);
        // The image is reloaded when the width changes. A change of height alone reuses the cached
        // image.
        if (e.view == null || e.view.getWidth() != w) {
            e.view = Platform.instance.loadImage(e.subtitle, w, h);
        }

        return e.view;
    }

    public void moveToFront(String label) {
        SettingsAdapter.Entry lastUsed = null;
        int i = 0;

        while(i < this.entries.size()) {
            // Matches on the value text, not the shown key, and stops at the first match.
            if (!((SettingsAdapter.Entry)this.entries.get(i)).value.getText().equals(label)) {
                ++i;
            } else {
                lastUsed = (SettingsAdapter.Entry)this.entries.get(i);
                break;
            }
        }

        // With no match, the order stays unchanged.
        if (lastUsed == null) {
            return;
        }

        this.entries.remove(lastUsed);
        this.entries.add(0, lastUsed);
    }

    public void sortEntries() {
        // Orders by key text with String.compareTo, which is case-sensitive, so "Zoo" sorts before
        // "apple".
        Collections.sort(this.entries);
    }

    @Override
    public String getLabel(int index) {
        SettingsAdapter.Entry e = (SettingsAdapter.Entry)this.entries.get(index);
        return e.key.getText();
    }

    @Override
    public String getDisplayText(String value) {
        // The argument is a preference key. The value stored under it maps back to its entry's key
        // text, and the result is "" when nothing is stored or no entry matches.
        String mapping = PreferencesManager.getInstance().getPreferences().getString(value, null);
        if (mapping == null) {
            return "";
        } else {
            for(int i = 0; i < this.entries.size(); ++i) {
                if (((SettingsAdapter.Entry)this.entries.get(i)).value.getText().equals(mapping)) {
                    return ((SettingsAdapter.Entry)this.entries.get(i)).key.getText();
                }
            }

            return "";
        }
    }

    @Override
    public int getCount() {
        return this.entries.size();
    }

    @Override
    public int indexOfKey(String value) {
        String mapping = PreferencesManager.getInstance().getPreferences().getString(value, null);
        // Returns -1 both when nothing is stored and when no entry matches.
        if (mapping == null) {
            return -1;
        } else {
            for(int i = 0; i < this.entries.size(); ++i) {
                if (((SettingsAdapter.Entry)this.entries.get(i)).value.getText().equals(mapping)) {
                    return i;
                }
            }

            return -1;
        }
    }

    @Override
    public String getStoredValue(String value) {
        String stored = PreferencesManager.getInstance().getPreferences().getString(value, null);
        return stored == null ? "" : stored;
    }

    @Override
    public void setValue(String key, int index) {
        // An index past the end is ignored, and nothing is written.
        if (index >= this.entries.size()) {
            return;
        }
        PreferencesManager.getInstance().getPreferences().putString(key, ((SettingsAdapter.Entry)this.entries.get(index)).value.getText());
    }

    /**
     * Comparable is raw, so compareTo casts its argument and throws ClassCastException for
     * anything that is not an Entry.
     */
    private class Entry implements Comparable {
        LabelSource key;
        LabelSource value;
        Image view;
        String subtitle;

        public Entry(LabelSource key, LabelSource value) {
            this.key = key;
            this.value = value;
        }

        public int compareKeys(SettingsAdapter.Entry e) {
            return this.key.getText().compareTo(e.key.getText());
        }

        public Entry(LabelSource key, LabelSource value, String subtitle) {
            this.key = key;
            this.value = value;
            this.subtitle = subtitle;
        }

        @Override
        public int compareTo(Object other) {
            return this.compareKeys((SettingsAdapter.Entry)other);
        }
    }
}
