// Stand-in for the ads SDK's AdRequest: the ads servers can't be reached here.
package com.google.android.gms.ads;

public class AdRequest {
    /**
     * This builder takes no options, unlike the SDK's AdRequest.Builder.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
