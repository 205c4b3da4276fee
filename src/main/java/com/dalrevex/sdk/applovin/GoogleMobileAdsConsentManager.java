/*
 * A process-wide singleton wraps UMP's ConsentInformation: canRequestAds and getConsentStatus read
 * its stored state, and gatherConsent runs the info update and then the form step. Call
 * gatherConsent with a live activity, since both the update and the form use it.
 */
package com.dalrevex.sdk.applovin;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Gathers consent through Google's User Messaging Platform: updates the consent information, then
 * shows the consent form when it is required.
 */
public class GoogleMobileAdsConsentManager {
    /**
     * Built once, from the context of the first getInstance call; later calls ignore their
     * context.
     */
    private static GoogleMobileAdsConsentManager instance;
    private final ConsentInformation consentInformation;

    private GoogleMobileAdsConsentManager(Context context) {
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    /**
     * Synchronized so that two threads can't both see null and build two instances.
     */
    public static synchronized GoogleMobileAdsConsentManager getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleMobileAdsConsentManager(context);
        }
        return instance;
    }

    public interface OnConsentGatheringCompleteListener {
        /**
         * Called once with the error of the update or the form, or null.
         */
        void consentGatheringComplete(FormError error);
    }

    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }

    public int getConsentStatus() {
        return consentInformation.getConsentStatus();
    }

    public void gatherConsent(final Activity activity, final OnConsentGatheringCompleteListener listener) {
        // Default parameters: no debug geography or under-age tag is set.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        consentInformation.requestConsentInfoUpdate(activity, params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // Runs only after a successful update, because whether a form is required
                        // depends on fresh consent info. When no form is needed, UMP calls the
                        // dismissal listener at once with a null error.
                        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, new ConsentForm.OnConsentFormDismissedListener() {
                            @Override
                            public void onConsentFormDismissed(FormError formError) {
                                listener.consentGatheringComplete(formError);
                            }
                        });
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        // An update failure skips the form, yet the listener still gets the error
                        // through the same method as the form path.
                        listener.consentGatheringComplete(formError);
                    }
                });
    }
}
