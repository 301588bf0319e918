/*
 * Assigns each view name a fixed int id, with no methods and no mutable state. Every value is
 * distinct, and the values rise strictly with the field names in character-code order: digits sort
 * before uppercase letters, uppercase before '_', and '_' before lowercase. Part of the fields are
 * inlined compile-time constants, and the rest are blank finals filled in by the static
 * initializer. The first outside read of a blank final triggers that initializer, so no caller
 * sees those fields at their default 0.
 */
package com.telvolia.mcsappframework;

/**
 * The lowest value is action0 at 2131165190 and the highest is wrap_content at 2131165620, but the
 * range has gaps, so ids cannot be computed from one another except within the consecutive runs
 * noted below.
 */
public final class ViewIds
{
      /**
       * action0 through alertTitle take the twenty-two consecutive values 2131165190 to
       * 2131165211, all inlined constants usable as switch case labels.
       */
      public static final int action0 = 2131165190;
      public static final int action_bar = 2131165191;
      public static final int action_bar_activity_content = 2131165192;
      public static final int action_bar_container = 2131165193;
      public static final int action_bar_root = 2131165194;
      public static final int action_bar_spinner = 2131165195;
      public static final int action_bar_subtitle = 2131165196;
      public static final int action_bar_title = 2131165197;
      public static final int action_container = 2131165198;
      public static final int action_context_bar = 2131165199;
      public static final int action_divider = 2131165200;
      public static final int action_image = 2131165201;
      public static final int action_menu_divider = 2131165202;
      public static final int action_menu_presenter = 2131165203;
      public static final int action_mode_bar = 2131165204;
      public static final int action_mode_bar_stub = 2131165205;
      public static final int action_mode_close_button = 2131165206;
      public static final int action_text = 2131165207;
      public static final int actions = 2131165208;
      public static final int activity_chooser_view_content = 2131165209;
      public static final int add = 2131165210;
      public static final int alertTitle = 2131165211;
      /**
       * async jumps to 2131165214 after alertTitle's 2131165211, one of the gaps between runs.
       */
      public static final int async = 2131165214;
      /**
       * auto_focus is the first blank final. Its value 2131165215 is read from this class at run
       * time, so it cannot be a case label, and a change here reaches callers without recompiling
       * them.
       */
      public static final int auto_focus;
      public static final int blocking = 2131165222;
      public static final int bottom = 2131165223;
      /**
       * The bt_* values skip numbers (2131165241, 2131165243, 2131165244, 2131165246, 2131165248),
       * so they do not form a run.
       */
      public static final int bt_cancel;
      public static final int bt_confirm;
      public static final int bt_getverifycode;
      public static final int bt_noupdate;
      public static final int bt_update;
      /**
       * btnCancel (2131165249) sorts before btn_0 because 'C' precedes '_', while btn_Cancel
       * (2131165260) sorts after btn_9 because 'C' follows '9'.
       */
      public static final int btnCancel;
      /**
       * btn_0 to btn_9 hold ten consecutive values, so btn_0 + d gives the id for digit d in 0 to
       * 9; for d = 7, 2131165250 + 7 = 2131165257, matching btn_7. Being blank finals, they must
       * be told apart with if/else or arithmetic rather than switch.
       */
      public static final int btn_0;
      public static final int btn_1;
      public static final int btn_2;
      public static final int btn_3;
      public static final int btn_4;
      public static final int btn_5;
      public static final int btn_6;
      public static final int btn_7;
      public static final int btn_8;
      public static final int btn_9;
      public static final int btn_Cancel;
      public static final int btn_OK;
      /**
       * btn_Sure (2131165262) comes before btn_clear (2131165263) since uppercase letters sort
       * ahead of lowercase ones.
       */
      public static final int btn_Sure;
      public static final int btn_clear;
      public static final int btn_dot;
      /**
       * buttonPanel is an inlined constant between the blank finals btn_dot and cancel, so the two
       * forms are interleaved rather than grouped by name.
       */
      public static final int buttonPanel = 2131165265;
      public static final int cancel;
      public static final int cancel_action = 2131165267;
      public static final int center = 2131165275;
      public static final int checkbox = 2131165279;
      public static final int chronometer = 2131165280;
      public static final int confirmCommit;
      public static final int content = 2131165286;
      public static final int contentPanel = 2131165287;
      public static final int cropLayout;
      public static final int custom = 2131165289;
      public static final int customPanel = 2131165290;
      /**
       * decode, decode_failed and decode_succeeded are blank finals at 2131165291 to 2131165293,
       * while encode_failed and encode_succeeded are inlined constants. Only the encode_* pair can
       * appear as case labels.
       */
      public static final int decode;
      public static final int decode_failed;
      public static final int decode_succeeded;
      /**
       * decor_content_parent (2131165294) follows decode_succeeded because 'r' sorts after 'd' in
       * 'decor' versus 'decod'.
       */
      public static final int decor_content_parent = 2131165294;
      public static final int default_activity_button = 2131165295;
      public static final int edit_query = 2131165301;
      public static final int encode_failed = 2131165302;
      public static final int encode_succeeded = 2131165303;
      public static final int end = 2131165304;
      public static final int end_padder = 2131165305;
      public static final int et_dialog;
      public static final int et_search;
      public static final int et_verifycode;
      public static final int expand_activities_button = 2131165319;
      public static final int expanded_menu = 2131165320;
      public static final int forever = 2131165328;
      public static final int group_divider = 2131165334;
      public static final int gy_pic;
      public static final int head_view = 2131165337;
      public static final int home = 2131165338;
      public static final int ibtn_Close;
      public static final int icon = 2131165341;
      public static final int icon_group = 2131165342;
      public static final int image = 2131165344;
      public static final int include;
      public static final int info = 2131165347;
      public static final int italic = 2131165349;
      public static final int item_touch_helper_previous_elevation = 2131165350;
      public static final int iv_cancel;
      public static final int iv_clear;
      public static final int iv_delete;
      public static final int iv_pic;
      public static final int iv_preview;
      public static final int iv_right;
      public static final int iv_save;
      public static final int iv_shutter;
      public static final int launch_product_query;
      public static final int left = 2131165369;
      public static final int line1 = 2131165371;
      public static final int line3 = 2131165372;
      /**
       * listMode (2131165373) comes before list_item (2131165374) because 'M' sorts ahead of '_'.
       */
      public static final int listMode = 2131165373;
      public static final int list_item = 2131165374;
      public static final int ll_shutter = 2131165386;
      /**
       * ll_title is a blank final at 2131165387, one above the inlined ll_shutter at 2131165386.
       */
      public static final int ll_title;
      public static final int loading_icon;
      /**
       * loadmore_view (2131165390) sits between the blank finals loading_icon and loadstate_iv, as
       * 'i' < 'm' < 's' after 'load'.
       */
      public static final int loadmore_view = 2131165390;
      public static final int loadstate_iv;
      public static final int loadstate_tv;
      public static final int lst;
      public static final int lv_date;
      public static final int lv_list;
      public static final int lv_month;
      public static final int lv_year;
      public static final int main = 2131165403;
      public static final int media_actions = 2131165408;
      public static final int message = 2131165409;
      public static final int multiply = 2131165411;
      public static final int none = 2131165414;
      public static final int normal = 2131165415;
      public static final int notification_background = 2131165416;
      public static final int notification_main_column = 2131165417;
      public static final int notification_main_column_container = 2131165418;
      public static final int number = 2131165419;
      public static final int ok;
      public static final int parentPanel = 2131165423;
      public static final int pb_loading;
      public static final int point = 2131165426;
      public static final int preview_view;
      public static final int progress_circular = 2131165428;
      public static final int progress_horizontal = 2131165429;
      public static final int pull_icon;
      public static final int pullup_icon;
      public static final int quit;
      public static final int radio = 2131165434;
      public static final int refreshing_icon;
      public static final int restart_preview;
      public static final int return_scan_result;
      public static final int right = 2131165442;
      public static final int right_icon = 2131165443;
      public static final int right_side = 2131165444;
      public static final int rl_prephoto;
      public static final int rl_takephoto;
      public static final int rl_title;
      /**
       * After a jump from rl_title at 2131165448, the sixteen values from screen at 2131165469 to
       * shortcut at 2131165484 are consecutive inlined constants.
       */
      public static final int screen = 2131165469;
      public static final int scrollIndicatorDown = 2131165470;
      public static final int scrollIndicatorUp = 2131165471;
      public static final int scrollView = 2131165472;
      public static final int search_badge = 2131165473;
      public static final int search_bar = 2131165474;
      public static final int search_button = 2131165475;
      public static final int search_close_btn = 2131165476;
      public static final int search_edit_frame = 2131165477;
      public static final int search_go_btn = 2131165478;
      public static final int search_mag_icon = 2131165479;
      public static final int search_plate = 2131165480;
      public static final int search_src_text = 2131165481;
      public static final int search_voice_btn = 2131165482;
      public static final int select_dialog_listview = 2131165483;
      public static final int shortcut = 2131165484;
      public static final int spacer = 2131165488;
      public static final int split_action_bar = 2131165489;
      public static final int src_atop = 2131165492;
      public static final int src_in = 2131165493;
      public static final int src_over = 2131165494;
      public static final int start = 2131165496;
      public static final int state_iv;
      public static final int state_tv;
      public static final int status_bar_latest_event_content = 2131165499;
      public static final int status_view;
      public static final int submenuarrow = 2131165501;
      public static final int submit_area = 2131165502;
      public static final int sv_camera;
      public static final int tabMode = 2131165505;
      public static final int tag_transition_group = 2131165506;
      public static final int tag_unhandled_key_event_manager = 2131165507;
      public static final int tag_unhandled_key_listeners = 2131165508;
      public static final int text = 2131165509;
      /**
       * text2 (2131165510) precedes textSpacerNoButtons (2131165511) because the digit '2' sorts
       * before 'S'.
       */
      public static final int text2 = 2131165510;
      public static final int textSpacerNoButtons = 2131165511;
      public static final int textSpacerNoTitle = 2131165512;
      public static final int time = 2131165513;
      public static final int title = 2131165514;
      public static final int titleDividerNoCustom = 2131165515;
      /**
       * title_template (2131165518) follows titleDividerNoCustom (2131165515) because 'D' precedes
       * '_', and titlebar_left_pic follows title_template because '_' precedes 'b'.
       */
      public static final int title_template = 2131165518;
      public static final int titlebar_left_pic = 2131165519;
      /**
       * Of the titlebar_* fields only titlebar_left_pic is an inlined constant; titlebar_left_text
       * to titlebar_title_text are blank finals at 2131165520 to 2131165523.
       */
      public static final int titlebar_left_text;
      public static final int titlebar_right_pic;
      public static final int titlebar_right_text;
      public static final int titlebar_title_text;
      public static final int top = 2131165524;
      public static final int topPanel = 2131165525;
      public static final int tv = 2131165526;
      public static final int tv_1;
      public static final int tv_2;
      /**
       * tv_2 is 2131165528 but tv_Cversion is 2131165541, and the tv_* values that follow keep
       * skipping numbers, so they cannot be indexed from tv.
       */
      public static final int tv_Cversion;
      public static final int tv_Sversion;
      public static final int tv_message;
      public static final int tv_mobile;
      public static final int tv_result;
      public static final int tv_search;
      public static final int tv_select;
      public static final int tv_title;
      public static final int tv_toast;
      public static final int tv_upMessage;
      /**
       * txtTips and txtTitle (2131165602, 2131165603) come before txt_about (2131165604) because
       * 'T' sorts ahead of '_'.
       */
      public static final int txtTips;
      public static final int txtTitle;
      public static final int txt_about;
      public static final int txt_inputNumber;
      public static final int txt_inputunit;
      public static final int txt_title;
      public static final int uniform = 2131165608;
      public static final int up = 2131165609;
      public static final int viewfinder_view;
      public static final int viewpager_inner;
      /**
       * wrap_content at 2131165620 is the highest value in the class.
       */
      public static final int wrap_content = 2131165620;

