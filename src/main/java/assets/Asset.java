package assets;

/**
 * A named data file of the app, as returned by ImageFactory.loadAsset. Nothing reads one yet.
 */
public interface Asset
{
}
