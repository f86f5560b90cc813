package app.links;

import app.games.AppLinks;
import app.screen.BaseScreen2;
import app.screen.PanelScreen;
import app.ui.LinksPanel;

/**
 * A page with a title and a text, for documents such as the terms and the privacy policy. A page
 * given a URL asks the platform to open it in the browser and shows the address meanwhile.
 */
public class WebPage extends PanelScreen {
	private LinksPanel content = new LinksPanel(this);
	private String url;
	private String text;

	private WebPage(BaseScreen2 parent) {
		super("WebPage", parent);
	}

	public static WebPage create(BaseScreen2 parent) {
		return new WebPage(parent);
	}

	public void openUrl(String title, String url) {
		showTitle(title);
		this.url = url;
		// The address stands in as the text while the browser opens the page.
		this.text = url;
	}

	/**
	 * Shows the text; a non-null url is opened as with openUrl.
	 */
	public void showText(String title, String text, String url) {
		showTitle(title);
		this.text = text;
		this.url = url;
	}

	/** Sets the page content; call once its title and text are chosen. */
	public void build() {
		content.setText(text);
		setCurrentPanel(content);
		// The URL opens on every build() call, so building twice opens it twice.
		if (url != null) {
			AppLinks.open(url, "web_page");
		}
	}
}
