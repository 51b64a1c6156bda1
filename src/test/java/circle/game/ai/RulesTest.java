/*
 * Tests the board rules of the two-player GameAI on hand-built positions made by board(). They
 * cover moves to free neighbours, beats over an opponent, beat chains found by ExtendedGameAI, and
 * a side left with no move. A further test checks that Data's move and beat lines are exactly the
 * keys of the machine-learning DataSheet. Moves are written as "fromto" and beats as
 * "fromto-jumped", with each cell given as row then column.
 */
package circle.game.ai;

import circle.game.ai.two.ExtendedGameAI;
import circle.game.ai.two.GameAI;
import circle.game.database.ml.DataSheet;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RulesTest {

    /**
     * An empty board holding the beads given as "row column side".
     */
    static GameAI board(String... beads) {
        // Built with a null context, since these tests use only the board methods.
        GameAI ai = new GameAI(null);
        ai.initStatusArray();
        for (int i = 0; i < 9; i++)
            for (int j = 0; j < 5; j++)
                if (ai.whichPlayer(i, j) != 4) ai.setPlayer(3, i, j);
        for (String bead : beads)
            ai.setPlayer(bead.charAt(2) - '0', bead.charAt(0) - '0', bead.charAt(1) - '0');
        return ai;
    }

    private static String targets(GameAI ai, int x, int y) {
        // A sorted set gives a fixed order, so the targets print as, e.g., "[31, 32]".
        Set<String> targets = new TreeSet<>();
        for (int i = 0; i < 9; i++)
            for (int j = 0; j < 5; j++)
                if (ai.isMovable(x, y, i, j)) targets.add("" + i + j);
        return targets.toString();
    }

    @Test
    public void dataIsTheLinesOfTheMLTable() {
        Set<String> lines = new HashSet<>(Arrays.asList(Data.validMovingPath));
        lines.addAll(Arrays.asList(Data.validBeatPosition));
        // Together the move lines and beat lines must be exactly the operation keys of the
        // DataSheet, with none missing and none extra.
        assertEquals(new DataSheet().getOperations().keySet(), lines);
        assertEquals(Arrays.asList("4020-30", "4022-31", "4042-41", "4060-50", "4062-51"), Data.getBeat(4, 0));
    }

    @Test
    public void beadMovesToAnEmptyNeighbourOnly() {
        GameAI ai = board("422", "411");
        // Cell 42 has eight neighbours; 41 holds a bead, so seven targets remain.
        assertEquals("[31, 32, 33, 43, 51, 52, 53]", targets(ai, 4, 2));
        ai.movePlayer(4, 2, 3, 2);
        assertEquals(2, ai.whichPlayer(3, 2));
        // After the move, 42 is empty again and becomes a target for the bead at 41.
        assertEquals("[31, 40, 42, 51]", targets(ai, 4, 1));
    }

    @Test
    public void beatJumpsAnOpponentOntoAnEmptyCell() {
        GameAI ai = board("422", "412", "321", "331", "241");
        assertTrue(ai.isBeatable(4, 2, 2, 2));
        assertFalse(ai.isBeatable(4, 2, 2, 4)); // landing cell taken
        assertFalse(ai.isBeatable(4, 2, 4, 0)); // own bead
        assertFalse(ai.isBeatable(4, 2, 6, 2)); // nothing to jump
        assertEquals("4222-32", ai.makeBeat(4, 2, 2, 2));
        // After the beat the landing cell 22 holds side 2, and both the start 42 and the jumped 32
        // read 3, empty.
        assertEquals("[2, 3, 3]", Arrays.toString(new int[]{ai.whichPlayer(2, 2), ai.whichPlayer(4, 2), ai.whichPlayer(3, 2)}));
    }

    @Test
    public void chainOfBeatsIsFoundAndApplied() {
        GameAI ai = board("622", "521", "321", "201");
        String status = ai.getPositionStatus();
        // A target one jump away gives a single beat, a plain neighbour (6232) gives an empty
        // list, and 22 needs two beats in a row.
        assertEquals(Arrays.asList("6242-52"), ExtendedGameAI.getMaxPathToBeat(status, "6242"));
        assertTrue(ExtendedGameAI.getMaxPathToBeat(status, "6232").isEmpty());
        List<String> path = ExtendedGameAI.getMaxPathToBeat(status, "6222");
        assertEquals(Arrays.asList("6242-52", "4222-32"), path);

        ai.makeBeat(path.get(0));
        // After the first beat alone, the bead now at 42 can still beat, which is why the chain
        // goes on.
        assertTrue(ai.isBeatableFromLocation(4, 2));
        ai = board("622", "521", "321", "201");
        ai.beatPath(path);
        // Side 1 starts with three beads and loses two in the chain; side 2 keeps its one bead,
        // hence [1, 1].
        assertEquals("[1, 1]", Arrays.toString(ai.getRemainBeadStatus()));
        assertEquals(2, ai.whichPlayer(2, 2));
        // No further beat is open from 22, so the chain ends there.
        assertFalse(ai.isBeatableFromLocation(2, 2));
    }

    @Test
    public void surroundedSideCanNeitherMoveNorBeat() {
        GameAI ai = board("802", "711", "821", "621", "841");
        // The side-2 bead at 80 has no free neighbour and nothing it can jump, so neither it nor
        // its side can act.
        assertFalse(ai.isSelectable(8, 0));
        assertTrue(ai.isSurrounded(2));
        assertFalse(ai.isSurrounded(1));
        ai.setPlayer(3, 8, 4);
        // Emptying 84 lets the bead at 80 jump 82 onto 84, so the side is no longer surrounded.
        assertTrue(ai.isSelectable(8, 0));
        assertFalse(ai.isSurrounded(2));
    }
}
