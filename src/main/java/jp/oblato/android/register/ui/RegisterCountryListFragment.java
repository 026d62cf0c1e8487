/*
 * Country picker for the phone number page. onCreate makes one entry per region that
 * libphonenumber supports, named in the default locale, and sorts them. onCreateView lists the
 * names with the current country checked. A tap stores that country and asks the host
 * RegisterCountryListActivity to return it, which can read it back through getSelectedCountry.
 */
package jp.oblato.android.register.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import jp.oblato.android.common.BaseFragment;
import jp.oblato.api.entity.MixiCountry;

/**
 * Lists the countries whose phone numbers can be checked, by name in the device's language. A tap
 * selects the country and hands it back through RegisterCountryListActivity.
 */
public class RegisterCountryListFragment extends BaseFragment {

    /**
     * Filled once in onCreate. Row positions in the list are indices into this list because the
     * names are added in the same order.
     */
    private final List<MixiCountry> countries = new ArrayList<>();

    /**
     * The country passed in as "current_country" until another one is tapped. It may be null.
     */
    private MixiCountry selectedCountry;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selectedCountry = getArguments().getParcelable("current_country");
        }
        for (String region : PhoneNumberUtil.getInstance().getSupportedRegions()) {
            // An empty language with a region code gives just the country's display name, for
            // example "Japan" for region "JP" in an English locale.
            countries.add(new MixiCountry(region, new Locale("", region).getDisplayCountry()));
        }
        // String.compareTo orders by UTF-16 code units, not by locale collation, so names that
        // start with accented letters sort after Z.
        Collections.sort(countries, (a, b) -> a.getName().compareTo(b.getName()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        List<String> names = new ArrayList<>();
        int checked = -1;
        for (MixiCountry country : countries) {
            if (selectedCountry != null && country.getCode().equals(selectedCountry.getCode())) {
                // names.size() before the add is the index this country is about to get.
                checked = names.size();
            }
            names.add(country.getName());
        }
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(inflater.getContext(),
                android.R.layout.simple_list_item_single_choice, names));
        if (checked >= 0) {
            listView.setItemChecked(checked, true);
            listView.setSelection(checked);
        }
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The tapped country is kept only in this field, not in saved state. The host must be
            // RegisterCountryListActivity, or the cast fails.
            selectedCountry = countries.get(position);
            ((RegisterCountryListActivity) requireActivity()).returnSelectedCountry();
        });
        return listView;
    }

    public MixiCountry getSelectedCountry() {
        return selectedCountry;
    }
}
