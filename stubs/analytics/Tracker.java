// Stand-in for the analytics service's tracker: nothing is sent anywhere, each screen view is logged.
package analytics;

import android.util.Log;

public class Tracker {
    public void sendScreenView(String screenName) {
        Log.i("Tracker", "screen view: " + screenName);
    }
}
