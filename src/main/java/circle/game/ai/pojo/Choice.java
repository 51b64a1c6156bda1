/*
 * Holds a candidate expression with its weight, both fixed once constructed.
 */
package circle.game.ai.pojo;

public class Choice {
    private String expression;
    private int weight;

    public Choice(String expression, int weight) {
        this.expression = expression;
        this.weight = weight;
    }

    public String getExpression() {
        return expression;
    }

    public int getWeight() {
        return weight;
    }
}
