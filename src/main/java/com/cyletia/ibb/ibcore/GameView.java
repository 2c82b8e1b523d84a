/*
 * Sets up the game from the device's display metrics and the bundled module.json, then builds the
 * helpers and screens that share this view and its one Module. The module is loaded before the
 * screens receive it, and cc is built before them. Drawing and touches are routed by the
 * screenType string, and every touch is followed by a redraw.
 */
package com.cyletia.ibb.ibcore;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import analytics.Tracker;
import billing.IabHelper;

/** The game's one view: holds the shared state and hands drawing and touches to the current screen. */
public class GameView extends View {
    public Context gameContext;
    public CommonCode cc;
    public ScriptFunctions sf = new ScriptFunctions();
    public Module mod = new Module();
    public IabHelper mHelper = null; //stays null unless billing setup succeeded
    public String screenType = "title";
    public int screenWidth;
    public int screenHeight;
    public float screenDensity;
    public int squareSize;
    public Paint mSheetTextPaint = new Paint();
    public Typeface uiFont = Typeface.SANS_SERIF;
    public ScreenTitle screenTitle;
    public ScreenMoreGames screenMoreGames;
    public ScreenPartyBuild screenPartyBuild;
    private Tracker tracker = new Tracker();

    public GameView(Context context) {
        super(context);
        gameContext = context;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        screenDensity = metrics.density;
        // Seven squares across the width, with the remainder dropped: a 1080-pixel width gives
        // 1080 / 7 = 154.
        squareSize = screenWidth / 7;
        // Text size scales with density: 14 at density 2.0 is 28 pixels.
        mSheetTextPaint.setTextSize(14 * screenDensity);
        mSheetTextPaint.setAntiAlias(true);
        mSheetTextPaint.setTypeface(uiFont);

        try {
            // A missing or malformed module file stops start-up, since the screens are all given
            // this Module.
            mod.load(context.getAssets().open("module.json"));
        } catch (Exception e) {
            throw new RuntimeException("module data can't be read", e);
        }
        cc = new CommonCode(this);
        IabHelper helper = new IabHelper(context);
        // Setup is asked only here, once; when it reports billing unavailable, mHelper stays null.
        if (helper.startSetup()) mHelper = helper;

        screenTitle = new ScreenTitle(mod, this);
        screenMoreGames = new ScreenMoreGames(mod, this);
        screenPartyBuild = new ScreenPartyBuild(mod, this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only "title" and "moreGames" are dispatched; for any other screenType, onDraw draws
        // nothing.
        if (screenType.equals("title")) screenTitle.redrawTitle(canvas);
        else if (screenType.equals("moreGames")) screenMoreGames.redrawMoreGames(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (screenType.equals("title")) screenTitle.onTouchTitle(event);
        else if (screenType.equals("moreGames")) screenMoreGames.onTouchMoreGames(event);
        // Redrawing after every event lets a button's glow follow the finger.
        invalidate();
        // Returning true keeps the later MOVE and UP events of the gesture coming to this view.
        return true;
    }

    public void TrackerSendScreenView(String screenName) {
        tracker.sendScreenView(screenName);
    }
}
