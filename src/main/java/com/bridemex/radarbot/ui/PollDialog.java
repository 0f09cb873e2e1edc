/*
 * A dialog asking the user to confirm an alert or mark it as wrong, with a progress bar that fills
 * over a 5-second timeout. showFor shows it for one alert and starts a Timer that fires every 500
 * ms with a PollTimerTask. dismiss always stops the timer first. The content area, confirm and
 * wrong buttons each get a listener built with this dialog. sendVote closes the dialog, logs an
 * analytics event and sends the vote to the server.
 */
package com.bridemex.radarbot.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.bridemex.radarbot.ServerApi;
import com.bridemex.radarbot.database.RadarAlert;
import com.bridemex.radarwarner.R;

import java.util.Timer;

public class PollDialog extends Dialog
{
    static long TIMEOUT_MILLIS = 5000;
    private static long UPDATE_INTERVAL_MILLIS = 500;

    private Timer timer;
    long startTime;
    ProgressBar progressBar;
    long elapsedTime;
    RadarAlert alert;

    public PollDialog(Context context)
    {
        super(context);
    }

    final void updateProgress()
    {
        // The multiplication happens in long before the division; for example, 2500 ms elapsed
        // gives 2500 * 100 / 5000 = 50.
        progressBar.setProgress((int)(elapsedTime * 100 / TIMEOUT_MILLIS));
    }

    @Override
    public void dismiss()
    {
        stopTimer();
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.radar_poll_dialog);

        findViewById(android.R.id.content).setOnClickListener(new CancelClickListener(this));
        progressBar = findViewById(R.id.progressView);
        findViewById(R.id.confirmButton).setOnClickListener(new ConfirmClickListener(this));
        findViewById(R.id.wrongButton).setOnClickListener(new WrongClickListener(this));
    }

    private void startTimer()
    {
        // Stopping first means a restart never leaves an earlier timer running alongside the new
        // one.
        stopTimer();

        startTime = System.currentTimeMillis();
        elapsedTime = 0;
        timer = new Timer();
        PollTimerTask task = new PollTimerTask(this);
        // The first tick comes after 500 ms, then one every 500 ms until stopTimer.
        timer.schedule(task, UPDATE_INTERVAL_MILLIS, UPDATE_INTERVAL_MILLIS);

        progressBar.setProgress(0);
    }

    private void stopTimer()
    {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void dismissIfShowing()
    {
        if (isShowing()) {
            dismiss();
        }
    }

    public void showFor(RadarAlert newAlert)
    {
        // While the dialog is showing, a new alert is ignored and the current alert and timer are
        // kept.
        if (isShowing()) {
            return;
        }

        alert = newAlert;
        show();
        startTimer();
    }

    void sendVote(boolean confirm)
    {
        // Dismissing first stops the timer, so no ticks arrive while the vote is being sent.
        dismiss();

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent("rate_Alert", null);
        }

        // Alerts of kind 11 are rated by their code, all others by their position
        if (alert.kind != 11) {
            ServerApi.confirmRadar(alert.location.getLatitude(), alert.location.getLongitude(), confirm, new AutoAlertResultListener(this));
        }
        else {
            ServerApi.confirmAlert(alert.code, confirm, new AlertVoteResultListener(this, confirm));
        }
    }
}
