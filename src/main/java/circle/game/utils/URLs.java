/*
 * Builds each server endpoint address once, at class initialization, by appending a fixed path to
 * ROOT; the social page strings above ROOT are fixed and do not depend on it. ROOT comes from the
 * bead16.server system property when it is set, otherwise from the built-in default. The property
 * is read only at initialization, so setting it later has no effect, although the non-final
 * endpoint fields can still be reassigned.
 */
package circle.game.utils;

public class URLs {

    public static String FACEBOOK_PAGE_ID_BANGLA = "FACEBOOK_PAGE_ID_BANGLA_PLACEHOLDER";
    public static String FACEBOOK_PAGE_ID_ENGLISH = "FACEBOOK_PAGE_ID_ENGLISH_PLACEHOLDER";
    public static String FACEBOOK_BANGLA = "https://social.example/page.bn/";
    public static String FACEBOOK_ENGLISH = "https://social.example/page.en/";
    public static String TWITTER = "https://social.example/board-game";

    /**
     * Paths are appended with no separator, so a root supplied through the property must end with
     * a slash. For a root ending in /app, the settings address would end in
     * /appsettings/app_settings.php. ROOT must also stay declared above the fields that use it,
     * because static fields initialize in order and an earlier field would see null.
     */
    private final static String ROOT = System.getProperty("bead16.server", "https://game-server.example/android_apps/bead16_app/");


    ////// SINGLE GAME - DEVICE - START /////
    public static String SINGLE_PLAYER_GET_RESULT = ROOT + "records/single/get_play_result_single_game.php";
    /**
     * Single-game endpoints are split between online results and an offline-data upload, both
     * under records/single.
     */
    public static String SINGLE_PLAYER_SEND_RESULT = ROOT + "records/single/record_play_result_single_game.php";
    public static String SINGLE_PLAYER_SEND_OFFLINE_RESULT = ROOT + "records/single/record_play_result_single_game_offline_data.php";
    public static String MACHINE_LEARNING = ROOT + "machine_learning/request_learning_data.php";
    ////// SINGLE GAME - DEVICE - END /////

    /// #### #### / ONLINE START/ #### ####

    ////// SERVER - SETTINGS - START /////
    public static String APP_SETTINGS = ROOT + "settings/app_settings.php";
    public static String ONLINE_SETTINGS = ROOT + "settings/online_settings.php";
    ////// SERVER - SETTINGS - END /////


    ////// FIREBASE - START /////
    public static String REGISTER_FOR_FIREBASE = ROOT + "register/register_for_cloud_message.php";
    ////// FIREBASE - END /////


    //// ONLINE - ADVERSARY - OFFLINE - START /////
    public static String ONLINE_PLAYER_STATISTICS = ROOT + "records/online/player_statistics.php";
    public static String ONLINE_PLAYER_ALL_STATISTICS = ROOT + "records/online/player_all_statistics.php";

    public static String ONLINE_PLAYER_ALL_STATISTICS_REGION = ROOT + "records/online/player_all_statistics_region.php";
    public static String ONLINE_PLAYER_ALL_STATISTICS_TODAY = ROOT + "records/online/player_all_statistics_today.php";

    //// ONLINE - ADVERSARY - OFFLINE - END /////

    ////// ONLINE - ADVERSARY - START /////

    public static String ONLINE_PLAYER_SEND_RESULT = ROOT + "records/online/record_play_result_online.php";

    /**
     * Chat messages go to the feedback path next to RECORD_FEEDBACK, not under records/online like
     * the other online results.
     */
    public static String ONLINE_PLAYER_CHAT_MESSAGES = ROOT + "records/feedback/record_chat_messages.php";

    /**
     * Guest results have their own endpoint, separate from ONLINE_PLAYER_SEND_RESULT.
     */
    public static String ONLINE_PLAYER_GUEST_SEND_RESULT = ROOT + "records/online/record_play_result_online_guest.php";

    public static String ONLINE_PLAYER_LOGOUT = ROOT + "login_logout/logout_from_online_player.php";
    public static String ONLINE_PLAYER_LOGIN = ROOT + "login_logout/login_into_online_player.php";

    public static String ONLINE_PLAYER_APP_SETTINGS = ROOT + "settings/online_app_settings.php";

    ////// ONLINE - ADVERSARY - END /////

    public static String ONLINE_MIGRATE_OLD_TO_NEW = ROOT + "records/legacy/old_account_to_new_account.php";

    /// #### #### / ONLINE END/ #### ####


    /// #### #### / PROFILE START/ #### ####
    public static String MY_PROFILE = ROOT + "profile/my_profile.php";
    /**
     * Profile endpoints are spread across three paths: profile, register and records/feedback.
     */
    public static String RECORD_FEEDBACK = ROOT + "records/feedback/record_feedback.php";
    public static String REGISTER_PROFILE = ROOT + "register/register_profile.php";
    public static String PROFILE_UPDATE = ROOT + "profile/profile_update.php";
    public static String PROFILE_DELETE = ROOT + "profile/profile_delete.php";

    /// #### #### / PROFILE END/ #### ####
}
