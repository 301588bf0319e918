package com.telvolia.mcsappframework;

/**
 * Holds style ids (type 0x0D, base 0x7F0D0000 = 2131558400). Appupdatedialog is entry 0 and
 * EditTextDialog entry 1; the values are pinned in res/values/public.xml.
 */
public final class StyleIds
{
    public static final int Appupdatedialog;
    public static final int EditTextDialog;

    // Assigned here so these ids are not inlined as compile-time constants
    static {
        // Each id is the base plus the entry: 2131558400 + 1 = 2131558401.
        Appupdatedialog = 2131558400;
        EditTextDialog = 2131558401;
    }
}
