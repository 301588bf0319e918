package com.telvolia.mcsappframework;

/**
 * Holds raw resource ids (type 0x0B, base 0x7F0B0000 = 2131427328). Here beep is entry 0 and
 * yili_com_bundle is entry 4.
 */
public final class RawIds
{
  public static final int beep;
  public static final int yili_com_bundle;

  // Assigned here so these ids are not inlined as compile-time constants
  static {
    beep = 2131427328;
    yili_com_bundle = 2131427332;
  }
}
