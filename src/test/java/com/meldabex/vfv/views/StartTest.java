/*
 * Runs the splash and sign-in screens against served replies, then checks which screen opens next,
 * the toasts, the stored token and the requests sent. Before each test, every test starts signed
 * out and gets a half-second splash sound. splashThenNext advances the main looper past the splash
 * delay and returns the first activity that was started.
 */
package com.meldabex.vfv.views;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.meldabex.vfv.R;
import com.meldabex.vfv.ServerTest;
import com.meldabex.vfv.views.activities.LoginActivity;
import com.meldabex.vfv.views.activities.MainActivity;
import com.meldabex.vfv.views.activities.SessionManager;
import com.meldabex.vfv.views.activities.SplashScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher's way in: the splash checks the stored token, sign-in gets one.
 */
public class StartTest extends ServerTest {

    @Before
    public void soundAndSession() {
        // Robolectric's shadow MediaPlayer needs media info for any source it is given. Here every
        // source lasts 500 ms and has no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        SessionManager.authToken = null;
    }

    Intent splashThenNext() throws Exception {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Three seconds cover the splash delay. The token check then answers on another thread, so
        // idleUntil waits for a started activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Unlike the peek used while waiting, this call removes the intent it returns.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void withoutATokenTheSplashOpensSignInAndSaysTheSessionExpired() throws Exception {
        // With no token stored, the served 403 rejects the check. The request must also carry no
        // Authorization header.
        serve(403, "{\"code\":\"jwt_auth_no_auth_header\"}");
        assertEquals(LoginActivity.class.getName(), splashThenNext().getComponent().getClassName());
        assertEquals("Your session has expired, please sign in", ShadowToast.getTextOfLatestToast());
        assertNull(request().getHeader("Authorization"));
    }

    @Test
    public void aValidStoredTokenOpensTheMainScreen() throws Exception {
        // The token is stored before the splash starts, so the validate request sends it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("token", "good").commit();
        serve("{\"code\":\"jwt_auth_valid_token\",\"data\":{\"status\":200}}");
        assertEquals(MainActivity.class.getName(), splashThenNext().getComponent().getClassName());
        RecordedRequest request = request();
        assertEquals("/wp-json/jwt-auth/v1/token/validate", request.getPath());
        assertEquals("Bearer good", request.getHeader("Authorization"));
    }

    @Test
    public void aSplashLeftBeforeItsDelayOpensNothing() throws Exception {
        // There is no network, and the screen is destroyed at once. The three seconds that follow
        // must start no activity, so the delayed step must not outlive the screen.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(SplashScreenActivity.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void signInKeepsTheTokenOrShowsTheRejection() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username_et)).setText("ann");
        ((EditText) login.findViewById(R.id.password_et)).setText("bad");
        // A rejection comes back with status 200, a code and a message. The message must appear in
        // message_tv, and no screen may open.
        serve("{\"code\":\"[jwt_auth] incorrect_password\",\"message\":\"Wrong password\"}");
        login.findViewById(R.id.login_button).performClick();
        TextView message = login.findViewById(R.id.message_tv);
        idleUntil(() -> message.getText().length() > 0);
        assertEquals("Wrong password", message.getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());

        ((EditText) login.findViewById(R.id.password_et)).setText("secret");
        serve("{\"token\":\"jwt-9\",\"user_display_name\":\"Ann\"}");
        login.findViewById(R.id.login_button).performClick();
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("jwt-9", PreferenceManager.getDefaultSharedPreferences(app).getString("token", null));
        // The first recorded request belongs to the failed attempt and is skipped. The second
        // holds the form of the sign-in that succeeded.
        request();
        assertEquals("username=ann&password=secret", request().getBody().readUtf8());
    }
}
