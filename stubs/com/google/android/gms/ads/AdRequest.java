// Stand-in for Google Mobile Ads, which is not served here: a request holds the test devices it names.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {
    final List<String> testDevices = new ArrayList<>();

    public static class Builder {
        private final AdRequest request = new AdRequest();

        public Builder addTestDevice(String deviceId) {
            request.testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            // build hands out the builder's one request, so devices added later change it too; the
            // real builder makes a new request on each build.
            return request;
        }
    }
}
