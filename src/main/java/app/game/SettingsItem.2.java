package app.game;

// Marker for the entries held by a SettingsGroup.
public interface SettingsItem 
{
}
