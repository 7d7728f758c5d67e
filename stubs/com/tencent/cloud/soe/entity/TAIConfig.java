/* Plain stand-in for the Tencent speech-evaluation SDK (scoring service, not served): the settings
   of an evaluation, made with its Builder. */
package com.tencent.cloud.soe.entity;

import com.tencent.cloud.soe.audio.data.TAIPcmDataSource;

import java.util.Map;

public class TAIConfig {
    public int appID;
    public String secretID;
    /**
     * Stored but never read by these stubs, which sign no requests, while the real SDK needs it to
     * authenticate calls to the scoring service.
     */
    public String secretKey;
    public Map<String, Object> apiParams;
    public boolean enableVAD;
    public int vadInterval;
    public int vadDBThreshold;
    public boolean stopOnVadDetected;
    public TAIPcmDataSource dataSource;

    private TAIConfig() {
    }

    public static class Builder {
        private final TAIConfig c = new TAIConfig();

        public Builder appID(int v) { c.appID = v; return this; }
        public Builder secretID(String v) { c.secretID = v; return this; }
        public Builder secretKey(String v) { c.secretKey = v; return this; }
        public Builder apiParams(Map<String, Object> v) { c.apiParams = v; return this; }
        public Builder enableVAD(boolean v) { c.enableVAD = v; return this; }
        public Builder vadInterval(int ms) { c.vadInterval = ms; return this; }
        public Builder vadDBThreshold(int db) { c.vadDBThreshold = db; return this; }
        public Builder stopOnVadDetected(boolean v) { c.stopOnVadDetected = v; return this; }
        public Builder dataSource(TAIPcmDataSource v) { c.dataSource = v; return this; }

        public TAIConfig build() {
            return c;
        }
    }
}
