package com.bridemex.radarbot;

import ext.feedback.rating.AppRatingHelper;

/**
 * Posted work that hands the main activity to the rating evaluation.
 */
class AppRatingRunnable implements Runnable {
    final MainActivity owner;

    AppRatingRunnable(MainActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        // Begin evaluation to display the app rating dialog
        AppRatingHelper.evaluate(owner);
    }
}
