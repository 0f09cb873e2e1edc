/*
 * Extends MediaPlayer so that every player reports prepare, start, stop and completion to a shared
 * set of PlayerListeners. When a SoundSource is set, prepare and start are handed to it, and it
 * calls back into the Internal methods. Completion and error callbacks always pass through
 * CompletionForwarder and ErrorForwarder, which then call the user's listeners. With autoRelease,
 * a player is released after stop, completion or error.
 */
package com.bridemex.radarbot.sound;

import android.media.MediaPlayer;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class SoundPlayer extends MediaPlayer
{
    /**
     * User listeners are stored here instead of on MediaPlayer, so the forwarders stay attached.
     */
    MediaPlayer.OnCompletionListener completionListener;
    MediaPlayer.OnErrorListener errorListener;
    boolean autoRelease = true;

    /**
     * Shared by all players. A copy-on-write set lets stopPlayers remove and re-add a listener
     * while another thread walks the set.
     */
    static Set<PlayerListener> listeners = new CopyOnWriteArraySet<>();

    public SoundPlayer()
    {
        attachListeners();
    }

    private void attachListeners()
    {
        // Calls super directly, because the overrides below only store listeners.
        super.setOnCompletionListener(completionForwarder);
        super.setOnErrorListener(errorForwarder);
    }

    private final OnCompletionListener completionForwarder
            = new CompletionForwarder(this);

    private final OnErrorListener errorForwarder
            = new ErrorForwarder(this);

    /**
     * Listeners run before the real prepare, so PlayerTracker can set the stream while that is
     * still allowed.
     */
    void prepareAsyncInternal()
    {
        for (PlayerListener listener : listeners)
            listener.onPrepare(this);
        super.prepareAsync();
    }

    void prepareInternal() throws IOException
    {
        for (PlayerListener listener : listeners)
            listener.onPrepare(this);
        super.prepare();
    }

    void startInternal()
    {
        for (PlayerListener listener : listeners)
            listener.onStart(this);
        super.start();
    }

    public static void addListener(PlayerListener listener)
    {
        listeners.add(listener);
    }

    public static void removeListener(PlayerListener listener)
    {
        listeners.remove(listener);
    }

    @Override
    public void prepare() throws IOException
    {
        // With a source, the call goes through it, and by default SoundSource calls
        // prepareInternal.
        if (source != null) {
            source.prepare(this);
        } else {
            prepareInternal();
        }
    }

    @Override
    public void prepareAsync()
    {
        if (source != null) {
            source.prepareAsync(this);
        } else {
            prepareAsyncInternal();
        }
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener)
    {
        this.completionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener)
    {
        this.errorListener = listener;
    }

    @Override
    public void start()
    {
        if (source != null) {
            source.start(this);
        } else {
            startInternal();
        }
    }

    @Override
    public void stop()
    {
        // onStop goes out only while playing, so stopping an idle player does not touch listener
        // counts. With autoRelease, the player cannot be reused afterwards.
        if (isPlaying()) {
            for (PlayerListener listener : listeners)
                listener.onStop(this);
        }
        super.stop();
        if (autoRelease) release();
    }

    /**
     * Package-private no-op hooks; only subclasses in this package override them.
     */
    public static class PlayerListener
    {
        void onStart(SoundPlayer player) { }
        void onStop(SoundPlayer player) { }
        void onPrepare(SoundPlayer player) { }
    }

    /**
     * Holds a reference to {@link SoundSource} so it
     * can be used when {@link #prepare()},
     * {@link #prepareAsync()} or {@link #start()} are called.
     * The method {@link #setSource(SoundSource)} stores it and calls
     * {@link SoundSource#loadSource(SoundPlayer)}.
     * The listeners receive the events for prepare, start and stop.
     */
    SoundSource source;

    public void setSource(SoundSource source) throws IOException
    {
        // The source is stored before loading, so it stays set even if loadSource throws.
        this.source = source;
        source.loadSource(this);
    }

    /**
     * Lets code outside MediaPlayer's callbacks report an error through the same path.
     */
    void notifyError(int what, int extra)
    {
        errorForwarder.onError(this, what, extra);
    }
}
