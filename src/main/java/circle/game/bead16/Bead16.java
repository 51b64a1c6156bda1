/*
 * Runs the app's main menu screen: it binds the header views and menu pager, links the Facebook
 * login, and pushes profile, offline results and settings to the server over Volley. A Facebook
 * login sends the Graph profile to newRegister, which saves the sign-in locally at once and then
 * stores the server's profile, country and statistics when the reply arrives. Shared preferences
 * are the state that all parts share: the login, settings, remote-config and offline-result paths
 * write them, and the badges, flag and name views read them. onCreate must bind views and build
 * the request queue before any network callback runs.
 */
package circle.game.bead16;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import circle.game.activities.SettingsMain;
import circle.game.activities.StatisticsMain;
import circle.game.database.ml.MachineLearning;
import circle.game.dialogs.FeedbackDialog;
import circle.game.dialogs.LoginFacebookDialog;
import circle.game.dialogs.NotificationDialog;
import circle.game.libraries.ui.Theme;
import circle.game.libraries.ui.infinitecycleviewpager.adapters.MainPagerAdapter;
import circle.game.utils.Country;
import circle.game.utils.FontName;
import circle.game.utils.JSONBody;
import circle.game.utils.Methods;
import circle.game.utils.NotificationUtils;
import circle.game.utils.Prefs;
import circle.game.utils.URLs;
import circle.game.utils.Utils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseActivity, which supplies the preference, font, avatar and connectivity helpers used
 * throughout, and acts as the single click listener for the header buttons.
 */
public class Bead16 extends BaseActivity implements View.OnClickListener{

    /**
     * Replaced by a fresh instance on every login attempt; onActivityResult forwards to whichever
     * instance was created last.
     */
    private CallbackManager callbackManager;
    private PorterShapeImageView ivAvatar;
    private ImageView ivFlag;
    private TextView txtPlayerName;
    private FirebaseRemoteConfig remoteConfig;
    /**
     * Created once in onCreate and shared by every POST in this activity, so it must exist before
     * getSettings, newRegister or sendSingleTempResult queue a request.
     */
    private RequestQueue requestQueue;
    /**
     * Built in onCreate and registered or unregistered on each resume and pause, so it must not be
     * null by the first onResume.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private ConsentInformation consentInformation;
    /**
     * Holds the placeholder "empty" until preparePlayerName runs; it is then sent with both the
     * register call and the settings request.
     */
    private String deviceId = "empty";
    private final AtomicBoolean
            isMobileAdsInitializeCalled = new AtomicBoolean(false);

