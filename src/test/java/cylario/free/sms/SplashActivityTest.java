/*
 * Checks SplashActivity's launch paths under Robolectric: first registration, a failed
 * install-referrer setup, a server error with retry, no network and a failed topic subscription.
 * launch() builds the activity and then idles two seconds, so work posted during startup has run
 * before the test reads requests or dialogs. Tests that expect a server call set up replies with
 * answer(...) before launching and then read the sent form fields with request(). The offline and
 * subscription tests instead require that no request went out at all.
 */
package cylario.free.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import cylario.free.sms.app_utils.AppConstant;

public class SplashActivityTest extends AppTest {

    private SplashActivity launch() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(Duration.ofSeconds(2));
        return activity;
    }

    @Test
    public void firstLaunchRegistersTheDeviceAndOpensPhoneNumberScreen() throws Exception {
        answer(20, "true", "Welcome");
        SplashActivity activity = launch();

        Map<String, String> fields = request();
        String id = preferences.getString(AppConstant.UniqueidKey);
        // 36 characters is the length of a UUID in its usual text form, so the stored id is
        // checked by shape only and then matched against the sent field.
        assertEquals(36, id.length());
        assertEquals(id, fields.get("Uniqueid"));
        assertEquals("unknown_referral", fields.get("Referrer"));
        assertEquals("1.0", fields.get("v"));
        assertEquals("cylario.free.sms", fields.get("PackageName"));
        assertTrue(fields.containsKey("Manufacture"));
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Answering "true" leads to MobileNoActivity here, while the tests answering "false"
        // expect MainActivity.
        assertEquals(MobileNoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Score 20 and the message Welcome match the answer(...) call above; the limit of 100 is
        // checked as a fixed value.
        assertTrue(preferences.getLong(AppConstant.FirstLaunchTimeKey) > 0);
        assertEquals(20, preferences.getInt(AppConstant.ScoreKey));
        assertEquals(100, preferences.getInt(AppConstant.LIMITKEY));
        assertEquals("Welcome", preferences.getString(AppConstant.messageKey));
    }

    /** The referrer service answers its setup with a developer error. */
    @Implements(className = "com.android.installreferrer.api.InstallReferrerClientImpl")
    public static class DeveloperErrorReferrer {
        @Implementation
        protected void startConnection(InstallReferrerStateListener listener) {
            // The result is delivered synchronously inside startConnection, without any connection
            // being made.
            listener.onInstallReferrerSetupFinished(InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR);
        }
    }

    @Test
    @Config(shadows = DeveloperErrorReferrer.class)
    public void referrerDeveloperErrorStillRegisters() throws Exception {
        preferences.putString(AppConstant.UniqueidKey, ID);
        answer(20, "false", "");
        SplashActivity activity = launch();

        // Even after the developer error, the referrer field falls back to unknown_referral and
        // registration still goes ahead.
        assertEquals("unknown_referral", request().get("Referrer"));
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serverErrorShowsDialogWhoseRetryOpensMainScreen() throws Exception {
        registered();
        answerError(500, "Server down");
        answer(20, "false", "");
        SplashActivity activity = launch();

        SweetAlertDialog dialog = sweetDialog("Something Went wrong.");
        assertEquals("Server down", dialog.getContentText());
        // The cancel button here is labelled Close, while the offline dialog offers Exit.
        assertEquals("Close", dialog.getCancelText());
        click(dialog, SweetAlertDialog.BUTTON_CONFIRM);
        // One request() per call: the failed first attempt, then the retry that the confirm click
        // starts.
        request();
        request();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineLaunchOffersRetryAndExit() throws Exception {
        // Clearing the active network before setup makes the activity find no connection when it
        // starts.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();

        SweetAlertDialog dialog = sweetDialog("Oops...");
        assertEquals("Retry", dialog.getConfirmText());
        assertEquals("Exit", dialog.getCancelText());
        click(dialog, SweetAlertDialog.BUTTON_CONFIRM);
        // Retry restarts the launch: a new SplashActivity is started and the current one finishes.
        Intent restarted = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restarted.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
        assertNoRequest();
    }

    @Test
    public void failedTopicSubscriptionToastsAndStays() throws Exception {
        // The space and the "!" fall outside the characters FirebaseMessaging.subscribeToTopic
        // accepts, so the subscription fails.
        context.getSharedPreferences("advertising_id", Context.MODE_PRIVATE).edit().putString("id", "not a topic!").commit();
        SplashActivity activity = launch();

        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(context.getString(R.string.message_failed), ShadowToast.getTextOfLatestToast());
        // The unique id stays empty and nothing is sent, so this failure stops startup before
        // registration.
        assertEquals("", preferences.getString(AppConstant.UniqueidKey));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNoRequest();
    }
}
