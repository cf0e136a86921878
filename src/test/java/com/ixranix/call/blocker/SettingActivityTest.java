/*
 * Robolectric tests of SettingActivity: the modes dialog, the notification check box, the privacy
 * link and the native ad frame. prefs comes from CallScreenServicesTest, so these checks read the
 * same MODE and NOTIFY values that call screening reads. The modes dialog stores a choice only
 * through Update, and the ad frame is filled only while a network is connected.
 */
package com.ixranix.call.blocker;

import static com.ixranix.call.blocker.broadcasts.CallScreenServicesTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private SettingActivity start() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private Dialog openModes(SettingActivity activity) {
        activity.findViewById(R.id.modes).performClick();
        // Runs what the click posted, so the dialog is showing before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void modesDialogStoresThePickedModeOnUpdateOnly() {
        SettingActivity activity = start();
        TextView label = activity.findViewById(R.id.modes);

        Dialog dialog = openModes(activity);
        // With no MODE stored, black is the checked radio button.
        assertTrue(((RadioButton) dialog.findViewById(R.id.radioBlack)).isChecked());
        dialog.findViewById(R.id.radioWhite).performClick();
        dialog.findViewById(R.id.btnUpdate).performClick();
        // Update stores the picked mode and writes it into the label.
        assertEquals("white", prefs().getString("MODE", null));
        assertEquals("white", label.getText().toString());

        dialog = openModes(activity);
        // The dialog reopens on the stored mode.
        assertTrue(((RadioButton) dialog.findViewById(R.id.radioWhite)).isChecked());
        dialog.findViewById(R.id.radioAll).performClick();
        // Cancel closes without storing, so MODE keeps white.
        dialog.findViewById(R.id.btnCancel).performClick();
        assertEquals("white", prefs().getString("MODE", null));

        // Update with no new pick stores the mode the dialog opened on, which is white again.
        openModes(activity).findViewById(R.id.btnUpdate).performClick();
        assertEquals("white", prefs().getString("MODE", null));
    }

    @Test
    public void checkBoxTurnsNotificationsOffAndOn() {
        SettingActivity activity = start();
        activity.findViewById(R.id.notification).performClick();
        // Each click flips NOTIFY between the strings off and on.
        assertEquals("off", prefs().getString("NOTIFY", null));
        activity.findViewById(R.id.notification).performClick();
        assertEquals("on", prefs().getString("NOTIFY", null));
    }

    @Test
    public void privacyLinkOpensThePolicy() {
        SettingActivity activity = start();
        activity.findViewById(R.id.privacy).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), intent.getComponent().getClassName());

        // The started intent is passed to PrivacyActivity to check that it shows the policy text.
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.privacy_text),
                ((TextView) privacy.findViewById(R.id.policy)).getText().toString());
    }

    @Test
    public void nativeAdFillsTheFrameWithANetworkOnly() {
        SettingActivity activity = start();
        FrameLayout frame = activity.findViewById(R.id.adViewNative);
        // Lets the ad load callback run before the frame is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, frame.getVisibility());
        UnifiedNativeAdView ad = (UnifiedNativeAdView) frame.getChildAt(0);
        assertEquals(ad.getNativeAd().getHeadline(), ((TextView) ad.findViewById(R.id.ad_headline)).getText().toString());
        // The icon view is hidden for this ad.
        assertEquals(View.GONE, ad.findViewById(R.id.ad_icon).getVisibility());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a freshly started screen hides the frame.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        frame = start().findViewById(R.id.adViewNative);
        assertEquals(View.GONE, frame.getVisibility());
    }
}
