/*
 * Each time this service is started, it may post a reminder notification, then re-arms itself
 * through AlarmManager to start again five days later. A notification is shown only when the app's
 * current language is "tr", the start intent is not marked firstRun, the "PrefsTimer" preferences
 * have it enabled, the stored lastRun time is more than five days old, and the local hour is 18 or
 * later. The service stops itself after every start, so the alarm chain is what keeps it running.
 */
package com.alnorel.wordfindlib;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import java.util.Calendar;
import java.util.Random;

public class CheckRecentRun extends Service {

  /**
   * One day in milliseconds: 1000 × 24 × 60 × 60 = 86,400,000. The cast makes every multiplication
   * run in long.
   */
  private static Long ONE_DAY_MILLIS = (long) 1000 * 24 * 60 * 60;
  /**
   * Five days (432,000,000 ms), used both as the inactivity threshold and as the alarm delay.
   */
  private static long recentRunWindow = ONE_DAY_MILLIS * 5;
  /**
   * Turkish reminder texts; one is picked at random for each notification.
   */
  String[] messages = new String[]{
      "Dersini vermen gerekenler var, neredesin?",
      "Evden i\u015fe, i\u015ften eve! S\u0131k\u0131lmad\u0131n m\u0131?",
      "Neredesin sen ka\u00e7 g\u00fcnd\u00fcr!",
      "Kelime bul oynamak haf\u0131za gerili\u011fini engeller, biliyor muydun?",
      "Bol su i\u00e7mek cildi, Kelime Bul beyni gen\u00e7le\u015ftirir",
      "Kelime Bul oynamak s\u0131navlarda ba\u015far\u0131y\u0131 art\u0131r\u0131yormu\u015f",
      "Kendine bir iyilik yap ve kelime bul",
      "Herkes mutlu olmay\u0131 hakeder. Kelime bulmak mutlu eder",
      "Her g\u00fcn 30dk y\u00fcr\u00fcmek ve kelime bulmak sizi din\u00e7 tutar",
      "Nerede o eski oyunlar? Kelime Bul hala burada!",
      "Hayat\u0131nda ilk s\u00f6yledi\u011fin kelime neydi?",
      "B\u00fcy\u00fcklerimizin bildi\u011fi var ki Kelime Bul oynarlar",
      "A\u015fk, ayn\u0131 anda kelime bulmakt\u0131r",
      "A\u015fk, zor kelimeleri birlikte bulmakt\u0131r",
      "A\u015fk, bazen onun ho\u015funa giden kelimeleri bulmakt\u0131r",
      "Hayat\u0131n anlam\u0131n\u0131 bulamad\u0131n de\u011fil mi? Sen en iyisi Kelime Bul",
      "Sensiz buralar\u0131n tad\u0131 yok",
      "Hayat\u0131nda ba\u015fka bir oyun mu var?:(",
      "Eline ald\u0131n art\u0131k, bir el oynars\u0131n!",
      "Naz yapma da haydi kat\u0131l bize",
      "Oturmaya m\u0131 geldik? Haydi oyuna!",
      "Gel de ortam \u015fenlensin!",
      "Orada oldu\u011funu biliyoruz. Haydi bize kat\u0131l!",
      "Burada sana meydan okuyanlar var!",
      "S\u0131k\u0131lm\u0131\u015f bir halin var. Hadi oyuna!",
      "B\u0131rak \u015fu i\u015fi g\u00fcc\u00fc de bize kat\u0131l!"
  };

  public void showNotification() {
    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    Intent intent = new Intent(this, MainActivity.class);
    // nextInt(length) yields 0 to length − 1, so every entry can be picked, but the array must not
    // be empty.
    String message = messages[new Random().nextInt(messages.length)];

    NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

    builder.setSmallIcon(DrawableIds.smallIcon);
    builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), DrawableIds.largeIcon));
    builder.setContentTitle(getString(StringIds.notificationTitle));

    // Big-text style shows the whole message when expanded, while setContentText supplies the
    // collapsed single line.
    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
    bigTextStyle.bigText(message);

    builder.setStyle(bigTextStyle);

    builder.setContentText(message);
    builder.setWhen(System.currentTimeMillis());
    // A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent that opens
    // MainActivity, updating it instead of creating a new one.
    builder.setContentIntent(PendingIntent.getActivity(this, 131314, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

    Notification notification = builder.build();
    // Assigning flags overwrites whatever build() set. FLAG_AUTO_CANCEL dismisses the notification
    // when it is tapped.
    notification.flags = Notification.FLAG_AUTO_CANCEL;
    notification.defaults = Notification.DEFAULT_VIBRATE;

    Random rand = new Random();
    int id = rand.nextInt(1000);
    // The notification id is fixed, so a new reminder replaces one still on screen.
    notificationManager.notify(19857486, notification);
  }

  public void scheduleAlarm() {
    // A fixed request code with FLAG_CANCEL_CURRENT cancels the previous alarm intent, so only one
    // pending restart exists at a time.
    PendingIntent pendingIntent = PendingIntent.getService(this, 131313, new Intent(this, CheckRecentRun.class), PendingIntent.FLAG_CANCEL_CURRENT);
    AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
    // RTC_WAKEUP wakes the device at wall-clock time now + 5 days.
    alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + recentRunWindow, pendingIntent); // schedule the alarm
  }

  @Override
  public IBinder onBind(Intent intent) {
    // Returning null means clients cannot bind; the service is only started.
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {

    GameApplication app = (GameApplication) getApplicationContext();
    // Any other language skips the notification check and goes straight to rescheduling.
    if ("tr".equals(((GameApplication) GameApplication.getInstance()).getCurrentLanguage())) {
      boolean isFirstRun = intent.getBooleanExtra("firstRun", false);
      SharedPreferences preferences = getSharedPreferences("PrefsTimer", MODE_PRIVATE);
      // Notify only from 18:00 on
      int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
      // A missing lastRun defaults to Long.MAX_VALUE, which never passes the < test, so nothing is
      // shown until a run time is stored. Example: lastRun six days ago is older than now − 5
      // days, so the notification fires at 19:00 but not at 17:00.
      if (preferences.getBoolean("enabled", true) && !isFirstRun && preferences.getLong("lastRun", Long.MAX_VALUE) < System.currentTimeMillis() - recentRunWindow && hour >= 18) {
        showNotification();
      }
    }
    // Rescheduling runs on every start, whether or not a notification was shown, and before
    // stopSelf ends this instance.
    scheduleAlarm();
    stopSelf();
    return super.onStartCommand(intent, flags, startId);
  }
}
