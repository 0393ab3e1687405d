/*
 * Runs the main screen of an app that sends text messages through a remote API and pays for them
 * with a score that the user earns by watching rewarded video ads. A send or reward request goes
 * through callForAPIForOpration, and each successful reply rewrites the stored score, limit,
 * ads-per-reward count, cost and referral reward in SharePreference before the labels are
 * refreshed. Ads come from AdMob, Unity Ads and StartApp, and the listener fields below pass
 * control among them when one fails. Two shared integers pick the provider: typeInterstitialAds
 * for full-screen ads and typeRewardAds for rewarded ones. The fields needView, rewardAmount,
 * alertDialog, loadingLay and watchAd hold the state of the reward dialog that getMoreBtnClick
 * opens.
 */
package cylario.free.sms;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.lamudi.phonefield.PhoneInputLayout;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;

import java.util.HashMap;

import cylario.free.sms.apiCalling.api_utils.AppUtil;
import cylario.free.sms.apiCalling.listeners.RetrofitListener;
import cylario.free.sms.apiCalling.modelClass.APIResponse;
import cylario.free.sms.apiCalling.retrofit.ApiServiceProvider;
import cylario.free.sms.app_utils.AesCrypto;
import cylario.free.sms.app_utils.AppConstant;
import cylario.free.sms.app_utils.SharePreference;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = "MainActivity";
    EditText editTextMessage;
    TextView textViewCounter, showCostTv;
    Toolbar toolbar;
    Button buttonSend, buttonGetMore;
    TextView textViewScore;
    ApiServiceProvider apiServiceProvider;
    PhoneInputLayout phoneInputLayout;
    /**
     * Request code passed to startActivityForResult by pickContactClick and checked again in
     * onActivityResult, so only the contact picker's result is read.
     */
    static final int PICK_CONTACT_REQUEST = 101;  // The request code
    /**
     * Counts text edits in the message field and the phone field together; loadAdsifneed shows an
     * interstitial each time this reaches a multiple of 8.
     */
    public int eighthClickCounter = 0;
    //Google Ads
    private InterstitialAd mInterstitialAd;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Pending-show flags: when set, a provider's load callback shows the ad as soon as it is ready
     * instead of only caching it.
     */
    boolean isShowInterstitialAdsOnLoad = false, isShowRewardAdsOnLoad = false;
    private AdView googleBannerAdView;
    /**
     * Provider selectors. For interstitials, 1 is AdMob, 2 is Unity and any other value is
     * StartApp. For rewards, 1 is AdMob, 2 is Unity and any other value, including the starting 0,
     * is StartApp. Both reward update formulas map 0→1, 1→2, 2→3 and 3→1, so every completion or
     * failure moves to the next provider.
     */
    int typeInterstitialAds = 1, typeRewardAds = 0;

    /**
     * needView is the number of rewarded ads still to watch in the open dialog, and it counts down
     * to 0. rewardAmount adds up the amounts from AdMob reward items and is sent as "Received".
     */
    int rewardAmount = 0, needView = 0;
    AlertDialog alertDialog;
    LinearLayout loadingLay;
    Button watchAd;
    /**
     * Read nowhere in the code shown here.
     */
    boolean isShowAdsRewadOnload = false;
    TextView textView;
    /**
     * True while a StartApp rewarded video is loaded and can be shown; it is set in onReceiveAd
     * and cleared on load failure or video completion.
     */
    boolean rewardVideoStartAd = false;

    /**
     * Built when the activity instance is constructed, before onCreate, so the same StartApp
     * object is reused for every rewarded load and show.
     */
    StartAppAd rewardedVideoStartAppAd = new StartAppAd(MainActivity.this);

    /**
     * Second step of the banner fallback. After an AdMob banner failure, Unity fills
     * bannerAdLayout; on a Unity error, a StartApp banner is added at the bottom of mainLay.
     */
    IUnityBannerListener iUnityBannerListener = new IUnityBannerListener() {
        // Removing the view first means addView does not receive a view that already has this
        // layout as its parent, which lets a repeated load callback add it again.
        @Override
        public void onUnityBannerLoaded(String placementId, View view) {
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

        // Error strings that contain the already-in-use message are ignored, so a duplicate load
        // does not stack a StartApp banner on top of the working Unity one.
        @Override
        public void onUnityBannerError(String s) {

            Log.d(TAG, "onUnityBannerError: " + s);
            if (s.contains("A Banner is already in use, please call destroy before loading another banner!"))
                return;

            // The StartApp banner is added with WRAP_CONTENT size, centred horizontally and
            // aligned to the parent bottom of mainLay; each handled error adds another one.
            RelativeLayout layout = findViewById(R.id.mainLay);
            Banner banner = new Banner(MainActivity.this);
            RelativeLayout.LayoutParams bannerParameters =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
            bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layout.addView(banner, bannerParameters);
        }
    };

    /**
     * Only failure is handled: it hands the banner slot to Unity, and the other callbacks do
     * nothing.
     */
    AdListener googleBannerAdListener = new AdListener() {
        @Override
        public void onAdLoaded() {

        }

        @Override
        public void onAdFailedToLoad(int i) {
            // The listener is registered before any loadBanner call so the loaded, error and
            // fallback callbacks above are received.
            UnityBanners.setBannerListener(iUnityBannerListener);
            Log.d(TAG, "onAdFailedToLoad: " + i);

            // If Unity is not initialized yet, the load is delayed. The outer runnable waits 5 s
            // and then schedules the inner one for another 5 s, so loadBanner runs once, about 10
            // s after the failure.
            if (UnityAds.isInitialized())
                UnityBanners.loadBanner(MainActivity.this, getString(R.string.banner_ad_id_unity));
            else {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                UnityBanners.loadBanner(MainActivity.this, getString(R.string.banner_ad_id_unity));
                            }
                        },5000);
                    }
                },5000);
            }

        }

        @Override
        public void onAdOpened() {

        }

        @Override
        public void onAdLeftApplication() {
        }

        @Override
        public void onAdClosed() {

        }
    };

    /**
     * Handles AdMob rewarded video. Completing an ad moves typeRewardAds forward and counts one
     * watched ad toward needView; failing to load passes the request to Unity.
     */
    RewardedVideoAdListener rewardedVideoAdListenerAdmob = new RewardedVideoAdListener() {
        // loadingLay stays null until getMoreBtnClick has opened the reward dialog once, so the
        // watch button is revealed only when that dialog exists.
        @Override
        public void onRewardedVideoAdLoaded() {
            if (loadingLay != null) {
                loadingLay.setVisibility(View.GONE);
                watchAd.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onRewardedVideoAdOpened() {

        }

        @Override
        public void onRewardedVideoStarted() {

        }

        @Override
        public void onRewardedVideoAdClosed() {

        }

        // Runs each time AdMob grants a reward, and it is the only place that adds to
        // rewardAmount.
        @Override
        public void onRewarded(RewardItem rewardItem) {
            Log.d(TAG, "onRewardedVideoAdLoaded: " + "Admob finished +1 => " + typeRewardAds);
            // Advances the reward provider. For example, 1 (AdMob) becomes 2 (Unity), and 3 wraps
            // back to 1.
            typeRewardAds = typeRewardAds > 2 ? 1 : typeRewardAds + 1;
            // Hides the watch button and shows the spinner while the next ad loads, so the same
            // finished ad cannot be tapped again.
            if (loadingLay != null) {
                loadingLay.setVisibility(View.VISIBLE);
                watchAd.setVisibility(View.GONE);
            }
            rewardAmount += rewardItem.getAmount();

            needView = needView - 1;
            // When the last required ad is done, the dialog closes and ADD_REWARD reports the
            // stored Viewad count as completed. Otherwise the button label shows how many ads
            // remain and a new AdMob load is queued.
            if (needView == 0) {
                alertDialog.dismiss();
                callForAPIForOpration(AppConstant.ADD_REWARD, null, SharePreference.getInstance(MainActivity.this).getInt(AppConstant.Viewad) + "", null);
            } else {
                watchAd.setText("View Ad Num: " + needView);
                loadRewardedVideoAd();
            }
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {

        }

        // An AdMob load failure also advances typeRewardAds, then tries to get a Unity reward ad
        // ready in its place.
        @Override
        public void onRewardedVideoAdFailedToLoad(int i) {
            Log.d(TAG, "onRewardedVideoAdFailedToLoad: => " + typeRewardAds);
            typeRewardAds = typeRewardAds <= 2 ? typeRewardAds + 1 : 1;
            if (UnityAds.isInitialized()) {
                // If Unity already has the reward placement ready, nothing needs loading, so only
                // the watch button is revealed.
                if (!UnityAds.isReady(getString(R.string.reward_ad_id_unity)))
                    UnityAds.load(getString(R.string.reward_ad_id_unity));
                else {
                    if (loadingLay != null) {
                        loadingLay.setVisibility(View.GONE);
                        watchAd.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Unity not initialized yet: one load about 5 s after the failure and a second
                // about 5 s after that, which gives initialization time to finish.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UnityAds.load(getString(R.string.reward_ad_id_unity));

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                UnityAds.load(getString(R.string.reward_ad_id_unity));
                            }
                        },5000);
                    }
                },5000);
            }

        }

        @Override
        public void onRewardedVideoCompleted() {

        }
    };

    /**
     * Selects AdMob for interstitials whenever it loads and switches to Unity (2) after a load
     * failure.
     */
    AdListener googleInterstitialAdListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            typeInterstitialAds = 1;
            // Shows the ad right away if showInterstitialAd asked for one while it was still
            // loading, then clears the flag so the next load is only cached.
            if (isShowInterstitialAdsOnLoad) {
                mInterstitialAd.show();
                isShowInterstitialAdsOnLoad = false;
            }
        }

        @Override
        public void onAdFailedToLoad(int i) {
            typeInterstitialAds = 2;
        }

        @Override
        public void onAdOpened() {
            Log.d(TAG, "onAdOpened: ");
        }

        @Override
        public void onAdClicked() {
            Log.d(TAG, "onAdClicked: ");
        }

        @Override
        public void onAdLeftApplication() {
            Log.d(TAG, "onAdLeftApplication: ");
        }

        // Starts the next load as soon as an interstitial closes, so a later showInterstitialAd
        // can usually show it at once.
        @Override
        public void onAdClosed() {
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            Log.d(TAG, "onAdClosed: ");
        }
    };

    /**
     * One Unity listener serves both the reward placement and the interstitial placement; the
     * placement id passed in tells which one the callback is about.
     */
    IUnityAdsListener unityAdsInterstitialListener = new IUnityAdsListener() {
        @Override
        public void onUnityAdsReady(String s) {
            Log.d(TAG, "onUnityAdsReady: " + s);
            // Any placement other than the reward id is treated as the interstitial placement.
            if (s.equalsIgnoreCase(getString(R.string.reward_ad_id_unity))) {
                if (loadingLay != null) {
                    loadingLay.setVisibility(View.GONE);
                    watchAd.setVisibility(View.VISIBLE);
                }

                // Shows the reward ad if showRewardVideoAd asked for one that was not ready yet.
                if (isShowRewardAdsOnLoad) {
                    UnityAds.show(MainActivity.this, getString(R.string.reward_ad_id_unity));
                    isShowRewardAdsOnLoad = false;
                }
            } else if (isShowInterstitialAdsOnLoad) {
                UnityAds.show(MainActivity.this, getString(R.string.interstitial_ad_id_unity));
                isShowInterstitialAdsOnLoad = false;
            }
        }

        @Override
        public void onUnityAdsStart(String s) {
            Log.d(TAG, "onUnityAdsStart: " + s);
        }

        // Counts a finished Unity reward ad whatever its finish state is, then starts loading the
        // same placement again.
        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
            // The reward provider advances for every finishing placement, including interstitials.
            typeRewardAds = typeRewardAds > 2 ? 1 : typeRewardAds + 1;
            if (s.equalsIgnoreCase(getString(R.string.reward_ad_id_unity))) {
                if (loadingLay != null) {
                    Log.d(TAG, "loadingLay: VISIBLE");
                    loadingLay.setVisibility(View.VISIBLE);
                    watchAd.setVisibility(View.GONE);
                }

                // Same countdown as the AdMob onRewarded path: reaching 0 sends ADD_REWARD, and
                // anything above 0 updates the label and queues another AdMob load.
                needView = needView - 1;
                if (needView == 0) {
                    alertDialog.dismiss();
                    callForAPIForOpration(AppConstant.ADD_REWARD, null, SharePreference.getInstance(MainActivity.this).getInt(AppConstant.Viewad) + "", null);
                } else {
                    watchAd.setText("View Ad Num: " + needView);
                    loadRewardedVideoAd();
                }

                // Reloads the Unity reward placement; if the SDK is not initialized yet, it tries
                // once 5 s later.
                if (UnityAds.isInitialized()) {
                    UnityAds.load(getString(R.string.reward_ad_id_unity));
                } else {
                    new Handler().postDelayed(() -> UnityAds.load(getString(R.string.reward_ad_id_unity)), 5000);
                }
            } else {
                // An interstitial finished: it reloads the interstitial placement, right away if
                // initialized and otherwise after 5 s.
                if (UnityAds.isInitialized()) {
                    UnityAds.load(getString(R.string.interstitial_ad_id_unity));
                }else{
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            UnityAds.load(getString(R.string.interstitial_ad_id_unity));
                        }
                    },5000);
                }
            }
            Log.d(TAG, "onUnityAdsFinish: " + s + finishState);
        }

        // Any Unity error advances the reward provider and makes StartApp (3) the interstitial
        // provider until an AdMob interstitial loads again.
        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            Log.d(TAG, "onUnityAdsError: " + s + " => " + typeRewardAds);
            typeRewardAds = typeRewardAds <= 2 ? typeRewardAds + 1 : 1;
            typeInterstitialAds = 3;
            // If a StartApp rewarded video is already loaded, the watch button is revealed;
            // otherwise StartApp is asked to load one.
            if (rewardVideoStartAd) {
                if (loadingLay != null) {
                    loadingLay.setVisibility(View.GONE);
                    watchAd.setVisibility(View.VISIBLE);
                }
            } else {
                rewardedVideoStartAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, videoStartAppListner);
            }

        }
    };

    /**
     * StartApp reward completion. It moves the provider on, clears the pending-show and loaded
     * flags because the video has been used, and counts one watched ad.
     */
    VideoListener rewardedVideoStartAppAdListener = new VideoListener() {
        @Override
        public void onVideoCompleted() {
            Log.d(TAG, "onVideoCompleted: " + " Startap => " + typeRewardAds);
            typeRewardAds = typeRewardAds > 2 ? 1 : typeRewardAds + 1;

            isShowRewardAdsOnLoad = false;
            rewardVideoStartAd = false;
            // Same countdown rule as the AdMob and Unity paths; at 0 the reward is claimed through
            // ADD_REWARD.
            needView = needView - 1;
            if (needView == 0) {
                alertDialog.dismiss();
                callForAPIForOpration(AppConstant.ADD_REWARD, null, SharePreference.getInstance(MainActivity.this).getInt(AppConstant.Viewad) + "", null);
            } else {
                watchAd.setText("View Ad Num: " + needView);
                loadRewardedVideoAd();
            }
        }
    };

    /**
     * Load callbacks for the StartApp rewarded video, which set or clear rewardVideoStartAd.
     */
    AdEventListener videoStartAppListner = new AdEventListener() {
        @Override
        public void onReceiveAd(Ad ad) {
            rewardVideoStartAd = true;
            Log.d(TAG, "onReceiveAd: " + "StartApp Loaded");
            // The pending-show flag is not cleared here; onVideoCompleted clears it after the
            // video finishes.
            if (isShowRewardAdsOnLoad) {
                rewardedVideoStartAppAd.showAd();
            }
            // The spinner is swapped for the watch button only while StartApp (3) is the selected
            // reward provider.
            if (typeRewardAds == 3) {
                if (loadingLay != null) {
                    loadingLay.setVisibility(View.GONE);
                    watchAd.setVisibility(View.VISIBLE);
                }
            }
        }

        // A failed StartApp load moves typeRewardAds forward in the same 0→1→2→3→1 cycle.
        @Override
        public void onFailedToReceiveAd(Ad ad) {
            rewardVideoStartAd = false;
            Log.d(TAG, "onFailedToReceiveAd: " + "StartApp Failed");
            typeRewardAds = typeRewardAds <= 2 ? typeRewardAds + 1 : 1;
        }
    };

    /**
     * Sets up the screen. The ad SDKs start first, then the views and watchers are bound, the
     * first AdMob interstitial, banner and rewarded loads begin, and the score and any stored
     * server message are shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The toolbar field is not assigned from the layout before this call.
        setSupportActionBar(toolbar);
        apiServiceProvider = ApiServiceProvider.getInstance();

        //Initialize the ads

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // StartApp is initialized with its splash ad and automatic interstitials turned off, so
        // StartApp ads appear only through the explicit calls in this class.
        StartAppSDK.init(this, getString(R.string.start_app_id), false);
        StartAppAd.disableSplash();
        StartAppAd.disableAutoInterstitial();

        // The video listener is set before the first load so completion callbacks reach
        // rewardedVideoStartAppAdListener.
        rewardedVideoStartAppAd.setVideoListener(rewardedVideoStartAppAdListener);
        rewardedVideoStartAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, videoStartAppListner);


        // The listener must be set before initialize so Unity's ready and finish callbacks reach
        // unityAdsInterstitialListener.
        UnityAds.setListener(unityAdsInterstitialListener);
        UnityAds.setDebugMode(false);
        UnityAds.initialize(this, getString(R.string.unity_ads_game_id), getResources().getBoolean(R.bool.test_mode_unity));

        textView = findViewById(R.id.textView);
        textViewCounter = findViewById(R.id.textViewCounter);
        googleBannerAdView = findViewById(R.id.googleBannerAdView);
        phoneInputLayout = findViewById(R.id.phone_input_layout);
        editTextMessage = findViewById(R.id.editTextSMS);
        buttonGetMore = findViewById(R.id.buttonGetMore);
        buttonSend = findViewById(R.id.buttonSend);
        textViewScore = findViewById(R.id.textViewScore);
        showCostTv = findViewById(R.id.showCostTv);
        // The banner listener is attached before loadAd further down, so a first-load failure
        // already starts the Unity fallback.
        googleBannerAdView.setAdListener(googleBannerAdListener);
        // Each edit updates the remaining-character counter and counts toward the every-8-edits
        // interstitial.
        editTextMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.toString().length();

                // Remaining characters are 100 minus the current length. For example, a
                // 30-character message shows 70; text over 100 characters gives a negative number.
                textViewCounter.setText(String.format(getString(R.string.remaining_latter), 100 - length));
                eighthClickCounter++;
                loadAdsifneed();
            }
        });

        phoneInputLayout.getTextInputLayout().getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Phone-number edits share eighthClickCounter with the message field, so 4 edits
                // in each field also reach 8.
                eighthClickCounter++;
                loadAdsifneed();
            }
        });


        // The default country comes from the device locale's country code.
        phoneInputLayout.setDefaultCountry(getResources().getConfiguration().locale.getCountry());
        phoneInputLayout.setHint(R.string.phone_number_hint);

        //Start Ad flow
        mInterstitialAd = new InterstitialAd(this);
        // The interstitial unit id is set before the first load; the listener then selects AdMob
        // or falls back to Unity.
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_id));
        mInterstitialAd.setAdListener(googleInterstitialAdListener);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // If the banner fails, googleBannerAdListener passes the slot to Unity.
        googleBannerAdView.loadAd(new AdRequest.Builder().build());

        // mRewardedVideoAd must exist before onResume, onPause and onDestroy, because those
        // forward to it without a null check.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(rewardedVideoAdListenerAdmob);
        // The first AdMob rewarded load runs 5 s after startup.
        loadRewardedVideoAd();
        //Set Default view
        updateViewScore();

        // A non-empty message stored under messageKey is shown in a dialog each time the screen is
        // created.
        if (SharePreference.getInstance(this).getString(AppConstant.messageKey).length() > 0) {
            showMsgOnopen(SharePreference.getInstance(this).getString(AppConstant.messageKey));
        }
    }

    /**
     * Shows msg as HTML in a dialog that cannot be cancelled and closes only through its close
     * button.
     */
    public void showMsgOnopen(String msg) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dailogLay = getLayoutInflater().inflate(R.layout.notification_lay, null);
        builder.setView(dailogLay);
        final AlertDialog dialog = builder.create();
        // The transparent window background lets the inflated layout's own shape and corners show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        // Dismissal makes buttonGetMore clickable again, just as the reward dialog does.
        dialog.setOnDismissListener(di -> buttonGetMore.setClickable(true));

        Button closeBtn = dailogLay.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView messageTv = dailogLay.findViewById(R.id.messageTV);
        // The text is capped at 8 visible lines and scrolls inside the view when it is longer.
        messageTv.setMaxLines(8);
        messageTv.setVerticalScrollBarEnabled(true);
        messageTv.setMovementMethod(new ScrollingMovementMethod());
        messageTv.setScrollBarStyle(ScrollView.SCROLLBARS_OUTSIDE_INSET);
        // Scroll-bar track and thumb drawables need API 29 (Q) or later, so older devices keep the
        // default scroll bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            messageTv.setScrollbarFadingEnabled(false);
            messageTv.setVerticalScrollbarTrackDrawable(getResources().getDrawable(R.drawable.scrollbar_track_vertical));
            messageTv.setVerticalScrollbarThumbDrawable(getResources().getDrawable(R.drawable.scrollbar_thumb_vertical));
        }

        // Html.fromHtml with a flags argument exists from API 24 (N); earlier devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            messageTv.setText(Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY));
        } else {
            messageTv.setText(Html.fromHtml(msg));
        }
        dialog.show();
    }

    /**
     * Checks the message and the number, encrypts the number, and sends both through SEND_SMS.
     */
    public void sendBtnClick(View view) {
        // An empty message is rejected before the phone number is checked.
        if (editTextMessage.getText().toString().length() < 1) {
            editTextMessage.setError("Enter the message.");
            editTextMessage.requestFocus();
        } else if (AppUtil.isValidMobile(phoneInputLayout.getPhoneNumber())) {
            phoneInputLayout.setError(null);
            // The send button stays disabled until the API reply or error callback re-enables it,
            // which stops duplicate sends while a request is in flight.
            buttonSend.setClickable(false);
            String original = phoneInputLayout.getPhoneNumber();
            String id = SharePreference.getInstance(this).getString(AppConstant.UniqueidKey);
            // The first 16 and the last 16 characters of the stored unique id are passed as the
            // first two arguments, so the id must be at least 16 characters long or substring
            // throws.
            String encrypted = AesCrypto.encrypt(
                    id.substring(0, 16),
                    id.substring(id.length() - 16),
                    original);
            String msgData = editTextMessage.getText().toString();
            // Only the encrypted number is sent; the message text goes as it is.
            callForAPIForOpration(AppConstant.SEND_SMS, msgData, null, encrypted);
        } else {
            phoneInputLayout.setError(getString(R.string.invalid_phone_number));
        }
    }

    /**
     * Shows an interstitial from the provider chosen by typeInterstitialAds, or arranges for one
     * to show when it finishes loading.
     */
    final void showInterstitialAd() {
        if (typeInterstitialAds == 1) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                // The flag makes sure only one AdMob load is started while an earlier show request
                // is still waiting.
                if (!isShowInterstitialAdsOnLoad) {
                    isShowInterstitialAdsOnLoad = true;
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
            }
        } else if (typeInterstitialAds == 2) {
            // Unity path: show now if ready. Otherwise set the pending flag so onUnityAdsReady
            // shows the ad once it loads.
            if (UnityAds.isReady(getString(R.string.interstitial_ad_id_unity))) {
                UnityAds.show(this, getString(R.string.interstitial_ad_id_unity));
            } else {
                isShowInterstitialAdsOnLoad = true;
                if (UnityAds.isInitialized())
                    UnityAds.load(getString(R.string.interstitial_ad_id_unity));
                else {
                    // Unity not initialized: one load about 5 s later and a second about 5 s after
                    // that.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            UnityAds.load(getString(R.string.interstitial_ad_id_unity));

                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    UnityAds.load(getString(R.string.interstitial_ad_id_unity));
                                }
                            }, 5000);
                        }
                    }, 5000);
                }
            }
        } else {
            // Any other value, such as 3 after a Unity error, uses the static StartApp
            // interstitial.
            StartAppAd.showAd(this);
        }
    }

    /**
     * Tries the selected reward provider first and falls back to the others when it is not ready.
     * isShowRewardAdsOnLoad is set so the Unity and StartApp load callbacks show the ad as soon as
     * one loads.
     */
    private void showRewardVideoAd() {

        Log.d(TAG, "Reward section");
        // AdMob branch: if AdMob is not loaded, it tries Unity, then a loaded StartApp video, and
        // then asks StartApp to load.
        if (typeRewardAds == 1) {
            Log.d(TAG, "Reward section : Admob");
            if (mRewardedVideoAd.isLoaded()) {
                mRewardedVideoAd.show();
            } else {
                Log.d(TAG, "reward Ad ELSE : Unity or startap or loading - Admob fail");
                isShowRewardAdsOnLoad = true;
                if (UnityAds.isReady(getString(R.string.reward_ad_id_unity))) {
                    UnityAds.show(this, getString(R.string.reward_ad_id_unity));
                } else {
                    isShowRewardAdsOnLoad = true;
                    // Loading Unity here means onUnityAdsReady will show it later, because the
                    // pending flag is already set.
                    UnityAds.load(getString(R.string.reward_ad_id_unity));
                    if (rewardVideoStartAd) {
                        rewardedVideoStartAppAd.showAd();
                    } else {
                        rewardedVideoStartAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, videoStartAppListner);
                    }
                }
                // Queues a fresh AdMob load, which runs 5 s later, so a later tap can use AdMob.
                loadRewardedVideoAd();
            }
        } else if (typeRewardAds == 2) {
            Log.d(TAG, "Reward section : Unity");
            // Unity branch: if Unity is not ready, it falls back to a loaded AdMob ad, then to
            // StartApp.
            if (UnityAds.isReady(getString(R.string.reward_ad_id_unity))) {
                UnityAds.show(this, getString(R.string.reward_ad_id_unity));
            } else {
                Log.d(TAG, "reward Ad ELSE : Admob or Startapp or loading - unity fail");
                isShowRewardAdsOnLoad = true;
                UnityAds.load(getString(R.string.reward_ad_id_unity));
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                } else {
                    if (rewardVideoStartAd) {
                        rewardedVideoStartAppAd.showAd();
                    } else {
                        rewardedVideoStartAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, videoStartAppListner);
                    }
                    // AdMob had nothing loaded, so a new AdMob load is queued for the next
                    // attempt.
                    loadRewardedVideoAd();
                }
            }
        } else {
            Log.d(TAG, "Reward section : Startap");
            // StartApp branch, used for any type other than 1 or 2, including the starting 0. It
            // shows a loaded StartApp video; otherwise it loads one and tries AdMob, then Unity.
            if (rewardVideoStartAd) {
                rewardedVideoStartAppAd.showAd();
                Log.d(TAG, "Startapp type 3");
            } else {
                Log.d(TAG, "reward Ad ELSE : Unity or Amdob - Startap fail");
                isShowRewardAdsOnLoad = true;
                rewardedVideoStartAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, videoStartAppListner);
                // With pending set, StartApp loading in parallel could also show an ad if it
                // arrives after this AdMob ad is shown.
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                } else {
                    if (UnityAds.isReady(getString(R.string.reward_ad_id_unity))) {
                        UnityAds.show(this, getString(R.string.reward_ad_id_unity));
                    } else {
                        UnityAds.load(getString(R.string.reward_ad_id_unity));
                    }
                    loadRewardedVideoAd();
                }
            }
        }
    }

    /**
     * Queues an AdMob rewarded load 5 s later on the main thread, which spaces out repeated
     * requests after each completion or failure.
     */
    private void loadRewardedVideoAd() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRewardedVideoAd.loadAd(getString(R.string.admob_rewarded_video),
                        new AdRequest.Builder().build());
            }
        }, 5000);
    }

    /**
     * Opens the dialog where the user watches needView rewarded ads, or shares a referral link, to
     * earn score.
     */
    public void getMoreBtnClick(View view) {
        // The button stays disabled until this dialog, or the referral dialog opened from it, is
        // dismissed.
        buttonGetMore.setClickable(false);
        // The countdown starts at the server-supplied Viewad count and rewardAmount is reset, so
        // each dialog tracks its own run of ads.
        needView = SharePreference.getInstance(this).getInt(AppConstant.Viewad);
        rewardAmount = 0;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dailogLay = getLayoutInflater().inflate(R.layout.reward_video_lay, null);
        builder.setView(dailogLay);
        alertDialog = builder.create();
        // A transparent window background lets the inflated layout's own shape show.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCancelable(false);
        alertDialog.setOnDismissListener(di -> buttonGetMore.setClickable(true));


        // These fields are what the ad callbacks use to swap the spinner for the watch button;
        // they point at the dialog opened most recently.
        loadingLay = dailogLay.findViewById(R.id.loadingLay);
        watchAd = dailogLay.findViewById(R.id.watchAd);

        // All three branches do the same thing: if no provider has a reward ad ready, the watch
        // button still appears after 5 s; otherwise it appears right away.
        if (typeRewardAds == 1) {
            if (!mRewardedVideoAd.isLoaded() && !rewardVideoStartAd && !UnityAds.isReady(getString(R.string.reward_ad_id_unity))) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "getMoreBtnClick: Type : 1 - ELSE");
                        loadingLay.setVisibility(View.GONE);
                        watchAd.setVisibility(View.VISIBLE);
                    }
                }, 5000);
            } else {
                Log.d(TAG, "getMoreBtnClick: Type : 1");
                loadingLay.setVisibility(View.GONE);
                watchAd.setVisibility(View.VISIBLE);
            }
        } else if (typeRewardAds == 2) {
            if (!mRewardedVideoAd.isLoaded() && !rewardVideoStartAd && !UnityAds.isReady(getString(R.string.reward_ad_id_unity))) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "getMoreBtnClick: Type : 2 - ELSE");
                        loadingLay.setVisibility(View.GONE);
                        watchAd.setVisibility(View.VISIBLE);
                    }
                }, 5000);
            } else {
                Log.d(TAG, "getMoreBtnClick: Type : 2");
                loadingLay.setVisibility(View.GONE);
                watchAd.setVisibility(View.VISIBLE);
            }
        } else {
            if (!mRewardedVideoAd.isLoaded() && !rewardVideoStartAd && !UnityAds.isReady(getString(R.string.reward_ad_id_unity))) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "getMoreBtnClick: Type : 3 - ELSE");
                        loadingLay.setVisibility(View.GONE);
                        watchAd.setVisibility(View.VISIBLE);
                    }
                }, 5000);
            } else {
                Log.d(TAG, "getMoreBtnClick: Type : 3");
                loadingLay.setVisibility(View.GONE);
                watchAd.setVisibility(View.VISIBLE);
            }
        }

        TextView messageTv = dailogLay.findViewById(R.id.messageTV);
        Button referFriendsBtn = dailogLay.findViewById(R.id.refer_friends);
        Button closeBtn = dailogLay.findViewById(R.id.closeBtn);
        //Dailog
        watchAd.setText("View Ad Num: " + needView);
        messageTv.setText(String.format(getString(R.string.message_dailog), SharePreference.getInstance(this).getString(AppConstant.referEarnKey), needView, needView));

        // When the stored score is above the stored limit, the watch button is greyed out and
        // tapping it only shows a toast instead of an ad.
        if (SharePreference.getInstance(this).getInt(AppConstant.ScoreKey) > SharePreference.getInstance(this).getInt(AppConstant.LIMITKEY)) {
            watchAd.setBackgroundResource(R.drawable.btn_gray_solid_rounded);
            watchAd.setTextColor(getResources().getColor(R.color.greyTrans));
        }

        // The score check is repeated at tap time because a reward can change the stored score
        // while the dialog is open.
        watchAd.setOnClickListener(v -> {

            if (SharePreference.getInstance(this).getInt(AppConstant.ScoreKey) > SharePreference.getInstance(this).getInt(AppConstant.LIMITKEY)) {
                Toast.makeText(this, "You have Enough Score", Toast.LENGTH_SHORT).show();
            } else
                showRewardVideoAd();
        });
        // Builds a referral code from the stored unique id and opens a share dialog for it.
        referFriendsBtn.setOnClickListener(v -> {

            String id = SharePreference.getInstance(this).getString(AppConstant.UniqueidKey);
            // The code is the first 6 characters plus the last 2 characters of the id. For
            // example, an id starting "ABCDEF" and ending "YZ" gives "ABCDEFYZ". The id must have
            // at least 6 characters.
            String referCode = id.substring(0, 6) + id.substring(id.length() - 2);
            Log.d(TAG, referCode + "getMoreBtnClick: ");
            AlertDialog.Builder referBuilder = new AlertDialog.Builder(this);
            View dailogLay1 = getLayoutInflater().inflate(R.layout.refer_friend_lay, null);
            referBuilder.setView(dailogLay1);
            AlertDialog dialog = referBuilder.create();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);
            // Closing the referral dialog also makes buttonGetMore clickable again, even though
            // the reward dialog under it stays open.
            dialog.setOnDismissListener(dialog1 -> buttonGetMore.setClickable(true));

            Button returnBtn = dailogLay1.findViewById(R.id.returnBtn);
            Button copyBtn = dailogLay1.findViewById(R.id.copy_btn);
            ImageView shareIcon = dailogLay1.findViewById(R.id.shareICON);
            TextView linkTv = dailogLay1.findViewById(R.id.linkTv);
            // The referral link shown is the fixed prefix followed by the code.
            linkTv.setText("https://freetext.example/?ref=" + referCode);

            // The share icon sends the promotional text with the referral link through the system
            // chooser as plain text.
            shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    String shareMsg = "Free international Texting SMS APP, Install it & Enjoy  - https://freetext.example/?ref=" + referCode;
                    sendIntent.putExtra(Intent.EXTRA_TEXT,
                            shareMsg);
                    sendIntent.setType("text/plain");
                    Intent chooserIntent = Intent.createChooser(sendIntent, "Share App and Earn");
                    startActivity(chooserIntent);
                }
            });

            // Tapping the link copies the same promotional text to the clipboard without showing
            // an ad, unlike the copy button.
            linkTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("share", "Free international Texting SMS APP, Install it & Enjoy - https://freetext.example/?ref=" + referCode);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(MainActivity.this, "Referral link Copied", Toast.LENGTH_SHORT).show();
                }
            });

            // Return shows an interstitial before closing the referral dialog.
            returnBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showInterstitialAd();
                    dialog.dismiss();
                }
            });
            // The copy button shows an interstitial and copies a shorter promotional text than the
            // link tap does.
            copyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showInterstitialAd();
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("share", "FreeText! Free International SMS texting - https://freetext.example/?ref=" + referCode);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(MainActivity.this, "Referral link Copied", Toast.LENGTH_SHORT).show();
                }
            });

            dialog.show();
        });

        // Closing after at least one ad, when needView no longer equals the stored Viewad, asks
        // for confirmation, because the watched ads count only when needView reaches 0.
        closeBtn.setOnClickListener(v -> {
            // For example, with Viewad 3 and one ad watched, needView is 2, so the warning
            // appears; YES closes the dialog, drops the progress, and shows an interstitial.
            if (SharePreference.getInstance(this).getInt(AppConstant.Viewad) != needView) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("ARE YOU SURE ?")
                        .setContentText("You're about losing your watched Ads.")
                        .setConfirmText("YES")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                MainActivity.this.alertDialog.dismiss();
                                showInterstitialAd();
                            }
                        })
                        .setCancelButton("NO", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                            }
                        })
                        .show();
            } else {
                // No ads watched yet: it closes the dialog at once and shows an interstitial.
                this.alertDialog.dismiss();
                showInterstitialAd();
            }
        });
        this.alertDialog.show();
    }

    /**
     * AdMob rewarded video is told about activity resume before the superclass runs.
     */
    @Override
    public void onResume() {
        // This relies on onCreate having created mRewardedVideoAd.
        mRewardedVideoAd.resume(this);
        super.onResume();
    }

    /**
     * Pause and destroy are also forwarded to the rewarded ad instance.
     */
    @Override
    public void onPause() {
        mRewardedVideoAd.pause(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
    }


    /**
     * Shows the stored score and cost per SMS as they were last saved from an API reply.
     */
    public void updateViewScore() {
        textViewScore.setText(SharePreference.getInstance(this).getInt(AppConstant.ScoreKey) + "");
        // COSTPerSMS is stored as a string and placed into the localized format.
        showCostTv.setText(String.format(getString(R.string._1_sms_5_score), SharePreference.getInstance(this).getString(AppConstant.COSTPerSMS)));
    }

    /**
     * Sends one operation to the server. The parameters depend on oprationType, and msgData,
     * completedads and encryptedPhoneNumber are used only by the matching type. The reply updates
     * the stored account values and shows the outcome.
     */
    public void callForAPIForOpration(final String oprationType, String msgData, String completedads, String encryptedPhoneNumber) {
        // Every request carries the stored unique id; the other keys depend on the operation.
        HashMap<String, String> param = new HashMap<>();
        param.put("Uniqueid", SharePreference.getInstance(MainActivity.this).getString(AppConstant.UniqueidKey));

        // SEND_SMS sends the message text and the already encrypted phone number.
        if (oprationType.equalsIgnoreCase(AppConstant.SEND_SMS)) {
            param.put("Data", msgData);
            param.put("Phonenumber", encryptedPhoneNumber);
        } else if (oprationType.equalsIgnoreCase(AppConstant.GET_SCORE)) {
            // GET_SCORE sends device maker and model, referrer code, app version name, package
            // name and OS release.
            param.put("Manufacture", Build.MANUFACTURER);
            param.put("Modele", Build.MODEL);
            param.put("Referrer", SharePreference.getInstance(MainActivity.this).getString(AppConstant.ReferrerCodID));
            param.put("v", AppUtil.getApplicationVersionName(MainActivity.this));
            param.put("PackageName", getPackageName());
            param.put("ver", Build.VERSION.RELEASE);
        } else if (oprationType.equalsIgnoreCase(AppConstant.ADD_REWARD)) {
            // ADD_REWARD sends the completed ad count from its caller and the rewardAmount added
            // up from AdMob reward items, which is 0 if only Unity or StartApp ads were watched.
            param.put("Completed", completedads);
            param.put("Received", String.valueOf(rewardAmount));
        } else {
            // An operation type that does not match any of the three shows a toast and sends
            // nothing.
            Toast.makeText(this, "Contact to Support.", Toast.LENGTH_SHORT).show();
            return;
        }

        // The callbacks below run when the request finishes; they capture the arguments so Retry
        // can resend the same request.
        apiServiceProvider.callAPIForPerfromOpration(param, new RetrofitListener<APIResponse>() {
            @Override
            public void onResponseSuccess(APIResponse mBean, String message) {
                // Every successful reply, whatever the operation, overwrites score, limit,
                // ads-per-reward, cost and referral reward. The limit comes as a string and is
                // parsed to an int.
                SharePreference.getInstance(MainActivity.this).putInt(AppConstant.ScoreKey, mBean.getScore());
                SharePreference.getInstance(MainActivity.this).putInt(AppConstant.LIMITKEY, Integer.parseInt(mBean.getLimit()));
                SharePreference.getInstance(MainActivity.this).putInt(AppConstant.Viewad, mBean.getViewad());
                SharePreference.getInstance(MainActivity.this).putString(AppConstant.COSTPerSMS, mBean.getCost());
                SharePreference.getInstance(MainActivity.this).putString(AppConstant.referEarnKey, mBean.getRefreward());


                // SEND_SMS replies show success only when msg is "Sent" (any case); any other msg
                // is shown as a failure. Both dialogs show an interstitial when dismissed.
                if (oprationType.equalsIgnoreCase(AppConstant.SEND_SMS)) {
                    // A sent message clears both input fields so the same text is not resent by
                    // mistake.
                    if (mBean.getMsg().equalsIgnoreCase("Sent")) {
                        phoneInputLayout.getTextInputLayout().getEditText().setText("");
                        editTextMessage.setText("");
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                        sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                showInterstitialAd();
                            }
                        });
                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.setTitleText("SUCCESSFULLY")
                                .setContentText(mBean.getMsg())
                                .show();
                    } else {
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.ERROR_TYPE);
                        sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                showInterstitialAd();
                            }
                        });
                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.setTitleText("Failed!")
                                .setContentText(mBean.getMsg())
                                .show();
                    }
                    // Re-enables sending, which sendBtnClick disabled, whether the send succeeded
                    // or failed.
                    buttonSend.setClickable(true);
                } else if (!oprationType.equalsIgnoreCase(AppConstant.GET_SCORE)
                        && oprationType.equalsIgnoreCase(AppConstant.ADD_REWARD)) {
                    // A reward reply shows the server message; dismissing it shows an
                    // interstitial.
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                    sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            showInterstitialAd();
                        }
                    });
                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.setTitleText("Successfully")
                            .setContentText(mBean.getMsg())
                            .show();
                }

                // The labels are refreshed from the values just saved, for every operation type.
                updateViewScore();
            }

            // On a request error the user can Close, which finishes the activity, or Retry, which
            // calls this method again with the same four arguments.
            @Override
            public void onResponseError(String message, String showMessageStr) {
                // Sending is re-enabled on any error, including errors from reward requests.
                buttonSend.setClickable(true);
                SweetAlertDialog sd = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("UNEXPECTED ERROR")
                        .setContentText(message)
                        .setCancelButton("Close", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                MainActivity.this.finish();
                            }
                        })
                        .setConfirmButton("Retry", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                callForAPIForOpration(oprationType, msgData, completedads, encryptedPhoneNumber);
                            }
                        });
                // Not cancelable, so the only ways out are Close or Retry.
                sd.setCancelable(false);
                sd.show();
            }
        });
    }

    /**
     * Opens the system picker for contact phone numbers; the result comes back in
     * onActivityResult.
     */
    public void pickContactClick(View view) {
        // Setting the phone MIME type makes the picker return a single phone-number row instead of
        // a whole contact.
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts"));
        contactPickerIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(contactPickerIntent, PICK_CONTACT_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the contact picker result with RESULT_OK is handled; other request codes and
        // cancellations are ignored.
        if (requestCode == PICK_CONTACT_REQUEST) {
            if (resultCode == RESULT_OK) {
                Uri contactData = data.getData();
                String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER};
                // Only the NUMBER column of the returned URI is queried.
                Cursor cursor = getContentResolver().query(contactData, projection, null, null, null);
                // The first row's number is put into the phone field; an empty cursor leaves the
                // field unchanged.
                if (cursor.moveToFirst()) {

                    String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    phoneInputLayout.setPhoneNumber(number);

                    Log.d(TAG, "sendBtnClick: " + number);
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }
    }

    /**
     * Opens this app's store page through a market URI built from the package name.
     */
    public void rateUsClick(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    }

    /**
     * Shows an interstitial on every eighth text edit. For example, counts 8 and 16 trigger it and
     * counts 1 to 7 do not.
     */
    private void loadAdsifneed() {
        if (eighthClickCounter % 8 == 0) {
            showInterstitialAd();
        }
    }
}
