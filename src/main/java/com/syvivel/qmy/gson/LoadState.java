/*
 * Enumerates three load states, START_LOAD, LOADING and NO_MORE.
 */
package com.syvivel.qmy.gson;

public enum LoadState {
    START_LOAD,
    LOADING,
    NO_MORE
}
