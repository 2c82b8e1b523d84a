// Stand-in for the in-app billing helper: billing is not rebuilt here. Its setup reports billing
// unavailable unless a test's own call to setAvailableForTest(true) makes it available.
package billing;

import android.content.Context;

public class IabHelper {
    private static boolean available = false;

    public static void setAvailableForTest(boolean isAvailable) {
        available = isAvailable;
    }

    public IabHelper(Context context) {
    }

    /** True when billing is available. */
    public boolean startSetup() {
        return available;
    }
}
