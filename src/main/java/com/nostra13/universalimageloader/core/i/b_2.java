package com.nostra13.universalimageloader.core.i;

/**
 * Failure type and cause of a failed image load.
 */
public class b_2 {

  /** Type of failure during image loading */
  public enum a_2 {
    IO_ERROR,
    DECODING_ERROR,
    NETWORK_DENIED,
    OUT_OF_MEMORY,
    UNKNOWN
  }

  /**
   * Failure category; never null only if callers pass one.
   */
  private final a_2 a;
  /**
   * Underlying exception for this failure.
   */
  private final Throwable b;

  public b_2(a_2 type, Throwable cause) {
    this.a = type;
    this.b = cause;
  }

}
