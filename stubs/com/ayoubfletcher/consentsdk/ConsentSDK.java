// Stand-in for the ad consent service: the user is never in the EEA, so no consent form is needed.
package com.ayoubfletcher.consentsdk;

import android.app.Dialog;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/**
 * Ad consent: users are treated as outside the EEA and ads (which never load) as non-personalised.
 */
public class ConsentSDK {

    /**
     * Receives the result of checkConsent.
     */
    public interface ConsentCallback {
        void onResult(boolean isRequestLocationInEeaOrUnknown);
    }

    public static boolean isUserLocationWithinEea(Context context) {
        return false;
    }

    public static AdRequest getAdRequest(Context context) {
        return new AdRequest();
    }

    /**
     * No form to show: reports at once that the user is outside the EEA.
     */
    public void checkConsent(ConsentCallback callback) {
        // Answers false at once; the library first asks the consent service where the user is.
        callback.onResult(false);
    }

    public static class Builder {
        /** The consent form; callers dismiss it once they have the result. Never shown here. */
        public static Dialog dialog;

        public Builder(Context context) {
        }

        public Builder addCustomLogTag(String tag) {
            return this;
        }

        public Builder addPrivacyPolicy(String url) {
            return this;
        }

        public Builder addPublisherId(String publisherId) {
            return this;
        }

        public ConsentSDK build() {
            return new ConsentSDK();
        }
    }
}
