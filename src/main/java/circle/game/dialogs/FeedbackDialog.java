/*
 * Shows a feedback form placed by NotificationDialog.placeAt at the given height. The send button
 * reads the text and posts it to URLs.RECORD_FEEDBACK through Volley, together with the player's
 * profile id, device ID and name. The dialog closes only when the server answers. On an error it
 * stays open with the text, so the user can send again.
 */
package circle.game.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import circle.game.bead16.R;
import circle.game.utils.FontName;
import circle.game.utils.Prefs;
import circle.game.utils.URLs;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

/** The feedback panel, opened below the menu's buttons at y; sends the text to RECORD_FEEDBACK. */
public class FeedbackDialog extends Dialog {
    /**
     * Kept for the toasts, the preferences and the request queue in send.
     */
    private final Activity activity;

    public FeedbackDialog(Activity activity, int y) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_feedback);
        NotificationDialog.placeAt(this, y);
        ((TextView) findViewById(R.id.txt_dialog_title))
                .setTypeface(Typeface.createFromAsset(activity.getAssets(), FontName.TITLE_FONT));
        findViewById(R.id.btn_feedback_send).setOnClickListener(v -> send());
    }

    private void send() {
        String feedback = ((EditText) findViewById(R.id.et_feedback)).getText().toString().trim();
        // Text of only spaces is trimmed to empty and is not sent.
        if (feedback.isEmpty()) {
            Toast.makeText(activity, "Please write your feedback first.", Toast.LENGTH_SHORT).show();
            return;
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        Map<String, String> params = new HashMap<>();
        params.put("profile_id", preferences.getString(Prefs.PROFILE_ID, Prefs.EMPTY));
        // The device is identified by Android's ANDROID_ID setting.
        params.put("device_id", Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
        params.put("player_name", preferences.getString(Prefs.PLAYER_NAME, Prefs.EMPTY));
        params.put("feedback", feedback);
        StringRequest request = new StringRequest(Request.Method.POST, URLs.RECORD_FEEDBACK,
                response -> {
                    Toast.makeText(activity, "Thank you for your feedback!", Toast.LENGTH_SHORT).show();
                    dismiss();
                },
                error -> Toast.makeText(activity, "Couldn't send. Please try again.", Toast.LENGTH_SHORT).show()) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // Each send makes a new request queue for the activity.
        Volley.newRequestQueue(activity).add(request);
    }
}
