/*
 * Holds the wall entries on screen and a submitting flag as LiveData, so observers receive each
 * value the setters store.
 */
package app.wall;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;

import jp.oblato.api.entity.MixiWallEntry;

public class WallViewModel extends ViewModel {

    /**
     * 表示されているウォールエントリー
     */
    @NonNull
    private final MutableLiveData<ArrayList<MixiWallEntry>> wallEntries = new MutableLiveData<>();

    /**
     * 送信中のステータス
     */
    @NonNull
    private final MutableLiveData<Boolean> submitting = new MutableLiveData<>();


    @NonNull
    public final MutableLiveData<ArrayList<MixiWallEntry>> getWallEntries() {
        return wallEntries;
    }

    @NonNull
    public final MutableLiveData<Boolean> getSubmitting() {
        return submitting;
    }

    public final void setWallEntries(@Nullable ArrayList<MixiWallEntry> entries) {
        // setValue must run on the main thread; a null list is delivered to observers as is.
        wallEntries.setValue(entries);
    }

    /**
     * Null is allowed and reaches observers unchanged, distinct from false.
     */
    public final void setSubmitting(@Nullable Boolean submitting) {
        this.submitting.setValue(submitting);
    }
}
