/*
 * Stores the photo URI list, as live data, and the selected slot index that ComposePhotoHelper
 * saves and restores.
 */
package community.compose;

import android.net.Uri;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;

public interface ComposeStateHolder {
    MutableLiveData<ArrayList<Uri>> getPhotoUrisLiveData();

    void setPhotoUris(ArrayList<Uri> photoUris);

    Integer getSelectedIndex();

    void setSelectedIndex(Integer selectedIndex);
}
