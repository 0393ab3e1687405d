/*
 * Collects a phone number, asks the backend through ApiServiceProvider to send a code to it, and
 * on success opens OtpVerifyActivity with the number as an intent extra. onCreate sets up the
 * phone field, the three ad SDKs and a Google banner. If that banner fails, a fallback chain loads
 * a Unity banner, and if Unity also errors, a StartApp banner is pinned to the bottom of mainLay.
 * The send button is disabled while a request is in flight and re-enabled by either callback. A
 * failed request shows a blocking dialog that either closes the screen or retries with the same
 * number.
 */
package cylario.free.sms;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.lamudi.phonefield.PhoneInputLayout;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;

import java.util.HashMap;

import cylario.free.sms.apiCalling.api_utils.AppUtil;
import cylario.free.sms.apiCalling.listeners.RetrofitListener;
import cylario.free.sms.apiCalling.modelClass.APIResponse;
import cylario.free.sms.apiCalling.retrofit.ApiServiceProvider;
import cylario.free.sms.app_utils.AppConstant;
import cylario.free.sms.app_utils.SharePreference;

public class MobileNoActivity extends AppCompatActivity {
    /**
     * Intent extra key shared with OtpVerifyActivity, which reads the number back under this same
     * key both for display and for its own requests.
     */
    public static String OTP_MOBILE_NO = "OTP_MOBILE_NO";
    private static final String TAG = "MobileNoActivity";
    PhoneInputLayout phoneInputLayout;
    Button sendOtp;


    /**
     * Second stage of the banner fallback; it only receives events after googleBannerAdListener
     * registers it with UnityBanners when the Google banner fails.
     */
    IUnityBannerListener iUnityBannerListener = new IUnityBannerListener() {
        @Override
        public void onUnityBannerLoaded(String s, View view) {
            ((ViewGroup) findViewById(R.id.bannerAdLayout)).removeView(view);
            ((ViewGroup) findViewById(R.id.bannerAdLayout)).addView(view);
            Log.d(TAG, "onUnityBannerLoaded: ");

        }

        @Override
        public void onUnityBannerUnloaded(String s) {
            Log.d(TAG, "onUnityBannerUnloaded: ");
        }

        @Override
        public void onUnityBannerShow(String s) {
            Log.d(TAG, "onUnityBannerShow: ");
        }

        @Override
        public void onUnityBannerClick(String s) {
            Log.d(TAG, "onUnityBannerClick: ");
        }

        @Override
        public void onUnityBannerHide(String s) {
            Log.d(TAG, "onUnityBannerHide: ");
        }

        @Override
        public void onUnityBannerError(String s) {
            Log.d(TAG, "onUnityBannerError: a" + s);
            // Last stage of the fallback: a StartApp banner is built in code and added to mainLay,
            // centered horizontally along the bottom edge, and each error callback adds another
            // such view.
            RelativeLayout mainLay = findViewById(R.id.mainLay);
            Banner startAppBanner = new Banner(MobileNoActivity.this);
            RelativeLayout.LayoutParams bannerParameters =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
            bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mainLay.addView(startAppBanner, bannerParameters);
        }
    };
    private AdView googleBannerAdView;

    AdListener googleBannerAdListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            // Code to be executed when an ad finishes loading.
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // The Unity listener is registered before loading so that its loaded and error
            // callbacks reach this activity.
            UnityBanners.setBannerListener(iUnityBannerListener);
            Log.d(TAG, "onAdFailedToLoad: " + errorCode);

