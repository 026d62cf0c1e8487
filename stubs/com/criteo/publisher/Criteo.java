// Stand-in for the Criteo SDK (not served): only the members this app calls; does no bidding.
package com.criteo.publisher;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.criteo.publisher.model.AdUnit;

import java.util.List;

/**
 * Answers every bid request with "no bid" (a null Bid), so the app loads its ads without Criteo
 * targeting.
 */
public final class Criteo {

    private static final Criteo INSTANCE = new Criteo();

    private Criteo() {
    }

    public static Criteo getInstance() {
        return INSTANCE;
    }

    /**
     * The listener hears onResponse(null) on the main thread, after this returns.
     */
    public void loadBid(AdUnit adUnit, final BidResponseListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResponse(null);
            }
        });
    }

    /**
     * There is never a bid, so the ad request is left as it is.
     */
    public void enrichAdObjectWithBid(Object adRequestBuilder, Bid bid) {
    }

    public static final class Builder {

        private final Application application;
        private final String criteoPublisherId;
        private List<AdUnit> adUnits;

        public Builder(Application application, String criteoPublisherId) {
            this.application = application;
            this.criteoPublisherId = criteoPublisherId;
        }

        public Builder adUnits(List<AdUnit> adUnits) {
            this.adUnits = adUnits;
            return this;
        }

        public void init() throws CriteoInitException {
        }
    }
}
