/*
 * Supplies the boards' drawing tools: the grey lines joining every connected pair of points, plus
 * the paints and bitmaps used for selection rings, beat paths and beads.
 */
package circle.game.gameboards;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import circle.game.ai.Data;
import circle.game.ai.Utilities;
import circle.game.bead16.R;

public class DesignMethods {
    /**
     * Kept from the last board made, for getIcon.
     */
    private static Resources resources;
    private Paint linePaint;

    public DesignMethods(Context context) {
        // The static resources are replaced by each new instance, so getIcon needs one to have
        // been built first; until then resources is null.
        resources = context.getResources();
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(resources.getColor(R.color.gray, null));
        linePaint.setStrokeWidth(4);
    }

    /**
     * Draws a line for every move Data holds.
     */
    public void drawPlayGround(Canvas canvas, int[][] positionX, int[][] positionY) {
        for (String move : Data.validMovingPath) {
            // Each move string gives four numbers, the row and column of both ends, used as
            // indexes into the point arrays.
            int[] a = Utilities.stringToArrayInt(move);
            canvas.drawLine(positionX[a[0]][a[1]], positionY[a[0]][a[1]], positionX[a[2]][a[3]], positionY[a[2]][a[3]], linePaint);
        }
    }

    public static Paint getPaintSelectedPlayer() {
        // A new Paint each call, so each caller owns its own.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        paint.setColor(Color.WHITE);
        return paint;
    }

    public static Paint getPathPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(8);
        paint.setColor(Color.GREEN);
        return paint;
    }

    public static Bitmap getIcon(int resId) {
        return BitmapFactory.decodeResource(resources, resId);
    }
}
