package lib.ads.banner;

import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.bridemex.ui.ITBanner;

/**
 * The banner of an activity: an ITBanner placed in the given container.
 */
public class BannerAd {

    private final ViewGroup container;
    private ITBanner banner;

    public BannerAd(ViewGroup container) {
        this.container = container;
        // Added at once, so the container holds the banner before any ad loads.
        banner = new ITBanner(container.getContext());
        container.addView(banner);
    }

    public void setVisibility(int visibility) {
        // Hides the whole container, with anything else in it.
        container.setVisibility(visibility);
    }

    public void setListener(AdListener listener) {
        if (banner != null)
            banner.setAdListener(listener);
    }

    public void load(AdRequest request) {
        if (banner != null)
            banner.loadAd(request);
    }

    /** Replaces the ad view, keeping this banner in place */
    public void reset() {
        if (banner != null)
            banner.reset();
    }

    /** Takes the banner out of its container */
    public void destroy() {
        if (banner != null) {
            container.removeView(banner);
            // After destroy, every method except setVisibility does nothing.
            banner = null;
        }
    }
}
