package cylario.free.sms;

import androidx.multidex.MultiDexApplication;

import com.facebook.stetho.Stetho;

/**
 * MultiDexApplication lets classes spread over several dex files load on older Android versions.
 */
public class CylaRioApp extends MultiDexApplication {
    public  void onCreate() {
        super.onCreate();
        Stetho.initializeWithDefaults(this);
    }
}
