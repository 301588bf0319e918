/*
 * Assigns each string name a fixed int id, with no methods and no mutable state. Every value is
 * distinct, and the values rise strictly with the field names in character-code order, where
 * uppercase letters and '_' sort before lowercase ones. Fields with a declaration initializer are
 * inlined into callers as compile-time constants. The blank finals are filled in by the static
 * initializer during class initialization, before any outside read.
 */
package com.telvolia.mcsappframework;

public final class StringIds
{
    /**
     * The abc_* ids take the thirty-nine consecutive values 2131492865 to 2131492903.
     */
    public static final int abc_action_bar_home_description = 2131492865;
    public static final int abc_action_bar_up_description = 2131492866;
    public static final int abc_action_menu_overflow_description = 2131492867;
    public static final int abc_action_mode_done = 2131492868;
    public static final int abc_activity_chooser_view_see_all = 2131492869;
    public static final int abc_activitychooserview_choose_application = 2131492870;
    public static final int abc_capital_off = 2131492871;
    public static final int abc_capital_on = 2131492872;
    public static final int abc_font_family_body_1_material = 2131492873;
    public static final int abc_font_family_body_2_material = 2131492874;
    public static final int abc_font_family_button_material = 2131492875;
    public static final int abc_font_family_caption_material = 2131492876;
    public static final int abc_font_family_display_1_material = 2131492877;
    public static final int abc_font_family_display_2_material = 2131492878;
    public static final int abc_font_family_display_3_material = 2131492879;
    public static final int abc_font_family_display_4_material = 2131492880;
    public static final int abc_font_family_headline_material = 2131492881;
    public static final int abc_font_family_menu_material = 2131492882;
    public static final int abc_font_family_subhead_material = 2131492883;
    public static final int abc_font_family_title_material = 2131492884;
    public static final int abc_menu_alt_shortcut_label = 2131492885;
    public static final int abc_menu_ctrl_shortcut_label = 2131492886;
    public static final int abc_menu_delete_shortcut_label = 2131492887;
    public static final int abc_menu_enter_shortcut_label = 2131492888;
    public static final int abc_menu_function_shortcut_label = 2131492889;
    public static final int abc_menu_meta_shortcut_label = 2131492890;
    public static final int abc_menu_shift_shortcut_label = 2131492891;
    public static final int abc_menu_space_shortcut_label = 2131492892;
    public static final int abc_menu_sym_shortcut_label = 2131492893;
    public static final int abc_prepend_shortcut_label = 2131492894;
    public static final int abc_search_hint = 2131492895;
    public static final int abc_searchview_description_clear = 2131492896;
    public static final int abc_searchview_description_query = 2131492897;
    public static final int abc_searchview_description_search = 2131492898;
    public static final int abc_searchview_description_submit = 2131492899;
    public static final int abc_searchview_description_voice = 2131492900;
    public static final int abc_shareactionprovider_share_with = 2131492901;
    public static final int abc_shareactionprovider_share_with_application = 2131492902;
    public static final int abc_toolbar_collapse_description = 2131492903;
    /**
     * app_code (2131492904) and app_name (2131492905) are read from this class at run time rather
     * than copied into callers, so changing them here reaches callers without recompiling those
     * callers.
     */
    public static final int app_code;
    public static final int app_name;
    /**
     * Uppercase sorts first, so appupdate_Message1 to appupdate_Message4 (2131492906 to
     * 2131492909) and appupdate_Sversion (2131492910) come before appupdate_about (2131492911).
     */
    public static final int appupdate_Message1;
    public static final int appupdate_Message2;
    public static final int appupdate_Message3;
    public static final int appupdate_Message4;
    public static final int appupdate_Sversion;
    public static final int appupdate_about;
    /**
     * appupdate_currentversion is an inlined constant amid blank finals. Which form a field takes
     * does not follow its prefix, so check the declaration before using a field as a switch case
     * label.
     */
    public static final int appupdate_currentversion = 2131492912;
    public static final int appupdate_download_Message1;
    public static final int appupdate_download_Message2;
    public static final int appupdate_download_Message3;
    public static final int appupdate_download_button1;
    public static final int appupdate_download_button2;
    public static final int appupdate_download_title;
    public static final int appupdate_serverversion = 2131492919;
    public static final int appupdate_title = 2131492920;
    public static final int appupdate_update1;
    public static final int appupdate_update2;
    public static final int appupdate_update3;
    public static final int appupdate_update4;
    public static final int button_ok;
    public static final int datapic_date;
    public static final int datapic_month;
    public static final int datapic_year;
    /**
     * dialog_cancle and dialog_confirm can be case labels, but dialog_getverifycode and
     * dialog_regetverifycode cannot, since those two are assigned in the static initializer.
     */
    public static final int dialog_cancle = 2131492930;
    public static final int dialog_confirm = 2131492931;
    public static final int dialog_getverifycode;
    public static final int dialog_mobile = 2131492933;
    public static final int dialog_mobileverifytitle = 2131492934;
    public static final int dialog_putinverifycode = 2131492935;
    public static final int dialog_regetverifycode;
    public static final int dialog_verifycode = 2131492937;
    public static final int distinguish_failed = 2131492938;
    public static final int exception;
    public static final int load_fail;
    /**
     * '_' sorts before 'i', so load_fail and load_succeed (2131492940, 2131492941) precede loading
     * (2131492942), which precedes loading_data (2131492943).
     */
    public static final int load_succeed;
    public static final int loading;
    public static final int loading_data = 2131492943;
    public static final int msg_camera_framework_bug;
    public static final int msg_default_status;
    public static final int pull_to_refresh;
    public static final int pullup_to_load;
    public static final int rationale_ask = 2131492948;
    public static final int rationale_ask_again = 2131492949;
    public static final int refresh_fail;
    public static final int refresh_succeed;
    public static final int refreshing;
    public static final int release_to_load;
    public static final int release_to_refresh;
    /**
     * resultCode (2131492955) follows release_to_refresh (2131492954) because 's' comes after 'l'
     * in 'res' versus 'rel'.
     */
    public static final int resultCode = 2131492955;
    public static final int scan_failed;
    /**
     * The values have gaps: scan_text is 2131492957, scaning 2131492959 and search_menu_title
     * 2131492972, so no id can be found by adding an offset to a neighbour.
     */
    public static final int scan_text = 2131492957;
    public static final int scaning = 2131492959;
    public static final int search_menu_title = 2131492972;
    public static final int status_bar_notification_info_overflow = 2131492973;
    public static final int title_settings_dialog = 2131492975;
    public static final int titlebar_confirm;
    public static final int turn_off_lights;
    public static final int turn_on_lights;
    public static final int turn_on_photo = 2131492979;
    /**
     * Txt is declared last yet holds 2131492864, the lowest value in the class, because its
     * capital T sorts ahead of every lowercase name.
     */
    public static final int Txt;

