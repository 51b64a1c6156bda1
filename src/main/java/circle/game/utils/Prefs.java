/*
 * Holds the app's shared string constants and default values as public static fields, most named
 * like keys for settings, profile data, per-mode statistics and saved game state, plus a few
 * literal values such as ad network names. The class reads and writes no data itself; any code can
 * read these fields by name. All fields but one are non-final, so any of them can be reassigned at
 * run time and every later reader sees the new value. getSettingGeneral gathers seven of the
 * setting keys into a fresh array.
 */
package circle.game.utils;

public class Prefs {
    /**
     * The only final field in the class, so unlike every other key it cannot be reassigned at run
     * time.
     */
    public static final String IS_BLUETOOTH_FIRST_TIME_PERMISSION_DIALOG = "is_bluetooth_first_time_permission_dialog";

    public static String PROFILE_UPDATED_ON = "profile_updated_on";

    public static String REQUESTING_SETTING_TIME = "requesting_setting_time";
    public static String RESUME_DATA_FOR_SINGLE_PLAYER = "resume_data_for_single_player";
    public static String RESUME_DATA_FOR_ONLINE_PLAYER = "resume_data_for_online_player";
    public static String RESUME_DATA_FOR_DOUBLE_PLAYER = "resume_data_for_double_player";

    public static String RESUME_DATA_FOR_BLUETOOTH_PLAYER = "resume_data_for_bluetooth_player";
    public static String NETWORK_NAME_INTERSTITIAL = "network_name_interstitial";

    public static String NETWORK_NAME_BANNER = "network_name_banner";

    /**
     * DEFAULT_BOOLEAN is true and DEFAULT_BOOLEAN_FALSE is false, so picking the wrong one
     * silently flips a fallback.
     */
    public static boolean DEFAULT_BOOLEAN = true;
    public static boolean DEFAULT_BOOLEAN_FALSE = false;


    /**
     * DEFAULT_INT and DEFAULT_LONG are one, not zero; a caller that needs a zero fallback must use
     * DEFAULT_INT_ZERO.
     */
    public static int DEFAULT_INT_ZERO = 0;
    public static int DEFAULT_INT = 1;
    public static long DEFAULT_LONG = 1L;


    /**
     * Builds a new array on every call from the current values of seven setting keys, in a fixed
     * order, so a caller may change the returned array without affecting later calls, and a key
     * reassigned earlier appears with its new value. The fields it reads are declared further
     * down, but they are read only when the method runs, after static initialization has set them.
     */
    public static String[] getSettingGeneral() {

        String[] setting = {
                IS_SOUND, IS_SCREEN_ON, IS_MULTI_BEAT, VIBRATE_WHEN_MY_PLAYER_KILLED, VIBRATE_WHEN_OPPONENT_PLAYER_KILLED, IS_TURN_ON_TIMER_FOR_SINGLE_PLAY, IS_TURN_OFF_CHAT_MESSAGE
        };
        return setting;

    }

    public static String SAVED_SERVER_VERSION_CODE = "saved_server_version_code";


    public static String FIREBASE_REGISTRATION_TOKEN = "firebase_registration_token";

    /**
     * The string values need not match the field names: PLAYER_NAME, BIRTHDAY, GENDER and
     * EMAIL_ADDRESS all carry a facebook_ prefix, so code matching on the string itself must use
     * these exact values.
     */
    public static String PLAYER_NAME = "facebook_player_name";
    public static String BIRTHDAY = "facebook_birthday";

    public static String PROFILE_REGISTER_DATE = "profile_register_date";

    public static String GENDER = "facebook_gender";

    public static String EMAIL_ADDRESS = "facebook_email";

    public static String SIGN_IN_ID = "sign_in_id";
    public static String SIGN_IN_WITH = "sign_in_with";
    /**
     * ADS_NETWORK_FACEBOOK and FACEBOOK hold the same string, so a string comparison cannot tell
     * which of the two constants a value came from.
     */
    public static String ADS_NETWORK_FACEBOOK = "facebook";
    public static String ADS_NETWORK_GOOGLE = "google";

