/*
 * Feeds a packaged asset file to a SoundPlayer by opening a descriptor and passing its offset and
 * length, so only that slice of the package is read.
 */
package com.bridemex.radarbot.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.IOException;

public class AssetSound extends SoundSource
{
    private final Context context;
    private final String assetName;

    public AssetSound(Context ctx, String assetName)
    {
        context = ctx;
        this.assetName = assetName;
    }

    @Override
    public void loadSource(SoundPlayer player) throws IOException
    {
        // openFd throws IOException if the asset is missing, and loadSource passes that exception
        // on to its caller.
        AssetFileDescriptor afd = context.getAssets().openFd(assetName);
        try {
            player.setDataSource(
                    afd.getFileDescriptor(),
                    afd.getStartOffset(),
                    afd.getLength()
            );
        } finally {
            // Closed once the descriptor is handed to the player, or when that fails
            afd.close();
        }
    }

    @Override public String toString() { return "AssetSound: " + assetName; }
}
