/*
 * Holds an introductions screen's state as three LiveData values: the list, a progress flag and an
 * empty flag. Progress and empty start as false, while the list starts without a value, so
 * observers get nothing for it until setIntroductions runs.
 */
package profile.introduction;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

import jp.oblato.api.entity.MixiMemberIntroduction;

public class IntroductionViewModel extends ViewModel {
    private final MutableLiveData<ArrayList<MixiMemberIntroduction>> introductions;
    private final MutableLiveData<Boolean> progress;
    private final MutableLiveData<Boolean> empty;

    public IntroductionViewModel() {
        introductions = new MutableLiveData<>();
        progress = new MutableLiveData<>(false);
        empty = new MutableLiveData<>(false);
    }

    public final MutableLiveData<Boolean> getEmptyState() {
        return empty;
    }

    public final MutableLiveData<Boolean> getProgressState() {
        return progress;
    }

    public final MutableLiveData<ArrayList<MixiMemberIntroduction>> getIntroductions() {
        return introductions;
    }

    public final void setEmptyState(Boolean state) {
        empty.setValue(state);
    }

    public final void setProgressState(Boolean state) {
        progress.setValue(state);
    }

    /**
     * setValue must be called on the main thread; the list is stored by reference, so later
     * changes to it are not signalled to observers.
     */
    public final void setIntroductions(ArrayList<MixiMemberIntroduction> items) {
        introductions.setValue(items);
    }
}
