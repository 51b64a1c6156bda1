/*
 * Shows the sign-in prompt with the title font; its button starts Bead16.facebookLogin and closes
 * the dialog.
 */
package circle.game.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.view.Window;
import android.widget.TextView;

import circle.game.bead16.Bead16;
import circle.game.bead16.R;
import circle.game.utils.FontName;

/** Asks the player to sign in; its button signs in through the menu's Facebook login. */
public class LoginFacebookDialog extends Dialog {

    public LoginFacebookDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_login_facebook);
        ((TextView) findViewById(R.id.txt_dialog_title))
                .setTypeface(Typeface.createFromAsset(activity.getAssets(), FontName.TITLE_FONT));
        findViewById(R.id.btn_login_facebook).setOnClickListener(v -> {
            // From any other activity the button only closes the dialog.
            if (activity instanceof Bead16)
                ((Bead16) activity).facebookLogin();
            dismiss();
        });
    }
}
