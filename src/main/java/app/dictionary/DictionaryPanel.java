/*
 * Settings item whose title is the dictionary provider's name; a click opens a fresh provider view
 * and shows the dictionary screen. Both setters must be called before getTitle or onClick, which
 * dereference those fields.
 */
package app.dictionary;

import app.game.BaseSettingItem;

import app.list.ItemView;

import app.game.view.DictionaryProvider;

import app.screen.Events;
import app.screen.PanelScreen;

public class DictionaryPanel
    extends BaseSettingItem
{
    private PanelScreen dictionary;
    private DictionaryProvider language;
    
    @Override
    public String getTitle()
    {
        return language.getName();
    }

    @Override
    public void onClick()
    {
        ItemView view = language.createView(null, language);
        view.onOpen();
        Events.Tracker.showScreen(dictionary);
    }

    public final void setDictionary(PanelScreen dictionary)
    {
        this.dictionary = dictionary;
    }

    public final void setLanguage(DictionaryProvider languageProvider)
    {
        this.language = languageProvider;
    }
}
