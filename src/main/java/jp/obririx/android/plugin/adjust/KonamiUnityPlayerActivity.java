/*
 * Forwards deep links that open this Unity activity to the Adjust SDK. Both the launch intent and
 * later intents are checked; a URI whose text starts with the Adjust scheme is passed to Adjust.
 * If Adjust is not yet enabled, the hand-off is retried in the background until it is.
 */
package jp.obririx.android.plugin.adjust;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.unity3d.player.UnityPlayerActivity;

public class KonamiUnityPlayerActivity extends UnityPlayerActivity {
    public static final String TAG = KonamiUnityPlayerActivity.class.getSimpleName();
    /**
     * Matched as a plain text prefix of the whole URI string.
     */
    static final String URL_SCHEME_ADJUST = "jp.obririx.hypercasual13.adjust";

    // Deeplink sender
    private void trySendingTheDeeplink(final Uri deeplink) {
        // Send the deep link to the adjust SDK.
        if (Adjust.isEnabled()) {
            Adjust.appWillOpenUrl(deeplink, getApplicationContext());
        } else {
            // Try again after 3 seconds
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(3000);
                        trySendingTheDeeplink(deeplink);
                    } catch (final InterruptedException e) {
                    }
                }
            });
        }
    }

    private void reportReengagement(Uri uri) {
        if (uri != null) {
            Log.d(TAG, "deep_link=" + uri.toString());
            if(uri.toString().startsWith(URL_SCHEME_ADJUST)){
                Log.d(TAG, "THIS SCHEME is ADJUST");

                // Catches failures of the first attempt only, not of later background retries.
                try {
                    trySendingTheDeeplink(uri);
                    Log.d(TAG, "Adjust.appWillOpenUrl CALLED");
                } catch (Exception e) {
                    Log.d(TAG, "Adjust.appWillOpenUrl ERROR:" + e.toString());
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate called!");

        // Covers links that launched the activity; onNewIntent covers links reaching an already
        // running instance.
        reportReengagement(this.getIntent().getData());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Log.d(TAG, "onNewIntent called!");

        reportReengagement(intent.getData());
    }
}