      // Assigned here so these ids are not inlined as compile-time constants
      static {
            // Each blank final must be assigned exactly once in this block or the class does not
            // compile. Since none is a constant expression, none may label a switch case. The
            // statements may be reordered without effect because none reads another field.
            auto_focus = 2131165215;
            bt_cancel = 2131165241;
            bt_confirm = 2131165243;
            bt_getverifycode = 2131165244;
            bt_noupdate = 2131165246;
            bt_update = 2131165248;
            btnCancel = 2131165249;
            // These ten assignments must stay consecutive for the btn_0 + d arithmetic noted above
            // to hold.
            btn_0 = 2131165250;
            btn_1 = 2131165251;
            btn_2 = 2131165252;
            btn_3 = 2131165253;
            btn_4 = 2131165254;
            btn_5 = 2131165255;
            btn_6 = 2131165256;
            btn_7 = 2131165257;
            btn_8 = 2131165258;
            btn_9 = 2131165259;
            btn_Cancel = 2131165260;
            btn_OK = 2131165261;
            btn_Sure = 2131165262;
            btn_clear = 2131165263;
            btn_dot = 2131165264;
            cancel = 2131165266;
            confirmCommit = 2131165285;
            cropLayout = 2131165288;
            decode = 2131165291;
            decode_failed = 2131165292;
            decode_succeeded = 2131165293;
            et_dialog = 2131165313;
            et_search = 2131165316;
            et_verifycode = 2131165318;
            gy_pic = 2131165336;
            ibtn_Close = 2131165340;
            include = 2131165346;
            iv_cancel = 2131165354;
            iv_clear = 2131165355;
            iv_delete = 2131165357;
            iv_pic = 2131165359;
            iv_preview = 2131165360;
            iv_right = 2131165361;
            iv_save = 2131165362;
            iv_shutter = 2131165366;
            launch_product_query = 2131165367;
            ll_title = 2131165387;
            loading_icon = 2131165389;
            loadstate_iv = 2131165391;
            loadstate_tv = 2131165392;
            lst = 2131165394;
            lv_date = 2131165397;
            lv_list = 2131165400;
            lv_month = 2131165401;
            lv_year = 2131165402;
            ok = 2131165420;
            pb_loading = 2131165424;
            preview_view = 2131165427;
            pull_icon = 2131165431;
            pullup_icon = 2131165432;
            quit = 2131165433;
            refreshing_icon = 2131165438;
            restart_preview = 2131165440;
            return_scan_result = 2131165441;
            rl_prephoto = 2131165446;
            rl_takephoto = 2131165447;
            rl_title = 2131165448;
            state_iv = 2131165497;
            state_tv = 2131165498;
            status_view = 2131165500;
            sv_camera = 2131165504;
            titlebar_left_text = 2131165520;
            titlebar_right_pic = 2131165521;
            titlebar_right_text = 2131165522;
            titlebar_title_text = 2131165523;
            // After tv_2 the tv_* values run unevenly from 2131165541 to 2131165601, with short
            // runs such as tv_result, tv_search and tv_select at 2131165594 to 2131165596.
            tv_1 = 2131165527;
            tv_2 = 2131165528;
            tv_Cversion = 2131165541;
            tv_Sversion = 2131165574;
            tv_message = 2131165586;
            tv_mobile = 2131165587;
            tv_result = 2131165594;
            tv_search = 2131165595;
            tv_select = 2131165596;
            tv_title = 2131165599;
            tv_toast = 2131165600;
            tv_upMessage = 2131165601;
            txtTips = 2131165602;
            txtTitle = 2131165603;
            txt_about = 2131165604;
            txt_inputNumber = 2131165605;
            txt_inputunit = 2131165606;
            txt_title = 2131165607;
            viewfinder_view = 2131165614;
            viewpager_inner = 2131165615;
      }
}
