/*
 * Plays one audio asset through an Android MediaPlayer on a background thread, either once or
 * looped. play and playLooped set state to 1 under lock and start a thread running run. That
 * thread opens the asset, prepares and starts the player, then polls every 3 seconds until state
 * leaves 1. stop, release, onCompletion and onError end playback by setting state to 3 and calling
 * notifyAll on lock. This wakes run, which then stops and releases the player. The caller's thread
 * and the playback thread share state and the player through the lock object.
 */
package com.app.game.audio;

import android.content.Context;
import android.media.MediaPlayer;

import com.game.app.util.LogUtil;

import org.loon.framework.android.game.b.f;
import org.loon.framework.android.game.d.i;

public final class MusicPlayer
    implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, Runnable
{

    /**
     * A path beginning with "assets", or with f.e followed by "assets", is passed through i.a with
     * that prefix and an empty string; any other path is stored as given. The stored path is what
     * run later hands to AssetManager.openFd. The context comes from f.i.
     */
    public MusicPlayer(String assetPath)
    {
        state = 0;
        assetsPrefix = "assets";
        lock = new Object();
        if(assetPath.startsWith("assets"))
            path = i.a(assetPath, "assets", "");
        else
        if(assetPath.startsWith((new StringBuilder(String.valueOf(f.e))).append("assets").toString()))
            path = i.a(assetPath, (new StringBuilder(String.valueOf(f.e))).append("assets").toString(), "");
        else
            path = assetPath;
        context = f.i;
    }

