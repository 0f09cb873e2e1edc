/*
 * Starts a player once AudioRouter has focus and, during a call, a connected SCO link.
 */
package com.bridemex.radarbot.sound;

class PlayerStartTask implements Runnable
{
    final AudioRouter owner;
    final SoundPlayer player;

    PlayerStartTask(AudioRouter owner, SoundPlayer player)
    {
        this.owner = owner;
        this.player = player;
    }

    @Override
    public void run() { player.start(); }
}
