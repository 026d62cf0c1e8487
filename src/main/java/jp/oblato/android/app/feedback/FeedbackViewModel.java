/*
 * Holds the feedback screen's person list, checked persons and busy flag as LiveData in a
 * ViewModel, so they outlive configuration changes. Each starts non-null, as an empty list, an
 * empty set and false.
 */
package jp.oblato.android.app.feedback;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.HashSet;

import jp.oblato.api.entity.person.MixiPersonCompat;

public class FeedbackViewModel extends ViewModel {

    private final MutableLiveData<ArrayList<MixiPersonCompat>> persons;
    private final MutableLiveData<Boolean> busy;
    private final MutableLiveData<HashSet<MixiPersonCompat>> checkedPersons;

    public FeedbackViewModel() {
        super();
        this.persons = new MutableLiveData(new ArrayList());
        this.busy = new MutableLiveData(false);
        this.checkedPersons = new MutableLiveData<>(new HashSet());
    }

    public final MutableLiveData<ArrayList<MixiPersonCompat>> getPersons() {
        return persons;
    }

    public final MutableLiveData<HashSet<MixiPersonCompat>> getCheckedPersons() {
        return checkedPersons;
    }

    public final MutableLiveData<Boolean> getBusy() {
        return busy;
    }

    /**
     * Setters replace the whole held object via setValue, which LiveData requires on the main
     * thread; changing the held list or set in place notifies no observer.
     */
    public final void setPersons(ArrayList<MixiPersonCompat> persons) {
        this.persons.setValue(persons);
    }

    public final void setCheckedPersons(HashSet<MixiPersonCompat> checkedPersons) {
        this.checkedPersons.setValue(checkedPersons);
    }

    public final void setBusy(Boolean busy) {
        this.busy.setValue(busy);
    }
}
