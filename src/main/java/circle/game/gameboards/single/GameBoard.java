/*
 * Draws and runs a game against the phone on a transparent SurfaceView, with positions in
 * GameAI.positionStatus and pixel centres from Coordinate. On the user's turn, touches select a
 * bead and then play a move, a single beat or a whole chain. Every completed turn goes through
 * endTurn, which stops the timers, switches sides and checks for game over before startTurn posts
 * the phone's move or starts the user's turn time. The phone prefers a legal learned answer from
 * MachineLearning, else Hard. GameSingle owns lives, clock and counters, and receives the result
 * with the user's moves in ML form.
 */
package circle.game.gameboards.single;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import circle.game.ai.Data;
import circle.game.ai.single.GameAI;
import circle.game.ai.single.Hard;
import circle.game.ai.two.ExtendedGameAI;
import circle.game.bead16.GameSingle;
import circle.game.database.ml.MachineLearning;
import circle.game.gameboards.Coordinate;
import circle.game.gameboards.DesignMethods;
import circle.game.gameboards.Properties;
import circle.game.libraries.ui.Theme;
import circle.game.utils.Prefs;
import circle.game.utils.Sound;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * The board against the phone: the user plays the bottom beads (HUMAN), the phone the top ones
 * (ANDROID) and moves by itself on its turn.
 */
