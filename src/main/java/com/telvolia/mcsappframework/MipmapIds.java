/*
 * Assigns image names int ids between 2131361794 and 2131361864. Six fields are blank finals set
 * by the static initializer, which runs before any outside read of them: ic_downloading,
 * ic_switch_camera, load_failed, load_succeed, refresh_failed and refresh_succeed. The rest are
 * inlined constants.
 */
package com.telvolia.mcsappframework;

/**
 * Holds mipmap ids (type 0x0A). 2131361792 is 0x7F0A0000, so btn_cancel = 2131361794 is entry 2.
 */
public final class MipmapIds
{
	public static final int btn_cancel = 2131361794;
	public static final int btn_ok = 2131361795;
	public static final int btn_shutter_default = 2131361796;
	public static final int btn_shutter_pressed = 2131361797;
	public static final int dialogclose_ico = 2131361800;
	public static final int ic_clear = 2131361810;
	public static final int ic_delete = 2131361811;
	public static final int ic_downloading;
	public static final int ic_right = 2131361826;
	public static final int ic_search = 2131361828;
	public static final int ic_switch_camera;
	public static final int ico_error = 2131361833;
	public static final int load_failed;
	public static final int load_succeed;
	public static final int loading = 2131361842;
	/**
	 * loading_01 to loading_12 hold twelve consecutive values, so loading_01 + (n - 1) gives
	 * loading_n for n from 1 to 12; for n = 12, 2131361843 + 11 = 2131361854.
	 */
	public static final int loading_01 = 2131361843;
	public static final int loading_02 = 2131361844;
	public static final int loading_03 = 2131361845;
	public static final int loading_04 = 2131361846;
	public static final int loading_05 = 2131361847;
	public static final int loading_06 = 2131361848;
	public static final int loading_07 = 2131361849;
	public static final int loading_08 = 2131361850;
	public static final int loading_09 = 2131361851;
	public static final int loading_10 = 2131361852;
	public static final int loading_11 = 2131361853;
	public static final int loading_12 = 2131361854;
	public static final int pull_icon_big = 2131361858;
	public static final int pullup_icon_big = 2131361859;
	public static final int refresh_failed;
	public static final int refresh_succeed;
	public static final int refreshing = 2131361864;

	// Assigned here so these ids are not inlined as compile-time constants
	static {
		// Under the entry scheme above, ic_downloading at 2131361812 is entry 20 and
		// refresh_succeed at 2131361863 is entry 71.
		ic_downloading = 2131361812;
		ic_switch_camera = 2131361831;
		load_failed = 2131361840;
		load_succeed = 2131361841;
		refresh_failed = 2131361862;
		refresh_succeed = 2131361863;
	}
}
