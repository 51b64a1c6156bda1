/*
 * Turns a string of digits into one int per character.
 */
package circle.game.ai;

public class Utilities {
    /**
     * One int per character, "-" left as 0: "1234-56" gives [1,2,3,4,0,5,6].
     */
    public static int[] stringToArrayInt(String step) {
        int[] res = new int[step.length()];
        for (int i = 0; i < step.length(); i++) {
            // Any other non-digit character makes parseInt throw.
            if (step.charAt(i) != '-') res[i] = Integer.parseInt("" + step.charAt(i));
        }
        return res;
    }
}
