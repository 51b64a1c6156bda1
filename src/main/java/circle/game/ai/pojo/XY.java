/*
 * An immutable pair of int coordinates, x and y.
 */
package circle.game.ai.pojo;

public class XY {
    private int x, y;

    public XY(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
