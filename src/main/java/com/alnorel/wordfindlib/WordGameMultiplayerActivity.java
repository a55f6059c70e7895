/*
 * Runs one multiplayer word round on screen. It takes the shared GameController from the
 * application, swaps in its own listener, and turns the controller's callbacks into view updates
 * through runOnUiThread; the callbacks cover connection, timer, score, players, and round start
 * and end. onStart calls startGame on a background thread and arms a 20-second ConnectTimeout on a
 * separate HandlerThread, which finishes the activity unless onConnected has set the volatile
 * connected flag by then. onStop puts the controller's earlier listener back, disconnects, and
 * drops the controller, so a later onStart finishes the screen. The connecting dialog from
 * onCreate lasts until connection, pause or timeout.
 */
package com.alnorel.wordfindlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnorel.wordswipe.MySurfaceView;

import java.util.ArrayList;

public class WordGameMultiplayerActivity extends Activity {

	/**
	 * Screen wake lock taken in onCreate; onStop and releaseResources both check isHeld before
	 * releasing, so a second release call is skipped.
	 */
	PowerManager.WakeLock wakeLock;

	public TextView captionView;
	TextView timerView;
	TextView countView;
	TextView infoView;
	public FlowLayout flowLayout;
	
	private FrameLayout overlayLayout;
	private TextView overlayText;
	
	public Button menuButton;
	private Button listToggleButton;

	public CountedItemAdapter playerAdapter;
	private Animation pulseAnimation;
	private Animation slideAnimation;

	ListView listView;

	ProgressDialog progressDialog;
	/**
	 * Set only when showProgress shows a dialog and cleared on every dismiss path; a dialog
	 * cancelled with back can leave it true, which is why each dismiss path also checks isShowing.
	 */
	private boolean progressShowing;
	public MySurfaceView surfaceView;
	ScrollView scrollView;
	public RelativeLayout rootLayout;


	GameController game;
	GameApplication app;
	/**
	 * Set in onPause and cleared in onResume; onConnected reads it to leave the progress dialog
	 * alone while paused.
	 */
	private boolean paused;

	private ConnectTimeout timeoutTask;
	private HandlerThread handlerThread;
	/**
	 * Bound at first to the thread that builds the activity; startHandlerThread replaces it with a
	 * handler on its own looper, so ConnectTimeout runs off the UI thread.
	 */
	Handler timeoutHandler = new Handler();
	
	private IntentFilter connectivityFilter;
	private BroadcastReceiver connectivityReceiver;
	private LinearLayout panelLayout;
	
