package com.bridemex.radarbot;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.speech.tts.TextToSpeech;
import com.bridemex.radarwarner.R;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

/**
 * Test helpers for the tracker: starts it as the system does, and names what its players play (the raw
 * clips by resource name, a text-to-speech file as "tts: text") in the order they first start.
 */
final class Sounds {
    /**
     * The set keeps sounds in the order they first start, and a sound played again is not named
     * twice.
     */
    static final Set<String> played = new LinkedHashSet<>();

    private Sounds() {}

    /** Half-second clips for the raw sounds; the device speaks English. */
    static void register() {
        played.clear();
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // A raw resource opened by its file descriptor becomes the data source "raw@" plus its
        // offset, which is the key the loop below registers.
        DataSource.setFileDescriptorTransform((fd, offset) -> "raw@" + offset);
        for (int id : new int[] {R.raw.beep_prox, R.raw.radar_speed_limit_warning, R.raw.road_speed_limit_warning}) {
            AssetFileDescriptor afd = res.openRawResourceFd(id);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("raw@" + afd.getStartOffset()),
                    clip(res.getResourceEntryName(id), new MediaInfo(500, 0)));
        }
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
    }

    private static MediaInfo clip(String name, MediaInfo info) {
        // The name is recorded only once a player has started and reached 1 ms, not when the sound
        // is merely prepared.
        info.scheduleEventAtOffset(1, (player, shadow) -> played.add(name));
        return info;
    }

    /** RadarApp.startTracking, then the service as the system creates and starts it. */
    static ServiceController<GPSTracker> startTracker() {
        RadarApp.startTracking(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Flags 0 and start id 0, as for a first plain start.
        return Robolectric.buildService(GPSTracker.class, intent).create().startCommand(0, 0);
    }

    /** The last text-to-speech engine finishes starting and synthesizes what it was asked; returns the text. */
    static String speak() {
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The result is set before onInit, so a synthesis asked for during init already succeeds.
        tts.simulateSynthesizeToFileResult(TextToSpeech.SUCCESS);
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        String text = tts.getLastSynthesizeToFileText();
        // The player on the synthesized file then records itself as "tts: " plus the spoken text.
        clip("tts: " + text, ShadowMediaPlayer.getMediaInfo(DataSource.toDataSource(tts.getLastSynthesizeToFile().getAbsolutePath())));
        return text;
    }
}
