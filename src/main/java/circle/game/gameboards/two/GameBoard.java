/*
 * Draws and runs a bead game for two players taking turns on one device, on a SurfaceView. Once
 * the surface exists, newGame builds the grid geometry and a GameAI that holds bead positions and
 * rules. Each touch release then goes through onTouchEvent, a select-then-move state machine that
 * asks GameAI whether a move or beat is legal, applies it, hands the turn over and checks for game
 * end. Two CountDownTimers share this turn state: one limits each turn, the other opens a window
 * for continuing a chain of beats. Every redraw goes through onDraw, which repaints the whole
 * frame before any overlay is added.
 */
package circle.game.gameboards.two;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import circle.game.ai.two.ExtendedGameAI;
import circle.game.ai.two.GameAI;
import circle.game.bead16.GameTwo;
import circle.game.dialogs.GameOverTwo;
import circle.game.gameboards.Coordinate;
import circle.game.gameboards.DesignMethods;
import circle.game.gameboards.Properties;
import circle.game.libraries.ui.Theme;
import circle.game.utils.Prefs;
import circle.game.utils.Sound;

import java.util.List;

/**
 * The constructor casts its Context to GameTwo, so the view can only be hosted by that activity.
 * gameAI and design stay null until surfaceCreated runs newGame, and drawing or touch handling
 * before then has no board to work on.
 */
public class GameBoard extends SurfaceView implements SurfaceHolder.Callback {

    public Coordinate coordinate;
    public DesignMethods design;

    public Context context;
    public boolean isResume;
    public SurfaceHolder holder;
    public GameAI gameAI;
    public Sound sound;
    public GameTwo myActivity;
    public boolean isSound;

    /**
     * newGame reads these sizes, so the host sets them before the surface is created; left unset
     * they stay 0 and the grid and background are built for a zero-sized area.
     */
    public int screenWidth, screenHeight, actualHeight, headerHeight, footerHeight;
    public Bitmap bmpBead1, bmpBead2;

    public static int PLAYER_SELECT = 1;
    public static int PLAYER_MOVE = 2;
    /**
     * Two-state turn machine: PLAYER_SELECT waits for a bead to be picked, and PLAYER_MOVE waits
     * for the destination of the picked bead.
     */
    public int playerSelectMoveStatus = PLAYER_SELECT;

    public Bitmap backgroundImage;

    private static final int OPP_PLAYER = 1;
    private static final int MY_PLAYER = 2;
    /**
     * The side whose turn it is, compared against the bead owner returned by gameAI.whichPlayer.
     */
    public int electedPlayer = OPP_PLAYER;

    /**
     * Row and column of the last picked bead in the position arrays. They are not updated after a
     * move, so after a beat they still point at the starting cell.
     */
    public int playerSelectX;
    public int playerSelectY;

    public int selectedCircleRadius;
    public Paint paintPlayerSelected, pathPaint;

    public boolean isMultiBeat;

    /**
     * The side that opened the current game; resetGame flips it so that starting sides alternate.
     */
    public int firstSelectedPlayer;

    private int timeCounter;

    public CountDownTimer timer, rushCounter;
    public boolean isTimerOn;
    /**
     * Per-turn limit of 60,000 ms (one minute).
     */
    public int rushCounterDuration = 1000 * 60;

    public boolean isMeKilledVibrate, isOpponentKilledVibrate;

    /**
     * True while the bead that just beat can beat again, which restricts the next tap to another
     * beat until the timer runs out.
     */
    public boolean isNextBeatable = false;

    public int beadSize;
    public int MAX_PLAYER = Properties.MAX_PLAYER;

    public GameBoard(Context context) {
        super(context);
        holder = getHolder();
        holder.addCallback(this);
        this.context = context;
        sound = new Sound(context);
        initPaints();
        setFocusable(true); // make sure we get key events
        requestFocus();

        // Runs only while a chain beat is pending. When it expires without a further beat, the
        // turn passes to the other side and a fresh turn timer starts. isTimerOn is cleared before
        // the redraw so onDraw stops painting the selection ring.
        timer = new CountDownTimer(Properties.NEXT_BEAT_TIMEOUT, 1000) {
            @Override
            public void onFinish() {
                isTimerOn = false;

                myActivity.hideKillCounter();
                electedPlayer = electedPlayer == MY_PLAYER ? OPP_PLAYER : MY_PLAYER;
                callInvalidate();
                playerSelectMoveStatus = PLAYER_SELECT;
                startRush(electedPlayer);
                isNextBeatable = false;
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // The cast binds to millisUntilFinished before the division, so whole seconds are
                // truncated, e.g. 4999 ms left shows 4.
                timeCounter = (int) millisUntilFinished / 1000;
                // Pushes the remaining whole seconds to the activity's kill counter and repaints
                // once per second.
                myActivity.updateKillCounter(timeCounter);

                callInvalidate();
            }
        };

        // Turn limit. On expiry the activity's decreaseLife is called for the side to move and any
        // pick is dropped. The turn stays with that side, and this callback does not start the
        // timer again.
        rushCounter = new CountDownTimer(rushCounterDuration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                myActivity.decreaseLife(electedPlayer);
                playerSelectMoveStatus = PLAYER_SELECT;
                callInvalidate();
            }
        };