            if (UnityAds.isInitialized()) {
                UnityBanners.loadBanner(MobileNoActivity.this, getString(R.string.banner_ad_id_unity));
            } else {
                // If Unity has not finished initializing, the load waits through two chained 5000
                // ms delays, 10 seconds in total, and is then issued without checking
                // initialization again; the Handler is created on the UI thread, so the runnables
                // run there.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                UnityBanners.loadBanner(MobileNoActivity.this, getString(R.string.banner_ad_id_unity));
                            }
                        }, 5000);
                    }
                }, 5000);


            }
            // Code to be executed when an ad request fails.
        }

        @Override
        public void onAdOpened() {
            // Code to be executed when an ad opens an overlay that
            // covers the screen.
        }

        @Override
        public void onAdClosed() {
            // Code to be executed when the user is about to return
            // to the app after tapping on an ad.
        }

        @Override
        public void onAdLeftApplication() {

            // Code to be executed when the user has left the app.
        }
    };
    ApiServiceProvider apiServiceProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_no);
        phoneInputLayout = findViewById(R.id.phone_input_layout);
        // country code
        phoneInputLayout.setDefaultCountry(getResources().getConfiguration().locale.getCountry());
        phoneInputLayout.setHint(R.string.phone_number_hint);
        apiServiceProvider = ApiServiceProvider.getInstance();
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // StartApp is set up with its splash and automatic interstitials turned off, since its
        // only use on this screen is the fallback banner.
        StartAppSDK.init(this, getString(R.string.start_app_id), false);
        StartAppAd.disableSplash();
        StartAppAd.disableAutoInterstitial();

        UnityAds.setDebugMode(true);


        // Unity may still be initializing when the Google banner fails, which is why
        // onAdFailedToLoad checks UnityAds.isInitialized() before loading.
        UnityAds.initialize(this, getString(R.string.unity_ads_game_id),
                getResources().getBoolean(R.bool.test_mode_unity));


        sendOtp = findViewById(R.id.sendOtp);

        googleBannerAdView = findViewById(R.id.googleBannerAdView);
        AdRequest adRequest = new AdRequest.Builder().build();

        // The listener attached here drives the whole Google → Unity → StartApp fallback chain.
        googleBannerAdView.loadAd(adRequest);
        googleBannerAdView.setAdListener(googleBannerAdListener);
    }

    public void sendOtp(View view) {
        // Validation is delegated to AppUtil.isValidMobile on the number as the field returns it;
        // an invalid number only shows a toast, and no request is sent.
        if (AppUtil.isValidMobile(phoneInputLayout.getPhoneNumber())) {
            final String phoneNumber = phoneInputLayout.getPhoneNumber();
            // Disabling the button before the call keeps a second tap from sending a duplicate
            // request, and both response callbacks enable it again.
            sendOtp.setEnabled(false);
            callForAPI(phoneNumber);
        } else {
            Toast.makeText(this, getResources().getString(R.string.plz_enter_valid), Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Sends the stored device id as Uniqueid, the app version name as v, the number and code "0".
     * OtpVerifyActivity sends this same shape with code "0" to resend and with the typed code to
     * verify.
     */
    public void callForAPI(final String phoneNumber) {
        HashMap<String, String> params = new HashMap<>();
        params.put("Uniqueid", SharePreference.getInstance(MobileNoActivity.this).getString(AppConstant.UniqueidKey));
        params.put("v", AppUtil.getApplicationVersionName(this));
        params.put("Phonenumber", phoneNumber);
        params.put("code", "0");
        apiServiceProvider.callAPIForPerfromOpration(params, new RetrofitListener<APIResponse>() {
            @Override
            public void onResponseSuccess(APIResponse result, String methodName) {
                // This activity is not finished here, so it stays on the back stack and
                // OtpVerifyActivity can return to it to change the number.
                startActivity(new Intent(MobileNoActivity.this, OtpVerifyActivity.class)
                .putExtra(OTP_MOBILE_NO,phoneNumber));
                sendOtp.setEnabled(true);



            }

            @Override
            public void onResponseError(String message, String methodName) {
                sendOtp.setEnabled(true);
                // The dialog is made non-cancelable below, so the user must pick one button. Close
                // finishes this activity. Retry disables the button again and repeats the call
                // with the same number.
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(MobileNoActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Something Went wrong.")
                        .setContentText(message)
                        .setCancelButton("Close", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                finish();
                            }
                        })
                        .setConfirmButton("Retry", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                sendOtp.setEnabled(false);
                                callForAPI(phoneNumber);
                            }
                        });
                sweetAlertDialog.setCancelable(false);
                sweetAlertDialog.show();
            }
        });

    }
}
