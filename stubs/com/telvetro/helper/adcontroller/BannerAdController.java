/*
 * Stand-in for the app's ad layer: no ad network exists here, so no banner is loaded. It keeps the members
 * the screens call, and a consent manager whose privacy options are required and whose form closes at once.
 */
package com.telvetro.helper.adcontroller;

import android.app.Activity;

import com.google.android.ump.ConsentForm;

public class BannerAdController {
    public final ConsentManager googleMobileAdsConsentManager = new ConsentManager();

    public BannerAdController(Activity activity, int adIndex, int layoutId) {
    }

    public void resumeAd() {
    }

    public void pauseAd() {
    }

    public void destroyAd() {
    }

    public static class ConsentManager {
        public boolean isPrivacyOptionsRequired() {
            return true;
        }

        public void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
            listener.onConsentFormDismissed(null);
        }
    }
}
