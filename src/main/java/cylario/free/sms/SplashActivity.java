/*
 * Runs the launch sequence. After a network check and a 2000 ms delay, goOnNextScreen fills in
 * missing prerequisites one at a time and calls itself again after each one. It first gets the
 * advertising ID, subscribing to a messaging topic of that name, and then the install referrer,
 * storing each in SharePreference. With both present, it posts device details to the API, saves
 * the response values to preferences and sends the user to MobileNoActivity or MainActivity,
 * closing the splash. Failures show dialogs that offer retry or exit.
 */
package cylario.free.sms;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;
import java.util.HashMap;

import cylario.free.sms.apiCalling.api_utils.AppUtil;
import cylario.free.sms.apiCalling.listeners.RetrofitListener;
import cylario.free.sms.apiCalling.modelClass.APIResponse;
import cylario.free.sms.apiCalling.retrofit.ApiServiceProvider;
import cylario.free.sms.app_utils.AppConstant;
import cylario.free.sms.app_utils.SharePreference;

public class SplashActivity extends AppCompatActivity {
    /**
     * Kept as a field so onDestroy can drop the pending delayed call.
     */
    Handler handler;
    /**
     * Obtained once in onCreate and used by callForAPI.
     */
    ApiServiceProvider apiServiceProvider;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        MobileAds.initialize(this, getResources().getString(R.string.admob_app_id));
        apiServiceProvider = ApiServiceProvider.getInstance();
        // Without an active network the chain does not start; the dialog below is not cancelable,
        // so the user must pick Retry or Exit.
        if (isNetworkAvailable()) {
            callTimer();
        } else {
            SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("Please check your Internet connection!")
                    .setConfirmButton("Retry", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // Retry relaunches this activity with its own intent, which reruns
                            // onCreate and the network check from scratch.
                            Intent intent = getIntent();
                            finish();
                            startActivity(intent);

                        }
                    })
                    .setCancelButton("Exit", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            finish();
                        }
                    });
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Returns true whenever the system reports an active network, without checking that it is
     * connected or has internet access.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    public void callTimer() {
        // The Handler binds to the calling thread's looper, here the main thread, so
        // goOnNextScreen runs on the UI thread after 2000 ms.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                goOnNextScreen();

            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        // A splash left within the delay does not start the chain.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Works as a state machine over stored preferences: each branch that fetches a missing value
     * calls back into this method once it has stored one, so the order is unique ID, then
     * referrer, then the API call.
     */
    public void goOnNextScreen() {
        // Zero counts as unset, so the first-launch time is written on the first pass only and
        // then kept across launches.
        if(SharePreference.getInstance(this).getLong(AppConstant.FirstLaunchTimeKey)==0){
            SharePreference.getInstance(this).putLong(AppConstant.FirstLaunchTimeKey, System.currentTimeMillis());
        }
        // An empty stored ID counts as missing; the referrer is looked up only once an ID exists.
        if(SharePreference.getInstance(this).getString(AppConstant.UniqueidKey).equalsIgnoreCase("")){
            getUniqueid();
        }
        else if(SharePreference.getInstance(this).getString(AppConstant.ReferrerCodID).equalsIgnoreCase("")){
           getReferrerCode();
        }else {
            callForAPI();
        }
    }

    public void getUniqueid() {
        // AdvertisingIdClient must not be called on the main thread, so the lookup runs in
        // doInBackground and its result comes back to onPostExecute on the UI thread.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                AdvertisingIdClient.Info adInfo = null;
                // Play services and IO errors are only printed, which leaves adInfo null.
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String id = null;
                // A null adInfo makes getId throw; this catch turns that into a null id.
                try {
                    id = adInfo.getId();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                return id;
            }

            @Override
            protected void onPostExecute(final String advertId) {

                // The advertising ID is used as the topic name. It is saved only after the
                // subscription succeeds, so a failure leaves the key empty and a later run of
                // goOnNextScreen tries again.
                FirebaseMessaging.getInstance().subscribeToTopic(advertId)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (!task.isSuccessful()) {
                                    // On failure only a toast appears, and the chain does not
                                    // continue.
                                    Toast.makeText(SplashActivity.this, R.string.message_failed, Toast.LENGTH_SHORT).show();
                                } else {
                                    SharePreference.getInstance(SplashActivity.this).putString(AppConstant.UniqueidKey, advertId);
                                    goOnNextScreen();
                                }
                            }
                        });

            }

        }.execute();

    }

    public void callForAPI(){
        // Every value is read at call time, so a Retry from the error dialog resends the current
        // stored ID and referrer.
        HashMap<String,String> input=new HashMap<>();
        input.put("Uniqueid",SharePreference.getInstance(this).getString(AppConstant.UniqueidKey));
        input.put("Manufacture",Build.MANUFACTURER);
        input.put("Modele",Build.MODEL);
        input.put("Referrer",SharePreference.getInstance(this).getString(AppConstant.ReferrerCodID));
        input.put("v", AppUtil.getApplicationVersionName(this));
        input.put("PackageName",getPackageName());
        input.put("ver",Build.VERSION.RELEASE);
        apiServiceProvider.callAPIForPerfromOpration(input, new RetrofitListener<APIResponse>() {
            @Override
            public void onResponseSuccess(APIResponse result, String methodType) {
                // Response fields are copied into preferences under AppConstant keys before
                // navigating.
                SharePreference.getInstance(SplashActivity.this).putInt(AppConstant.ScoreKey, result.getScore());
                // The limit arrives as a string and must be a decimal integer: "50" stores 50.
                SharePreference.getInstance(SplashActivity.this).putInt(AppConstant.LIMITKEY, Integer.parseInt(result.getLimit()));
                SharePreference.getInstance(SplashActivity.this).putInt(AppConstant.Viewad, result.getViewad());
                SharePreference.getInstance(SplashActivity.this).putString(AppConstant.COSTPerSMS, result.getCost());
                SharePreference.getInstance(SplashActivity.this).putString(AppConstant.referEarnKey,result.getRefreward());
                SharePreference.getInstance(SplashActivity.this).putString(AppConstant.messageKey,result.getMsg());
                // Any casing of "true", such as "TRUE", routes to MobileNoActivity; any other
                // value goes to MainActivity.
                if (result.getOtp().equalsIgnoreCase("true")) {
                    startActivity(new Intent(SplashActivity.this, MobileNoActivity.class));
                } else {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));

                }
                // finishAffinity closes this activity and those below it in the task, so Back from
                // the next screen does not return to the splash.
                finishAffinity();
            }

            @Override
            public void onResponseError(String error, String methodType) {
               // Back or an outside touch cannot dismiss this dialog. Close finishes the splash,
               // and Retry runs callForAPI again.
               SweetAlertDialog dialog = new SweetAlertDialog(SplashActivity.this, SweetAlertDialog.ERROR_TYPE)
                       .setTitleText("Something Went wrong.")
                       .setContentText(error)
                       .setCancelButton("Close", new SweetAlertDialog.OnSweetClickListener() {
                           @Override
                           public void onClick(SweetAlertDialog sDialog) {
                              sDialog.dismiss();
                              finish();
                           }
                       })
                       .setConfirmButton("Retry", new SweetAlertDialog.OnSweetClickListener() {
                           @Override
                           public void onClick(SweetAlertDialog sDialog) {
                               sDialog.dismiss();
                               callForAPI();
                           }
                       });
               dialog.setCancelable(false);
               dialog.show();
            }
        });
    }

    /**
     * Held as a field so the listener reads the referrer from the same client that connected.
     */
    InstallReferrerClient referrerClient;
    public void getReferrerCode() {
        // The connection is asynchronous; its outcome arrives in onInstallReferrerSetupFinished.
        referrerClient = InstallReferrerClient.newBuilder(this).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:

                        try {
                            String installReferrer = referrerClient.getInstallReferrer().getInstallReferrer();
                            // Each '&' becomes 'X' before storing: "utm_source=a&utm_medium=b" is
                            // stored as "utm_source=aXutm_medium=b" and sent in that form by
                            // callForAPI.
                            installReferrer=installReferrer.replaceAll("&","X");
                            SharePreference.getInstance(SplashActivity.this).putString(AppConstant.ReferrerCodID,installReferrer);
                            goOnNextScreen();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            // A failed read still stores the fallback "unknown_referral", so
                            // goOnNextScreen moves on to callForAPI instead of asking again.
                            SharePreference.getInstance(SplashActivity.this).putString(AppConstant.ReferrerCodID,"unknown_referral");
                            goOnNextScreen();
                            Toast.makeText(SplashActivity.this, "Error" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                        }
                        // The connection is closed only on this OK path, after the referrer has
                        // been read.
                        referrerClient.endConnection();
                        break;
                    // Each non-OK result stores the same fallback and continues, so none of these
                    // results stops the launch.
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        SharePreference.getInstance(SplashActivity.this).putString(AppConstant.ReferrerCodID,"unknown_referral");
                        goOnNextScreen();
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                    default:
                        SharePreference.getInstance(SplashActivity.this).putString(AppConstant.ReferrerCodID,"unknown_referral");
                        goOnNextScreen();
                        break;
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                // A dropped service connection is handled like an unavailable referrer.
                SharePreference.getInstance(SplashActivity.this).putString(AppConstant.ReferrerCodID,"unknown_referral");
                goOnNextScreen();
            }
        });
    }
}
