/*
 * Ties one MediaPlayer to a SeekBar and a TextView. The player and prepared fields gate every
 * control call, and a main-thread Runnable polls the position. load replaces any earlier player
 * and starts playback once preparation finishes. The completion callback resets the display before
 * notifying the listener.
 */
package brinevik.com.chinaculture.app.model;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Plays one audio URL: load prepares and starts it, the seek bar and the "mm:ss" text follow the
 * position each second (the bar also seeks), and the listener hears when it ends. stop after release
 * does nothing.
 */
public class AudioPlayer implements SeekBar.OnSeekBarChangeListener {

    public interface PlaybackCompletionListener {
        void onFinished();
    }

    private final SeekBar seekBar;
    private final TextView timeText;
    private final PlaybackCompletionListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    /**
     * False until onPrepared. MediaPlayer throws IllegalStateException when started, paused or
     * sought before that, so every control checks this flag.
     */
    private boolean prepared;

    /**
     * Reposts itself every second while a prepared player exists; removing its callbacks or
     * releasing the player ends the loop.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (player != null && prepared) {
                seekBar.setProgress(player.getCurrentPosition());
                timeText.setText(format(player.getCurrentPosition()));
                handler.postDelayed(this, 1000);
            }
        }
    };

    public AudioPlayer(SeekBar seekBar, TextView timeText, PlaybackCompletionListener listener) {
        this.seekBar = seekBar;
        this.timeText = timeText;
        this.listener = listener;
        seekBar.setOnSeekBarChangeListener(this);
    }

    public void load(String url) {
        // Releases the previous player and stops the ticker first, so two players never play at
        // once.
        release();
        player = new MediaPlayer();
        prepared = false;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                // Duration and position are both in milliseconds, so the bar's progress can be
                // passed to seekTo unchanged.
                seekBar.setMax(mp.getDuration());
                play();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(tick);
                seekBar.setProgress(0);
                timeText.setText(format(0));
                listener.onFinished();
            }
        });
        try {
            player.setDataSource(url);
            // Preparation runs in the background, and onPrepared starts playback later. If
            // setDataSource or prepareAsync throws, the error is only logged, prepared stays false
            // and all controls do nothing.
            player.prepareAsync();
        } catch (Exception e) {
            Log.e("AudioPlayer", "load: ", e);
        }
    }

    public void play() {
        if (player != null && prepared) {
            player.start();
            // Removing before posting keeps a single tick loop even when play is called while
            // already playing.
            handler.removeCallbacks(tick);
            handler.post(tick);
        }
    }

    public void pause() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
        handler.removeCallbacks(tick);
    }

    public void stop() {
        if (player != null && prepared) {
            player.stop();
        }
        handler.removeCallbacks(tick);
    }

    public void release() {
        handler.removeCallbacks(tick);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    private static String format(int millis) {
        // Counts whole seconds, truncated: 125999 ms gives 125 s and "02:05". Minutes are not
        // capped, so 3725000 ms shows "62:05".
        int s = millis / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", s / 60, s % 60);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek; the tick's own setProgress calls arrive with fromUser false and
        // are ignored.
        if (fromUser && player != null && prepared) {
            player.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
