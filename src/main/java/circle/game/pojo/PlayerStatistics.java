/*
 * Holds one leaderboard row as seven strings. They are set once in the constructor and only read
 * through getters. JSONParser fills them from the server's fields.
 */
package circle.game.pojo;

/**
 * One player's line of an online leaderboard, as the server lists it.
 */
public class PlayerStatistics {

    /**
     * Every field stays as text as received, even rank, points, win and lose, so callers must
     * parse any value they need as a number.
     */
    private final String rank;
    private final String name;
    private final String country;
    private final String countryCode;
    private final String points;
    private final String win;
    private final String lose;

    /**
     * The argument order matches JSONParser's call: rank, name, country, code, points, win, lose.
     * Swapping two of them still compiles but mislabels the row.
     */
    public PlayerStatistics(String rank, String name, String country, String countryCode,
                            String points, String win, String lose) {
        this.rank = rank;
        this.name = name;
        this.country = country;
        this.countryCode = countryCode;
        this.points = points;
        this.win = win;
        this.lose = lose;
    }

    public String getRank() {
        return rank;
    }

    public String getName() {
        return name;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getPoints() {
        return points;
    }

    public String getWin() {
        return win;
    }

    public String getLose() {
        return lose;
    }
}
