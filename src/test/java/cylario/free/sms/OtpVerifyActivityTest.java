/*
 * Drives OtpVerifyActivity under Robolectric through a right code, a rejected code and a resend.
 * Every test starts the screen through open(), which calls registered() and passes a fixed number
 * in the OTP_MOBILE_NO extra. enter() types into otp_view and clicks validate_button. Where the
 * activity contacts the server, the test calls answer(...) before the action, then reads the sent
 * form fields with request(), so both the outgoing call and the screen's reaction are checked.
 */
package cylario.free.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

public class OtpVerifyActivityTest extends AppTest {

    private OtpVerifyActivity open() {
        registered();
        Intent intent = new Intent(context, OtpVerifyActivity.class).putExtra(MobileNoActivity.OTP_MOBILE_NO, "+12025550123");
        return Robolectric.buildActivity(OtpVerifyActivity.class, intent).setup().get();
    }

    private void enter(OtpVerifyActivity activity, String code) {
        ((TextView) activity.findViewById(R.id.otp_view)).setText(code);
        activity.findViewById(R.id.validate_button).performClick();
    }

    @Test
    public void rightCodeOpensMainScreen() throws Exception {
        answer(10, "false", "Verified");
        OtpVerifyActivity activity = open();
        // The label must end with a newline followed by the number from the extra, which leaves
        // any text before it free.
        assertTrue(((TextView) activity.findViewById(R.id.mobile_no_tv)).getText().toString().endsWith("\n+12025550123"));
        enter(activity, "1234");

        Map<String, String> fields = request();
        assertEquals("1234", fields.get("code"));
        assertEquals("+12025550123", fields.get("Phonenumber"));
        // The next screen starts asynchronously, so it is awaited with peek before
        // getNextStartedActivity consumes it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongOrShortCodeIsRejected() throws Exception {
        answer(10, "true", "Wrong code");
        OtpVerifyActivity activity = open();
        enter(activity, "1235");
        request();
        await(() -> "Wrong code".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Wrong code", ((TextView) activity.findViewById(R.id.otp_view)).getError().toString());

        // A three-digit code is refused on the device itself: a fixed toast appears, no request is
        // sent and no screen is started.
        enter(activity, "123");
        assertEquals("INCORRECT PIN CODE.", ShadowToast.getTextOfLatestToast());
        assertNoRequest();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void resendAfterCountdownAsksForNewCode() throws Exception {
        OtpVerifyActivity activity = open();
        Button resend = activity.findViewById(R.id.buttonResend);
        assertFalse(resend.isEnabled());
        idle(Duration.ofMillis(1500));
        // startsWith leaves the exact seconds open, so any count beginning with 5 passes.
        assertTrue(resend.getText().toString().startsWith("RESEND IN 5"));
        idle(Duration.ofSeconds(60));
        assertTrue(resend.isEnabled());
        assertEquals(context.getString(R.string.resend_otp), resend.getText().toString());

        answer(10, "true", "Code sent again");
        resend.performClick();
        // A resend is told apart from a verification by the code "0" in the sent fields.
        assertEquals("0", request().get("code"));
        await(() -> "Code sent again".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(resend.isEnabled());
        idle(Duration.ofSeconds(2));
        assertTrue(resend.getText().toString().startsWith("RESEND IN 5"));

        // Called with null as the clicked view, changing the number must finish this screen.
        activity.changeNumberClick(null);
        assertTrue(activity.isFinishing());
    }
}
