/*
 * Signs a player in, either with a typed email or with Google sign-in, and then hands control to
 * the app's shared game controller. onCreate sets up the controller listener, the email field and
 * both buttons. If Play Services is available, it also builds an auto-managed GoogleApiClient and
 * opens the Google sign-in screen straight away. A successful Google result or a valid email fills
 * the shared session profile and calls the controller's login. The controller answers through the
 * inner listener, which on success saves the session, sets result 222 and finishes. The email path
 * shows a progress dialog with a 15-second timeout, and dismissProgressDialog cancels both.
 */
package com.alnorel.wordfindlib;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class Login extends AppCompatActivity implements com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener {
    /**
     * A new timer is created each time showProgressDialog is called with useTimer set, and it is
     * cancelled only in onStop.
     */
    Timer loginTimer;

	EditText emailField;
	Button loginButton;
    private GameApplication app;
    private PlayerProfile sessionStore;
    private GameController gameManager;
    /**
     * Stays true while a connection failure is being resolved, so that repeated onConnectionFailed
     * calls are ignored until then.
     */
    private boolean isResolving = false;

    // Should we automatically resolve ConnectionResults
    private boolean shouldResolve = true;

    private boolean signInClicked = false;
    private com.google.android.gms.common.api.GoogleApiClient googleApiClient;
	
	private ProgressDialog progressDialog;
	/**
	 * Filled in onActivityResult for request 123 with the returned account names plus a trailing
	 * "other account" label.
	 */
	private String[] accounts;
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutRes.login);
		app = (GameApplication) getApplicationContext();
        gameManager = app.getController();
        // The controller is initialised and given this screen's listener before any login call, so
        // login results come back to GameEventListener.
        gameManager.initialize();
		gameManager.setListener(new GameEventListener());
		sessionStore = app.getSession();
		emailField = findViewById(IdRes.email);
		// -1 is MATCH_PARENT for both width and height, so the window fills the screen.
		getWindow().setLayout(-1, -1);
		loginButton = findViewById(IdRes.login_button);
		loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithEmail(Login.this.emailField.getText().toString());
            }
        });
		// The soft keyboard is requested only when the email field actually took focus.
		if(emailField.requestFocus())getWindow().setSoftInputMode(5);
		emailField.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int id, KeyEvent event) {
                // Either a hardware Enter key or the keyboard's Done action submits the email.
                // Returning false leaves the event to the system's default handling.
                if((event != null && event.getKeyCode()==KeyEvent.KEYCODE_ENTER) || id == EditorInfo.IME_ACTION_DONE){
                    loginWithEmail(Login.this.emailField.getText().toString());
                }
                return false;
            }
        });
		SignInButton signInButton = findViewById(IdRes.sign_in_button);
	    signInButton.setSize(SignInButton.SIZE_WIDE);
	    signInButton.setOnClickListener(new View.OnClickListener(){
		    @Override
		    public void onClick(View v){
		    	 startGoogleSignIn();
		    }
		});
	    // Without Play Services the Google button is hidden and googleApiClient stays null.
	    if(AppUtils.isPlayServicesAvailable(this)) {
            // The email, an ID token and a server auth code are requested for the app's id, so the
            // returned account carries the token that onActivityResult stores.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestIdToken(app.getAppId())
                    .requestServerAuthCode(app.getAppId())
                    .build();
            com.google.android.gms.common.api.GoogleApiClient.Builder builder = new com.google.android.gms.common.api.GoogleApiClient.Builder(this);
            // enableAutoManage ties the client's connection to this activity's lifecycle and
            // routes failures to onConnectionFailed.
            builder.enableAutoManage(this, this)
                    .addApi(com.google.android.gms.auth.api.Auth.GOOGLE_SIGN_IN_API, gso);
            googleApiClient = builder.build();
            // Opens Google sign-in without waiting for a tap.
            startGoogleSignIn();
        } else {
	    	signInButton.setVisibility(View.GONE);
        }
	}

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        if (isResolving) return;
        // shouldResolve starts true, so the first failure tries a resolution and then clears the
        // flags. Later failures only close the dialog.
        if (signInClicked || shouldResolve) {
            shouldResolve = false;
            signInClicked = false;
            isResolving = true;
            if (!com.google.example.games.basegameutils.BaseGameUtils.resolveConnectionFailure(this, googleApiClient, result, MainActivity.RC_SIGN_IN, getString(StringRes.sign_in_failed))) {
                // When the helper could not start a resolution, the flag is reset so the next
                // failure is not silently dropped.
                isResolving = false;
            }
        }
        dismissProgressDialog();
    }

    private void startGoogleSignIn() {
        // This guard matches the one in onCreate, so googleApiClient is only used when it was
        // built.
        if(AppUtils.isPlayServicesAvailable(this)) {
            Intent signInIntent = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
            startActivityForResult(signInIntent, MainActivity.RC_SIGN_IN);
        }
    }
	
	private final class GameEventListener implements GameController.GameListener{
        @Override
        public void onLoginResult(boolean loggedIn, final String message) {
			// The controller may call back on a worker thread, so the UI work is posted to the
			// main thread.
			Login.this.runOnUiThread(new Runnable(){
                @Override
                public void run(){
                    dismissProgressDialog();
                    if(loggedIn) {
                        // Result code 222 tells the caller the login succeeded, and the session is
                        // saved before the activity finishes.
                        Login.this.setResult(222);
                        app.saveSession(sessionStore);
                        Toast.makeText(Login.this.getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        Login.this.finish();
                    } else {
                        Toast.makeText(Login.this.getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

        /**
         * This screen only reacts to login results, so the remaining game callbacks do nothing.
         */
        @Override
        public void onLogin(boolean valid, String message1, String message2) {
		}

		@Override
        public void onStatsList(ArrayList<Word> items) {
		}

		@Override
        public void onWaiting(int count) {
		}

		@Override
        public void onCheckResult(boolean available, String error) {
		}

		@Override
        public void onTextUpdated(String item1, String item2) {
		}

		@Override
        public void onMessage(String text) {
		}

		@Override
        public void onStatsDetail(ArrayList<StatsDetail> players) {
		}

		@Override
        public void onSubject(String text) {
		}

		@Override
        public void onShowResults() {
		}

		@Override
        public void onGameFinished(int code) {
		}

		@Override
        public void onPlayersUpdated(ArrayList<CountedItem> items) {
		}

		@Override
        public void onSecondsLeft(int level) {
		}

		@Override
        public void onRoundStarted(){
		}

		@Override
        public void onScoreChanged(int score, int opponentScore) {
		}

		@Override
        public void onConnected(){
		}

		@Override
        public void onBoardChanged(ArrayList<Word> words, ArrayList<Word> doneWords, int activeId, int userId, boolean canSeek){
		}

		@Override
        public void onTimeChanged(int score) {
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result from Auth.GoogleSignInApi.getSignInIntent
        if (requestCode == MainActivity.RC_SIGN_IN) {
            com.google.android.gms.auth.api.signin.GoogleSignInResult result = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            Log.d(MainActivity.class.getSimpleName(), "handleSignInResult:" + result.isSuccess());
            // On success, the email, ID token, Google id and device id go into the session before
            // login is called, so the controller sees a filled profile. On failure, a snackbar is
            // shown and any dialog is closed.
            if(result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();
                sessionStore.setEmail(acct.getEmail());
                sessionStore.setToken(acct.getIdToken());
                sessionStore.setGoogleUserId(acct.getId());
                sessionStore.setUniqueId(AppUtils.getDeviceId(this));
                gameManager.login();
            } else {
                Snackbar.make(emailField, getString(StringRes.sign_in_failed), Snackbar.LENGTH_LONG).show();
                dismissProgressDialog();
            }
        }

        // Counts the non-null names and copies that many leading entries, then appends the "other
        // account" label. For example, ["a", "b", null] gives len 2 and accounts ["a", "b",
        // other].
        if (requestCode == 123) {
            System.out.println(resultCode);
            Bundle res = data.getExtras();
            String[] list = res.getStringArray("accounts");
            int len = 0;
            for (String item : list) if (item != null) len++;
            accounts = new String[len + 1];
            for (int i = 0; i < len; i++) accounts[i] = list[i];
            accounts[len] = getString(StringRes.other_account);
        }
    }
	
	@Override
    protected void onResume() {
		super.onResume();
	}

    public void showProgressDialog(String text, boolean useTimer){
        // Any earlier dialog and its timeout are cleared first, so at most one pair is live.
        dismissProgressDialog();
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("");
        progressDialog.setMessage(text);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        if(useTimer){
            timeoutTask = new LoginTimeoutTask();
            loginTimer = new Timer("loginTimer");
            // 15000 ms is 15 seconds. The timer runs on its own thread, which is why the task
            // posts its work back to the UI.
            loginTimer.schedule(timeoutTask, 15000);
        }
    }

    class LoginTimeoutTask extends TimerTask {
        @Override
        public void run() {
            Login.this.runOnUiThread(new Runnable(){
                @Override
                public void run(){
                    // The timeout only closes the dialog and shows a toast. It does not stop the
                    // login, so a late onLoginResult can still finish the activity.
                    if(progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                    Toast.makeText(Login.this.getApplicationContext(), getString(StringRes.login_timeout), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    protected void onPause() {
		super.onPause();
	}

    @Override
    protected void onStop() {
		super.onStop();
		// Cancelling the timer stops its thread and drops any pending timeout.
		if(loginTimer != null) loginTimer.cancel();
	}

    private LoginTimeoutTask timeoutTask = null;
    public void dismissProgressDialog(){
        // The pending timeout is cancelled first, so a result that arrives in time does not also
        // produce a timeout toast.
        if(timeoutTask != null) {
            timeoutTask.cancel();
        }
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

	@Override
    protected void onDestroy() {
		super.onDestroy();
        // The client is unhooked from auto-management and disconnected only when it exists and is
        // connected.
        if(googleApiClient != null && googleApiClient.isConnected()){
            googleApiClient.stopAutoManage(this);
            googleApiClient.disconnect();
        }
	}

	@Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that view inflation passes through its
        // interceptors.
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

	private void loginWithEmail(String email){
		// An invalid email shows a toast and returns before any dialog or session change.
		if(!isValidEmail(email)){
			Toast.makeText(Login.this.getApplicationContext(), getString(StringRes.invalid_email), Toast.LENGTH_LONG).show();
			return;
		}
		// The dialog and timeout are shown before the session is filled and login is called, so a
		// fast result can close them.
		showProgressDialog(app.getString(StringRes.logging_in), true);
		sessionStore.setEmail(email);
		sessionStore.setUniqueId(AppUtils.getDeviceId(this));
        gameManager.login();
	}

	boolean isValidEmail(CharSequence target){
		// matches() requires the whole string to fit Android's email pattern, not just a part of
		// it.
		return Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}
}
