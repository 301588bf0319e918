/*
 * Assigns each layout name a fixed int id, with no methods and no mutable state. Part of the
 * fields are compile-time constants set on their declaration, and the rest are blank finals that
 * the static initializer fills in. Reading an inlined constant never triggers class
 * initialization, but the first outside read of a blank final does, so no caller sees those fields
 * at their default 0.
 */
package com.telvolia.mcsappframework;

/**
 * Every value here is distinct, and the values rise strictly with the field names in
 * character-code order, from 2131296256 for abc_action_bar_title_item to 2131296368 for
 * support_simple_spinner_dropdown_item.
 */
public final class LayoutIds
{
	/**
	 * A value set on the declaration is copied into each compiled caller, so a change reaches a
	 * caller only once that caller is recompiled; such fields may serve as switch case labels.
	 */
	public static final int abc_action_bar_title_item = 2131296256;
	public static final int abc_action_bar_up_container = 2131296257;
	public static final int abc_action_menu_item_layout = 2131296258;
	public static final int abc_action_menu_layout = 2131296259;
	public static final int abc_action_mode_bar = 2131296260;
	public static final int abc_action_mode_close_item_material = 2131296261;
	public static final int abc_activity_chooser_view = 2131296262;
	public static final int abc_activity_chooser_view_list_item = 2131296263;
	public static final int abc_alert_dialog_button_bar_material = 2131296264;
	public static final int abc_alert_dialog_material = 2131296265;
	public static final int abc_alert_dialog_title_material = 2131296266;
	public static final int abc_cascading_menu_item_layout = 2131296267;
	public static final int abc_dialog_title_material = 2131296268;
	public static final int abc_expanded_menu_layout = 2131296269;
	public static final int abc_list_menu_item_checkbox = 2131296270;
	public static final int abc_list_menu_item_icon = 2131296271;
	public static final int abc_list_menu_item_layout = 2131296272;
	public static final int abc_list_menu_item_radio = 2131296273;
	public static final int abc_popup_menu_header_item_layout = 2131296274;
	public static final int abc_popup_menu_item_layout = 2131296275;
	public static final int abc_screen_content_include = 2131296276;
	public static final int abc_screen_simple = 2131296277;
	public static final int abc_screen_simple_overlay_action_mode = 2131296278;
	public static final int abc_screen_toolbar = 2131296279;
	public static final int abc_search_dropdown_item_icons_2line = 2131296280;
	public static final int abc_search_view = 2131296281;
	public static final int abc_select_dialog_material = 2131296282;
	public static final int abc_tooltip = 2131296283;
	/**
	 * The values have gaps: abc_tooltip is 2131296283 and activity_base is 2131296285, so no id
	 * can be derived by adding an offset to a neighbour.
	 */
	public static final int activity_base;
	public static final int activity_crop;
	public static final int activity_qrcode;
	public static final int activity_takephoto;
	public static final int activity_titlebar = 2131296311;
	public static final int dialog_choice;
	public static final int dialog_edittext;
	public static final int dialog_mobileverify;
	public static final int dialog_progress;
	public static final int dialog_search;
	public static final int dialog_versioninfo;
	public static final int item_toast;
	public static final int layout_number_picker;
	public static final int layout_pop_choice;
	public static final int list_datapic_item;
	public static final int list_pic_item;
	public static final int list_text_item = 2131296338;
	public static final int load_more;
	/**
	 * notification_action through notification_template_part_time take the fifteen consecutive
	 * values 2131296340 to 2131296354, all as inlined constants.
	 */
	public static final int notification_action = 2131296340;
	public static final int notification_action_tombstone = 2131296341;
	public static final int notification_media_action = 2131296342;
	public static final int notification_media_cancel_action = 2131296343;
	public static final int notification_template_big_media = 2131296344;
	public static final int notification_template_big_media_custom = 2131296345;
	public static final int notification_template_big_media_narrow = 2131296346;
	public static final int notification_template_big_media_narrow_custom = 2131296347;
	public static final int notification_template_custom_big = 2131296348;
	public static final int notification_template_icon_group = 2131296349;
	public static final int notification_template_lines_media = 2131296350;
	public static final int notification_template_media = 2131296351;
	public static final int notification_template_media_custom = 2131296352;
	public static final int notification_template_part_chronometer = 2131296353;
	public static final int notification_template_part_time = 2131296354;
	public static final int pop_datapic_window;
	public static final int refresh_head;
	public static final int scandialog;
	public static final int select_dialog_item_material = 2131296364;
	public static final int select_dialog_multichoice_material = 2131296365;
	public static final int select_dialog_singlechoice_material = 2131296366;
	public static final int support_simple_spinner_dropdown_item = 2131296368;

	// Assigned here so these ids are not inlined as compile-time constants
	static {
		// Each blank final must be assigned exactly once in this block or the class does not
		// compile. None is a constant expression, so none can label a switch case. The statements
		// may be reordered freely because none reads another field.
		activity_base = 2131296285;
		activity_crop = 2131296291;
		activity_qrcode = 2131296306;
		activity_takephoto = 2131296310;
		dialog_choice = 2131296317;
		dialog_edittext = 2131296318;
		dialog_mobileverify = 2131296321;
		dialog_progress = 2131296324;
		dialog_search = 2131296326;
		dialog_versioninfo = 2131296327;
		item_toast = 2131296332;
		layout_number_picker = 2131296334;
		layout_pop_choice = 2131296335;
		list_datapic_item = 2131296336;
		list_pic_item = 2131296337;
		load_more = 2131296339;
		pop_datapic_window = 2131296355;
		refresh_head = 2131296356;
		scandialog = 2131296357;
	}
}
