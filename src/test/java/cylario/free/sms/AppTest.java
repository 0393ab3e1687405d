/*
 * A base for the Robolectric tests. A static block starts one local HTTP server and points the API
 * client at it before any test can build the client singleton. Before each test, queued answers
 * and recorded requests left by earlier tests are dropped; after each test, the ad failure flags
 * are cleared. Helpers queue JSON answers, read back posted form fields, and run the main looper
 * while waiting for network callbacks and dialogs.
 */
package cylario.free.sms;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.unity3d.ads.UnityAds;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cylario.free.sms.app_utils.AppConstant;
import cylario.free.sms.app_utils.SharePreference;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;

/** The app under Robolectric against one MockWebServer, shared because the API client is a singleton. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * This 38-character id is used in several ways: MainActivityTest takes its first 16 and last
     * 16 characters as the AES key and IV, and its first 6 plus last 2 as the referral code.
     */
    static final String ID = "0123456789abcdef-0000-fedcba9876543210";
    static final MockWebServer server = new MockWebServer();

    static {
        try {
            server.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // server.url("/") ends in a slash, which Retrofit needs in a base URL. This must run
        // before the first ApiServiceProvider.getInstance, or the client would keep the default
        // URL.
        System.setProperty("api.baseurl", server.url("/").toString());
    }

    final Context context = RuntimeEnvironment.getApplication();
    final SharePreference preferences = SharePreference.getInstance(context);

    @Before
    public void resetServer() throws InterruptedException {
        // A fresh QueueDispatcher throws away answers that an earlier test queued but never used.
        server.setDispatcher(new QueueDispatcher());
        // With a zero timeout, takeRequest returns null as soon as nothing is recorded, so this
        // empties the record of earlier tests' requests.
        while (server.takeRequest(0, TimeUnit.SECONDS) != null) {
        }
    }

    @After
    public void resetAds() {
        // These flags are static, so a failure set by one test would otherwise carry into the
        // next.
        MobileAds.failLoads = false;
        UnityAds.failLoads = false;
        StartAppSDK.failLoads = false;
    }

    /** Stores what a registered device has: its id, score 10 of limit 100, 2 ads, cost 5. */
    void registered() {
        // The numbers match what answer() sends (limit 100, 2 ads, cost 5, reward 20), so a screen
        // shows the same figures before and after a server answer.
        preferences.putString(AppConstant.UniqueidKey, ID);
        preferences.putString(AppConstant.ReferrerCodID, "unknown_referral");
        preferences.putInt(AppConstant.ScoreKey, 10);
        preferences.putInt(AppConstant.LIMITKEY, 100);
        preferences.putInt(AppConstant.Viewad, 2);
        preferences.putString(AppConstant.COSTPerSMS, "5");
        preferences.putString(AppConstant.referEarnKey, "20");
    }

    static void answer(int score, String otp, String msg) {
        // The JSON is built by concatenation, so msg and otp must not contain quotes or
        // backslashes.
        server.enqueue(new MockResponse().setBody("{\"score\":" + score + ",\"limit\":\"100\",\"viewad\":2,"
                + "\"cost\":\"5\",\"refreward\":\"20\",\"msg\":\"" + msg + "\",\"otp\":\"" + otp + "\"}"));
    }

    static void answerError(int code, String message) {
        // An error answer whose "message" field is the text MainActivityTest expects to reach the
        // error dialog.
        server.enqueue(new MockResponse().setResponseCode(code).setBody("{\"status\":" + code + ",\"code\":" + code
                + ",\"message\":\"" + message + "\",\"developerMessage\":\"\"}"));
    }

    /** The next request's form fields, the main looper run while waiting up to 5 s for it. */
    static Map<String, String> request() throws InterruptedException {
        RecordedRequest request = null;
        // The looper is idled between polls because the request may only be sent from work posted
        // to the main thread; 500 polls of 10 ms give 5 s.
        for (int i = 0; i < 500 && request == null; i++) {
            shadowOf(getMainLooper()).idle();
            request = server.takeRequest(10, TimeUnit.MILLISECONDS);
        }
        assertNotNull("no request reached the server", request);
        Map<String, String> fields = new HashMap<>();
        // Each pair splits at its first '=' only, so '=' inside a value survives. A body with no
        // fields, or a pair without '=', fails at parts[1].
        for (String pair : request.getBody().readUtf8().split("&")) {
            String[] parts = pair.split("=", 2);
            fields.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
        }
        return fields;
    }

    static void assertNoRequest() throws InterruptedException {
        // First 1 s of looper time lets delayed work fire, then 200 ms of real time lets any
        // resulting request arrive.
        idle(Duration.ofSeconds(1));
        assertTrue(server.takeRequest(200, TimeUnit.MILLISECONDS) == null);
    }

    static void idle(Duration duration) {
        shadowOf(getMainLooper()).idleFor(duration);
    }

    /** Runs the main looper until the condition holds, waiting up to 5 s for the server's answers. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Sleeping before idling gives the network thread time to post its callback, so each idle
        // can deliver it.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** The latest SweetAlertDialog shown, once one is showing with this title. */
    static SweetAlertDialog sweetDialog(String title) throws InterruptedException {
        // Only the latest dialog is checked, so an older dialog with the same title that is still
        // showing does not count.
        await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && title.equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText())
                && ShadowDialog.getLatestDialog().isShowing());
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    static void click(SweetAlertDialog dialog, int button) {
        // One second of looper time after the click lets delayed actions, such as a follow-up
        // request or dialog, run.
        dialog.getButton(button).performClick();
        idle(Duration.ofSeconds(1));
    }

    /** How many times the Google interstitial stand-in, a plain Dialog, has been shown. */
    static long interstitials() {
        // The exact-class test leaves out SweetAlertDialog and other subclasses. Every dialog ever
        // shown counts, including dismissed ones, so the number only grows during a test.
        return ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog.getClass() == Dialog.class).count();
    }
}
