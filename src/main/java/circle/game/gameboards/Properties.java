package circle.game.gameboards;

public class Properties {
    public static final int MAX_PLAYER = 16;
    /**
     * How long, in ms, a side may take over the next beat of a chain.
     */
    public static final int NEXT_BEAT_TIMEOUT = 5000;
}
