package com.cyletia.ibb.ibcore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/** A button drawn on the game's canvas: its image, or its glow while pressed, under centred text. */
public class IbbButton {
    public Bitmap Img;
    public Bitmap Glow;
    public String Text = "";
    public int X;
    public int Y;
    public int Width;
    public int Height;
    public boolean glowOn = false;
    private Paint textPaint;

    public IbbButton(Context context, GameView gv, float textScale) {
        textPaint = new Paint(gv.mSheetTextPaint);
        textPaint.setTextSize(gv.mSheetTextPaint.getTextSize() * textScale);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
    }

    public void Draw(Canvas canvas) {
        // A null source rectangle scales the whole bitmap into the button's bounds.
        canvas.drawBitmap(glowOn ? Glow : Img, null, new Rect(X, Y, X + Width, Y + Height), null);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Centres the text vertically; ascent is negative: Height 100, ascent -30, descent 8 puts
        // the baseline at Y + 61.
        canvas.drawText(Text, X + Width / 2f, Y + (Height - fm.ascent - fm.descent) / 2f, textPaint);
    }

    /** True when the point lies inside the button. */
    public boolean getImpact(int x, int y) {
        // The right and bottom edges are outside the button.
        return x >= X && x < X + Width && y >= Y && y < Y + Height;
    }
}
