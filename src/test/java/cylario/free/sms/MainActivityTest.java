package cylario.free.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lamudi.phonefield.PhoneInputLayout;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cylario.free.sms.app_utils.AppConstant;

/**
 * Tests for MainActivity: sending an encrypted number, the error dialogs and retry, the ad-reward
 * flow, referral sharing, contact picking and store links, all against the shared test server.
 */
public class MainActivityTest extends AppTest {
    /**
     * Set by open(); view() falls back to it when no dialog holds the id.
     */
    private MainActivity activity;

    private MainActivity open() {
        registered();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 100 ms of looper time lets startup work posted by onCreate run, such as showing the
        // stored message dialog.
        idle(Duration.ofMillis(100));
        return activity;
    }

    /**
     * A view in the latest dialog wins over one with the same id in the activity. A dismissed
     * dialog still counts while it is the latest.
     */
    private <T extends View> T view(int id) {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null
                ? (T) ShadowDialog.getLatestDialog().findViewById(id) : (T) activity.findViewById(id);
    }

    private void typeAndSend(String number, String message) {
        ((PhoneInputLayout) view(R.id.phone_input_layout)).getTextInputLayout().getEditText().setText(number);
        ((EditText) view(R.id.editTextSMS)).setText(message);
        activity.findViewById(R.id.buttonSend).performClick();
    }

