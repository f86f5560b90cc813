package app.graphics;

/**
 * An image that finished loading: the name it was asked for under, and the image (null when it
 * could not be loaded).
 */
public class LoadEvent {
    private String name;
    private Image image;

    public LoadEvent(String name, Image image) {
        this.name = name;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public Image getImage() {
        // Null when loading failed. getName still gives the name that was asked for.
        return image;
    }
}
