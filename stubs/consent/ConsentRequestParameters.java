// Stand-in for the User Messaging Platform's ConsentRequestParameters.
package consent;

public class ConsentRequestParameters {
    public static class Builder {
        /**
         * The settings are dropped, while the platform applies them to the request.
         */
        public Builder setConsentDebugSettings(ConsentDebugSettings settings) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
