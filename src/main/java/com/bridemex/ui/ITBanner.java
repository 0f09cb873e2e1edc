package com.bridemex.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.bridemex.radarwarner.R;

/**
 * Hosts a single AdView child; every constructor builds it immediately, so adView is never null
 * after construction.
 */
public class ITBanner extends FrameLayout {

    private AdView adView;


    public ITBanner(Context context) {

        super(context);
        init();
    }

    public ITBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ITBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ITBanner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    private void init() {
        createAdView();
    }


    private void createAdView() {

        // remove the previous adView if it exists
        if (adView != null) {
            removeView(adView);
            // Destroys the old AdView after detaching it, so only the current one stays in the
            // layout.
            adView.destroy();
        }

        adView = new AdView(getContext());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(getContext().getString(R.string.banner_id));
        addView(adView);
    }


    public void loadAd(AdRequest adRequest) {
        adView.loadAd(adRequest);
    }


    // Recreates the banner; invalidate() is left to the view, which only redraws it
    public void reset() {
        // The new AdView has no listener and no loaded ad until setAdListener and loadAd are
        // called again.
        createAdView();
    }

    public void setAdListener(AdListener adListener) {
        adView.setAdListener(adListener);
    }
}
