/*
 * Maps the region string in the config to a SiteUrlProvider subclass, each of which fixes the
 * domain and, for some regions, extra TURN servers. Matching is exact and case-sensitive. An
 * unknown region throws an INVALID_INPUT exception, and a null region throws NullPointerException
 * from the string switch. Only the acceptance config also replaces getIceServers; the others
 * inherit it from SiteUrlProvider.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.GliaConfig;
import com.zenrolix.androidsdk.GliaException;

public class RegionConfigFactory {
    public static SiteUrlProvider createRegionConfig(GliaConfig config) {
        // Each call builds a new config object; nothing is cached.
        switch (config.getRegion()) {
            case "local":
                return new LocalRegionConfig(config);
            case "acceptance":
                return new AcceptanceRegionConfig(config);
            case "test":
                return new TestRegionConfig(config);
            case "beta":
                return new BetaRegionConfig(config);
            case "eu":
                return new EuRegionConfig(config);
            case "us":
                return new UsRegionConfig(config);
            default:
                throw new GliaException("Unexpected region", GliaException.Cause.INVALID_INPUT);
        }
    }

    /**
     * The local and test regions only override the domain and keep the inherited ICE server lists.
     */
    public static class LocalRegionConfig extends SiteUrlProvider {

        public LocalRegionConfig(GliaConfig config) {
            super(config);
        }

        @Override
        public String getDomain() {
            return "local.dev";
        }
    }

    public static class AcceptanceRegionConfig extends SiteUrlProvider {

        public AcceptanceRegionConfig(GliaConfig config) {
            super(config);
        }

        @Override
        public String getDomain() {
            // Prefers a base domain set in the config and falls back to the fixed default only
            // when that is null.
            return ObjectDefaults.firstNonNull(this.getConfig().getBaseDomain(), "acceptance-region.example");
        }

        @Override
        public String[] getExtraIceServers() {
            // The host is listed once per transport, UDP then TCP, both on port 443.
            return new String[]{
                    "turn:203.0.113.10:443?transport=udp",
                    "turn:203.0.113.10:443?transport=tcp"
            };
        }

        @Override
        public String[] getIceServers() {
            // The domain is read once, so both generated entries use the same value. The result is
            // the two fixed extras plus turn. prefixed to that domain over UDP and TCP, four
            // entries in all.
            final String domain = getDomain();
            return ArrayUtils.concat(getExtraIceServers(), new String[]{
                    "turn:turn." + domain + ":443?transport=udp",
                    "turn:turn." + domain + ":443?transport=tcp"
            });
        }
    }

    public static class TestRegionConfig extends SiteUrlProvider {

        public TestRegionConfig(GliaConfig config) {
            super(config);
        }

        @Override
        public String getDomain() {
            return "local.test";
        }
    }

    public static class BetaRegionConfig extends SiteUrlProvider {

        public BetaRegionConfig(GliaConfig config) {
            super(config);
        }

        /**
         * Three hosts, each listed for UDP and TCP, give six entries in all; the EU and US configs
         * follow the same shape.
         */
        @Override
        public String[] getExtraIceServers() {
            return new String[]{
                    "turn:203.0.113.7:443?transport=udp",
                    "turn:203.0.113.7:443?transport=tcp",
                    "turn:203.0.113.8:443?transport=udp",
                    "turn:203.0.113.8:443?transport=tcp",
                    "turn:203.0.113.9:443?transport=udp",
                    "turn:203.0.113.9:443?transport=tcp"
            };
        }

        @Override
        public String getDomain() {
            return "beta.region-us.example";
        }
    }

    public static class EuRegionConfig extends SiteUrlProvider {

        public EuRegionConfig(GliaConfig config) {
            super(config);
        }

        @Override
        public String[] getExtraIceServers() {
            return new String[]{
                    "turn:203.0.113.4:443?transport=udp",
                    "turn:203.0.113.4:443?transport=tcp",
                    "turn:203.0.113.5:443?transport=udp",
                    "turn:203.0.113.5:443?transport=tcp",
                    "turn:203.0.113.6:443?transport=udp",
                    "turn:203.0.113.6:443?transport=tcp"
            };
        }

        @Override
        public String getDomain() {
            return "region-eu.example";
        }
    }

    public static class UsRegionConfig extends SiteUrlProvider {

        public UsRegionConfig(GliaConfig config) {
            super(config);
        }

        @Override
        public String[] getExtraIceServers() {
            return new String[]{
                    "turn:203.0.113.1:443?transport=udp",
                    "turn:203.0.113.1:443?transport=tcp",
                    "turn:203.0.113.2:443?transport=udp",
                    "turn:203.0.113.2:443?transport=tcp",
                    "turn:203.0.113.3:443?transport=udp",
                    "turn:203.0.113.3:443?transport=tcp"
            };
        }

        @Override
        public String getDomain() {
            return "region-us.example";
        }
    }
}
