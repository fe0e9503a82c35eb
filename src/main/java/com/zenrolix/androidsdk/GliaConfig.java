/*
 * Holds an immutable set of start-up settings that are collected through Builder. Each setter
 * stores one value and returns the builder so calls can be chained, and build copies every stored
 * value into a new config whose getters only read them back. build checks nothing, so a value that
 * was never set stays null, or 0 for the request code.
 */
package com.zenrolix.androidsdk;

import android.content.Context;

/**
 * The settings Glia.init starts the SDK with.
 */
public class GliaConfig {
    private final String siteId;
    private final SiteApiKey siteApiKey;
    private final String appToken;
    private final Context context;
    private final String region;
    private final String baseDomain;
    private final String manualLocaleOverride;
    private final int requestCode;

    /**
     * Copies the builder's values as they are at this moment, so later setter calls on the same
     * builder do not change a config that was already built.
     */
    private GliaConfig(Builder builder) {
        siteId = builder.siteId;
        siteApiKey = builder.siteApiKey;
        appToken = builder.appToken;
        context = builder.context;
        region = builder.region;
        baseDomain = builder.baseDomain;
        manualLocaleOverride = builder.manualLocaleOverride;
        requestCode = builder.requestCode;
    }

    public String getSiteId() { return siteId; }

    public SiteApiKey getSiteApiKey() { return siteApiKey; }

    public String getAppToken() { return appToken; }

    public Context getContext() { return context; }

    public String getRegion() { return region; }

    public String getBaseDomain() { return baseDomain; }

    public String getManualLocaleOverride() { return manualLocaleOverride; }

    public int getRequestCode() { return requestCode; }

    /**
     * Collects the values before a config exists; if a setter is called twice, only the last value
     * is kept.
     */
    public static class Builder {
        private String siteId;
        private SiteApiKey siteApiKey;
        private String appToken;
        private Context context;
        private String region;
        private String baseDomain;
        private String manualLocaleOverride;
        private int requestCode;

        public Builder setSiteId(String siteId) { this.siteId = siteId; return this; }

        public Builder setSiteApiKey(SiteApiKey siteApiKey) { this.siteApiKey = siteApiKey; return this; }

        public Builder setAppToken(String appToken) { this.appToken = appToken; return this; }

        public Builder setContext(Context context) { this.context = context; return this; }

        public Builder setRegion(String region) { this.region = region; return this; }

        public Builder setBaseDomain(String baseDomain) { this.baseDomain = baseDomain; return this; }

        public Builder setManualLocaleOverride(String locale) { this.manualLocaleOverride = locale; return this; }

        public Builder setRequestCode(int requestCode) { this.requestCode = requestCode; return this; }

        /**
         * One builder can be built any number of times, and each result is a separate snapshot of
         * its values.
         */
        public GliaConfig build() { return new GliaConfig(this); }
    }
}
