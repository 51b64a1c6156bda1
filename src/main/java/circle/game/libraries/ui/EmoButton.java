package circle.game.libraries.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * A square bitmap button drawn on a canvas; btn_rect is where it takes touches.
 */
public class EmoButton {
    public Rect btn_rect = new Rect();
    private int width;
    private Bitmap bitmap;

    public EmoButton(int width, Bitmap bitmap) {
        this.width = width;
        this.bitmap = bitmap;
    }

    public void setPosition(int x, int y) {
        btn_rect.set(x, y, x + width, y + width);
    }

    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, null, btn_rect, null);
    }
}
