/*
 * Enumerates two values, NORMAL and SPLIT, for the live TV player mode.
 */
package com.zalvatro.v2

public enum class LiveTvPlayerMode {
  NORMAL, SPLIT,
}
