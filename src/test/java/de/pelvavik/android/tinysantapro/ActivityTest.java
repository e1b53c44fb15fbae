/*
 * Robolectric tests of the tinysanta activity's own handlers, each starting the activity through
 * AppTestBase and then driving it with key events, broadcasts, sensor events or lifecycle calls.
 * The checks are made on the media players, the audio stream volume, the activity's tilt flag and
 * a file in external storage.
 */
package de.pelvavik.android.tinysantapro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;

/**
 * The activity's own handlers.
 */
public class ActivityTest extends AppTestBase {

	/** The device's volume steps. */
	@Implements(AudioManager.class)
	public static class DeviceAudioManager extends ShadowAudioManager {
		@Implementation
		@Override
		protected void adjustStreamVolume(int stream, int direction, int flags) {
			// Applies the direction as a step of that size, so ADJUST_RAISE (1) adds one to the
			// stream's volume and ADJUST_LOWER (-1) takes one away, which lets the test compare
			// exact volumes.
			setStreamVolume(stream, getStreamVolume(stream) + direction, flags);
		}
	}

	@Test
	@Config(shadows = DeviceAudioManager.class)
	public void volumeKeysChangeTheMusicVolumeAndClick() {
		startToMenu();
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		// onKeyDown must report the key as handled, raise the music stream by one step and start
		// the click sound.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(tinysanta.clickSound.isPlaying());
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void screenOffFinishesTheActivity() {
		start();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Running the main looper delivers the broadcast to the activity's receiver before the
		// check.
		idle(10);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aStartAfterScreenOffReleasesTheEarlierPlayers() {
		start();
		MediaPlayer music = tinysanta.menuMusic;
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle(10);
		// The first menuMusic is captured before the teardown; after a second start it must have
		// been released (END), while the new instance's player is only prepared.
		controller.pause().stop().destroy();
		start();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
		assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(tinysanta.menuMusic).getState());
	}

	@Test
	public void orientationSensorTellsTheTilt() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sensors).addSensor(orientation);
		start();
		// The values are azimuth, pitch and roll: a roll of -45 counts as tilted and -20 does not,
		// so the tilt threshold lies between the two.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[] {0, 0, -45}).build());
		assertTrue(tinysanta.isTilted);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[] {0, 0, -20}).build());
		assertFalse(tinysanta.isTilted);
	}

	@Test
	public void pauseAndResumeStopAndRestartTheScreensMusic() {
		startToMenu();
		assertTrue(tinysanta.menuMusic.isPlaying());
		controller.pause();
		assertFalse(tinysanta.menuMusic.isPlaying());
		controller.resume();
		assertTrue(tinysanta.menuMusic.isPlaying());
		// After the switch to screen 2, pause and resume must act on ingameMusic, the player of
		// the screen now shown.
		tinysanta.showScreen(2);
		assertTrue(tinysanta.ingameMusic.isPlaying());
		controller.pause();
		assertFalse(tinysanta.ingameMusic.isPlaying());
		controller.resume();
		assertTrue(tinysanta.ingameMusic.isPlaying());
	}

	@Test
	public void stopDeletesALeftoverUpdateFile() throws Exception {
		start();
		// The test creates the file itself, so its removal can only come from the pause and stop
		// calls.
		File update = new File(Environment.getExternalStorageDirectory(), "tinybee_update.apk");
		update.getParentFile().mkdirs();
		assertTrue(update.createNewFile());
		controller.pause().stop();
		assertFalse(update.exists());
	}
}
