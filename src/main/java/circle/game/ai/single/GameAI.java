/*
 * Holds the 9x5 board of a two-side bead game as a grid of status codes, and offers moves,
 * captures, legality checks, touch-to-cell mapping, saving and restoring, and encoding for the
 * machine-learning data sheet. The board must first be filled by initStatusArray or
 * restorePositionStatusFromPreference. Moves and beats then rewrite positionStatus in place.
 * getPositionStatus writes the text format that the restore method parses. getMLBoard and
 * convertToMLOperation turn the board and a move into "board=operation_" records through
 * DataSheet, flipping sides and mirroring coordinates when written from the human's side.
 */
package circle.game.ai.single;

import android.content.Context;

import circle.game.ai.Data;
import circle.game.ai.Utilities;
import circle.game.bead16.GameSingle;
import circle.game.database.ml.DataSheet;
import circle.game.utils.Prefs;

import java.util.Arrays;
import java.util.List;

public class GameAI {
  /**
   * Cell codes: ANDROID and HUMAN mark each side's bead, NOT_PLAYER marks an empty cell, and
   * DISABLE marks a cell that none of the checks below treat as a bead or as empty.
   */
  private static final int NOT_PLAYER = 3;
  private static final int ANDROID = 1;
  private static final int HUMAN = 2;
  private static final int DISABLE = 4;
  /**
   * Screen coordinates of each cell, read only by getTouchedArrayLocation; nothing here assigns
   * them, so the caller must fill them first.
   */
  public int[][] positionX = new int[9][5];
  public int[][] positionY = new int[9][5];
  public int[][] positionStatus = new int[9][5];
  public static int electedPlayer;
  Context context;
  DataSheet dataSheet;

  public GameAI(Context context){
    this.context = context;
    dataSheet = new DataSheet();
  }

  /**
   * Every beat listed for (x,y) that contains the four-digit move is applied to the board, and the
   * last one applied is returned; with no match the board is unchanged and "" is returned.
   */
  public String beatPlayer(int x, int y, int a, int b) {
    String appliedBeat = "";
    String path = x+""+y+""+a+""+b;
    for (String beat : Data.getBeat(x,y)){
      if(beat.contains(path)) {
        beat(beat);
        appliedBeat = beat;
      }
    }
    return appliedBeat;
  }

  public String getMLBoardAndOperation(String move, boolean isHumanSide) {
    return getMLBoard(isHumanSide)+"="+convertToMLOperation(move, isHumanSide)+"_";
  }
  public String getMLBoardAndOperation(List<String> path, boolean isHumanSide) {
    return getMLBoardAndOperation(prepareOperation(path), isHumanSide);
  }

  public void movePlayer(String move) {
    int[] cells = stringToArrayInt(move);
    movePlayer(cells[0],cells[1],cells[2],cells[3]);
  }
  /**
   * The source status is read before the source is cleared; if source and target are the same
   * cell, the second write keeps the bead in place.
   */
  public void movePlayer(int x, int y, int a, int b) {
    int currentStatus = positionStatus[x][y];
    positionStatus[x][y] = NOT_PLAYER;
    positionStatus[a][b] = currentStatus;
  }

  public void sleep() {
  }

  public void sleepBeat(){

  }
  /**
   * Blocks the calling thread for one second and ignores an interruption.
   */
  public void sleepNormal(){
    try {
      Thread.sleep(1000);
    } catch (InterruptedException ignored) {
    }
  }

  /**
   * Beats run in list order because each link of a chain starts where the previous one landed, so
   * a different order would try to move from a cell that is still empty.
   */
  public void beatPath(List<String> path) {
    for (String beat : path) beatPlayer(beat);
    sleepBeat();
  }

  /**
   * Beat strings look like "xyab-cd": digits 0-3 are the move and digits 5-6 are the captured
   * cell, which is cleared after the move.
   */
  private void beat(String beat) {
    int[] a = Utilities.stringToArrayInt(beat);
    movePlayer(a[0],a[1],a[2],a[3]);
    setPlayer(NOT_PLAYER, a[5],a[6]);
  }

  /**
   * Each comma-separated row is encoded separately by the data sheet, and the pieces are joined
   * with no separator.
   */
  private String convertingToML(String value) {
    String MLValue="";
    String[] rows = value.split(",");
    for (String s : rows) MLValue += dataSheet.getMLValues(s);
    return MLValue;
  }

