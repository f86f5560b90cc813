/*
 * Fills a TextButton with a country name as its text and a "flag/<code>.png" path as its subtitle,
 * both taken from CountryTable. applyDefaultFlag looks the country up by GameCatalog.packageName
 * and falls back to the "#EU" entry when that lookup finds nothing. applyFlagForCode treats
 * GameCatalog.title as a language code, takes the flag at that code's index, and uses
 * LanguageManager's localized name for the text.
 */
package app.widget;

import app.games.CountryTable;
import app.games.Country;
import app.games.GameCatalog;
import app.games.LanguageManager;
import app.ui.TextButton;

public abstract class FlagLoader
{
  public FlagLoader() {}
  
  public static void applyDefaultFlag(TextButton button)
  {
    Country selectedData = CountryTable.lookup(GameCatalog.packageName);
    if (selectedData == null) {
      selectedData = CountryTable.lookup("#EU");
    }
    String image = "flag/" + selectedData.code + ".png";
    button.setText(selectedData.name);
    button.setSubtitle(image);
  }
  
  public static void applyFlagForCode(TextButton button)
  {
    LanguageManager languageManager = LanguageManager.getInstance();
    String languageCode = GameCatalog.title;
    Country selectedData = CountryTable.flagAt(CountryTable.flagIndexOf(languageCode));
    String name = languageManager.getLocalizedName(languageCode);
    String image = "flag/" + selectedData.code + ".png";
    button.setText(name);
    button.setSubtitle(image);
  }
}
