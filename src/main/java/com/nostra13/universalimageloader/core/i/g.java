package com.nostra13.universalimageloader.core.i;

/**
 * Order in which queued load tasks are taken.
 */
public enum g {
  /** First-in-first-out order. */
  FIFO,
  /** Last-in-first-out order. */
  LIFO
}
