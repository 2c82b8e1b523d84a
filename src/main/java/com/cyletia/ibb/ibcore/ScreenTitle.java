/*
 * Runs the game's title screen. The constructor builds a centred column of buttons once, and the
 * same button objects are then shared by drawing and touch handling. redrawTitle paints a black
 * background, the title bitmap stretched to the screen width, the buttons and the module version.
 * onTouchTitle lights one button while the finger is down or moving, and acts on release by
 * changing gv.screenType or calling gv.cc. Either the More Adventures or the Donations button
 * occupies one shared slot, picked by whether gv.mHelper is null, and drawing and touch handling
 * both apply that test.
 */
package com.cyletia.ibb.ibcore;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.widget.Toast;

public class ScreenTitle {
    /**
     * All button fields start null, so setControlsStart can tell which buttons still need
     * building.
     */
    private IbbButton btnNewGame = null;
    private IbbButton btnLoadSavedGame = null;
    /**
     * Sits in the same rectangle as btnMoreGames, so only one of the two is ever drawn or able to
     * fire.
     */
    private IbbButton btnIab = null;
    private IbbButton btnPlayerGuide = null;
    private IbbButton btnBeginnerGuide = null;
    private IbbButton btnMoreGames = null;
    private IbbButton btnAbout = null;

    /**
     * Supplies the button sound and haptic flags and the version text shown on screen.
     */
    public Module mod;
    public GameView gv; //store link to parent

    public ScreenTitle(Module m, GameView g) {
        this.mod = m; //save reference to current module
        this.gv = g; //save reference to current gameview
        // Builds the buttons here so that later draw and touch calls never see a null button
        // field.
        setControlsStart();
    }

    /**
     * Each button is created only while its field is null, so a second call keeps the existing
     * buttons and their old positions even if the screen size has changed.
     */
    public void setControlsStart() {
        if (btnNewGame == null) {
            btnNewGame = new IbbButton(gv.gameContext, gv, 1.2f);
            btnNewGame.Img = gv.cc.LoadBitmap("btn_large");
            btnNewGame.Glow = gv.cc.LoadBitmap("btn_large_glow");
            btnNewGame.Text = "New Game";
            // Centres the button horizontally. At screenWidth 1080 and density 3 the width is 510
            // and X = 540 - 255 = 285, so the button spans 285 to 795.
            btnNewGame.X = gv.screenWidth / 2 - (int) (170 * gv.screenDensity / 2);
            // Rows sit 60 density units apart (200, 260, 320, 380, 440, 500), leaving a 10-unit
            // gap between 50-unit-high buttons. At density 2 this row starts at Y = 400.
            btnNewGame.Y = (int) (200 * gv.screenDensity);
            btnNewGame.Height = (int) (50 * gv.screenDensity);
            btnNewGame.Width = (int) (170 * gv.screenDensity);
        }
        if (btnLoadSavedGame == null) {
            btnLoadSavedGame = new IbbButton(gv.gameContext, gv, 1.2f);
            btnLoadSavedGame.Img = gv.cc.LoadBitmap("btn_large");
            btnLoadSavedGame.Glow = gv.cc.LoadBitmap("btn_large_glow");
            btnLoadSavedGame.Text = "Load Saved Game";
            btnLoadSavedGame.X = gv.screenWidth / 2 - (int) (170 * gv.screenDensity / 2);
            btnLoadSavedGame.Y = (int) (260 * gv.screenDensity);
            btnLoadSavedGame.Height = (int) (50 * gv.screenDensity);
            btnLoadSavedGame.Width = (int) (170 * gv.screenDensity);
        }
        if (btnPlayerGuide == null) {
            btnPlayerGuide = new IbbButton(gv.gameContext, gv, 1.2f);
            btnPlayerGuide.Img = gv.cc.LoadBitmap("btn_large");
            btnPlayerGuide.Glow = gv.cc.LoadBitmap("btn_large_glow");
            btnPlayerGuide.Text = "Player's Guide";
            btnPlayerGuide.X = gv.screenWidth / 2 - (int) (170 * gv.screenDensity / 2);
            btnPlayerGuide.Y = (int) (320 * gv.screenDensity);
            btnPlayerGuide.Height = (int) (50 * gv.screenDensity);
            btnPlayerGuide.Width = (int) (170 * gv.screenDensity);
        }
        if (btnBeginnerGuide == null) {
            btnBeginnerGuide = new IbbButton(gv.gameContext, gv, 1.2f);
            btnBeginnerGuide.Img = gv.cc.LoadBitmap("btn_large");
            btnBeginnerGuide.Glow = gv.cc.LoadBitmap("btn_large_glow");
            btnBeginnerGuide.Text = "Beginner's Guide";
            btnBeginnerGuide.X = gv.screenWidth / 2 - (int) (170 * gv.screenDensity / 2);
            btnBeginnerGuide.Y = (int) (380 * gv.screenDensity);
            btnBeginnerGuide.Height = (int) (50 * gv.screenDensity);
            btnBeginnerGuide.Width = (int) (170 * gv.screenDensity);
        }
        if (btnMoreGames == null) {
            btnMoreGames = new IbbButton(gv.gameContext, gv, 1.2f);
            btnMoreGames.Img = gv.cc.LoadBitmap("btn_large");
            btnMoreGames.Glow = gv.cc.LoadBitmap("btn_large_glow");
            btnMoreGames.Text = "More Adventures";
            btnMoreGames.X = gv.screenWidth / 2 - (int) (170 * gv.screenDensity / 2);
            btnMoreGames.Y = (int) (440 * gv.screenDensity);
            btnMoreGames.Height = (int) (50 * gv.screenDensity);
            btnMoreGames.Width = (int) (170 * gv.screenDensity);
        }
        if (btnIab == null) {                            //this button is used if iab is active - to go to screenIab
            btnIab = new IbbButton(gv.gameContext, gv, 1.2f);
            btnIab.Img = gv.cc.LoadBitmap("btn_large");
            btnIab.Glow = gv.cc.LoadBitmap("btn_large_glow");
            btnIab.Text = "Donations";
            btnIab.X = gv.screenWidth / 2 - (int) (170 * gv.screenDensity / 2);
            // Shares the Y of btnMoreGames on purpose, because the two buttons swap in and out of
            // one slot.
            btnIab.Y = (int) (440 * gv.screenDensity);
            btnIab.Height = (int) (50 * gv.screenDensity);
            btnIab.Width = (int) (170 * gv.screenDensity);
        }
        if (btnAbout == null) {
            btnAbout = new IbbButton(gv.gameContext, gv, 1.2f);
            btnAbout.Img = gv.cc.LoadBitmap("btn_large");
            btnAbout.Glow = gv.cc.LoadBitmap("btn_large_glow");
            btnAbout.Text = "Credits";
            btnAbout.X = gv.screenWidth / 2 - (int) (170 * gv.screenDensity / 2);
            btnAbout.Y = (int) (500 * gv.screenDensity);
            btnAbout.Height = (int) (50 * gv.screenDensity);
            btnAbout.Width = (int) (170 * gv.screenDensity);
        }
    }

