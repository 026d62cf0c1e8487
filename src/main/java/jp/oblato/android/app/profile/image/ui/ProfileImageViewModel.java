package jp.oblato.android.app.profile.image.ui;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.u_2;

import java.util.ArrayList;

import jp.oblato.android.profile.image.MixiFeedbackableProfileImage;

/**
 * Keeps the loaded profile images across activity recreation. Filled in onSaveInstanceState and
 * read back in onCreate.
 */
public class ProfileImageViewModel extends ViewModel {

    private final u_2<ArrayList<MixiFeedbackableProfileImage>> images = new u_2<>();

    final ArrayList<MixiFeedbackableProfileImage> getImages() {
        return images.f();
    }

    final void setImages(ArrayList<MixiFeedbackableProfileImage> profileImages) {
        this.images.n(profileImages);
    }
}
