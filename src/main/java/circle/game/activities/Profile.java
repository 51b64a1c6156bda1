/*
 * Shows the player's stored profile and lets the player edit it, keep it in preferences and send
 * it to the server. onCreate loads preference values into the string fields through getRecords and
 * shows them. If the profile has never been fetched, getProfile posts the profile id, writes the
 * reply into preferences and redisplays. The edit button swaps the read-only text views for inputs
 * and pickers, and any edit reveals the done button. Done runs updateProfile, which compares each
 * widget's text with its field, posts a JSON body, saves the accepted values locally and reloads
 * them. A separate confirmed path asks the server to delete the account and then clears local
 * data.
 */
package circle.game.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import circle.game.bead16.BaseActivity;
import circle.game.bead16.R;
import circle.game.dialogs.CountryCodeDialog;
import circle.game.event.keyboardvisibilityevent.KeyboardVisibilityEvent;
import circle.game.event.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import circle.game.libraries.ui.spinnerdatepicker.DatePicker;
import circle.game.libraries.ui.spinnerdatepicker.DatePickerDialog;
import circle.game.libraries.ui.spinnerdatepicker.SpinnerDatePickerDialogBuilder;
import circle.game.utils.Country;
import circle.game.utils.FontName;
import circle.game.utils.Prefs;
import circle.game.utils.URLs;
import circle.game.utils.Utils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.siyamed.shapeimageview.CircularImageView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the single click listener for every tappable control and as the date callback for the
 * birthday picker; onClick dispatches by view id.
 */
public class Profile extends BaseActivity implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener {


    /**
     * Read-only value views shown outside edit mode; activateEditControls hides each one while its
     * edit counterpart is visible.
     */
    TextView
            profileNameText,
            countryText,
            mobileNoText,
            emailText,
            genderText,
            religionText,
            birthdayText,
            addressLine1Text,
            addressLine2Text;

    TextView
            birthdayEdit,
            countryEdit,
            genderEdit,
            religionEdit;


    /**
     * Free-text inputs for edit mode. Each has a TextWatcher that shows the done button on any
     * change, including the programmatic setText calls in setPrefsForEdit and setDialCodeAndFlag.
     */
    EditText
            mobileNoInput,
            emailInput,
            addressLine1Input,
            addressLine2Input;

    /**
     * Values picked or typed in edit mode; updateProfile overwrites every one of them from the
     * widgets before comparing, so setting them in the picker callbacks only affects what is
     * shown.
     */
    String selectedCountry, newMobileNo, newEmail, newGender, newReligion,
            newBirthday, newAddressLine1, newAddressLine2;
    String playerName;
    /**
     * Stored country name, passed through Utils.capitalize by getRecords; updateProfile compares
     * it with the country widget's text.
     */
    String country = "";
    String countryCode;

    /**
     * Indexes into actionButtons; they must match the order of actionButtonIDs in
     * registerControls: edit, done, close.
     */
    int doneButtonIndex = 1;
    int editButtonIndex = 0;
    int closeButtonIndex = 2;

    /**
     * Working copies of stored values, filled by getRecords. Throughout the class, "empty" and ""
     * both mean no value. The "" initial values stand until getRecords replaces them in onCreate.
     */
    String dialCountryCode = "";
    String mobileNo = "";
    String email = "";
    String gender = "";
    String religion = "";
    String birthday = "";
    String addressLine1 = "";
    String addressLine2 = "";

    RelativeLayout mobileNoLayout;
    ImageButton countryFlagButton;
    /**
     * Holds the edit, done and close buttons; activateEditButton keeps exactly one of them
     * visible.
     */
    ImageButton[] actionButtons = new ImageButton[3];
    CircularImageView avatarView;

    /**
     * Kept current by the listener from registerKeyboardEvent; hideKeyboard checks it because
     * toggleSoftInput would open a keyboard that is already closed.
     */
    boolean keyboardVisible;

    /**
     * Created once in onCreate before any request is made, and shared by the fetch, update and
     * delete requests.
     */
    RequestQueue requestQueue;

    /**
     * itemValueFont is assigned only in setItemValueFont, so setEditTextFont must run after it.
     */
    Typeface itemTitleFont, itemValueFont;

    /**
     * Opens the spinner date picker at the stored birthday, or at 01/01/2000 when none is stored;
     * the picked date comes back through onDateSet.
     */
    void showDatePicker() {
        int year, month, day;


        DateFormat dateFormat;
        // This is the same pattern onDateSet writes, so a birthday saved from this screen parses
        // back; Locale.US keeps the digits ASCII.
        dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

        // If parsing throws, this instance stays in use and the picker opens at today's date.
        Calendar calendar = Calendar.getInstance();

        try {
            Date dateOfBirth;

            // "..." is the text show() and setPrefsForEdit display for a missing birthday, so it
            // is treated as no value here too.
            if (birthday.equals("empty") || birthday.equals("") || birthday.equals("...")) {
                dateOfBirth = dateFormat.parse("01/01/2000");
            } else {
                dateOfBirth = dateFormat.parse(birthday);
            }

            calendar = Calendar.getInstance();
            calendar.setTime(dateOfBirth);

        } catch (ParseException pe) {
        }

        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so "15/08/1995" gives year 1995, month 7, day 15; the
        // month goes to the builder unchanged.
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);