public class GameBoard extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * The values GameAI.positionStatus holds for the phone's and the user's beads; electedPlayer
     * uses the same values.
     */
    private static final int ANDROID = 1;
    private static final int HUMAN = 2;
    /**
     * How long the phone takes over its move, in ms.
     */
    private static final int PHONE_DELAY = 1000;

    /**
     * Selection states: PLAYER_SELECT waits for a bead, PLAYER_MOVE for the point to move it to.
     */
    public static int PLAYER_SELECT = 1;
    public static int PLAYER_MOVE = 2;

    public Coordinate coordinate;
    public DesignMethods design;

    public Context context;
    public boolean isResume;
    public SurfaceHolder holder;
    public GameAI gameAI;
    public Sound sound;
    public GameSingle myActivity;
    public MachineLearning machineLearning;
    public boolean isSound, isMultiBeat, isTurnTimer, isMeKilledVibrate, isOpponentKilledVibrate;

    public int screenWidth, screenHeight, actualHeight, headerHeight, footerHeight;
    public Bitmap bmpBead1, bmpBead2, backgroundImage;

    public int electedPlayer = HUMAN;
    public int playerSelectMoveStatus = PLAYER_SELECT;
    public int playerSelectX, playerSelectY;
    public int selectedCircleRadius, beadSize;
    public Paint paintPlayerSelected, pathPaint;

    public CountDownTimer timer, rushCounter;
    public boolean isTimerOn, isNextBeatable, isGameOver;
    public int MAX_PLAYER = Properties.MAX_PLAYER;

    /**
     * The user's moves of this game as ML board=operation pairs.
     */
    public StringBuilder mlData = new StringBuilder();

    /**
     * One Runnable instance, so removeCallbacks can withdraw the exact move that startTurn posted.
     */
    private final Runnable phoneMove = this::playPhone;

    public GameBoard(Context context) {
        super(context);
        holder = getHolder();
        holder.addCallback(this);
        this.context = context;
        sound = new Sound(context);
        paintPlayerSelected = DesignMethods.getPaintSelectedPlayer();
        pathPaint = DesignMethods.getPathPaint();
        setFocusable(true);
        requestFocus();

        myActivity = (GameSingle) context;
        isSound = myActivity.getPreferenceBoolean(Prefs.IS_SOUND);
        isMultiBeat = myActivity.getPreferenceBoolean(Prefs.IS_MULTI_BEAT);
        isMeKilledVibrate = myActivity.getPreferenceBooleanFalse(Prefs.VIBRATE_WHEN_MY_PLAYER_KILLED);
        isOpponentKilledVibrate = myActivity.getPreferenceBooleanFalse(Prefs.VIBRATE_WHEN_OPPONENT_PLAYER_KILLED);
        isTurnTimer = myActivity.getPreferenceBooleanFalse(Prefs.IS_TURN_ON_TIMER_FOR_SINGLE_PLAY);
        machineLearning = new MachineLearning(context, myActivity.getPreferenceInt(Prefs.MACHINE_LEARNING_DATABASE_VERSION));

        // Runs while the user may go on with a chain of beats; when it expires the turn passes.
        timer = new CountDownTimer(Properties.NEXT_BEAT_TIMEOUT, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows the whole seconds left to go on with the chain.
                myActivity.updateKillCounter((int) (millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                endTurn(ANDROID);
            }
        };

        // The user's turn time, when the turn timer is on: on expiry a life is lost.
        rushCounter = new CountDownTimer(myActivity.rushDuration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // The selection is dropped and redrawn before decreaseLife, which restarts the
                // turn time or ends the game.
                playerSelectMoveStatus = PLAYER_SELECT;
                callInvalidate();
                myActivity.decreaseLife(HUMAN);
            }
        };

        // Together these make the surface transparent and drawn above the window.
        setBackgroundColor(Color.TRANSPARENT);
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
    }

    public void callInvalidate() {
        // Every redraw paints the whole frame through onDraw, then posts it.
        Canvas canvas = holder.lockCanvas(null);
        onDraw(canvas);
        holder.unlockCanvasAndPost(canvas);
    }

    public void drawBead(Canvas canvas, Bitmap bitmap, int x, int y) {
        // beadSize is half the bitmap's height, so this centres the bitmap on the point.
        canvas.drawBitmap(bitmap, x - beadSize, y - beadSize, null);
    }

    public void drawCircles(Canvas canvas) {
        for (int k = 0; k < 9; k++) {
            for (int l = 0; l < 5; l++) {
                if (gameAI.positionStatus[k][l] == ANDROID)
                    drawBead(canvas, bmpBead2, gameAI.positionX[k][l], gameAI.positionY[k][l]);
                else if (gameAI.positionStatus[k][l] == HUMAN)
                    drawBead(canvas, bmpBead1, gameAI.positionX[k][l], gameAI.positionY[k][l]);
            }
        }
    }

    public void drawPath(List<String> list) {
        Canvas canvas = holder.lockCanvas(null);
        onDraw(canvas);
        for (String s : list) {
            // Each path step names its start and end point; the green lines go over a fresh frame
            // and are posted with it.
            int[] a = gameAI.stringToArrayInt(s);
            canvas.drawLine(gameAI.positionX[a[0]][a[1]], gameAI.positionY[a[0]][a[1]], gameAI.positionX[a[2]][a[3]], gameAI.positionY[a[2]][a[3]], pathPaint);
        }
        holder.unlockCanvasAndPost(canvas);
    }

    public void drawSelectedPlayer(int x, int y) {
        Canvas canvas = holder.lockCanvas(null);
        onDraw(canvas);
        canvas.drawCircle(gameAI.positionX[x][y], gameAI.positionY[x][y], selectedCircleRadius, paintPlayerSelected);
        holder.unlockCanvasAndPost(canvas);
    }

    public void newGame() {
        coordinate = new Coordinate(getContext());
        // The points are spread over the whole screen width and height.
        coordinate.prepare(screenWidth, screenHeight);
        gameAI = new GameAI(getContext());
        gameAI.positionX = coordinate.getPositionX();
        gameAI.positionY = coordinate.getPositionY();
        gameAI.initStatusArray();

        design = new DesignMethods(getContext());
        backgroundImage = Theme.getBackgroundImage(context, getWidth(), actualHeight, headerHeight, footerHeight);
        bmpBead1 = Theme.getBeadIcon(context, 1);
        bmpBead2 = Theme.getBeadIcon(context, 2);
        // For example, a 60 px bead gives beadSize 30 and a selection ring of radius 36.
        beadSize = bmpBead1.getHeight() / 2;
        selectedCircleRadius = beadSize + 6;

        // A resumed game overwrites the fresh layout from initStatusArray with the saved board.
        if (isResume)
            gameAI.restorePositionStatusFromPreference();
        callInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(backgroundImage, 0, 0, null);
        // During a chain, a ring marks the bead that must beat on.
        if (isTimerOn)
            canvas.drawCircle(gameAI.positionX[playerSelectX][playerSelectY], gameAI.positionY[playerSelectX][playerSelectY], selectedCircleRadius, paintPlayerSelected);
        int[] remain = gameAI.getRemainBeadStatus();
        // remain[1] counts the phone's beads and remain[0] the user's, so the scores are beads
        // taken: 12 phone beads left gives the user 4.
        myActivity.setScores(MAX_PLAYER - remain[1], MAX_PLAYER - remain[0]);
        design.drawPlayGround(canvas, gameAI.positionX, gameAI.positionY);
        drawCircles(canvas);
    }

    /**
     * The user picks a bead that can move or beat, then the point to go to. During a chain of
     * beats only the bead that beat may go on, and only by beating.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Only a finger lift on the user's turn of a running game counts; the event is consumed
        // either way.
        if (motionEvent.getAction() != MotionEvent.ACTION_UP || electedPlayer != HUMAN || isGameOver)
            return true;
        int[] touched = gameAI.getTouchedArrayLocation((int) motionEvent.getX(), (int) motionEvent.getY());
        int x = touched[0];
        int y = touched[1];

        if (gameAI.isHumanPlayer(x, y)) {
            // Tapping an own bead only (re)selects it and returns before any move is tried.
            if (isNextBeatable ? x == playerSelectX && y == playerSelectY : gameAI.isContainBlankAroundMe(x, y)) {
                sound.play(Sound.SOUND_SELECT, isSound);
                playerSelectMoveStatus = PLAYER_MOVE;
                playerSelectX = x;
                playerSelectY = y;
                drawSelectedPlayer(x, y);
            }
            return true;
        }
        if (playerSelectMoveStatus != PLAYER_MOVE)
            return true;

        // Start row, start column, target row, target column: from (2,1) to (3,1) gives "2131",
        // the form GameAI and ExtendedGameAI read.
        String cord = "" + playerSelectX + playerSelectY + x + y;
        List<String> path = ExtendedGameAI.getMaxPathToBeat(gameAI.getPositionStatus(), cord);
        // A path of more than one step is a chain reaching the target; with multi-beat on, it is
        // played in one go and the turn ends.
        if (path.size() > 1 && isMultiBeat) {
            mlData.append(gameAI.getMLBoardAndOperation(path, true));
            drawPath(path);
            gameAI.beatPath(path);
            playBeat();
            endTurn(ANDROID);
        } else if (!isNextBeatable && gameAI.isMovable(playerSelectX, playerSelectY, x, y)) {
            mlData.append(gameAI.getMLBoardAndOperation(cord, true));
            gameAI.movePlayer(playerSelectX, playerSelectY, x, y);
            sound.play(Sound.SOUND_DROP, isSound);
            endTurn(ANDROID);
        } else if (gameAI.isBeatable(playerSelectX, playerSelectY, x, y)) {
            // The board is taken before beatPlayer changes it, so the ML record pairs the board
            // the user saw with the beat made.
            String mlBoard = gameAI.getMLBoard(true);
            String beat = gameAI.beatPlayer(playerSelectX, playerSelectY, x, y);
            mlData.append(gameAI.getMLOperationProvidingMLBoard(mlBoard, beat, true));
            playBeat();
            if (gameAI.isNextBeatPossibleByMe(x, y)) {
                isNextBeatable = true;
                playerSelectX = x;
                playerSelectY = y;
                // The chain timer restarts from NEXT_BEAT_TIMEOUT; if it runs out, its onFinish
                // ends the user's turn.
                timer.cancel();
                isTimerOn = true;
                timer.start();
                callInvalidate();
            } else
                endTurn(ANDROID);
        } else if (!isNextBeatable) {
            playerSelectMoveStatus = PLAYER_SELECT;
            callInvalidate();
        }
        return true;
    }

    private void playBeat() {
        sound.play(Sound.SOUND_BEAT, isSound);
        if (isOpponentKilledVibrate)
            myActivity.vibrate();
    }

    /**
     * A learned answer for the board when there is a legal one, else Hard's decision; a chain of
     * beats is played as a path.
     */
    private void playPhone() {
        List<String> steps = getLearnedAnswer();
        if (steps == null)
            steps = Hard.getDecision(gameAI.getPositionStatus());

        // A 7-character step is a beat and a 4-character one a move, as isLegalStep checks;
        // several steps make a chain.
        String step = steps.get(0);
        if (steps.size() > 1) {
            drawPath(steps);
            gameAI.beatPath(steps);
        } else if (step.length() == 7)
            gameAI.beatPlayer(step);
        else
            gameAI.movePlayer(step);

        // The first step decides the sound: a beat on the user plays SOUND_LOST and may vibrate.
        if (step.length() == 7) {
            sound.play(Sound.SOUND_LOST, isSound);
            if (isMeKilledVibrate)
                myActivity.vibrate();
        } else
            sound.play(Sound.SOUND_DROP, isSound);
        endTurn(HUMAN);
    }

    private List<String> getLearnedAnswer() {
        String learned = machineLearning.search(gameAI.getMLBoard(false));
        if (learned.isEmpty())
            return null;
        // The stored answer is split into comma-separated steps and used only if it is legal on
        // the current board.
        List<String> steps = Arrays.asList(gameAI.convertMLToNormalOperation(learned).split(","));
        return isLegalTurn(steps) ? steps : null;
    }

    /**
     * One move, or beats each starting where the one before landed, tried on the board and undone.
     */
    private boolean isLegalTurn(List<String> steps) {
        // Each row is copied because beatPlayer changes positionStatus in place; the copy is put
        // back at the end, whatever the result.
        int[][] saved = new int[9][];
        for (int i = 0; i < 9; i++)
            saved[i] = gameAI.positionStatus[i].clone();
        boolean isLegal = true;
        String at = null;
        for (String step : steps) {
            // A step must belong to the phone and be legal; a turn of several steps must be all
            // beats, each starting where the last landed.
            isLegal = isLegalStep(ANDROID, step) && (steps.size() == 1 || step.length() == 7)
                    && (at == null || step.startsWith(at));
            if (!isLegal)
                break;
            // Beats are applied so the next step is judged on the board after them.
            if (step.length() == 7)
                gameAI.beatPlayer(step);
            // The third and fourth characters are the landing point, which the next step must
            // start with.
            at = step.substring(2, 4);
        }
        gameAI.positionStatus = saved;
        return isLegal;
    }

    private boolean isLegalStep(int player, String step) {
        if (step.length() != 4 && step.length() != 7)
            return false;
        int[] a = gameAI.stringToArrayInt(step);
        return gameAI.whichPlayer(a[0], a[1]) == player && (step.length() == 4
                ? gameAI.isMovable(a[0], a[1], a[2], a[3]) : gameAI.isBeatable(a[0], a[1], a[2], a[3]));
    }

    /**
     * True when a bead of the player can move or beat.
     */
    private boolean canPlay(int player) {
        // Every listed move and beat position is tried for the player; a side with no legal step
        // is blocked.
        for (String step : Data.validMovingPath)
            if (isLegalStep(player, step)) return true;
        for (String step : Data.validBeatPosition)
            if (isLegalStep(player, step)) return true;
        return false;
    }

    private void endTurn(int nextPlayer) {
        timer.cancel();
        rushCounter.cancel();
        isTimerOn = false;
        isNextBeatable = false;
        myActivity.hideKillCounter();
        myActivity.stopRushCounterProgressbar();
        playerSelectMoveStatus = PLAYER_SELECT;
        myActivity.incrementHitCounter();
        // electedPlayer is switched before the game-over check, which asks whether the side now to
        // move can still play.
        electedPlayer = nextPlayer;
        callInvalidate();
        if (!checkForGameCompletion())
            startTurn();
    }

    /**
     * A side with no beads left, or the side to move that can neither move nor beat, has lost.
     */
    public boolean checkForGameCompletion() {
        int[] remain = gameAI.getRemainBeadStatus();
        // The phone's side is tested first; only when it still has beads and can play is the
        // user's side tested.
        if (remain[1] == 0 || electedPlayer == ANDROID && !canPlay(ANDROID))
            showResult(true);
        else if (remain[0] == 0 || electedPlayer == HUMAN && !canPlay(HUMAN))
            showResult(false);
        else
            return false;
        return true;
    }

    private void startTurn() {
        // The phone's move is posted to run after PHONE_DELAY; the user's turn time runs only with
        // the turn timer preference on.
        if (electedPlayer == ANDROID)
            postDelayed(phoneMove, PHONE_DELAY);
        else if (isTurnTimer) {
            myActivity.startRushProgressbar(HUMAN);
            rushCounter.start();
        }
    }

    /**
     * A fresh board; who starts is drawn at random, and the phone moves by itself when it starts.
     */
    public void replay() {
        isResume = false;
        isGameOver = false;
        mlData.setLength(0);
        gameAI.initStatusArray();
        myActivity.resetHitCounter();
        myActivity.restartClock();
        myActivity.resetLife();
        // Either side may start; when the phone starts, startTurn posts its move.
        electedPlayer = new Random().nextBoolean() ? HUMAN : ANDROID;
        playerSelectMoveStatus = PLAYER_SELECT;
        callInvalidate();
        startTurn();
    }

    /**
     * A saved game goes on with the user's turn.
     */
    public void resume() {
        isGameOver = false;
        // Always the user's turn, matching GameSingle.onPause, where pause lets the phone finish
        // its move before saving.
        electedPlayer = HUMAN;
        playerSelectMoveStatus = PLAYER_SELECT;
        startTurn();
    }

    /**
     * Leaving the screen: a pending chain ends and the phone makes its pending move at once, so
     * the board is left on the user's turn.
     */
    public void pause() {
        // Ending a chain passes the turn to the phone and posts its move, which the next step then
        // makes at once.
        if (isNextBeatable)
            endTurn(ANDROID);
        if (electedPlayer == ANDROID && !isGameOver) {
            // The posted move is withdrawn so it is not played a second time.
            removeCallbacks(phoneMove);
            playPhone();
        }
        timer.cancel();
        rushCounter.cancel();
    }

    public void showResult(boolean isWon) {
        isGameOver = true;
        timer.cancel();
        rushCounter.cancel();
        // The pending phone move is withdrawn so nothing is played after the game ends.
        removeCallbacks(phoneMove);
        myActivity.hideKillCounter();
        myActivity.stopRushCounterProgressbar();
        myActivity.stopStopwatchTimer();
        int[] remain = gameAI.getRemainBeadStatus();
        // Beads obtained are the phone's beads taken and beads lost the user's, both out of
        // MAX_PLAYER.
        myActivity.showResult(isWon, MAX_PLAYER - remain[1], MAX_PLAYER - remain[0], mlData.toString());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new surface, for example on coming back to the screen, rebuilds the layout and, when
        // isResume is set, the saved board.
        newGame();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
