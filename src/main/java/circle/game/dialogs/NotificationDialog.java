package circle.game.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import circle.game.bead16.R;
import circle.game.utils.FontName;

/** The notifications panel, opened below the menu's bell at y. */
public class NotificationDialog extends Dialog {

    public NotificationDialog(Activity activity, int y) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_notification);
        placeAt(this, y);
        ((TextView) findViewById(R.id.txt_dialog_title))
                .setTypeface(Typeface.createFromAsset(activity.getAssets(), FontName.TITLE_FONT));
    }

    /** Puts the dialog at the top of the screen, y pixels down, as wide as the screen. */
    static void placeAt(Dialog dialog, int y) {
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.y = y;
        window.setAttributes(params);
    }
}
