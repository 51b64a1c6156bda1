package circle.game.bead16;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import circle.game.utils.Prefs;
import circle.game.utils.Screen;
import circle.game.utils.Utils;

/**
 * The screen a game board plays on: a header for the top side (score, lives, turn time, chain
 * countdown), the board, and a footer for the bottom side (score, lives, turn time, hits, clock).
 */
public class GameActivity extends BaseActivity {

    public static final int OPP_PLAYER = 1;
    public static final int MY_PLAYER = 2;

    /**
     * In pixels: the screen's width and height (actualHeight), the bands, and the board between
     * them (screenHeight).
     */
    public int screenWidth, screenHeight, actualHeight, headerHeight, footerHeight;
    /**
     * The length of a turn on the rush progress bar, in ms.
     */
    public int rushDuration;

    private TextView txtScoreMe, txtScoreOpp, txtLifeMe, txtLifeOpp, txtKillCounter, txtHitCounter, txtClock;
    private ProgressBar progressMe, progressOpp;
    private CountDownTimer rushProgress;
    private int hitCounter, seconds;
    private boolean isPlaying;

    private final Handler clockHandler = new Handler(Looper.getMainLooper());
    private final Runnable clockTick = new Runnable() {
        @Override
        public void run() {
            seconds++;
            txtClock.setText(Utils.secondToTimeFormat(seconds));
            clockHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Call from onCreate after super.onCreate.
     */
    protected void prepareGameScreen() {
        setFullScreen();
        setContentView(R.layout.game);
        if (getPreferenceBoolean(Prefs.IS_SCREEN_ON))
            keepScreenOn();

        txtScoreMe = findViewById(R.id.txt_score_me);
        txtScoreOpp = findViewById(R.id.txt_score_opp);
        txtLifeMe = findViewById(R.id.txt_life_me);
        txtLifeOpp = findViewById(R.id.txt_life_opp);
        txtKillCounter = findViewById(R.id.txt_kill_counter);
        txtHitCounter = findViewById(R.id.txt_hit_counter);
        txtClock = findViewById(R.id.txt_clock);
        progressMe = findViewById(R.id.progress_me);
        progressOpp = findViewById(R.id.progress_opp);

        int[] screen = Screen.getScreenResolution(this);
        screenWidth = screen[0];
        actualHeight = screen[1];
        headerHeight = getResources().getDimensionPixelSize(R.dimen.game_header_height);
        footerHeight = getResources().getDimensionPixelSize(R.dimen.game_footer_height);
        screenHeight = actualHeight - headerHeight - footerHeight;
    }

    /**
     * Puts the board between the bands, with the id game_board. onBoardCreated runs each time its
     * surface is created, after the board's own surfaceCreated.
     */
    protected void addBoard(SurfaceView board) {
        board.setId(R.id.game_board);
        ((FrameLayout) findViewById(R.id.layout_board)).addView(board, new FrameLayout.LayoutParams(screenWidth, screenHeight));
        board.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                onBoardCreated();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
    }

    protected void onBoardCreated() {
    }

    /**
     * Each side's score is the number of the other side's beads it has taken.
     */
    public void setScores(int myScore, int oppScore) {
        txtScoreMe.setText(getString(R.string.game_score, myScore));
        txtScoreOpp.setText(getString(R.string.game_score, oppScore));
    }

    public void showLife(int player, int life) {
        (player == MY_PLAYER ? txtLifeMe : txtLifeOpp).setText(getString(R.string.game_life, life));
    }

    /**
     * Shows the turn time of the side to move, running down over rushDuration; the other side's
     * bar is hidden.
     */
    public void startRushProgressbar(int player) {
        stopRushCounterProgressbar();
        final ProgressBar bar = player == MY_PLAYER ? progressMe : progressOpp;
        bar.setMax(rushDuration / 1000);
        bar.setProgress(rushDuration / 1000);
        bar.setVisibility(View.VISIBLE);
        rushProgress = new CountDownTimer(rushDuration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                bar.setProgress((int) (millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                bar.setProgress(0);
            }
        }.start();
    }

    public void stopRushCounterProgressbar() {
        if (rushProgress != null)
            rushProgress.cancel();
        progressMe.setVisibility(View.INVISIBLE);
        progressOpp.setVisibility(View.INVISIBLE);
    }

    /**
     * Seconds left for the next beat of a chain.
     */
    public void updateKillCounter(int timeCounter) {
        txtKillCounter.setText(String.valueOf(timeCounter));
        txtKillCounter.setVisibility(View.VISIBLE);
    }

    public void hideKillCounter() {
        txtKillCounter.setVisibility(View.INVISIBLE);
    }

    public void incrementHitCounter() {
        setHitCounter(hitCounter + 1);
    }

    public void resetHitCounter() {
        setHitCounter(0);
    }

    public void setHitCounter(int hitCounter) {
        this.hitCounter = hitCounter;
        txtHitCounter.setText(getString(R.string.game_hits, hitCounter));
    }

    public int getHitCounter() {
        return hitCounter;
    }

    public void restartClock() {
        startClock(0);
    }

    /**
     * Runs the play clock on from the given seconds.
     */
    public void startClock(int fromSeconds) {
        clockHandler.removeCallbacks(clockTick);
        seconds = fromSeconds;
        isPlaying = true;
        txtClock.setText(Utils.secondToTimeFormat(seconds));
        clockHandler.postDelayed(clockTick, 1000);
    }

    /**
     * Holds the clock while the screen is away; the game is still on.
     */
    public void pauseClock() {
        clockHandler.removeCallbacks(clockTick);
    }

    /**
     * The game is over.
     */
    public void stopStopwatchTimer() {
        clockHandler.removeCallbacks(clockTick);
        isPlaying = false;
    }

    public int getPlayedSeconds() {
        return seconds;
    }

    /**
     * True from the start of a game until it ends.
     */
    public boolean isPlaying() {
        return isPlaying;
    }
}
