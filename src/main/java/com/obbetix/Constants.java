/*
 * Holds app-wide string settings: ad unit IDs, a log tag, preference key names and numeric
 * strings. Every field is public static but not final, so any code can reassign it. Keys built
 * from PREFIX copy its value once, when the class is initialized, and do not follow a later change
 * to PREFIX.
 */
package com.obbetix;

public class Constants {
    public static String BANNER_AD_ID = "ca-app-pub-0000000000000000/0000000000";
    public static String INTERSTITIAL_AD_ID = "ca-app-pub-0000000000000000/0000000000";
    public static String NATIVE_AD_ID = "ca-app-pub-0000000000000000/0000000000";
    public static String REWARD_AD_ID = "ca-app-pub-0000000000000000/0000000000";
    public static String PREFIX = "micro";
    public static String FILE_PREFIX = "microf";
    public static String LOG_TAG = "micco";
    public static String BLOCKS_KEY = PREFIX + "blocks"+"s";
    public static String TICKETS_KEY = PREFIX + "k"+"e"+"t"+"s";
    public static String COUNTS_KEY = PREFIX + "counts";
    public static String UNLOCK_KEY = PREFIX + "unlock";
    public static String REMOVE_ADS_KEY = PREFIX + "adremove";
    public static String REWARD_ADS_KEY = "r_" + PREFIX + "ads";
    public static String SHOW_KEY = PREFIX + "show";
    public static String GS_KEY = PREFIX + "gs";
    public static String GP_KEY = PREFIX + "gp";
    public static String DSS_KEY = PREFIX + "dss";
    public static String FSAV_KEY = PREFIX + "fsav";
    public static String PJOB_KEY = PREFIX + "pjob";
    public static String AS_KEY = PREFIX + "as";
    public static String SHOW_INVITE_KEY = PREFIX + "showinv";
    /**
     * COUNTS_KEY and SAVED_COUNTS_KEY concatenate to the same text, so both address one stored
     * entry, and changing one without the other splits them.
     */
    public static String SAVED_COUNTS_KEY = PREFIX + "counts";
    public static String EMPTY = "";
    public static String COUNT_TWO = "2";
    public static String COUNT_THREE = "3";
    public static String COUNT_FOUR = "4";
    public static String COUNT_FIVE = "5";
    public static String COUNT_SIX = "6";
}