    /**
     * Acts only while a looped track has a player. It stops and frees that player and sets state
     * to 3, so the state != 1 check in play or playLooped passes and a new thread can start. A
     * non-looped track still in state 1 makes those calls do nothing.
     */
    private void releasePlayer()
    {
        if(looping && player != null)
        {
            state = 3;
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * While the track is playing, this rewinds it to the start; otherwise it starts a new one-shot
     * playback through play. Failures are only logged.
     */
    public final void replay()
    {
        try
        {
            if(isPlaying())
            {
                if(player != null)
                    player.seekTo(0);
            } else
            {
                play();
            }
        }
        catch(Exception exception)
        {
            LogUtil.logDebug("repeat error:" + path);
        }
    }

    /**
     * Starts a one-shot playback thread unless state is already 1. state is set to 1 before the
     * thread starts, so run never blocks in its wait on state 0.
     */
    public final void play()
    {
        try
        {
            synchronized(lock)
            {
                releasePlayer();
                if(state != 1)
                {
                    looping = false;
                    paused = false;
                    state = 1;
                    thread = new Thread(this);
                    thread.start();
                    lock.notifyAll();
                }
            }
            return;
        }
        catch(Exception exception) { }
    }

    /**
     * Same as play, but with looping set. run copies looping into setLooping after preparing, and
     * a looped track lets a later play or playLooped replace it through releasePlayer.
     */
    public final void playLooped()
    {
        try
        {
            synchronized(lock)
            {
                releasePlayer();
                if(state != 1)
                {
                    looping = true;
                    paused = false;
                    state = 1;
                    thread = new Thread(this);
                    thread.start();
                    lock.notifyAll();
                }
            }
            return;
        }
        catch(Exception exception) { }
    }

    /**
     * Toggles between MediaPlayer.pause and start, and does nothing before run has created a
     * player. The paused flag records which call comes next.
     */
    public final void pauseOrResume()
    {
        synchronized(lock)
        {
            if(player != null)
            {
                if(paused)
                    player.start();
                else
                    player.pause();
                paused = !paused;
                lock.notifyAll();
            }
        }
    }

    public final boolean isPaused()
    {
        return paused;
    }

    /**
     * Sets state to 3 and frees the player directly rather than leaving that to run; notifyAll
     * wakes run's polling wait.
     */
    public final void release()
    {
        synchronized(lock)
        {
            if(player != null)
            {
                looping = false;
                state = 3;
                player.release();
                player = null;
                lock.notifyAll();
            }
        }
    }

    /**
     * Signals the playback thread to finish and then joins it, so finalization waits until run has
     * returned.
     */
    protected final void finalize()
        throws Throwable
    {
        synchronized(lock)
        {
            looping = false;
            state = 3;
            lock.notifyAll();
        }
        try
        {
            if(thread != null)
                thread.join();
        }
        catch(InterruptedException interruptedexception) { }
        super.finalize();
    }

    /**
     * Ends playback without touching the player. run, woken by notifyAll, leaves its polling loop
     * and stops and releases the player on its own thread.
     */
    public final void stop()
    {
        synchronized(lock)
        {
            looping = false;
            state = 3;
            lock.notifyAll();
        }
    }

    public final boolean isLooping()
    {
        boolean result;
        synchronized(lock)
        {
            if(player != null && prepared)
                result = player.isLooping();
            else
                result = false;
        }
        return result;
    }

    /**
     * Answers false until run has started the player and set prepared, so a track that is still
     * loading reports as not playing. replay then calls play, which does nothing because state is
     * already 1.
     */
    public final boolean isPlaying()
    {
        boolean result;
        synchronized(lock)
        {
            if(player != null && prepared)
                result = player.isPlaying();
            else
                result = false;
        }
        return result;
    }

    public final void onBufferingUpdate(MediaPlayer mediaplayer, int percent)
    {
        synchronized(lock)
        {
            bufferPercent = percent;
        }
    }

    public final void onCompletion(MediaPlayer mediaplayer)
    {
        synchronized(lock)
        {
            state = 3;
            lock.notifyAll();
        }
    }

    /**
     * Returning false tells MediaPlayer the error was not handled, in which case Android also
     * calls onCompletion; both paths set state to 3.
     */
    public final boolean onError(MediaPlayer mediaplayer, int what, int extra)
    {
        synchronized(lock)
        {
            state = 3;
            lock.notifyAll();
        }
        return false;
    }

    public final void run()
    {
        synchronized(lock)
        {
            // A new MediaPlayer is created only if no player is present.
            if(player == null)
                player = new MediaPlayer();
        }
        try
        {
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setOnBufferingUpdateListener(this);
            synchronized(lock)
            {
                // Polls every 150 ms while path is null and playback has not been stopped; the
                // constructor assigns path.
                for(; path == null && (state == 0 || state == 1); lock.wait(150L));
            }
            if(path == null)
            {
                synchronized(lock)
                {
                    state = 3;
                }
            } else
            {
                String assetPath = path;
                // path and looping are copied before loading, so the values used for openFd and
                // setLooping stay fixed for this run.
                boolean loop = looping;
                synchronized(lock)
                {
                    try
                    {
                        // The asset is opened as a file descriptor plus a start offset and length,
                        // and setDataSource receives all three so only that range is played. The
                        // descriptor may be closed once setDataSource returns.
                        android.content.res.AssetFileDescriptor assetfiledescriptor = context.getAssets().openFd(assetPath);
                        long startOffset = assetfiledescriptor.getStartOffset();
                        long length = assetfiledescriptor.getLength();
                        player.setDataSource(assetfiledescriptor.getFileDescriptor(), startOffset, length);
                        assetfiledescriptor.close();
                        player.prepare();
                        player.setLooping(loop);
                    }
                    catch(Exception exception1)
                    {
                        LogUtil.logDebug("play error:" + path);
                        // On a failed load state becomes 3, so the start below is skipped and the
                        // polling loop exits at once.
                        state = 3;
                    }
                    lock.notifyAll();
                }
            }
            synchronized(lock)
            {
                // Blocks only while state is 0; play and playLooped set it to 1 before starting
                // this thread.
                for(; state == 0; lock.wait());
            }
            int currentState;
            synchronized(lock)
            {
                currentState = state;
            }
            // Only state 1 starts playback, so a stop that arrived during loading leaves the
            // player unstarted.
            if(currentState == 1)
                player.start();
            synchronized(lock)
            {
                prepared = true;
                // Wakes every 3000 ms, or on notifyAll, while state stays 1. Example: for a 180000
                // ms track at position 171000, 171000 + 10000 = 181000 exceeds 180000, so
                // reachedEnd is set and no further checks are made.
                for(; state == 1; lock.wait(3000L))
                    if(!reachedEnd)
                    {
                        int duration = player.getDuration();
                        int position = player.getCurrentPosition();
                        // flag playback once less than 10 seconds remain
                        if(duration > 0 && position + 10000 > duration)
                            reachedEnd = true;
                    }

                prepared = false;
            }
            // Reached once state leaves 1. Stop and release run on this thread, and player is
            // cleared under lock so isPlaying and pauseOrResume then see no player.
            player.stop();
            player.release();
            synchronized(lock)
            {
                player = null;
            }
        }
        catch(Exception exception)
        {
            LogUtil.logDebug("play error:" + path);
            // On any failure the player is released if present, then dropped.
            synchronized(lock)
            {
                if(player != null)
                    player.release();
                player = null;
            }
        }
        // However run ends, it leaves state at 3, so a later play or playLooped can start again.
        synchronized(lock)
        {
            state = 3;
        }
    }

    private Context context;
    private MediaPlayer player;
    private Object lock;
    private Thread thread;
    private String path;
    private boolean paused;
    /**
     * True only while run is in its polling loop; isPlaying and isLooping check it.
     */
    private boolean prepared;
    private boolean reachedEnd;
    private boolean looping;
    /**
     * Last buffering percentage reported through onBufferingUpdate.
     */
    private int bufferPercent;
    // 0 = idle, 1 = playing, 3 = stopped
    private int state;
    private final String assetsPrefix;
}
