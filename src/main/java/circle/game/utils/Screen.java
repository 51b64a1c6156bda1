/*
 * Measures one activity's display once, in the constructor, and derives scale factors against a
 * reference layout 720 pixels wide and 1080 high, so sizes laid out for that reference can be
 * multiplied by the unit values. It also converts between dp and px and can switch the activity's
 * window to full screen.
 */
package circle.game.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

public class Screen {
    private float density;

    private int screenWidth;
    private int screenHeight;
    private float unitWidth;
    private float unitHeight;

    private float unitWidth8;
    private float unitHeight8;

    int unitHeight16;

    Activity activity;


    public int getUnitHeight16() {
        return unitHeight16;
    }

    public Screen(Activity screenActivity){

        activity = screenActivity;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // For example, a 1080 by 2160 display gives unitWidth 1.5 and unitHeight 2.0, so
        // unitWidth8 is 12, unitHeight8 is 16 and unitHeight16 is 32. These values are set only
        // here and are not updated afterwards.
        unitHeight = screenHeight/1080f;
        unitWidth = screenWidth/720f;

        density = activity.getResources().getDisplayMetrics().density;

        unitWidth8 = unitWidth*8;
        unitHeight8 = unitHeight*8;

        // The cast truncates: a unitHeight of 1.3 gives 20.8, which is stored as 20.
        unitHeight16 =(int) (unitHeight*16);

    }

    public static int[] getScreenResolution(Activity activity){
        int[] screen = new int[2];
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        screen[0] = displayMetrics.widthPixels;
        screen[1] = displayMetrics.heightPixels;

        return screen;
    }

    public void setFullScreen(){
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Android requires requestWindowFeature to run before the activity's content is set, so
        // call this before setContentView or it throws.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public int DPToPX(int dp){
        // Uses the system density rather than the activity density held in the field, and
        // truncates, so DPToPX and PXtoDP may not round-trip exactly.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public int PXtoDP(float px){
        return (int) (px / density);
    }

    public float getDensity() {
        return density;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public float getUnitHeight() {
        return unitHeight;
    }

    public float getUnitWidth() {
        return unitWidth;
    }

    public float getUnitWidth8() {
        return unitWidth8;
    }

    public float getUnitHeight8() {
        return unitHeight8;
    }


}