    public static String DEVICE_ID = "device_id";
    public static String FACEBOOK = "facebook";
    public static String FACEBOOK_ID = "facebook_id";

    public static String SINGLE_GAME_PLAY_DURATION = "single_game_play_duration";

    public static String ONLINE_GAME_PLAY_DURATION = "online_game_play_duration";
    public static String ONLINE_GAME_MEDIATION_DURATION = "online_game_mediation_duration";
    public static String IS_ACTIVATE_ADVERSARY_FEATURE = "activate_adversary_feature";
    public static String AVATAR = "avatar";

    public static String PROFILE_ID = "profile_id";
    public static String COUNTRY = "country";
    public static String COUNTRY_CODE = "country_code";
    public static String MOBILE_NO = "mobile_no";
    public static String DIAL_COUNTRY_CODE = "dial_country_code";
    public static String ADDRESS_LINE_1 = "address_line_1";
    public static String ADDRESS_LINE_2 = "address_line_2";
    public static String RELIGION = "religion";


    public static String PERMANENT_ID_ONLINE = "permanent_id_online";
    public static String IS_MERGED_ONLINE_RECORD = "is_merged_online_record";

    public static String IS_SIGN_IN = "is_sign_in";
    public static String IS_SCREEN_ON = "is_screen_on";

    public static String IS_TURN_ON_TIMER_FOR_SINGLE_PLAY = "is_turn_on_timer_for_single_play";
    public static String IS_TURN_OFF_CHAT_MESSAGE = "is_turn_off_chat_message";

    public static String VIBRATE_WHEN_MY_PLAYER_KILLED = "vibrate_when_my_player_killed";

    public static String VIBRATE_WHEN_OPPONENT_PLAYER_KILLED = "vibrate_when_opponent_player_killed";

    public static String IS_SHOW_BANNER = "is_show_banner";

    public static String MACHINE_LEARNING_DATABASE_VERSION = "ml_database_version";

    public static String IS_MULTI_BEAT = "is_multi_beat";

    /**
     * Unlike the other keys, this value is camelCase rather than lowercase with underscores, so
     * code that builds or matches key strings by that pattern will not produce it.
     */
    public static String IS_RESUME = "isResume";
    public static String IS_SOUND = "is_sound";

    public static String BACKGROUND_TICK = "background_tick";

    public static String BEAD_TICK = "bead_tick";
    public static String BEAD_1_TICK = "bead_1_tick";
    public static String BEAD_2_TICK = "bead_2_tick";
    public static String FEEDBACK_COUNT = "feedback_count";

    public static String NOTIFICATION_COUNT = "notification_count";
    public static String BLANK = "";
    public static String EMPTY = "empty";


    /**
     * Most single-player keys use the short sp_ prefix, but SINGLE_PLAYER_PLAY_HIT_COUNTER below
     * uses single_player_hit_counter. That string is distinct from this field's sp_hit, so the two
     * counters never share a value.
     */
    public static String SINGLE_PLAYER_HIT_COUNTER = "sp_hit";
    public static String SINGLE_PLAYER_MIN_HIT_COUNTER = "sp_min_hit";
    public static String SINGLE_PLAYER_LAST_PLAYED = "sp_last_played";
    public static String SINGLE_PLAYER_WIN = "sp_win";
    public static String SINGLE_PLAYER_LOSE = "sp_lose";
    public static String SINGLE_PLAYER_BEAD_OBTAINED = "sp_bead_obtained";
    public static String SINGLE_PLAYER_BEAD_LOST = "sp_bead_lost";
    public static String SINGLE_PLAYER_PLAY_HIT_COUNTER = "single_player_hit_counter";
    public static String SINGLE_PLAYER_TIMESTAMP = "single_player_timestamp";
    public static String SINGLE_PLAYER_LIFE_ME = "single_player_life_me";
    public static String SINGLE_PLAYER_TOTAL_POINTS = "sp_total_points";
    public static String SINGLE_PLAYER_DURATION = "sp_duration";
    public static String SINGLE_PLAYER_MIN_DURATION = "sp_min_duration";
    public static String SINGLE_PLAYER_REGISTER_DATE = "sp_register_date";


