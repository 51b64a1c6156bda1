package circle.game.ai;

import android.content.Context;
import android.graphics.*;
import org.robolectric.RuntimeEnvironment;
import circle.game.ai.two.GameAI;
import circle.game.bead16.R;
import circle.game.gameboards.*;
import circle.game.libraries.ui.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TmpRenderTest {
    @Test
    public void render() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        int w = 720, h = 1024;
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(Theme.getBackgroundImage(c, w, h, 64, 64), 0, 0, null);
        Coordinate co = new Coordinate(c); co.prepare(w, h);
        DesignMethods d = new DesignMethods(c);
        d.drawPlayGround(canvas, co.getPositionX(), co.getPositionY());
        GameAI ai = new GameAI(c); ai.initStatusArray();
        Bitmap b1 = Theme.getBeadIcon(c, 1), b2 = Theme.getBeadIcon(c, 2);
        int r = b1.getHeight() / 2;
        for (int i = 0; i < 9; i++) for (int j = 0; j < 5; j++) {
            int s = ai.positionStatus[i][j];
            if (s == 1 || s == 2) canvas.drawBitmap(s == 1 ? b2 : b1, co.getPositionX()[i][j] - r, co.getPositionY()[i][j] - r, null);
        }
        canvas.drawCircle(co.getPositionX()[5][2], co.getPositionY()[5][2], r + 6, DesignMethods.getPaintSelectedPlayer());
        canvas.drawLine(co.getPositionX()[5][2], co.getPositionY()[5][2], co.getPositionX()[4][2], co.getPositionY()[4][2], DesignMethods.getPathPaint());
        EmoButton e = new EmoButton(DesignMethods.getIcon(R.drawable.emo).getWidth(), DesignMethods.getIcon(R.drawable.emo));
        e.setPosition(560, 880); e.draw(canvas);
        out.compress(Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream("/tmp/lc/render.png"));
    }
}
