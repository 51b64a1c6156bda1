package circle.game.gameboards;

import android.content.Context;

/**
 * Pixel centres of the board's 9 x 5 points, spread evenly over the board area.
 */
public class Coordinate {
    private final int[][] positionX = new int[9][5];
    private final int[][] positionY = new int[9][5];

    public Coordinate(Context context) {
    }

    /**
     * Each point is the centre of its cell of width / 5 by height / 9.
     */
    public void prepare(int width, int height) {
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 5; j++) {
                positionX[i][j] = width * (2 * j + 1) / 10;
                positionY[i][j] = height * (2 * i + 1) / 18;
            }
        }
    }

    public int[][] getPositionX() {
        return positionX;
    }

    public int[][] getPositionY() {
        return positionY;
    }
}
