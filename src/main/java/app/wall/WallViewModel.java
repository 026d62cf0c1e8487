package app.wall;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.u_2;

import java.util.ArrayList;

import jp.oblato.api.entity.MixiWallEntry;

/**
 * Holds the shown wall entries and the submitting flag in a ViewModel, so both survive
 * configuration changes.
 */
public class WallViewModel extends ViewModel {

    /**
     * 表示されているウォールエントリー
     */
    @NonNull
    private final u_2<ArrayList<MixiWallEntry>> wallEntries = new u_2<>();

    /**
     * 送信中のステータス
     */
    @NonNull
    private final u_2<Boolean> submitting = new u_2<>();


    @NonNull
    public final u_2<ArrayList<MixiWallEntry>> getWallEntries() {
        return wallEntries;
    }

    @NonNull
    public final u_2<Boolean> getSubmitting() {
        return submitting;
    }

    public final void setWallEntries(@Nullable ArrayList<MixiWallEntry> entries) {
        wallEntries.n(entries);
    }

    public final void setSubmitting(@Nullable Boolean submitting) {
        this.submitting.n(submitting);
    }
}
