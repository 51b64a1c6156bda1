/*
 * Maps each text role to one of three asset files, and several constants share a path, e.g.
 * TITLE_FONT and MENU_FONT both point to fonts/bold.ttf. Changing a path here changes every screen
 * that uses that constant.
 */
package circle.game.utils;

/**
 * Asset paths of the fonts the screens load with Typeface.createFromAsset.
 */
public class FontName {
    public static final String TITLE_FONT = "fonts/bold.ttf";
    public static final String DESCRIPTION_TEXT = "fonts/regular.ttf";
    public static final String FONT_BANGLA = "fonts/bangla.ttf";
    public static final String PROFILE_ITEM_TITLE = "fonts/bold.ttf";
    public static final String PROFILE_ITEM_VALUE = "fonts/regular.ttf";
    public static final String PROFILE_PLAYER_NAME = "fonts/bold.ttf";
    public static final String MENU_FONT = "fonts/bold.ttf";
    public static final String DEVICE_NAME_FONT = "fonts/regular.ttf";
}
