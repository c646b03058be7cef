package com.telnodex.jonathan.skydropzero.UI.Login;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;

import com.telnodex.jonathan.skydropzero.Orchestrator.LoginOrchestrator;
import com.telnodex.jonathan.skydropzero.R;

/**
 * Login form: email, password and the sign-in button. A filled form is sent with the stored push
 * token; the reply goes to loginResponse.
 */
public class UILogin {

    private LoginOrchestrator loginOrchestrator;
    private EditText mEmailView;
    private EditText mPasswordView;
    public Button mEmailSignInButton;
    public UILoginResponse loginResponse;

    public UILogin(LoginOrchestrator loginOrchestrator) {
        this.loginOrchestrator = loginOrchestrator;
    }

    public void renderFormLogin() {
        loginOrchestrator.setContentView(R.layout.activity_login);
        mEmailView = (EditText) loginOrchestrator.findViewById(R.id.email);
        mPasswordView = (EditText) loginOrchestrator.findViewById(R.id.password);
        mEmailSignInButton = (Button) loginOrchestrator.findViewById(R.id.email_sign_in_button);
    }

    /**
     * An empty email or password gets an error on its field and nothing is sent. The token is ""
     * until FirebaseInstanceIDService has stored one under "firebaseToken".
     */
    public void attemptLogin() {
        mEmailView.setError(null);
        mPasswordView.setError(null);

        String email = mEmailView.getText().toString();
        String password = mPasswordView.getText().toString();

        if (email.isEmpty()) {
            mEmailView.setError(loginOrchestrator.getString(R.string.error_field_required));
            mEmailView.requestFocus();
        } else if (password.isEmpty()) {
            mPasswordView.setError(loginOrchestrator.getString(R.string.error_field_required));
            mPasswordView.requestFocus();
        } else {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(loginOrchestrator);
            String deviceToken = prefs.getString("firebaseToken", "");
            loginOrchestrator.logIn(email, password, deviceToken, loginResponse);
        }
    }
}
