/*
 * Runs the board of an online two-player bead game on a SurfaceView, drawing each frame by locking
 * the holder's canvas, calling onDraw and posting it. Local touches go through onTouchEvent, which
 * updates gameAI and sends each selection, move or beat to the opponent as a digit string through
 * the activity. takeAction handles the opponent's strings, first mirroring their digits with
 * flipPosition because the opponent's grid is the reverse of this one. Three countdowns share the
 * turn flags: timer limits this player's follow-up beat, opponentBeatCounter waits for the
 * opponent's, and rushCounter limits each turn. newGame must run, which surfaceCreated does,
 * before any drawing or touch handling, because both read gameAI, design and the buttons it
 * builds.
 */
package circle.game.gameboards.online;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import circle.game.bead16.GameOnline;
import circle.game.bead16.R;
import circle.game.gameboards.Coordinate;
import circle.game.gameboards.DesignMethods;
import circle.game.gameboards.Properties;
import circle.game.libraries.ui.EmoButton;
import circle.game.libraries.ui.Theme;
import circle.game.utils.Prefs;
import circle.game.utils.Sound;

import java.util.ArrayList;
import java.util.List;

public class GameBoard extends SurfaceView implements
        SurfaceHolder.Callback {

    public SurfaceHolder holder;

    /**
     * Full bead count per side; onDraw subtracts each side's remaining count from it to get the
     * kill scores.
     */
    private int MAX_PLAYER = Properties.MAX_PLAYER;

    /**
     * isMyTurn starts true, so either phone can make the first touch until a move or an opponent
     * message changes it; isHostPhone decides which bead image each side gets in newGame.
     */
    public boolean isHostPhone, isMyTurn = true, isResume, isSound;
    public int beadSize, actualHeight;
    public int screenWidth, screenHeight, headerHeight, footerHeight, screenCenterX;
    /**
     * playerSelectX and playerSelectY are grid row and column indices of the selected bead, not
     * pixels, since they index gameAI.positionX and positionY; the status flips between
     * PLAYER_SELECT (nothing chosen) and PLAYER_MOVE (bead chosen, waiting for a target).
     */
    public int playerSelectX, playerSelectY, playerSelectMoveStatus = PLAYER_SELECT;
    public int selectedCircleRadius;
    public Paint paintPlayerSelected, pathPaint;
    public Coordinate coordinate;
    public GameAI gameAI;
    public CountDownTimer timer, opponentBeatCounter, rushCounter;
    public Context context;
    public DesignMethods design;
    public Sound sound;
    public boolean isMultiBeat, isMeKilledVibrate, isOpponentKilledVibrate, isTurnOffChat;
    /**
     * Turn time limit in milliseconds handed to rushCounter.
     */
    private int rushCounterDuration;

    /**
     * Seconds left on whichever beat countdown ticked last, shown by the activity's kill counter.
     */
    private int timeCounter;
    /**
     * Cell values in gameAI.positionStatus: 1 marks an opponent bead and 2 one of this phone's
     * beads.
     */
    public static final int OPP_PLAYER = 1;
    public static final int MY_PLAYER = 2;
    public static int PLAYER_SELECT = 1;
    public static int PLAYER_MOVE = 2;

    private Bitmap bmpBead1, bmpBead2, backgroundImage, bmpChatIcon, bmpEmoticon;

    private EmoButton emoButton, chatButton;
    private int iconPositionY, emoPositionX, chatPositionX;
    /**
     * True after a beat when gameAI reports another beat from the landing cell; while set, only
     * further beats are accepted and timer is running.
     */
    private boolean isNextBeatable = false;
    /**
     * Set while a beat countdown runs; onDraw then rings the selected bead.
     */
    private boolean isTimerOn;
    /**
     * True while the opponent may beat again; onTouchEvent ignores board touches until it clears.
     */
    private boolean isOpponentBeating;
    private GameOnline myActivity;
    /**
     * Static, so all instances share the last touched row and column; timer's onFinish reads it to
     * pick electedPlayer.
     */
    public static final int[] location = new int[2];
    /**
     * Only timer's onFinish assigns it; onTouchEvent ignores a target whose owner equals it.
     */
    public static int electedPlayer = OPP_PLAYER;

    @SuppressLint("NewApi")
    public GameBoard(Context context, int rushCounterDuration) {
        super(context);
        // Registering the callback makes surfaceCreated call newGame once the surface exists.
        holder = getHolder();
        holder.addCallback(this);
        this.context = context;

        this.rushCounterDuration = rushCounterDuration;

        sound = new Sound(context);
        initPaints();
        setFocusable(true);
        requestFocus();

        // Window for this player's next beat after a capture, ticking each second to update the
        // kill counter and redraw.
        timer = new CountDownTimer(Properties.NEXT_BEAT_TIMEOUT, 1000) {

            public void onTick(long millisUntilFinished) {
                // The cast applies before the division, so 4999 ms left gives 4 seconds.
                timeCounter = (int) millisUntilFinished / 1000;
                myActivity.updateKillCounter(timeCounter);
                callInvalidate();
            }

            @Override
            public void onFinish() {
                // Gives electedPlayer to the side opposite the owner of the last touched cell:
                // OPP_PLAYER if it holds one of this phone's beads, MY_PLAYER otherwise.
                electedPlayer = gameAI.whichPlayer(location[0], location[1]) == MY_PLAYER ? OPP_PLAYER
                        : MY_PLAYER;
                // The unused follow-up beat ends the turn, so the rush countdown restarts without
                // counting another hit.
                isMyTurn = false;
                isTimerOn = false;
                switchToPlayerWithoutIncrement(electedPlayer);

                myActivity.hideKillCounter();
                playerSelectMoveStatus = PLAYER_SELECT;
                isNextBeatable = false;
                callInvalidate();
            }
        };

        // Runs while the opponent may make a follow-up beat; if no message stops it, the turn
        // returns to this player when it ends.
        opponentBeatCounter = new CountDownTimer(Properties.NEXT_BEAT_TIMEOUT,
                1000) {

            public void onTick(long millisUntilFinished) {
                timeCounter = (int) millisUntilFinished / 1000;
                myActivity.updateKillCounter(timeCounter);
                callInvalidate();
            }

            @Override
            public void onFinish() {
                isMyTurn = true;
                switchToPlayerWithoutIncrement(MY_PLAYER);
                isOpponentBeating = false;
                myActivity.hideKillCounter();
                callInvalidate();
            }
        };

        // Turn clock: when it runs out on this player's turn a life is lost, otherwise the
        // activity starts its mediator counter.
        rushCounter = new CountDownTimer(rushCounterDuration, 1000) {

            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (isMyTurn) {
                    myActivity.decreaseLife(MY_PLAYER);
                } else {
                    myActivity.startMediatorCounter();
                }
            }
        };

        // Context must be a GameOnline or this cast throws; the timers above only use myActivity
        // inside callbacks, which run after this assignment.
        myActivity = (GameOnline) context;

        isSound = myActivity.getPreferenceBoolean(Prefs.IS_SOUND);
        isMultiBeat = myActivity.getPreferenceBoolean(Prefs.IS_MULTI_BEAT);

        isMeKilledVibrate = myActivity
                .getPreferenceBooleanFalse(Prefs.VIBRATE_WHEN_MY_PLAYER_KILLED);
        isOpponentKilledVibrate = myActivity
                .getPreferenceBooleanFalse(Prefs.VIBRATE_WHEN_OPPONENT_PLAYER_KILLED);

        isTurnOffChat = myActivity
                .getPreferenceBooleanFalse(Prefs.IS_TURN_OFF_CHAT_MESSAGE);

        // Transparent background, top z-order and a transparent pixel format let the surface draw
        // above the window while uncovered areas stay see-through.
        setBackgroundColor(Color.TRANSPARENT);
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
    }

    /**
     * lockCanvas returns null while the surface isn't ready, so calls made before surfaceCreated
     * or after destruction draw nothing.
     */
    public void callInvalidate() {
        Canvas canvas = holder.lockCanvas(null);
        if (canvas == null)
            return;
        onDraw(canvas);
        holder.unlockCanvasAndPost(canvas);
    }

    /**
     * Stops all three countdowns so none fires after the game ends.
     */
    public void cancelAllTimer() {
        rushCounter.cancel();
        opponentBeatCounter.cancel();
        timer.cancel();
    }

    /**
     * Index 1 of the remaining-bead array is the opponent's count and index 0 this player's,
     * matching the scores in onDraw, so an empty index 1 means a win.
     */
    public boolean checkForGameCompletion() {
        int[] remainBeadStatus = gameAI.getRemainBeadStatus();
        boolean isFinished = false;
        if (remainBeadStatus[1] == 0) {
            myActivity.switchToGameOverScreen("win");
            isFinished = true;
        } else if (remainBeadStatus[0] == 0) {
            myActivity.switchToGameOverScreen("lose");
            isFinished = true;
        }

        if (isFinished) {
            // The turn clock stops so no life is lost or mediator counter started after the
            // game-over screen shows.
            rushCounter.cancel();
            myActivity.stopStopwatchTimer();
        }

        return isFinished;
    }

    /**
     * Centres the bitmap on (x, y), beadSize being half its height; a bitmap not yet loaded by
     * newGame makes the drawBitmap call throw, and the catch skips the bead.
     */
    public void drawBead(Canvas canvas, Bitmap bmpBead, int x, int y) {
        try {
            canvas.drawBitmap(bmpBead, x - beadSize, y - beadSize, null);
        } catch (NullPointerException e) {
        }
    }

    /**
     * Walks the 9 by 5 grid; cells holding neither player value stay empty, and this phone's beads
     * always use bmpBead1.
     */
    public void drawCircles(Canvas canvas) {
        int[][] positionStatus = gameAI.positionStatus;
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 5; j++) {
                int status = positionStatus[i][j];
                if (status == OPP_PLAYER)
                    drawBead(canvas, bmpBead2, gameAI.positionX[i][j],
                            gameAI.positionY[i][j]);
                else if (status == MY_PLAYER)
                    drawBead(canvas, bmpBead1, gameAI.positionX[i][j],
                            gameAI.positionY[i][j]);
            }
        }
    }

    /**
     * Redraws the board, then draws one line per four-digit segment from its first row and column
     * pair to its second, showing a multi-beat chain.
     */
    public void drawPath(List<String> path) {
        Canvas canvas = holder.lockCanvas(null);
        if (canvas == null)
            return;
        onDraw(canvas);
        Paint paint = DesignMethods.getPathPaint();
        for (String pos : path) {
            int[] b = gameAI.stringToArrayInt(pos);
            canvas.drawLine(gameAI.positionX[b[0]][b[1]],
                    gameAI.positionY[b[0]][b[1]], gameAI.positionX[b[2]][b[3]],
                    gameAI.positionY[b[2]][b[3]], paint);
        }
        holder.unlockCanvasAndPost(canvas);
    }

    /**
     * Highlights a bead from a two-digit row-column string, used for the opponent's mirrored
     * selection.
     */
    public void drawSelectedPlayer(String position) {
        int[] b = gameAI.stringToArrayInt(position);
        int x = gameAI.positionX[b[0]][b[1]];
        int y = gameAI.positionY[b[0]][b[1]];
        Canvas canvas = holder.lockCanvas(null);
        if (canvas == null)
            return;
        onDraw(canvas);
        canvas.drawCircle(x, y, selectedCircleRadius, paintPlayerSelected);
        holder.unlockCanvasAndPost(canvas);

    }

    /**
     * Grid-index variant used for local selections.
     */
    public void drawSelectedPlayer(int row, int column) {
        int x = gameAI.positionX[row][column];
        int y = gameAI.positionY[row][column];
        Canvas canvas = holder.lockCanvas(null);
        onDraw(canvas);
        canvas.drawCircle(x, y, selectedCircleRadius, paintPlayerSelected);
        holder.unlockCanvasAndPost(canvas);
    }

    /**
     * Mirrors a position string to the other player's view: dashes are skipped, even-position
     * digits become 8 minus the digit and odd ones 4 minus it, matching 9 rows and 5 columns.
     */
    private String flipPosition(String cord) {
        String flippedPosition = "";
        try {
            int chNo = 0;
            for (int i = 0; i < cord.length(); i++) {
                if (cord.charAt(i) != '-') {
                    // Example: "0213" gives 8-0, 4-2, 8-1, 4-3, that is "8271"; a non-digit makes
                    // parseInt throw and lands in the catch.
                    int value = Integer.parseInt("" + cord.charAt(i));
                    int max = chNo % 2 == 0 ? 8 : 4;
                    if (value < 0 || value > max) {
                        throw new IllegalArgumentException("Position out of range: " + cord);
                    }
                    flippedPosition += max - value;
                    chNo++;
                }
            }
        } catch (Exception e) {
            // Any bad character or out-of-range digit empties the result, so takeAction's length
            // checks skip it, and the update dialog is shown.
            flippedPosition = "";
            showVersionIncompatibleDialog();
        }

        return flippedPosition;
    }

    /**
     * Needs gameAI positions and both icon bitmaps, so newGame calls it only after loading them.
     */
    private void computeIconPositions() {

        int[] positionX, positionY;
        positionX = gameAI.positionX[6];

        // The emoticon is centred horizontally between columns 3 and 4 of row 6, the chat icon
        // between columns 0 and 1.
        emoPositionX = (positionX[3] + positionX[4]) / 2
                - bmpEmoticon.getWidth() / 2;

        chatPositionX = (positionX[0] + positionX[1]) / 2
                - bmpChatIcon.getWidth() / 2;
        positionY = gameAI.positionY[6];

        // Vertical position is midway between the screen bottom and row 6's column 2, shifted up
        // by half the emoticon height so the icon centres there.
        iconPositionY = (screenHeight + positionY[2]) / 2 - bmpEmoticon.getHeight() / 2;
    }

    public int[] getBeadStatus() {
        return gameAI.getRemainBeadStatus();
    }

    /**
     * Returns gameAI's live array itself, not a copy.
     */
    public int[][] getPositionStatus() {
        return gameAI.positionStatus;
    }

    public void initPaints() {
        paintPlayerSelected = DesignMethods.getPaintSelectedPlayer();
        pathPaint = DesignMethods.getPathPaint();
    }

    private void log(String msg) {
        Log.e("log", msg);

    }

    /**
     * Order matters here. Coordinates must exist before gameAI receives positions. Icons must be
     * loaded before computeIconPositions, which must run before the buttons are positioned.
     */
    public void newGame() {
        coordinate = new Coordinate(getContext());
        coordinate.prepare(screenWidth, screenHeight);

        gameAI = new GameAI(getContext());
        gameAI.positionX = coordinate.getPositionX();
        gameAI.positionY = coordinate.getPositionY();

        // A resumed game loads cell values saved in preferences; otherwise gameAI sets up the
        // starting layout.
        if (isResume) {
            restoreBeads();
        } else
            gameAI.initStatusArray();

        initPaints();
        design = new DesignMethods(getContext());
        backgroundImage = Theme.getBackgroundImage(context, getWidth(),
                actualHeight, headerHeight, footerHeight);

        // Swapping the two theme icons by role means each phone draws its own beads with bmpBead1
        // and the opponent's with bmpBead2.
        if (isHostPhone) {
            bmpBead1 = Theme.getBeadIcon(context, 1);
            bmpBead2 = Theme.getBeadIcon(context, 2);
        } else {
            bmpBead1 = Theme.getBeadIcon(context, 2);
            bmpBead2 = Theme.getBeadIcon(context, 1);
        }

        // beadSize is half the bead height for centring; the selection ring is 6 pixels wider than
        // the bead.
        beadSize = bmpBead1.getHeight() / 2;
        selectedCircleRadius = beadSize + 6;

        bmpEmoticon = DesignMethods.getIcon(R.drawable.emo);
        bmpChatIcon = DesignMethods.getIcon(R.drawable.ic_chat);

        computeIconPositions();

        emoButton = new EmoButton(bmpEmoticon.getWidth(), bmpEmoticon);
        chatButton = new EmoButton(bmpChatIcon.getWidth(), bmpChatIcon);

        emoButton.setPosition(emoPositionX, iconPositionY);
        chatButton.setPosition(chatPositionX, iconPositionY);

        callInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            canvas.drawBitmap(backgroundImage, 0, 0, null);
        } catch (NullPointerException e) {
        }

        emoButton.draw(canvas);

        if (!isTurnOffChat)
            chatButton.draw(canvas);

        // The ring shows only while a beat countdown runs, marking the bead that may beat again.
        if (isTimerOn)
            paintSelectedPlayer(canvas, playerSelectX, playerSelectY);

        int remainPlayers[] = gameAI.getRemainBeadStatus();
        // Example: with 3 opponent beads left, myKills is MAX_PLAYER minus 3.
        int myKills = MAX_PLAYER - remainPlayers[1];
        int opponentKills = MAX_PLAYER - remainPlayers[0];

        myActivity.setScores(myKills, opponentKills);

        design.drawPlayGround(canvas, gameAI.positionX, gameAI.positionY);
        drawCircles(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only finger-up events act, so a tap counts once.
        if (event.getAction() == MotionEvent.ACTION_UP) {

            int x = (int) event.getX();
            int y = (int) event.getY();
            // Converts pixel coordinates into grid indices stored in the shared location array.
            int[] touchedArrayLocation = gameAI.getTouchedArrayLocation(x, y);
            location[0] = touchedArrayLocation[0];
            location[1] = touchedArrayLocation[1];

            int touchedPlayer = gameAI.whichPlayer(location[0], location[1]);
            boolean isSameLocation = gameAI.isSameLocation(playerSelectX, playerSelectY, location[0],
                    location[1]);

            boolean isSelectable = gameAI.isSelectable(location[0], location[1]);
            // Selected and touched cells joined as four digits, the form getMaxPathToBeat takes to
            // find a chain of beats.
            String cord = "" + playerSelectX + playerSelectY + location[0]
                    + location[1];

            List<String> paths = ExtendedGameAI.getMaxPathToBeat(gameAI.getPositionStatus(),
                    cord);

            // Icon taps are checked first, so they never reach the board; the chat icon only
            // counts while chat is shown.
            if (emoButton.btn_rect.contains(x, y))
                myActivity.showEmoticonPanel();
            else if (chatButton.btn_rect.contains(x, y) && !isTurnOffChat)
                myActivity.showChatPanel();
            else {
                if (!isOpponentBeating) {
                    String msg = "";
                    // First tap on one of this player's selectable beads on their turn selects it
                    // and sends its two-digit position so the opponent sees the highlight.
                    if (playerSelectMoveStatus == PLAYER_SELECT
                            && touchedPlayer == MY_PLAYER && isSelectable && isMyTurn) {

                        Sound.playSound(context, Sound.SOUND_SELECT);
                        playerSelectMoveStatus = PLAYER_MOVE;
                        playerSelectX = location[0];
                        playerSelectY = location[1];
                        drawSelectedPlayer(playerSelectX, playerSelectY);

                        msg = "" + playerSelectX + playerSelectY;
                        myActivity.send(msg);
                        log("1");
                    } else if (paths.size() > 1 && isMultiBeat && isMyTurn) {

                        isMyTurn = false;
                        playerSelectMoveStatus = PLAYER_SELECT;
                        drawPath(paths);

                        gameAI.beatPath(paths);
                        Sound.playSound(context, Sound.SOUND_BEAT);
                        if (isOpponentKilledVibrate)
                            myActivity.vibrate();

                        callInvalidate();

                        // Example: segments "0213" and "1324" are sent as "morebeat_0213_1324",
                        // which takeAction on the other phone splits on underscores.
                        msg = "morebeat";
                        for (String pos : paths)
                            msg += "_" + pos;

                        myActivity.send(msg);

                        // check for game completion
                        if (!checkForGameCompletion()) {
                            switchToPlayer(OPP_PLAYER);
                            timer.cancel();
                            isTimerOn = false;
                            myActivity.hideKillCounter();
                            isNextBeatable = false;
                        }
                        log("2");
                    } else if (gameAI.isMovable(playerSelectX, playerSelectY,
                            location[0], location[1]) ||
                            gameAI.isBeatable(playerSelectX, playerSelectY, location[0], location[1]) ||
                            !isSameLocation) {

                        // Tapping another bead of the same side on this player's turn moves the
                        // selection instead of moving; a non-selectable bead leaves the selection
                        // as it was.
                        if ((gameAI.isHumanPlayer(playerSelectX, playerSelectY)
                                && gameAI.isHumanPlayer(location[0], location[1])
                                || gameAI.isAndroidPlayer(playerSelectX, playerSelectY)
                                && gameAI.isAndroidPlayer(location[0], location[1]))
                                && touchedPlayer == MY_PLAYER && isMyTurn) {
                            // another own bead touched: move the selection to it
                            if (isSelectable) {
                                playerSelectMoveStatus = PLAYER_MOVE;
                                playerSelectX = location[0];
                                playerSelectY = location[1];

                                callInvalidate();
                                drawSelectedPlayer(playerSelectX, playerSelectY);

                                msg = "" + playerSelectX + playerSelectY;
                                myActivity.send(msg);
                            }
                            log("4");
                        } else if (gameAI.isMovable(playerSelectX, playerSelectY,
                                location[0], location[1]) ||
                                gameAI.isBeatable(playerSelectX, playerSelectY, location[0], location[1])) {
                            // Ignores the tap when the target's owner equals electedPlayer, when
                            // the selected and target cells hold opposite sides, when a follow-up
                            // beat is pending and the target is an empty cell that can't be beaten
                            // into, or when no bead is selected.
                            if (electedPlayer == MY_PLAYER && touchedPlayer == MY_PLAYER
                                    || electedPlayer == OPP_PLAYER && touchedPlayer == OPP_PLAYER
                                    || gameAI.isHumanPlayer(playerSelectX, playerSelectY)
                                    && gameAI.isAndroidPlayer(location[0], location[1])
                                    || gameAI.isAndroidPlayer(playerSelectX, playerSelectY)
                                    && gameAI.isHumanPlayer(location[0], location[1])
                                    || playerSelectMoveStatus == PLAYER_MOVE
                                    && gameAI.isPlayerNotExist(location[0], location[1])
                                    && (!gameAI.isBeatable(playerSelectX, playerSelectY, location[0],
                                    location[1])) && isNextBeatable
                                    || playerSelectMoveStatus != PLAYER_MOVE) {
                                return true;
                            }
                            playerSelectMoveStatus = PLAYER_SELECT;
                            // A plain move is allowed only when no follow-up beat is pending; it
                            // sends four digits: from row and column, then to row and column.
                            if (gameAI.isMovable(playerSelectX, playerSelectY,
                                    location[0], location[1]) && !isNextBeatable) {
                                isMyTurn = false;
                                Sound.playSound(context, Sound.SOUND_DROP);
                                gameAI.movePlayer(playerSelectX, playerSelectY, location[0],
                                        location[1]);
                                msg = "" + playerSelectX + playerSelectY + location[0]
                                        + location[1];

                                myActivity.send(msg);
                                switchToPlayer(OPP_PLAYER);
                                log("5");
                            }

                            if (gameAI.isBeatable(playerSelectX, playerSelectY,
                                    location[0], location[1])) {

                                // makeBeat returns the message to send, which the opponent's
                                // takeAction reads as a six-digit beat.
                                msg = gameAI.makeBeat(playerSelectX, playerSelectY,
                                        location[0], location[1]);

                                Sound.playSound(context, Sound.SOUND_BEAT);

                                if (isOpponentKilledVibrate)
                                    myActivity.vibrate();

                                myActivity.send(msg);

                                // Checks for another beat from the landing cell; if there is one
                                // the turn stays here and timer runs again below.
                                isNextBeatable = gameAI.isBeatableFromLocation(
                                        location[0], location[1]);

                                if (!isNextBeatable) {
                                    isMyTurn = false;
                                    switchToPlayer(OPP_PLAYER);
                                }
                                log("6");
                            }
                            // No further beat: the turn goes to the opponent and the rush clock
                            // restarts without counting another hit.
                            if (!isNextBeatable) {
                                isMyTurn = false;
                                isTimerOn = false;
                                myActivity.hideKillCounter();

                                timer.cancel();
                                switchToPlayerWithoutIncrement(OPP_PLAYER);
                                log("7");
                            } else {
                                // Cancelling first restarts the window from its full length even
                                // if it was already running.
                                timer.cancel();
                                isTimerOn = true;
                                timer.start();

                            }

                            callInvalidate();

                            // check for game completion
                            checkForGameCompletion();
                        }
                    } else {
                        // A tap that is neither a move, a beat, nor a new bead drops the
                        // selection.
                        playerSelectMoveStatus = PLAYER_SELECT;
                        callInvalidate();
                        log("3");
                    }
                }
            }
        }
        return true;
    }

    /**
     * Draws the ring only when the cell holds a bead, so an emptied cell shows no highlight.
     */
    public void paintSelectedPlayer(Canvas canvas, int row, int column) {
        int status = gameAI.positionStatus[row][column];
        int x = gameAI.positionX[row][column];
        int y = gameAI.positionY[row][column];

        if (status == MY_PLAYER || status == OPP_PLAYER)
            canvas.drawCircle(x, y, selectedCircleRadius,
                    paintPlayerSelected);
    }

    /**
     * Saved data lists rows split by "-" with cells split by ","; for example "1,2-2,1" sets
     * [0][0]=1, [0][1]=2, [1][0]=2 and [1][1]=1, and a non-numeric cell makes Integer.parseInt
     * throw NumberFormatException.
     */
    public void restoreBeads() {

        String posData = ((GameOnline) context).getPreference(Prefs.RESUME_DATA_FOR_ONLINE_PLAYER);
        String[] rowData = posData.split("-");
        for (int i = 0; i < rowData.length; i++) {
            String[] columnData = rowData[i].split(",");
            for (int j = 0; j < columnData.length; j++) {
                gameAI.positionStatus[i][j] = Integer.parseInt(columnData[j]);
            }
        }
    }

    /**
     * Redraws at once so the chat icon appears or disappears, and touches on it follow the same
     * flag.
     */
    public void setIsTurnOffChat(boolean isTurnOffChat) {
        this.isTurnOffChat = isTurnOffChat;
        callInvalidate();

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        newGame();

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Counts a hit, then restarts the rush countdown from full and starts the activity's progress
     * bar for the given side.
     */
    private void switchToPlayer(int player) {
        myActivity.incrementHitCounter();

        rushCounter.cancel();
        rushCounter.start();
        myActivity.startRushProgressbar(player);

    }

    /**
     * Same restart without counting a hit, for handoffs caused by a timeout or that follow a hit
     * already counted.
     */
    private void switchToPlayerWithoutIncrement(int player) {
        rushCounter.cancel();
        rushCounter.start();
        myActivity.startRushProgressbar(player);
    }

    /**
     * Letter-only messages are control words; any other message is a mirrored position or a beat
     * chain from the opponent.
     */
    public void takeAction(String msg) {
        if (msg.matches("[a-zA-Z]+")) {
            if (msg.equals("newgame"))
                newGame();
            else if (msg.equals("exit")) {
                ((Activity) context).finish();
            } else if (msg.equals("opponentincompatible")) {
                myActivity
                        .versionIncompatibleAction("Your opponent player is using an outdated version of this app. Leaving online game.");
            } else {
                showVersionIncompatibleDialog();
            }
        } else {

            // Opponent's whole chain of beats: any countdown here stops and the turn returns to
            // this player after the chain is applied.
            if (msg.contains("morebeat")) {

                isMyTurn = true;
                isTimerOn = false;
                myActivity.hideKillCounter();
                opponentBeatCounter.cancel();
                isOpponentBeating = false;
                msg = msg.replace("morebeat_", "");
                String[] path = msg.split("_");

                List<String> paths = new ArrayList<String>();
                for (String segment : path) {
                    String flipped = flipPosition(segment);
                    // A segment that didn't flip into an even length of at least four ends
                    // handling here, leaving the board unchanged though the flags above stay set.
                    if (flipped.length() < 4 || flipped.length() % 2 != 0)
                        return;
                    paths.add(flipped);
                }

                drawPath(paths);
                gameAI.makeBeatPath(paths);

                switchToPlayer(MY_PLAYER);
                Sound.playSound(context, Sound.SOUND_LOST);

                if (isMeKilledVibrate)
                    myActivity.vibrate();

                callInvalidate();

                // check for game completion
                checkForGameCompletion();
            } else {
                // After mirroring, length decides the kind: 2 is a selection, 4 a move, 6 a beat;
                // an empty result from a bad string matches none.
                msg = flipPosition(msg);
                if (msg.length() == 2)
                    drawSelectedPlayer(msg);
                else if (msg.length() == 4) {
                    isMyTurn = true;
                    switchToPlayer(MY_PLAYER);
                    Sound.playSound(context, Sound.SOUND_DROP);

                    gameAI.movePlayer(msg);
                    callInvalidate();

                } else if (msg.length() == 6) {
                    Sound.playSound(context, Sound.SOUND_LOST);

                    if (isMeKilledVibrate)
                        myActivity.vibrate();

                    gameAI.makeBeat(msg);
                    int[] path = gameAI.stringToArrayInt(msg);
                    // If the opponent can beat again from the cell in the third and fourth digits,
                    // this player waits under opponentBeatCounter with touches blocked; otherwise
                    // the turn returns now.
                    if (gameAI.isBeatableFromLocation(path[2], path[3])) {
                        isOpponentBeating = true;
                        opponentBeatCounter.cancel();
                        isTimerOn = true;
                        opponentBeatCounter.start();
                    } else {
                        isTimerOn = false;
                        myActivity.hideKillCounter();
                        opponentBeatCounter.cancel();
                        isOpponentBeating = false;
                        isMyTurn = true;
                        switchToPlayer(MY_PLAYER);
                    }

                    callInvalidate();

                    // check for game completion
                    checkForGameCompletion();

                }
            }
        }
    }

    /**
     * Update tells the opponent with "opponentincompatible", which their takeAction turns into a
     * leave message, then leaves the room, closes this screen and calls the activity's rate
     * method.
     */
    private void showVersionIncompatibleDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle("Incompatible Version.")
                .setMessage(
                        "You are using an older version of this app. You need to update this app from Google Play.")
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelAllTimer();
                        myActivity.stopStopwatchTimer();

                        myActivity.send("opponentincompatible");
                        myActivity.leaveRoom();
                        dialog.dismiss();
                        ((Activity) context).finish();
                        myActivity.rate();
                    }
                });
        dialog.show();
    }

    private void updateApp(String title, String des) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        // Empty title or description leaves that part of the dialog unset.
        if (title.length() > 0)
            dialog.setTitle(title);
        if (des.length() > 0)
            dialog.setMessage(des);

        dialog.setPositiveButton("Update", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                myActivity.leaveRoom();
                myActivity.rate();
                dialog.dismiss();
                ((Activity) context).finish();
            }
        });

        // Later still ends the session: it notifies the opponent and closes the screen without
        // leaving the room first.
        dialog.setNegativeButton("Later", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                myActivity.send("opponentincompatible");
                ((Activity) context).finish();
            }
        });

        dialog.show();
    }

}
