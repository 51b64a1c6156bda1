package circle.game.ai;

public class Utilities {
    /**
     * One int per character, "-" left as 0: "1234-56" gives [1,2,3,4,0,5,6].
     */
    public static int[] stringToArrayInt(String moveLS) {
        int[] res = new int[moveLS.length()];
        for (int i = 0; i < moveLS.length(); i++) {
            if (moveLS.charAt(i) != '-') res[i] = Integer.parseInt("" + moveLS.charAt(i));
        }
        return res;
    }
}
