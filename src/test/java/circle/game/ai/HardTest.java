package circle.game.ai;

import circle.game.ai.single.Hard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HardTest {

    @Test
    public void phoneTakesABeatOverAMoveAndAChainWhenThereIsOne() {
        String beat = RulesTest.board("321", "422", "842").getPositionStatus();
        assertEquals(Arrays.asList("3252-42"), Hard.getDecision(beat));

        String chain = RulesTest.board("221", "322", "522", "842").getPositionStatus();
        assertEquals(Arrays.asList("2242-32", "4262-52"), Hard.getDecision(chain));
    }
}
