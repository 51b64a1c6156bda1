package circle.game.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import circle.game.bead16.GameTwo;
import circle.game.bead16.R;

/**
 * Says which side won a two-player game; Replay starts a fresh board, Exit leaves the game.
 */
public class GameOverTwo extends Dialog {

    /**
     * The board passes isTopWon when the bottom side has no beads left or is surrounded, that is
     * when the top side won.
     */
    public GameOverTwo(Context context, boolean isTopWon) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_game_over);
        ((TextView) findViewById(R.id.txt_game_over)).setText(isTopWon ? R.string.game_top_won : R.string.game_bottom_won);
        findViewById(R.id.btn_replay).setOnClickListener(v -> {
            dismiss();
            ((GameTwo) context).replay();
        });
        findViewById(R.id.btn_exit).setOnClickListener(v -> {
            dismiss();
            ((Activity) context).finish();
        });
    }
}
