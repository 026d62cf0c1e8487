/*
 * Hosts a country list fragment and returns the chosen country to the caller. On first creation,
 * it gives a new fragment the caller's default country as the current_country argument. After
 * recreation, it finds the existing fragment by tag instead. returnSelectedCountry sets RESULT_OK
 * with the fragment's selection under select_country, then closes the screen.
 */
package jp.oblato.android.register.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.api.entity.MixiCountry;

public class RegisterCountryListActivity extends BaseActivity {

    @Inject
    private ToolbarHelper mApplicationToolBarHelper;

    private RegisterCountryListFragment countryListFragment;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_friend_menu);

        Toolbar toolbar = (Toolbar) findViewById(R.id.unlabeled);
        mApplicationToolBarHelper.setupToolbar(toolbar, true, false);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Looking up the tag first avoids adding a second fragment on recreation, when the
        // fragment manager has already restored the old one.
        countryListFragment = (RegisterCountryListFragment) fragmentManager
                .findFragmentByTag("register_country_list_fragment");
        if (countryListFragment == null) {
            // デフォルト値があればアクティビティからもらって、countryListFragmentに渡します
            Intent intent = getIntent();
            // This is null when the caller gave no default, and the null is stored in the
            // arguments as is.
            MixiCountry defaultCountry = intent.getParcelableExtra(
                    "jp.oblato.android.register.ui.RegisterCountryListActivity.EXTRA_DEFAULT_COUNTRY");
            RegisterCountryListFragment fragment = new RegisterCountryListFragment();
            Bundle args = new Bundle();
            args.putParcelable("current_country",
                    defaultCountry);
            fragment.setArguments(args);
            countryListFragment = fragment;
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.date_jp,
                    countryListFragment,
                    "register_country_list_fragment");
            transaction.commit();
        }
    }

    /**
     * Relies on countryListFragment having been set, which onCreate does on both paths.
     */
    public final void returnSelectedCountry() {
        Intent data = new Intent();
        data.putExtra("select_country",
                countryListFragment.getSelectedCountry());
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
