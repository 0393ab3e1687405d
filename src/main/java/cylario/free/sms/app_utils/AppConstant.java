/*
 * Plain string constants: three operation names, then the preference keys. The last six keys spell
 * the same names as the JSON fields of APIResponse, so an answer's values can be stored under
 * matching keys.
 */
package cylario.free.sms.app_utils;

/**
 * Operation names for MainActivity's server calls and the keys of the stored preferences.
 */
public class AppConstant {
    public static final String SEND_SMS = "SEND_SMS";
    public static final String GET_SCORE = "GET_SCORE";
    public static final String ADD_REWARD = "ADD_REWARD";

    public static final String UniqueidKey = "Uniqueid";
    public static final String ReferrerCodID = "Referrer";
    public static final String FirstLaunchTimeKey = "FirstLaunchTime";
    public static final String ScoreKey = "score";
    /**
     * The server sends limit as a string, but the tests store it with putInt, so it must be read
     * with getInt.
     */
    public static final String LIMITKEY = "limit";
    public static final String Viewad = "viewad";
    public static final String COSTPerSMS = "cost";
    public static final String referEarnKey = "refreward";
    public static final String messageKey = "msg";
}
