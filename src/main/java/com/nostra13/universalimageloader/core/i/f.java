package com.nostra13.universalimageloader.core.i;

/**
 * Where a loaded image came from.
 */
public enum f {
  NETWORK,
  DISC_CACHE,
  MEMORY_CACHE
}
