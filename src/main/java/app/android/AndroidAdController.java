package app.android;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import ads.core.BaseImage;
import ads.core.Platform;
import ads.core.TaskHandle;
import ads.core.Ticker;
import app.codeword.R;
import app.links.ScreenWrapper;

import banner.Navigator;
import banner.PreferenceKey;

import com.weltevia.admob.BannerFactory;

import java.util.HashMap;

import views.ViewIds;

/**
 * The activity's ad controller. It starts the ad service (Platform.instance.getBilling()), adds
 * the banner container over the game view and keeps the banner on the banner slot under the
 * current screen (app.links.ScreenWrapper): shown while the slot is shown and the banner has
 * loaded, never for premium players and supporters (getSettings().isPremium()).
 */
public class AndroidAdController implements BaseImage, Navigator, ScreenWrapper.SlotListener {
    private LinearLayout container;
    private PreferenceKey banner;
    private TaskHandle readyWait;
    private boolean loaded;
    private boolean shown;

    public AndroidAdController(Activity activity) {
        ViewGroup content = (ViewGroup)activity.findViewById(android.R.id.content);
        // attachToRoot true adds the container to the content view over the game view, so it must
        // be found by id only after this.
        activity.getLayoutInflater().inflate(R.layout.banner_container, content, true);
        this.container = (LinearLayout)activity.findViewById(ViewIds.bannerLayout);
        // Starts the SDK if it has not started; the banner made next loads only once
        // getSettings().isReady() is true.
        Platform.instance.getBilling().retryInit();
        this.banner = new BannerFactory(activity, readUnitIds(activity)).createBanner(this);
        // The banner drops its requests until the SDK has started, so it is asked again then.
        this.readyWait = Platform.instance.scheduleRepeating(new ReadyWait(), 100, true);
        // Registered last, since onSlotChanged needs both container and banner.
        ScreenWrapper.setListener(this);
    }

    /**
     * The ad unit ids by the keys the ad classes read, from res/values/banner_ad_units.xml.
     */
    public static HashMap readUnitIds(Context context) {
        // Keys must match the names the ad classes look up; a missing resource fails here, not
        // when the ad loads.
        HashMap ids = new HashMap();
        ids.put("AppOpen_Ad_Unit", context.getString(R.string.AppOpen_Ad_Unit));
        ids.put("Banner_Portrait_Ad_Unit", context.getString(R.string.Banner_Portrait_Ad_Unit));
        ids.put("Banner_Landscape_Ad_Unit", context.getString(R.string.Banner_Landscape_Ad_Unit));
        ids.put("Interstitial_Ad_Unit", context.getString(R.string.Interstitial_Ad_Unit));
        ids.put("Rewarded_Ad_Unit", context.getString(R.string.Rewarded_Ad_Unit));
        ids.put("Rewarded_Interstitial_Ad_Unit", context.getString(R.string.Rewarded_Interstitial_Ad_Unit));
        return ids;
    }

    /**
     * Polls until ads may be requested, then stops itself and loads the banner exactly once.
     */
    private class ReadyWait implements Ticker {
        public void tick() {
            if (Platform.instance.getSettings().isReady()) {
                // Cleared so destroy does not cancel it again and no later tick calls loadAd a
                // second time.
                readyWait.cancel();
                readyWait = null;
                banner.loadAd();
            }
        }
    }

    /**
     * Covers the slot with the banner container, or hides the container. Visibility is passed
     * on to the banner when it changes, or always when forced.
     */
    private void place(ScreenWrapper slot, boolean force) {
        // A slot of zero height hides the banner even while shown; premium is checked on every
        // placement, so a purchase hides it at the next change.
        boolean show = this.loaded && slot.isShown() && slot.getHeight() > 0
            && !Platform.instance.getSettings().isPremium();
        if (show) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)this.container.getLayoutParams();
            // Layout params are only set when something moved, since setLayoutParams asks for a
            // new layout pass.
            if (params.leftMargin != slot.getLeft() || params.topMargin != slot.getTop()
                    || params.width != slot.getWidth2() || params.height != slot.getHeight()) {
                params.leftMargin = slot.getLeft();
                params.topMargin = slot.getTop();
                params.width = slot.getWidth2();
                params.height = slot.getHeight();
                this.container.setLayoutParams(params);
            }
        }
        // refresh forces this so the banner hears its visibility again after resume even when it
        // did not change.
        if (force || show != this.shown) {
            this.shown = show;
            this.container.setVisibility(show ? View.VISIBLE : View.GONE);
            this.banner.setVisible(show);
        }
    }

    public void onSlotChanged(ScreenWrapper slot) {
        this.place(slot, false);
    }

    public void onBannerLoaded(boolean portrait) {
        // Never reset; a later failure leaves an earlier loaded banner showing.
        this.loaded = true;
        // A load can arrive with no slot change, so the banner is placed against the slot as it is
        // now.
        this.place(ScreenWrapper.of(null), false);
    }

    public void onBannerFailed(String message, boolean portrait) {
        // Only logged; loaded and the shown state stay as they were.
        System.out.println("AndroidAdController: " + (portrait ? "portrait" : "landscape") + " banner failed: " + message);
    }

    /**
     * On resume: the banner of the current orientation, placed again.
     */
    public void refresh() {
        this.banner.showBannerForOrientation();
        this.banner.onResume();
        this.place(ScreenWrapper.of(null), true);
    }

    public void destroy() {
        // Still set when the SDK never got ready before the activity ended.
        if (this.readyWait != null) {
            this.readyWait.cancel();
            this.readyWait = null;
        }
        // Cleared before the banner is destroyed so no slot change reaches a destroyed banner.
        ScreenWrapper.setListener(null);
        this.banner.onDestroy();
        ViewGroup parent = (ViewGroup)this.container.getParent();
        // The container may already have been taken out of its parent.
        if (parent != null) {
            parent.removeView(this.container);
        }
    }
}
