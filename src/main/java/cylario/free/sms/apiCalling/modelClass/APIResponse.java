/*
 * A read-only holder for one answer: score and viewad are ints, while limit, cost, refreward, msg
 * and otp stay strings even when they hold numbers; a field missing from the JSON keeps 0 or null.
 */
package cylario.free.sms.apiCalling.modelClass;

/**
 * The server's answer; Gson fills the fields by their names.
 */
public class APIResponse {
    private int score;
    private String limit;
    private int viewad;
    private String cost;
    private String refreward;
    private String msg;
    private String otp;

    public int getScore() {
        return score;
    }

    public String getLimit() {
        return limit;
    }

    public int getViewad() {
        return viewad;
    }

    public String getCost() {
        return cost;
    }

    public String getRefreward() {
        return refreward;
    }

    public String getMsg() {
        return msg;
    }

    public String getOtp() {
        return otp;
    }
}
