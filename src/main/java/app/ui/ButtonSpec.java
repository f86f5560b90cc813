package app.ui;

/**
 * What a TextButton is built from: its label (a string id as an Integer, or the text itself),
 * the path of its subtitle image, and its click listener.
 */
public class ButtonSpec {
    /**
     * Object so one field can hold either an Integer string id or the text itself.
     */
    public Object labelId;
    public String imagePath;
    public Visitable listener;

    public ButtonSpec(Object labelId, String imagePath, Visitable listener) {
        this.labelId = labelId;
        this.imagePath = imagePath;
        this.listener = listener;
    }
}
