/*
 * Holds the time of the last update; the date stays null when none was stored.
 */
package jp.oblato.android.analysis.tracer;

import java.util.Date;

public class LastUpdate {

    private Date lastUpdateAt;

    public final Date getLastUpdateAt() {
        return lastUpdateAt;
    }

    public final void setLastUpdateAt(Date lastUpdateAt) {
        this.lastUpdateAt = lastUpdateAt;
    }
}
