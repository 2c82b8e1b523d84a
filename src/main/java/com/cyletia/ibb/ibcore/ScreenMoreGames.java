/*
 * Draws a static list of four other games and a return button, and handles touches on that button.
 * Each entry is a square thumbnail at the left margin with a centred block of formatted text
 * beside it. Entries are stacked top to bottom, each placed below the previous entry's text. The
 * constructor builds the button through setControlsStart, and both drawing and touch handling need
 * that button to exist. A press lights the button and a release on it switches screenType to
 * "title".
 */
package com.cyletia.ibb.ibcore;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;

// Screen that shows all the other IB games
public class ScreenMoreGames {

	private Bitmap moreGamesMap;
	private IbbButton btnReturn = null;
	
	public Module mod;
	public GameView gv;
	
	public ScreenMoreGames(Module m, GameView g) {
		mod = m;
		gv = g;
		setControlsStart();
	}
	
	// Set control bounds up
	public void setControlsStart(){
		// One percent of screen height, truncated to an int: a height of 1920 gives 19.
		int pH = (int) (gv.screenHeight / 100.0f);
		// Later calls keep the first button, so its bounds are not recalculated if the screen size
		// changes.
		if (btnReturn == null) {
			btnReturn = new IbbButton(gv.gameContext, gv, 1.2f);
			btnReturn.Text = "RETURN";
			btnReturn.Img = gv.cc.LoadBitmap("btn_large");
			btnReturn.Glow = gv.cc.LoadBitmap("btn_large_glow");
			// Centres the 170-unit-wide button by subtracting half its scaled width from the
			// screen midpoint. With width 1080 and density 3, that gives 540 - 255 = 285.
			btnReturn.X = gv.screenWidth / 2 - (int)(gv.screenDensity * 170 / 2);
			// Puts the button below ten squares of height plus a 2% gap.
			btnReturn.Y = (gv.squareSize * 10) + (2 * pH);
			btnReturn.Height = (int) (50 * gv.screenDensity);
			btnReturn.Width = (int)(170 * gv.screenDensity);
		}
	}
	
