/*
 * Holds one BbsInfo in LiveData; setBbsInfo replaces it on the main thread and notifies every
 * active observer of getBbsInfo.
 */
package community.ui;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import jp.oblato.api.entity.community.BbsInfo;

public class BbsInfoViewModel extends ViewModel {
    private final MutableLiveData<BbsInfo> bbsInfo = new MutableLiveData<>();

    public final MutableLiveData<BbsInfo> getBbsInfo() {
        return bbsInfo;
    }

    public final void setBbsInfo(BbsInfo bbsInfo) {
        this.bbsInfo.setValue(bbsInfo);
    }
}
