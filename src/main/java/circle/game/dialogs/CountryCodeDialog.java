/*
 * Lists every country name from Country with its dial code and flag, and passes the picked
 * country's code, dial code and flag to Profile.setDialCodeAndFlag before closing.
 */
package circle.game.dialogs;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import circle.game.activities.Profile;
import circle.game.bead16.R;
import circle.game.utils.Country;

/**
 * The countries with their dial codes; a pick hands the country's code, dial code and flag to
 * the profile's mobile number input.
 */
public class CountryCodeDialog extends Dialog {

    public CountryCodeDialog(final Profile profile) {
        super(profile);
        setTitle("Select Country Code");

        final String[] names = Country.countryNames();
        ListView listView = new ListView(profile);
        listView.setAdapter(new ArrayAdapter<String>(profile, R.layout.item_country_code, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The adapter's own TextView is reused and its text replaced, so each row shows
                // the name, two spaces and the dial code, with the flag to its left.
                TextView row = (TextView) super.getView(position, convertView, parent);
                String code = Country.getCodeFromCountry(names[position]);
                row.setText(names[position] + "  " + Country.getDialCodeFromCountryCode(code));
                row.setCompoundDrawablesWithIntrinsicBounds(Country.getFlagID(code), 0, 0, 0);
                return row;
            }
        });
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The code is looked up again from the name at the clicked position, the same way
            // getView does.
            String code = Country.getCodeFromCountry(names[position]);
            profile.setDialCodeAndFlag(code, Country.getDialCodeFromCountryCode(code), Country.getFlagID(code));
            dismiss();
        });
        setContentView(listView);
    }
}
