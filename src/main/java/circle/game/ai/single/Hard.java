/*
 * Chooses the android side's turn in a two-player capture game on a 9x5 board held in the static
 * status array, where 1 marks an android piece, 2 a human piece and 3 an empty cell. Boards arrive
 * as strings of rows split by "-" and cells split by ","; moves are four-digit strings "rcRC" and
 * beats are seven-character strings "rcRC-rc" naming the origin, landing and captured cells.
 * getDecision parses the board and returns a multi-beat chain from getMoreBeat when one exists.
 * Otherwise it scores every android move and beat by applying each to status, testing which beats
 * become possible, and returning the highest-scoring one. Every helper reads and writes the same
 * static status, so the simulating helpers either undo their change or reparse the board from
 * currentStatus or positionStatusData.
 */
package circle.game.ai.single;

import android.util.Log;

import circle.game.ai.Data;
import circle.game.ai.Value;
import circle.game.ai.pojo.Choice;
import circle.game.ai.pojo.XY;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class Hard {
    /**
     * Cell codes stored in status: MY_PLAYER is the human side, OPP_PLAYER the android side and
     * NOT_PLAYER an empty cell.
     */
    private static final int MY_PLAYER = 2;
    private static final int NOT_PLAYER = 3;
    private static final int OPP_PLAYER = 1;
    /**
     * Landing cell of the last beat applied by applyBeatPossibleByPhone, or of the last beat of a
     * chain replayed by getMoreBeat; the chain loop in getMoreBeat reads them as its next start
     * cell.
     */
    private static int lastLandingRow,lastLandingCol;
    /**
     * Shared board indexed [row][column]; it is public, so whatever array is assigned here is what
     * every check reads and writes.
     */
    public static int status[][];
    /**
     * Raw board strings kept so simulations can reparse a fresh board: getDecision sets both,
     * loadPosition sets only positionStatusData.
     */
    private static String currentStatus, positionStatusData;
    /**
     * Holds a copy of the chain getMoreBeat returned most recently, cleared before each refill.
     */
    private static List<String> lastMoreBeat = new ArrayList();

    static {
        // Until loadPosition or getDecision runs, every cell is 0, which matches none of the three
        // cell codes.
        status = new int[9][5];
    }

    /**
     * For each given cell, collects the beats Data.getBeat lists for it that isBeatable accepts;
     * the result follows the order of the input list.
     */
    public static List<String>getAvailableBeatLocations(List<XY> xys) {
        List<String> answer=new ArrayList<>();
        for (XY xy : xys) {
            for(String ss:Data.getBeat(xy.getX(),xy.getY())) {
                if(isBeatable(ss)) {
                    answer.add(ss);
                }
            }
        }
        return answer;
    }

    /**
     * Same walk over Data.getMove; isMovable only needs a non-empty origin code below 3 and an
     * empty destination, so the caller's list decides whose pieces move.
     */
    public static List<String> getAvailableMoveLocations(List<XY> xys) {
        List<String> answer=new ArrayList<>();
        for (XY xy : xys) {
            for(String ss:Data.getMove(xy.getX(),xy.getY())) {
                if(isMovable(ss)) {
                    answer.add(ss);
                }
            }
        }
        return answer;
    }

    public static boolean isAndroidPlayer(int i,int j) {
        return status[i][j] == OPP_PLAYER;
    }

    /**
     * A beat qualifies in either direction: android origin, empty landing and human on the
     * captured cell, or the reverse; values[4] is the parsed '-' and is skipped.
     */
    private static boolean isBeatable(String ss) {
        int[] values = stringToArrayInt(ss);
        if ((isAndroidPlayer(values[0], values[1])) && isEmpty(values[2], values[3]) && isHumanPlayer(values[5], values[6]))
            return true;
        else if ((isHumanPlayer(values[0], values[1])) && isEmpty(values[2], values[3]) && isAndroidPlayer(values[5], values[6]))
            return true;
        return false;
    }

    public static boolean isHumanPlayer(int i,int j) {
        return status[i][j] == MY_PLAYER;
    }

    private static boolean isMovable(String ss) {
        int[] values = stringToArrayInt(ss);
        // A code below 3 covers both sides and also a 0 cell left unset by parsing.
        if (status[values[0]][values[1]] < 3 && isEmpty(values[2], values[3]))
            return true;
        return false;
    }

    /**
     * Reparses positionStatusData, applies the move and reports true when a human beat could then
     * capture the moved piece at its destination or land on the cell it vacated; status stays in
     * the moved state.
     */
    private static boolean isNotSafeToMove(String ss) {
        status = getPositionStatus(positionStatusData);
        movePlayer(ss);
        boolean not_safe = false;
        for (String validBeat : Data.validBeatPosition) {
            if ((ss.substring(2, 4).equals(validBeat.split("-")[1])) && isBeatableByHuman(validBeat))
                not_safe = true;
            else if ((ss.substring(0, 2).equals(validBeat.substring(2, 4))) && isBeatableByHuman(validBeat))
                not_safe = true;
        }
        return not_safe;
    }

    /**
     * True only when the beat passes isSafeBeat, which restores the board, and some beat by either
     * side on the restored board also lands on the cell ss lands on.
     */
    private static boolean isSafeDefencedBeat(String ss) {
        if (isSafeBeat(ss)) {
            for (String validBeat : Data.validBeatPosition) {
                if ((ss.substring(2, 4).equals(validBeat.substring(2, 4))) && isBeatable(validBeat))
                    return true;
            }
        }
        return false;
    }

    /**
     * For each beat that currently captures the piece on the move's origin, the move is tried and
     * undone; the result becomes false when the destination is still capturable afterwards, and
     * stays true when the origin was never threatened.
     */
    private static boolean isSelfDefencedMove(String ss) {
        boolean is_safe_defence = true;
        for (String validBeat : Data.validBeatPosition) {
            if (ss.substring(0, 2).equals(validBeat.split("-")[1])) {
                if (isBeatable(validBeat)) {
                    movePlayer(ss);
                    boolean beatable = false;
                    for (String anotherValidBeat : Data.validBeatPosition) {
                        if (ss.substring(2, 4).equals(anotherValidBeat.split("-")[1])) {
                            if (isBeatable(anotherValidBeat))
                                beatable = true;
                        }
                    }
                    if (beatable)
                        is_safe_defence = false;
                    moveReversePlayer(ss);
                }
            }
        }
        return is_safe_defence;
    }

    /**
     * Nothing is checked: the destination takes the origin's code even if occupied, and the origin
     * becomes empty.
     */
    public static void movePlayer(int fromRow, int fromCol, int toRow, int toCol) {
        status[toRow][toCol] = status[fromRow][fromCol];
        status[fromRow][fromCol] = NOT_PLAYER;
    }

    public static int whichPlayer(int i,int j) {
        return status[i][j];
    }

    /**
     * Beats for one side only, shuffled so equal candidates come back in random order.
     */
    private static String[] getAvailableBeatLocations(int playerNumber) {
        List<String> answer=new ArrayList<>();
        for(String ss:Data.validBeatPosition) {
            if(isBeatable(ss,playerNumber))
                answer.add(ss);
        }
        Collections.shuffle(answer);
        return answer.toArray(new String[0]);
    }

    /**
     * Not shuffled; results follow Data.validMovingPath order.
     */
    public static String [] getAvailableMoveLocations(int playerNumber) {
        List<String> answer = new ArrayList<>();
        for (String ss : Data.validMovingPath) {
            if (isMovable(ss, playerNumber))
                answer.add(ss);
        }
        return answer.toArray(new String[0]);
    }

    public static boolean isAndroidPlayer(String string) {
        int[] values = stringToArrayInt(string);
        return status[values[0]][values[1]] == OPP_PLAYER;
    }

    /**
     * Any player number other than OPP_PLAYER or MY_PLAYER yields false.
     */
    private static boolean isBeatable(String ss, int playerNumber) {
        if (playerNumber == OPP_PLAYER) {
            return isBeatableByAndroid(ss);
        } else if (playerNumber == MY_PLAYER) {
            return isBeatableByHuman(ss);
        }
        return false;
    }

    public static boolean isHumanPlayer(String string) {
        int[] values = stringToArrayInt(string);
        return status[values[0]][values[1]] == MY_PLAYER;
    }

    private static boolean isMovable(String ss, int playerNumber) {
        int[] values = stringToArrayInt(ss);
        if (status[values[0]][values[1]] == playerNumber && isEmpty(values[2], values[3]))
            return true;
        return false;
    }

    /**
     * Applies the move, checks whether the opposing side could then capture the moved piece or
     * land on the vacated cell, stops at the first hit, and undoes the move before returning.
     */
    private static boolean isNotSafeToMove(String ss, int playerNumber) {
        movePlayer(ss);
        boolean not_safe = false;
        for (String validBeat : Data.validBeatPosition) {
            if (playerNumber == OPP_PLAYER) {
                if ((ss.substring(2, 4).equals(validBeat.split("-")[1])) && isBeatableByHuman(validBeat))
                    not_safe = true;
                else if ((ss.substring(0, 2).equals(validBeat.substring(2, 4))) && isBeatableByHuman(validBeat))
                    not_safe = true;
            } else if (playerNumber == MY_PLAYER) {
                if ((ss.substring(2, 4).equals(validBeat.split("-")[1])) && isBeatableByAndroid(validBeat))
                    not_safe = true;
                else if ((ss.substring(0, 2).equals(validBeat.substring(2, 4))) && isBeatableByAndroid(validBeat))
                    not_safe = true;
            }
            if (not_safe)
                break;
        }
        moveReversePlayer(ss);
        return not_safe;
    }

    /**
     * Reparses currentStatus, applies the beat and returns true once the opposing side could
     * capture the landed piece or land on the beat's origin; status is left in the post-beat
     * state.
     */
    private static boolean isSafeDefencedBeat(String ss, int playerNumber) {
        status = getPositionStatus(currentStatus);
        beatPlayer(ss);
        boolean not_safe = false;
        for (String validBeat : Data.validBeatPosition) {
            if (playerNumber == OPP_PLAYER) {
                if ((ss.substring(2, 4).equals(validBeat.split("-")[1])) && isBeatableByHuman(validBeat))
                    not_safe = true;
                else if ((ss.substring(0, 2).equals(validBeat.substring(2, 4))) && isBeatableByHuman(validBeat))
                    not_safe = true;
            } else if (playerNumber == MY_PLAYER) {
                if ((ss.substring(2, 4).equals(validBeat.split("-")[1])) && isBeatableByAndroid(validBeat))
                    not_safe = true;
                else if ((ss.substring(0, 2).equals(validBeat.substring(2, 4))) && isBeatableByAndroid(validBeat))
                    not_safe = true;
            }
            if (not_safe)
                break;
        }
        return not_safe;
    }

    /**
     * Returns true when playerNumber is OPP_PLAYER and some human beat can currently capture the
     * piece on the move's origin cell; every other case ends in false.
     */
    private static boolean isSelfDefencedMove(String ss, int playerNumber) {
        for (String validBeat : Data.validBeatPosition) {
            if (ss.substring(0, 2).equals(validBeat.split("-")[1]) && playerNumber == OPP_PLAYER) {
                if (isBeatableByHuman(validBeat))
                    return true;
                if (playerNumber == MY_PLAYER && isBeatableByAndroid(validBeat))
                    return true;
            }
        }
        return false;
    }

    /**
     * Reads only the first four digits, so given a beat string it moves the piece without removing
     * the captured one.
     */
    public static void movePlayer(String string) {
        int[] values = stringToArrayInt(string);
        movePlayer(values[0], values[1], values[2], values[3]);
    }

    public static int whichPlayer(String position) {
        int[] values = stringToArrayInt(position);
        return status[values[0]][values[1]];
    }

    /**
     * Only positionStatusData is updated; currentStatus keeps its earlier value.
     */
    public static void loadPosition(String data) {
        positionStatusData = data;
        status = getPositionStatus(data);
    }

    /**
     * Applies one random android beat starting at (i,j) and records its landing cell in
     * lastLandingRow/Col, so getMoreBeat can continue the chain from there. With no beat available,
     * returns "" and stores 0,0.
     */
    public static String applyBeatPossibleByPhone(int i, int j) {
        List<String> answer=new ArrayList<>();
        for(String ss:Data.validBeatPosition) {
            // The cell is compared as the text ""+i+j, so (2,3) matches beats starting with "23".
            if(ss.substring(0,2).equals(""+i+j))
                if(isBeatableByAndroid(ss))
                    answer.add(ss);
        }
        String[] beats = answer.toArray(new String[0]);
        String chosenBeat = "";
        int[] values = {0,0,0,0,0,0,0,0} ;
        if (beats.length>0) {
            chosenBeat = beats[new Random().nextInt(beats.length)];
            values = stringToArrayInt(chosenBeat);
            movePlayer(values[0], values[1], values[2], values[3]);
            // Clears the jumped human piece; the beat stays applied to status for the caller's
            // next check.
            status[values[5]][values[6]] = NOT_PLAYER;
        }
        lastLandingRow=values[2];
        lastLandingCol=values[3];
        return chosenBeat;
    }

    /**
     * Applies a beat to status in place and returns that same array rather than a copy;
     * getMoreBeat relies on this to keep each node's board once it reassigns status.
     */
    private static int[][] beatPlayer(String ss) {
        int[] values=stringToArrayInt(ss);
        movePlayer(values[0], values[1], values[2], values[3]);
        status[values[5]][values[6]] = NOT_PLAYER;
        return status;
    }

    /**
     * Undoes a beat: the piece returns from the landing cell and the captured cell is refilled
     * with the other side's code, chosen from whoever stood on the landing cell.
     */
    private static void beatReversePlayer(String ss) {
        int[] values = stringToArrayInt(ss);
        int playerType = whichPlayer(values[2], values[3]);
        movePlayer(values[2], values[3], values[0], values[1]);
        if (playerType == OPP_PLAYER)
            status[values[5]][values[6]] = MY_PLAYER;
        else status[values[5]][values[6]] = OPP_PLAYER;
    }

    /**
     * Moves first, then beats, then one shuffle, so choices of equal weight end up in random order
     * after the stable sort in sortByWeight.
     */
    private static List<String> getAllSteps(List<XY>myLocations) {
        List<String> all=new ArrayList<>();
        List<String>steps=getAvailableMoveLocations(myLocations);
        all.addAll(steps);
        steps=getAvailableBeatLocations(myLocations);
        all.addAll(steps);
        Collections.shuffle(all);
        return all;
    }

    /**
     * Row-major scan, so cells come out in order from (0,0) to (8,4).
     */
    private static List<XY> getAndroidLocations() {
        List<XY>myBeads = new ArrayList<>();
        for (int i = 0; i <9; i++) {
            for (int j = 0; j < 5; j++) {
                if (Hard.status[i][j] == OPP_PLAYER)
                    myBeads.add(new XY(i, j));
            }
        }
        return myBeads;
    }

    public static List<String> getDecision(String position) {
        List<String> answer=new ArrayList<>();
        // Both stored strings are reset so the reparsing done by the weighing helpers restores
        // this exact board.
        positionStatusData = position;
        currentStatus = position;
        status=getPositionStatus(position);
        // getMoreBeat reparses the board before returning, so status is the plain position again
        // for the weighing below.
        List<String>more=getMoreBeat(currentStatus);
        // A single beat is not returned here; it is weighed together with the other steps instead.
        if (more.size() > 1)
            return more;
        List<Choice> choices = measureStepsWeight(getAllSteps(getAndroidLocations()));
        choices = sortByWeight(choices);
        for (Choice choice : choices) {
            // Logs every candidate at error level, with the step as tag and its weight as message.
            Log.e(choice.getExpression(), "" + choice.getWeight());
        }
        // With no android step at all, choices is empty and get(0) throws
        // IndexOutOfBoundsException.
        answer.add(choices.get(0).getExpression());
        return answer;
    }

    private static List<XY> getHumanLocations() {
        List<XY>myBeads=new ArrayList<>();
        for(int i=0;i<9;i++) {
            for(int j=0;j<5;j++) {
                if(Hard.status[i][j]==MY_PLAYER)
                    myBeads.add(new XY(i,j));
            }
        }
        return myBeads;
    }

    // Builds a tree of chained beats and returns the path leading to the last node found.
    public static List<String> getMoreBeat(String position) {
        Hard.status = getPositionStatus(position);
        List<String> answer=new ArrayList<>();
        List<ListModel> group = new ArrayList<>();
        List<XY> myBeads = getAndroidLocations();
        // Only android cells are passed, so isBeatable's android branch is the only one that can
        // match and the roots are android beats.
        String[] nodes = getAvailableBeatLocations(myBeads).toArray(new String[0]);
        int id=0;
        for (String node : nodes) {
            // beatPlayer changes and returns the live status array; reparsing on the next line
            // gives status a fresh array, so each root keeps its own post-beat board and its ID
            // equals its index in group.
            int[][] statusAfterBeat=beatPlayer(node);
            group.add(new ListModel(node, statusAfterBeat,id));
            Hard.status=getPositionStatus(position);
            id++;
        }
        // group grows while it is walked, so nodes are expanded breadth-first and the loop ends
        // once a level adds no children.
        for (int i = 0; i < group.size(); i++) {
            ListModel parent = group.get(i);
            // status points at the parent's stored array, so beatPlayer writes into that array and
            // each child receives the same array object.
            Hard.status=parent.getStatus();
            // Continuations must start on the cell where the parent beat landed.
            String[] nextNodes = getNextAvailableBeatLocationForAndroid(parent.getExpression());
            int parentID = parent.getID();
            for (String nextNode : nextNodes) {
                int[][] statusAfterBeat=beatPlayer(nextNode);
                // The child ID is group.size() before adding, which is its own index, so
                // group.get(parentID) finds the parent when tracing back.
                group.add(new ListModel(nextNode, statusAfterBeat, group.size(), parentID));
                Hard.status=parent.getStatus();
            }
        }
        if (group.size() == 0)
            return answer;
        // The last node appended, one of the deepest in breadth-first order, is traced up to a
        // root whose parent is -1. Example: root A (ID 0) and child B (ID 1, parent 0) give [A,
        // B].
        ListModel finalModel = group.get(group.size() - 1);
        int parentPoint = finalModel.getParentID();
        answer.add(finalModel.getExpression());
        while (parentPoint != -1) {
            finalModel = group.get(parentPoint);
            parentPoint = finalModel.getParentID();
            answer.add(0, finalModel.getExpression());
        }
        // A lone beat or an empty result skips this; a chain is replayed on a freshly parsed board
        // and then extended greedily from the last landing cell.
        if(answer.size()>1){
            Hard.status=getPositionStatus(position);
            for(String ss:answer)
                beatPlayer(ss);
            int[] lastBeat=stringToArrayInt(answer.get(answer.size()-1));
            lastLandingRow=lastBeat[2];
            lastLandingCol=lastBeat[3];
            // applyBeatPossibleByPhone moves lastLandingRow/Col to each new landing cell, so the
            // loop advances and stops once no android beat starts there.
            while (isNextBeatPossibleByAndroid(lastLandingRow,lastLandingCol)) {
                String nextBeat = applyBeatPossibleByPhone(lastLandingRow, lastLandingCol);
                answer.add(nextBeat);
            }
        }
        // Leaves status as the unchanged input board for the caller.
        Hard.status=getPositionStatus(position);
        lastMoreBeat.clear();
        lastMoreBeat.addAll(answer);
        return answer;
    }

    /**
     * Only beats whose origin equals ss's landing cell and that the android can make on the
     * current status, shuffled.
     */
    private static String[] getNextAvailableBeatLocationForAndroid(String ss) {
        List<String>answer=new ArrayList<>();
        for(String s:Data.validBeatPosition){
            if((ss.substring(2,4).equals((s.substring(0,2)))))
                if(isBeatableByAndroid(s))
                    answer.add(s);
        }
        Collections.shuffle(answer);
        return answer.toArray(new String[0]);
    }

    /**
     * Example: "3,1-2,2,3" fills row 0 with 3,1 and row 1 with 2,2,3; cells beyond the given rows
     * or columns remain 0, and more than 9 rows or 5 columns throws
     * ArrayIndexOutOfBoundsException.
     */
    private static int[][] getPositionStatus(String ss) {
        int[][] answer = new int[9][5];
        String[] rows = ss.split("-");

        for (int i=0;i<rows.length;i++) {
            String columns[] = rows[i].split(",");
            for (int j=0;j< columns.length;j++)
                answer[i][j] = Integer.parseInt(columns[j]);
        }
        return answer;
    }

    /**
     * Index 0 counts human pieces, index 1 android pieces.
     */
    public static int [] getRemainBeadStatus() {
        int[] answer=new int[2];
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 5; j++) {
                if (status[i][j]==MY_PLAYER)
                    answer[0]++;
                else if(status[i][j]==OPP_PLAYER)
                    answer[1]++;
            }
        }
        return answer;
    }

    /**
     * Step kind is told by length: 4 for a move, 7 for a beat; any other length scores -10.
     */
    private static int getWeight(String ss) {
        if(ss.length()==4)
            return measureMove(ss);
        else if(ss.length()==7)
            return measureBeat(ss);
        return -10;
    }

    /**
     * Android origin, empty landing cell and a human on the captured cell.
     */
    private static boolean isBeatableByAndroid(String ss) {
        int[] values = stringToArrayInt(ss);
        if ((isAndroidPlayer(values[0], values[1])) && isEmpty(values[2], values[3]) && isHumanPlayer(values[5], values[6]))
            return true;
        return false;
    }

    /**
     * Mirror of isBeatableByAndroid: human origin, empty landing, android on the captured cell.
     */
    private static boolean isBeatableByHuman(String ss) {
        int[] values = stringToArrayInt(ss);
        if ((isHumanPlayer(values[0], values[1])) && isEmpty(values[2], values[3]) && isAndroidPlayer(values[5], values[6]))
            return true;
        return false;
    }

    /**
     * True when playerNumber is OPP_PLAYER and some human beat can currently land on the move's
     * destination cell; other player numbers give false.
     */
    private static boolean isDefencedMove(String ss, int playerNumber) {
        for (String validBeat : Data.validBeatPosition) {
            if (ss.substring(2, 4).equals(validBeat.substring(2, 4)) && playerNumber == OPP_PLAYER) {
                if (isBeatableByHuman(validBeat))
                    return true;
                if (playerNumber == MY_PLAYER && isBeatableByAndroid(validBeat))
                    return true;
            }
        }
        return false;
    }

    /**
     * Same test as isPlayerNotExist.
     */
    public static boolean isEmpty(int i,int j) {
        return status[i][j] == NOT_PLAYER;
    }

    private static boolean isNextBeatPossibleByAndroid(int row,int col) {
        boolean isPossible = false;
        for(String s:Data.validBeatPosition){
            // "" + row + col relies on both coordinates being single digits.
            if(s.substring(0,2).equals(""+row+col))
                if(isBeatableByAndroid(s))
                    isPossible=true;
        }
        return isPossible;
    }

    /**
     * Reparses currentStatus, applies the beat and returns at the first sign the opposing side
     * could capture the landed piece or land on the beat's origin; the board stays in the
     * post-beat state.
     */
    private static boolean isNotSafeToBeat(String ss, int playerNumber) {
        status = getPositionStatus(currentStatus);
        beatPlayer(ss);
        boolean not_safe = false;
        for (String validBeat : Data.validBeatPosition) {
            if (playerNumber == OPP_PLAYER) {
                if ((ss.substring(2, 4).equals(validBeat.split("-")[1])) && isBeatableByHuman(validBeat))
                    not_safe = true;
                else if ((ss.substring(0, 2).equals(validBeat.substring(2, 4))) && isBeatableByHuman(validBeat))
                    not_safe = true;
            } else if (playerNumber == MY_PLAYER) {
                if ((ss.substring(2, 4).equals(validBeat.split("-")[1])) && isBeatableByAndroid(validBeat))
                    not_safe = true;
                else if ((ss.substring(0, 2).equals(validBeat.substring(2, 4))) && isBeatableByAndroid(validBeat))
                    not_safe = true;
            }
            if (not_safe)
                return not_safe;
        }
        return not_safe;
    }

    /**
     * Reparses positionStatusData, applies the beat and checks only human beats against the landed
     * piece and the vacated origin, whatever playerNumber is; the board is not restored.
     */
    private static boolean isNotSafeToBeatForPhone(String ss, int playerNumber) {
        status = getPositionStatus(positionStatusData);
        beatPlayer(ss);
        boolean not_safe = false;
        for (String validBeat : Data.validBeatPosition) {
            if ((ss.substring(2, 4).equals(validBeat.split("-")[1])) && isBeatableByHuman(validBeat))
                not_safe = true;
            else if ((ss.substring(0, 2).equals(validBeat.substring(2, 4))) && isBeatableByHuman(validBeat))
                not_safe = true;
        }
        return not_safe;
    }

    public static boolean isPlayerNotExist(int i, int j) {
        return status[i][j] == NOT_PLAYER;
    }

    /**
     * Applies the beat, marks it unsafe when any beat by either side could land on the vacated
     * origin or capture the landed piece, then undoes it with beatReversePlayer.
     */
    private static boolean isSafeBeat(String ss) {
        boolean is_safe = true;
        beatPlayer(ss);
        for (String validBeat : Data.validBeatPosition) {
            if ((ss.substring(0, 2).equals(validBeat.substring(2, 4))) && isBeatable(validBeat))
                is_safe = false;
            if (ss.substring(2, 4).equals(validBeat.split("-")[1]))
                if (isBeatable(validBeat))
                    is_safe = false;
        }
        beatReversePlayer(ss);
        return is_safe;
    }

    /**
     * Same check for a plain move, undone with moveReversePlayer.
     */
    private static boolean isSafeMove(String ss) {
        boolean is_safe = true;
        movePlayer(ss);
        for (String validBeat : Data.validBeatPosition) {
            if ((ss.substring(0, 2).equals(validBeat.substring(2, 4))) && isBeatable(validBeat))
                is_safe = false;
            if (ss.substring(2, 4).equals(validBeat.split("-")[1]))
                if (isBeatable(validBeat))
                    is_safe = false;
        }
        moveReversePlayer(ss);
        return is_safe;
    }

    /**
     * Score is MORE_BEAT when getMoreBeat on the stored board finds a chain of two or more beats
     * (else 0), plus SAFE_BEAT or ONE_ONE_BEAT, plus SAFE_DEFENCE_BEAT when isSafeDefencedBeat
     * holds; the chain check reads currentStatus rather than ss.
     */
    private static int measureBeat(String ss) {
        int answer=0;
        // isSafeBeat runs first, while status still holds the plain board; getMoreBeat reparses it
        // afterwards.
        boolean isSafeBeat=isSafeBeat(ss);
        int moreBeat;
        List<String> more=getMoreBeat(currentStatus);
        if(more.size()>1){
            moreBeat=Value.MORE_BEAT;
            for(String s:more) {
                Log.e("more",s);
            }
        }else moreBeat=0;
        if(isSafeBeat)
            answer+=(moreBeat+Value.SAFE_BEAT);
        else answer+=(moreBeat+Value.ONE_ONE_BEAT);

        if(isSafeDefencedBeat(ss))
            answer+=Value.SAFE_DEFENCE_BEAT;
        return answer;
    }

    /**
     * SAFE_MOVE when isSafeMove holds, else BEAT_MOVE, plus SAFE_SELF_DEFENCE_MOVE when
     * isSelfDefencedMove holds.
     */
    private static int measureMove(String ss) {
        int answer=0;
        if(isSafeMove(ss))
            answer+=Value.SAFE_MOVE;
        else answer+=Value.BEAT_MOVE;

        if(isSelfDefencedMove(ss))
            answer+=Value.SAFE_SELF_DEFENCE_MOVE;
        return answer;
    }

    private static List<Choice> measureStepsWeight(List<String> allChoice) {
        List<Choice> answer=new ArrayList<>();
        for(String step:allChoice){
            answer.add(new Choice(step,getWeight(step)));
        }
        return answer;
    }

    /**
     * Scores a list of steps for the player on the first step's origin: each four-character move
     * adds SAFE_MOVE when the opponent cannot capture after it and BEAT_MOVE otherwise, beats add
     * nothing, and an empty list scores 0.
     */
    private static int measureWeight(List<String> allMovesOrBeats) {
        int answer=0;
        int playerNumber;
        if(allMovesOrBeats.size()==0){
            return 0;
        }
        else playerNumber=whichPlayer(allMovesOrBeats.get(0).substring(0,2));
        for(String ss:allMovesOrBeats) {
            if(ss.length()==4){
                boolean isNotSafeToMove=isNotSafeToMove(ss,playerNumber);
                if(!isNotSafeToMove)
                    answer+=Value.SAFE_MOVE;
                else{
                int weight;
                if(isNotSafeToMove)
                    weight=Value.BEAT_MOVE;
                 else if(isDefencedMove(ss,playerNumber))
                    weight= Value.DEFENCE_MOVE;
                 else weight =0;
                answer+=weight;
                }
            }
        }
        return answer;
    }

    /**
     * Undoes a move by carrying the piece from the destination back to the origin and emptying the
     * destination.
     */
    public static void moveReversePlayer(String string) {
        int[] values = stringToArrayInt(string);
        movePlayer(values[2], values[3], values[0], values[1]);
    }

    /**
     * Sorts in place with the highest weight first; Collections.sort is stable, so ties keep their
     * shuffled order.
     */
    private static List<Choice> sortByWeight(List<Choice> choices) {
        Collections.sort(choices, new Comparator<Choice>() {
            @Override
            public int compare(Choice o1, Choice o2) {
                return Integer.compare(o2.getWeight(), o1.getWeight());
            }
        });

        return choices;
    }

    // Converts each digit of the expression to an int; '-' separators are left as 0.
    public static int [] stringToArrayInt(String ss) {
        // Example: "0024-12" gives [0,0,2,4,0,1,2], so values[2..3] is the landing cell and
        // values[5..6] the captured cell.
        int[] answer = new int[ss.length()];
        for (int i = 0; i < ss.length(); i++) {
            if(!(""+(ss.charAt(i))).equals("-"))
                answer[i] = Integer.parseInt(("" + ss.charAt(i)));
        }
        return answer;
    }

}
