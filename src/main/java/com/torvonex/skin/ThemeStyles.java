/*
 * Collects string keys naming theme styles for individual screens and dialogs, such as online,
 * player, login, coins, search, preference and language screens. The annotation has source
 * retention only, so none of it reaches class files. The nested fields are implicitly public
 * static final String constants and are used as plain strings.
 */
package com.torvonex.skin;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ThemeStyles {
    String ONLINE_BASE_ACTIVITY = "online_base_activity";
    String ONLINE_ACTIVITY_MEDIA_LIST = "online_activity_media_list";
    String ONLINE_PLAYER_ACTIVITY = "online_player_activity";
    String ONLINE_FILTERS_THEME = "online_filters_theme";
    String H5_WEB_ACTIVITY = "h5_web_activity";

    String IMMERSIVE_PLAYER_ACTIVITY = "immersive_player_activity";

    String LOGIN_ACTIVITY_THEME = "login_activity_theme";
    String COINS_ACTIVITY_THEME = "coins_activity_theme";
    String QUICK_ACCESS_THEME = "quick_access_theme";
    String ORIGIN_ACTIVITY_THEME = "origin_activity_theme";
    String PRIVATE_FOLDER_THEME = "private_folder_theme";
    String HISTORY_ACTIVITY_THEME = "history_activity_theme";
    String CUSTOM_DIALOG_THEME = "custom_dialog_theme";
    String SEARCH_ACTIVITY_THEME = "search_activity_theme";

    /**
     * This constant uses mixed case, unlike the others, while its value follows the same lowercase
     * pattern.
     */
    String Web_Links_Theme = "web_links_theme";
    String STYLE_ONLINE_PREFERENCE = "style_online_preference";
    String PREF_ACTIVITY_THEME = "pref_activity_theme";

    String LANGUAGE_ACTIVITY_THEME = "language_activity_theme";
    String SMB_ACTIVITY_THEME = "smb_activity_theme";
    /**
     * The name omits the word activity, but the value includes it.
     */
    String EXO_LIVETV_THEME = "exo_live_tv_activity_theme";
    String GAANAMUSIC_DETAIL_THEME = "gaanamusic_detail_theme";
    String GAME_MAIN_THEME = "game_main_theme";
    /**
     * Name and value list their words in a different order: the value begins with search_.
     */
    String GAANAMUSIC_SEARCH_THEME = "search_gaanamusic_theme";

}
