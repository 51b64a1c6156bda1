/*
 * Shows the help screen for online play, with headings and numbered steps for connecting to an
 * automatically chosen opponent, sending an invitation, and accepting one. onCreate goes full
 * screen, inflates the online help layout, hides the language view and fills in the English text.
 * The toggle handler reads the label to choose a fill method, as in Help, but the view is GONE, so
 * a user cannot tap it.
 */
package circle.game.help;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import circle.game.bead16.R;
import circle.game.utils.FontName;

public class HelpOnline extends Activity {
	/**
	 * Label follows the same convention as in Help: "EN" after the Bangla fill and "BN" after the
	 * English fill.
	 */
	TextView languageButton;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView for the window feature request to be accepted.
		setFullScreen();
		setContentView(R.layout.help_online);
		languageButton=(TextView) findViewById(R.id.language);
		// GONE also frees the view's layout space. The listener set below stays attached, but a
		// user cannot reach it while the view is hidden.
		languageButton.setVisibility(View.GONE);
		languageButton.setTypeface(Typeface.createFromAsset(getAssets(), FontName.TITLE_FONT));
		languageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(languageButton.getText().equals("EN")){
					setEnglishDescription();
				}else{
					setBanglaDescription();
				}
				
			}
		});

		
		// English is filled in on every creation, because this screen only shows its English text.
		setEnglishDescription();
	}
	
	public void setBanglaDescription(){
		Integer[] ids=new Integer[]{R.id.help_text1,R.id.help_text2,R.id.help_text3,R.id.help_text4};
		String[] banglaTexts=new String[]{

		};
		TextView title=(TextView) findViewById(R.id.title);
		title.setText("\u0996\u09c7\u09b2\u09be\u09b0 \u09a8\u09bf\u09df\u09ae");
		title.setTypeface(Typeface.createFromAsset(getAssets(), FontName.FONT_BANGLA));
		Typeface type=Typeface.createFromAsset(getAssets(), FontName.DESCRIPTION_TEXT);
		for(int i=0; i<4; i++){
			TextView helpText=(TextView) findViewById(ids[i]);
			helpText.setText(banglaTexts[i]);
			helpText.setTypeface(type);
		}
		languageButton.setText("EN");
	}
	
	public void setEnglishDescription(){
		// Six heading views, paired by position with the title strings.
		Integer[] titleIds={R.id.title,R.id.connect_player,R.id.invite_player, R.id.player_1, R.id.player_2, R.id.goodbuy};
		
		// Eleven body views, paired by position with description. Each loop runs to its text
		// array's length, so every text entry needs an id at the same index.
		Integer[] descriptionIds={R.id.help_text1,R.id.help_text2,R.id.help_text3, R.id.help_text4, R.id.help_text5,
				R.id.help_text6, R.id.help_text7, R.id.help_text8, R.id.help_text10, R.id.help_text11, R.id.help_text12};
				
		String[] title={
			"How to connect",
			"Connect Player",
			"Invite Player",
			"Inviter:",
			"Invitee:",
			"Happy gaming"
		};	
	// Entries are grouped as an intro line, the connect steps, the inviter's steps and then the
	// invitee's steps. The step numbering starts again at 1 in each group.
	String[] description={
		"To connect between two device, Please do as follows:",
		"1. Go to 'ONLINE PLAYER'.",
		"2. Select 'CONNECT PLAYER' option and wait a bit. Within a short period of time an opponent player will be elected automatically for you and then the game will begin.",
		"1. Go to 'ONLINE PLAYER'.",
		"2. Select 'INVITE PLAYER'.",
		"3. Choose opponent player ID from the list and press 'PLAY' button.",
		"4. If you do not find opponent players gamer ID in the list, then to find out his gamer ID, Please press on the Search icon and write on it.",
		"5. After selecting your desired opponent, an invitation will be sent to him. If he is interested in playing with you then the game will start within a short time.",
		"1. Go to 'ONLINE PLAYER'.",
		"2. You do not have to do anything. Just stay here.",
		"3. When you will receive an invitation from your opponent, it will be shown at the top of the screen. If you are interested in playing with him then press 'ACCEPT' button on the invitation dialog and wait a moment until the game board open.",
		
	};
	
	// Headings use the title font. The same variable is then reassigned to the body font before
	// the second loop.
	Typeface type=Typeface.createFromAsset(getAssets(), FontName.TITLE_FONT);
	for(int i=0; i<title.length; i++){
		TextView helpText=(TextView) findViewById(titleIds[i]);
		helpText.setText(title[i]);
		helpText.setTypeface(type);
	}
	type=Typeface.createFromAsset(getAssets(), FontName.DESCRIPTION_TEXT);
	for(int i=0; i<description.length; i++){
		TextView helpText=(TextView) findViewById(descriptionIds[i]);
		helpText.setText(description[i]);
		helpText.setTypeface(type);
	}
	// Sets the label to the other language's code, matching the toggle convention.
	languageButton.setText("BN");
	
	}
	
	public void setFullScreen() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
