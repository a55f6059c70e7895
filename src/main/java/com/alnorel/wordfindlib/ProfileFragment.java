/*
 * Shows a player's level, next level, percent bar and level word list from a PlayerProgress passed
 * in its arguments. It registers itself with the app's GameController while its view exists.
 * onCreateView fills the view through showProfile and then wires the action button. On another
 * user's profile the button is hidden; otherwise a player who is not logged in is offered a token
 * login, and a logged-in player gets a nick dialog whose validation calls setNick and
 * showProgress. The shared progressDialog field is replaced by each showProgress or login call.
 */
package com.alnorel.wordfindlib;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * Shows the player's level progress and level words, and lets the player
 * log in or change the nick.
 */
public final class ProfileFragment extends Fragment {

    /**
     * Bundle key for the PlayerProgress; onCreateView reads it without a null check, so callers
     * must set it.
     */
    public static String profileInfoKey = "PROFILE_INFO";
    /**
     * Set when the login prompt is closed with Back and never reset, so from then on
     * dismissProgress leaves any progress dialog open.
     */
    public boolean cancelled = false;
    public TextView levelText;
    public TextView percentText;
    public TextView nextLevelText;
    ProgressBar progressBar;
    private String content = "???";
    private ProgressDialog progressDialog;
    private GameController session;
    View rootView = null;
    private GameApplication app;
    private Button actionButton;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("TestFragment:Content", content);
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing() && !this.cancelled) {
            progressDialog.dismiss();
        }
    }

    public void showProgress(String message) {
        // Closes a dialog that is still showing before the field is replaced, so only the newest
        // dialog stays reachable.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(new android.view.ContextThemeWrapper(getActivity(), R.style.DialogTheme));
        progressDialog.setTitle("");
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);

        progressDialog.show();
    }

    public void showProfile(PlayerProgress progress) {
        int level = progress.getLevel();
        int percent = progress.getPercent();
        ArrayList<Word> allWords = progress.getWords();
        ArrayList<Word> foundWords = progress.getFoundWords();

        // Level 4 at 60 percent shows 4 here, 5 as the next level and %60 beside the bar.
        levelText.setText("" + level);
        nextLevelText.setText("" + (level + 1));
        progressBar.setProgress(percent);
        percentText.setText("%" + percent);

        // The header is already filled; only the word list needs an activity context, so a
        // detached fragment stops here.
        if (getActivity() == null) {
            return;
        }

        WordAdapter adapter = new WordAdapter(getActivity().getApplicationContext(), R.layout.word_levelunit_item, allWords);
        // Relies on rootView, which onCreateView inflates before it calls showProfile.
        ListView grid = (ListView) rootView.findViewById(R.id.wordListView);
        grid.setAdapter(adapter);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The last two arguments ensure LayoutParams are inflated
        // properly.
        rootView =inflater.inflate(R.layout.fragment_profile, container, false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        percentText = (TextView) rootView.findViewById(R.id.percentText);
        levelText   = (TextView) rootView.findViewById(R.id.levelText);
        nextLevelText = (TextView) rootView.findViewById(R.id.nextLevelText);
        // The arguments must be present and hold a PlayerProgress under profileInfoKey;
        // anotherUser reads as false when it is absent.
        Bundle args = getArguments();
        PlayerProgress objProgress = (PlayerProgress) args.getSerializable(ProfileFragment.profileInfoKey);
        boolean anotherUser = args.getBoolean("anotherUser");

        showProfile(objProgress);

        this.app = (GameApplication) getActivity().getApplicationContext();
        session = this.app.getController();
        // Initializes the shared controller each time this view is created, then hands it this
        // fragment; onDestroyView clears that reference again.
        session.initialize();
        session.setProfileFragment(this);

        actionButton = (Button) rootView.findViewById(R.id.profileActionButton);

        if (anotherUser) {
            actionButton.setVisibility(View.INVISIBLE);
        } else {

            actionButton.setOnClickListener(new View.OnClickListener() {
                private InputDialogBuilder inputBuilder;

                @Override
                public void onClick(View view) {
                    // A player who is not logged in gets a login prompt instead, and the return
                    // keeps the nick dialog from opening as well.
                    if (!session.loggedIn) {
                        new AlertDialog.Builder(new android.view.ContextThemeWrapper(getActivity(), R.style.AlertDialogTheme))
                                .setTitle(getActivity().getString(R.string.loginButtonText))
                                .setMessage(getActivity().getString(R.string.loginRequiredText))
                                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                    @Override
                                    public boolean onKey(DialogInterface dialog, int keyCode,
                                                         KeyEvent event) {
                                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                                            // Reacts only to a completed, uncanceled Back release;
                                            // key-down events fall through to default handling.
                                            if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                                                cancelled = true;
                                                dialog.cancel();
                                                return true;
                                            }
                                        }

                                        return false;
                                    }
                                })
                                .setPositiveButton(getActivity().getString(R.string.yesText), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Assigns the shared field directly without closing an
                                        // earlier dialog, unlike showProgress.
                                        progressDialog = ProgressDialog.show(getActivity(), "", "", true);
                                        progressDialog.setCancelable(true);

                                        session.loginWithToken(app.getSession().getToken());
                                    }
                                })
                                .setCancelable(true).show();

                        return;
                    }

                    inputBuilder = new InputDialogBuilder(new ContextThemeWrapper(getActivity(), R.style.AlertDialogTheme), R.string.lbl_dialog_new_nick_header, R.string.lbl_dialog_new_nick_body) {
                        @Override
                        public boolean validate(String value) {

                            // Accepts 3 to 20 characters of a to z, digits, underscore, hyphen and
                            // the listed Turkish letters. The lowercased text is checked, but the
                            // original text is passed to setNick: "Ali_99" passes as "ali_99" and
                            // is stored as "Ali_99", while "ab" fails on length.
                            String regex = "^[a-z0-9_\\-\u0130\u015e\u00c7\u011e\u00dc\u00d6\u0131\u015f\u00e7\u011f\u00fc\u00f6]{3,20}$";
                            if (value.toLowerCase().matches(regex)) {
                                session.setNick(value);
                                showProgress(getString(R.string.lbl_waitDialogText));

                                return true;
                            } else {
                                // Returning false keeps the builder from calling dismiss and shows
                                // a hint about the nick length.
                                AppUtils.showToast(getActivity().getApplicationContext(), getString(R.string.lbl_new_nick_length), Toast.LENGTH_LONG);
                                return false;
                            }
                        }
                    };

                    AlertDialog dialog = inputBuilder.create();

                    // Asks for the soft keyboard to open with the dialog, so the field can be
                    // typed into at once.
                    dialog.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

                    dialog.show();
                }
            });
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Clears the controller's reference so it no longer points at a fragment whose view is
        // gone.
        session.setProfileFragment(null);
        super.onDestroyView();
    }
}