	// Draw Screen
	public void redrawMoreGames(Canvas canvas) {
		int pW = (int) (gv.screenWidth / 100.0f);
		int pH = (int) (gv.screenHeight / 100.0f);
		// The text column starts after the 4% margin, the two-square thumbnail and a further 2%
		// gap. With pW 10 and squareSize 100, that gives 260.
		int locTabX = (6 * pW) + (2 * gv.squareSize);

		canvas.drawColor(Color.BLACK);
		
		// Raventhal
		// **********
		moreGamesMap = gv.cc.LoadBitmap("og_raventhal");
		// The bitmap is loaded on every redraw and scaled from its full size into a two-square
		// box.
		int sX = 4 * pW;
		int sY = 4 * pH;
		Rect src_sp = new Rect(0, 0, moreGamesMap.getWidth(), moreGamesMap.getHeight());
		Rect dst_sp = new Rect(sX, sY, sX + (2 * gv.squareSize), sY + (2 * gv.squareSize));
		canvas.drawBitmap(moreGamesMap, src_sp, dst_sp, null);
		TextPaint tp = new TextPaint();
		tp.setColor(Color.WHITE);
		tp.setTextSize(gv.mSheetTextPaint.getTextSize());
		tp.setTextAlign(Paint.Align.LEFT);
		tp.setAntiAlias(true);
		tp.setTypeface(gv.uiFont);
		Spanned htmlText = Html.fromHtml("<b><big>The Raventhal</big></b><br><i>-story by Bramble-</i><br><br><big><b><i>Available Now on Google Play (FREE)</i></b></big>");
		// Lines wrap at 65% of screen width and are centred within that width.
		StaticLayout raventhalLayout = new StaticLayout(htmlText, tp, 65 * pW, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
		// Spacing follows the height of the text block only, not the thumbnail.
		int lastEndY = sY + raventhalLayout.getHeight();
		// StaticLayout draws at the canvas origin, so the canvas is shifted to the text position
		// and shifted back afterwards. Without the reverse shift, all later drawing, including the
		// button, would be offset.
		canvas.translate(locTabX, sY);
		raventhalLayout.draw(canvas);
		canvas.translate(-locTabX, -sY);
		
		// Exile
		// *****
		moreGamesMap = gv.cc.LoadBitmap("og_exile");
		sX = 4 * pW;
		// With pH 19 and the previous text ending at 400, this entry's top is 476.
		sY = 4 * pH + lastEndY;
		src_sp = new Rect(0, 0, moreGamesMap.getWidth(), moreGamesMap.getHeight());
		dst_sp = new Rect(sX, sY, sX + (2 * gv.squareSize), sY + (2 * gv.squareSize));
		canvas.drawBitmap(moreGamesMap, src_sp, dst_sp, null);
		tp.setTextAlign(Paint.Align.LEFT);

		htmlText = Html.fromHtml("<b><big>Lanterna - The Exile</big></b><br><i>-story by mistral_tide (me)-</i><br><br><big><b><i>Available Now on Google Play ($0.99)</i></b></big>");
		StaticLayout exileLayout = new StaticLayout(htmlText, tp, 65 * pW, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
		lastEndY = sY + exileLayout.getHeight();
		canvas.translate(locTabX, sY);
		exileLayout.draw(canvas);
		canvas.translate(-locTabX, -sY);
		
		// Red Carnival
		// **************
		moreGamesMap = gv.cc.LoadBitmap("og_rc_map");
		sX = 4 * pW;
		sY = 4 * pH + lastEndY;
		src_sp = new Rect(0, 0, moreGamesMap.getWidth(), moreGamesMap.getHeight());
		dst_sp = new Rect(sX, sY, sX + (2 * gv.squareSize), sY + (2 * gv.squareSize));
		canvas.drawBitmap(moreGamesMap, src_sp, dst_sp, null);
		tp.setTextAlign(Paint.Align.LEFT);
		htmlText = Html.fromHtml("<b><big>Red Carnival</big></b><br><i>-story by Ansel (amberquill7)-</i><br><br><big><b><i>Available Now on Google Play (FREE)</i></b></big>");
		StaticLayout redCarnivalLayout = new StaticLayout(htmlText, tp, 65 * pW, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
		lastEndY = sY + redCarnivalLayout.getHeight();
		canvas.translate(locTabX, sY);
		redCarnivalLayout.draw(canvas);
		canvas.translate(-locTabX, -sY);

		// The Birthday
		// **************
		moreGamesMap = gv.cc.LoadBitmap("og_birthday");
		sX = 4 * pW;
		sY = 4 * pH + lastEndY;
		src_sp = new Rect(0, 0, moreGamesMap.getWidth(), moreGamesMap.getHeight());
		dst_sp = new Rect(sX, sY, sX + (2 * gv.squareSize), sY + (2 * gv.squareSize));
		canvas.drawBitmap(moreGamesMap, src_sp, dst_sp, null);
		tp.setTextAlign(Paint.Align.LEFT);
		htmlText = Html.fromHtml("<b><big>The Birthday</big></b><br><i>-story by Rowan Ashby-</i><br><br><big><b><i>Available Now on Google Play (FREE)</i></b></big>");
		StaticLayout birthdayLayout = new StaticLayout(htmlText, tp, 65 * pW, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
		// lastEndY is not updated because no entry is stacked after this one.
		canvas.translate(locTabX, sY);
		birthdayLayout.draw(canvas);
		canvas.translate(-locTabX, -sY);
		
		// Controls
		btnReturn.Draw(canvas);
	}
	
	// On touch the return button goes back to the title screen
	public void onTouchMoreGames(MotionEvent me) {
		int eventAction = me.getAction();
		int x=0, y=0;

		// Actions other than a plain down or up, such as moves, are ignored.
		switch (eventAction) {
			case MotionEvent.ACTION_DOWN:
				x = (int)me.getX();
				y = (int)me.getY();
				
				// check for button presses
				if (btnReturn.getImpact(x, y)) {
					btnReturn.glowOn = true;
				}
				
				break;
			case MotionEvent.ACTION_UP:
				x = (int)me.getX();
				y = (int)me.getY();
				
				// turn off all glows
				btnReturn.glowOn = false;
				
				// check for button presses
				if (btnReturn.getImpact(x, y)) {
					// Sound and haptic feedback are each controlled by their own module flag.
					if (mod.playButtonSounds) gv.playSoundEffect(SoundEffectConstants.CLICK);
					if (mod.playButtonHaptic) gv.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
					// Only where the release lands decides the switch, not where the press
					// started.
					gv.screenType = "title";
				}
				
				break;
		}
	}
}
