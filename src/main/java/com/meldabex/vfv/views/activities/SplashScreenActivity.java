/*
 * Shows a splash with a sound and an animated logo, then, after three seconds, sends the user on
 * to the main screen or the login screen. onCreate starts the sound and animation, attaches a
 * SplashPresenter and posts a delayed task. With a network, that task asks the presenter to check
 * the session using the auth header, and setLoading receives the result. Without a network it
 * opens MainActivity directly. onDestroy cancels the pending task and detaches the presenter.
 */
package com.meldabex.vfv.views.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.meldabex.vfv.R;
import com.meldabex.vfv.data.ContentRepository;
import com.meldabex.vfv.contract.LoadingContract;
import com.meldabex.vfv.presenter.SplashPresenter;

public class SplashScreenActivity extends BaseActivity implements LoadingContract.LoadingView{

    SplashPresenter presenter;
    ImageView logoView;

    ProgressBar progressBar;

    MediaPlayer mediaPlayer;

    /**
     * Created with the activity on the main thread, so the delayed routing task runs on the UI
     * thread; kept as a field so onDestroy can cancel it.
     */
    Handler handler = new Handler();

    private void startSplashAnimation() {
        animateLogo();
    }

    /**
     * Prefers the in-memory SessionManager.authToken when it is non-empty, otherwise the "token"
     * entry in default shared preferences; a token abc gives "Bearer abc", and null is returned
     * when neither source has a token.
     */
    private String getAuthHeader() {
        String authHeader = null;
        if(SessionManager.authToken != null && !SessionManager.authToken.isEmpty())
            authHeader = "Bearer " + SessionManager.authToken;
        else {
            String tokenPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("token", null);
            if(tokenPrefs != null) authHeader = "Bearer " + tokenPrefs;
        }
        return authHeader;
    }

    private void animateLogo() {
        // The logo shrinks from five times its size to normal while fading in; all three 1200 ms
        // animators run together after a 500 ms delay, ending at 1700 ms, before the 3000 ms
        // routing task fires.
        ObjectAnimator logoScaleXAnimator = ObjectAnimator.ofFloat(logoView, "scaleX", 5f, 1f);
        logoScaleXAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        logoScaleXAnimator.setDuration(1200);
        ObjectAnimator logoScaleYAnimator = ObjectAnimator.ofFloat(logoView, "scaleY", 5f, 1f);
        logoScaleYAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        logoScaleYAnimator.setDuration(1200);
        ObjectAnimator logoAlphaAnimator = ObjectAnimator.ofFloat(logoView, "alpha", 0, 1f);
        logoAlphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        logoAlphaAnimator.setDuration(1200);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(logoScaleXAnimator).with(logoScaleYAnimator).with(logoAlphaAnimator);
        animatorSet.setStartDelay(500);
        animatorSet.start();
    }

    @Override
    public void setLoading(boolean isSessionValid) {
        // Both branches finish this activity, so the splash is not left on the back stack.
        if(isSessionValid) {
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
            finish();
        }else{
            Toast.makeText(getApplicationContext(),R.string.session_expired,Toast.LENGTH_SHORT).show();
            Intent i = new Intent(this, LoginActivity.class);
            startActivity(i);
            finish();
        }
    }

    @Override
    public void showError(String message) {
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    // Lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView, or Android throws an exception.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        if(getSupportActionBar() != null)
            getSupportActionBar().hide();
        setContentView(R.layout.activity_splash_screen);
        mediaPlayer = MediaPlayer.create(this, R.raw.splash_sound);
        mediaPlayer.start();
        logoView = (ImageView) findViewById(R.id.logo);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        presenter = new SplashPresenter(ContentRepository.getInstance(this));
        presenter.attachView(this);
        startSplashAnimation();
        //Check if user is logged in
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isNetworkAvailable())
                    presenter.checkSession(getAuthHeader());
                else{
                    Intent i = new Intent(SplashScreenActivity.this, MainActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback, so the routing task cannot start an
        // activity after this one is destroyed.
        handler.removeCallbacksAndMessages(null);
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause, including the one caused by opening the next screen, finishes the splash and
        // frees the player, which cannot be used after release.
        finish();
        mediaPlayer.release();
    }
}
