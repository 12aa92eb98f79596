/*
 * The start: runs the stand-in backend, points "api_host" at it, and starts the app under
 * Robolectric (its Android host here) from the manifest's launcher activity, as Android would.
 * It prints each screen it reaches. Given -Dstart.user and -Dstart.password, it signs in on
 * LoginActivity as a user would, and so reaches MainActivity. See README for the command.
 */
package standin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.meldabex.vfv.R;
import com.meldabex.vfv.views.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private Application app;

    @Test
    public void start() throws Exception {
        StandInBackend backend = new StandInBackend(System.getProperty("start.data", "stubs/start/standin/backend.json"));
        String host = backend.start();
        System.out.println("stand-in backend on " + host);
        app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("api_host", host).commit();
        // The host's part: the length of the splash sound, which Robolectric can't read itself.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // At most four screens are built in turn, whereas Android keeps following started
        // activities without any such limit.
        for (int screen = 0; intent != null && screen < 4; screen++) {
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            run(Duration.ofSeconds(3));
            print(activity);
            if (activity instanceof LoginActivity && System.getProperty("start.user") != null) {
                ((EditText) activity.findViewById(R.id.username_et)).setText(System.getProperty("start.user"));
                ((EditText) activity.findViewById(R.id.password_et)).setText(System.getProperty("start.password", ""));
                System.out.println("   typed the username and password, pressed " + ((TextView) activity.findViewById(R.id.login_button)).getText());
                activity.findViewById(R.id.login_button).performClick();
                run(Duration.ofSeconds(1));
                if (!activity.isFinishing()) {
                    print(activity);
                }
            }
            // Only the next started intent is followed, and the earlier screen is left as built.
            // Android would pause and stop it once the new one starts.
            intent = shadowOf(app).getNextStartedActivity();
        }
        backend.stop();
    }

    /** Lets the screen work: the clock moves on and the replies of the backend arrive. */
    private void run(Duration time) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void print(Activity activity) {
        CharSequence title = activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null
                ? ((AppCompatActivity) activity).getSupportActionBar().getTitle() : activity.getTitle();
        System.out.println("== " + activity.getClass().getSimpleName() + ", title \"" + title + "\"");
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        for (String text : texts) {
            System.out.println("   " + text);
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof NavigationView) {
            Menu menu = ((NavigationView) view).getMenu();
            StringBuilder entries = new StringBuilder("drawer:");
            for (int i = 0; i < menu.size(); i++) entries.append(i > 0 ? " |" : "").append(' ').append(menu.getItem(i).getTitle());
            texts.add(entries.toString());
        } else if (view.getVisibility() != View.VISIBLE) {
            return;
        } else if (view instanceof TextView && !(view instanceof EditText) && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim().replace('\n', ' '));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