	/**
	 * The controller's listener from before this screen installed its own; onStop restores it so
	 * later callbacks go back to that owner.
	 */
	GameController.GameListener gameListener;
	/**
	 * Written by onConnected on whatever thread the controller uses and read by ConnectTimeout on
	 * the handler thread, hence volatile.
	 */
	private volatile boolean connected = false;

	
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
	}
	
	public WordGameMultiplayerActivity()
	{
		new Handler();
	}

	/**
	 * Called from onDestroy. The adapter is released at once but cleared and nulled on the UI
	 * thread, where the list view reads it. Quitting the HandlerThread stops its looper and drops
	 * any ConnectTimeout still queued on it.
	 */
	public void releaseResources()
	{
		if(playerAdapter != null){
			playerAdapter.release(null);
			this.runOnUiThread(
					new Runnable() {
						@Override
						public void run() {
							playerAdapter.clear();
							playerAdapter = null;
						}});
		}
		if(wakeLock != null && wakeLock.isHeld())
			wakeLock.release();

		if(handlerThread != null && handlerThread.isAlive())
		{
			handlerThread.quit();
			handlerThread = null;
		}
		timeoutTask = null;
		game = null;
		
		connectivityReceiver = null;
		connectivityFilter = null;

	}

	/**
	 * Safe to call from any thread because the dismiss is posted to the UI thread; the flag is
	 * cleared even when no dialog was up.
	 */
	public void hideProgress()
	{
		this.runOnUiThread(
				new Runnable() {
					@Override
					public void run()
					{
						if(progressDialog != null &&progressDialog.isShowing() )
							progressDialog.dismiss();
						progressShowing = false;
					}
				});
	}

	/**
	 * Reveals the overlay if hidden and replaces its text, so repeated calls only swap the
	 * message.
	 */
	public void showOverlayMessage(final String message)
	{
		this.runOnUiThread(
				new Runnable() {
					@Override
					public void run()
					{
						if(overlayLayout.getVisibility() != View.VISIBLE)
							overlayLayout.setVisibility(View.VISIBLE);
						overlayText.setText(message);
					}
				});
	}

	/**
	 * One-shot: the first call sets exitRequested and opens GameDialog over a hidden overlay, and
	 * later calls return at once; onCreate resets the flag to false.
	 */
	public void showGameDialog(String message)
	{
		if(exitRequested)
			return;
		exitRequested = true;
		this.runOnUiThread(
				new Runnable() {
					@Override
					public void run()
					{
						overlayLayout.setVisibility(View.GONE);
						Intent dialogBoxIntent = new Intent(getApplicationContext(), GameDialog.class);
			        	startActivity(dialogBoxIntent);	
					}
				});
	}

	public boolean exitRequested = false;

	/**
	 * Builds and shows the dialog directly instead of posting, so callers run it on the UI thread,
	 * as onCreate does. Any earlier dialog is dismissed first so only one stays up, and nothing is
	 * shown once the activity is finishing.
	 */
	public void showProgress(String message)
	{

		if(progressShowing )
		{
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			progressShowing = false;
		}
		
		if(isFinishing())
			return;
			
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("");
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.show();

		progressShowing = true;


	}

	@Override
	public void onBackPressed()
	{
		showExitDialog();
	}

	/**
	 * Yes quits the game through the controller and then finishes; No only closes the dialog.
	 * Skipped while finishing so no dialog opens on a closing window.
	 */
	private void showExitDialog()
	{
		if(isFinishing())
			return;
		
		new AlertDialog.Builder(new ContextThemeWrapper(this, StyleRes.dialogTheme))
		.setIconAttribute(android.R.attr.alertDialogIcon)
		.setTitle(getString(StringRes.confirmTitle))
		.setMessage(getString(StringRes.confirmMessage))
		.setPositiveButton(getString(StringRes.yes), new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				synchronized(game) {
					if(game!=null)
						game.quitGame();
				}
				finish();
			}
		})
		.setNegativeButton(getString(StringRes.no), null)
		.show();		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);	

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// True only for SCREENLAYOUT_SIZE_SMALL; only those screens go fullscreen, and larger ones
		// keep the status bar in low-profile mode.
		boolean small = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL);

	
		if (small) {
		    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		            WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}    
		
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LOW_PROFILE);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		setContentView(LayoutRes.game);
		// The cast throws ClassCastException unless the application object is a GameApplication,
		// which supplies the controller and the typefaces.
		app = (GameApplication)getApplicationContext();

		
		overlayLayout = (FrameLayout)findViewById(IdRes.overlayLayout);
		overlayText = (TextView)findViewById(IdRes.overlayText);		
		Typeface tf = app.getSemiBoldTypeface();
		overlayText.setTypeface(tf);
		
		// The connecting dialog stays up until onConnected or onPause dismisses it, or until the
		// timeout finishes the activity.
		showProgress(getString(StringRes.connecting));
		
		connectivityFilter = new IntentFilter();
		connectivityFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			
		infoView = (TextView)findViewById(IdRes.infoText);
		rootLayout = (RelativeLayout)findViewById(IdRes.gameRoot);
		RelativeLayout captionLayout = (RelativeLayout)findViewById(IdRes.captionLayout);
		RelativeLayout informationLayout = (RelativeLayout)findViewById(IdRes.infoLayout);
		
		menuButton = (Button)findViewById(IdRes.menuButton);
		Typeface iconFont = Typeface.createFromAsset(getAssets(), "fonts/FontAwesome.otf");
		menuButton.setTypeface(iconFont);
		menuButton.setText("\uf01e");
				
		menuButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				synchronized(game) {
					if(game!=null)
						game.showMenu();
				}
				
			}});
		
		listToggleButton = (Button)findViewById(IdRes.listToggleButton);
		listToggleButton.setTypeface(iconFont);
		listToggleButton.setText("\uf0eb");
		
		
		
		listToggleButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleWordList();
				
			}});
		
		captionView = (TextView)findViewById(IdRes.captionText);
		captionView.setTypeface(app.getSemiBoldTypeface());
		flowLayout = (FlowLayout)findViewById(IdRes.foundWordsFlow);
		scrollView = (ScrollView)findViewById(IdRes.foundWordsScroll);
		listView = (ListView)findViewById(IdRes.countsList);
		// ALWAYS_SCROLL keeps the player list scrolled to its last row whenever the adapter data
		// changes.
		listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		listView.getWidth();
		countView = (TextView)findViewById(IdRes.scoreCountText);
		countView.setTypeface(app.getSemiBoldTypeface());


		timerView = (TextView)findViewById(IdRes.timerText);
		surfaceView = (MySurfaceView) findViewById(IdRes.gameSurface);

		game = app.getController();
		 
		// With no controller there is nothing to show, so the activity finishes and returns before
		// any listener is set; onStart repeats this check.
		if(game == null)
		{
			finish();			
			return;
		}
		if(game!=null)
			game.loadGame();
		
		pulseAnimation = AnimationUtils.loadAnimation(app, AnimRes.pulse);
		pulseAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {

			}
		});

		slideAnimation = AnimationUtils.loadAnimation(app, AnimRes.slideDown);
		slideAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {

				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {

			}
		});
		
		// Controller callbacks may arrive off the UI thread, so every callback that touches views
		// posts through runOnUiThread; callbacks this screen does not need are left empty.
		GameController.GameListener listener = new GameController.GameListener() {			

			@Override
			public void onConnected() 
			{
				// Set before the finishing and paused checks so ConnectTimeout still sees the
				// connection when the dialog is left alone.
				connected = true;
				
				if(isFinishing())
					return;
				
				if(paused)
					return;
										
				WordGameMultiplayerActivity.this.runOnUiThread(
						new Runnable() {
							@Override
							public void run() {			
								if(progressShowing )
								{
									if (progressDialog != null && progressDialog.isShowing())
										progressDialog.dismiss();
									progressShowing = false;
								}
							}
						});
			}

			@Override
			public void onTimeChanged(int seconds) 
			{				

				// Negative counts are clamped to 0 so the timer never shows a negative value, and
				// the result is captured as final for the Runnable.
				final int secondsAtTheTime = (seconds<0) ? 0 : seconds;
				WordGameMultiplayerActivity.this.runOnUiThread(
						new Runnable() {
							@Override
							public void run() {
								updateTimer(secondsAtTheTime);
							}
						});
			}

			@Override
			public void onScoreChanged(int score, int total) 
			{
				WordGameMultiplayerActivity.this.runOnUiThread(
						new Runnable() {
							@Override
							public void run() {
								countView.setText("" + score);
								// Redraws the player rows so their counts follow the new score.
								if(playerAdapter != null)
									playerAdapter.notifyDataSetChanged();
							}
						});
			}

			@Override
			public void onMessage(final String message)
			{
				WordGameMultiplayerActivity.this.runOnUiThread(
						new Runnable() {
							@Override
							public void run() {
								AppUtils.showToast(getApplicationContext(), message, Toast.LENGTH_SHORT);
							}
						});
			}

			@Override
			public void onPlayersUpdated(final ArrayList<CountedItem> items)
			{
				WordGameMultiplayerActivity.this.runOnUiThread(
						new Runnable() {
							@Override
							public void run() {
								// The old adapter is released before a new one wraps the list. A
								// NullPointerException while building it quits the game instead of
								// updating the list.
								if(playerAdapter!=null){
									playerAdapter.release(null);
									playerAdapter = null;
								}
								playerAdapter = null;
								try{
									playerAdapter = new CountedItemAdapter(WordGameMultiplayerActivity.this, LayoutRes.countItem, items);
								}
								catch(NullPointerException npe){
									synchronized(game) {
										if(game!=null)
											game.quitGame();
									}
									return;
								}
								applyAdapter(playerAdapter);
							}

							private void applyAdapter(CountedItemAdapter adapter) {
								listView.setAdapter(adapter);
							}});
			}

			@Override
			public void onSecondsLeft(int seconds) {
			}

			@Override
			public void onWaiting(int userCount) {
				WordGameMultiplayerActivity.this.runOnUiThread(
						new Runnable() {
							@Override
							public void run() {
								overlayLayout.setVisibility(View.VISIBLE);
							}
						});
			}


			@Override
			public void onGameFinished(final int totalUsers) {
				

				WordGameMultiplayerActivity.this.runOnUiThread(
						new Runnable() {
							@Override
							public void run() 
							{
								// Reads the field into a local so the null check and the lock use
								// the same object even if onStop clears game; the field is checked
								// again once the lock is held.
								GameController current = game;
								if(current == null)
									return;

								synchronized(current.resultLock)
								{
	
									if(game==null)
										return;
								

										// This runs on the UI thread, so the UI waits here until
										// another holder of resultLock calls notify, or 5 s at
										// most. Only then does the results screen start.
										try {
											game.resultLock.wait(5000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
		
									// The results screen receives totalUsers as an extra.
									// notifyAll afterwards wakes any other thread waiting on
									// resultLock.
									Intent resultsIntent = new Intent(getApplicationContext(), WordGameResult.class);
									resultsIntent.putExtra("totalUsers", totalUsers);
		
									startActivity(resultsIntent);
	
									game.resultLock.notifyAll();
								}
								
							}});

			}

			@Override
			public void onShowResults() 
			{
				WordGameMultiplayerActivity.this.runOnUiThread(
						new Runnable() {
							@Override
							public void run() {
								Intent resultsIntent = new Intent(getApplicationContext(), MyResults.class);
								startActivity(resultsIntent);
							}
						});				
			}
			
			@Override
			public void onRoundStarted() 
			{
				WordGameMultiplayerActivity.this.runOnUiThread(
						new Runnable() {
							@Override
							public void run() {
								// A new round hides the waiting overlay and removes the previous
								// round's found-word views.
								overlayLayout.setVisibility(View.GONE);
								flowLayout.removeAllViews();
							}
						});

			}
			
			@Override
			public void onLoginResult(boolean valid, String text) {}			

			@Override
			public void onLogin(boolean valid, String nick, String token) {}

			@Override
			public void onSubject(String subject) {}



			@Override
			public void onBoardChanged(ArrayList<Word> newWords, ArrayList<Word> oldWords, int boardWidth, int boardHeight, boolean all) {}


			@Override
			public void onStatsDetail(ArrayList<StatsDetail> items) {}

			@Override
			public void onCheckResult(boolean valid, String message) {}

			@Override
			public void onStatsList(ArrayList<Word> words) {}

			@Override
			public void onTextUpdated(String subject, String newText) {}
			
		};
		
		// Saved before setListener replaces it, so onStop can restore it.
		gameListener = game.getListener();
		
	
		this.exitRequested = false;
		game.active = true;

		game.setListener(listener);
		game.attachActivity(this);
		game.running = true;

		panelLayout = (LinearLayout)findViewById(IdRes.adContainer);


		String PREVENT_SCREEN_LOCK_TAG = getString(StringRes.wakeLockTag);	
		// Without wake-lock permission, newWakeLock or acquire throws SecurityException and the
		// game runs without keeping the screen on; the later release checks handle a null or
		// unheld lock.
		try
		{
			getApplicationContext();
			PowerManager pm1 = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// Keeps the screen on, possibly dimmed, for the whole game. It is released in
			// onStop; a stopped screen is not started again (onStart finishes it).
			wakeLock = pm1.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, PREVENT_SCREEN_LOCK_TAG);
			wakeLock.acquire();
		}
		catch(SecurityException e)
		{}				
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		releaseResources();
		

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{

		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			// Handled here; passing it on would have onKeyUp ask a second time.
			onBackPressed();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		// onConnected does not touch the dialog while paused, so the connecting dialog is
		// dismissed here. The banner container is also cleared, and onResume may fill it again.
		super.onPause();		
		this.paused = true;
		
		if(progressShowing )
		{
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			progressShowing = false;
		}
					
		AppUtils.clearLayout(this, IdRes.adContainer);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		paused = false;
		
			
		// Height in dp is pixels divided by densityDpi/160. For example, 1920 px at 480 dpi gives
		// 1920/3 = 640 dp, which shows the banner; 720 px at 240 dpi gives 480 dp, which does not.
		synchronized(game) 
		{
			DisplayMetrics metrics = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			double heightPixels = metrics.heightPixels;
			int density = metrics.densityDpi;
			
			double dp;
			try 
			{
				dp = heightPixels / (density / 160.0);
			} 
			catch (Throwable t) 
			{
				throw new IllegalMonitorStateException();
			}
			
			// Rounded up, so 800 px at 240 dpi, which is 533.3 dp, becomes 534.
			int heightDp =  (int)Math.ceil(dp);
			
			// No banner is requested until the controller reports it is ready.
			if(game==null || !game.isReady()) return;
			
			// the banner is only shown on screens at least 500dp high
			if(heightDp>=500)
			 {
				 
				AppUtils.showBanner(game, this, IdRes.adContainer, false);
				panelLayout.setVisibility(View.VISIBLE);
			 }
		}
	}

	@Override
	protected void onStart() 
	{
		// A restart after onStop finds game null and finishes. Otherwise a new thread arms the
		// timeout before calling startGame, so neither runs on the UI thread.
		super.onStart();
		if(game == null)
		{
			finish();			
			return;
		}
		if(game!=null){
			game.active = true;
		}

		new Thread(new Runnable(){
			@Override
			public void run() 
			{	
				startTimeout();
				if(game!=null)
					game.startGame();
			}
		}).start();
		
		
		

	}
	
	
	@Override
	protected void onStop() 
	{
		// Restores the earlier listener and disconnects under the controller lock, unregisters the
		// connectivity receiver, then drops the controller and both slide listeners.
		super.onStop();
		if(wakeLock != null && wakeLock.isHeld())
			wakeLock.release();
		
		if(game != null)
		{
			synchronized(game)
			{
				if(game!=null)
					game.setListener(gameListener);
										
				game.disconnect(true);
			}		
		}
		
		// A failed unregister, such as one for a receiver that was never registered, is ignored so
		// the rest of onStop still runs.
		try
		{
			unregisterReceiver(connectivityReceiver);
		}
		catch(Exception e)
		{
		}
		game = null;
		showListener = null;
		hideListener = null;
		gameListener = null;
	}

	/**
	 * Splits seconds into minutes and seconds without zero padding: 75 shows "1:15", 65 shows
	 * "1:5", and 9 pulses and shows "9" plus the suffix. The pulse plays only for 1 to 9 seconds
	 * left, not at 0.
	 */
	private void updateTimer(int seconds) 
	{
		int mins = seconds/60;
		int secs = seconds%60;
		
		
		if(mins == 0 && secs < 10 && secs>0)
		{
			timerView.startAnimation(pulseAnimation);			
		}
					
			
		
		if(mins>=1)
			timerView.setText(mins+":"+secs);
		else
			timerView.setText(secs+getString(StringRes.secondsSuffix));
		
	}
	
	// closes the screen when no connection was made in time
	class ConnectTimeout implements Runnable
	{

		/**
		 * Runs on the handler thread 20 s after startTimeout. It exits if the activity is
		 * finishing or already connected; otherwise it finishes and shows a long toast on the UI
		 * thread.
		 */
		@Override
		public void run() 
		{	
			if(isFinishing())
				return;

			if(connected)
				return;

			WordGameMultiplayerActivity.this.runOnUiThread(
					new Runnable() {
						@Override
						public void run() {
							finish();
							Toast.makeText(WordGameMultiplayerActivity.this, getString(StringRes.connectTimeout), Toast.LENGTH_LONG).show();
						}
					});
		}
	}
	
	/**
	 * Quits any earlier HandlerThread, dropping its queued timeout, so each onStart restarts a
	 * fresh 20000 ms window.
	 */
	public void startTimeout()
	{
		if(handlerThread != null && handlerThread.isAlive())
		{
			handlerThread.quit();
			handlerThread = null;
		}		
		startHandlerThread();		
		timeoutTask = new ConnectTimeout();		
		timeoutHandler.postDelayed(timeoutTask,20000);		
	}

	/**
	 * getLooper blocks until the new thread's looper is ready, so the handler built from it is
	 * usable at once.
	 */
	public void startHandlerThread() 
	{
		handlerThread = new HandlerThread("HandlerThread");
		handlerThread.start();
		timeoutHandler = new Handler(handlerThread.getLooper());
	}
	
	
	/**
	 * Flipped first in toggleWordList; the animation direction then follows the new value.
	 */
	private boolean listExpanded = false;
	
	/**
	 * Expanding sets the list width to a quarter of the screen width in dp, converted back to
	 * pixels. For example, 1080 px at 480 dpi is 360 dp, 360/4 = 90 by integer division, and 90 ×
	 * 3.0 = 270 px. The list then slides down from minus its height over 300 ms. Collapsing slides
	 * it up, and hideListener hides it at the end.
	 */
	public void toggleWordList()
	{
		listExpanded = !listExpanded;
		
		float scale = getResources().getDisplayMetrics().density;
		TranslateAnimation slideDownAnimation;
		if(listExpanded)
		{
			DisplayMetrics metrics = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			double heightPixels = metrics.heightPixels;
			int density = metrics.densityDpi;			
			double heightDp = Math.ceil(heightPixels / (density / 160.0));
			
			double widthPixels = metrics.widthPixels;
			density = metrics.densityDpi;			
			int widthDp = (int)Math.ceil(widthPixels / (density / 160.0));
			
			ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
			layoutParams.width = (int)(widthDp/4*scale);
			listView.setLayoutParams(layoutParams);
			listView.requestLayout();
			slideDownAnimation = new TranslateAnimation(0, 0, -listView.getHeight(), 0);
			slideDownAnimation.setAnimationListener(showListener);
			// A GONE view draws no animation, so the list is shown before it slides in.
			listView.setVisibility(View.VISIBLE);

		}
		else
		{
			slideDownAnimation = new TranslateAnimation(0, 0, 0, -listView.getHeight());	
			slideDownAnimation.setAnimationListener(hideListener);
		}

		slideDownAnimation.setDuration(300);
		slideDownAnimation.setInterpolator(new AccelerateInterpolator(1f));
		listView.startAnimation(slideDownAnimation);
	}
	
	/**
	 * Created as a field initializer, so it exists before onCreate runs. Hides the list only when
	 * the slide-up ends, so the list stays visible during the animation.
	 */
	Animation.AnimationListener hideListener = new Animation.AnimationListener() 
	{
		@Override
		public void onAnimationStart(Animation animation) 
		{
			synchronized(game)
			{
				if(game!=null)
					game.getBoard().setState(7);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) 
		{
			listView.setVisibility(View.GONE);
		}
	};

	/**
	 * The show slide puts the board into the same state as hiding, and the list stays visible when
	 * the animation ends.
	 */
	Animation.AnimationListener showListener = new Animation.AnimationListener() 
	{
		@Override
		public void onAnimationStart(Animation animation) 
		{
			synchronized(game)
			{
				if(game!=null)
					game.getBoard().setState(7);
			}
		}
		@Override
		public void onAnimationRepeat(Animation animation) {

		}
		@Override
		public void onAnimationEnd(Animation animation) 
		{
			listView.setVisibility(View.VISIBLE);
		}		
	};
}
