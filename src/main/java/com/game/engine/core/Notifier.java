package com.game.engine.core;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.game.core.data.NameValuePair;
import com.game.core.data.VersionHandler;
import com.game.core.data.VersionList;

import de.pelvavik.android.tinysantapro.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Checks the version list for a newer version of the app and posts a notification when there is
 * one. The list's address is the setting "update_list_url": the string resource of that name,
 * which an entry of the same name in the settings file overrides. An empty address means no check.
 */
public final class Notifier {
  private static final String TAG = "Notifier";
  
  /** The settings file that ScoreManager also writes. */
  private static final String SETTINGS = "Nuromedia_TinySanta_Settings";
  
  private static final String URL_SETTING = "update_list_url";
  
  private static final String CHANNEL_ID = "updates";
  
  private static final int NOTIFICATION_ID = 1;
  
  private static final int TIMEOUT_MS = 10000;
  
  private final Activity activity;
  
  private Thread thread = null;
  
  public Notifier(Activity activity) {
    this.activity = activity;
  }
  
  public final void reset() {
    VersionList.entries.clear();
  }
  
  /**
   * Fetches and reads the list on a thread of its own; a notification is posted on the main
   * thread.
   */
  public final void start() {
    // Mode 0 is private. The string resource is used when the settings file has no entry.
    final String address = this.activity.getSharedPreferences(SETTINGS, 0)
        .getString(URL_SETTING, this.activity.getString(R.string.update_list_url));
    // With no address the thread stays null, and join() returns at once.
    if (address == null || address.length() == 0)
      return; 
    // The fetch runs off the main thread, where Android forbids network access.
    this.thread = new Thread(new Runnable() {
      public void run() {
        check(address);
      }
    }, "update-check");
    this.thread.start();
  }
  
  /**
   * Waits up to millis for the check that start() began.
   */
  public final void join(long millis) throws InterruptedException {
    // A millis of 0 waits without limit, as Thread.join does.
    if (this.thread != null)
      this.thread.join(millis); 
  }
  
  private void check(String address) {
    NameValuePair newest = null;
    String installed;
    try {
      HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
      connection.setConnectTimeout(TIMEOUT_MS);
      connection.setReadTimeout(TIMEOUT_MS);
      try {
        InputStream in = connection.getInputStream();
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        SAXParser parser = factory.newSAXParser();
        parser.parse(in, new VersionHandler());
      } finally {
        // Disconnects even when reading or parsing fails.
        connection.disconnect();
      }
      // Inside the try, so a failure here also ends the check without a notification.
      installed = this.activity.getPackageManager()
          .getPackageInfo(this.activity.getPackageName(), 0).versionName;
    } catch (Exception e) {
      Log.w(TAG, "version list not read from " + address, e);
      return;
    } 
    for (NameValuePair entry : VersionList.entries) {
      // Keeps the highest version; among equal ones the first stays.
      if (newest == null || compare(entry.getName(), newest.getName()) > 0)
        newest = entry; 
    } 
    // Posts only for a version strictly newer than the installed one. A null versionName counts as
    // oldest, so any listed version is newer.
    if (newest == null || compare(newest.getName(), installed) <= 0)
      return; 
    final NameValuePair update = newest;
    this.activity.runOnUiThread(new Runnable() {
      public void run() {
        post(update);
      }
    });
  }
  
  private void post(NameValuePair update) {
    NotificationManager manager = (NotificationManager) this.activity
        .getSystemService(Context.NOTIFICATION_SERVICE);
    Notification.Builder builder;
    // Channels are required from API 26; creating one that exists does not add another.
    if (Build.VERSION.SDK_INT >= 26) {
      manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
          this.activity.getString(R.string.update_channel), NotificationManager.IMPORTANCE_DEFAULT));
      builder = new Notification.Builder(this.activity, CHANNEL_ID);
    } else {
      builder = new Notification.Builder(this.activity);
    } 
    builder.setSmallIcon(android.R.drawable.stat_sys_download)
        .setContentTitle(this.activity.getString(R.string.update_title, update.getName()))
        .setContentText(update.getValue())
        .setAutoCancel(true);
    // The fixed id makes a later update notice replace the earlier one.
    manager.notify(NOTIFICATION_ID, builder.build());
  }
  
  /**
   * Compares two versions part by part, numerically; "1,00" reads as "1.00", and a missing
   * version is the oldest.
   */
  private static int compare(String a, String b) {
    if (a == null || b == null)
      return (a == null ? 0 : 1) - (b == null ? 0 : 1); 
    // Parts compare as numbers: "1.10" is newer than "1.9", and "1.0" equals "1" because a missing
    // part counts as 0.
    String[] x = a.trim().split("[.,]");
    String[] y = b.trim().split("[.,]");
    for (int i = 0; i < Math.max(x.length, y.length); i++) {
      long m = (i < x.length) ? number(x[i]) : 0L;
      long n = (i < y.length) ? number(y[i]) : 0L;
      if (m != n)
        return (m < n) ? -1 : 1; 
    } 
    return 0;
  }
  
  private static long number(String part) {
    // Non-digits are dropped, so "2b" reads 2 and "rc" reads 0. More than 18 digits reads 0, since
    // 18 digits always fit in a long.
    String digits = part.replaceAll("[^0-9]", "");
    if (digits.length() == 0 || digits.length() > 18)
      return 0L; 
    return Long.parseLong(digits);
  }
}