    // Assigned here so these ids are not inlined as compile-time constants
    static {
        // Each blank final must be assigned exactly once in this block or the class does not
        // compile. Since none is a constant expression, none may label a switch case. The
        // statements may be reordered because none reads another field.
        Txt = 2131492864;
        app_code = 2131492904;
        app_name = 2131492905;
        appupdate_Message1 = 2131492906;
        appupdate_Message2 = 2131492907;
        appupdate_Message3 = 2131492908;
        appupdate_Message4 = 2131492909;
        appupdate_Sversion = 2131492910;
        appupdate_about = 2131492911;
        appupdate_download_Message1 = 2131492913;
        appupdate_download_Message2 = 2131492914;
        appupdate_download_Message3 = 2131492915;
        appupdate_download_button1 = 2131492916;
        appupdate_download_button2 = 2131492917;
        appupdate_download_title = 2131492918;
        appupdate_update1 = 2131492921;
        appupdate_update2 = 2131492922;
        appupdate_update3 = 2131492923;
        appupdate_update4 = 2131492924;
        button_ok = 2131492925;
        datapic_date = 2131492927;
        datapic_month = 2131492928;
        datapic_year = 2131492929;
        dialog_getverifycode = 2131492932;
        dialog_regetverifycode = 2131492936;
        exception = 2131492939;
        load_fail = 2131492940;
        load_succeed = 2131492941;
        loading = 2131492942;
        msg_camera_framework_bug = 2131492944;
        msg_default_status = 2131492945;
        pull_to_refresh = 2131492946;
        pullup_to_load = 2131492947;
        refresh_fail = 2131492950;
        refresh_succeed = 2131492951;
        refreshing = 2131492952;
        release_to_load = 2131492953;
        release_to_refresh = 2131492954;
        scan_failed = 2131492956;
        // titlebar_confirm (2131492976) sorts after title_settings_dialog (2131492975) because '_'
        // comes before 'b'.
        titlebar_confirm = 2131492976;
        turn_off_lights = 2131492977;
        turn_on_lights = 2131492978;
    }
}
