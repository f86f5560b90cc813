package ads.core;

/**
 * The host's render surface as the ad code receives it when it starts (AdvertLifecycle.start,
 * the banner's onDataReceived). Not the graphics Canvas of app.graphics: the ad classes keep no
 * use of it, and the Android host hands in none.
 */
public interface Canvas
{
}
