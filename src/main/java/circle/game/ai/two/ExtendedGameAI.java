package circle.game.ai.two;

import circle.game.ai.Data;
import circle.game.ai.Utilities;

import java.util.ArrayList;
import java.util.List;

public class ExtendedGameAI {
    private static final int NOT_PLAYER = 3;

    /**
     * The longest chain of beats "rcRC-rc" the bead at (r, c) can make that ends on (R, C), in
     * order, for cord "rcRC" on a board written as GameAI.getPositionStatus writes it. Empty when
     * there is none.
     */
    public static List<String> getMaxPathToBeat(String positionStatus, String cord) {
        int[] c = Utilities.stringToArrayInt(cord);
        return getMaxPathToBeat(toPositionStatus(positionStatus), c[0], c[1], c[2], c[3]);
    }

    /**
     * Tries every beat from (x, y) on the board, and undoes it after searching on from its landing
     * cell.
     */
    private static List<String> getMaxPathToBeat(int[][] status, int x, int y, int endX, int endY) {
        List<String> longest = new ArrayList<>();
        int mover = status[x][y];
        if (mover != 1 && mover != 2) return longest;
        for (String beat : Data.getBeat(x, y)) {
            int[] a = Utilities.stringToArrayInt(beat);
            if (status[a[2]][a[3]] != NOT_PLAYER || status[a[5]][a[6]] != 3 - mover) continue;
            status[a[2]][a[3]] = mover;
            status[x][y] = NOT_PLAYER;
            status[a[5]][a[6]] = NOT_PLAYER;
            List<String> path = getMaxPathToBeat(status, a[2], a[3], endX, endY);
            if (!path.isEmpty() || (a[2] == endX && a[3] == endY)) {
                path.add(0, beat);
                if (path.size() > longest.size()) longest = path;
            }
            status[x][y] = mover;
            status[a[2]][a[3]] = NOT_PLAYER;
            status[a[5]][a[6]] = 3 - mover;
        }
        return longest;
    }

    /**
     * Rows are split at "-" and cells at ",".
     */
    static int[][] toPositionStatus(String positionStatus) {
        int[][] status = new int[9][5];
        String[] rows = positionStatus.split("-");
        for (int i = 0; i < rows.length; i++) {
            String[] columns = rows[i].split(",");
            for (int j = 0; j < columns.length; j++) status[i][j] = Integer.parseInt(columns[j]);
        }
        return status;
    }
}
