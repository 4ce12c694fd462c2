/*
 * Checks that the activity passes deep links to the Adjust SDK by reading back what the SDK stored
 * in its private preferences. It covers a launching intent, an intent delivered later through
 * newIntent, and a link received while Adjust is disabled, which must still arrive after it is
 * re-enabled.
 */
package jp.obririx.android.plugin.adjust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.adjust.sdk.Adjust;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KonamiUnityPlayerActivityTest {
    static final String LINK = "jp.obririx.hypercasual13.adjust://open";

    private static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    private static String adjustDeeplink() {
        // Gives null until a link has been stored, so a null result shows that nothing was handed
        // over.
        return RuntimeEnvironment.getApplication().getSharedPreferences("adjust_preferences", Context.MODE_PRIVATE)
                .getString("deeplink_url", null);
    }

    @Test
    public void launchHandsOnlyAdjustLinksToAdjust() {
        Robolectric.buildActivity(KonamiUnityPlayerActivity.class, link("https://example.com")).create();
        // An https link does not match the app's scheme, so nothing may be stored.
        assertNull(adjustDeeplink());
        Robolectric.buildActivity(KonamiUnityPlayerActivity.class, link(LINK)).create();
        assertEquals(LINK, adjustDeeplink());
    }

    @Test
    public void newIntentHandsItsLinkToAdjust() {
        Robolectric.buildActivity(KonamiUnityPlayerActivity.class).create().newIntent(link(LINK));
        assertEquals(LINK, adjustDeeplink());
    }

    @Test
    public void linkIsRetriedUntilAdjustIsEnabled() throws Exception {
        Adjust.setEnabled(false);
        Robolectric.buildActivity(KonamiUnityPlayerActivity.class, link(LINK)).create();
        assertNull(adjustDeeplink());
        Adjust.setEnabled(true);
        // Polls up to 100 times at 100 ms, about ten seconds, for a delivery that may come after
        // create returns.
        for (int i = 0; i < 100 && adjustDeeplink() == null; i++) {
            Thread.sleep(100);
        }
        assertEquals(LINK, adjustDeeplink());
    }
}
