package com.alnorel.wordfindlib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.Toast;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Small helpers shared by the screens and the server client: device language and id, the
 * protocol's cipher, toasts, and the banner container.
 */
public class AppUtils {

	public static String getDeviceLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * The device's ANDROID_ID, or "" when there is none.
	 */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/**
	 * The AES key: the first 16 bytes of the SHA-256 of the key text.
	 */
	private static SecretKeySpec keySpec(String key) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
	}

	/**
	 * AES/ECB/PKCS5Padding over the UTF-8 text, returned in standard Base64.
	 */
	public static String encrypt(String key, String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
		return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * The inverse of encrypt.
	 */
	public static String decrypt(String key, String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
		return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
	}

	public static void showToast(Context context, String message, int duration) {
		Toast.makeText(context, message, duration).show();
	}

	/**
	 * Puts a new banner into the container and loads it, only when the controller has ads on.
	 */
	public static void showBanner(GameController controller, Activity activity, int containerId, boolean unused) {
		if (!controller.isAdsEnabled())
			return;
		ViewGroup container = (ViewGroup) activity.findViewById(containerId);
		if (container == null)
			return;
		container.removeAllViews();
		AdBanner banner = new AdBanner(activity);
		container.addView(banner.getView());
		banner.loadAd();
	}

	/**
	 * Empties the banner container, when the screen has one.
	 */
	public static void clearLayout(Activity activity, int containerId) {
		ViewGroup container = (ViewGroup) activity.findViewById(containerId);
		if (container != null)
			container.removeAllViews();
	}

	/**
	 * True only when the Google Play services package is installed.
	 */
	public static boolean isPlayServicesAvailable(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
