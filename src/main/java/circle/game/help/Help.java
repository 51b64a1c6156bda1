/*
 * Shows the game's rules screen by filling one title view and four text views from the help layout
 * with either English or Bangla text and a matching typeface. onCreate switches to full screen
 * before it inflates the layout, then makes the language view a toggle and starts in English. The
 * language view's own text holds the state: each fill method sets it to the code of the other
 * language, and the click handler reads it to pick which fill method to run. Both fill methods
 * pair an id array with a text array index by index.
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

public class Help extends Activity{
	/**
	 * Toggle view whose label doubles as the language state: "EN" while Bangla is on screen, "BN"
	 * while English is on screen.
	 */
	TextView languageButton;
	/**
	 * Android creates the Activity through this no-argument constructor, so all view setup belongs
	 * in onCreate.
	 */
	public Help() {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because the requestWindowFeature call inside
		// setFullScreen is only accepted before content is set.
		setFullScreen();
		setContentView(R.layout.help);
		languageButton=(TextView) findViewById(R.id.language);
		// The toggle keeps the title font in both languages, since neither fill method changes its
		// typeface.
		languageButton.setTypeface(Typeface.createFromAsset(getAssets(), FontName.TITLE_FONT));
		languageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label names the language the click switches to. "EN" means Bangla is
				// showing, so English is filled in. Any other label, such as the "BN" left by
				// setEnglishDescription, brings up Bangla.
				if(languageButton.getText().equals("EN")){
					setEnglishDescription();
				}else{
					setBanglaDescription();
				}
				
			}
		});
		// English is the default on every creation, and no language choice is saved, so a
		// recreated Activity always comes back in English.
		setEnglishDescription();

	}
	/**
	 * Fills the title and the four help views with the Bangla strings in order. It uses the Bangla
	 * font for the heading and the body, then sets the label to "EN" so the next click returns to
	 * English.
	 */
	public void setBanglaDescription(){
		// Ids of the four body views, matched by position to the strings below.
		Integer[] ids=new Integer[]{R.id.help_text1,R.id.help_text2,R.id.help_text3,R.id.help_text4};
		String[] banglaTexts=new String[]{
"\u09aa\u09cd\u09b0\u09a5\u09ae\u09c7 \u0995\u09cb\u09a8 \u09aa\u09cd\u09b2\u09c7\u09df\u09be\u09b0 \u0996\u09c7\u09b2\u09ac\u09c7 \u09a4\u09be \u0996\u09c7\u09b2\u09be\u09b0 \u09b6\u09c1\u09b0\u09c1\u09a4\u09c7\u0987 \u09a8\u09bf\u09b0\u09cd\u09a7\u09be\u09b0\u09bf\u09a4 \u09b9\u09df\u0964 \u09af\u09a6\u09bf \u09b6\u09c1\u09b0\u09c1\u09b0 \u0996\u09c7\u09b2\u09cb\u09df\u09be\u09dc \u09ab\u09cb\u09a8 \u09b9\u09df \u09a4\u09ac\u09c7 \u09b8\u09cd\u09ac\u09af\u09bc\u0982\u0995\u09cd\u09b0\u09bf\u09af\u09bc\u09ad\u09be\u09ac\u09c7 \u0996\u09c7\u09b2\u09be\u09b0 \u099a\u09be\u09b2 \u09b6\u09c1\u09b0\u09c1 \u09b9\u09df\u09c7 \u09af\u09be\u09ac\u09c7\u0964 \u0986\u09b0 \u09af\u09a6\u09bf \u09b6\u09c1\u09b0\u09c1\u09b0 \u0996\u09c7\u09b2\u09cb\u09df\u09be\u09dc \u09b9\u09bf\u09b8\u09c7\u09ac\u09c7 \u0986\u09aa\u09a8\u09bf \u09a8\u09bf\u09b0\u09cd\u09ac\u09be\u099a\u09bf\u09a4 \u09b9\u09a8 \u09a4\u09ac\u09c7 \u0986\u09aa\u09a8\u09be\u0995\u09c7 \u099a\u09be\u09b2 \u09b6\u09c1\u09b0\u09c1 \u0995\u09b0\u09a4\u09c7 \u09b9\u09ac\u09c7\u0964 \u099a\u09be\u09b2 \u09a6\u09c7\u0993\u09df\u09be\u09b0 \u099c\u09a8\u09cd\u09af \u0986\u09aa\u09a8\u09be\u09b0 \u0997\u09c1\u099f\u09bf \u09a5\u09c7\u0995\u09c7 \u098f\u0995 \u0998\u09b0 \u09af\u09c7\u0995\u09cb\u09a8 \u09aa\u09be\u09b0\u09cd\u09b6\u09cd\u09ac\u09c7 \u09af\u09c7\u0996\u09be\u09a8\u09c7 \u09ab\u09be\u0995\u09be \u099c\u09be\u09df\u0997\u09be \u0986\u099b\u09c7 \u09b8\u09c7\u0996\u09be\u09a8\u09c7 \u099a\u09be\u09b2 \u09a6\u09bf\u09a4\u09c7 \u09aa\u09be\u09b0\u09ac\u09c7\u09a8\u0964",
"\u09aa\u09cd\u09b0\u09a5\u09ae\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u0997\u09c1\u099f\u09bf\u0997\u09c1\u09b2\u09cb \u09a5\u09c7\u0995\u09c7 \u098f\u0995\u099f\u09bf \u0997\u09c1\u099f\u09bf \u099f\u09be\u099a \u0995\u09b0\u09c7 \u09a8\u09bf\u09b0\u09cd\u09ac\u09be\u099a\u09a8 \u0995\u09b0\u09c1\u09a8\u0964 \u09a4\u09be\u09b0\u09aa\u09b0 \u09a4\u09be \u09a5\u09c7\u0995\u09c7 \u098f\u0995 \u0998\u09b0 \u09af\u09c7\u0995\u09cb\u09a8\u09cb \u09aa\u09be\u09b0\u09cd\u09b6\u09cd\u09ac\u09c7 \u09af\u09c7\u0996\u09be\u09a8\u09c7 \u09ab\u09be\u0995\u09be \u099c\u09be\u09df\u0997\u09be \u0986\u099b\u09c7 \u09b8\u09c7\u0997\u09c1\u09b2\u09bf \u09a5\u09c7\u0995\u09c7 \u098f\u0995\u099f\u09bf \u099c\u09be\u09df\u0997\u09be \u099f\u09be\u099a \u0995\u09b0\u09c7 \u09a8\u09bf\u09b0\u09cd\u09ac\u09be\u099a\u09a8 \u0995\u09b0\u09b2\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u099a\u09be\u09b2 \u09b9\u09df\u09c7 \u09af\u09be\u09ac\u09c7\u0964", 
"\u0995\u09cb\u09a8\u09cb \u0997\u09c1\u099f\u09bf\u0995\u09c7 \u0996\u09be\u0993\u09df\u09be\u09b0 \u099c\u09a8\u09cd\u09af \u0986\u09aa\u09a8\u09be\u0995\u09c7 \u09b8\u09cb\u099c\u09be \u09b2\u09be\u0987\u09a8 \u09ac\u09b0\u09be\u09ac\u09b0 \u099f\u09aa\u0995\u09c7 \u09af\u09c7\u09a4\u09c7 \u09b9\u09ac\u09c7\u0964 \u09a7\u09b0\u09c7\u09a8 \u09b8\u09cb\u099c\u09be \u09b2\u09be\u0987\u09a8 \u09ac\u09b0\u09be\u09ac\u09b0 \u09a4\u09bf\u09a8\u099f\u09bf \u099b\u09c7\u09a6 \u09ac\u09bf\u09a8\u09cd\u09a6\u09c1 \u0986\u099b\u09c7\u0964 \u098f\u0987 \u09a4\u09bf\u09a8\u099f\u09bf \u09ac\u09bf\u09a8\u09cd\u09a6\u09c1\u09b0 \u09aa\u09cd\u09b0\u09a5\u09ae\u099f\u09bf\u09a4\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u0997\u09c1\u099f\u09bf \u09a6\u09cd\u09ac\u09bf\u09a4\u09c0\u09df\u099f\u09bf\u09a4\u09c7 \u09aa\u09cd\u09b0\u09a4\u09bf\u09aa\u0995\u09cd\u09b7\u09c7\u09b0 \u0997\u09c1\u099f\u09bf \u098f\u09ac\u0982 \u09a4\u09c3\u09a4\u09c0\u09df\u099f\u09bf\u09a4\u09c7 \u0995\u09cb\u09a8 \u0997\u09c1\u099f\u09bf \u09a8\u09c7\u0987\u0964 \u09a4\u09be\u09b9\u09b2\u09c7 \u09aa\u09cd\u09b0\u09a4\u09bf\u09aa\u0995\u09cd\u09b7\u09c7\u09b0 \u0997\u09c1\u099f\u09bf\u0995\u09c7 \u0996\u09be\u0993\u09df\u09be\u09b0 \u099c\u09a8\u09cd\u09af \u0986\u09aa\u09a8\u09be\u0995\u09c7 \u09aa\u09cd\u09b0\u09a5\u09ae \u09ac\u09bf\u09a8\u09cd\u09a6\u09c1 \u09a5\u09c7\u0995\u09c7 \u09a4\u09c3\u09a4\u09c0\u09df \u09ac\u09bf\u09a8\u09cd\u09a6\u09c1\u09a4\u09c7 \u099a\u09be\u09b2 \u09a6\u09bf\u09a4\u09c7 \u09b9\u09ac\u09c7\u0964 \u098f\u09ad\u09be\u09ac\u09c7 \u09af\u09a4\u0997\u09c1\u09b2\u09cb \u0997\u09c1\u099f\u09bf \u0985\u09ac\u09b8\u09cd\u09a5\u09be\u09a8 \u0995\u09b0\u09ac\u09c7, \u09a4\u09a4\u0997\u09c1\u09b2\u09cb \u0997\u09c1\u099f\u09bf \u0996\u09c7\u09a4\u09c7 \u09aa\u09be\u09b0\u09ac\u09c7\u09a8\u0964", 
"\u09af\u09c7 \u09aa\u0995\u09cd\u09b7 \u0986\u0997\u09c7 \u09e7\u09ec \u099f\u09bf \u0997\u09c1\u099f\u09bf \u0996\u09be\u0993\u09df\u09be \u09b8\u09ae\u09cd\u09aa\u09a8\u09cd\u09a8 \u0995\u09b0\u09a4\u09c7 \u09aa\u09be\u09b0\u09ac\u09c7, \u09b8\u09c7 \u09ac\u09bf\u099c\u09df\u09c0 \u09b9\u09bf\u09b8\u09c7\u09ac\u09c7 \u0997\u09a3\u09cd\u09af \u09b9\u09ac\u09c7\u0964"
};
		TextView title=(TextView) findViewById(R.id.title);
		title.setText("\u0996\u09c7\u09b2\u09be\u09b0 \u09a8\u09bf\u09df\u09ae");
		title.setTypeface(Typeface.createFromAsset(getAssets(), FontName.FONT_BANGLA));
		// One Typeface is loaded and shared by all four body views instead of being loaded once
		// per view.
		Typeface type=Typeface.createFromAsset(getAssets(), FontName.FONT_BANGLA);
		// The bound of 4 is fixed, so both ids and the text array must hold at least four entries,
		// or indexing throws ArrayIndexOutOfBoundsException.
		for(int i=0; i<4; i++){
			TextView helpText=(TextView) findViewById(ids[i]);
			helpText.setText(banglaTexts[i]);
			helpText.setTypeface(type);
		}
		// Tells the click handler that Bangla is now on screen.
		languageButton.setText("EN");
	}
	
	/**
	 * English counterpart to setBanglaDescription: it fills the same four views, uses the title
	 * font for the heading and the description font for the body, and then sets the label to "BN".
	 */
	public void setEnglishDescription(){
		Integer[] ids=new Integer[]{R.id.help_text1,R.id.help_text2,R.id.help_text3,R.id.help_text4};
		
		// Each entry goes to the view at the same index of ids. In order, the entries cover who
		// moves first, how to select and move a bead, capturing by jumping over an opposing bead,
		// and the win at 16 captures.
		String[] englishText={
			"Which player starts the game will be decided at the beginning of the game. The game will be started automatically if Mobile phone is selected to be the start player. And if YOU are elected as a starting player, then you need to start your ruse. To ruse you can move your bead one step forward to any side where there is a blank intersection.", 
			"To move one of your bead one step forward to any side, first, select the bead by touching onto its position. Then touch one of the blank intersection point around your selected bead.", 
			"To kill opponents bead you have to surpass straight along the line. Imagine there are three intersection point along a straight line. Your bead is in first position, opponents bead is in second position and the rest third position contains no bead. So to kill opponents bead you have to move your bead from first position to third position. Thus you can kill as many bead as they sit for like this pattern.", 
			"The player who will be able to kill total of 16 beads, he will be considered as the winner."	
			};
		TextView title=(TextView) findViewById(R.id.title);
		title.setText("Games Rules");
		title.setTypeface(Typeface.createFromAsset(getAssets(), FontName.TITLE_FONT));
		// Here the body font differs from the heading font, while the Bangla version uses one font
		// for both.
		Typeface type=Typeface.createFromAsset(getAssets(), FontName.DESCRIPTION_TEXT);
		for(int i=0; i<4; i++){
			TextView helpText=(TextView) findViewById(ids[i]);
			helpText.setText(englishText[i]);
			helpText.setTypeface(type);
		}
		// Tells the click handler that English is now on screen, so the next click shows Bangla.
		languageButton.setText("BN");
	}
	
	/**
	 * Hides the status bar and the title bar. requestWindowFeature has to be called before
	 * setContentView, which is why onCreate calls this method first.
	 */
	public void setFullScreen() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