    public void redrawTitle(Canvas canvas) {
        canvas.drawColor(Color.BLACK);

        //draw the title image scaled to the screen width
        float myScale = (float) gv.screenWidth / gv.cc.title.getWidth();
        // Scales the height by the same factor as the width to keep the aspect ratio. A 540x300
        // title on a 1080-wide screen gives myScale 2 and a height of 600. The float cast on
        // screenWidth avoids integer division.
        float newHeight = myScale * gv.cc.title.getHeight();
        Rect rectSrc = new Rect(0, 0, gv.cc.title.getWidth(), gv.cc.title.getHeight());
        Rect rectDst = new Rect(0, 0, gv.screenWidth, (int) newHeight);
        canvas.drawBitmap(gv.cc.title, rectSrc, rectDst, null);

        //show the buttons
        drawTitleControls(canvas);

        // Starts the version text one text-size (in pixels) left of the screen centre, which
        // roughly centres a short string such as "v1.2".
        int xLoc = gv.screenWidth / 2 - (int) gv.mSheetTextPaint.getTextSize();
        // pH is one percent of the screen height, so the text baseline sits 11 grid squares plus
        // 4% of the height down from the top.
        int pH = (int) (gv.screenHeight / 100F);
        // Changes the colour on the shared gv paint, and that colour stays for any later drawing
        // that uses the paint without resetting it.
        gv.mSheetTextPaint.setColor(Color.LTGRAY);
        canvas.drawText("v" + mod.moduleVersion, xLoc, (gv.squareSize * 11) + (pH * 4), gv.mSheetTextPaint);
    }

    public void drawTitleControls(Canvas canvas) {

        //buttons
        btnNewGame.Draw(canvas);
        btnLoadSavedGame.Draw(canvas);
        btnPlayerGuide.Draw(canvas);
        btnBeginnerGuide.Draw(canvas);
        // The null test here must match the one in onTouchTitle, or a hidden button could still
        // respond to taps.
        if (gv.mHelper != null) { //if it is active - show donations button instead
            btnIab.Draw(canvas);
        } else { //iab not active... show moregames only
            btnMoreGames.Draw(canvas);
        }
        btnAbout.Draw(canvas);
    }

