/*
 * Instance facade over LogUtil: each method passes its stored tag to the matching static LogUtil
 * call, and the static init sets LogUtil's debug flag.
 */
package cylario.free.sms.apiCalling.api_utils;

import android.content.Context;

import java.io.Serializable;

public class Logger implements Serializable {

    private String tag;

    @SuppressWarnings("unused")
    private Logger() {
        //not used
    }

    public Logger(Class<?> clazz) {
        // The tag is the fully qualified class name.
        tag = clazz.getName();
    }

    public Logger(String tag) {
        this.tag = tag;
    }


    public static void init(Context context) {
        LogUtil.init(context);
    }


    public void error(Throwable e) {
        LogUtil.error(tag, "", e);
    }


    public void warn(String text) {
        LogUtil.warn(tag, text);
    }

    public void debug(String text) {
        LogUtil.debug(tag, text);
    }
}
