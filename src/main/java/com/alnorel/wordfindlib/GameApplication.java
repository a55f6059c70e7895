/*
 * Acts as the app's Application object: it sets up fonts through ViewPump and Calligraphy and
 * crash reports through ACRA, creates the shared GameController and keeps the player's
 * PlayerProfile. Settings live in two SharedPreferences files. The global file, named prefsName,
 * holds the language, locale encoding, server URL and fallback URL. The per-language file, named
 * loadLanguage() plus prefsName, holds the login profile and the video-ad flag. loadSession moves
 * a login from the global file into the default language's file, then fills the shared session
 * from the current language's file, and each per-language access also refreshes locale through
 * loadLanguage.
 */
package com.alnorel.wordfindlib;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import androidx.multidex.MultiDex;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;

import java.util.Locale;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.data.StringFormat;
import org.acra.sender.HttpSender;

public class GameApplication extends Application {
	/**
	 * Base name of the global preferences file; a language code is put in front of it to name each
	 * per-language file.
	 */
	String prefsName = "KelimeAviGiris";
	String keyEmail = "email";
	String keyUserId = "user_id";
	String keyUniqueId = "unique_id";
	String keyNick = "nick";
	String keyLang = "lang";
	String keyUrl = "url";
	String keyCtr = "ctr";
	String keyShowVideoAds = "show_video_ads";
	String keyGoogleToken = "googleToken";
	String keyGoogleUserId = "googleUserId";
	String keyFallbackUrl = "fallbackUrl";

	String keyLoggedIn = "logged_in";
	/**
	 * Shared profile object. initController hands it to the controller, and loadSession fills it
	 * in place.
	 */
	PlayerProfile session;
	GameController controller;
	public static String defaultLanguage = "tr";

	public Locale locale;

	private static GameApplication instance;

	private Typeface semiBoldTypeface;
	private Typeface regularTypeface;

