/*
 * Settings screen for the blocking mode and call notifications, plus a link to the privacy screen
 * and a native ad. Mode and notification state live in their own SharedPreferences file under the
 * keys MODE and NOTIFY, separate from SessionManager's file. The mode is chosen in a dialog built
 * afresh each time and saved only on Update. When a network is available, a shimmer placeholder
 * fills the ad frame while loadNative requests an ad; the loaded ad replaces the placeholder, and
 * a failure hides the frame. The ad held in nativeAd is destroyed when replaced or when the screen
 * is destroyed.
 */
package com.ixranix.call.blocker;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.ixranix.call.blocker.utils.Helper;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class SettingActivity extends AppCompatActivity {

    private UnifiedNativeAdView nativeAdView;
    private UnifiedNativeAd nativeAd;
    private AdView mAdView;
    Dialog modesDialog;
    /**
     * Holds MODE, one of the strings in modes with "black" as default, and NOTIFY, "on" or "off"
     * with "on" as default.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    String prefsName = "callBlockPrefs";
    String blockingMode;
    TextView tvModes;
    int detector = 0;
    boolean onOff;
    private InterstitialAd mInterstitialAd;
    /**
     * Indices 0 to 4 match the five radio buttons in the dialog; these exact strings are what MODE
     * stores and what showModesDialog compares against when preselecting.
     */
    String[] modes = {"all", "unsaved", "black", "white", "cancel"};
    int adCounter = 0;
    RelativeLayout shimmer;

    FrameLayout nativeFrame;

    LinearLayout ll_adview;
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        sessionManager=new SessionManager(this);

        nativeFrame = findViewById(R.id.adViewNative);
        sharedPreferences = getSharedPreferences(prefsName, MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // Falls back to "black" when no mode was ever saved; showModesDialog reads the stored
        // value again rather than relying on this one.
        blockingMode = sharedPreferences.getString("MODE", "black");
        tvModes = findViewById(R.id.modes);
        // Stored modes are lowercase and the label shows them in capitals, so "black" reads BLACK.
        tvModes.setAllCaps(true);

        tvModes.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onClick(View v) {
                showModesDialog();
            }
        });

        final CheckBox checkBox = findViewById(R.id.notification);

        // Attached before the stored state is restored below, so setChecked fires it when the
        // stored state differs from the layout default, writing the same NOTIFY value back.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                adCounter++;
                detector = 1;
                onOff = b;
                String notify;

                // Kept as the string "on" or "off" rather than a boolean; the restore below
                // compares against "on".
                if (b) {
                    notify = "on";
                } else {
                    notify = "off";
                }

                editor.putString("NOTIFY", notify);
                editor.apply();

            }
        });

        tvModes.setText(String.format(Locale.getDefault(), "%s", sharedPreferences.getString("MODE", "black")));
        // A missing NOTIFY counts as on.
        checkBox.setChecked(sharedPreferences.getString("NOTIFY", "on").equals("on"));

        Animation a = AnimationUtils.loadAnimation(this, R.anim.scale);
        a.setDuration(1500);

        TextView privacy=findViewById(R.id.privacy);

        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(SettingActivity.this,PrivacyActivity.class);
                startActivity(intent);

            }
        });


        // Initialises the ads library with the app id from resources before any load.
        MobileAds.initialize(this, getResources().getString(R.string.app_id));

        // Offline, the frame is hidden and no ad is requested.
        if (Helper.isNetworkAvailable(this)) {

            nativeFrame.setVisibility(View.VISIBLE);
            LayoutInflater inflater = null;
            if (getSystemService(Context.LAYOUT_INFLATER_SERVICE) != null) {
                inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            // The placeholder stays in the frame until a loaded ad replaces it through
            // removeAllViews, or a failure hides the whole frame.
            shimmer = (RelativeLayout) inflater.inflate(R.layout.shimmer_native, null);
            nativeFrame.removeAllViews();
            nativeFrame.addView(shimmer);
            shimmer.startLayoutAnimation();
            loadNative();

        } else {
            nativeFrame.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // The held native ad is released with the screen.
        if (nativeAd != null)
            nativeAd.destroy();
        super.onDestroy();
    }

    /**
     * Registers test devices, builds a loader for the native unit id in resources with muted video
     * and the load and failure callbacks below, then sends one request.
     */
    private void loadNative() {

        List<String> testDeviceIds = Arrays.asList("7AF001D30B83A007EDCD7842931ED344");
        // Applied globally to later requests through MobileAds, unlike the per-request test device
        // in requestNewInterstitial.
        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);

        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.native_id));
        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {


                        LayoutInflater inflater = null;
                        if (getSystemService(Context.LAYOUT_INFLATER_SERVICE) != null) {
                            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        }


                        // The previous ad is destroyed before the new one is kept, so at most one
                        // ad is held for onDestroy to release.
                        if (nativeAd != null)
                            nativeAd.destroy();

                        nativeAd = unifiedNativeAd;

                        // The root of the native_exit layout must be a UnifiedNativeAdView or this
                        // cast fails.
                        nativeAdView = (UnifiedNativeAdView) inflater.inflate(R.layout.native_exit, null);

                        populateUnifiedNativeAdView(unifiedNativeAd, nativeAdView);

                        // Replaces the shimmer, or an earlier ad, with the new view.
                        if (nativeFrame != null) {
                            nativeFrame.removeAllViews();
                            nativeFrame.addView(nativeAdView);
                        }
                    }
                });

        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

        NativeAdOptions completeAdOptions =
                new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(completeAdOptions);

        AdLoader adLoader =
                builder
                        .withAdListener(
                                new AdListener() {
                                    // Hiding the frame also hides the shimmer inside it; the error
                                    // code is not used.
                                    @Override
                                    public void onAdFailedToLoad(int errorCode) {
                                        nativeFrame.setVisibility(View.GONE);
                                    }
                                })
                        .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Registers each asset view with the ad view by id, then fills it. Null optional assets are
     * hidden: body and call to action with INVISIBLE so their space stays, and the icon with GONE
     * so the layout closes up.
     */
    private void populateUnifiedNativeAdView(
            UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Set the media view.

        adView.setMediaView(adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        // Media content is set without a null check, unlike body, call to action and icon.
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());


        // INVISIBLE keeps the body's space, so the layout does not shift when an ad has no body.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }


        // GONE removes the icon's space entirely.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());

            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);

        // Get the video controller for the ad.
        VideoController vc = nativeAd.getVideoController();

        // Callbacks are attached only when the ad has video, and onVideoEnd just defers to the
        // default behaviour.
        if (vc.hasVideoContent()) {

            // Create a new VideoLifecycleCallbacks object and pass it to the VideoController. The
            // VideoController will call methods on this object when events occur in the video
            // lifecycle.
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    /**
     * Builds a request with one test device added on the request itself and loads it into
     * mInterstitialAd.
     */
    private void requestNewInterstitial() {

        //Adding the test device will show the test ads
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("8340FF85C5D254D21ED70C1BC21BE2C7")
                .build();
        //load the built request
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * A new dialog is built on each call. blockingMode restarts from the stored MODE, whose button
     * is pre-checked before the listener is attached, so Update without a new pick keeps it. An
     * unknown stored value leaves no button checked.
     */
    private void showModesDialog() {

        // Each call builds a new dialog with new listeners, so no radio state carries over from an
        // earlier opening.
        modesDialog = new Dialog(this);
        modesDialog.setContentView(R.layout.dialog_modes);
        // The back key closes it like Cancel, without saving.
        modesDialog.setCancelable(true);

        RadioButton all = modesDialog.findViewById(R.id.radioAll);
        RadioButton unsaved = modesDialog.findViewById(R.id.radioUnsaved);
        RadioButton black = modesDialog.findViewById(R.id.radioBlack);
        RadioButton white = modesDialog.findViewById(R.id.radioWhite);
        RadioButton cancel = modesDialog.findViewById(R.id.radioCancel);

        String mode = sharedPreferences.getString("MODE", "black");
        blockingMode = mode;

        switch (mode) {
            case "all":
                all.setChecked(true);
                break;
            case "unsaved":
                unsaved.setChecked(true);
                break;
            case "black":
                black.setChecked(true);
                break;
            case "white":
                white.setChecked(true);
                break;
            case "cancel":
                cancel.setChecked(true);
                break;
        }

        RadioGroup radioGroup = modesDialog.findViewById(R.id.radioGroup);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                // Maps the checked button id to its modes entry; an id outside these five leaves
                // blockingMode unchanged.
                switch (i) {
                    case R.id.radioAll:
                        blockingMode = modes[0];
                        break;
                    case R.id.radioUnsaved:
                        blockingMode = modes[1];
                        break;
                    case R.id.radioBlack:
                        blockingMode = modes[2];
                        break;
                    case R.id.radioWhite:
                        blockingMode = modes[3];
                        break;
                    case R.id.radioCancel:
                        blockingMode = modes[4];
                        break;
                }
            }
        });

        // Cancel writes nothing; any pick made since opening stays only in blockingMode, which the
        // next opening resets.
        Button btnCancel = modesDialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                modesDialog.dismiss();
            }
        });

        Button btnUpdate = modesDialog.findViewById(R.id.btnUpdate);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label and MODE are both written from blockingMode before the dialog closes;
                // apply saves asynchronously.
                tvModes.setText(String.format(Locale.getDefault(), "%s", blockingMode));
                editor.putString("MODE", blockingMode);
                editor.apply();
                modesDialog.dismiss();
            }
        });


        modesDialog.show();
    }
}
