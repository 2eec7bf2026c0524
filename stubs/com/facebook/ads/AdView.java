// Stand-in for the ad network's banner view, which no package registry serves. It loads and
// shows no ads: it is an empty view, so the screens that add it run as they do without an ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /** No ad service here: nothing is requested. */
    public void loadAd() {
    }

    public void destroy() {
    }
}
