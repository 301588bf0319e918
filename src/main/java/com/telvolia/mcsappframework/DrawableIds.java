package com.telvolia.mcsappframework;

/**
 * Holds drawable ids (type 0x06, base 0x7F060000 = 2131099648). The value is pinned in
 * res/values/public.xml.
 */
public final class DrawableIds
{
    public static final int popover_background_dark;

    // Assigned here so these ids are not inlined as compile-time constants
    static {
        // Entry 0 of the drawable type, so it equals the base value.
        popover_background_dark = 2131099648;
    }
}
