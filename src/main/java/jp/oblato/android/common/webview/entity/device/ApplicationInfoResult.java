/*
 * Holds the application info result, which is the app version and whether shortcuts can be made,
 * and moves it between processes as a Parcel. writeToParcel and the Parcel constructor must handle
 * the same fields in the same order, version first and then the flag. CREATOR rebuilds instances
 * through that constructor, so changing one side without the other would misread the data.
 */
package jp.oblato.android.common.webview.entity.device;

import android.os.Parcel;
import android.os.Parcelable;

import fensator.webview.entity.Result;

/**
 * "jp.oblato.application.info.get" の結果。アプリのバージョンとショートカットを作れるかどうか。
 */
public class ApplicationInfoResult implements Result {

    private String version;

    private boolean isShortcutMakingSupported;

    public ApplicationInfoResult() {
    }

    /**
     * The flag comes back from an int, so 1 gives true and 0 gives false, mirroring how
     * writeToParcel stores it.
     */
    protected ApplicationInfoResult(Parcel in) {
        version = in.readString();
        isShortcutMakingSupported = in.readInt() != 0;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean getIsShortcutMakingSupported() {
        return isShortcutMakingSupported;
    }

    public void setIsShortcutMakingSupported(boolean isShortcutMakingSupported) {
        this.isShortcutMakingSupported = isShortcutMakingSupported;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version);
        dest.writeInt(isShortcutMakingSupported ? 1 : 0);
    }

    public static final Parcelable.Creator<ApplicationInfoResult> CREATOR = new Parcelable.Creator<ApplicationInfoResult>() {
        @Override
        public ApplicationInfoResult createFromParcel(Parcel source) {
            return new ApplicationInfoResult(source);
        }

        @Override
        public ApplicationInfoResult[] newArray(int size) {
            return new ApplicationInfoResult[size];
        }
    };
}
