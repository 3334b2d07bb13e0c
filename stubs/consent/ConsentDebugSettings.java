// Stand-in for the User Messaging Platform's ConsentDebugSettings.
package consent;

import android.content.Context;

public class ConsentDebugSettings {
    public static class Builder {
        public Builder(Context context) {
        }

        /**
         * Ignored here, unlike the platform, which tests as if the user were in that region.
         */
        public Builder setDebugGeography(int debugGeography) {
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings();
        }
    }
}
