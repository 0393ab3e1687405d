/*
 * Application entry point that, on process start, initializes Stetho and then sets Logger's debug
 * flag from the app's debuggable state.
 */
package cylario.free.sms;

import androidx.multidex.MultiDexApplication;

import com.facebook.stetho.Stetho;

import cylario.free.sms.apiCalling.api_utils.Logger;

public class CylaRioApp extends MultiDexApplication {
    public  void onCreate() {
        super.onCreate();
        Stetho.initializeWithDefaults(this);
        Logger.init(this);
    }
}
