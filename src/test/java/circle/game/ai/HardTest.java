/*
 * Checks Hard.getDecision, the single-play AI's choice on a position string built with
 * RulesTest.board. The expected lists show a single beat, a chain of two beats, and a loop of four
 * beats in "from to-jumped" form. The loop ends on the cell where it began, which is empty by
 * then.
 */
package circle.game.ai;

import circle.game.ai.single.Hard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HardTest {

    @Test
    public void phoneTakesABeatOverAMoveAndAChainWhenThereIsOne() {
        String beat = RulesTest.board("321", "422", "842").getPositionStatus();
        assertEquals(Arrays.asList("3252-42"), Hard.getDecision(beat));

        String chain = RulesTest.board("221", "322", "522", "842").getPositionStatus();
        // Each later step starts where the last one landed, e.g. 22 to 42 and then 42 to 62.
        assertEquals(Arrays.asList("2242-32", "4262-52"), Hard.getDecision(chain));

        // The last beat of this loop lands where the chain started, which the first beat emptied.
        String loop = RulesTest.board("201", "302", "412", "322", "212").getPositionStatus();
        assertEquals(Arrays.asList("2040-30", "4042-41", "4222-32", "2220-21"), Hard.getDecision(loop));
        assertArrayEquals(new int[]{4, 1}, Hard.getRemainBeadStatus());
    }
}
