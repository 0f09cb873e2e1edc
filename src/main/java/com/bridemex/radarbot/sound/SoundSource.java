package com.bridemex.radarbot.sound;

import java.io.IOException;

/**
 * An abstraction that makes clear the difference between
 * the source loader and the player itself.
 * This class will delegate itself to the player when its
 * time comes.
 */
public abstract class SoundSource
{
    /**
     * Base hooks route back to the player's internal calls; subclasses can wrap them.
     */
    public void prepare(SoundPlayer player)
            throws IOException
    {
        player.prepareInternal();
    }

    protected void prepareAsync(SoundPlayer player)
    {
        player.prepareAsyncInternal();
    }

    /**
     * Must call setDataSource on the player; it runs from SoundPlayer.setSource.
     */
    abstract void loadSource(SoundPlayer player)
            throws IOException;

    public void start(SoundPlayer player)
    {
        player.startInternal();
    }
}
