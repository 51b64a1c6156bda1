package circle.game.libraries.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import circle.game.bead16.R;

public class Theme {

    public static Drawable getBackgroundImage(Context context) {
        return new ColorDrawable(context.getResources().getColor(R.color.board_background, null));
    }

    /**
     * The board's background for a screen of width by height with a header and a footer: one
     * plain colour all over, so any part of it fits the board between the two.
     */
    public static Bitmap getBackgroundImage(Context context, int width, int height, int headerHeight, int footerHeight) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(context.getResources().getColor(R.color.board_background, null));
        return bitmap;
    }

    /**
     * Bead 1 is yellow and bead 2 red, a little narrower than the points of a board as wide as the
     * screen and at least half as high are apart.
     */
    public static Bitmap getBeadIcon(Context context, int bead) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int size = Math.min(metrics.widthPixels / 5, metrics.heightPixels / 12) * 3 / 5;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(context.getResources().getColor(bead == 1 ? R.color.deep_yellow : R.color.red_sweet, null));
        new Canvas(bitmap).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return bitmap;
    }
}
