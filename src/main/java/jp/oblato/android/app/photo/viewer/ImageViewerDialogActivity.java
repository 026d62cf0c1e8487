package jp.oblato.android.app.photo.viewer;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import jp.oblato.R;
import jp.oblato.android.app.photo.viewer.fragments.ProfileImageViewerFragment;
import jp.oblato.api.entity.MixiProfileImage;
import jp.oblato.entity.MixiPerson;

/**
 * Dialog-style activity that hosts a single image viewer fragment, chosen by the "type" extra.
 */
public class ImageViewerDialogActivity extends jp.oblato.android.common.BaseActivity
{

    private static final String TAG = ImageViewerDialogActivity.class.getSimpleName();

    public ImageViewerDialogActivity()
    {
    }

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.image_view);
        Intent intent = getIntent();
        String s = intent.getStringExtra("type");
        if (s == null)
        {
            finish();
            return;
        }
        FragmentManager fragmentmanager = getSupportFragmentManager();
        // Only "profileImage" is handled; any other type throws IllegalArgumentException.
        if (!"profileImage".equals(s))
        {
            throw new IllegalArgumentException("no such type declared.");
        }
        // The fragment is tagged with the type, so a recreated activity finds the retained one and
        // adds no duplicate.
        if (fragmentmanager.findFragmentByTag(s) == null)
        {
            if (!"profileImage".equals(s))
            {
                throw new IllegalArgumentException("no such type found");
            }
            Fragment profileimageviewerfragment;
            Bundle bundle1;
            String s1;
            MixiPerson mixiperson;
            MixiProfileImage mixiprofileimage;
            Bundle bundle2;
            bundle1 = new Bundle();
            s1 = intent.getStringExtra("mode");
            mixiperson = (MixiPerson)intent.getParcelableExtra("person");
            mixiprofileimage = (MixiProfileImage)intent.getParcelableExtra("entry");
            // List mode needs a person. Edit mode needs both the profile image and the person, and
            // also forwards the "data" bundle. Any other mode yields empty arguments.
            if ("listProfileImage".equals(s1))
            {
                if (mixiperson == null)
                {
                    throw new IllegalArgumentException("Should be contain object of person in the intent");
                }
                bundle1.putString("mode", "list");
                bundle1.putParcelable("person", mixiperson);
            } else
            if ("editProfileImage".equals(s1))
            {
                bundle2 = intent.getBundleExtra("data");
                if (mixiprofileimage == null || mixiperson == null)
                {
                    throw new IllegalArgumentException("Should be contain object of profile image and person in the intent");
                }
                bundle1.putString("mode", "edit");
                bundle1.putParcelable("profileImageEntry", mixiprofileimage);
                bundle1.putParcelable("person", mixiperson);
                bundle1.putBundle("data", bundle2);
            }
            profileimageviewerfragment = Fragment.instantiate(this, ProfileImageViewerFragment.class.getName(), bundle1);
            // Retained across configuration changes, which is why the tag lookup above skips
            // adding it again.
            profileimageviewerfragment.setRetainInstance(true);
            FragmentTransaction fragmenttransaction = fragmentmanager.beginTransaction();
            fragmenttransaction.add(R.id.ImageViewerFragmentContainer, profileimageviewerfragment, s);
            fragmenttransaction.commit();
        }
    }

    public void onDestroy()
    {
        super.onDestroy();
    }

    public void onCloseClick(View view)
    {
        finish();
    }
}
