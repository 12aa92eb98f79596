/*
 * Signs the user in through a LoginPresenter, using the trimmed username and the password as
 * typed. On success the token is saved to default preferences under "token", the main screen opens
 * and this screen finishes, so back does not return to it. A rejection, or any error, is written
 * into the message text instead of a toast.
 */
package com.meldabex.vfv.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meldabex.vfv.R;
import com.meldabex.vfv.contract.SubmitContract;
import com.meldabex.vfv.data.ContentRepository;
import com.meldabex.vfv.data.model.Author;
import com.meldabex.vfv.presenter.LoginPresenter;

/**
 * Sign-in: a good username and password keep the token under "token" and open the main screen;
 * a rejection shows the server's message.
 */
public class LoginActivity extends BaseActivity implements SubmitContract.SubmitView {

    LoginPresenter presenter;
    EditText usernameField;
    EditText passwordField;
    TextView messageView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        usernameField = (EditText) findViewById(R.id.username_et);
        passwordField = (EditText) findViewById(R.id.password_et);
        messageView = (TextView) findViewById(R.id.message_tv);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        presenter = new LoginPresenter(ContentRepository.getInstance(this));
        presenter.attachView(this);
        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the previous message so a new failure is not mistaken for an old one.
                messageView.setText("");
                presenter.login(usernameField.getText().toString().trim(), passwordField.getText().toString());
            }
        });
    }

    @Override
    public void showSubmitResult(boolean success, Author author, String errorMessage) {
        if (success) {
            // Saves whatever SessionManager.authToken holds at this point, so the presenter must
            // set it before reporting success. CommentsActivity reads this saved value when the
            // static field is null.
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                    .putString("token", SessionManager.authToken).apply();
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            messageView.setText(errorMessage);
        }
    }

    @Override
    public void showError(String error) {
        // Replaces the toast from BaseActivity, so errors appear in the same place as rejections.
        messageView.setText(error);
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }
}
