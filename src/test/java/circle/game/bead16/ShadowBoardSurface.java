/*
 * Test-side host part, not the app's: Robolectric's SurfaceView never creates a surface and
 * lockCanvas returns null, which a phone's system does for real. This shadow keeps the holder's
 * callbacks, lends a Bitmap-backed Canvas (frame: the board's last drawn frame) while the surface
 * is up, and calls surfaceCreated and surfaceDestroyed when asked.
 */
package circle.game.bead16;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class ShadowBoardSurface extends ShadowSurfaceView {
    @RealObject SurfaceView real;
    public Bitmap frame;
    boolean gone;
    final List<SurfaceHolder.Callback> cbs = new ArrayList<>();
    final SurfaceHolder holder = new SurfaceHolder() {
        public void addCallback(Callback c) { cbs.add(c); }
        public void removeCallback(Callback c) { cbs.remove(c); }
        public boolean isCreating() { return false; }
        public void setType(int t) {}
        public void setFixedSize(int w, int h) {}
        public void setSizeFromLayout() {}
        public void setFormat(int f) {}
        public void setKeepScreenOn(boolean b) {}
        public Canvas lockCanvas() { return lockCanvas(null); }
        public Canvas lockCanvas(Rect r) {
            if (gone) return null;
            if (frame == null) frame = Bitmap.createBitmap(Math.max(1, real.getWidth()), Math.max(1, real.getHeight()), Bitmap.Config.ARGB_8888);
            return new Canvas(frame);
        }
        public void unlockCanvasAndPost(Canvas c) {}
        public Rect getSurfaceFrame() { return new Rect(0, 0, real.getWidth(), real.getHeight()); }
        public Surface getSurface() { return null; }
    };
    @Implementation protected SurfaceHolder getHolder() { return holder; }
    public void destroy() { gone = true; for (SurfaceHolder.Callback c : new ArrayList<>(cbs)) c.surfaceDestroyed(holder); }
    public void create() { gone = false; for (SurfaceHolder.Callback c : new ArrayList<>(cbs)) c.surfaceCreated(holder); }
}
