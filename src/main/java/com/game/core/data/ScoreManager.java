/*
 * Keeps the game's saved data in Android SharedPreferences: the music, sound and vibration toggles
 * live in one file and are copied to and from GameAssets flags, while two 10-slot high-score
 * tables and seven cumulative stats live in a second file. Stats from a finished run go through
 * addStats, which sums them onto the in-memory totals, commits them and reloads them into
 * GameAssets, so loadStats must run first. The three OpenFeint entry points return silently unless
 * the network is available and a user is logged in, and their callbacks ignore the outcome.
 * requestPublishPermission starts a separate chain whose Bundle handler uploads the bg bitmap with
 * the high score and reports progress through toasts.
 */
package com.game.core.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.openfeint.api.OpenFeint;
import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;

import de.pelvavik.android.tinysantapro.tinysanta;
import de.pelvavik.android.tinysantapro.views.TinySantaView;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public final class ScoreManager {
    /**
     * The two permission strings passed with the request in requestPublishPermission.
     */
    private static String[] permissions = {"publish_stream", "photo_upload"};
    /**
     * Only stored here: setNewRecord writes it and isNewRecord reads it, and nothing in this class
     * computes it.
     */
    private boolean newRecord = false;
    /**
     * Ten slots per table; getHighScore reports index 0, so the best score belongs in that slot.
     */
    private int[] highScores = new int[10];
    private int[] endlessHighScores = new int[10];
    /**
     * Seven cumulative counters mirrored into GameAssets by loadStats; they stay zero until
     * loadStats reads the stored values.
     */
    private int[] stats = new int[7];

    public static void loadSettings() {
        SharedPreferences sharedPreferences = tinysanta.appContext.getSharedPreferences("Nuromedia_TinySanta_Settings", Context.MODE_PRIVATE);
        // Missing keys default to true, so a fresh install starts with music, sounds and vibration
        // on.
        GameAssets.musicEnabled = sharedPreferences.getBoolean("useMusic", true);
        GameAssets.soundEnabled = sharedPreferences.getBoolean("useSounds", true);
        GameAssets.vibrationEnabled = sharedPreferences.getBoolean("useVibra", true);
    }

    public static void saveSettings() {
        SharedPreferences.Editor editor = tinysanta.appContext.getSharedPreferences("Nuromedia_TinySanta_Settings", Context.MODE_PRIVATE).edit();
        editor.putBoolean("useMusic", GameAssets.musicEnabled);
        editor.putBoolean("useSounds", GameAssets.soundEnabled);
        editor.putBoolean("useVibra", GameAssets.vibrationEnabled);
        try {
            // commit writes synchronously; any exception is only printed, which leaves the
            // GameAssets flags changed but possibly unsaved.
            editor.commit();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public final void setNewRecord(boolean newRecord) {
        this.newRecord = newRecord;
    }

    public final int[] getScores(int mode) {
        // An unknown mode returns this fresh two-element array of zeros, while modes 0 and 1
        // return the live table itself, so a caller writing into it changes the stored scores.
        int[] scores = new int[2];
        switch (mode) {
            case 0:
                scores = this.highScores;
                break;
            case 1:
                scores = this.endlessHighScores;
                break;
            default:
        }
        return scores;
    }

    public final int getHighScore(int mode) {
        switch (mode) {
            case 0:
                return this.highScores[0];
            case 1:
                return this.endlessHighScores[0];
            default:
                return 0;
        }
    }

    /**
     * Copies element by element: a shorter array leaves the later slots as they were, but more
     * than 10 entries throw ArrayIndexOutOfBoundsException.
     */
    public final void setScores(int[] score, int type) {
        switch (type) {
            case 0:
                for (int i = 0; i < score.length; i++) {
                    this.highScores[i] = score[i];
                }
                break;
            case 1:
                for (int i = 0; i < score.length; i++) {
                    this.endlessHighScores[i] = score[i];
                }
                break;
            default:
                break;
        }
    }

    public final void updateAchievements() {
        if (!NetworkStatus.isAvailable() || !OpenFeint.isUserLoggedIn()) {
            return;
        }
        // achievement id -> progress in percent
        Hashtable<Integer, Float> hashtable = new Hashtable<Integer, Float>();
        // Each value is a percentage of a fixed target and is not capped: 2500 items give 50.0 for
        // the low achievement and about 20.83 for the high one, and 6000 items give 120.0 for the
        // low one.
        hashtable.put(GameAssets.itemsAchievementLow, (GameAssets.totalItems / 5000.0F) * 100.0F);
        hashtable.put(GameAssets.itemsAchievementHigh, (GameAssets.totalItems / 12000.0F) * 100.0F);
        hashtable.put(GameAssets.jumpsAchievementLow, (GameAssets.totalJumps / 1000.0F) * 100.0F);
        hashtable.put(GameAssets.jumpsAchievementHigh, (GameAssets.totalJumps / 2500.0F) * 100.0F);
        hashtable.put(GameAssets.scoreAchievementLow, (GameAssets.totalScore / 1000000.0F) * 100.0F);
        hashtable.put(GameAssets.scoreAchievementHigh, (GameAssets.totalScore / 2500000.0F) * 100.0F);
        hashtable.put(GameAssets.tricksAchievementLow, (GameAssets.totalTricks / 200.0F) * 100.0F);
        hashtable.put(GameAssets.tricksAchievementHigh, (GameAssets.totalTricks / 500.0F) * 100.0F);
        hashtable.put(GameAssets.levelsAchievementLow, (TinySantaView.levelManager.getLevelsDone() / 5.0F) * 100.0F);
        hashtable.put(GameAssets.levelsAchievementHigh, (TinySantaView.levelManager.getLevelsDone() / 10.0F) * 100.0F);
        // Hashtable iteration order is unspecified, so the progress updates go out in no fixed
        // order, each with an empty callback.
        Iterator<Map.Entry<Integer, Float>> iterator = hashtable.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Float> entry = iterator.next();
            // The key is turned into a string to build the Achievement.
            new Achievement("" + entry.getKey()).updateProgression(entry.getValue(), new Achievement.UpdateProgressionCB() {
                @Override
                public final void onSuccess(boolean success) {
                }
            });
        }
    }

    public final void submitScore(int leaderboardID, int score) {
        if (!NetworkStatus.isAvailable() || !OpenFeint.isUserLoggedIn()) {
            return;
        }
        // The leaderboard is addressed by the decimal string of leaderboardID; failure and success
        // both reach empty callbacks, so a failed submission is dropped without a retry.
        Score scoreEntry = new Score(score, null);
        scoreEntry.submitTo(new Leaderboard("" + leaderboardID), new Score.SubmitToCB() {
            @Override
            public final void onFailure(String message) {
            }

            @Override
            public final void onSuccess(boolean success) {
            }
        });
    }

    public final void unlockAchievement(int achievementID) {
        // Besides the network and login checks, a freshly built Achievement for the same ID is
        // tested, and a true result skips the unlock.
        if (!NetworkStatus.isAvailable() || !OpenFeint.isUserLoggedIn() || new Achievement("" + achievementID).f) {
            return;
        }
        new Achievement("" + achievementID).unlock(new Achievement.UnlockCB() {
            @Override
            public final void onFailure(String message) {
            }

            @Override
            public final void onSuccess(boolean success) {
            }
        });
    }

    public final void loadScores() {
        SharedPreferences prefs = tinysanta.appContext.getSharedPreferences("Nuromedia_TinySanta_Scores", Context.MODE_PRIVATE);
        // One loop fills both tables because both have length 10, reading keys HS0 to HS9 and HSE0
        // to HSE9; missing keys read as 0.
        for (int i = 0; i < this.endlessHighScores.length; i++) {
            this.highScores[i] = prefs.getInt("HS" + i, 0);
            this.endlessHighScores[i] = prefs.getInt("HSE" + i, 0);
        }
    }

    public final void saveScores() {
        SharedPreferences.Editor editor = tinysanta.appContext.getSharedPreferences("Nuromedia_TinySanta_Scores", Context.MODE_PRIVATE).edit();
        // Writes the same keys that loadScores reads; commit blocks until the file is written, and
        // its boolean result is ignored.
        for (int i = 0; i < this.endlessHighScores.length; i++) {
            editor.putInt("HS" + i, this.highScores[i]);
            editor.putInt("HSE" + i, this.endlessHighScores[i]);
        }
        editor.commit();
    }

    public final boolean isNewRecord() {
        return this.newRecord;
    }

    /**
     * Missing keys read as 0, so a fresh install starts every total at zero. Index order 0..6 maps
     * to score, items, runs, tricks, jumps, falls and the current task.
     */
    public final void loadStats() {
        SharedPreferences prefs = tinysanta.appContext.getSharedPreferences("Nuromedia_TinySanta_Scores", Context.MODE_PRIVATE);
        // Keys STATS0 to STATS6 share the preferences file used for the high scores.
        for (int i = 0; i < this.stats.length; i++) {
            this.stats[i] = prefs.getInt("STATS" + i, 0);
        }
        GameAssets.totalScore = this.stats[0];
        GameAssets.totalItems = this.stats[1];
        GameAssets.totalRuns = this.stats[2];
        GameAssets.totalTricks = this.stats[3];
        GameAssets.totalJumps = this.stats[4];
        GameAssets.totalFalls = this.stats[5];
        GameAssets.currentTask = this.stats[6];
    }

    /**
     * Adds the first six counters onto the stored totals and writes them. Entry 6 replaces the
     * stored value, so runStats needs at least 7 entries.
     */
    public final void addStats(int[] runStats) {
        // Totals are summed onto this.stats in memory, not onto the stored values, so loadStats
        // must have run first or the stored totals are replaced by this run's counts; for example,
        // a loaded score total of 1000 plus runStats[0] of 250 writes 1250 to STATS0.
        SharedPreferences.Editor editor = tinysanta.appContext.getSharedPreferences("Nuromedia_TinySanta_Scores", Context.MODE_PRIVATE).edit();
        // the last entry is stored as given, not accumulated
        for (int i = 0; i < this.stats.length - 1; i++) {
            this.stats[i] = runStats[i] + this.stats[i];
            editor.putInt("STATS" + i, this.stats[i]);
        }
        editor.putInt("STATS6", runStats[6]);
        editor.commit();
        // Reloading copies the new totals and the task into the GameAssets fields that
        // updateAchievements reads.
        loadStats();
    }

    public final void setCurrentTask(int task) {
        SharedPreferences.Editor editor = tinysanta.appContext.getSharedPreferences("Nuromedia_TinySanta_Scores", Context.MODE_PRIVATE).edit();
        // STATS6 is the slot that addStats overwrites and that loadStats maps to currentTask.
        editor.putInt("STATS6", task);
        GameAssets.currentTask = task;
        editor.commit();
        // The reload re-reads all seven values from preferences, so GameAssets.currentTask is set
        // twice to the same task.
        loadStats();
    }

    /**
     * Callback handed to appSession.a by requestPublishPermission; both error overloads show the
     * same toast, and only the Bundle overload starts an upload.
     */
    static final class PhotoShareCallback implements com.a.a.e.c.a {
        @Override
        public final void a() {
        }

        @Override
        public final void a(com.a.a.e.b error) {
            // Toasts are posted through tinysanta.handler rather than shown directly from the
            // callback, as every toast in both callback classes is.
            tinysanta.handler.post(new Runnable() {
                @Override
                public final void run() {
                    Toast.makeText(tinysanta.appContext, "login failed!", Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public final void a(com.a.a.e.d error) {
            tinysanta.handler.post(new Runnable() {
                @Override
                public final void run() {
                    Toast.makeText(tinysanta.appContext, "login failed!", Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public final void a(Bundle values) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Compresses GameAssets.bg to JPEG at quality 90 in memory; the resulting bytes become
            // the bundle's picture entry.
            GameAssets.bg.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            Bundle bundle = new Bundle();
            bundle.putByteArray("picture", byteArray);
            // The message embeds getHighScore for the current GameAssets.gameMode, so an
            // unrecognised mode posts 0 as the score.
            bundle.putString("message", "My Highscore in Tiny Santa - Xmas Hills is " + tinysanta.scoreManager.getHighScore(GameAssets.gameMode) + "\nCan you beat it ? \n\nhttps://market.android.com/details?id=com.example.sledgame\n\nhttp://apps.facebook.com/examplesledgame\n\n Join me or geht out of my way! \n10 Levels of snow, hills and fun! \n\nFace the competition now!");
            tinysanta.handler.post(new Runnable() {
                @Override
                public final void run() {
                    Toast.makeText(tinysanta.appContext, "Submitting your best score to facebook...", Toast.LENGTH_SHORT).show();
                }
            });
            // The bundle goes to socialHelper.a with the path me/photos and the method POST, and
            // UploadStatusCallback reports the outcome.
            tinysanta.socialHelper.a("me/photos", bundle, "POST", new UploadStatusCallback());
        }
    }

    /**
     * Outcome callback for the upload: a() shows the completion toast, and each of the other three
     * methods shows the same failure toast.
     */
    static final class UploadStatusCallback implements com.a.a.e.e.a {
        @Override
        public final void a() {
            tinysanta.handler.post(new Runnable() {
                @Override
                public final void run() {
                    Toast.makeText(tinysanta.appContext, "Submit best score complete!", Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public final void b() {
            tinysanta.handler.post(new Runnable() {
                @Override
                public final void run() {
                    Toast.makeText(tinysanta.appContext, "Upload failed", Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public final void c() {
            tinysanta.handler.post(new Runnable() {
                @Override
                public final void run() {
                    Toast.makeText(tinysanta.appContext, "Upload failed", Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public final void d() {
            tinysanta.handler.post(new Runnable() {
                @Override
                public final void run() {
                    Toast.makeText(tinysanta.appContext, "Upload failed", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public final void requestPublishPermission() {
        // Passes tinysanta.activity, the publish permissions and a new PhotoShareCallback; the
        // upload itself happens later in that callback's Bundle method.
        tinysanta.appSession.a(tinysanta.activity, permissions, new PhotoShareCallback());
    }
}
