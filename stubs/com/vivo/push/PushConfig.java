/* Plain stand-in for the vivo push SDK (not served): the settings given to initialize. */
package com.vivo.push;

public class PushConfig {
    final boolean agreePrivacyStatement;

    private PushConfig(boolean agreePrivacyStatement) {
        this.agreePrivacyStatement = agreePrivacyStatement;
    }

    public static class Builder {
        private boolean agreePrivacyStatement;

        public Builder agreePrivacyStatement(boolean agree) {
            agreePrivacyStatement = agree;
            return this;
        }

        public PushConfig build() {
            return new PushConfig(agreePrivacyStatement);
        }
    }
}
