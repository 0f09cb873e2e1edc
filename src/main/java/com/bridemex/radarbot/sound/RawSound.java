/*
 * Feeds a raw resource to a SoundPlayer through its file descriptor, offset and length, in the
 * same way AssetSound does.
 */
package com.bridemex.radarbot.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.IOException;

public class RawSound extends SoundSource
{
    private final Context context;
    private final int resId;

    public RawSound(Context ctx, int raw)
    {
        context = ctx;
        resId = raw;
    }

    @Override
    public void loadSource(SoundPlayer player) throws IOException
    {
        // openRawResourceFd fails on a compressed resource; the data source is set before the
        // descriptor is closed.
        AssetFileDescriptor afd = context.getResources().openRawResourceFd(resId);
        player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        afd.close();
    }

    @Override
    public String toString() {
        // Shows the full resource name in error reports, as ErrorForwarder prints the source.
        return "RawSound: " + context.getResources().getResourceName(resId);
    }
}