        SpinnerDatePickerDialogBuilder builder;
        // callback(this) routes the chosen date to onDateSet.
        builder = new SpinnerDatePickerDialogBuilder()
                .context(this)
                .callback(this)
                .spinnerTheme(R.style.DatePickerSpinner)
                .year(year)
                .monthOfYear(month)
                .dayOfMonth(day);

        DatePickerDialog builtDatePickerDialog = builder.build();
        builtDatePickerDialog.show();
    }

    /**
     * Exactly one of the three action buttons is visible after this call. buttonIndex must be 0, 1
     * or 2.
     */
    private void activateEditButton(int buttonIndex) {
        for (int i = 0; i < actionButtons.length; i++) {
            actionButtons[i].setVisibility(View.GONE);
        }
        actionButtons[buttonIndex].setVisibility(View.VISIBLE);
    }

    /**
     * Swaps each field between its read-only view and its edit widget. The mobile number swaps a
     * whole layout that also holds the flag button. The profile name has no edit form and is never
     * hidden.
     */
    private void activateEditControls(boolean isEditMode) {

        if (isEditMode) {
            mobileNoLayout.setVisibility(View.VISIBLE);
            mobileNoText.setVisibility(View.GONE);
            emailInput.setVisibility(View.VISIBLE);

            emailText.setVisibility(View.GONE);
            addressLine1Input.setVisibility(View.VISIBLE);
            addressLine1Text.setVisibility(View.GONE);

            addressLine2Input.setVisibility(View.VISIBLE);
            addressLine2Text.setVisibility(View.GONE);

            birthdayText.setVisibility(View.GONE);
            birthdayEdit.setVisibility(View.VISIBLE);

            genderText.setVisibility(View.GONE);
            genderEdit.setVisibility(View.VISIBLE);

            religionText.setVisibility(View.GONE);
            religionEdit.setVisibility(View.VISIBLE);

            countryText.setVisibility(View.GONE);
            countryEdit.setVisibility(View.VISIBLE);

        } else {

            mobileNoLayout.setVisibility(View.GONE);
            mobileNoText.setVisibility(View.VISIBLE);
            emailInput.setVisibility(View.GONE);
            emailText.setVisibility(View.VISIBLE);
            addressLine1Input.setVisibility(View.GONE);
            addressLine1Text.setVisibility(View.VISIBLE);

            addressLine2Input.setVisibility(View.GONE);
            addressLine2Text.setVisibility(View.VISIBLE);

            birthdayText.setVisibility(View.VISIBLE);
            birthdayEdit.setVisibility(View.GONE);

            genderText.setVisibility(View.VISIBLE);
            genderEdit.setVisibility(View.GONE);

            religionText.setVisibility(View.VISIBLE);
            religionEdit.setVisibility(View.GONE);

            countryText.setVisibility(View.VISIBLE);
            countryEdit.setVisibility(View.GONE);
        }
    }

    /**
     * Only styles the deactivate link and attaches its listener. Nothing happens to the account
     * until the player confirms in showTerminationDialog.
     */
    private void deactivateAccount() {
        TextView deactivateText;
        deactivateText =
                (TextView) findViewById(R.id.txt_deactivate_account);
        deactivateText.setTypeface(getFont(FontName.DEVICE_NAME_FONT));

        deactivateText.setOnClickListener((v) -> {
            showTerminationDialog();
        });
    }

    /**
     * Starts the package manager's clear command for this app's own package in a separate process.
     * Runtime.exec returns without waiting for the command to finish, and any exception is only
     * printed.
     */
    private void deleteAppData() {
        try {
            // clearing app data
            String packageName = getApplicationContext().getPackageName();
            Runtime runtime = Runtime.getRuntime();
            runtime.exec("pm clear " + packageName);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the profile id and copies all twelve fields of the reply into preferences. It then
     * sets is_profile_loaded so later onCreate calls skip this fetch, and redisplays through
     * refreshInformation.
     */
    private void getProfile() {

        // Read now and captured by getParams, which Volley calls later when it builds the request
        // body.
        final String profileID = getPreference(Prefs.PROFILE_ID);

        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                URLs.MY_PROFILE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        JSONObject jsonObject;

                        try {
                            // getString throws when a key is missing, and the catch drops the rest
                            // of the reply. Fields stored before that key stay stored, but the
                            // loaded flag and the refresh are skipped.
                            jsonObject = new JSONObject(response);

                            String mobileNo = jsonObject.getString("mobile_no");
                            savePreference(Prefs.MOBILE_NO, mobileNo);

                            String email = jsonObject.getString("email");
                            savePreference(Prefs.EMAIL_ADDRESS, email);

                            String gender = jsonObject.getString("gender");
                            savePreference(Prefs.GENDER, gender);

                            String religion = jsonObject.getString("religion");
                            savePreference(Prefs.RELIGION, religion);

                            String birthday = jsonObject.getString("birthday");
                            savePreference(Prefs.BIRTHDAY, birthday);

                            String country = jsonObject.getString("country");
                            savePreference(Prefs.COUNTRY, country);

                            String countryCode = jsonObject.getString("country_code");
                            savePreference(Prefs.COUNTRY_CODE, countryCode);

                            String dialCountryCode = jsonObject.getString("dial_country_code");
                            savePreference(Prefs.DIAL_COUNTRY_CODE, dialCountryCode);

                            String addressLine1 = jsonObject.getString("address_line_1");
                            savePreference(Prefs.ADDRESS_LINE_1, addressLine1);

                            String addressLine2 = jsonObject.getString("address_line_2");
                            savePreference(Prefs.ADDRESS_LINE_2, addressLine2);

                            String profileRegDate = jsonObject.getString("active_on");
                            savePreference(Prefs.PROFILE_REGISTER_DATE, profileRegDate);

                            String profileUpDate = jsonObject.getString("last_updated");
                            savePreference(Prefs.PROFILE_UPDATED_ON, profileUpDate);

                            // Set only after every field above has been stored, so a partial reply
                            // leaves the flag unset and the next launch fetches again.
                            savePreference("is_profile_loaded", true);

                            // Volley delivers listener callbacks on the main thread, which lets
                            // this update views directly.
                            refreshInformation();



                        } catch (JSONException e) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Network errors are ignored; because the loaded flag stays unset, the fetch
                    // is retried on the next onCreate.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {

            // Sent as a form field; the "" + concatenation turns a null profile id into the text
            // "null".
            @Override
            protected Map getParams() {

                Map params = new HashMap();
                params.put("profile_id", "" + profileID);

                return params;
            }
        };

        requestQueue.add(stringRequest);
    }

    /**
     * Only copies preferences into fields and touches no views, so callers follow it with
     * setPrefsToTextView. Country is capitalized here, while updateProfile sends and saves it
     * lowercased.
     */
    private void getRecords() {
        playerName = getPreference(Prefs.PLAYER_NAME);
        country = getPreference(Prefs.COUNTRY);

        country = Utils.capitalize(country);

        countryCode = getPreference(Prefs.COUNTRY_CODE);
        dialCountryCode = getPreference(Prefs.DIAL_COUNTRY_CODE);
        mobileNo = getPreference(Prefs.MOBILE_NO);
        email = getPreference(Prefs.EMAIL_ADDRESS);
        gender = getPreference(Prefs.GENDER);
        religion = getPreference(Prefs.RELIGION);
        birthday = getPreference(Prefs.BIRTHDAY);
        addressLine1 = getPreference(Prefs.ADDRESS_LINE_1);
        addressLine2 = getPreference(Prefs.ADDRESS_LINE_2);
    }

    /**
     * Leaves edit mode without sending anything; stored values and fields are untouched.
     */
    private void gotoEditCloseMode() {
        activateEditControls(false);
        activateEditButton(editButtonIndex);
    }

    /**
     * The order matters: setText calls in setPrefsForEdit fire the TextWatchers and show the done
     * button, and the later activateEditButton(closeButtonIndex) puts the close button back.
     */
    private void gotoEditMode() {
        setPrefsForEdit();
        activateEditButton(closeButtonIndex);
        activateEditControls(true);
    }

    /**
     * Switches back to read-only views before updateProfile; the hidden widgets keep their text,
     * so updateProfile still reads the edits.
     */
    private void gotoProfileMode() {
        // show profile information mode
        activateEditControls(false);
        // activate edit button
        activateEditButton(editButtonIndex);
        hideKeyboard();
        updateProfile();
    }

    /**
     * Called from gotoProfileMode so the keyboard does not stay over the read-only views after
     * Done.
     */
    private void hideKeyboard() {

        if (keyboardVisible) {
            InputMethodManager inputMethodManager;
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput
                    (InputMethodManager
                            .HIDE_NOT_ALWAYS, 0);
        }
    }

    /**
     * Used after the server fetch, when preferences have just been rewritten.
     */
    private void refreshInformation() {
        getRecords();
        setPrefsToTextView();
    }

    /**
     * Looks up every view and attaches listeners and fonts. onCreate calls it before anything that
     * reads these fields.
     */
    private void registerControls() {
        // controls for profile information
        profileNameText =
                (TextView) findViewById(R.id.txt_profile_name);
        countryText =
                (TextView) findViewById(R.id.txt_country);
        mobileNoText =
                (TextView) findViewById(R.id.txt_mobile_no);

        emailText =
                (TextView) findViewById(R.id.txt_email);
        genderText =
                (TextView) findViewById(R.id.txt_gender);
        religionText =
                (TextView) findViewById(R.id.txt_religion);
        birthdayText =
                (TextView) findViewById(R.id.txt_birthday);
        addressLine1Text =
                (TextView) findViewById(R.id.txt_address_line_1);
        addressLine2Text =
                (TextView) findViewById(R.id.txt_address_line_2);

        profileNameText.setTypeface(getFont(FontName.PROFILE_PLAYER_NAME));
        itemTitleFont = getFont(FontName.PROFILE_ITEM_TITLE);


        mobileNoInput =
                findViewById(R.id.et_mobile_no);
        // The TextWatcher fields are instance initializers, so they already exist when onCreate
        // reaches this point.
        mobileNoInput.addTextChangedListener(mobileNoChangeListener);


        emailInput =
                findViewById(R.id.et_email);
        emailInput.addTextChangedListener(emailChangeListener);

        addressLine1Input =
                findViewById(R.id.et_address_line_1);
        addressLine1Input.addTextChangedListener(address1ChangeListener);

        addressLine2Input =
                findViewById(R.id.et_address_line_2);
        addressLine2Input.addTextChangedListener(address2ChangeListener);


        // actionButtons

        Integer[] actionButtonIDs = {
                R.id.btn_profile_edit,
                R.id.btn_profile_edit_done,
                R.id.btn_profile_edit_close
        };

        // The position of each id in actionButtonIDs fixes the indexes used by editButtonIndex
        // (0), doneButtonIndex (1) and closeButtonIndex (2).
        for (int i = 0; i < actionButtons.length; i++) {
            actionButtons[i] =
                    (ImageButton)
                            findViewById(actionButtonIDs[i]);
            actionButtons[i].setOnClickListener(this);
        }

        // The back button also goes through onClick, which calls finish.
        findViewById(R.id.btn_back)
                .setOnClickListener(this);

        countryEdit =
                findViewById(R.id.txt_country_edit);
        countryEdit.setOnClickListener(this);

        genderEdit =
                findViewById(R.id.txt_gender_edit);
        genderEdit.setOnClickListener(this);

        religionEdit =
                findViewById(R.id.txt_religion_edit);
        religionEdit.setOnClickListener(this);

        birthdayEdit =
                findViewById((R.id.txt_birthday_edit));
        birthdayEdit.setOnClickListener(this);

        mobileNoLayout = (RelativeLayout) findViewById(R.id.l_mobile_no);

        countryFlagButton = (ImageButton) findViewById(R.id.btn_country_flag);
        countryFlagButton.setOnClickListener(this);

        // setItemValueFont assigns itemValueFont, which setEditTextFont reads, so the order of
        // these two calls matters.
        setItemValueFont();
        setEditTextFont();

        // Title labels for each row; a single label covers both address lines.
        Integer[] itemTextViewIDs = {
                R.id.txt_item_country,
                R.id.txt_item_mobile_no,
                R.id.txt_item_email,
                R.id.txt_item_gender,
                R.id.txt_item_religion,
                R.id.txt_item_birthday,
                R.id.txt_item_address
        };

        for (Integer itemTextViewID : itemTextViewIDs) {
            setItemFont(itemTextViewID);
        }

    }

    /**
     * Registered last in onCreate; from then on every keyboard open or close updates
     * keyboardVisible for hideKeyboard.
     */
    private void registerKeyboardEvent() {
        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                keyboardVisible = isOpen;
            }
        });
    }

    /**
     * Writes the values sent by updateProfile into preferences right away, without waiting for the
     * server's reply. storeServerData later overwrites the three country values if the reply
     * parses.
     */
    private void saveEditedValue(String countrySaved, String countryCodeSaved,
                                 String mobileNoSaved, String dialCountryCodeSaved,
                                 String emailSaved, String genderSaved,
                                 String religionSaved, String birthdaySaved,
                                 String addressLine1Saved, String addressLine2Saved) {

        savePreference(Prefs.COUNTRY, countrySaved);
        savePreference(Prefs.COUNTRY_CODE, countryCodeSaved);

        savePreference(Prefs.MOBILE_NO, mobileNoSaved);
        savePreference(Prefs.DIAL_COUNTRY_CODE, dialCountryCodeSaved);

        savePreference(Prefs.EMAIL_ADDRESS, emailSaved);
        savePreference(Prefs.GENDER, genderSaved);
        savePreference(Prefs.RELIGION, religionSaved);
        savePreference(Prefs.BIRTHDAY, birthdaySaved);

        savePreference(Prefs.ADDRESS_LINE_1, addressLine1Saved);
        savePreference(Prefs.ADDRESS_LINE_2, addressLine2Saved);
    }

    /**
     * Shows the bitmap returned by BaseActivity's getAvatar in the round image view.
     */
    private void setAvatar() {
        avatarView =
                (CircularImageView) findViewById(R.id.iv_profile_avatar);

        Bitmap bitmap = getAvatar();
        avatarView.setImageBitmap(bitmap);
    }

    /**
     * The mobile number input is not given the value font here.
     */
    private void setEditTextFont() {
        emailInput.setTypeface(itemValueFont);
        addressLine1Input.setTypeface(itemValueFont);
        addressLine2Input.setTypeface(itemValueFont);
    }

    /**
     * Looks up one title label by id and applies the title font loaded in registerControls.
     */
    private void setItemFont(Integer itemTextViewID) {

        TextView textView;
        textView =
                (TextView) findViewById(itemTextViewID);
        textView.setTypeface(itemTitleFont);
    }

    /**
     * Loads the value font once and applies it to every read-only value view and every picker
     * view.
     */
    private void setItemValueFont() {

        itemValueFont = getFont(FontName.PROFILE_ITEM_VALUE);

        countryText.setTypeface(itemValueFont);
        emailText.setTypeface(itemValueFont);
        genderText.setTypeface(itemValueFont);
        religionText.setTypeface(itemValueFont);
        birthdayText.setTypeface(itemValueFont);
        addressLine1Text.setTypeface(itemValueFont);
        addressLine2Text.setTypeface(itemValueFont);

        countryEdit.setTypeface(itemValueFont);
        genderEdit.setTypeface(itemValueFont);
        religionEdit.setTypeface(itemValueFont);
        birthdayEdit.setTypeface(itemValueFont);
    }

    /**
     * Fills the edit widgets from the fields and puts placeholders where no value exists.
     * updateProfile recognises these placeholders by their exact text.
     */
    private void setPrefsForEdit() {

        int textColor;

        // When no country is stored, it shows "My Country..." in black, and updateProfile maps
        // that text back to the stored value. Once a country exists, the view is shown in gray and
        // made unclickable, so the country picker cannot be reopened from it.
        if (country.equalsIgnoreCase("empty")
                || country.equals("")
                || country.equalsIgnoreCase("null")
                || country == null) {

            countryEdit.setText("My Country...");
            textColor = R.color.black;

        } else {

            countryEdit.setText(country);
            countryEdit.setClickable(false);
            textColor = R.color.gray;
        }

        countryEdit.setTextColor(ContextCompat.getColor(this, textColor));

        // "unknown" is the code passed to the Country lookups when no usable code is stored.
        String flagCountryCode = "unknown";

        // With no stored number, the input is prefilled with the dial code for the stored country
        // code; if COUNTRY_CODE is "empty" or "", the lookup gets "unknown".
        if (mobileNo.equals("empty") || mobileNo.equals("")) {

            String pref = getPreference(Prefs.COUNTRY_CODE);

            if (!pref.equals("empty") && !pref.equals("")) {
                flagCountryCode = pref;
            }

            mobileNoInput.setText(
                    Country.getDialCodeFromCountryCode(flagCountryCode));

        } else {

            // With a stored number, the flag comes from DIAL_COUNTRY_CODE. showCountryPicker and
            // setDialCodeAndFlag store a country code there, the same kind of value
            // Country.getFlagID takes.
            String pref = getPreference(Prefs.DIAL_COUNTRY_CODE);

            if ((pref != null) &&
                    (!pref.equals("null"))
                    && !pref.equals("")
                    && !pref.equals("empty")) {

                flagCountryCode = pref;
            }

            // This setText, like the one above, fires the mobile TextWatcher.
            mobileNoInput.setText(mobileNo);
        }

        countryFlagButton.setImageBitmap
                (BitmapFactory.decodeResource(getResources(),
                        Country.getFlagID(flagCountryCode)));

        // With no stored email, the input is not touched and keeps whatever it already holds.
        if (!email.equals("empty") && !email.equals("")) {
            emailInput.setText(email);
        }

        if (gender.equals("empty") || gender.equals("")) {
            genderEdit.setText("I am...");
        } else {
            genderEdit.setText(gender);
        }

        if (religion.equals("empty") || religion.equals("")) {
            religionEdit.setText("Religion");
        } else {
            religionEdit.setText(religion);
        }

        // "..." has 3 characters, and updateProfile ignores any birthday of 8 characters or fewer,
        // so the placeholder is never sent.
        if (birthday.equals("empty") || birthday.equals("")) {
            birthdayEdit.setText("...");
        } else {
            birthdayEdit.setText(birthday);
        }

        // Missing addresses get a hint rather than text, so getText stays "" (length 0) and
        // updateProfile ignores it.
        if (addressLine1.equals("empty") || addressLine1.equals("")) {
            addressLine1Input.setHint("House, Street, Area");
        } else {
            addressLine1Input.setText(addressLine1);
        }


        if (addressLine2.equals("empty") || addressLine2.equals("")) {
            addressLine2Input.setHint("State/Province/District");
        } else {
            addressLine2Input.setText(addressLine2);
        }
    }

    /**
     * Puts every field into its read-only view through show, so missing values appear as "...".
     */
    private void setPrefsToTextView() {

        show(profileNameText, playerName);
        show(countryText, country);
        show(mobileNoText, mobileNo);
        show(emailText, email);
        show(genderText, gender);
        show(religionText, religion);
        show(birthdayText, birthday);
        show(addressLine1Text, addressLine1);
        show(addressLine2Text, addressLine2);
    }

    /**
     * Treats "empty" in any letter case, or "", as missing and shows "..."; text must not be null
     * because equalsIgnoreCase is called on it.
     */
    private void show(TextView textView, String text) {

        if ((text.equalsIgnoreCase("empty")) || (text.equals(""))) {
            text = "...";
        }
        textView.setText(text);
    }

    /**
     * Opens the dial-code dialog with this activity passed in; the dialog's choice is not handled
     * in this method.
     */
    private void showCountryCodePicker() {
        CountryCodeDialog dialog = new CountryCodeDialog(this);
        dialog.show();

    }

    private void showCountryPicker() {

        // Preselects the stored country in the list; the -1 case is handled in the callback below.
        final int position = Country.countryPosition(country);

        new MaterialDialog.Builder(this)
                .title("Select Country")
                .items(Country.countryNames())
                .itemsCallbackSingleChoice(position,
                        new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog,
                                                       View itemView, int which,
                                                       CharSequence text) {

                                // The chosen name is written into countryEdit, which updateProfile
                                // reads back when Done is pressed.
                                selectedCountry = text.toString();
                                countryEdit.setText(selectedCountry);

                                // get country code
                                dialCountryCode = Country.getCodeFromCountry(selectedCountry);

                                // get resource id for entered country

                                Integer resourceID = Country.getFlagID(dialCountryCode);
                                // dialCountryCode now holds the code from getCodeFromCountry, and
                                // updateProfile sends it as dial_country_code; dialText is the
                                // dial code shown in the mobile input.
                                String dialText = Country.getDialCodeFromCountryCode(dialCountryCode);

                                // no country stored yet: show dial code and flag for the selected one
                                if (position == -1) {
                                    setDialCodeAndFlag(dialCountryCode, dialText, resourceID);
                                    // Stored immediately, before Done, so the country code
                                    // survives even if the player closes edit mode.
                                    savePreference(Prefs.COUNTRY_CODE, dialCountryCode);
                                }

                                // A new country counts as an edit, so the done button replaces the
                                // close button.
                                activateEditButton(doneButtonIndex);

                                // Returning true lets the dialog accept the selection.
                                return true;
                            }
                        })

                .show();
    }

    /**
     * Offers three fixed choices; the chosen text is shown and later sent as is.
     */
    private void showGenderPicker() {

        new MaterialDialog.Builder(this)
                .title(null)
                .items(new String[]{"Male", "Female", "Other"})
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view,
                                            int which, CharSequence text) {
                        newGender = text.toString();
                        genderEdit.setText(newGender);
                        activateEditButton(doneButtonIndex);

                    }
                })

                .show();
    }

    /**
     * The first display on launch comes from preferences and may be stale until getProfile's
     * refresh.
     */
    private void showInformationWithAvatar() {
        getRecords();
        setAvatar();
        setPrefsToTextView();
    }

    /**
     * Offers a fixed list; the chosen text is shown and later sent as is.
     */
    private void showReligionPicker() {
        new MaterialDialog.Builder(this)
                .title(null)
                .items(new String[]{"Christianity", "Islam", "Nonreligious", "Hinduism", "Buddhism", "Sikhism", "Spiritism", "Judaism", "Bahai", "Jainism", "Shinto", "Cao Dai", "Zoroastrianism", "Tenrikyo", "Other"})
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view,
                                            int which, CharSequence text) {
                        newReligion = text.toString();
                        religionEdit.setText(newReligion);
                        activateEditButton(doneButtonIndex);
                    }
                })

                .show();
    }

    /**
     * Not cancelable, so the player must choose YES or NO; only YES reaches terminateAccount.
     */
    private void showTerminationDialog() {
        new MaterialDialog.Builder(this)
                .title("Terminate Your Account?")
                .content("Please be sure that once your Bead 16 account data has been deleted, it cannot be restored again.Do you want to terminate your account?")
                .cancelable(false)
                .icon(getResources().getDrawable(R.drawable.ic_alert_red))
                .titleColor(getResources().getColor(R.color.red_sweet))
                .contentColor(getResources().getColor(R.color.black))
                .positiveText("YES")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        terminateAccount();
                    }
                })
                .negativeText("NO")
                .show();
    }

    /**
     * Takes only country, country code and dial code from the update reply, capitalizing the
     * country before saving. The other fields stay as saveEditedValue wrote them. A reply that
     * fails to parse leaves preferences as they were, and the views are not refreshed here.
     */
    private void storeServerData(String serverResponse) {

        try {
            JSONObject jsonObject = new JSONObject(serverResponse);
            String serverCountry = jsonObject.getString("country");
            serverCountry = Utils.capitalize(serverCountry);

            String serverCountryCode = jsonObject.getString("country_code");
            String serverDialCode = jsonObject.getString("dial_country_code");

            savePreference(Prefs.COUNTRY, serverCountry);
            savePreference(Prefs.COUNTRY_CODE, serverCountryCode);
            savePreference(Prefs.DIAL_COUNTRY_CODE, serverDialCode);

        } catch (JSONException je) {
        }
    }

    /**
     * Posts the profile id for deletion. Only a reply that parses with is_deleted true clears data
     * and ends the process. Any other outcome, including network errors, leaves the app running
     * with no message.
     */
    private void terminateAccount() {

        final String profileID = getPreference(Prefs.PROFILE_ID);

        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                URLs.PROFILE_DELETE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        JSONObject jsonObject = null;

                        try {

                            jsonObject = new JSONObject(response);
                            // getBoolean throws if the key is missing or not a boolean, and that
                            // case falls into the empty catch.
                            boolean isDeleted = jsonObject.getBoolean("is_deleted");

                            if (isDeleted) {
                                // delete all app data
                                deleteAppData();

                                // Sends the task to the background, then kills this process while
                                // the data-clearing command may still be running.
                                moveTaskToBack(true);
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(1);
                            }

                        } catch (JSONException e) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {


            @Override
            protected Map getParams() {

                Map params = new HashMap();
                params.put("profile_id","" + profileID);

                return params;
            }
        };

        requestQueue.add(stringRequest);

    }

    /**
     * Compares each widget's text with its stored field. A new value is taken only if it differs
     * and passes the length or placeholder rule; otherwise the stored value is kept, so the body
     * always carries every field. The request is sent and values saved only if at least one field
     * changed; the screen is redisplayed from preferences in every case.
     */
    private void updateProfile() {

        final String profileID = getPreference(Prefs.PROFILE_ID);


        // The hidden widgets keep their text, so these reads reflect the last edit session.
        selectedCountry = countryEdit.getText().toString();
        newMobileNo = mobileNoInput.getText().toString();
        newEmail = emailInput.getText().toString();
        newGender = genderEdit.getText().toString();
        newReligion = religionEdit.getText().toString();
        newBirthday = birthdayEdit.getText().toString();
        newAddressLine1 = addressLine1Input.getText().toString();
        newAddressLine2 = addressLine2Input.getText().toString();

        // The placeholder means nothing was picked, so the stored country is used.
        if (selectedCountry.equals("My Country...")) {
            selectedCountry = country;
        }

        String requestCountry;
        String requestCountryCode;
        String requestDialCountryCode;
        String requestMobileNo;
        String requestEmail;
        String requestGender;
        String requestReligion;
        String requestBirthday;
        String requestAddress1;
        String requestAddress2;

        boolean valueUpdate = false;

        JSONObject jsonObject = new JSONObject();

        // Chained assignment sets all ten request values to "".
        requestCountry =
                requestCountryCode =
                        requestDialCountryCode =
                                requestMobileNo =
                                        requestEmail =
                                                requestGender =
                                                        requestReligion =
                                                                requestBirthday =
                                                                        requestAddress1 =
                                                                                requestAddress2 = "";

        // Stays null if building the JSON throws.
        String request = null;

        try {

            jsonObject.put("profile_id", profileID);

            // Example: stored "Nepal" and picked "India" sends "india" with its code and marks an
            // update. A stored "" with an empty pick fails the length test and takes the else
            // branch.
            if (!country.equals(selectedCountry)
                    && (selectedCountry.length() > 0)) {
                requestCountry = selectedCountry.toLowerCase();
                requestCountryCode =
                        Country.getCodeFromCountry(
                                Utils.capitalize(selectedCountry));

                jsonObject.put("country", requestCountry);
                jsonObject.put("country_code", requestCountryCode);

                valueUpdate = true;

            } else {
                // An unchanged country is still sent, with its code looked up again from the
                // stored name.
                requestCountry = country.toLowerCase();
                requestCountryCode =
                        Country.getCodeFromCountry(
                                Utils.capitalize(country));

                jsonObject.put("country", requestCountry);
                jsonObject.put("country_code", requestCountryCode);
            }

            // The dial code is always sent, but changing it alone never sets valueUpdate.
            if (dialCountryCode.equals("empty") || dialCountryCode.equals("")) {
                requestDialCountryCode = "";
                jsonObject.put("dial_country_code", requestDialCountryCode);
            } else {
                requestDialCountryCode = dialCountryCode;
                jsonObject.put("dial_country_code", requestDialCountryCode);
            }

            // mobile number verify
            if (!mobileNo.equals(newMobileNo)
                    && (newMobileNo.length() > 7)) {
                // Accepted only if it differs and has more than 7 characters: "12345678" (8) is
                // sent, while "1234567" (7) falls back to the stored number.
                requestMobileNo = newMobileNo;
                jsonObject.put("mobile_no", requestMobileNo);
                valueUpdate = true;

            } else {
                requestMobileNo = mobileNo;
                jsonObject.put("mobile_no", requestMobileNo);
            }

            // email verification
            if (!email.equals(newEmail)
                    && (newEmail.length() > 8)) {
                requestEmail = newEmail;
                jsonObject.put("email", requestEmail);
                valueUpdate = true;

            } else {
                requestEmail = email;
                jsonObject.put("email", requestEmail);
            }

            // gender verification
            if (gender.equals(newGender)
                    || newGender.equals("I am...")) {
                requestGender = gender;
                jsonObject.put("gender", requestGender);

            } else {
                requestGender = newGender;
                jsonObject.put("gender", requestGender);

                valueUpdate = true;
            }

            // religion verification
            if (religion.equals(newReligion)
                    || newReligion.equals("Religion")) {
                // Either no change or the "Religion" placeholder keeps the stored religion.
                requestReligion = religion;
                jsonObject.put("religion", requestReligion);

            } else {
                requestReligion = newReligion;
                jsonObject.put("religion", requestReligion);

                valueUpdate = true;
            }

            if (birthday.equals(newBirthday)
                    || (newBirthday.length() <= 8)) {
                // A date from onDateSet is 10 characters ("15/08/1995"), and the "..." placeholder
                // is 3, so only picked dates pass.
                requestBirthday = birthday;
                jsonObject.put("birthday", requestBirthday);

            } else {

                requestBirthday = newBirthday;
                jsonObject.put("birthday", requestBirthday);

                valueUpdate = true;
            }

            if (addressLine1.equals(newAddressLine1)
                    || (newAddressLine1.length() <= 2)) {

                // Values of 2 characters or fewer, such as "A1" or an empty input, keep the stored
                // line.
                requestAddress1 = addressLine1;
                jsonObject.put("address_line_1", requestAddress1);
            } else {

                requestAddress1 = newAddressLine1;
                jsonObject.put("address_line_1", requestAddress1);
                valueUpdate = true;
            }

            if (addressLine2.equals(newAddressLine2)
                    || (newAddressLine2.length() <= 2)) {

                requestAddress2 = addressLine2;
                jsonObject.put("address_line_2", requestAddress2);

            } else {
                requestAddress2 = newAddressLine2;
                jsonObject.put("address_line_2", requestAddress2);

                valueUpdate = true;
            }

            // The device id goes with every update, whatever changed.
            jsonObject.put("device_id", getPreference(Prefs.DEVICE_ID));

            // The whole JSON object is sent as a single form field named "request".
            request = jsonObject.toString();

        } catch (JSONException je) {
        }

        // This final copy lets getParams capture the body. The request local is reassigned, so
        // it cannot be captured directly.
        final String requestBody = request;

        if (valueUpdate) {

            StringRequest stringRequest = new StringRequest(
                    Request.Method.POST,
                    URLs.PROFILE_UPDATE,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            storeServerData(response);

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }
            ) {

                @Override
                protected Map getParams() {

                    Map params = new HashMap();
                    params.put("request", requestBody);

                    return params;
                }
            };

            // The request is sent asynchronously, so saveEditedValue below writes the values
            // locally before the server replies.
            requestQueue.add(stringRequest);

            // saving data
            saveEditedValue(requestCountry,
                    requestCountryCode,
                    requestMobileNo, requestDialCountryCode,
                    requestEmail, requestGender,
                    requestReligion, requestBirthday,
                    requestAddress1, requestAddress2);




        }

        else{
            // Shown when no field qualified as a change; nothing is sent or saved.
            toast("Change Your information");
        }

        // Reloads the fields from preferences. After a save, getRecords capitalizes the lowercased
        // country again, so "india" displays as Utils.capitalize gives it.
        getRecords();
        setPrefsToTextView();


    }

    /**
     * Plays the exit animation that mirrors the one set in onCreate.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fadein, R.anim.statistics_slide_out);
    }

    /**
     * Dispatches every registered control by its view id.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {

            // profile edit button click

            case R.id.btn_profile_edit:
                gotoEditMode();
                break;


            // profile edit close button click

            case R.id.btn_profile_edit_close:
                gotoEditCloseMode();
                break;


            // profile edit done button click

            case R.id.btn_profile_edit_done:
                gotoProfileMode();
                break;

            case R.id.txt_country_edit:
                showCountryPicker();
                break;

            case R.id.txt_gender_edit:
                showGenderPicker();
                break;

            case R.id.txt_religion_edit:
                showReligionPicker();
                break;

            case R.id.txt_birthday_edit:
                showDatePicker();
                break;

            case R.id.btn_country_flag:
                showCountryCodePicker();
                break;

            case R.id.btn_back:
                finish();

                break;
        }
    }

    /**
     * setFullScreen calls requestWindowFeature, which Android requires before setContentView. The
     * request queue must exist before getProfile, and registerControls must run before any code
     * that reads the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.statistics_slide_in, R.anim.fadeout);

        setFullScreen();
        setTheme(R.style.AppTheme_NoActionBar);
        setContentView(R.layout.profile);

        requestQueue = Volley.newRequestQueue(this);

        registerControls();
        deactivateAccount();
        showInformationWithAvatar();

        // getProfile sets this flag after a complete fetch; while it is unset, every launch
        // fetches the profile again.
        boolean isProfileLoaded = getPreferenceBooleanFalse
                ("is_profile_loaded");

        if (!isProfileLoaded) {
            getProfile();
        }

        registerKeyboardEvent();
    }

    /**
     * Formats the picked date as dd/MM/yyyy, only shows it and reveals the done button; it is
     * stored on Done.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("dd/MM/yyyy", Locale.US);

        // GregorianCalendar months are zero-based, so year 1995, monthOfYear 7, day 15 formats as
        // "15/08/1995".
        GregorianCalendar gregorianCalendar =
                new GregorianCalendar(year, monthOfYear, dayOfMonth);

        Date date = gregorianCalendar.getTime();
        newBirthday = simpleDateFormat.format(date);

        birthdayEdit.setText(newBirthday);
        activateEditButton(doneButtonIndex);
    }

    /**
     * Any text change, typed or programmatic, shows the done button; the other two callbacks do
     * nothing.
     */
    private final TextWatcher mobileNoChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            activateEditButton(doneButtonIndex);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Same behaviour as the mobile watcher, for the email input.
     */
    private final TextWatcher emailChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            activateEditButton(doneButtonIndex);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private final TextWatcher address1ChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            activateEditButton(doneButtonIndex);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private final TextWatcher address2ChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            activateEditButton(doneButtonIndex);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * Sets dialCountryCode, which updateProfile sends, and replaces the mobile input's text with
     * the dial code. The cursor then goes to the end so typing appends the number. The setText
     * fires the mobile TextWatcher, which shows the done button.
     */
    public void setDialCodeAndFlag(String pickedCountryCode, String dialCode, Integer resourceID) {
        dialCountryCode = pickedCountryCode;

        mobileNoInput.setText(dialCode);
        mobileNoInput.requestFocus();
        mobileNoInput.setSelection(mobileNoInput.getText().length());

        countryFlagButton.setImageBitmap(BitmapFactory.decodeResource(getResources(), resourceID));
    }



    /**
     * Overrides the BaseActivity version; onCreate calls it before setContentView because
     * requestWindowFeature has to run before content is added.
     */
    @Override
    public void setFullScreen() {
        getWindow()
                .setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                );
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Shows a short toast; updateProfile uses it when no field has changed.
     */
    public void toast(String toastMessage){
        Toast.makeText(this,toastMessage, Toast.LENGTH_SHORT).show();
    }
}
