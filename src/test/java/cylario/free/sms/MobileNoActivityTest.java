/*
 * Tests for MobileNoActivity: a valid number requests a code and opens the code screen, a short
 * number is refused with a toast, and banner ads fall back from Google to Unity to StartApp.
 */
package cylario.free.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.google.android.gms.ads.MobileAds;
import com.lamudi.phonefield.PhoneInputLayout;
import com.startapp.android.publish.ads.banner.Banner;
import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

public class MobileNoActivityTest extends AppTest {

    /**
     * The answer must be queued before this runs, because the button press sends the request at
     * once.
     */
    private MobileNoActivity open(String number) {
        registered();
        MobileNoActivity activity = Robolectric.buildActivity(MobileNoActivity.class).setup().get();
        ((PhoneInputLayout) activity.findViewById(R.id.phone_input_layout)).getTextInputLayout().getEditText().setText(number);
        activity.findViewById(R.id.sendOtp).performClick();
        return activity;
    }

    @Test
    public void validNumberAsksForCodeAndOpensCodeScreen() throws Exception {
        // The answer carries otp "true", and the screen then moves on to OtpVerifyActivity.
        answer(10, "true", "Code sent");
        MobileNoActivity activity = open("2025550123");

        Map<String, String> fields = request();
        // Here the number is posted in plain, with code "0", unlike MainActivity's encrypted send.
        assertEquals("0", fields.get("code"));
        assertEquals("+12025550123", fields.get("Phonenumber"));
        assertEquals(ID, fields.get("Uniqueid"));
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OtpVerifyActivity.class.getName(), next.getComponent().getClassName());
        // The number reaches the next screen as an extra.
        assertEquals("+12025550123", next.getStringExtra(MobileNoActivity.OTP_MOBILE_NO));
    }

    @Test
    public void invalidNumberIsRefusedWithoutRequest() throws Exception {
        open("12");

        // This screen refuses with a toast rather than a field error.
        assertEquals(context.getString(R.string.plz_enter_valid), ShadowToast.getTextOfLatestToast());
        assertNoRequest();
    }

    @Test
    public void bannerFallsBackToUnityThenStartApp() {
        MobileAds.failLoads = true;
        MobileNoActivity activity = Robolectric.buildActivity(MobileNoActivity.class).setup().get();
        idle(Duration.ofSeconds(1));
        ViewGroup bannerLayout = activity.findViewById(R.id.bannerAdLayout);
        // With Google's load failing, the banner layout ends with 2 children.
        assertEquals(2, bannerLayout.getChildCount());

        // MobileAds.failLoads is still true because flags are reset only after the test, so both
        // Google and Unity now fail and a StartApp Banner is added last to mainLay.
        UnityAds.failLoads = true;
        activity = Robolectric.buildActivity(MobileNoActivity.class).setup().get();
        idle(Duration.ofSeconds(1));
        ViewGroup mainLay = activity.findViewById(R.id.mainLay);
        assertTrue(mainLay.getChildAt(mainLay.getChildCount() - 1) instanceof Banner);
    }
}
