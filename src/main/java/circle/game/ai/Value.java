package circle.game.ai;

/**
 * The weights Hard scores a step with. Any chain of beats outweighs a single beat, a safe beat one
 * that can be answered, any beat every move, and a safe move one that gives a bead away.
 */
public class Value {
    public static final int MORE_BEAT = 20;
    public static final int SAFE_BEAT = 30;
    public static final int ONE_ONE_BEAT = 20;
    public static final int SAFE_DEFENCE_BEAT = 5;
    public static final int SAFE_MOVE = 10;
    public static final int BEAT_MOVE = 2;
    public static final int SAFE_SELF_DEFENCE_MOVE = 5;
    public static final int DEFENCE_MOVE = 3;
}
