/*
 * Drives the Main activity under Robolectric through its bird buttons, player controls, play
 * modes, dialogs and ringtone menu, and checks results by the resource ids that shadows record for
 * drawables, backgrounds and player sources. setUp fixes the music volume at 3, gives every media
 * source a one-second length and keeps the newest player shadow in created. Each test builds a
 * fresh activity through start(), directly or through soundEndsInMode. The ringtone tests then
 * read the copied file from external storage, the statements the shadow content resolver recorded,
 * the stored system setting and the review dialog that follows.
 */
package org.torsabex;

import static android.media.AudioManager.STREAM_MUSIC;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.ads.AdView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * Ordered so that BUTTONS[n - 1] is bird button n; the bird test expects pressing BUTTONS[i]
     * to set ringID to i, so reordering this array breaks that test.
     */
    private static final int[] BUTTONS = {
        R.id.btn01, R.id.btn02, R.id.btn03, R.id.btn04, R.id.btn05, R.id.btn06, R.id.btn07,
        R.id.btn08, R.id.btn09, R.id.btn10, R.id.btn11, R.id.btn12, R.id.btn13, R.id.btn14,
        R.id.btn15, R.id.btn16, R.id.btn17, R.id.btn18, R.id.btn19, R.id.btn20, R.id.btn21,
        R.id.btn22, R.id.btn23, R.id.btn24, R.id.btn25, R.id.btn26,
    };

    private Application app;
    private AudioManager audio;
    private ActivityController<Main> controller;
    /**
     * Set by the create listener for every new MediaPlayer, so it still points at a player after
     * Main releases or replaces its own; tests read its state here instead of through main.mp.
     */
    private ShadowMediaPlayer created;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        audio = app.getSystemService(AudioManager.class);
        // A known starting value: the start test expects the maximum after launch, and the back
        // test expects 3 again after destroy, which shows Main restores the volume it found.
        audio.setStreamVolume(STREAM_MUSIC, 3, 0);
        // Every sound lasts one second here.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The last player made is kept, to be looked at after Main lets it go.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created = shadow);
    }

    private Main start() {
        // setup() runs create, start and resume, so the layout, stored play mode and ad view are
        // in place before the activity is returned.
        controller = Robolectric.buildActivity(Main.class).setup();
        return controller.get();
    }

    private static void click(Main main, int id) {
        main.findViewById(id).performClick();
    }

    private static int icon(Main main, int id) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so icons compare
        // directly with R.drawable ids.
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static int sound(Main main) {
        // The source id that Main's current player was given, for example R.drawable.kartal after
        // btn04.
        return shadowOf(main.mp).getSourceResId();
    }

    /** As on a device, a call on the player once it is released throws. */
    private void releasedPlayerThrows() {
        // Acts only on the player held in created at the time of the call, so it must come after
        // the click that makes the player.
        created.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
    }

    private static void soundEnds() {
        // With the one-second length from setUp, idling the main looper for one second lets the
        // completion callback run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private String toast() {
        // Throws NullPointerException if no toast has been shown, since toString is called on the
        // result.
        return ShadowToast.getTextOfLatestToast().toString();
    }

    @Test
    public void startRaisesVolumeRestoresPlayModeAndPlacesAd() {
        // Mode 2 is the repeat-all mode; the mode-cycle test shows 1, 2, 3 and 0 map to repeat
        // one, repeat all, shuffle and finish.
        app.getSharedPreferences("PlayModu", 0).edit().putInt("play_mode", 2).commit();
        Main main = start();

        assertEquals(audio.getStreamMaxVolume(STREAM_MUSIC), audio.getStreamVolume(STREAM_MUSIC));
        assertEquals(R.drawable.mrepeatall, icon(main, R.id.m_play_mode));
        assertTrue(((LinearLayout) main.findViewById(R.id.ads)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void birdButtonShowsThatBirdsPictureAndPlaysItsSound() {
        Main main = start();
        Set<Integer> sounds = new HashSet<>();
        for (int n = 1; n <= 26; n++) {
            click(main, BUTTONS[n - 1]);
            // ringID is zero-based: button n gives n - 1.
            assertEquals(n - 1, main.ringID);
            assertTrue(main.mp.isPlaying());
            assertEquals(R.drawable.mpause, icon(main, R.id.m_play_pause));
            String bird = main.getResources().getResourceEntryName(sound(main));
            String picture = main.getResources().getResourceEntryName(
                    background(main.findViewById(R.id.mainrelative)));
            // m1 and birdsongs are no single bird and show the plain background.
            assertEquals(bird.equals("m1") || bird.equals("birdsongs") ? "bg" : "res" + bird, picture);
            // Twenty-six distinct source ids means no two buttons share a sound.
            sounds.add(sound(main));
        }
        assertEquals(26, sounds.size());
    }

    @Test
    public void playPausePlaysFirstBirdThenPausesThenResumes() {
        Main main = start();

        // With no bird chosen yet, play/pause starts bird 0.
        click(main, R.id.m_play_pause);
        assertEquals(0, main.ringID);
        assertEquals(R.drawable.agackakan, sound(main));
        assertTrue(main.mp.isPlaying());

        click(main, R.id.m_play_pause);
        assertFalse(main.mp.isPlaying());
        assertEquals(R.drawable.mplay, icon(main, R.id.m_play_pause));
        assertEquals(main.getString(R.string.toast_pause), toast());

        click(main, R.id.m_play_pause);
        assertTrue(main.mp.isPlaying());
        assertEquals(R.drawable.mpause, icon(main, R.id.m_play_pause));
        assertEquals(main.getString(R.string.toast_play), toast());
    }

    @Test
    public void stopReleasesPlayerAndPlayStartsAgain() {
        Main main = start();
        // btn04 is bird index 3, whose sound is R.drawable.kartal.
        click(main, R.id.btn04);
        releasedPlayerThrows();

        click(main, R.id.m_stop);
        assertEquals(ShadowMediaPlayer.State.END, created.getState());
        assertEquals(R.drawable.mplay, icon(main, R.id.m_play_pause));
        assertEquals(main.getString(R.string.toast_stop), toast());
        // A second stop on the released player must not throw, although EMULATE would make any
        // call on it throw.
        click(main, R.id.m_stop);

        // After stop, play starts the last chosen bird (index 3) again, not bird 0.
        click(main, R.id.m_play_pause);
        assertEquals(R.drawable.kartal, sound(main));
        assertTrue(main.mp.isPlaying());
    }

    @Test
    public void modeButtonCyclesStoresAndComesBackAtNextStart() {
        Main main = start();
        // A fresh test has no stored mode, so the start mode is 0; click i + 1 stores (i + 1) % 4,
        // so the fourth click gives 0 and the finish icon.
        int[] icons = {R.drawable.mrepeatone, R.drawable.mrepeatall, R.drawable.mshuffle, R.drawable.mfinishring};
        for (int i = 0; i < 4; i++) {
            click(main, R.id.m_play_mode);
            assertEquals(icons[i], icon(main, R.id.m_play_mode));
            assertEquals((i + 1) % 4, app.getSharedPreferences("PlayModu", 0).getInt("play_mode", -1));
        }
        // The fifth click stores 1 again; after destroy, a new activity shows repeat one, so the
        // mode is read back at start.
        click(main, R.id.m_play_mode);
        controller.pause().stop().destroy();

        assertEquals(R.drawable.mrepeatone, icon(start(), R.id.m_play_mode));
    }

    /** Starts with the given stored play mode, presses the button and lets its sound end. */
    private Main soundEndsInMode(int mode, int button) {
        // commit writes synchronously, so the value is stored before start reads it.
        app.getSharedPreferences("PlayModu", 0).edit().putInt("play_mode", mode).commit();
        Main main = start();
        click(main, button);
        releasedPlayerThrows();
        soundEnds();
        return main;
    }

    @Test
    public void soundEndingFollowsPlayMode() {
        // Mode 0 finishes: the ended player is released and the play icon comes back.
        Main finish = soundEndsInMode(0, R.id.btn04);
        assertEquals(ShadowMediaPlayer.State.END, created.getState());
        assertEquals(R.drawable.mplay, icon(finish, R.id.m_play_pause));
        // Stop on the already released player would throw under EMULATE if Main called into it.
        click(finish, R.id.m_stop);

        // Mode 1 replays the same bird: still index 3.
        Main repeat = soundEndsInMode(1, R.id.btn04);
        assertEquals(3, repeat.ringID);
        assertEquals(R.drawable.kartal, sound(repeat));
        assertTrue(repeat.mp.isPlaying());

        // Mode 2 moves to the next bird and wraps: button 26 is index 25, so the next is 0.
        Main next = soundEndsInMode(2, R.id.btn26);
        assertEquals(0, next.ringID);
        assertEquals(R.drawable.agackakan, sound(next));
        assertTrue(next.mp.isPlaying());

        // Mode 3 picks a random bird, so only the range 0 to 25 is checked.
        Main random = soundEndsInMode(3, R.id.btn04);
        assertTrue(random.ringID >= 0 && random.ringID < 26);
        assertTrue(random.mp.isPlaying());
    }

    @Test
    public void backResetsPlayerFinishesAndRestoresVolume() {
        Main main = start();
        click(main, R.id.btn04);
        // Start raised the volume, so it is no longer 3.
        assertNotEquals(3, audio.getStreamVolume(STREAM_MUSIC));

        // Back resets the player to IDLE and finishes the activity, but the volume is checked only
        // after destroy.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(main.mp).getState());
        assertTrue(main.isFinishing());

        controller.pause().stop().destroy();
        assertEquals(3, audio.getStreamVolume(STREAM_MUSIC));
    }

    @Test
    public void helpOpensAndItsButtonClosesIt() {
        Main main = start();
        click(main, R.id.m_help);
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        assertEquals("Bilgi", shadowOf(help).getTitle().toString());

        Button close = help.findViewById(R.id.yardimdialogcikis);
        assertEquals(main.getString(R.string.kapat), close.getText().toString());
        close.performClick();
        assertFalse(help.isShowing());
    }

    private static Dialog showPicture(Main main) {
        click(main, R.id.m_show_image);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void pictureShowsChosenBirdOrLayoutBackground() {
        Main main = start();
        Dialog none = showPicture(main);
        assertTrue(none.isShowing());
        // With no bird chosen, the picture dialog shows the plain bg background.
        assertEquals(R.drawable.bg, background(none.findViewById(R.id.linearLayout1)));
        none.findViewById(R.id.resimgostercikis).performClick();
        assertFalse(none.isShowing());

        click(main, R.id.btn04);
        // Bird index 3 shows reskartal, the same res-plus-sound-name rule as the main background.
        assertEquals(R.drawable.reskartal, background(showPicture(main).findViewById(R.id.linearLayout1)));
    }

    @Test
    public void ringtoneButtonOpensMenuOnlyWithBirdChosen() {
        Main main = start();
        click(main, R.id.m_set_ringtone);
        assertEquals(main.getString(R.string.toast_setringtone), toast());
        // With no bird chosen, only a toast appears and no dialog opens.
        assertNull(ShadowDialog.getLatestDialog());

        click(main, R.id.btn04);
        click(main, R.id.m_set_ringtone);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        int[] titles = {R.string.setzilsesi, R.string.setbildirimsesi, R.string.setsesiptal};
        // Three rows: ringtone, notification sound and remove, in that order.
        assertEquals(3, menu.getListView().getCount());
        for (int i = 0; i < 3; i++) {
            MenuItem item = (MenuItem) menu.getListView().getItemAtPosition(i);
            assertEquals(main.getString(titles[i]), item.getTitle().toString());
        }
    }

    /**
     * The where clause of the delete Main issues for rows with this title, both before inserting
     * and when removing.
     */
    private static final String TITLE_MATCH = MediaStore.MediaColumns.TITLE + "='Kus'";

    private static File ringtoneFile() {
        // The path Main copies the chosen sound to.
        return new File(Environment.getExternalStorageDirectory(), "Kus Sesi/Kus.mp3");
    }

    /** Opens the ringtone menu and taps the item at the given row. */
    private static void chooseFromMenu(Main main, int row) {
        click(main, R.id.m_set_ringtone);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(menu.getListView()).performItemClick(row);
        // Runs the work posted to the main looper, so the menu choice has finished before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Checks the copied file of bird 4, the media row and the default setting; returns the review dialog. */
    private AlertDialog assertSetAs(Main main, String isType, String setting) throws Exception {
        // The copied file must match the raw sound resource byte for byte.
        try (InputStream in = main.getResources().openRawResource(R.drawable.kartal)) {
            assertTrue(Arrays.equals(in.readAllBytes(), Files.readAllBytes(ringtoneFile().toPath())));
        }
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        // The first delete clears older rows with the same title before the single insert.
        assertEquals(TITLE_MATCH, resolver.getDeleteStatements().get(0).getWhere());
        assertEquals(1, resolver.getInsertStatements().size());
        ShadowContentResolver.InsertStatement insert = resolver.getInsertStatements().get(0);
        ContentValues row = insert.getContentValues();
        assertEquals("Kus", row.getAsString(MediaStore.MediaColumns.TITLE));
        for (String flag : new String[] {MediaStore.Audio.Media.IS_RINGTONE,
                MediaStore.Audio.Media.IS_NOTIFICATION, MediaStore.Audio.Media.IS_ALARM}) {
            // Each flag is true only for the chosen kind; the flag name is the failure message.
            assertEquals(flag, flag.equals(isType), row.getAsBoolean(flag));
        }
        Uri stored = Uri.parse(Settings.System.getString(app.getContentResolver(), setting));
        // The stored setting must be the insert uri with the new row's id appended, so it points
        // at the inserted row.
        assertEquals(ContentUris.withAppendedId(insert.getUri(), ContentUris.parseId(stored)), stored);

        AlertDialog review = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(review.isShowing());
        return review;
    }

    @Test
    public void ringtoneCopiesSoundRegistersItAndAsksForReview() throws Exception {
        Main main = start();
        click(main, R.id.btn04);
        chooseFromMenu(main, 0);
        AlertDialog review = assertSetAs(main, MediaStore.Audio.Media.IS_RINGTONE, Settings.System.RINGTONE);

        review.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button starts a view intent on the app's store details uri.
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=org.torsabex"), market.getData());
    }

    @Test
    public void notificationSoundCopiesSoundRegistersItAndAsksForReview() throws Exception {
        Main main = start();
        click(main, R.id.btn04);
        chooseFromMenu(main, 1);
        AlertDialog review = assertSetAs(main, MediaStore.Audio.Media.IS_NOTIFICATION,
                Settings.System.NOTIFICATION_SOUND);

        review.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(review.isShowing());
        // The negative button only closes the dialog and starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void removeDeletesFileAndRowsByTitle() {
        Main main = start();
        click(main, R.id.btn04);
        chooseFromMenu(main, 0);
        assertTrue(ringtoneFile().exists());

        // Row 2 removes the file and issues a second delete with the same title clause, for two
        // deletes in all.
        chooseFromMenu(main, 2);
        assertFalse(ringtoneFile().exists());
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        assertEquals(2, resolver.getDeleteStatements().size());
        assertEquals(TITLE_MATCH, resolver.getDeleteStatements().get(1).getWhere());
    }
}
