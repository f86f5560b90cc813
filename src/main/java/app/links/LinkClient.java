/*
 * Watches navigation in the answer view's browser. Each loaded page's url is recorded. A
 * navigation off iOS and Android, or to a url naming one of the listed sites, is turned into an
 * entry: the last path segment without its anchor is shown and false is returned. Other
 * navigations return true.
 */
package app.links;

import app.browser.BrowserClient;
import app.browser.BrowserView;
import ads.core.OsType;
import ads.core.Platform;

class LinkClient extends BrowserClient {
    AnswerView answerView;

    LinkClient(AnswerView answerView) {
        this.answerView = answerView;
    }

    @Override
    public void onPageLoaded(BrowserView webView, String url) {
        answerView.setCurrentUrl(url);
    }

    @Override
    public boolean onNavigate(BrowserView webView, String url) {
        if ((Platform.instance.getOsType() != OsType.IOS && Platform.instance.getOsType() != OsType.ANDROID) || url.contains("wikipedia") || url.contains("wiktionary")
                || url.contains("weltevia") || url.contains("play.google") || url.contains("apple.com")) {
            // open the last path segment, without its anchor, as an entry
            String pageName;
            // A url ending in "/Apple_pie#History" leaves the segment "Apple_pie#History" and then
            // the page name "Apple_pie"; a url without '/' or '#' is used whole.
            int pos = url.lastIndexOf('/');
            if (pos >= 0) {
                url = url.substring(pos + 1);
            }
            pos = url.lastIndexOf('#');
            if (pos >= 0) {
                pageName = url.substring(0, pos);
            } else {
                pageName = url;
            }
            // The name is url-decoded before it is shown, so escaped characters in the segment
            // appear as text.
            pageName = Platform.instance.decodeUrl(pageName);
            answerView.showEntry(pageName);
            answerView.setCurrentUrl(null);
            return false;
        }
        return true;
    }
}
