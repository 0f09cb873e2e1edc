/*
 * Listens to every SoundPlayer on AudioRouter's behalf. It sets the stream before prepare and
 * keeps activePlayers up to date on start and stop.
 */
package com.bridemex.radarbot.sound;

class PlayerTracker extends SoundPlayer.PlayerListener
{
    final AudioRouter owner;

    PlayerTracker(AudioRouter owner)
    {
        this.owner = owner;
    }

    @Override
    void onPrepare(SoundPlayer player)
    {
        owner.configureStream(player);
    }

    @Override
    public void onStart(SoundPlayer player)
    {
        synchronized (owner.playersLock) {
            // Focus is requested only for the first player of an empty list, and only in
            // release-when-idle mode.
            if (owner.activePlayers.isEmpty() && owner.releaseWhenIdle)
                owner.requestFocus();
            owner.activePlayers.add(player);
        }
    }

    @Override
    public void onStop(SoundPlayer player)
    {
        synchronized (owner.playersLock) {
            // An unknown player is ignored, so a duplicate onStop, as from completion after stop,
            // cannot release focus twice.
            if (owner.activePlayers.contains(player)) {
                owner.activePlayers.remove(player);
                if (owner.activePlayers.isEmpty() && owner.releaseWhenIdle)
                    owner.releaseFocus();
            }
        }
    }
}
