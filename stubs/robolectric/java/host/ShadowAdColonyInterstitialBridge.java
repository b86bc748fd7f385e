// Stand-in for the C++ game's side of AdColonyInterstitialBridge's native methods: each reaches GameStandIn.
package host;

import com.veldevik.AdColony.AdColonyInterstitialBridge;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric shadow: AdColonyInterstitialBridge's static ad callbacks only record their name and
 * arguments in GameStandIn.calls and print them.
 */
@Implements(AdColonyInterstitialBridge.class)
public class ShadowAdColonyInterstitialBridge {
    @Implementation
    protected static void onAdColonyV4VCReward(boolean success, String name) {
        GameStandIn.record("onAdColonyV4VCReward", success, name);
    }

    @Implementation
    protected static void onAdColonyCanceled() {
        GameStandIn.record("onAdColonyCanceled");
    }

    @Implementation
    protected static void onAdColonyAdStarted(String zone_id) {
        GameStandIn.record("onAdColonyAdStarted", zone_id);
    }

    @Implementation
    protected static void onAdColonyAdAttemptFinished(String zone_id) {
        GameStandIn.record("onAdColonyAdAttemptFinished", zone_id);
    }
}
