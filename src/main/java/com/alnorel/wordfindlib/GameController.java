package com.alnorel.wordfindlib;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.alnorel.wordswipe.GameEventListener;
import com.alnorel.wordswipe.MySurfaceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The game controller: owns the server connection, the round in play and its timer. The board
 * reports swipes to it, server replies arrive through ResponseListener, and the screen in front
 * hears of both through its GameListener.
 */
public class GameController implements ServerApi.ResponseListener, GameEventListener {

	static final int VERSION = 1;
	static final int GAME_TYPE = 1;

	/** Held while the round in play is replaced or read. */
	public final Object gameLock = new Object();
	/** The game screen waits on it at the end of a round until the results are handed over. */
	public final Object resultLock = new Object();
	public GameState game;
	public boolean active, running, paused, messageShown, loggedIn;

	private GameApplication app;
	private PlayerProfile session;
	private ServerApi api;
	private GameListener listener;
	private AudioPool audio;
	private int foundSound;

	private Activity activity;
	private WordGameMultiplayerActivity gameScreen;
	private WordGameResult resultScreen;
	private GameDialog dialog;
	private ProfileFragment profileFragment;
	private MySurfaceView gameView;
	private RoundTimer timer;
	private RoundTimer breakTimer;

	private boolean ready, adsEnabled, nextRoundDue;
	private int totalPlayers;
	private String pendingMessage;
	private String lastRoundId = "";
	private String bestWord = "";
	private int bestLevel, bestPoints;
	private ArrayList<CountedItem> counts = new ArrayList<CountedItem>();
	private ArrayList<Word> words;
	private ArrayList<StatsDetail> statsDetails;
	private PlayerProgress progress;

	public GameController(PlayerProfile session, GameApplication app) {
		this.session = session;
		this.app = app;
		api = new ServerApi(app, "", app.getServerUrl(), session, this);
		audio = new AudioPool(app);
		audio.loadAll();
		foundSound = audio.addSound(R.raw.fly);
	}

	/**
	 * Loads the stored session and asks the server for its configuration, once; every call points
	 * the connection at the current server address.
	 */
	public void initialize() {
		api.setBaseUrl(app.getServerUrl());
		if (ready) {
			return;
		}
		app.loadSession();
		session = app.getSession();
		session.setLanguage(app.getCurrentLanguage());
		loggedIn = session.isEnabled();
		api.getStats(VERSION, session, app.getLocale().getCountry());
	}

	public boolean isReady() {
		return ready;
	}

	public boolean isAdsEnabled() {
		return adsEnabled;
	}

	public String getBaseUrl() {
		return app.getBaseUrl();
	}

	public GameListener getListener() {
		return listener;
	}

	public void setListener(GameListener listener) {
		this.listener = listener;
	}

	public GameState getGame() {
		return game;
	}

	public GameState getTranslator() {
		return game;
	}

	public void login() {
		api.signUp(session, VERSION);
	}