    public void onTouchTitle(MotionEvent event) {

        //handle buttons
        btnNewGame.glowOn = false;
        btnLoadSavedGame.glowOn = false;
        btnIab.glowOn = false;
        btnPlayerGuide.glowOn = false;
        btnBeginnerGuide.glowOn = false;
        btnMoreGames.glowOn = false;
        btnAbout.glowOn = false;
        int eventAction = event.getAction();
        // Down and move share one branch, so the glow follows the finger as it slides between
        // buttons without firing any action.
        switch (eventAction) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_DOWN:
                // The else-if chain lights only the first button hit. btnMoreGames and btnIab
                // share one rectangle, so a touch there lights More Adventures when mHelper is
                // null. Otherwise the mHelper test fails and the chain falls through to btnIab.
                int x = (int) event.getX();
                int y = (int) event.getY();
                //now we check if the touch is inside any button
                if (btnNewGame.getImpact(x, y)) btnNewGame.glowOn = true;
                else if (btnMoreGames.getImpact(x, y) && gv.mHelper == null) btnMoreGames.glowOn = true;
                else if (btnLoadSavedGame.getImpact(x, y)) btnLoadSavedGame.glowOn = true;
                else if (btnAbout.getImpact(x, y)) btnAbout.glowOn = true;
                else if (btnPlayerGuide.getImpact(x, y)) btnPlayerGuide.glowOn = true;
                else if (btnBeginnerGuide.getImpact(x, y)) btnBeginnerGuide.glowOn = true;
                else if (btnIab.getImpact(x, y)) btnIab.glowOn = true;
                break;
            // Only the release fires an action, so a press that slides off a button before lifting
            // does nothing.
            case MotionEvent.ACTION_UP:
                //get tapped coordinates
                x = (int) event.getX();
                y = (int) event.getY();
                btnNewGame.glowOn = false;
                btnMoreGames.glowOn = false;
                btnLoadSavedGame.glowOn = false;
                btnAbout.glowOn = false;
                btnPlayerGuide.glowOn = false;
                btnBeginnerGuide.glowOn = false;
                btnIab.glowOn = false;
                // Only one action runs per release, checked in a fixed order. Each branch first
                // plays the click sound and haptic feedback if the module enables them.
                if (btnNewGame.getImpact(x, y)) {
                    if (mod.playButtonSounds) gv.playSoundEffect(SoundEffectConstants.CLICK);
                    if (mod.playButtonHaptic)
                        gv.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    gv.TrackerSendScreenView("NewGame");
                    // Gives each new game a session tag, stored as a decimal string of a random
                    // integer.
                    mod.uniqueSessionIdNumberTag = "" + gv.sf.RandInt(1000000); //generate id number for this game
                    // With a premade party the game skips party building, shows the main-map
                    // tutorial and runs one update at once. Otherwise it loads the player list
                    // before the party build screen is shown.
                    if (gv.mod.mustUsePreMadePC) {
                        gv.cc.tutorialMessageMainMap();
                        gv.screenType = "main";
                        gv.cc.doUpdate();
                    } else {
                        gv.screenType = "partyBuild";
                        gv.screenPartyBuild.loadPlayerList();
                    }
                } else if (btnLoadSavedGame.getImpact(x, y)) {
                    if (mod.playButtonSounds) gv.playSoundEffect(SoundEffectConstants.CLICK);
                    if (mod.playButtonHaptic)
                        gv.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    gv.TrackerSendScreenView("LoadSavedGame");
                    // While slot5 is still empty, the load dialog is not opened and a short toast
                    // asks the player to try again.
                    if (gv.cc.slot5.equals("")) {
                        String msg = "Still Loading Data... try again in a second";
                        Toast t = Toast.makeText(gv.gameContext, msg, Toast.LENGTH_SHORT);
                        t.show();
                    } else gv.cc.doLoadSaveGameDialog();
                } else if (btnPlayerGuide.getImpact(x, y)) {
                    if (mod.playButtonSounds) gv.playSoundEffect(SoundEffectConstants.CLICK);
                    if (mod.playButtonHaptic)
                        gv.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    gv.cc.tutorialPlayersGuide();
                } else if (btnBeginnerGuide.getImpact(x, y)) {
                    if (mod.playButtonSounds) gv.playSoundEffect(SoundEffectConstants.CLICK);
                    if (mod.playButtonHaptic)
                        gv.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    gv.cc.tutorialBeginnersGuide();
                } else if (btnMoreGames.getImpact(x, y) && gv.mHelper == null) { //if iab is not active...go to the more games screen
                    if (mod.playButtonSounds) gv.playSoundEffect(SoundEffectConstants.CLICK);
                    if (mod.playButtonHaptic)
                        gv.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    gv.TrackerSendScreenView("MoreGames");
                    gv.screenType = "moreGames";
                } else if (btnIab.getImpact(x, y) && gv.mHelper != null) { //only if iab active...go to iab screen
                    if (mod.playButtonSounds) gv.playSoundEffect(SoundEffectConstants.CLICK);
                    if (mod.playButtonHaptic)
                        gv.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    gv.TrackerSendScreenView("Donations");
                    gv.screenType = "iab";
                } else if (btnAbout.getImpact(x, y)) {
                    if (mod.playButtonSounds) gv.playSoundEffect(SoundEffectConstants.CLICK);
                    if (mod.playButtonHaptic)
                        gv.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    gv.cc.doAboutDialog();
                }
        }
    }
}
