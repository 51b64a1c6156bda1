/*
 * Plays short raw sound resources, creating a new MediaPlayer for every request and letting each
 * one release itself when it finishes, so sounds can overlap. The static methods take a Context on
 * each call, while the instance methods use the one given to the constructor. Any failure,
 * including create returning null, is caught and only logged.
 */
package circle.game.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import circle.game.bead16.R;

public class Sound{
    Context context;
    MediaPlayer mediaPlayer;



    public static final Integer SOUND_SELECT = R.raw.select;

    public static final Integer SOUND_DROP = R.raw.drop;
    public static final Integer SOUND_BEAT = R.raw.beat;
    public static final Integer SOUND_LOST = R.raw.lost;

    public static final Integer SOUND_NOTIFICATION = R.raw.poke;
    public static final Integer SOUND_MAGIC = R.raw.magic;
    public static final Integer SOUND_DANGER = R.raw.danger;

    public static final Integer SOUND_EMOTICON_SEND = R.raw.emoticon_send;
    public static final Integer SOUND_EMOTICON_RECEIVE = R.raw.emoticon_receive;


    public static void playSound(Context context, Integer soundCode){
        try{
            final MediaPlayer mediaPlayer = MediaPlayer.create(context, soundCode);
            mediaPlayer.setOnCompletionListener(finishedPlayer -> {
                finishedPlayer.release();
            });
            mediaPlayer.start();

        }catch (Exception e){
            Log.e("show", "sound problem");
        }

    }

    public void play(Integer soundCode){
        try{
            // The field is overwritten on each call, so it only refers to the latest player;
            // earlier players still release themselves when they finish.
            mediaPlayer = MediaPlayer.create(context, soundCode);
            mediaPlayer.setOnCompletionListener(finishedPlayer -> {
                finishedPlayer.release();
            });
            mediaPlayer.start();

        }catch (Exception e){
            Log.e("show", "sound problem");
        }

    }

    public static void playSound(Context context, Integer soundCode, boolean needToPlay){

        // When needToPlay is false, no player is created.
        if (needToPlay)
            playSound(context, soundCode);

    }


    public void play(Integer soundCode, boolean needToPlay){

        if (needToPlay)
            play(soundCode);

    }


    public Sound(Context context){
        this.context = context;
    }

}
