/*
 * Hosts the profile image viewer fragment, configured from Intent extras. A missing "type" closes
 * the activity at once, and any type other than "profileImage" throws. The fragment is added under
 * the type as its tag, and only when no fragment with that tag exists yet, so a recreated activity
 * keeps the retained one. The "mode" extra picks list or edit arguments, each requiring certain
 * parcelable extras.
 */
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

public class ImageViewerDialogActivity extends jp.oblato.android.common.BaseActivity
{

    private static final String TAG = ImageViewerDialogActivity.class.getSimpleName();

    public ImageViewerDialogActivity()
    {
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_view);
        Intent intent = getIntent();
        String type = intent.getStringExtra("type");
        if (type == null)
        {
            finish();
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Anything but "profileImage" is rejected before the fragment manager is consulted.
        if (!"profileImage".equals(type))
        {
            throw new IllegalArgumentException("no such type declared.");
        }
        // A fragment already tagged with the type means the activity was recreated, so no second
        // one is added.
        if (fragmentManager.findFragmentByTag(type) == null)
        {
            if (!"profileImage".equals(type))
            {
                throw new IllegalArgumentException("no such type found");
            }
            Fragment fragment;
            Bundle args;
            String mode;
            MixiPerson person;
            MixiProfileImage profileImage;
            Bundle data;
            args = new Bundle();
            mode = intent.getStringExtra("mode");
            person = intent.getParcelableExtra("person");
            profileImage = intent.getParcelableExtra("entry");
            // List mode needs a person; edit mode needs both the profile image entry and the
            // person and also forwards the "data" bundle. Any other or missing mode gives the
            // fragment empty arguments.
            if ("listProfileImage".equals(mode))
            {
                if (person == null)
                {
                    throw new IllegalArgumentException("Should be contain object of person in the intent");
                }
                args.putString("mode", "list");
                args.putParcelable("person", person);
            } else
            if ("editProfileImage".equals(mode))
            {
                data = intent.getBundleExtra("data");
                if (profileImage == null || person == null)
                {
                    throw new IllegalArgumentException("Should be contain object of profile image and person in the intent");
                }
                args.putString("mode", "edit");
                args.putParcelable("profileImageEntry", profileImage);
                args.putParcelable("person", person);
                args.putBundle("data", data);
            }
            fragment = Fragment.instantiate(this, ProfileImageViewerFragment.class.getName(), args);
            // The retained instance survives configuration changes, which is why the tag check
            // above finds it again.
            fragment.setRetainInstance(true);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Using the type as the tag is what lets findFragmentByTag detect this fragment later.
            transaction.add(R.id.ImageViewerFragmentContainer, fragment, type);
            transaction.commit();
        }
    }

    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Finishes the activity whichever view was clicked.
     */
    public void onCloseClick(View view)
    {
        finish();
    }
}
