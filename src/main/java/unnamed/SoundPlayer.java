/*
 * Wraps one Android MediaPlayer with a small state code: 0 nothing loaded, 1 loaded or rewound, 2
 * playing, 3 paused. load swaps in a player for the raw resource named by the save's session
 * bytes. play and rewind do nothing until something is loaded, and pause acts only while playing
 * or paused.
 */
package unnamed;

import android.media.MediaPlayer;

import ca.lanredex.flight.yahtzeeadv.FlAndroidApp;

public final class SoundPlayer
{
    public boolean looping;
    public short state;
    public MediaPlayer player;

    public SoundPlayer()
    {
        state = 0;
        player = new MediaPlayer();
    }

    public final void pause()
    {
        if (state != 0 && state != 1)
        {
            player.pause();
            state = 3;
        }
    }

    public final void load(SaveData save)
    {
        if (save == null)
            return;
        int resourceId = FlAndroidApp.instance.getResourceId("raw", ByteUtil.toStringValue(save.session.raw));
        if (player.isPlaying())
            player.stop();
        // The old player is released before being replaced, freeing its resources on every load.
        player.release();
        player = MediaPlayer.create(FlAndroidApp.instance, resourceId);
        state = 1;
    }

    public final void rewind()
    {
        if (state == 0)
            return;
        player.pause();
        player.seekTo(0);
        state = 1;
    }

    public final void play()
    {
        if (state == 0)
            return;
        // Looping is applied on each start, so a change to looping takes effect on the next play.
        player.setLooping(looping);
        player.start();
        state = 2;
    }

    public final boolean isPaused()
    {
        return state == 3;
    }
}