  /**
   * When isHumanSide is true, ANDROID and HUMAN swap places, while NOT_PLAYER and DISABLE stay
   * unchanged.
   */
  private int cellForSide(boolean isHumanSide, int field) {
    if (!isHumanSide) return field;
    else {
      return (field == ANDROID) ? HUMAN : (field == HUMAN) ? ANDROID : field;
    }
  }

  public void beatPlayer(String beat) {
    int[] a = stringToArrayInt(beat);
    movePlayer(a[0],a[1],a[2],a[3]);
    positionStatus[a[5]][a[6]] = NOT_PLAYER;
  }
  /**
   * Strips the single trailing comma left by prepareOperation; the operation must not be empty, or
   * charAt(-1) throws.
   */
  private String convertToMLOperation(String operation, boolean isHumanSide) {
    String MLOperation="";
    if(operation.charAt(operation.length()-1) == ',') operation = operation.substring(0, operation.length()-1);

    String[] positions = (isHumanSide)? convertToOppositeOperation(operation).split(",") : operation.split(",");
    for (String position : positions) {
      MLOperation += dataSheet.getMLOperation(position);
    }
    return MLOperation;
  }

  /**
   * Rotates every coordinate pair by 180 degrees (row to 8-row, column to 4-column) and copies '-'
   * and ',' unchanged, e.g. "5434-44" becomes "3040-40".
   */
  private String convertToOppositeOperation(String operation) {
    String mirrored="";
    int x = 0, y = 1;
    while(x < operation.length()){
      if( !( ("" + operation.charAt(x)).equals("-") || ("" + operation.charAt(x)).equals(",") ) ) {
        mirrored += (8 - Integer.parseInt("" + operation.charAt(x))) + "" + (4 - Integer.parseInt("" + operation.charAt(y)));
        x += 2;
        y += 2;
      }
      else {
        mirrored += operation.charAt(x);
        x++;
        y++;
      }
    }
    return mirrored;
  }

  /**
   * A two-character code is one lookup; longer codes are cut into two-character chunks by the \G
   * lookbehind, decoded, and joined by commas, so "AABB" yields the two decodings joined by one
   * comma.
   */
  public String convertMLToNormalOperation(String MLOperation) {
    if(MLOperation.length() == 2) return dataSheet.getNormalOperation(MLOperation);

    String[] chunks = MLOperation.split("(?<=\\G.{2})");
    String normal = "";
    for (String s : chunks) normal += dataSheet.getNormalOperation(s) + ",";

    normal = (normal.charAt(normal.length()-1) == ',')? normal.substring(0, normal.length()-1) : normal;
    return normal;
  }

  /**
   * Checks a beat from the human's side: the mover is HUMAN, the landing cell is empty, and the
   * captured cell is ANDROID.
   */
  private boolean isBeatableByMe(String value) {
    int[] cells = stringToArrayInt(value);
    boolean isMoverHuman = isHumanPlayer(cells[0],cells[1]);
    boolean isLandingEmpty = isPlayerNotExist(cells[2],cells[3]);
    boolean isCapturedAndroid = isAndroidPlayer(cells[5],cells[6]);
    return isMoverHuman && isLandingEmpty && isCapturedAndroid;
  }

