/*
 * Stand-in for Google's User Messaging Platform (consent SDK) ConsentForm: only its dismissal listener.
 */
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
