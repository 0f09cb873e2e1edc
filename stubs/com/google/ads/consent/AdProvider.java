// Stand-in for the Google Mobile Ads consent SDK's AdProvider (com.google.ads.consent): an ad
// technology provider. No consent server is reached here, so no provider list is ever fetched.
package com.google.ads.consent;

public final class AdProvider {
    private final String name;
    private final String privacyPolicyUrl;

    AdProvider(String name, String privacyPolicyUrl) {
        this.name = name;
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    public String getName() {
        return name;
    }

    public String getPrivacyPolicyUrlString() {
        return privacyPolicyUrl;
    }
}