	/**
	 * With a stored Google token the login runs at once; without one the login screen opens.
	 */
	public void loginWithToken(String token) {
		if (token != null && token.length() > 0) {
			session.setToken(token);
			login();
		} else {
			Intent intent = new Intent(app, Login.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			app.startActivity(intent);
		}
	}

	public void setNick(String nick) {
		api.changeNick(nick, session, VERSION);
	}

	/**
	 * nick null asks for the player's own profile.
	 */
	public void loadProfile(String nick) {
		if (nick == null) {
			api.getProfileInfo(session.getUserId());
		} else {
			api.getUserInfo(nick);
		}
	}

	public PlayerProgress getProgress() {
		return progress;
	}

	public void loadStats() {
		api.getStatsList(session, VERSION);
	}

	public ArrayList<Word> getWords() {
		return words;
	}

	public void requestStatDetail(int id) {
		api.getStatDetailList(id, session, VERSION);
	}

	public ArrayList<StatsDetail> getStatsDetails() {
		return statsDetails;
	}

	// -------------------------------------------------------------------------
	// Screens
	// -------------------------------------------------------------------------

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The game screen: its surface becomes the board this controller listens to.
	 */
	public void attachActivity(WordGameMultiplayerActivity screen) {
		activity = screen;
		gameScreen = screen;
		setGameView(screen.surfaceView);
		if (gameView != null) {
			gameView.listener = this;
		}
	}

	public void attachActivity(WordGameResult screen) {
		activity = screen;
	}

	public void setResultScreen(WordGameResult screen) {
		resultScreen = screen;
	}

	public void setDialog(final GameDialog dialog) {
		this.dialog = dialog;
		final String message = pendingMessage;
		if (dialog != null && message != null) {
			// The dialog registers before it looks up its views: the text follows its onCreate.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					dialog.setMessageText(message);
				}
			});
		}
	}

	public void setProfileFragment(ProfileFragment fragment) {
		profileFragment = fragment;
	}

	public MySurfaceView getGameView() {
		return gameView;
	}

	public void setGameView(MySurfaceView view) {
		gameView = view;
	}

	/**
	 * The board is the game view; it takes a state and redraws.
	 */
	public MySurfaceView getBoard() {
		return gameView;
	}

	public RoundTimer getTimer() {
		return timer;
	}

	// -------------------------------------------------------------------------
	// The round
	// -------------------------------------------------------------------------

	/**
	 * Clears what is left of an earlier round before the game screen joins a new one.
	 */
	public void loadGame() {
		synchronized (gameLock) {
			game = null;
		}
		stopTimers();
		pendingMessage = null;
		nextRoundDue = false;
	}

	public void startGame() {
		api.joinGame(VERSION);
	}

	/**
	 * Spins the board a quarter turn; onComplete turns its letters.
	 */
	public void showMenu() {
		if (gameView == null || game == null) {
			return;
		}
		synchronized (gameView) {
			gameView.mode = 1;
			gameView.drawState = 1;
			gameView.renderThread.redrawRequested = true;
		}
	}

	/**
	 * Ends the round and closes the screens that show it.
	 */
	public void quitGame() {
		stopTimers();
		running = false;
		synchronized (gameLock) {
			game = null;
		}
		for (Activity screen : new Activity[]{dialog, resultScreen, gameScreen}) {
			if (screen != null) {
				screen.finish();
			}
		}
		dialog = null;
		gameScreen = null;
	}

	public void disconnect() {
		disconnect(false);
	}

	/**
	 * leaveRound also abandons the round in play and detaches the board.
	 */
	public void disconnect(boolean leaveRound) {
		active = false;
		if (leaveRound) {
			if (timer != null) {
				timer.stop();
			}
			running = false;
			if (gameView != null) {
				gameView.listener = gameView.nullListener;
			}
			gameScreen = null;
		}
	}

	public void release() {
		audio.release();
	}

	/**
	 * Starts the results screen's part: asks for the result of the round that just ended.
	 */
	public void start() {
		api.getRoundResult(session, GAME_TYPE, VERSION, lastRoundId);
	}

	public void pause() {
		paused = true;
	}

	/**
	 * A countdown that ended while paused goes on to the next round now.
	 */
	public void resume() {
		paused = false;
		if (nextRoundDue) {
			nextRound();
		}
	}

	public void notifyPaused(Activity screen) {
		activity = screen;
	}

	/**
	 * Returns w when the round in play has it found, else null.
	 */
	public String findWord(String w) {
		GameState current = game;
		return current != null && current.isFound(w) ? w : null;
	}

	/**
	 * The tile of the unturned board that shows at index i after the given quarter turns
	 * clockwise.
	 */
	static int sourceIndex(int i, int turns) {
		for (int t = 0; t < turns; t++) {
			i = (3 - i % 4) * 4 + i / 4;
		}
		return i;
	}

	/**
	 * Hands the board its 16 letters, each tile's number and level coming from the round's tile
	 * digits, turned as far as the round has been turned.
	 */
	private void handLetters() {
		GameState current = game;
		if (current == null || gameView == null) {
			return;
		}
		String[] letters = new String[16];
		int[] numbers = new int[16];
		for (int i = 0; i < 16; i++) {
			int from = sourceIndex(i, current.rotation);
			letters[i] = current.getHints()[from];
			numbers[i] = current.gridAt(from);
		}
		gameView.onPermissionsResult(letters, numbers, numbers.clone());
	}

	private void stopTimers() {
		if (timer != null) {
			timer.stop();
		}
		if (breakTimer != null) {
			breakTimer.stop();
		}
	}

	/**
	 * Time is up: the round's words and points go to the server and the results screen takes
	 * over.
	 */
	private void endRound() {
		GameState ended;
		synchronized (gameLock) {
			ended = game;
		}
		if (ended == null) {
			return;
		}
		running = false;
		// A results screen of an earlier round no longer counts as the hand-over below.
		resultScreen = null;
		lastRoundId = ended.getPlayerName();
		api.sendMyResults(session.getUserId(), lastRoundId, ended.getPoints(), ended.getFoundWords(),
				bestLevel, bestWord, GAME_TYPE, VERSION, ended.getFoundCount(), new String[0],
				ended.getJsonBuffer().toString(), ended.getGameId(), ended.getLevel(), ended.getFoundCount());
		if (listener != null) {
			listener.onGameFinished(totalPlayers);
		}
		// The game screen waits on resultLock on its UI thread; a notify sent before it waits
		// would be lost, so it is repeated until the results screen registers (5 s at most).
		long until = System.currentTimeMillis() + 5000;
		while (resultScreen == null && System.currentTimeMillis() < until) {
			synchronized (resultLock) {
				resultLock.notifyAll();
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * Sends the player from the results back to a fresh game screen for the next round.
	 */
	private void nextRound() {
		nextRoundDue = false;
		Activity from = resultScreen != null ? resultScreen : activity;
		if (from == null) {
			return;
		}
		Intent intent = new Intent(from, WordGameMultiplayerActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		from.startActivity(intent);
		from.finish();
	}

	// -------------------------------------------------------------------------
	// The board (GameEventListener)
	// -------------------------------------------------------------------------

	/**
	 * 1: a new word of the round, scored; 2: already found; 0: anything else.
	 */
	@Override
	public int scoreWord(final String word, int score, int maxLevel, ArrayList<Integer> indices) {
		final int points = score * maxLevel;
		synchronized (gameLock) {
			if (game == null || !game.isWord(word)) {
				return 0;
			}
			if (game.isFound(word)) {
				return 2;
			}
			game.markFound(word);
			game.addPoints(points);
			game.recordWord(word, indices, points);
			for (CountedItem item : counts) {
				if (item.getLabel().equals(lengthLabel(word.length()))) {
					item.decrement();
				}
			}
			if (points > bestPoints) {
				bestPoints = points;
				bestWord = word;
				bestLevel = maxLevel;
			}
		}
		final WordGameMultiplayerActivity screen = gameScreen;
		if (screen != null) {
			screen.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					TextView chip = new TextView(screen);
					chip.setText(word);
					chip.setBackgroundResource(R.drawable.rounded_text_view);
					chip.setPadding(12, 4, 12, 4);
					chip.setLayoutParams(new FlowLayout.FlowLayoutParams(8, 8));
					screen.flowLayout.addView(chip);
				}
			});
		}
		if (listener != null) {
			listener.onScoreChanged(game.getPoints(), game.getFoundCount());
			// Every word found: the round's words can be read while the time runs out.
			if (game.getFoundCount() == game.getSortedWords().size()) {
				listener.onShowResults();
			}
		}
		audio.play(foundSound);
		return 1;
	}

	/**
	 * The spin is over: the round turns a quarter and the board's letters with it.
	 */
	@Override
	public void onComplete() {
		if (game != null) {
			game.nextRotation();
		}
		if (gameView != null) {
			gameView.mode = 0;
		}
		handLetters();
	}

	@Override
	public void onWordChanged(final String word) {
		final WordGameMultiplayerActivity screen = gameScreen;
		if (screen != null) {
			screen.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					screen.captionView.setText(word);
				}
			});
		}
	}

	@Override
	public void onLetterDeselected(int tileIndex, String letter) {
	}

	@Override
	public void onLetterSelected(int tileIndex, String letter) {
	}

	@Override
	public void onSelectionReset() {
	}

	@Override
	public void onTileCleared(int mode) {
	}

	private static String lengthLabel(int length) {
		return length + " harf";
	}

	// -------------------------------------------------------------------------
	// Server replies (ServerApi.ResponseListener)
	// -------------------------------------------------------------------------

	@Override
	public void onStatsLoaded(int totalPlayerCount, int statsCalculateLength, boolean showAds,
			boolean isProActive, int statsShowLength, boolean isUpdateNeeded, int latestVersion,
			HashMap<String, Integer> levelPoints, String eq, String uP, String uM, boolean showVideoAds,
			int vST, int nSV, String appId, int pVA, boolean adxEnabled, String adxUnitId,
			boolean sIA, String iAU, String fallbackUrl) {
		totalPlayers = totalPlayerCount;
		adsEnabled = showAds;
		AdBanner.publisherAdUnitId = adxEnabled ? adxUnitId : "";
		app.setShowVideoAds(showVideoAds);
		if (fallbackUrl.length() > 0) {
			app.setFallbackUrl(fallbackUrl);
		}
		ready = true;
	}

	/**
	 * The join reply: the round in play.
	 */
	@Override
	public void onProfileLoaded(GameState state, int actionToDo, String userId, int gameLength,
			boolean isProActive, int proLength, boolean isUserPro, boolean sVA) {
		synchronized (gameLock) {
			game = state;
		}
		if (session.getUserId().length() == 0) {
			session.setUserId(userId);
		}
		running = true;
		bestWord = "";
		bestLevel = 0;
		bestPoints = 0;
		counts = new ArrayList<CountedItem>();
		int[] perLength = state.getGridCodes();
		for (int length = 0; length < perLength.length; length++) {
			if (perLength[length] > 0) {
				counts.add(new CountedItem(perLength[length], lengthLabel(length)));
			}
		}
		handLetters();
		api.getDictionary(session, VERSION);
		if (timer != null) {
			timer.stop();
		}
		timer = new RoundTimer(state.getLevel(), false);
		if (listener != null) {
			listener.onConnected();
			listener.onPlayersUpdated(counts);
			listener.onScoreChanged(0, 0);
		}
	}

	@Override
	public void onDictionaryLoaded(HashMap<String, String> definitions, HashMap<String, String> shownForms) {
		if (game != null) {
			game.setDictionaries(definitions, shownForms);
		}
	}

	/**
	 * The reply to the round's results announces the next round.
	 */
	@Override
	public void onRoundStarted(GameState next, int serverTime, boolean sVA) {
		if (listener != null) {
			listener.onRoundStarted();
		}
	}

	@Override
	public void onStatDetailsLoaded(ArrayList<LanguageInfo> rows, int timeLeft, int score,
			int totalPoints, int level, int totalWords, int statsLife) {
		WordGameResult screen = resultScreen;
		if (screen == null) {
			return;
		}
		int bonus = 0;
		for (LanguageInfo row : rows) {
			if (row.getNick().equals(session.getNick()) || row.getNick().equals(session.getUserId())) {
				bonus = row.rankBonus;
			}
		}
		screen.addResults(rows);
		screen.updateScoreboard(timeLeft, game != null ? game.getFoundCount() : 0, score, bestWord);
		screen.updateCounter(rows.size());
		screen.showTimeBonus(bonus);
		if (breakTimer != null) {
			breakTimer.stop();
		}
		breakTimer = new RoundTimer(timeLeft, true);
	}

	@Override
	public void onLanguagesLoaded(ArrayList<LanguageInfo> rows) {
		if (resultScreen != null) {
			resultScreen.addResults(rows);
		}
	}

	@Override
	public void onSignedIn(boolean success, String message, String userId, String nick, boolean isPro) {
		if (success) {
			session.setUserId(userId);
			session.setNick(nick);
			session.setEnabled(true);
			loggedIn = true;
			app.saveSession(session);
		}
		if (profileFragment != null) {
			profileFragment.dismissProgress();
		}
		if (listener != null) {
			listener.onLoginResult(success, message);
		}
	}

	/**
	 * The nick change reply.
	 */
	@Override
	public void onAuthResult(boolean success, String message, String newNick) {
		if (success) {
			session.setNick(newNick);
			app.saveSession(session);
		}
		if (profileFragment != null && profileFragment.getActivity() != null) {
			profileFragment.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					profileFragment.dismissProgress();
				}
			});
		}
		if (listener != null) {
			listener.onCheckResult(success, message);
		}
	}

	/**
	 * The e-mail approval reply.
	 */
	@Override
	public void onNickChanged(boolean success, String message) {
		if (listener != null) {
			listener.onMessage(message);
		}
	}

	/**
	 * The profile reply.
	 */
	@Override
	public void onRoundResults(ArrayList<Word> levelWords, ArrayList<Word> foundWords, int level,
			int percent, boolean nickChangeAllowed, boolean noNickPoint) {
		progress = new PlayerProgress(percent, level, 0, levelWords, foundWords);
		if (listener != null) {
			listener.onBoardChanged(levelWords, foundWords, level, percent, nickChangeAllowed);
		}
		final ProfileFragment fragment = profileFragment;
		if (fragment != null && fragment.getActivity() != null) {
			fragment.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					fragment.showProfile(progress);
				}
			});
		}
	}

	@Override
	public void onResultsLoaded(ArrayList<Word> list) {
		words = list;
		if (listener != null) {
			listener.onStatsList(list);
		}
	}

	@Override
	public void onDictionaryWordsLoaded(ArrayList<StatsDetail> tables) {
		statsDetails = tables;
		if (listener != null) {
			listener.onStatsDetail(tables);
		}
	}

	/**
	 * A round that cannot go on ("close game...") is told as the connect timeout text, and also
	 * opens the game dialog on the game screen.
	 */
	@Override
	public void showMessage(String msg) {
		if (msg.startsWith("close game")) {
			msg = app.getString(StringRes.connectTimeout);
			if (gameScreen != null) {
				pendingMessage = msg;
				gameScreen.showGameDialog(msg);
				return;
			}
		}
		if (listener != null) {
			listener.onMessage(msg);
		}
	}

	/**
	 * Counts seconds down on its own thread: the round's time (onTimeChanged every second, the
	 * round ends at 0) or the break before the next round.
	 */
	public class RoundTimer {
		private final Timer clock = new Timer("RoundTimer", true);
		private int seconds;

		RoundTimer(int seconds, final boolean isBreak) {
			this.seconds = seconds;
			clock.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					tick(isBreak);
				}
			}, 1000, 1000);
		}

		private void tick(boolean isBreak) {
			seconds--;
			if (!isBreak && listener != null) {
				listener.onTimeChanged(seconds);
			}
			if (seconds > 0) {
				return;
			}
			stop();
			if (!isBreak) {
				endRound();
			} else if (paused) {
				nextRoundDue = true;
			} else {
				nextRound();
			}
		}

		public void stop() {
			clock.cancel();
		}
	}

	/**
	 * What the screen in front hears from the controller.
	 */
	public interface GameListener {
		void onConnected();
		void onShowResults();
		void onRoundStarted();
		void onTimeChanged(int seconds);
		void onSecondsLeft(int seconds);
		void onWaiting(int userCount);
		void onGameFinished(int totalUsers);
		void onScoreChanged(int score, int total);
		void onMessage(String message);
		void onSubject(String subject);
		void onPlayersUpdated(ArrayList<CountedItem> items);
		void onLoginResult(boolean success, String message);
		void onCheckResult(boolean success, String message);
		void onLogin(boolean valid, String nick, String token);
		void onBoardChanged(ArrayList<Word> newWords, ArrayList<Word> oldWords, int boardWidth, int boardHeight, boolean all);
		void onStatsList(ArrayList<Word> words);
		void onStatsDetail(ArrayList<StatsDetail> items);
		void onTextUpdated(String subject, String newText);
	}
}
