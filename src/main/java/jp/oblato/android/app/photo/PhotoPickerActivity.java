/*
 * Opens a photo picker screen and returns its result to the caller. The static startForResult
 * overloads build an Intent with an optional preselected URI list, a positive selection limit and
 * parcelables to be handed back. onCreate unpacks those extras into the arguments of a
 * PhotoPickerFragment, which it adds under a fixed tag. The fragment reports back through
 * deliverResult, which sets the activity result and finishes. A toolbar action forwards to the
 * fragment, and static helpers read the EXIF date and orientation from a file path.
 */
package jp.oblato.android.app.photo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import javax.inject.Inject;

import jp.oblato.R;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.ToolbarHelper;

public class PhotoPickerActivity extends BaseActivity implements PhotoPickerFragment.ResultHost {
    public static final int DEFAULT_VALUE;
    private PhotoPickerFragment photoPickerFragment;
    @Inject
    private ToolbarHelper mApplicationToolBarHelper;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * Each extra is added only when supplied. A null list or a null varargs array leaves its key
     * out, and a maxSelection of 0 or less is dropped, so onCreate falls back to its default of 1.
     * Calling with no varargs gives an empty array rather than null, so "passOnResult" is then
     * present but empty.
     */
    private static Intent createIntent(Context context, int maxSelection, ArrayList<Uri> arrayList, Parcelable... parcelableArr) {
        Intent intent = new Intent(context, PhotoPickerActivity.class);
        if (arrayList != null) {
            intent.putExtra("android.intent.extra.STREAM", arrayList);
        }
        if (maxSelection > 0) {
            intent.putExtra("maxSelection", maxSelection);
        }
        if (parcelableArr != null) {
            intent.putExtra("passOnResult", parcelableArr);
        }
        return intent;
    }

    /**
     * Returns epoch milliseconds for the EXIF DateTime tag, read as UTC, or -1 when the file can't
     * be read, the tag is missing or empty, or the text doesn't parse. For example, "1970:01:01
     * 00:00:01" gives 1000.
     */
    public static long getDateTaken(String str) {
        ExifInterface exifInterface = null;
        try {
            ExifInterface exif = new ExifInterface(str);
            exifInterface = exif;
        } catch (IOException e) {
            Log.e("PhotoPickerActivity", "cannot read exif", e);
        }
        if (exifInterface != null) {
            String dateTime = exifInterface.getAttribute("DateTime");
            if (!TextUtils.isEmpty(dateTime)) {
                try {
                    // The formatter is created per call, so no SimpleDateFormat instance, which is
                    // not thread-safe, is shared between callers of this static method.
                    DateFormat simpleDateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date parse = simpleDateFormat.parse(dateTime);
                    return parse != null ? parse.getTime() : -1;
                } catch (ParseException unused) {
                }
            }
        }
        return -1;
    }

    /**
     * Maps the EXIF orientation value to degrees: 3 gives 180, 6 gives 90 and 8 gives 270. Every
     * other value, a missing tag (read as -1) or an unreadable file gives 0.
     */
    public static int getExifRotation(String str) {
        ExifInterface exifInterface = null;
        try {
            ExifInterface exif = new ExifInterface(str);
            exifInterface = exif;
        } catch (IOException e) {
            Log.e("PhotoPickerActivity", "cannot read exif", e);
        }
        if (exifInterface != null) {
            int d = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (d != -1) {
                if (d == 3) {
                    return 180;
                }
                if (d == 6) {
                    return 90;
                }
                if (d == 8) {
                    return 270;
                }
            }
        }
        return 0;
    }

    /**
     * The result arrives in the activity's onActivityResult with requestCode.
     */
    public static void startForResult(Activity activity, int requestCode, int maxSelection, ArrayList<Uri> arrayList, Parcelable... parcelableArr) {
        activity.startActivityForResult(createIntent(activity, maxSelection, arrayList, parcelableArr), requestCode);
    }

