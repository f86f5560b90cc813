package app.ui;

/**
 * Visitor callback that receives a BaseImage.
 */
public interface Visitable {
	void visit(BaseImage widget);
}
