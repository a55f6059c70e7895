/*
 * Turkish variant of the game application. It fixes the locale to tr-TR and the default language
 * to "tr", turns login off, and reads the app id from a string resource. Device ids are passed
 * through the controller's translator when one is present.
 */
package com.alnorel.kelimebul;

import com.alnorel.wordfindlib.GameApplication;

import e.d.a.LanguageSetter;

import java.util.Locale;

public class GameApplicationTr extends GameApplication {
  /**
   * Fixed tr-TR locale returned by getLocale, built once per instance.
   */
  private Locale locale = new Locale("tr", "TR");

  public GameApplicationTr() {
    super();
    try {
      // Instantiates the named class by reflection during construction. Lookup, instantiation and
      // access failures are only printed, so the application object is still created.
      LanguageSetter languageSetter = (LanguageSetter) Class.forName("e.d.a.d.a").newInstance();
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    } catch (InstantiationException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
  }

  @Override
  public String getDeviceTag(String deviceId) {
    String deviceTag = null;
    try {
      if (getController().getTranslator() != null) {
        // The tag is whatever the translator returns for the raw device id.
        deviceTag = getController().getTranslator().translate(deviceId);
      } else {
        // With no translator the result is an empty string, not null.
        deviceTag = "";
      }
    } catch (NullPointerException e) {
      // Without a controller the result stays null.
    }

    return deviceTag;
  }

  @Override
  public Locale getLocale() {
    return locale;
  }

  @Override
  public String getAppId() {
    return getString(R.string.default_web_client_id);
  }

  @Override
  public String getDefaultLanguage() {
    return "tr";
  }

  @Override
  public String getDefaultFallbackUrl() {
    return "https://tr.wordruggle.com";
  }

  @Override
  public String getCurrentLanguage() {
    // Reads the inherited defaultLanguage field rather than calling getDefaultLanguage().
    return defaultLanguage;
  }

  @Override
  public void onCreate() {
    super.onCreate();
  }

  @Override
  public boolean isLoginEnabled() {
    return false;
  }

}
