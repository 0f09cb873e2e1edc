/*
 * Speech sound whose audio is a file TtsFileBuilder synthesizes for its text, locale and engine.
 * Until ready is set, asynchronous preparation and a deferred start first request that file, then
 * hand off to the base SoundSource behaviour through PlayTask or ResumeTask; after that, calls go
 * straight to the base class.
 */
package com.bridemex.radarbot.sound;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;
import java.util.Locale;

public class TtsSound extends SoundSource {

    private final Context context;
    private final String text;
    private final Locale locale;
    private final String engine;

    /**
     * Set by prepare so the next start fetches the file and then runs the synchronous prepare and
     * start together.
     */
    private boolean deferred = false;
    boolean ready = false;

    public TtsSound(Context context, String text, Locale locale, String engine) {
        this.context = context;
        this.text = text;
        this.locale = locale;
        this.engine = engine;
    }

    @Override
    public void start(SoundPlayer target) {
        if (deferred) {
            deferred = false;
            prepareFile(target, new ResumeTask(this, target));
        } else super.start(target);
    }

    @Override
    public String toString() {
        return "TtsSound: " + text;
    }

    /**
     * Left empty because the data source comes from the synthesized file, set by
     * FileReadyCallback.
     */
    @Override
    public void loadSource(SoundPlayer target) {
    }

    @Override
    protected void prepareAsync(SoundPlayer target) {
        if (!ready) {
            prepareFile(target, new PlayTask(this, target));
        } else {
            super.prepareAsync(target);
        }
    }

    @Override
    public void prepare(SoundPlayer target) {
        // Preparation is deferred until start()
        deferred = true;
    }

    private void prepareFile(MediaPlayer target, Runnable r) {
        // Once ready, the task runs at once without asking the builder again.
        if (ready) r.run();
        else {
            TtsFileBuilder builder = TtsFileBuilder.getInstance(context);
            builder.setLocale(locale);
            builder.setEngine(engine);
            builder.requestFile(text, new FileReadyCallback(this, target, r));
        }
    }

    /**
     * These wrappers let the task classes call the base implementations this class overrides.
     */
    void superPrepareAsync(SoundPlayer target) {
        super.prepareAsync(target);
    }

    void superPrepare(SoundPlayer target) throws IOException {
        super.prepare(target);
    }

    void superStart(SoundPlayer target) {
        super.start(target);
    }

}
