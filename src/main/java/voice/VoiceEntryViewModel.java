/*
 * Keeps the voice entity in a MutableLiveData created with the view model, on top of
 * FeedCommentViewModel. setVoiceEntity uses setValue, which LiveData requires to run on the main
 * thread, and observers get the new entity.
 */
package voice;

import androidx.lifecycle.MutableLiveData;

import jp.oblato.android.common.model.FeedCommentViewModel;
import jp.oblato.api.entity.pelvetra.MixiVoiceEntity;

public class VoiceEntryViewModel extends FeedCommentViewModel {
    private final MutableLiveData<MixiVoiceEntity> voiceEntity;

    public VoiceEntryViewModel() {
        this.voiceEntity = new MutableLiveData<>();
    }

    public final MutableLiveData<MixiVoiceEntity> getVoiceEntity() {
        return this.voiceEntity;
    }

    public final void setVoiceEntity(MixiVoiceEntity voiceEntity) {
        this.voiceEntity.setValue(voiceEntity);
    }
}
