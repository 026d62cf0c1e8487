/*
 * Holds the compose activity's image list across recreation: onSaveInstanceState stores it through
 * setImages, and onCreate reads it through getImages, which gives null before anything is stored.
 */
package jp.oblato.android.app.profile.image.ui;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;

import jp.oblato.android.profile.image.MixiFeedbackableProfileImage;

public class ProfileImageViewModel extends ViewModel {

    private final MutableLiveData<ArrayList<MixiFeedbackableProfileImage>> images = new MutableLiveData<>();

    final ArrayList<MixiFeedbackableProfileImage> getImages() {
        return images.getValue();
    }

    /**
     * LiveData.setValue must be called on the main thread.
     */
    final void setImages(ArrayList<MixiFeedbackableProfileImage> profileImages) {
        this.images.setValue(profileImages);
    }
}
