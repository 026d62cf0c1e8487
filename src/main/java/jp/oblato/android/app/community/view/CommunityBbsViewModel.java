/*
 * Keeps a bulletin board's collection list and a creatable flag in LiveData, and the fragment
 * hands this object to the manager's saveState and restoreState. The flag starts false and the
 * list starts with no value. Both setters use setValue, which LiveData allows only on the main
 * thread.
 */
package jp.oblato.android.app.community.view;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

import jp.oblato.api.entity.community.BbsInfo;

public class CommunityBbsViewModel extends ViewModel {
    private final MutableLiveData<ArrayList<BbsInfo.Collection>> bbsCollections = new MutableLiveData<>();
    private final MutableLiveData<Boolean> creatable = new MutableLiveData<>(false);

    public MutableLiveData<ArrayList<BbsInfo.Collection>> getBbsCollections() {
        return bbsCollections;
    }

    public MutableLiveData<Boolean> getCreatable() {
        return creatable;
    }

    public void setBbsCollections(ArrayList<BbsInfo.Collection> bbsCollections) {
        this.bbsCollections.setValue(bbsCollections);
    }

    public void setCreatable(Boolean creatable) {
        this.creatable.setValue(creatable);
    }


}
