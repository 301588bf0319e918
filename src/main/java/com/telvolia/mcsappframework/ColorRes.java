package com.telvolia.mcsappframework;

/**
 * Holds color ids (type 0x04, base 0x7F040000 = 2130968576). red is entry 0; the two popup text
 * selectors are colour-state lists (res/color). The values are pinned in res/values/public.xml.
 */
public final class ColorRes
{
    public static final int red;
    public static final int selector_popview_dark;
    public static final int selector_popview_light;

    // Assigned here so these ids are not inlined as compile-time constants
    static {
        // The entries are consecutive from the base: 2130968576 + 1 is selector_popview_dark and +
        // 2 is selector_popview_light.
        red = 2130968576;
        selector_popview_dark = 2130968577;
        selector_popview_light = 2130968578;
    }
}
