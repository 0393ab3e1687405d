/*
 * Verifies the code sent to the number passed in from MobileNoActivity, and lets the user request
 * a new code after a 60-second countdown. onCreate reads the number from the intent and starts the
 * countdown that locks the resend button. It also sets up the same Google → Unity → StartApp
 * banner fallback chain as MobileNoActivity. Validation and resend both go through callForAPI,
 * whose isResend flag picks the code parameter and the success handling. A successful verification
 * moves to MainActivity and closes the screens below it. The countdown timer is shared by
 * onCreate, the resend success path and onDestroy, which cancels it.
 */
package cylario.free.sms;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.mukesh.OtpView;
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

public class OtpVerifyActivity extends AppCompatActivity {
    private static final String TAG = "OtpVerifyActivity";
    OtpView otpView;
    Button buttonReSend, validate_button;
    ApiServiceProvider apiServiceProvider;
    /**
     * Created and started once in onCreate, restarted after each successful resend, and cancelled
     * in onDestroy.
     */
    CountDownTimer countDownTimer;
    String mobileNo;
    TextView mobileNoTv;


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
            // Last fallback stage: a StartApp banner is built in code and added to mainLay,
            // centered horizontally along the bottom edge.
            RelativeLayout mainLay = findViewById(R.id.mainLay);
            Banner startAppBanner = new Banner(OtpVerifyActivity.this);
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
            UnityBanners.setBannerListener(iUnityBannerListener);
            Log.d(TAG, "onAdFailedToLoad: " + errorCode);

            // If Unity has not finished initializing, the load waits through two chained 5000 ms
            // delays, 10 seconds in total, and is then issued without checking initialization
            // again.
            if (UnityAds.isInitialized()) {
                UnityBanners.loadBanner(OtpVerifyActivity.this, getString(R.string.banner_ad_id_unity));
            } else {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                UnityBanners.loadBanner(OtpVerifyActivity.this, getString(R.string.banner_ad_id_unity));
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


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verify);
        otpView = findViewById(R.id.otp_view);
        apiServiceProvider = ApiServiceProvider.getInstance();
        buttonReSend = findViewById(R.id.buttonResend);
        validate_button = findViewById(R.id.validate_button);
        mobileNoTv = findViewById(R.id.mobile_no_tv);
        // The number is appended on a new line after whatever label text mobileNoTv already holds.
        mobileNo = getIntent().getStringExtra(MobileNoActivity.OTP_MOBILE_NO);
        mobileNoTv.append("\n" + mobileNo);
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
        googleBannerAdView = findViewById(R.id.googleBannerAdView);
        AdRequest adRequest = new AdRequest.Builder().build();

        // The listener attached here drives the whole Google → Unity → StartApp fallback chain.
        googleBannerAdView.loadAd(adRequest);
        googleBannerAdView.setAdListener(googleBannerAdListener);
        // Runs 60000 ms with a tick every 1000 ms. onTick shows whole seconds by integer division,
        // so 45500 ms left reads "RESEND IN 45". onFinish enables the resend button and restores
        // its label and blue border style.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                buttonReSend.setText("RESEND IN " + (millisUntilFinished / 1000));

            }

            @Override
            public void onFinish() {
                buttonReSend.setEnabled(true);
                buttonReSend.setText(getString(R.string.resend_otp));
                buttonReSend.setBackgroundResource(R.drawable.btn_blue_border_rounded);
                buttonReSend.setTextColor(getResources().getColor(R.color.blue));
            }
        }.start();

    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps pending ticks or onFinish from touching buttonReSend after the activity
        // is destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }

    public void onViewClickedValidate(View view) {

        // Only exactly four characters pass; "123" or "12345" just shows the toast. The validate
        // button stays disabled until a callForAPI callback enables it again.
        if (otpView.getText().toString().length() == 4) {
            validate_button.setEnabled(false);
            callForAPI(otpView.getText().toString(), false);
        } else {
            Toast.makeText(this, "INCORRECT PIN CODE.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The phone number is read again from the launching intent, which holds the same value as
     * mobileNo. The code is "0" for a resend and the typed code for a verification, the same
     * request shape MobileNoActivity uses.
     */
    public void callForAPI(final String otp, final boolean isResend) {
        HashMap<String, String> params = new HashMap<>();
        params.put("Uniqueid", SharePreference.getInstance(OtpVerifyActivity.this).getString(AppConstant.UniqueidKey));
        params.put("v", AppUtil.getApplicationVersionName(this));
        params.put("Phonenumber", getIntent().getStringExtra(MobileNoActivity.OTP_MOBILE_NO));
        if (isResend) {
            params.put("code", "0");

        } else {
            params.put("code", otp);

        }

        apiServiceProvider.callAPIForPerfromOpration(params, new RetrofitListener<APIResponse>() {
            @Override
            public void onResponseSuccess(APIResponse result, String methodName) {
                // The server message is stored under messageKey on every success, for both a
                // resend and a verification.
                SharePreference.getInstance(OtpVerifyActivity.this).putString(AppConstant.messageKey, result.getMsg());
                if (isResend) {
                    buttonReSend.setEnabled(true);
                }
                validate_button.setEnabled(true);
                // After a resend the button ends disabled with gray styling, and restarting the
                // countdown keeps it locked for another 60 seconds until onFinish.
                if (isResend) {
                    buttonReSend.setEnabled(false);
                    buttonReSend.setBackgroundResource(R.drawable.btn_gray_solid_rounded);
                    buttonReSend.setTextColor(getResources().getColor(R.color.greyTrans));

                    countDownTimer.start();
                    Toast.makeText(OtpVerifyActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    // A getOtp value of "true", in any letter case, keeps the user here and shows
                    // the message both as a toast and as the OtpView error; any other value counts
                    // as verified.
                    if (result.getOtp().equalsIgnoreCase("true")) {
                        Toast.makeText(OtpVerifyActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                        otpView.setError(result.getMsg());
                    } else {
                        startActivity(new Intent(OtpVerifyActivity.this, MainActivity.class));
                        // finishAffinity also closes the activities below this one in the task,
                        // including MobileNoActivity, so going back from MainActivity does not
                        // return to the number or code screens.
                        finishAffinity();
                    }
                }

            }

            @Override
            public void onResponseError(String message, String methodName) {
                // The button that started the call is enabled again, and the validate button is
                // enabled in both cases.
                if (isResend) {
                    buttonReSend.setEnabled(true);
                }
                validate_button.setEnabled(true);
                // The dialog is made non-cancelable below. Close finishes only this activity,
                // which leaves MobileNoActivity showing. Retry disables the button matching
                // isResend and repeats the call with the same otp and flag.
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(OtpVerifyActivity.this, SweetAlertDialog.ERROR_TYPE)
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
                                if (isResend) {
                                    buttonReSend.setEnabled(false);
                                } else {
                                    validate_button.setEnabled(false);
                                }
                                callForAPI(otp, isResend);
                            }
                        });
                sweetAlertDialog.setCancelable(false);
                sweetAlertDialog.show();
            }
        });
    }


    public void changeNumberClick(View view) {

        // MobileNoActivity stays on the back stack when it opens this screen, so going back
        // returns to number entry.
        onBackPressed();
    }

    public void resendBtnClick(View view) {
        // With isResend true, callForAPI sends code "0" whatever otp it is given; the button stays
        // disabled until a response callback runs.
        buttonReSend.setEnabled(false);
        callForAPI("0", true);
    }
}
