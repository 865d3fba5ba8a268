package com.solbetor.finder.controllers.factories;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.solbetor.finder.interfaces.BitmapInterface;
import com.solbetor.finder.R;

/**
 * Builds Badges to use for Map Pins
 * Wraps:
 *  Paint
 *  Bitmap
 *  Canvas
 *  Rect
 *
 */
public class BadgeFactory {


    /**
     * Badge Bitmaps, shared by all instances
     */
    private static Bitmap leftBadge = null;
    /**
     * Kept static so every instance and every draw reuses one set of bitmaps; loadBadgeImages
     * reloads any that were recycled.
     */
    private static Bitmap rightBadge = null;
    private static Bitmap middleBadge = null;

    private static BadgeFactory instance;

    /**
     * Singleton Pattern
     */
    public static BadgeFactory getInstance(Context context) {
        // Not synchronized, so two threads calling this at once could each build an instance.
        if (instance == null) {
            instance = new BadgeFactory(context);
        }
        return instance;
    }

    /**
     * Loads the badge bitmaps
     */
    private BadgeFactory(Context context){
        loadBadgeImages(context);
    }

    /**
     * Draw Badge
     *
     * X,Y is top right corner of badge
     */
    public void drawBadge(String badgeText, int Xc, int Yc, float scale, Canvas canvas, Context context) {

        //Handle the Asterisk
        if (badgeText.equals("*")) {
            // A plain asterisk is swapped for the heavy asterisk character before it is measured
            // and drawn.
            badgeText = "\u2731";
        }

        //Load badge images.
        loadBadgeImages(context);

        //Scale as needed
        final Bitmap leftBadgeScaled = scaleBitmap(leftBadge, scale);
        final Bitmap rightBadgeScaled = scaleBitmap(rightBadge, scale);
        // Fresh scaled copies are made on every draw, so the cost grows with the number of badges
        // drawn.
        final Bitmap centerBadgeScaled = scaleBitmap(middleBadge, scale);

        //calculate left and Badge will be appropriate width
        Xc = Xc - (leftBadgeScaled.getWidth() + rightBadgeScaled.getWidth());

        //Set paint
        Rect bounds = new Rect();
        float scaleDensity = context.getResources().getDisplayMetrics().density;
        final Paint paint = createTextPaint(badgeText, bounds, scaleDensity);

        //Size of badge. Right end of image to the left side of the left.
        int imageWidth = Math.max(bounds.right - bounds.left, (leftBadgeScaled.getWidth() + rightBadgeScaled.getWidth()));
        // The height is trimmed by 4 dp, so at density 2 the badge text area is 8 px shorter than
        // the taller of text or edge image.
        int imageHeight = (int) (Math.max(bounds.height(), leftBadgeScaled.getHeight()) - (4 * scaleDensity));

        //adjust text size
        fitTextSize(paint, badgeText, imageHeight, scaleDensity);

        //adjust center fill width by the textBounds delta. This aligns the center with the left and right
        int adjustedCenterImageWidth = bounds.right - bounds.left - (leftBadgeScaled.getWidth() - rightBadgeScaled.getWidth());

        //Actual anchor point of text
        final int textAnchorX = (int) ((imageWidth / 2) + Xc - Math.floor(1/scaleDensity));
        final int textAnchorY = (int) ((imageHeight / 2.1) + Yc - (paint.descent() + paint.ascent()) / 2);

        //draw center fill.
        if (adjustedCenterImageWidth > 0) {
            final Bitmap centerBadgeStretchedBitmap = scaleBitmapToWidth(centerBadgeScaled, adjustedCenterImageWidth);
            // The fill is shifted left by half its width, and the edges below by the same half, to
            // keep the text centred.
            canvas.drawBitmap(centerBadgeStretchedBitmap, (Xc + leftBadgeScaled.getWidth() - (adjustedCenterImageWidth / 2)), Yc, null);
        }

        //left edge
        canvas.drawBitmap(leftBadgeScaled, (Xc - (adjustedCenterImageWidth / 2)), Yc, null);

        //right edge
        canvas.drawBitmap(rightBadgeScaled, ((Xc + (imageWidth - rightBadgeScaled.getWidth()))+ (adjustedCenterImageWidth / 2)), Yc, null);

        //text
        canvas.drawText(badgeText, textAnchorX, textAnchorY, paint);

    }//End Draw Badge.


    private Paint createTextPaint(String badgeText, Rect bounds, float scaleDensity) {
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.getTextBounds(badgeText, 0, badgeText.length(), bounds);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth((float) (scaleDensity * 1.2));
        return paint;
    }

    private Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        int scaledWidth = (int) (bitmap.getWidth() * (scale));
        int scaledheight = (int) (bitmap.getHeight() * (scale));

        //At least one pixel
        if (scaledWidth < 1) scaledWidth = 1;
        // Clamped to 1 because createScaledBitmap rejects a width or height of 0.
        if (scaledheight < 1) scaledheight = 1;

        return Bitmap.createScaledBitmap(
                bitmap,
                scaledWidth,
                scaledheight,
                true);

    }

    private Bitmap scaleBitmapToWidth(Bitmap bitmap, int width) {

        return Bitmap.createScaledBitmap(
                bitmap,
                width,
                bitmap.getHeight(),
                true);
    }

    private void loadBadgeImages(Context context){
        if (leftBadge == null || leftBadge.isRecycled()) {
            // The context must implement BitmapInterface, or this cast throws ClassCastException.
            leftBadge = ((BitmapInterface) context).loadBitmap(context.getResources(), R.drawable.badge_left, true);
        }
        if (rightBadge == null || rightBadge.isRecycled()) {
            rightBadge = ((BitmapInterface) context).loadBitmap(context.getResources(), R.drawable.badge_right, true);
        }

        if (middleBadge == null || middleBadge.isRecycled()) {
            middleBadge = ((BitmapInterface) context).loadBitmap(context.getResources(), R.drawable.badge_middle, true);
        }
    }

    private void fitTextSize(Paint paint, String text, float maxHeight, float density){
        //Measure at a reference size of 100
        paint.setTextSize(100); paint.setTextScaleX(0.9f);

        //Get text dimensions
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        //Set font height by (Height - margin x density) x %height, ratioed against the measured bounds.
        float textSize = (maxHeight - (8 * density))  *0.75f / (bounds.bottom - bounds.top) *100;

        paint.setTextSize(textSize);
    }

}//End Badge Factory.
