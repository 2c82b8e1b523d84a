/*
 * Starts the real activity under Robolectric with native graphics and checks the title screen, new
 * game, save loading, text dialogs, the more-games screen, billing and button feedback from
 * outside. Helpers draw the GameView into a bitmap while recording each drawn string, send touches
 * and then run the main looper so that posted dialogs and toasts appear, and find the dialog on
 * show. Assertions read pixel colours, drawn text, screenType, dialog items and messages, toasts,
 * Tracker log lines and the shared Module.
 */
package com.cyletia.ibb.ibcore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import billing.IabHelper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {
    private GameView gv;
    /**
     * Every string drawn by the last draw() call, in drawing order.
     */
    private final List<String> texts = new ArrayList<>();

    private void start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // MainActivity's content view holds the GameView as its only child.
        gv = (GameView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private Bitmap draw() {
        // Cleared first, so each call reports only its own frame.
        texts.clear();
        // Sized from the view's laid-out width and height, so this relies on setupActivity having
        // laid the view out.
        Bitmap screen = Bitmap.createBitmap(gv.getWidth(), gv.getHeight(), Bitmap.Config.ARGB_8888);
        gv.draw(new Canvas(screen) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
                super.drawText(text, x, y, paint);
            }
            // Text can reach the canvas as a text run instead of a drawText call, so both paths
            // record it; only start to end is the part actually drawn.
            @Override
            public void drawTextRun(CharSequence text, int start, int end, int contextStart, int contextEnd,
                    float x, float y, boolean isRtl, Paint paint) {
                texts.add(text.subSequence(start, end).toString());
                super.drawTextRun(text, start, end, contextStart, contextEnd, x, y, isRtl, paint);
            }
        });
        return screen;
    }

    private void touch(int action, int x, int y) {
        // Down time and event time are 0 and there is no meta state, which is enough for the
        // view's touch handling.
        gv.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        // Runs work posted to the main looper, such as showing a dialog or toast, before the test
        // checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        // A tap is a DOWN and an UP at the same point, each followed by idling the looper.
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private AlertDialog shownDialog() {
        // The latest dialog is kept even after it closes, so one that is no longer showing counts
        // as none.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private void assertTapShowsText(int y, String asset) throws Exception {
        start();
        tap(540, y);
        // Compared with readAsset's trimmed text, which is the text the dialog was given.
        assertEquals(gv.cc.readAsset(asset), shadowOf(shownDialog()).getMessage().toString());
        assertEquals("title", gv.screenType);
    }

    /**
     * Expected ARGB pixel colours of the title image, an idle button and a pressed button's glow.
     */
    private static final int TITLE = 0xFF7A1F1F, BUTTON = 0xFF1F3A7A, GLOW = 0xFFC05A00;
    /**
     * Y coordinates inside each title button and the RETURN button on the more-games screen; taps
     * use x 540 and colour checks use x 290.
     */
    private static final int NEW_GAME = 675, LOAD = 855, PLAYERS_GUIDE = 1035, BEGINNERS_GUIDE = 1215,
            MORE_GAMES = 1395, CREDITS = 1575, RETURN = 1650;

    @Test
    public void startShowsTitleScreen() {
        start();
        Bitmap screen = draw();
        assertEquals("title", gv.screenType);
        assertEquals(TITLE, screen.getPixel(540, 270));
        for (int y : new int[]{NEW_GAME, LOAD, PLAYERS_GUIDE, BEGINNERS_GUIDE, MORE_GAMES, CREDITS}) {
            assertEquals(BUTTON, screen.getPixel(290, y));
        }
        // The six button labels in drawing order, top to bottom, then the version text; "v1.0"
        // goes with the module version "1.0" checked in loadSavedGameErrorsKeepTitle.
        assertEquals(Arrays.asList("New Game", "Load Saved Game", "Player's Guide", "Beginner's Guide",
                "More Adventures", "Credits", "v1.0"), texts);
    }

    @Test
    public void newGameBuildsPartyFromPlayerFiles() {
        start();
        tap(540, NEW_GAME);
        assertEquals("partyBuild", gv.screenType);
        assertEquals(Arrays.asList("Aldric", "Brina"), gv.screenPartyBuild.playerList);
        // The new game's tag must parse as a whole number from 0 to 999999.
        int tag = Integer.parseInt(gv.mod.uniqueSessionIdNumberTag);
        assertTrue(tag >= 0 && tag < 1000000);
        // Index 0 is the first Tracker log of this run, so NewGame must be the first screen view
        // sent.
        assertEquals("screen view: NewGame", ShadowLog.getLogsForTag("Tracker").get(0).msg);
    }

    @Test
    public void newGameWithPreMadeCharacterShowsMainMapTutorial() throws Exception {
        start();
        // Set after start and before the tap, so only the New Game handling sees it.
        gv.mod.mustUsePreMadePC = true;
        tap(540, NEW_GAME);
        assertEquals("main", gv.screenType);
        assertEquals(gv.cc.readAsset("mainmap.txt"), shadowOf(shownDialog()).getMessage().toString());
        // The player list stays unread when a pre-made character is required.
        assertTrue(gv.screenPartyBuild.playerList.isEmpty());
    }

    private void startWithSaves() throws Exception {
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        // Written before start(), since CommonCode reads the labels only once, at construction;
        // slot 1 holds every key that Module.load reads.
        Files.writeString(new File(files, "slot1.json").toPath(), "{\"moduleVersion\": \"2.0\", \"playButtonSounds\": false,"
                + " \"playButtonHaptic\": false, \"mustUsePreMadePC\": true, \"uniqueSessionIdNumberTag\": \"4242\"}");
        // Slot 2 lacks four of the keys, so Module.load throws, the slot is labelled unreadable
        // and it can't be loaded.
        Files.writeString(new File(files, "slot2.json").toPath(), "{\"moduleVersion\": \"3.0\"}");
        // start() returns before the label thread ends; the wait that follows ends once slot5,
        // which is written last, is filled.
        start();
        while (gv.cc.slot5.isEmpty()) Thread.sleep(10);
    }

    @Test
    public void loadSavedGameListsSlotsAndLoadsOne() throws Exception {
        startWithSaves();
        // Taken before loading, to show that the title screen holds the same Module object, filled
        // in place rather than replaced.
        Module titleModule = gv.screenTitle.mod;
        tap(540, LOAD);
        assertArrayEquals(new String[]{"Slot 1: game 4242", "Slot 2: unreadable", "Slot 3: empty", "Slot 4: empty",
                "Slot 5: empty"}, shadowOf(shownDialog()).getItems());
        // Item 0 is slot 1.
        shadowOf(shownDialog()).clickOnItem(0);
        assertEquals("main", gv.screenType);
        // 4242 is the tag written to slot1.json, and "2.0" is its version.
        assertEquals("4242", titleModule.uniqueSessionIdNumberTag);
        assertEquals("2.0", titleModule.moduleVersion);
    }

    @Test
    public void loadSavedGameErrorsKeepTitle() throws Exception {
        startWithSaves();
        String slot5 = gv.cc.slot5;
        // Emptying slot5 makes the labels look unread, as they are before the background read
        // ends.
        gv.cc.slot5 = "";
        tap(540, LOAD);
        assertEquals("Still Loading Data... try again in a second", ShadowToast.getTextOfLatestToast());
        // While the labels are unread, a tap gives only the toast and no dialog.
        assertNull(shownDialog());

        gv.cc.slot5 = slot5;
        tap(540, LOAD);
        // Item 1 is slot 2, whose file lacks keys.
        shadowOf(shownDialog()).clickOnItem(1);
        assertEquals("Slot 2 can't be read", ShadowToast.getTextOfLatestToast());
        // Still the bundled module's version, because the failed load changed nothing.
        assertEquals("1.0", gv.mod.moduleVersion);
        tap(540, LOAD);
        // Item 2 is slot 3, which has no file.
        shadowOf(shownDialog()).clickOnItem(2);
        assertEquals("Slot 3 is empty", ShadowToast.getTextOfLatestToast());
        assertEquals("title", gv.screenType);
    }

    @Test
    public void playersGuideShowsItsText() throws Exception {
        assertTapShowsText(PLAYERS_GUIDE, "playersguide.txt");
    }

    @Test
    public void beginnersGuideShowsItsText() throws Exception {
        assertTapShowsText(BEGINNERS_GUIDE, "beginnersguide.txt");
    }

    @Test
    public void creditsShowsItsText() throws Exception {
        assertTapShowsText(CREDITS, "about.txt");
    }

    @Test
    public void moreAdventuresShowsEntriesAndReturnGoesBack() {
        start();
        tap(540, MORE_GAMES);
        assertEquals("moreGames", gv.screenType);
        Bitmap screen = draw();
        List<Integer> images = new ArrayList<>();
        // Scans the column at x 100 from top to bottom, keeping each new non-black colour once, so
        // the list gives the entry images in their on-screen order.
        for (int y = 0; y < screen.getHeight(); y++) {
            int colour = screen.getPixel(100, y);
            if (colour != 0xFF000000 && !images.contains(colour)) images.add(colour);
        }
        assertEquals(Arrays.asList(0xFF2E7D32, 0xFF6A1B9A, 0xFFB71C1C, 0xFF00838F), images);
        String shown = String.join(" ", texts);
        for (String entry : new String[]{"The Raventhal", "Lanterna - The Exile", "Red Carnival", "The Birthday"}) {
            assertTrue(shown, shown.contains(entry));
        }
        // RETURN is drawn after every entry.
        assertEquals("RETURN", texts.get(texts.size() - 1));

        // Down and up are sent separately, so the glow can be checked while the button is pressed.
        touch(MotionEvent.ACTION_DOWN, 540, RETURN);
        assertEquals(GLOW, draw().getPixel(290, RETURN));
        touch(MotionEvent.ACTION_UP, 540, RETURN);
        assertEquals("title", gv.screenType);
    }

    @Test
    public void donationsWhenBillingIsAvailable() {
        // The flag is static and GameView asks for it only while it is being built, so it is set
        // just around start() and reset in finally even if start() fails.
        IabHelper.setAvailableForTest(true);
        try {
            start();
        } finally {
            IabHelper.setAvailableForTest(false);
        }
        draw();
        // With billing on, the fifth title button shows Donations in place of More Adventures, at
        // the same position.
        assertTrue(texts.contains("Donations"));
        assertTrue(!texts.contains("More Adventures"));
        touch(MotionEvent.ACTION_DOWN, 540, MORE_GAMES);
        assertEquals(GLOW, draw().getPixel(290, MORE_GAMES));
        touch(MotionEvent.ACTION_UP, 540, MORE_GAMES);
        // Releasing on that button leads to the "iab" screen type.
        assertEquals("iab", gv.screenType);
        assertEquals("screen view: Donations", ShadowLog.getLogsForTag("Tracker").get(0).msg);
    }

    @Test
    public void pressGlowsFollowsFingerAndReleaseAwayDoesNothing() {
        start();
        touch(MotionEvent.ACTION_DOWN, 540, NEW_GAME);
        assertEquals(GLOW, draw().getPixel(290, NEW_GAME));
        // Moving onto another button moves the glow there.
        touch(MotionEvent.ACTION_MOVE, 540, LOAD);
        Bitmap screen = draw();
        assertEquals(BUTTON, screen.getPixel(290, NEW_GAME));
        assertEquals(GLOW, screen.getPixel(290, LOAD));
        // Released at y 1850, away from every button, so no button fires and the glow is cleared.
        touch(MotionEvent.ACTION_UP, 540, 1850);
        assertEquals(BUTTON, draw().getPixel(290, LOAD));
        assertEquals("title", gv.screenType);
        assertNull(shownDialog());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void tapFeedbackFollowsModule() {
        start();
        gv.mod.playButtonHaptic = false;
        tap(540, CREDITS);
        // -1 means no haptic feedback has been performed on the view.
        assertEquals(-1, shadowOf(gv).lastHapticFeedbackPerformed());
        gv.mod.playButtonHaptic = true;
        // The flag is read at tap time, so changing it on the live Module takes effect at once.
        tap(540, CREDITS);
        assertEquals(HapticFeedbackConstants.VIRTUAL_KEY, shadowOf(gv).lastHapticFeedbackPerformed());
    }
}