    /**
     * The fragment calls this through ResultHost. setResult must run before finish() for the
     * caller to receive the code and data.
     */
    @Override
    public final void deliverResult(int resultCode, Intent intent) {
        setResult(resultCode, intent);
        finish();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.layout_photo_picker);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.mApplicationToolBarHelper.setupToolbar(toolbar, true, false);
        // After recreation the fragment manager has already restored the fragment under this tag,
        // so only the reference is taken and no second fragment is added. Arguments are built on
        // first creation only.
        PhotoPickerFragment existingFragment = (PhotoPickerFragment) getSupportFragmentManager().findFragmentByTag("PhotoPickerFragment");
        this.photoPickerFragment = existingFragment;
        if (existingFragment == null) {
            Intent intent = getIntent();
            // The default of 1 applies when createIntent left out a non-positive limit.
            int intExtra = intent.getIntExtra("maxSelection", 1);
            Mode mode = intent.getParcelableExtra("mode");
            ArrayList<Uri> parcelableArrayListExtra = intent.getParcelableArrayListExtra("android.intent.extra.STREAM");
            // If a caller put a single Uri rather than a list under the stream key, it still
            // becomes a one-element default selection.
            if (parcelableArrayListExtra == null) {
                Uri uri = intent.getParcelableExtra("android.intent.extra.STREAM");
                if (uri != null) {
                    ArrayList<Uri> arrayList = new ArrayList<>();
                    arrayList.add(uri);
                    parcelableArrayListExtra = arrayList;
                }
            }
            Parcelable[] parcelableArrayExtra = intent.getParcelableArrayExtra("passOnResult");
            int defaultValue = PhotoPickerFragment.NONE;
            Bundle arguments = new Bundle();
            arguments.putInt("maxSelection", intExtra);
            arguments.putParcelable("mode", mode);
            arguments.putParcelableArrayList("defaultSelection", parcelableArrayListExtra);
            arguments.putParcelableArray("passOnResult", parcelableArrayExtra);
            PhotoPickerFragment fragment = new PhotoPickerFragment();
            fragment.setArguments(arguments);
            this.photoPickerFragment = fragment;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.content, this.photoPickerFragment, "PhotoPickerFragment");
            transaction.commit();
        }
    }

    @Override
    @SuppressLint({"AlwaysShowAction"})
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the id onOptionsItemSelected checks. Show-as-action flag 2 is
        // SHOW_AS_ACTION_ALWAYS, which the lint suppression above covers.
        menu.add(0, 1, 0, getString(R.string.common_picker_capture_button)).setShowAsAction(2);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != 1) {
            return super.onOptionsItemSelected(menuItem);
        }
        Fragment fragment = this.photoPickerFragment;
        // A click that arrives while the fragment is not added is consumed without calling into
        // it. True is returned in both cases, marking the item as handled.
        if (fragment != null && fragment.isAdded()) {
            this.photoPickerFragment.onActionButtonClicked();
        }
        return true;
    }

    /**
     * The result arrives in the fragment's onActivityResult. The fragment's activity serves as the
     * Intent's context.
     */
    public static void startForResult(Fragment fragment, int requestCode, int maxSelection, ArrayList<Uri> arrayList, Parcelable... parcelableArr) {
        fragment.startActivityForResult(createIntent(fragment.getActivity(), maxSelection, arrayList, parcelableArr), requestCode);
    }

    /**
     * Parceled by ordinal. Writer and reader must share this constant order, and reordering the
     * constants changes what a parceled value decodes to.
     */
    public enum Mode implements Parcelable {
        MODE_CAPTURE,
        MODE_PICK_PHOTO,
        MODE_GALLERY;

        public static final Creator<Mode> CREATOR = new Creator<Mode>() {
            @Override
            public final Mode createFromParcel(Parcel parcel) {
                return Mode.values()[parcel.readInt()];
            }

            @Override
            public final Mode[] newArray(int size) {
                return new Mode[size];
            }
        };

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel parcel, int flags) {
            parcel.writeInt(ordinal());
        }
    }
}