	/**
	 * Written to the per-language file, so each language keeps its own flag.
	 */
	public void setShowVideoAds(boolean showVideoAds) {
		SharedPreferences settings = getSharedPreferences(
				loadLanguage() + prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(keyShowVideoAds, showVideoAds);
		editor.apply();
	}

	/**
	 * Detaches the game view, stops any timer and drops the activity reference before release, so
	 * the controller no longer points at UI objects. A null controller is ignored.
	 */
	public void releaseController() {
		if (controller != null) {
			if (controller.getGameView() != null) {
				controller.setGameView(null);
			}
			if (controller.getTimer() != null) {
				controller.getTimer().stop();
			}
			controller.setActivity(null);
			controller.release();
		}
	}

	@Override
	protected void attachBaseContext(Context base){
		super.attachBaseContext(base);
		// Installed before the ACRA setup below so that classes in secondary dex files can load on
		// devices without native multidex.
		MultiDex.install(this);

		final org.acra.config.CoreConfigurationBuilder builder = new org.acra.config.CoreConfigurationBuilder(this);

		builder.setReportSenderFactoryClasses(CrashReportSenderFactory.class);

		builder.setReportFormat(StringFormat.JSON);

		// CUSTOM_DATA carries the nick, email and unique id that loadSession puts in, alongside
		// the log and the stack trace.
		builder.setReportContent(ReportField.USER_COMMENT,
				ReportField.APP_VERSION_NAME,
				ReportField.APP_VERSION_CODE,
				ReportField.ANDROID_VERSION,
				ReportField.PHONE_MODEL,
				ReportField.CUSTOM_DATA, ReportField.STACK_TRACE, ReportField.LOGCAT);

		builder.setAlsoReportToAndroidFramework(true);

		// Reports are posted over HTTP with basic auth and also mailed, and the limiter plugin
		// caps repeated reports.
		builder.getPluginConfigurationBuilder(org.acra.config.HttpSenderConfigurationBuilder.class).setUri("https://log.example/send").setHttpMethod(HttpSender.Method.POST).setBasicAuthLogin("YOUR_LOGIN").setBasicAuthPassword("YOUR_PASSWORD").setEnabled(true);

		builder.getPluginConfigurationBuilder(org.acra.config.MailSenderConfigurationBuilder.class).setMailTo("crash.reports@mail.example").setSubject("Kelime Bul hata bildirimi").setEnabled(true);

		builder.getPluginConfigurationBuilder(org.acra.config.LimiterConfigurationBuilder.class).setEnabled(true);

		ACRA.init(this, builder);
	}

	/**
	 * Runs before attachBaseContext, so nothing here uses a Context. It creates the empty profile,
	 * records the instance for getInstance and installs the Calligraphy interceptor with the
	 * regular font as the default.
	 */
	public GameApplication() {
		session = new PlayerProfile();
		instance = this;

		io.github.inflationx.viewpump.ViewPump.Builder builder = io.github.inflationx.viewpump.ViewPump.builder();
		CalligraphyConfig config = new CalligraphyConfig.Builder()
				.setDefaultFontPath("fonts/AppRegularR.ttf")
				.setFontAttrId(R.attr.fontPath).build();
		CalligraphyInterceptor interceptor = new CalligraphyInterceptor(config);
		builder.addInterceptor(interceptor);
		io.github.inflationx.viewpump.ViewPump holder = builder.build();
		io.github.inflationx.viewpump.ViewPump.init(holder);
	}

	public static Context getInstance() {
		return instance;
	}

	public Locale getLocale() {
		return locale;
	}

	/**
	 * Reads the global file; an unset or empty value gives defaultUrl.
	 */
	public String getFallbackUrl() {
		SharedPreferences prefs = getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		String preferencesUrl = prefs.getString(keyFallbackUrl, "");
		if (preferencesUrl.equals("")) {
			return defaultUrl;
		} else {
			return preferencesUrl;
		}
	}

	String defaultUrl = "https://config.example/raw/Worgle";

	public Typeface getSemiBoldTypeface() {
		// Loaded from assets on first use and then cached; getRegularTypeface works the same way.
		if (semiBoldTypeface == null) {
			semiBoldTypeface = Typeface.createFromAsset(getAssets(),
					"fonts/AppSemiBold.ttf");
		}
		return semiBoldTypeface;
	}

	public Typeface getRegularTypeface() {
		if (regularTypeface == null) {
			regularTypeface = Typeface.createFromAsset(getAssets(),
					"fonts/AppRegularR.ttf");
		}
		return regularTypeface;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		releaseController();
	}

	public GameController getController() {
		return controller;
	}

	/**
	 * Reads lang and encoding from the global file. A non-empty encoding decides locale, otherwise
	 * lang does, and the return value is always lang. For example, lang "tr" with encoding "en"
	 * sets an English locale and returns "tr".
	 */
	public String loadLanguage() {
		SharedPreferences prefs = getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		String l = prefs.getString(keyLang, "");

		String encoding = prefs.getString("encoding", "");

		if (encoding.length() == 0) {
			locale = new Locale(l);
		} else {
			locale = new Locale(encoding);
		}

		return l;
	}

	public String getDefaultLanguage() {
		return defaultLanguage;
	}

	public String getUrl() {
		SharedPreferences prefs = getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		return prefs.getString(keyUrl, "");
	}

	public String getCurrentLanguage() {
		return loadLanguage();
	}

	public String getBaseUrl() {
		// A stored url (setUrl) points the app at another server; unset, the built-in address stands.
		if (getUrl().length() > 0) {
			return getUrl();
		}
		return "https://game.example";
	}

	/**
	 * isLoginEnabled() always returns true in this class, so the URL saved by setUrl() is
	 * returned; subclasses without login use it too whenever it is set.
	 */
	public String getServerUrl() {
		if (isLoginEnabled() || getUrl().length() > 0) {
			return getUrl();
		} else {
			return getDefaultFallbackUrl();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initController();
	}

	public PlayerProfile getSession() {
		return session;
	}

	public boolean isShowVideoAds() {
		SharedPreferences prefs = getSharedPreferences(
				loadLanguage() + prefsName, Context.MODE_PRIVATE);
		return prefs.getBoolean(keyShowVideoAds, false);
	}

	public void initController() {
		// Each call builds a new controller over the current session; any previous controller is
		// not released here.
		controller = new com.alnorel.wordfindlib.GameController(getSession(), this);
	}

	/**
	 * Removes only the per-language login keys and leaves the video-ad flag. A fresh PlayerProfile
	 * then replaces session, so objects that took the old one through getSession() keep the old
	 * one.
	 */
	public void clearSession() {
		SharedPreferences settings = getSharedPreferences(
				loadLanguage() + prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove(keyEmail);
		editor.remove(keyNick);
		editor.remove(keyUserId);
		editor.remove(keyUniqueId);
		editor.remove(keyLoggedIn);
		editor.remove(keyGoogleToken);
		editor.remove(keyGoogleUserId);
		editor.apply();
		session = new PlayerProfile();
	}

	/**
	 * The key-to-getter pairing must match the setter pairing in loadSession. For example,
	 * keyEmail holds getEmail() and keyUserId holds getUserId().
	 */
	public void saveSession(PlayerProfile session) {
		SharedPreferences settings = getSharedPreferences(
				loadLanguage() + prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(keyEmail, session.getEmail());
		editor.putString(keyNick, session.getNick());
		editor.putString(keyUserId, session.getUserId());
		editor.putString(keyUniqueId, session.getUniqueId());
		editor.putBoolean(keyLoggedIn, session.isEnabled());
		editor.putString(keyGoogleToken, session.getToken());
		editor.putString(keyGoogleUserId, session.getGoogleUserId());
		editor.apply();

		// Here session is the parameter, so the field now points at the caller's object.
		this.session = session;
	}

	public void setFallbackUrl(String url) {
		SharedPreferences settings = getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(keyFallbackUrl, url);
		editor.apply();
	}

	/**
	 * The url argument is stored under keyCtr rather than keyUrl, so getUrl and getBaseUrl do not
	 * change. locale is built from encoding directly, even when encoding is empty.
	 */
	public void saveLanguage(String language, String url, String encoding) {
		SharedPreferences settings = getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putString(keyLang, language);
		editor.putString(keyCtr, url);
		editor.putString("encoding", encoding);
		editor.apply();
		locale = new Locale(encoding);
	}

	/**
	 * Read back by getUrl, which getBaseUrl and getServerUrl both use.
	 */
	public void setUrl(String url) {
		SharedPreferences settings = getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(keyUrl, url);
		editor.apply();
	}

	public void loadSession() {
		/* default profile */
		SharedPreferences prefs = getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		boolean loggedIn = prefs.getBoolean(keyLoggedIn, false);

		// Moves a login kept in the global file into the default language's file; with
		// defaultLanguage "tr" that file is "tr" plus prefsName. The logged-in flag is removed
		// from the global file, so the move happens only once. Token keys are not moved.
		if (loggedIn && isLoginEnabled()) {
			String email = prefs.getString(keyEmail, "");
			String nick = prefs.getString(keyNick, "");
			String userId = prefs.getString(keyUserId, "");
			String uniqueId = prefs.getString(keyUniqueId, "");
			// remove default session vars
			SharedPreferences settings = getSharedPreferences(prefsName,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();

			editor.remove(keyEmail);
			editor.remove(keyNick);
			editor.remove(keyUserId);
			editor.remove(keyUniqueId);
			editor.remove(keyLoggedIn);
			editor.apply();

			// set language based profile
			settings = getSharedPreferences(getDefaultLanguage() + prefsName,
					Context.MODE_PRIVATE);
			editor = settings.edit();
			editor.putString(keyEmail, email);
			editor.putString(keyNick, nick);
			editor.putString(keyUserId, userId);
			editor.putString(keyUniqueId, uniqueId);
			editor.putBoolean(keyLoggedIn, true);
			editor.apply();
		}
		// load language based profile
		prefs = getSharedPreferences(loadLanguage() + prefsName,
				Context.MODE_PRIVATE);
		String email = prefs.getString(keyEmail, "");
		String nick = prefs.getString(keyNick, "");
		String userId = prefs.getString(keyUserId, "");
		String uniqueId = prefs.getString(keyUniqueId, "");
		String googleUserId = prefs.getString(keyGoogleUserId, "");
		String googleToken = prefs.getString(keyGoogleToken, "");
		loggedIn = prefs.getBoolean(keyLoggedIn, false);
		// Updates the existing session in place. References taken earlier through getSession(),
		// such as the one handed to GameController in initController, see the loaded values.
		session.setEnabled(loggedIn);
		session.setEmail(email);
		session.setNick(nick);
		session.setUniqueId(uniqueId);
		session.setUserId(userId);
		session.setToken(googleToken);
		session.setGoogleUserId(googleUserId);
		ACRA.getErrorReporter().putCustomData(keyNick, nick);
		ACRA.getErrorReporter().putCustomData(keyEmail, email);
		// The uniqueId, not userId, is reported under the user_id key.
		ACRA.getErrorReporter().putCustomData(keyUserId, uniqueId);
	}

	/**
	 * Returns a constant here; getServerUrl and loadSession both consult it.
	 */
	public boolean isLoginEnabled() {
		return true;
	}

	public String getAppId() {
		return "";
	}

	public String getDefaultFallbackUrl() {
		return "";
	}

	public String getDeviceTag(String api_key) {
		return "";
	}
}
