/*
 * Holds a list of introduction relations in a MutableLiveData that outlives configuration changes;
 * setRelations publishes it with setValue, so it must be called on the main thread, and observers
 * then receive the new list.
 */
package app.introduction;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;

import jp.oblato.api.entity.MixiMemberIntroduction;

public class RelationsViewModel extends ViewModel {
    private final MutableLiveData<ArrayList<MixiMemberIntroduction.Relation>> relations = new MutableLiveData<>();

    public final MutableLiveData<ArrayList<MixiMemberIntroduction.Relation>> getRelations() {
        return relations;
    }

    public final void setRelations(ArrayList<MixiMemberIntroduction.Relation> arrayList) {
        this.relations.setValue(arrayList);
    }
}
