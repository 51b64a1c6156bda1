package circle.game.ai.two;

import android.content.Context;

import circle.game.ai.Data;
import circle.game.bead16.BaseActivity;
import circle.game.utils.Prefs;

import java.util.List;

/**
 * The rules the two-player and online boards play by: the single-play rules, with either side
 * moving from the touch.
 */
public class GameAI extends circle.game.ai.single.GameAI {

    public GameAI(Context context) {
        super(context);
    }

    /**
     * True when the bead at (x, y) can move to an empty neighbour or beat now.
     */
    public boolean isSelectable(int x, int y) {
        for (String move : Data.getMove(x, y)) {
            int[] a = stringToArrayInt(move);
            if (isPlayerNotExist(a[2], a[3])) return true;
        }
        return isBeatableFromLocation(x, y);
    }

    public boolean isBeatableFromLocation(int x, int y) {
        for (String beat : Data.getBeat(x, y)) {
            int[] a = stringToArrayInt(beat);
            if (isBeatable(x, y, a[2], a[3])) return true;
        }
        return false;
    }

    /**
     * True when no bead of the player can move or beat.
     */
    public boolean isSurrounded(int player) {
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 5; j++) {
                if (positionStatus[i][j] == player && isSelectable(i, j)) return false;
            }
        }
        return true;
    }

    /**
     * Only the first four digits are read, so "rcRC-rc" and the mirrored "rcRCrc" both do.
     */
    public String makeBeat(String beat) {
        int[] a = stringToArrayInt(beat);
        return makeBeat(a[0], a[1], a[2], a[3]);
    }

    public void makeBeatPath(List<String> path) {
        for (String beat : path) makeBeat(beat);
    }

    /**
     * Reads the board getPositionStatus wrote under the key; with nothing saved, play starts from
     * a fresh board.
     */
    public void restorePositionStatusFromPreference(BaseActivity activity, String key) {
        String saved = activity.getPreference(key);
        if (saved.equals(Prefs.EMPTY)) {
            initStatusArray();
            return;
        }
        positionStatus = ExtendedGameAI.toPositionStatus(saved);
    }
}