    /**
     * Each temporary key takes an sp_temp_ prefix, so it cannot collide with its main sp_
     * counterpart. Last played, play hit counter, timestamp, life and register date have no
     * temporary version.
     */
    public static String SINGLE_PLAYER_TEMPORARY_MIN_HIT_COUNTER = "sp_temp_min_hit";
    public static String SINGLE_PLAYER_TEMPORARY_HIT_COUNTER = "sp_temp_hit";
    public static String SINGLE_PLAYER_TEMPORARY_WIN = "sp_temp_win";
    public static String SINGLE_PLAYER_TEMPORARY_LOSE = "sp_temp_lose";
    public static String SINGLE_PLAYER_TEMPORARY_BEAD_OBTAINED = "sp_temp_bead_obtained";
    public static String SINGLE_PLAYER_TEMPORARY_BEAD_LOST = "sp_temp_bead_lost";
    public static String SINGLE_PLAYER_TEMPORARY_DURATION = "sp_temp_duration";
    public static String SINGLE_PLAYER_TEMPORARY_MIN_DURATION = "sp_temp_min_duration";
    public static String SINGLE_PLAYER_TEMPORARY_TOTAL_POINTS = "sp_temp_total_points";

    /**
     * Online keys use the op_ prefix and have no minimum or temporary variants, but they add chat
     * and emoticon counts.
     */
    public static String ONLINE_PLAYER_LAST_PLAYED = "op_last_played";
    public static String ONLINE_PLAYER_BEAD_OBTAINED = "op_bead_obtained";
    public static String ONLINE_PLAYER_BEAD_LOST = "op_bead_lost";
    public static String ONLINE_PLAYER_CHAT_COUNT = "op_chat_count";
    public static String ONLINE_PLAYER_EMOTICON_COUNT = "op_emoticon_count";

    public static String ONLINE_PLAYER_WIN = "op_win";
    public static String ONLINE_PLAYER_LOSE = "op_lose";
    public static String ONLINE_PLAYER_TOTAL_POINTS = "op_total_points";
    public static String ONLINE_PLAYER_DURATION = "op_duration";
    public static String ONLINE_PLAYER_REGISTER_DATE = "op_register_date";

    public static String ONLINE_PLAYER_HIT_COUNTER = "op_hit";

    /**
     * Double and Bluetooth keys follow the same five-key pattern: hit counter, timestamp, both
     * lives and next player. Each mode has its own full prefix, so the two modes never share a
     * key.
     */
    public static String DOUBLE_PLAYER_HIT_COUNTER = "double_player_hit_counter";
    public static String DOUBLE_PLAYER_TIMESTAMP = "double_player_timestamp";
    public static String DOUBLE_PLAYER_LIFE_ME = "double_player_life_me";
    public static String DOUBLE_PLAYER_LIFE_OPP = "double_player_life_opp";
    public static String DOUBLE_PLAYER_NEXT_PLAYER = "double_player_next_player";

    public static String BLUETOOTH_PLAYER_HIT_COUNTER = "bluetooth_player_hit_counter";
    public static String BLUETOOTH_PLAYER_TIMESTAMP = "bluetooth_player_timestamp";
    public static String BLUETOOTH_PLAYER_LIFE_ME = "bluetooth_player_life_me";
    public static String BLUETOOTH_PLAYER_LIFE_OPP = "bluetooth_player_life_opp";
    public static String BLUETOOTH_PLAYER_NEXT_PLAYER = "bluetooth_player_next_player";
    public static String PREFS_APP_VERSION = "app_version";

}
