// Stand-in for the outside ad library's full-screen ad (com.kha.crop.AdFull): no ad is fetched;
// a load succeeds at once and a shown ad closes at once, through the callbacks.
package com.kha.crop;

import android.app.Activity;

public class AdFull {

    public interface AdClose {
        void onAdClose();

        void onLoad();
    }

    private AdClose adClose;
    private boolean loaded;

    public AdFull(Activity activity, AdClose adClose) {
        this.adClose = adClose;
        onLoad(activity);
    }

    public void onLoad(Activity activity) {
        loaded = true;
        adClose.onLoad();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void showAd() {
        loaded = false;
        adClose.onAdClose();
    }

    public void destroy() {
        loaded = false;
    }
}
