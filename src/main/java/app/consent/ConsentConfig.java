/*
 * Fluent settings for one consent request: the context, privacy link, publisher id, display mode
 * and a completion action. The rest of the package reads these fields directly.
 */
package app.consent;

import android.content.Context;

public class ConsentConfig {
    protected String privacyUrl,
            publisherId;
    protected Runnable onComplete;
    protected Context context;
    protected int mode;

    public ConsentConfig(Context context) {
        this.context = context;
        // Default mode 2 selects the split button group, and the buy buttons stay hidden because
        // bit 16 is clear.
        mode = 2;
    }

    public ConsentConfig setPrivacyUrl(String url) {
        privacyUrl = url;
        return this;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public ConsentConfig setPublisherId(String id) {
        publisherId = id;
        return this;
    }

    public ConsentConfig setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public ConsentConfig setOnComplete(Runnable continuation) {
        onComplete = continuation;
        return this;
    }

    /**
     * Does nothing when no completion action was set.
     */
    public void complete() {
        if (onComplete != null)
            onComplete.run();
    }
}