        myActivity = (GameTwo) context;
        isSound = myActivity.getPreferenceBoolean(Prefs.IS_SOUND);
        isMultiBeat = myActivity.getPreferenceBoolean(Prefs.IS_MULTI_BEAT);
        isMeKilledVibrate = myActivity.getPreferenceBooleanFalse(Prefs.VIBRATE_WHEN_MY_PLAYER_KILLED);
        isOpponentKilledVibrate = myActivity.getPreferenceBooleanFalse(Prefs.VIBRATE_WHEN_OPPONENT_PLAYER_KILLED);

        // To paint transparency in the panel
        setBackgroundColor(Color.TRANSPARENT);
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);

    }

    private void log(String msg) {
        Log.e("log", msg);
    }

    /**
     * Cancels before starting so the countdown always restarts from the full minute, with the
     * activity's progress bar restarted for the same side.
     */
    private void startRush(int electedPlayer) {
        rushCounter.cancel();
        myActivity.startRushProgressbar(electedPlayer);
        rushCounter.start();
    }

    /**
     * Paints straight onto the surface instead of going through invalidate. Surface contents are
     * not kept between unlockCanvasAndPost and the next lockCanvas, so every frame is drawn from
     * scratch by onDraw.
     */
    public void callInvalidate() {
        Canvas canvas = holder.lockCanvas(null);
        onDraw(canvas);
        holder.unlockCanvasAndPost(canvas);
    }

    /**
     * Also counts the hit, so callers must not call incrementHitCounter again. A side with no
     * beads left loses outright. Below three beads, that side loses if GameAI reports it
     * surrounded. The branches form one else-if chain, so at most one result dialog opens per
     * call.
     */
    public void checkForGameCompletion() {
        myActivity.incrementHitCounter();
        int[] tempBeadCount = gameAI.getRemainBeadStatus();
        if (tempBeadCount[1] == 0) {
            //opp finished condition
            showResult(false);
        } else if (tempBeadCount[0] == 0) { //opp or human finished
            showResult(true);
        } else if (tempBeadCount[0] < 3) { //if player remained < 3
            if (gameAI.isSurrounded(MY_PLAYER))
                showResult(true);
        } else if (tempBeadCount[1] < 3) {
            if (gameAI.isSurrounded(OPP_PLAYER))
                showResult(false);
        }
    }

    /* Logic to draw each beads in circle form*/
    public void drawBead(Canvas canvas, Bitmap bitmap, int x, int y) {
        try {
            // Offsets by half the bead height so the bitmap centres on (x, y). Horizontal centring
            // holds only for square bead images.
            canvas.drawBitmap(bitmap, x - beadSize, y - beadSize, null);
        } catch (NullPointerException e) {

        }
    }

    public void drawCircles(Canvas canvas) {
        // Walks the full 9-by-5 position grid. Index 2 of the bead bitmaps is drawn for OPP_PLAYER
        // and index 1 for MY_PLAYER; empty cells are skipped.
        for (int k = 0; k < 9; k++) {
            for (int l = 0; l < 5; l++) {
                if (gameAI.positionStatus[k][l] == OPP_PLAYER) {
                    drawBead(canvas, bmpBead2, gameAI.positionX[k][l], gameAI.positionY[k][l]);
                } else if (gameAI.positionStatus[k][l] == MY_PLAYER) {
                    drawBead(canvas, bmpBead1, gameAI.positionX[k][l], gameAI.positionY[k][l]);
                }
            }
        }
    }

    /**
     * Each entry of the list is turned by GameAI into four indices, from row and column then to
     * row and column, and drawn as one line segment over a freshly painted frame.
     */
    public void drawPath(List<String> list) {
        Canvas canvas = holder.lockCanvas(null);
        onDraw(canvas);
        for (String s : list) {
            int[] locations = gameAI.stringToArrayInt(s);
            canvas.drawLine(gameAI.positionX[locations[0]][locations[1]], gameAI.positionY[locations[0]][locations[1]], gameAI.positionX[locations[2]][locations[3]], gameAI.positionY[locations[2]][locations[3]], pathPaint);
        }
        holder.unlockCanvasAndPost(canvas);
    }

    /**
     * Repaints the board first, then adds a ring around the picked cell; the ring lasts only until
     * the next full redraw.
     */
    public void drawSelectedPlayer(int x, int y) {
        int px = gameAI.positionX[x][y];
        int py = gameAI.positionY[x][y];
        Canvas canvas = holder.lockCanvas(null);
        onDraw(canvas);
        canvas.drawCircle(px, py, selectedCircleRadius, paintPlayerSelected);
        holder.unlockCanvasAndPost(canvas);
    }

    public int[][] getPositionStatus() {
        return gameAI.positionStatus;
    }

    public void initPaints() {
        paintPlayerSelected = DesignMethods.getPaintSelectedPlayer();
        pathPaint = DesignMethods.getPathPaint();
    }

    /**
     * Called on every surface creation, so a new GameAI replaces the old one each time. Positions
     * survive only through the saved-preference restore when isResume is set.
     */
    public void newGame() {
        coordinate = new Coordinate(getContext());
        coordinate.prepare(screenWidth, screenHeight);
        gameAI = new GameAI(getContext());
        gameAI.positionX = coordinate.getPositionX();
        gameAI.positionY = coordinate.getPositionY();

        gameAI.initStatusArray();

        design = new DesignMethods(getContext());
        backgroundImage = Theme.getBackgroundImage(context, getWidth(), actualHeight, headerHeight, footerHeight);

        bmpBead1 = Theme.getBeadIcon(context, 1);
        bmpBead2 = Theme.getBeadIcon(context, 2);
        // beadSize is half the bitmap height, which drawBead uses as the centring offset. The ring
        // radius adds 6 px to it so the ring shows outside the bead.
        beadSize = bmpBead1.getHeight() / 2;
        selectedCircleRadius = beadSize + 6;

        if (isResume) {
            gameAI.restorePositionStatusFromPreference(myActivity, Prefs.RESUME_DATA_FOR_DOUBLE_PLAYER);
        }
        // Records the side that opens this game, so resetGame can hand the next opening move to
        // the other side.
        firstSelectedPlayer = electedPlayer;
        callInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        try {
            // A missing background bitmap is skipped, and the rest of the board still draws.
            canvas.drawBitmap(backgroundImage, 0, 0, null);
        } catch (NullPointerException e) {
        }

        // While a chain-beat window is open, the ring is painted before the playground and beads,
        // so they are drawn over it.
        if (isTimerOn) {
            paintSelectedPlayer(canvas, playerSelectX, playerSelectY);
        }
        // Scores are the beads each side has lost. For example, with three beads gone from index 1
        // of the remaining counts, the first score is 3.
        myActivity.setScores(MAX_PLAYER - gameAI.getRemainBeadStatus()[1], MAX_PLAYER - gameAI.getRemainBeadStatus()[0]);
        design.drawPlayGround(canvas, gameAI.positionX, gameAI.positionY);
        drawCircles(canvas);
    }

    /**
     * Static, so every GameBoard instance shares it; it is overwritten on each touch.
     */
    public static final int[] location = new int[2];

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Only the release is acted on. Returning true for every event, including ACTION_DOWN,
        // keeps the gesture's later events, ACTION_UP among them, coming to this view.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) motionEvent.getX();
            int y = (int) motionEvent.getY();

            int[] touched = gameAI.getTouchedArrayLocation(x, y);
            location[0] = touched[0];
            location[1] = touched[1];

            int player = gameAI.whichPlayer(location[0], location[1]);
            boolean isSameLocation = gameAI.isSameLocation(playerSelectX, playerSelectY, location[0], location[1]);
            boolean isSelectable = gameAI.isSelectable(location[0], location[1]);
            // The key joins four indices. With the 9-by-5 grid each index is one digit, so a pick
            // at (2,3) and a tap at (6,1) give "2361". It is computed on every release, even
            // before any bead has been picked.
            List<String> path = ExtendedGameAI.getMaxPathToBeat(gameAI.getPositionStatus(), "" + playerSelectX + playerSelectY + location[0] + location[1]);

            // First branch: the side to move picks one of its own beads that GameAI allows to be
            // picked.
            if (playerSelectMoveStatus == PLAYER_SELECT && player == electedPlayer && isSelectable) {
                sound.play(Sound.SOUND_SELECT, isSound);
                playerSelectMoveStatus = PLAYER_MOVE;
                playerSelectX = location[0];
                playerSelectY = location[1];
                drawSelectedPlayer(playerSelectX, playerSelectY);
                log("1");

            } else if (path.size() > 1 && isMultiBeat) {

                playerSelectMoveStatus = PLAYER_SELECT;
                drawPath(path);
                // After beatPath the mover stands on the tapped cell, so whichPlayer there gives
                // the side that beat. The vibrate checks and the turn handover below rely on that.
                gameAI.beatPath(path);
                sound.play(Sound.SOUND_BEAT, isSound);
                if (gameAI.whichPlayer(location[0], location[1]) == OPP_PLAYER && isMeKilledVibrate)
                    myActivity.vibrate();
                if (gameAI.whichPlayer(location[0], location[1]) == MY_PLAYER && isOpponentKilledVibrate)
                    myActivity.vibrate();

                electedPlayer = gameAI.whichPlayer(location[0], location[1]) == OPP_PLAYER ? MY_PLAYER : OPP_PLAYER;

                int[] remainBeadCount = gameAI.getRemainBeadStatus();
                // If a side has been wiped out, checkForGameCompletion counts the hit and shows
                // the result. Otherwise the hit is counted here and the next side's turn begins.
                if (remainBeadCount[1] == 0 || remainBeadCount[0] == 0)
                    checkForGameCompletion();
                else {
                    myActivity.incrementHitCounter();
                    startRush(electedPlayer);
                    timer.cancel();
                    isTimerOn = false;
                    myActivity.hideKillCounter();
                    isNextBeatable = false;
                }
                log("2");
                callInvalidate();

            } else if (!gameAI.isMovable(playerSelectX, playerSelectY, location[0], location[1])
                    && !gameAI.isBeatable(playerSelectX, playerSelectY, location[0], location[1])
                    && isSameLocation) {

                // Tapping the picked bead again drops the pick; the full redraw removes the ring.
                playerSelectMoveStatus = PLAYER_SELECT;
                callInvalidate(); // for deselect
                log("3");

            } else if ((gameAI.isHumanPlayer(playerSelectX, playerSelectY) && gameAI.isHumanPlayer(location[0], location[1])
                    || gameAI.isAndroidPlayer(playerSelectX, playerSelectY) && gameAI.isAndroidPlayer(location[0], location[1]))
                    && player == electedPlayer) {

                // Another bead of the same side replaces the current pick. The repaint before
                // drawSelectedPlayer clears the old ring, though drawSelectedPlayer repaints the
                // board as well.
                if (isSelectable) {
                    playerSelectMoveStatus = PLAYER_MOVE;
                    playerSelectX = location[0];
                    playerSelectY = location[1];
                    callInvalidate();
                    drawSelectedPlayer(playerSelectX, playerSelectY);
                }
                log("4");

                /*click on non-selectable space*/
            } else if (!gameAI.isMovable(playerSelectX, playerSelectY, location[0], location[1])
                    && !gameAI.isBeatable(playerSelectX, playerSelectY, location[0], location[1])) {
                log("5");

                /*Click twice for some purpose from own player*/
            } else if (electedPlayer == MY_PLAYER &&
                    player == MY_PLAYER) {
                log("6");
            } else if (electedPlayer == OPP_PLAYER
                    && player == OPP_PLAYER) {
                log("7");
            } else if (gameAI.isHumanPlayer(playerSelectX, playerSelectY)
                    && gameAI.isAndroidPlayer(location[0], location[1])) {
                log("8");
            } else if (gameAI.isAndroidPlayer(playerSelectX, playerSelectY)
                    && gameAI.isHumanPlayer(location[0], location[1])) {
                log("9");
            } else if (playerSelectMoveStatus == PLAYER_MOVE
                    && gameAI.isPlayerNotExist(location[0], location[1])
                    && !gameAI.isBeatable(playerSelectX, playerSelectY, location[0], location[1])
                    && isNextBeatable) {
                // While a chain beat is pending, a tap on an empty cell that is not a beat target
                // is ignored, so only another beat can continue the move.
                log("17");
            } else if (playerSelectMoveStatus == PLAYER_MOVE) {

                playerSelectMoveStatus = PLAYER_SELECT;

                // A plain move is blocked during a chain, so the only allowed step then is a beat.
                if (gameAI.isMovable(playerSelectX, playerSelectY, location[0], location[1])) {
                    if (!isNextBeatable) {
                        sound.play(Sound.SOUND_DROP, isSound);
                        gameAI.movePlayer(playerSelectX, playerSelectY, location[0], location[1]);
                    }
                }

                if (gameAI.isBeatable(playerSelectX, playerSelectY, location[0], location[1])) {
                    sound.play(Sound.SOUND_BEAT, isSound);
                    gameAI.makeBeat(playerSelectX, playerSelectY, location[0], location[1]);

                    // After a beat, checks whether the bead on the landing cell can beat again,
                    // which decides below whether the turn ends or the chain window opens.
                    isNextBeatable = gameAI.isBeatableFromLocation(location[0], location[1]);
                    log("15");

                    if (gameAI.whichPlayer(location[0], location[1]) == OPP_PLAYER && isMeKilledVibrate)
                        myActivity.vibrate();
                    if (gameAI.whichPlayer(location[0], location[1]) == MY_PLAYER && isOpponentKilledVibrate)
                        myActivity.vibrate();

                    log("11");

                }

                // Reads the owner again from the landing cell, since the move or beat has just
                // changed the grid.
                player = gameAI.whichPlayer(location[0], location[1]);

                if (!isNextBeatable) {
                    // The turn passes only when the bead actually left its cell; a tap that moved
                    // nothing keeps the same side to move.
                    if (player == OPP_PLAYER && (playerSelectX != location[0]
                            || playerSelectY != location[1]))
                        electedPlayer = MY_PLAYER;
                    else if (player == MY_PLAYER &&
                            (playerSelectX != location[0] ||
                                    playerSelectY != location[1]))
                        electedPlayer = OPP_PLAYER;

                    isTimerOn = false;
                    myActivity.hideKillCounter();
                    timer.cancel();

                    startRush(electedPlayer);
                    log("12");
                } else {
                    // Cancelling first restarts the chain window from its full length on every
                    // further beat. With isTimerOn set, onDraw paints the ring at the stored pick.
                    timer.cancel(); //for new timer
                    isTimerOn = true;
                    timer.start();
                    log("13");
                }

                callInvalidate();
                checkForGameCompletion();
            }

        }
        return true;
    }

    /**
     * Draws the ring only when the cell holds a bead of either side, so a stale pick on an empty
     * cell shows nothing.
     */
    public void paintSelectedPlayer(Canvas canvas, int row, int column) {
        int status = gameAI.positionStatus[row][column];
        int px = gameAI.positionX[row][column];
        int py = gameAI.positionY[row][column];
        if (status == MY_PLAYER || status == OPP_PLAYER) {
            canvas.drawCircle(px, py, selectedCircleRadius, paintPlayerSelected);
        }
    }


    public void replay() {
        // Clearing isResume keeps a later newGame, run on surface re-creation, from reloading the
        // saved positions over the new game.
        isResume = false;
        resetGame();
    }

    public void resetGame() {

        gameAI.initStatusArray();
        // Alternates the opening side. For example, a game opened by OPP_PLAYER, the default, is
        // followed by one opened by MY_PLAYER.
        firstSelectedPlayer = firstSelectedPlayer == MY_PLAYER ? OPP_PLAYER : MY_PLAYER;
        electedPlayer = firstSelectedPlayer;


        myActivity.resetHitCounter();
        myActivity.restartClock();

        myActivity.resetLife();
        myActivity.startRushProgressbar(electedPlayer);
        rushCounter.cancel();
        rushCounter.start();

        callInvalidate();
    }

    /**
     * Stops the turn timer and its progress bar together with the stopwatch, then shows the result
     * dialog. isTopWon is true when checkForGameCompletion finds index 0 of the remaining counts
     * empty or that side surrounded.
     */
    public void showResult(boolean isTopWon) {
        rushCounter.cancel();
        myActivity.stopRushCounterProgressbar();

        myActivity.stopStopwatchTimer();
        Dialog dialog = new GameOverTwo(context, isTopWon);
        dialog.setCancelable(false); // back press does not dismiss
        dialog.show();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The surface now exists, so lockCanvas in the first callInvalidate has a surface to draw
        // on.
        newGame();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }


}