  /**
   * Writes the nine rows as comma-separated codes joined by '-', which is the format
   * restorePositionStatusFromPreference splits.
   */
  public String getPositionStatus() {
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < 9; i++) {
      for (int j=0; j<5; j++) {
        builder.append(positionStatus[i][j]);
        builder.append(",");
      }
      builder = new StringBuilder(builder.substring(0, builder.length() - 1) + "-");
    }
    builder = new StringBuilder(builder.substring(0, builder.length()-1));
    return builder.toString();
  }

  /**
   * On the android side, reversing the whole string flips both the row order and the cells within
   * each row; the commas stay in place because every row has five digits.
   */
  public String getMLBoard(boolean isHumanSide) {
    String value="";
    for (int i = 0; i < 9; i++) {
      for (int j=0; j<5; j++) {
        value += cellForSide(isHumanSide, positionStatus[i][j]);
      }
      value += ",";
    }
    value = (value.charAt(value.length()-1) == ',')? value.substring(0, value.length()-1) : value;
    value = (isHumanSide)? value : new StringBuilder(value).reverse().toString();
    return convertingToML(value);
  }
  /**
   * Same record as getMLBoardAndOperation, but reuses an already encoded board.
   */
  public String getMLOperationProvidingMLBoard(String MLBoard, String operation, boolean isHumanSide) {
    return MLBoard+"="+convertToMLOperation(operation, isHumanSide)+"_";
  }

  /**
   * Index 0 counts HUMAN beads and index 1 counts ANDROID beads; empty and DISABLE cells are not
   * counted.
   */
  public int[] getRemainBeadStatus() {
    int[] stat = new int[2];
    for (int i = 0; i < 9; i++) {
      for (int j=0; j<5; j++) {
        if(positionStatus[i][j] == HUMAN) stat[0]++;
        else if(positionStatus[i][j] == ANDROID) stat[1]++;
      }
    }
    return stat;
  }

  public boolean isPlayerNotExist(int x,int y) {
    return positionStatus[x][y] == NOT_PLAYER;
  }

  public boolean isHumanPlayer(int x,int y) {
    return positionStatus[x][y] == HUMAN;
  }

  public boolean isAndroidPlayer(int x,int y) {
    return positionStatus[x][y] == ANDROID;
  }

  public int whichPlayer(int x, int y) {
    return positionStatus[x][y];
  }

  public void setPlayer(int which, int x, int y) {
    positionStatus[x][y] = which;
  }

  /**
   * Checks only that the move is a listed adjacency; unlike isMovable, it ignores whether the
   * target is occupied.
   */
  public boolean isMovePossible(int x, int y, int a, int b) {
    List<String> playerMove = Arrays.asList(Data.validMovingPath);
    String move = ""+x+""+y+""+a+""+b;
    return playerMove.contains(move);
  }

  public boolean isMovable(int x, int y, int a, int b) {
    List<String> playerMove = Arrays.asList(Data.validMovingPath);
    String move = ""+x+""+y+""+a+""+b;
    boolean isPlayerNotExist = isPlayerNotExist(a,b);
    return playerMove.contains(move) && isPlayerNotExist;
  }

  /**
   * True if any listed beat for this move has an empty landing cell and a captured cell that holds
   * a bead differing from the mover's.
   */
  public boolean isBeatable(int x, int y, int a, int b) {
    String move = ""+x+""+y+""+a+""+b;
    boolean isBeatable = false;
    for (String validBeat : Data.validBeatPosition) {
      String from = validBeat.split("-")[0];
      if (from.equals(move)) {
        String beatedLocation = validBeat.split("-")[1];
        int ba = Integer.parseInt("" + beatedLocation.charAt(0));
        int bb = Integer.parseInt("" + beatedLocation.charAt(1));

        // field condition
        boolean isLandingEmpty = isPlayerNotExist(a, b);
        int movingPlayer = whichPlayer(x, y);
        int beatedPlayer = whichPlayer(ba, bb);
        if (isLandingEmpty && movingPlayer != beatedPlayer && beatedPlayer != NOT_PLAYER) {
          isBeatable = true;
        }
      }
    }
    return isBeatable;
  }

  /**
   * Applies the first part of every beat whose move matches, with no check of cell contents;
   * isBeatable is the method that performs those checks.
   */
  public String makeBeat(int x, int y, int a, int b) {
    String move = ""+x+""+y+""+a+""+b;
    String beat = "";
    for (String validBeat : Data.validBeatPosition) {
      String from = validBeat.split("-")[0];
      if (from.contains(move)) {
        String beatedLocation = validBeat.split("-")[1];
        int ba = Integer.parseInt("" + beatedLocation.charAt(0));
        int bb = Integer.parseInt("" + beatedLocation.charAt(1));
        movePlayer(x, y, a, b);
        positionStatus[ba][bb] = NOT_PLAYER;
        beat = validBeat;
      }
    }
    return beat;
  }

  /**
   * One int per character with '-' left as 0, so "5434-44" gives [5,4,3,4,0,4,4]; any other
   * non-digit character throws NumberFormatException.
   */
  public int[] stringToArrayInt(String step) {
    int[] res = new int[step.length()];
    for (int i=0; i<step.length(); i++) {
      if(!("" + step.charAt(i)).equals("-")) res[i] = Integer.parseInt("" + step.charAt(i));
    }
    return res;
  }

  /**
   * Every entry is followed by a comma, including the last one, and an empty list yields "".
   */
  public String prepareOperation(List<String> path) {
    String operation = "";
    for(String s : path) operation += s+",";
    return operation;
  }

  /**
   * Rows 0-3 are ANDROID, row 4 is empty, and rows 5-8 are HUMAN; after the eight DISABLE cells,
   * each side has 16 beads.
   */
  public void initStatusArray() {
    for (int i = 0; i < 9; i++) {
      for (int j=0; j<5; j++) {
        positionStatus[i][j] = (i<4) ? ANDROID : (i>4) ? HUMAN : NOT_PLAYER;
      }
    }
    positionStatus[0][1] = DISABLE; positionStatus[0][3] = DISABLE;
    positionStatus[1][0] = DISABLE; positionStatus[1][4] = DISABLE;
    positionStatus[7][0] = DISABLE; positionStatus[7][4] = DISABLE;
    positionStatus[8][1] = DISABLE; positionStatus[8][3] = DISABLE;
  }

  /**
   * A cell wins only when both its x and y distances are no larger than the current best, and
   * later cells win ties; if no cell qualifies, the result is [0,0].
   */
  public int[] getTouchedArrayLocation(int touchX, int touchY) {
    int[] location = new int[2];
    int minDx = 32768;
    int minDy = 32768;
    int bestRow = 0; int bestCol = 0;
    for(int i = 0; i < 9; i++) {
      for(int j = 0; j < 5; j++) {
        int dx = Math.abs(positionX[i][j]-touchX);
        int dy = Math.abs(positionY[i][j]-touchY);
        if(minDx >= dx && minDy >= dy) {
          bestRow = i; bestCol = j;
          minDx = dx; minDy = dy;
        }
      }
    }
    location[0] = bestRow; location[1] = bestCol;
    return location;
  }

  public boolean isSameLocation(int x, int y, int a, int b) {
    return x == a && y == b;
  }

  /**
   * Stops at the first beat from (x,y) that a HUMAN bead could make.
   */
  public boolean isNextBeatPossibleByMe(int x, int y) {
    String move = x+""+y;
    boolean isBeatable = false;
    for (String validBeat : Data.validBeatPosition) {
      String from = validBeat.substring(0, 2);
      if (from.equals(move)) {
        isBeatable = isBeatableByMe(validBeat);
        if (isBeatable) break;
      }
    }
    return isBeatable;
  }

  /**
   * The context must be a GameSingle, or the cast throws; a missing save starts a new board, and
   * rows or columns absent from the text keep their current values.
   */
  public void restorePositionStatusFromPreference() {
    String savedData = ((GameSingle)context).getPreference(Prefs.RESUME_DATA_FOR_SINGLE_PLAYER);
    if(savedData.equals(Prefs.EMPTY)) {
      initStatusArray();
      return;
    }
    String[] rows = savedData.split("-");
    for(int i = 0; i < rows.length; i++) {
      String[] columns = rows[i].split(",");
      for(int y = 0; y < columns.length; y++) this.positionStatus[i][y] = Integer.parseInt(columns[y]);
    }
  }

  /**
   * True when a neighbour along a moving path is empty, or when it holds an ANDROID bead that a
   * listed beat from (x,y) captures with a landing cell that is not ANDROID.
   */
  public boolean isContainBlankAroundMe(int x, int y) {
    boolean isContain = false;
    String path = x+""+y;
    for (String validPosition : Data.validMovingPath) {
      String from = validPosition.substring(0,2);
      if(from.equals(path)) {
        int nextRow = Integer.parseInt("" + validPosition.charAt(2));
        int nextCol = Integer.parseInt("" + validPosition.charAt(3));
        if(isPlayerNotExist(nextRow,nextCol)) {
          isContain = true;
          break;
        }
        else if(isAndroidPlayer(nextRow,nextCol)) {
          for(int a = 0; a < Data.validBeatPosition.length; a++) {
            int[] values = stringToArrayInt(Data.validBeatPosition[a]);
            if(x == values[0] && y == values[1] && nextRow == values[5] && nextCol == values[6]) {
              if (!isAndroidPlayer(values[2], values[3])) isContain = true;
            }
          }
        }
      }
    }
    return isContain;
  }
}
