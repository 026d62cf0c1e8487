package community.compose;

import android.net.Uri;

import androidx.lifecycle.u_2;

import java.util.ArrayList;

public interface ComposeStateHolder {
    u_2<ArrayList<Uri>> getPhotoUrisLiveData();

    void setPhotoUris(ArrayList<Uri> photoUris);

    /**
     * Must not return null, because restoreState unboxes it into an int.
     */
    Integer getSelectedIndex();

    void setSelectedIndex(Integer selectedIndex);
}