    /*** register button ***/
    private void registerButton(){
        // Each of these views routes its clicks to onClick, which tells them apart by id; an id
        // added here also needs a matching case there.
        Integer[] ids ={
                R.id.btn_settings,
                R.id.btn_statistics_main,
                R.id.btn_feedback,
                R.id.btn_facebook,
                R.id.btn_twitter,
                R.id.btn_facebook_connect,
                R.id.btn_main_notification,
                R.id.p_avatar
        };
        for(Integer id : ids)
            findViewById(id).setOnClickListener(this);

        // The flag view is bound here rather than in preparePlayerName, and setFlag needs it.
        // onCreate therefore calls registerButton before facebookLoginCheck.
        ivFlag = (ImageView) findViewById(R.id.iv_flag);
    }
    /*** prepare Player Name *******************/
    private void preparePlayerName(){
        // Both views must be bound before facebookLoginCheck, because loadProfile and the Picasso
        // target write into them.
        ivAvatar = (PorterShapeImageView) findViewById(R.id.iv_avatar);
        txtPlayerName = (TextView) findViewById(R.id.txt_player_name);
        txtPlayerName.setTypeface(getFont(FontName.PROFILE_ITEM_TITLE));
        // deviceId is taken from setPlayerName's return value, so it is only filled in after the
        // name view exists.
        deviceId = setPlayerName(txtPlayerName);
    }
    /*** config main menu viewPager ************/
    private void configMainMenu(){
        ViewPager mainPager = findViewById(R.id.vp_main);
        // The adapter gets the activity's support fragment manager, so the pager's pages are
        // fragments owned by this activity.
        mainPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
    }
    @Override
    public void onClick(View v) {
        // Ids not listed fall through with no action; the avatar opens the profile or the login
        // dialog, and the Twitter button goes through the shared social helper.
        switch (v.getId()){
            case R.id.btn_facebook:
                facebook();
                break;
            case R.id.btn_facebook_connect:
                facebookLogin();
                break;
            case R.id.btn_feedback:
                showFeedbackPanel();
                break;
            case R.id.btn_main_notification:
                showNotificationPanel();
                break;
            case R.id.btn_settings:
                openSettings();
                break;
            case R.id.btn_statistics_main:
                openStatistics();
                break;
            case R.id.btn_twitter:
                social(URLs.TWITTER);
                break;
            case R.id.p_avatar:
                myProfile();
                break;
        }
    }
    /*** activate setting activity **************/
    private void openSettings(){
        startActivity(new Intent(this, SettingsMain.class));
    }
    /*** activate statistics activity **************/
    private void openStatistics(){
        // Passes the name as currently shown on screen, so the statistics screen sees a Facebook
        // name only after setFacebookName or loadProfile has set it.
        Intent i = new Intent(this, StatisticsMain.class);
        i.putExtra("player_name",txtPlayerName.getText().toString());
        startActivity(i);
    }
    /*** pass activity results to the facebook callback manager ********/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // callbackManager is only created in facebookLogin or setUpFacebookLoginButton, and each
        // call replaces it, so results go to the most recent login flow.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Opens the Facebook login with email and public-profile permissions when a connection exists,
     * and shows a toast otherwise. On success it asks the Graph API for the id, name and email
     * fields.
     */
    public void facebookLogin(){
        if(isInternetConnected()){
            callbackManager = CallbackManager.Factory.create();
            // Set permissions
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email","public_profile"));
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    GraphRequest request = GraphRequest.newMeRequest(
                            loginResult.getAccessToken(),
                            (object, response) -> {
                                try {
                                    // newRegister runs first because it saves PLAYER_NAME to
                                    // preferences at once; setFacebookName then reads that value
                                    // back. If "id" is missing, newRegister saves nothing, the
                                    // getString below throws, and the UI updates are skipped.
                                    newRegister(object);
                                    String fbID = object.getString("id");
                                    hideFacebookLogin();
                                    setFacebookName();
                                    loadImage(fbID);
                                } catch (JSONException e) {
                                    // json error
                                }
                            });
                    Bundle parameters = new Bundle();
                    parameters.putString("fields", "id, name, email");
                    request.setParameters(parameters);
                    request.executeAsync();
                }
                @Override
                public void onCancel() {
                }
                @Override
                public void onError(@NotNull FacebookException exception) {
                }
            });
        }else{
            toast("Please connect to internet!");
        }
    }
    /*** hide facebook connect button ************/
    private void hideFacebookConnect(){
        // Hides the separate connect button; facebookLoginCheck and the login callbacks hide only
        // login_button.
        findViewById(R.id.btn_facebook_connect).setVisibility(View.GONE);
    }
    /*** hide facebook login button ************/
    private void hideFacebookLogin(){
        findViewById(R.id.login_button).setVisibility(View.GONE);
    }
    /**
     * Shows the name newRegister has just stored rather than reading it from the Graph response.
     */
    private void setFacebookName(){
        txtPlayerName.setText(getPreference(Prefs.PLAYER_NAME));
    }
    /**
     * Restores the signed-in header from preferences. If getAvatar throws for any reason, the
     * default avatar is shown and the picture is fetched again from the stored Facebook id, and
     * the Picasso target saves it on arrival.
     */
    public void loadProfile(){
        txtPlayerName.setText(getPreference(Prefs.PLAYER_NAME));
        try{
            ivAvatar.setImageBitmap(getAvatar());
        }catch(Exception e){
            ivAvatar.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_avatar));
            loadImage(getPreference(Prefs.FACEBOOK_ID));
        }
    }
    /*** get Profile Image for Facebook ********/
    private final Target target = (new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            ivAvatar.setImageBitmap(bitmap);
            saveAvatar(bitmap);
            setFlag();
        }
        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            /* failed */
        }
        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            /* starting work */
        }
    });
    /**
     * Builds the large picture URL from the Facebook id and delivers the result to the shared
     * target above, not straight into the view.
     */
    public void loadImage(String fbID){
        Picasso.get()
                .load(getFacebookPictureURLLarge(fbID))
                .into(target);
    }
    /*** if facebook is login, then show details ***/
    private void facebookLoginCheck(){
        // A current SDK profile counts as already signed in: the header is filled from stored
        // preferences and no Graph call is made. Only when there is no profile is the login button
        // wired up.
        if (Profile.getCurrentProfile() != null) {
            hideFacebookLogin();
            loadProfile();
            setFlag();
        }else{
            setUpFacebookLoginButton();
        }
    }
    /**
     * Works like facebookLogin but through the layout's LoginButton widget, which starts the login
     * itself on tap; this method only sets the permissions and the success handler. Without a
     * connection the button is left unregistered.
     */
    public void setUpFacebookLoginButton(){
        if(isInternetConnected()){

            final LoginButton loginButton = findViewById(R.id.login_button);
            callbackManager = CallbackManager.Factory.create();
            loginButton.setPermissions(Arrays.asList("email", "public_profile"));
            loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    GraphRequest request = GraphRequest.newMeRequest(
                            loginResult.getAccessToken(),
                            (object, response) -> {
                                try {
                                    // The same order as in facebookLogin: newRegister stores the
                                    // name before setFacebookName reads it. Here JSON errors are
                                    // logged rather than dropped.
                                    newRegister(object);
                                    String fbID = object.getString("id");
                                    hideFacebookLogin();
                                    setFacebookName();
                                    loadImage(fbID);
                                } catch (JSONException e) {
                                    Log.e("JSON Error", e.toString());
                                }
                            });
                    Bundle parameters = new Bundle();
                    parameters.putString("fields", "id, name, email");
                    request.setParameters(parameters);
                    request.executeAsync();
                }
                @Override
                public void onCancel() {
                }
                @Override
                public void onError(@NotNull FacebookException exception) {
                }
            });

        }else {
            Toast.makeText(this,"Please connect to internet!",Toast.LENGTH_SHORT).show();
        }
    }
    /*** check preferences *************************/
    private void checkPreferences(){
        // Only the badge counters are refreshed here; the broadcast receiver calls
        // showNotificationCount again when a push arrives.
        showNotificationCount();
    }
    /*** show notification and feedback counters *************************/
    private void showNotificationCount(){
        // Each badge is shown only for a positive count: a count of 3 shows "3", while 0 or below
        // hides the badge with GONE so it takes no layout space.
        int notificationCount = getPreferenceIntZero(Prefs.NOTIFICATION_COUNT);
        TextView txtNotificationCount = (TextView) findViewById(R.id.txt_main_notification_count);
        if(notificationCount > 0){
            txtNotificationCount.setText(String.valueOf(notificationCount));
            txtNotificationCount.setVisibility(View.VISIBLE);
        }else{
            txtNotificationCount.setVisibility(View.GONE);
        }
        int feedbackCount = getPreferenceIntZero(Prefs.FEEDBACK_COUNT);
        TextView txtFeedbackCount = (TextView) findViewById(R.id.txt_feedback_count);
        if(feedbackCount > 0){
            txtFeedbackCount.setText(String.valueOf(feedbackCount));
            txtFeedbackCount.setVisibility(View.VISIBLE);
        }else{
            txtFeedbackCount.setVisibility(View.GONE);
        }
    }
    /*** My Profile  ***********************/
    private void myProfile(){
        // The sign-in flag is set by newRegister; until then tapping the avatar offers the
        // Facebook login dialog instead of the profile screen.
        if(getPreferenceBooleanFalse(Prefs.IS_SIGN_IN)){
            Intent intent = new Intent(this, circle.game.activities.Profile.class);
            startActivity(intent);
        }else{
            (new LoginFacebookDialog(this)).show();
        }
    }
    /*** prepare Volly *******************/
    private void prepareVolley(){
        requestQueue = Volley.newRequestQueue(this);
    }
    /*** register Broadcast Receiver for Notification ************************/
    private void registerBroadcastReceiver(){
        // Reacts only to "pushNotification" and re-reads the stored counters. A
        // "registrationComplete" broadcast is delivered to this receiver too but changes nothing.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("pushNotification")) {
                    showNotificationCount();
                }
            }
        };
    }
    /*** register network for new profile ******************************/
    private void newRegister(JSONObject jsonObject){
        // Only id and name are required; if either is missing, the catch at the end drops the
        // whole registration, so no request is sent and no preference is written.
        try {
            String facebookId = jsonObject.getString("id");
            String name = jsonObject.getString("name");
            String email;
            String gender;
            String birthday;

            if(jsonObject.has("email")){
                email = jsonObject.getString("email");
            }else{
                email = "";
            }

            if(jsonObject.has("gender")){
                gender = Utils.capitalize(jsonObject.getString("gender"));
            }else{
                gender = "";
            }

            if(jsonObject.has("birthday")){
                birthday = jsonObject.getString("birthday");
            }else{
                birthday = "";
            }

            String email_address = getPreference(Prefs.EMAIL_ADDRESS);

            // A Graph profile without an email falls back to a previously stored address, unless
            // that address is empty or equals the Prefs.EMPTY marker.
            if(TextUtils.isEmpty(email) && !TextUtils.isEmpty(email_address) && !email_address.equals(Prefs.EMPTY))
                email = email_address;


            // The fixed position of each value is the contract with
            // JSONBody.facebookRegisterParams: id, an empty second slot, device id, name, email,
            // gender and birthday. Reordering these lines changes which server field gets which
            // value.
            ArrayList<String> arrayList = new ArrayList<String>();
            arrayList.add(facebookId);
            arrayList.add("");
            arrayList.add(deviceId);
            arrayList.add(name);
            arrayList.add(email);
            arrayList.add(gender);
            arrayList.add(birthday);

            // disable myProfile
            ivAvatar.setOnClickListener(null);

            // The avatar listener is put back only at the end of this success handler, after every
            // field below has been read without a JSON error.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.REGISTER_PROFILE,
                    response -> {
                        log(response);
                        try {
                            JSONObject responseJson = new JSONObject(response);
                            String profile_id = responseJson.getString("profile_id");
                            String country = Utils.capitalize(responseJson.getString("country"));
                            String country_code = responseJson.getString("country_code");

                            savePreference(Prefs.PROFILE_ID,profile_id);
                            savePreference(Prefs.COUNTRY,country);
                            savePreference(Prefs.COUNTRY_CODE,country_code);
                            // The country code is saved just before this call, so setFlag can show
                            // the flag for the new code.
                            setFlag();

                            // The server's single-player and online totals overwrite the local
                            // ones; each numeric field arrives as a string and is parsed to an int
                            // before it is stored.
                            savePreference(Prefs.SINGLE_PLAYER_TOTAL_POINTS,Integer.parseInt(responseJson.getString("s_points")));
                            savePreference(Prefs.SINGLE_PLAYER_WIN,Integer.parseInt(responseJson.getString("s_win")));
                            savePreference(Prefs.SINGLE_PLAYER_LOSE,Integer.parseInt(responseJson.getString("s_lose")));
                            savePreference(Prefs.SINGLE_PLAYER_DURATION,Integer.parseInt(responseJson.getString("s_duration")));
                            savePreference(Prefs.SINGLE_PLAYER_MIN_DURATION,Integer.parseInt(responseJson.getString("s_min_duration")));
                            savePreference(Prefs.SINGLE_PLAYER_HIT_COUNTER,Integer.parseInt(responseJson.getString("s_hit")));
                            savePreference(Prefs.SINGLE_PLAYER_MIN_HIT_COUNTER,Integer.parseInt(responseJson.getString("s_min_hit")));
                            savePreference(Prefs.SINGLE_PLAYER_BEAD_OBTAINED,Integer.parseInt(responseJson.getString("s_bead_obtained")));
                            savePreference(Prefs.SINGLE_PLAYER_BEAD_LOST,Integer.parseInt(responseJson.getString("s_bead_lost")));
                            savePreference(Prefs.SINGLE_PLAYER_LAST_PLAYED,responseJson.getString("s_last_played"));
                            savePreference(Prefs.SINGLE_PLAYER_REGISTER_DATE,responseJson.getString("s_register_date"));

                            savePreference(Prefs.PERMANENT_ID_ONLINE,responseJson.getString("o_permanent_id"));
                            savePreference(Prefs.ONLINE_PLAYER_TOTAL_POINTS,Integer.parseInt(responseJson.getString("o_points")));
                            savePreference(Prefs.ONLINE_PLAYER_WIN,Integer.parseInt(responseJson.getString("o_win")));
                            savePreference(Prefs.ONLINE_PLAYER_LOSE,Integer.parseInt(responseJson.getString("o_lose")));
                            savePreference(Prefs.ONLINE_PLAYER_BEAD_OBTAINED,Integer.parseInt(responseJson.getString("o_bead_obtained")));
                            savePreference(Prefs.ONLINE_PLAYER_BEAD_LOST,Integer.parseInt(responseJson.getString("o_bead_lost")));
                            savePreference(Prefs.ONLINE_PLAYER_EMOTICON_COUNT,Integer.parseInt(responseJson.getString("o_emoticon_count")));
                            savePreference(Prefs.ONLINE_PLAYER_CHAT_COUNT,Integer.parseInt(responseJson.getString("o_chat_count")));
                            savePreference(Prefs.ONLINE_PLAYER_DURATION,Integer.parseInt(responseJson.getString("o_duration")));
                            savePreference(Prefs.ONLINE_PLAYER_HIT_COUNTER,Integer.parseInt(responseJson.getString("o_hit")));
                            savePreference(Prefs.ONLINE_PLAYER_LAST_PLAYED,responseJson.getString("o_last_played"));
                            savePreference(Prefs.ONLINE_PLAYER_REGISTER_DATE,responseJson.getString("o_register_date"));

                            // Single Player Offline Mode
                            int s_temporary_game_duration = getPreferenceIntZero(Prefs.SINGLE_PLAYER_TEMPORARY_DURATION);

                            // Offline single-player results are pushed only when some temporary
                            // duration has been recorded. That upload needs PROFILE_ID, which is
                            // saved above in this same handler.
                            if(isInternetConnected() && s_temporary_game_duration != 0){
                                sendSingleTempResult();
                            }

                            // enable myProfile
                            ivAvatar.setOnClickListener(view -> myProfile());
                        } catch (JSONException e) {
                        }
                    }, error -> {
                        log(error.toString());
                    }){
                @Override
                protected Map getParams() {
                    return JSONBody.facebookRegisterParams(arrayList);
                }
            };
            // Volley sends the request off the main thread, so the sign-in preferences below are
            // written right away, before any reply, and a later server failure does not undo them.
            requestQueue.add(stringRequest);

            // save preferences
            savePreference(Prefs.FACEBOOK_ID,facebookId);
            savePreference(Prefs.IS_SIGN_IN,true);
            savePreference(Prefs.SIGN_IN_WITH,Prefs.FACEBOOK);
            savePreference(Prefs.SIGN_IN_ID,facebookId);
            savePreference(Prefs.PLAYER_NAME,name);

            if(!TextUtils.isEmpty(email))
                savePreference(Prefs.EMAIL_ADDRESS,email);
            if(!TextUtils.isEmpty(gender))
                savePreference(Prefs.GENDER,gender);
            if(!TextUtils.isEmpty(birthday))
                savePreference(Prefs.BIRTHDAY,birthday);

        } catch (JSONException e) {
        }
    }
    /*** on resume and on pause ***********************************************/
    @Override
    protected void onResume() {
        super.onResume();
        // The same receiver is registered for two actions; one unregister call in onPause removes
        // it for both.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));
        // Opening the main screen clears the app's notifications from the status bar.
        NotificationUtils.clearNotifications(getApplicationContext());
    }
    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }
    /*** request app settings time period **************************************/
    private boolean isRequestingSettings(){
        // Times here are Unix seconds, and the window is 3600*24 = 86400 seconds. With a last
        // request at 1000 and now at 90000, the gap is 89000, so settings are requested again.
        long lastRequestedTime = getPreferenceLong(Prefs.REQUESTING_SETTING_TIME);
        long currentTime = System.currentTimeMillis()/ 1000;
        if(currentTime - lastRequestedTime > (3600*24)) {
            savePreference(Prefs.REQUESTING_SETTING_TIME, lastRequestedTime);
            return true;
        }else
            return false;
    }
    /** get settings ****************************************************************/
    private void getSettings(){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.APP_SETTINGS,
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String country_code = jsonObject.getString("country_code");
                        // A blank code, or the literal string "null", leaves the stored country
                        // untouched.
                        if(!country_code.equals("") && !country_code.equals("null")) {
                            savePreference(Prefs.COUNTRY,jsonObject.getString("country"));
                            savePreference(Prefs.COUNTRY_CODE, country_code);
                        }
                        int versionCode = Integer.parseInt(jsonObject.getString("version_code"));
                        int mLDatabaseVersion = Integer.parseInt(jsonObject.getString("ml_database_version"));

                        // machine learning technology
                        if(mLDatabaseVersion != getPreferenceInt(Prefs.MACHINE_LEARNING_DATABASE_VERSION))
                            getMachineLearningFromServer(mLDatabaseVersion);

                        // checkVersion code
                        if (getVersionCode() < versionCode)
                            showUpdateAppDialog(versionCode, jsonObject.getString("app_update_mode"));
                        // record current time
                        savePreference(Prefs.REQUESTING_SETTING_TIME, System.currentTimeMillis() / 1000);
                    } catch (JSONException ignored) { }
                }, error -> {}
        ){
            @Override
            protected Map getParams() {
                // getParams runs when Volley builds the request body, so these values are read at
                // send time rather than when getSettings is called.
                String profile_id = getPreference(Prefs.PROFILE_ID);
                String online_permanent_id = getPreference(Prefs.PERMANENT_ID_ONLINE);
                // Asks the server for a country code only while no code has been stored.
                String is_request_country_code = getPreference(Prefs.COUNTRY_CODE).equals(Prefs.EMPTY) ? "yes":"no";

                Map<String,String> params = new HashMap<>();
                params.put("profile_id",profile_id);
                params.put("device_id",deviceId);
                params.put("online_permanent_id",online_permanent_id);
                params.put("is_request_country_code",is_request_country_code);
                return params;
            }
        };
        // Allows a 10000 ms timeout, one retry and a backoff multiplier of 1.0, so the retry also
        // waits 10000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,1,1.0f));
        requestQueue.add(stringRequest);
    }
    /*** start notification dialog ************************/
    private void showNotificationPanel(){
        // Opening the panel counts as reading the notifications, so the stored count is reset and
        // the badge hidden straight away.
        savePreference(Prefs.NOTIFICATION_COUNT,0);
        findViewById(R.id.txt_main_notification_count).setVisibility(View.GONE);
        final View v = findViewById(R.id.btn_main_notification);
        final Rect rect = new Rect();
        // The button's bottom edge in screen coordinates is passed to the dialog so it can place
        // itself just below the header.
        v.getGlobalVisibleRect(rect);
        new NotificationDialog(this,rect.bottom).show();
    }
    /*** start feedback dialog ************************/
    public void showFeedbackPanel() {
        Dialog dialog;
        // Feedback needs a signed-in user; otherwise the Facebook login dialog is shown and the
        // feedback badge is left as it is.
        if(getPreferenceBooleanFalse(Prefs.IS_SIGN_IN)){
            savePreference(Prefs.FEEDBACK_COUNT,0);
            findViewById(R.id.txt_feedback_count).setVisibility(View.GONE);
            // The feedback dialog is placed from the notification button's bottom edge.
            final View v = findViewById(R.id.btn_main_notification);
            final Rect rect = new Rect();
            v.getGlobalVisibleRect(rect);
            dialog = new FeedbackDialog(this,rect.bottom);
            dialog.show();
        }else{
            dialog = new LoginFacebookDialog(this);
            dialog.show();
        }
    }
    /*** show a toast *****************************/
    public void toast(String msg){
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }
    /*** store firebase configuration to shared preference **************************************/
    private void storeConfig(){
        // Copies each remote-config value into the preference of the same key, so other screens
        // read the settings without calling Firebase. The three durations are fetched as long and
        // cast to int.
        savePreference(Prefs.NETWORK_NAME_BANNER,remoteConfig.getString(Prefs.NETWORK_NAME_BANNER));
        savePreference(Prefs.NETWORK_NAME_INTERSTITIAL,remoteConfig.getString(Prefs.NETWORK_NAME_INTERSTITIAL));
        savePreference(Prefs.IS_SHOW_BANNER,remoteConfig.getBoolean(Prefs.IS_SHOW_BANNER));
        savePreference(Prefs.SINGLE_GAME_PLAY_DURATION,(int)remoteConfig.getLong(Prefs.SINGLE_GAME_PLAY_DURATION));
        savePreference(Prefs.ONLINE_GAME_PLAY_DURATION,(int)remoteConfig.getLong(Prefs.ONLINE_GAME_PLAY_DURATION));
        savePreference(Prefs.ONLINE_GAME_MEDIATION_DURATION,(int)remoteConfig.getLong(Prefs.ONLINE_GAME_MEDIATION_DURATION));
        savePreference(Prefs.IS_ACTIVATE_ADVERSARY_FEATURE,remoteConfig.getBoolean(Prefs.IS_ACTIVATE_ADVERSARY_FEATURE));
    }
    /*** call firebase remote config ****************************************/
    private void callRemoteConfig(){
        remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        // A minimum interval of 0 makes every fetch go to the server. storeConfig runs whether or
        // not the fetch succeeded, once the fetched values are active, so on failure the defaults
        // or previously active values are stored.
        remoteConfig.fetch(0).addOnCompleteListener(this, task -> {
            if (task.isSuccessful()) {
                remoteConfig.activate().addOnCompleteListener(this, activated -> storeConfig());
                return;
            }
            storeConfig();
        });
    }
    /*** show settings dialog *******************************************/
    public void settings(){
        // The pre-checked indices come from Methods.getSettingsPrefs. For them to line up,
        // R.array.settings_menu must list its items in the same order as pref_key below.
        Integer[] selectedIndices = Methods.getSettingsPrefs(this);
        new MaterialDialog.Builder(this)
                .iconRes(R.drawable.ic_settings_normal)
                .limitIconToDefaultSize()
                .title("Settings")
                .typeface(Typeface.createFromAsset(getAssets(),FontName.TITLE_FONT), Typeface.createFromAsset(getAssets(),FontName.DESCRIPTION_TEXT))
                .titleColorRes(R.color.deep_yellow)
                .items(R.array.settings_menu)
                .itemsColorRes(R.color.black)
                .positiveColorRes(R.color.black)
                .widgetColor(ContextCompat.getColor(this, R.color.deep_yellow))
                .itemsCallbackMultiChoice(selectedIndices, new MaterialDialog.ListCallbackMultiChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                        // All five flags are first set to false and then only the checked ones to
                        // true. For example, which = {0, 2} leaves only IS_SOUND and IS_MULTI_BEAT
                        // on.
                        String[] pref_key = {Prefs.IS_SOUND,Prefs.IS_SCREEN_ON,Prefs.IS_MULTI_BEAT,Prefs.VIBRATE_WHEN_MY_PLAYER_KILLED,Prefs.VIBRATE_WHEN_OPPONENT_PLAYER_KILLED};
                        for (String key: pref_key) {
                            savePreference(key, false);
                        }
                        for (Integer index: which) {
                            savePreference(pref_key[index], true);
                        }
                        // Returning true accepts the new selection in the dialog.
                        return true;
                    }
                })
                .positiveText("OK")
                .show();
    }
    /*** reset temporary single player results ***************************************************/
    public void clearSingleTemp(){
        // Zeroes all nine temporary single-player values; sendSingleTempResult's success path
        // calls this after the server has accepted them.
        savePreference(Prefs.SINGLE_PLAYER_TEMPORARY_TOTAL_POINTS,0);
        savePreference(Prefs.SINGLE_PLAYER_TEMPORARY_DURATION,0);
        savePreference(Prefs.SINGLE_PLAYER_TEMPORARY_MIN_DURATION,0);
        savePreference(Prefs.SINGLE_PLAYER_TEMPORARY_HIT_COUNTER,0);
        savePreference(Prefs.SINGLE_PLAYER_TEMPORARY_MIN_HIT_COUNTER,0);
        savePreference(Prefs.SINGLE_PLAYER_TEMPORARY_WIN,0);
        savePreference(Prefs.SINGLE_PLAYER_TEMPORARY_LOSE,0);
        savePreference(Prefs.SINGLE_PLAYER_TEMPORARY_BEAD_OBTAINED,0);
        savePreference(Prefs.SINGLE_PLAYER_TEMPORARY_BEAD_LOST,0);
    }

    public void sendSingleTempResult(){
        String facebookId = getPreference(Prefs.FACEBOOK_ID);
        String player_name = getPreference(Prefs.PLAYER_NAME);
        String device_id = getDeviceID();
        // The order of these 13 values is what JSONBody.getSendSingleGameResultTempParams expects.
        // The two minimum fields are read with getPreferenceIntMax, while the counters use
        // getPreferenceIntZero.
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(getPreference(Prefs.PROFILE_ID));
        arrayList.add(facebookId);
        arrayList.add(player_name);
        arrayList.add(device_id);
        arrayList.add(""+getPreferenceIntZero(Prefs.SINGLE_PLAYER_TEMPORARY_TOTAL_POINTS));
        arrayList.add(""+getPreferenceIntZero(Prefs.SINGLE_PLAYER_TEMPORARY_WIN));
        arrayList.add(""+getPreferenceIntZero(Prefs.SINGLE_PLAYER_TEMPORARY_LOSE));
        arrayList.add(""+getPreferenceIntZero(Prefs.SINGLE_PLAYER_TEMPORARY_DURATION));
        arrayList.add(""+getPreferenceIntMax(Prefs.SINGLE_PLAYER_TEMPORARY_MIN_DURATION));
        arrayList.add(""+getPreferenceIntZero(Prefs.SINGLE_PLAYER_TEMPORARY_HIT_COUNTER));
        arrayList.add(""+getPreferenceIntMax(Prefs.SINGLE_PLAYER_TEMPORARY_MIN_HIT_COUNTER));
        arrayList.add(""+getPreferenceIntZero(Prefs.SINGLE_PLAYER_TEMPORARY_BEAD_OBTAINED));
        arrayList.add(""+getPreferenceIntZero(Prefs.SINGLE_PLAYER_TEMPORARY_BEAD_LOST));
        // The params are built at call time rather than in getParams, so the request carries the
        // values as they were when it was queued.
        Map<String,String> params = JSONBody.getSendSingleGameResultTempParams(arrayList);

        StringRequest stringRequest =
                new StringRequest(
                        Request.Method.POST,
                        URLs.SINGLE_PLAYER_SEND_OFFLINE_RESULT,
                        response -> {
                            // Temporary results are cleared only when the server replies with
                            // success. After an error they stay stored, and the next newRegister
                            // with a non-zero temporary duration sends them again.
                            clearSingleTemp();
                            restoreSingleGameResultFromServer(response);
                        }, error -> {
                        }){
                    @Override
                    protected Map getParams() {
                        return params;
                    }
                };
        requestQueue.add(stringRequest);
    }

    private void restoreSingleGameResultFromServer(String data){
        try {
            JSONObject jsonObject = new JSONObject(data);
            int server_single_game_duration = Integer.parseInt(jsonObject.getString("duration"));
            int saved_server_duration = getPreferenceIntZero(Prefs.SINGLE_PLAYER_DURATION);
            // The server copy replaces local totals only when its total play duration is strictly
            // larger: a server value of 500 against a saved 420 overwrites, while equal values
            // keep the local record.
            if(server_single_game_duration > saved_server_duration){
                savePreference(Prefs.SINGLE_PLAYER_TOTAL_POINTS,Integer.parseInt(jsonObject.getString("points")));
                savePreference(Prefs.SINGLE_PLAYER_WIN,Integer.parseInt(jsonObject.getString("win")));
                savePreference(Prefs.SINGLE_PLAYER_LOSE,Integer.parseInt(jsonObject.getString("lose")));
                savePreference(Prefs.SINGLE_PLAYER_DURATION,Integer.parseInt(jsonObject.getString("duration")));
                savePreference(Prefs.SINGLE_PLAYER_MIN_DURATION,Integer.parseInt(jsonObject.getString("min_duration")));
                savePreference(Prefs.SINGLE_PLAYER_HIT_COUNTER,Integer.parseInt(jsonObject.getString("hit")));
                savePreference(Prefs.SINGLE_PLAYER_MIN_HIT_COUNTER,Integer.parseInt(jsonObject.getString("min_hit")));
                savePreference(Prefs.SINGLE_PLAYER_BEAD_OBTAINED,Integer.parseInt(jsonObject.getString("bead_obtained")));
                savePreference(Prefs.SINGLE_PLAYER_BEAD_LOST,Integer.parseInt(jsonObject.getString("bead_lost")));
                savePreference(Prefs.SINGLE_PLAYER_LAST_PLAYED,jsonObject.getString("last_played"));
                savePreference(Prefs.SINGLE_PLAYER_REGISTER_DATE,jsonObject.getString("register_date"));
            }
        } catch (JSONException e) {
        }
    }

    private void getMachineLearningFromServer(int mLDatabaseVersion){
        // The ids already held locally are collected on the calling thread before the request, and
        // sent as foreign_ids in the request body.
        MachineLearning machineLearning = new MachineLearning(this,mLDatabaseVersion);
        String foreignIDs = machineLearning.getForeignIDs();
        Request<String> request = new StringRequest(Request.Method.POST, URLs.MACHINE_LEARNING,
                response -> new Thread(() -> {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            machineLearning.saveToDatabase(
                                    jsonObject.getString("_id"),
                                    jsonObject.getString("boards"));
                        }
                        // The new version is stored only after every row has been written. A parse
                        // error keeps the old version, so the next settings check requests the
                        // data again.
                        savePreference(Prefs.MACHINE_LEARNING_DATABASE_VERSION,mLDatabaseVersion);
                    } catch (JSONException e) {
                        Log.e("Error","Server Error");
                    }
                }).start(), error -> {}){
            @Override
            protected Map getParams() {
                Map<String,String> params = new HashMap<>();
                params.put("foreign_ids",foreignIDs);
                return params;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(10000,1,1.0f));
        requestQueue.add(request);
    }

    /** set Flag  ****************************************************************/
    private void setFlag(){
        String country_code = getPreference(Prefs.COUNTRY_CODE);
        // Only a two-character code is looked up in Country.getFlagID; any other stored value
        // leaves the current flag image unchanged.
        if(country_code.length() == 2)
            ivFlag.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                    Country.getFlagID(country_code)));
    }
    /***  set main background **********************************************************/
    private void setBackground(){
        findViewById(R.id.background).setBackground(Theme.getBackgroundImage(this));
    }
    /***  set on create of activity ****************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before any of the findViewById calls below.
        setFullScreen();
        setContentView(R.layout.bead16);
        setBackground();
        configMainMenu();
        // The receiver must exist before onResume registers it.
        registerBroadcastReceiver();
        // preparePlayerName and registerButton bind the views that facebookLoginCheck fills, so
        // they must run before it.
        preparePlayerName();
        registerButton();

        facebookLoginCheck();
        // The queue is created before getSettings below uses it. Login callbacks that call
        // newRegister arrive only after onCreate has returned.
        prepareVolley();
        checkPreferences();
        callRemoteConfig();

        // Settings are fetched at most once per day window, and only while online; otherwise this
        // launch keeps the stored values.
        if(isRequestingSettings()){
            if(isInternetConnected())
                getSettings();
        }
    }

    private void requestConsentForm(){
        ConsentRequestParameters params =
                new ConsentRequestParameters.Builder().build();
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () ->
                        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                                this, loadAndShowError -> consentInformation.canRequestAds()
                        ),
                requestConsentError -> {
                    // Consent gathering failed.
                });
        consentInformation.canRequestAds();
    }

}
