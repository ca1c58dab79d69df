package com.lantafen.polish.polishcard.utils;

/**
 * Names of Intent extras shared between screens.
 */
public class ExtrasUtil {
    /**
     * Boolean: the video reward has just run out (App restarts the main screen with it).
     */
    public static final String REWARD_EXPIRED = "reward_expired";
}