    /**
     * Reverses AesCrypto with the same key and IV rule. The standard Java decoder accepts the
     * unwrapped Base64 that the app produces.
     */
    private static String decrypt(String encrypted) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(ID.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(ID.substring(ID.length() - 16).getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
    }

    @Test
    public void opensWithScoreCostAndServerMessage() {
        // HTML in the stored message is shown as styled text, so the check sees "Hello there"
        // without tags.
        preferences.putString(AppConstant.messageKey, "<b>Hello</b> there");
        open();

        assertEquals("10", ((TextView) activity.findViewById(R.id.textViewScore)).getText().toString());
        // Built from the stored cost "5".
        assertEquals("1 SMS = 5 Score", ((TextView) activity.findViewById(R.id.showCostTv)).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Hello there", ((TextView) view(R.id.messageTV)).getText().toString());
    }

    @Test
    public void counterShowsLettersRemaining() {
        open();
        ((EditText) view(R.id.editTextSMS)).setText("Hello");
        // "Hello" uses 5 of 100 letters, leaving 95.
        assertEquals("95 / 100 letters remaining", ((TextView) view(R.id.textViewCounter)).getText().toString());
    }

    @Test
    public void sendsEncryptedNumberAndShowsNewScore() throws Exception {
        open();
        // The answer is queued before sending, so the send's request receives it.
        answer(5, "false", "Sent");
        typeAndSend("2025550123", "Hi there");

        Map<String, String> fields = request();
        assertEquals("Hi there", fields.get("Data"));
        // The ten digits typed come back with +1 in front, and only the number is encrypted; the
        // message and id go in plain.
        assertEquals("+12025550123", decrypt(fields.get("Phonenumber")));
        assertEquals(ID, fields.get("Uniqueid"));
        SweetAlertDialog dialog = sweetDialog("SUCCESSFULLY");
        // The label takes the answer's score 5, replacing the stored 10. The inputs are then
        // cleared.
        assertEquals("5", ((TextView) activity.findViewById(R.id.textViewScore)).getText().toString());
        assertEquals("", ((EditText) activity.findViewById(R.id.editTextSMS)).getText().toString());
        assertEquals("", ((PhoneInputLayout) activity.findViewById(R.id.phone_input_layout)).getPhoneNumber());

        assertEquals(0, interstitials());
        dialog.dismiss();
        idle(Duration.ofSeconds(1));
        // The interstitial waits until the success dialog is dismissed, not until the answer
        // arrives.
        assertEquals(1, interstitials());
    }

    @Test
    public void emptyMessageOrInvalidNumberIsRefusedWithoutRequest() throws Exception {
        open();
        typeAndSend("2025550123", "");
        // An empty message is refused with a field error before the number is checked.
        assertEquals("Enter the message.", ((EditText) activity.findViewById(R.id.editTextSMS)).getError().toString());

        // "12" has only 2 digits, below the 7 that isValidMobile requires.
        typeAndSend("12", "Hi");
        assertEquals(context.getString(R.string.invalid_phone_number),
                ((PhoneInputLayout) activity.findViewById(R.id.phone_input_layout)).getTextInputLayout().getError().toString());
        assertNoRequest();
    }

    @Test
    public void refusedSendAndServerErrorsShowDialogs() throws Exception {
        open();
        // A 200 answer can still be a refusal; its msg becomes the "Failed!" dialog's text.
        answer(2, "false", "Score too low");
        typeAndSend("2025550123", "Hi");
        request();
        assertEquals("Score too low", sweetDialog("Failed!").getContentText());
        ShadowDialog.getLatestDialog().dismiss();

        answerError(404, "Unknown device");
        // Two answers are queued: the send gets the 404, and the retry triggered by the confirm
        // button meets a dropped connection.
        server.enqueue(new okhttp3.mockwebserver.MockResponse().setSocketPolicy(okhttp3.mockwebserver.SocketPolicy.DISCONNECT_AT_START));
        typeAndSend("2025550123", "Hi");
        request();
        SweetAlertDialog error = sweetDialog("UNEXPECTED ERROR");
        assertEquals("Unknown device", error.getContentText());
        click(error, SweetAlertDialog.BUTTON_CONFIRM);
        // Confirming the error dialog resends the same message.
        assertEquals("Hi", request().get("Data"));
        // The retry's transport failure must open a second error dialog, distinct from the first.
        await(() -> ShadowDialog.getLatestDialog() != error && ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals("UNEXPECTED ERROR", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
    }

    @Test
    public void everyEighthTextChangeShowsInterstitial() {
        open();
        EditText message = view(R.id.editTextSMS);
        // Seven changes (a1 to a7) leave the count at 0, and the eighth makes it 1.
        for (int i = 1; i < 8; i++) {
            message.setText("a" + i);
        }
        idle(Duration.ofSeconds(1));
        assertEquals(0, interstitials());
        message.setText("b");
        assertEquals(1, interstitials());
    }

    /**
     * Opens the ad dialog held in activity.alertDialog.
     */
    private void getMore() {
        activity.findViewById(R.id.buttonGetMore).performClick();
        idle(Duration.ofMillis(100));
    }

    private void watchAd() {
        ((Button) view(R.id.watchAd)).performClick();
        idle(Duration.ofMillis(100));
    }

    @Test
    public void watchingAllAdsAddsTheReward() throws Exception {
        open();
        getMore();
        // The text is built from the stored reward 20 and ad count 2.
        assertEquals("Refer a friend and earn 20 score, or watch 2 ads to earn score. Ads to watch: 2",
                ((TextView) view(R.id.messageTV)).getText().toString());
        assertEquals("View Ad Num: 2", ((Button) view(R.id.watchAd)).getText().toString());
        watchAd();
        assertEquals("View Ad Num: 1", ((Button) view(R.id.watchAd)).getText().toString());
        // The clock moves 6 s before the second ad; rewardedAdsFallBackToUnity also idles 6 s
        // before watching.
        idle(Duration.ofSeconds(6));
        // Only the last ad sends a request, so the answer is queued just before it.
        answer(20, "false", "Reward added");
        watchAd();

        Map<String, String> fields = request();
        // The request reports 2 completed and 1 received.
        assertEquals("2", fields.get("Completed"));
        assertEquals("1", fields.get("Received"));
        assertEquals("Reward added", sweetDialog("Successfully").getContentText());
        assertEquals("20", ((TextView) activity.findViewById(R.id.textViewScore)).getText().toString());
    }

    @Test
    public void rewardedAdsFallBackToUnity() throws Exception {
        // StartApp loads fail, yet the countdown and the reward request still happen.
        StartAppSDK.failLoads = true;
        open();
        idle(Duration.ofSeconds(6));
        getMore();
        watchAd();
        assertEquals("View Ad Num: 1", ((Button) view(R.id.watchAd)).getText().toString());
        answer(20, "false", "Reward added");
        watchAd();
        assertEquals("2", request().get("Completed"));
    }

    @Test
    public void scoreAboveLimitNeedsNoAds() throws Exception {
        open();
        // Raised after open() to 150, above the stored limit of 100; the value is read when an ad
        // is requested, so no ad plays and the count stays at 2.
        preferences.putInt(AppConstant.ScoreKey, 150);
        getMore();
        watchAd();
        assertEquals("You have Enough Score", ShadowToast.getTextOfLatestToast());
        assertEquals("View Ad Num: 2", ((Button) view(R.id.watchAd)).getText().toString());
    }

    @Test
    public void closingPartWayAsksFirst() throws Exception {
        open();
        getMore();
        ((Button) view(R.id.closeBtn)).performClick();
        // With no ad watched yet, close shuts the dialog at once. After one ad it asks for
        // confirmation first.
        assertFalse(activity.alertDialog.isShowing());

        getMore();
        watchAd();
        ((Button) view(R.id.closeBtn)).performClick();
        SweetAlertDialog sure = sweetDialog("ARE YOU SURE ?");
        assertTrue(activity.alertDialog.isShowing());
        click(sure, SweetAlertDialog.BUTTON_CONFIRM);
        assertFalse(activity.alertDialog.isShowing());
    }

    @Test
    public void referFriendsSharesAndCopiesTheLink() {
        open();
        getMore();
        ((Button) view(R.id.refer_friends)).performClick();
        Dialog refer = ShadowDialog.getLatestDialog();
        // With the test id this is "?ref=01234510": the first six characters "012345" plus the
        // last two "10".
        String link = "https://freetext.example/?ref=" + ID.substring(0, 6) + ID.substring(ID.length() - 2);
        assertEquals(link, ((TextView) view(R.id.linkTv)).getText().toString());

        view(R.id.shareICON).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared text may carry words before the link; only the ending is checked.
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith(link));

        ((Button) view(R.id.copy_btn)).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith(link));
        assertEquals("Referral link Copied", ShadowToast.getTextOfLatestToast());

        // By this point one interstitial has shown, and closing the refer dialog with its return
        // button shows a second.
        assertEquals(1, interstitials());
        idle(Duration.ofSeconds(1));
        refer.findViewById(R.id.returnBtn).performClick();
        assertFalse(refer.isShowing());
        assertEquals(2, interstitials());
    }

    /**
     * A content provider that answers every query with one row holding one number. The requested
     * projection must name exactly one column, or the row will not fit the cursor.
     */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"+44 20 7946 0018"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pickedContactFillsThePhoneField() {
        // Registered under the authority that the result URI below points to.
        Robolectric.setupContentProvider(Contacts.class, "test.contacts");
        open();
        activity.pickContactClick(null);

        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE, picker.intent.getType());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.contacts/1")));
        // The picked "+44 20 7946 0018" ends up in the field without its spaces.
        assertEquals("+442079460018", ((PhoneInputLayout) activity.findViewById(R.id.phone_input_layout)).getPhoneNumber());
    }

    @Test
    public void rateUsOpensTheStorePage() {
        open();
        activity.rateUsClick(null);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Points at the store entry for this package.
        assertEquals("market://details?id=cylario.free.sms", store.getDataString());
    }
}
