/*
 * Wraps the UserMessagingPlatform consent information behind one lazily created instance, so every
 * caller shares the same ConsentInformation. requestConsentInfo first asks for a consent info
 * update. On success it loads and shows the consent form only if the platform requires one. Either
 * path ends by passing a FormError to the caller's ConsentCallback. isPrivacyOptionsRequired and
 * canRequestAds read that same shared state, so they reflect the latest completed update.
 */
package com.mirebex.PartyInvitationCards;

import android.app.Activity;
import android.content.Context;

import consent.ConsentDebugSettings;
import consent.ConsentInformation;
import consent.ConsentRequestParameters;
import consent.FormError;
import consent.UserMessagingPlatform;

public class ConsentManager {
    private final ConsentInformation consentInformation;
    /**
     * Created on the first getInstance call and reused afterwards, so the Context passed to any
     * later call is ignored.
     */
    private static ConsentManager instance;

    /**
     * Receives the outcome of one requestConsentInfo call, from whichever path ends it: the update
     * failure or the form step.
     */
    public interface ConsentCallback {
        void onResult(FormError error);
    }

    private ConsentManager(Context context) {
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    public static ConsentManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentManager(context);
        }
        return instance;
    }

    public void requestConsentInfo(Activity activity, ConsentCallback callback) {
        // The debug geography setting goes into every request this method builds.
        ConsentDebugSettings params = new ConsentDebugSettings.Builder(activity)
                .setDebugGeography(1)
                .build();

        ConsentRequestParameters consentRequestParameters =
                new ConsentRequestParameters.Builder()
                        .setConsentDebugSettings(params)
                        .build();

        // Success chains into the form step, while failure reports the update error straight to
        // the callback and skips the form.
        consentInformation.requestConsentInfoUpdate(activity, consentRequestParameters,
                () -> showConsentFormIfRequired(activity, callback),
                formError -> notifyCallbackError(callback, formError));
    }

    private static void showConsentFormIfRequired(Activity activity, ConsentCallback callback) {
        // The platform decides whether a form is shown; the listener still fires when no form is
        // needed.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> notifyCallback(callback, formError));
    }

    private static void notifyCallback(ConsentCallback callback, FormError error) {
        callback.onResult(error);
    }

    private static void notifyCallbackError(ConsentCallback callback, FormError error) {
        callback.onResult(error);
    }

    public boolean isPrivacyOptionsRequired() {
        // Any status other than REQUIRED yields false.
        return consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }
}
