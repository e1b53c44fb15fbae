/*
 * Checks the update notice that the menu starts in offline mode. Each test serves a two-entry
 * version list from UpdateServer, stores its url under update_list_url, reports a connected Wi-Fi
 * network through Robolectric's shadow, and reads the notifications posted once the notifier
 * thread has finished. The newest entry decides whether a notice appears, and a server stopped
 * before the start yields none.
 */
package de.pelvavik.android.tinysantapro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.game.core.data.GameAssets;
import com.game.core.data.VersionList;
import com.game.stubs.UpdateServer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The update check as the menu starts it in offline mode with the network up, against the
 * stand-in update server.
 */
public class NotifierTest extends AppTestBase {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Serves a list whose newest version is the given one and brings the app to the menu. */
	private List<Notification> menuWithList(String version, boolean serverUp) throws Exception {
		// TemporaryFolder refuses a file name that already exists, so menuWithList can run only
		// once per test; the folder is removed after each test.
		File list = folder.newFile("versions.xml");
		Files.write(list.toPath(), ("<versions><version>0.1</version><description>First</description>"
				+ "<version>" + version + "</version><description>More snow</description></versions>").getBytes("UTF-8"));
		UpdateServer server = new UpdateServer(list);
		server.start();
		// Stopping at once leaves the stored url pointing at a server that no longer answers,
		// which is how the down case is made.
		if (!serverUp)
			server.stop();
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("Nuromedia_TinySanta_Settings", 0).edit()
				.putString("update_list_url", server.url()).commit();
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		GameAssets.offlineMode = true;
		try {
			startToMenu();
			// Waits at most ten seconds for the update check's thread, then idles 100 ms before
			// the notifications are read.
			tinysanta.notifier.join(10000);
			idle(100);
		} finally {
			// Only a running server is stopped here; in the down case it was already stopped.
			if (serverUp)
				server.stop();
		}
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
	}

	private String installed() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}

	@Test
	public void newerVersionIsNotified() throws Exception {
		List<Notification> shown = menuWithList("99.0", true);
		assertEquals(1, shown.size());
		assertEquals("Version 99.0 available", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
		assertEquals("More snow", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void sameVersionIsNotNotified() throws Exception {
		assertEquals(0, menuWithList(installed(), true).size());
		// No notice, yet the parsed list is not empty, so the list was fetched and only the
		// version comparison held the notice back.
		assertFalse(VersionList.entries.isEmpty());
	}

	@Test
	public void serverDownIsNotNotified() throws Exception {
		assertEquals(0, menuWithList("99.0", false).size());
		// The failed fetch leaves a log entry under the Notifier tag instead of a notice.
		assertFalse(ShadowLog.getLogsForTag("Notifier").isEmpty());
	}
}
