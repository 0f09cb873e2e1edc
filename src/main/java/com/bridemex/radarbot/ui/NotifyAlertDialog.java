/*
 * Dialog for reporting an alert at a given position: the user picks one of three alert types,
 * types or dictates a text, and sends it through ServerApi.notifyAlert. showAt stores the
 * coordinates before showing. onShow clears the text, resets the mic and takes exclusive transient
 * audio focus. onDismiss pauses the pulse, stops recognition and releases focus. Dictation uses
 * the platform SpeechRecognizer with this dialog as its listener, and partial results fill the
 * text field live. The chosen type is highlighted by a pulsing scale animation kept in
 * pulseAnimator.
 */
package com.bridemex.radarbot.ui;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;

import com.bridemex.radarbot.AdsActivity;
import com.bridemex.radarbot.ServerApi;
import com.bridemex.radarwarner.R;

import java.util.ArrayList;

public class NotifyAlertDialog extends Dialog implements DialogInterface.OnShowListener, RecognitionListener, DialogInterface.OnDismissListener {
    /**
     * Null when the device has no recognition service; the mic button is then hidden, so the
     * listening path is not reached from it.
     */
    SpeechRecognizer speechRecognizer;
    Intent recognizerIntent;
    /**
     * True between startListening and stopListening. It makes both calls return early when
     * repeated and drives MicClickListener's toggle.
     */
    boolean listening;
    /**
     * Indexed by alert type, 0 to 2.
     */
    private AppCompatImageButton [] alertButtons;
    private AppCompatImageButton micButton;
    private AppCompatButton sendButton;
    EditText textInput;

    private double latitude, longitude;
    private AnimatorSet pulseAnimator;
    /**
     * Selected alert type, equal to the button index 0 to 2; it is -1 only before the first
     * setAlertType.
     */
    private int alertType;
    /**
     * Text sent with the alert. showAt sets it to null and onShow to empty; SendAlertClickListener
     * copies the text field into it before sending.
     */
    String spokenText;

    public NotifyAlertDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.notify_alert_dialog);

        alertButtons = new AppCompatImageButton[3];
        alertButtons[0] = findViewById(R.id.alert0Button);
        alertButtons[1] = findViewById(R.id.alert1Button);
        alertButtons[2] = findViewById(R.id.alert2Button);

        alertButtons[0].setOnClickListener(new ZeroAlertClickListener(this));
        alertButtons[1].setOnClickListener(new OneAlertClickListener(this));
        alertButtons[2].setOnClickListener(new TwoAlertClickListener(this));
        // Starting at -1 lets setAlertType(1) pass its same-type early return and build the
        // initial highlight and pulse.
        alertType = -1;
        setAlertType(1);

        textInput = findViewById(R.id.editText);
        micButton = findViewById(R.id.micButton);
        micButton.setOnClickListener(new MicClickListener(this));
        sendButton = findViewById(R.id.sendButton);
        sendButton.setOnClickListener(new SendAlertClickListener(this));

        setOnShowListener(this);
        setOnDismissListener(this);

        if (SpeechRecognizer.isRecognitionAvailable(getContext())) {
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(getContext());
            speechRecognizer.setRecognitionListener(this);
            // Partial results are requested so onPartialResults can update the field while the
            // user speaks; the three length extras are each set to 10000 ms.
            recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                    .putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)
                    .putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 10000)
                    .putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 10000)
                    .putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, 10000);
        } else {
            micButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        spokenText = "";
        textInput.setText(spokenText);
        setMicState(0);

        AudioManager audioManager = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(null);
        // Exclusive transient focus asks other audio to stop rather than duck while the dialog is
        // open; onDismiss abandons it again.
        requestExclusiveAudioFocus();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Stop the animator if the view is not visible
        if (pulseAnimator != null) {
            // On KitKat and later the pulse is paused so showAt can resume it. Older versions lack
            // pause, so the pulse is ended and later restarted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                pulseAnimator.pause();
            else
                pulseAnimator.end();
        }

        stopListening();

        AudioManager audioManager = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(null);
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        // The recognizer is ready, so the mic goes from busy grey to listening red.
        setMicState(2);
    }

    @Override
    public void onPartialResults(Bundle results) {
        // Only the top hypothesis is shown, and it replaces the whole field, so text typed earlier
        // is overwritten while dictating.
        ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (matches != null && matches.size() > 0) {
            textInput.setText(matches.get(0));
        }
    }

    @Override
    public void onEndOfSpeech() {
        // End of speech and any recognition error both reset the mic through stopListening.
        stopListening();
    }

    @Override
    public void onError(int error) {
        stopListening();
    }

    /**
     * Final results are not read; the field already holds the last partial result.
     */
    @Override
    public void onResults(Bundle results) {
    }

    @Override
    public void onBufferReceived(byte[] bytes) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    /**
     * Maps state 0 (enabled), 1 (busy) and 2 (listening) to the enabled flag and tint; any other
     * value changes nothing.
     */
    private void setMicState(int state) {
        switch (state) {
            case 0: // Enabled
                micButton.setEnabled(true);
                micButton.setColorFilter(0xffffffff);
                break;

            case 1: // Busy
                micButton.setEnabled(false);
                micButton.setColorFilter(0xff7c7c7c);
                break;

            case 2: // Listening
                micButton.setEnabled(true);
                micButton.setColorFilter(0xffFF0000);
                break;
        }
    }

    /**
     * Sends the stored coordinates, current type and spokenText, then dismisses at once without
     * waiting; SendAlertResultListener reports the outcome later.
     */
    final void sendAlert() {
        ServerApi.notifyAlert(this.latitude, this.longitude, alertType, spokenText, new SendAlertResultListener(this));
        dismiss();
    }

    /**
     * The mic shows busy until onReadyForSpeech switches it to listening. The flag is set before
     * starting so that a second call returns early.
     */
    final void startListening() {
        if (listening) return;
        setMicState(1);
        listening = true;
        speechRecognizer.startListening(recognizerIntent);
    }

    /**
     * The early return lets onDismiss, onEndOfSpeech and onError all call this without touching a
     * recognizer that was never started.
     */
    final void stopListening() {
        if (!listening) return;
        speechRecognizer.stopListening();
        setMicState(0);
        listening = false;
    }

    /**
     * The coordinates must be set before show because sendAlert reads them. This also resumes the
     * pulse that onDismiss paused.
     */
    public void showAt(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.spokenText = null;
        if (pulseAnimator != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                pulseAnimator.resume();
            else
                pulseAnimator.start();
        }
        show();
    }

    private void requestExclusiveAudioFocus() {
        AudioManager audioManager = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
    }

    /**
     * Same-type calls return at once. Otherwise the old pulse is cancelled with its listeners
     * removed, then each button animates to its state: the selected one to scale 1.1 at full
     * alpha, the others to scale 1.0 at alpha 0.5. Only the selected button's three animators
     * repeat forever in reverse, so it pulses between its current and target values, and its set
     * becomes pulseAnimator.
     */
    final void setAlertType(int type) {
        if (type == this.alertType) return;

        this.alertType = type;
        if (pulseAnimator != null) {
            pulseAnimator.removeAllListeners();
            pulseAnimator.cancel();
            pulseAnimator = null;
        }

        for (int i = 0; i < alertButtons.length; ++i) {
            boolean selected = i == type;
            AppCompatImageButton button = alertButtons[i];
            float alpha = 1.0f;
            float scale = 1.0f;
            if (selected)
                scale = 1.1f;
            else
                alpha = 0.5f;

            AnimatorSet set = new AnimatorSet();
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(button, "scaleX", scale);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(button, "scaleY", scale);
            ObjectAnimator alphaA = ObjectAnimator.ofFloat(button, "alpha", alpha);
            ObjectAnimator [] animators = new ObjectAnimator[]{ scaleX, scaleY, alphaA };

            // Pulsing animation
            if (selected) {
                pulseAnimator = set;
                for (ObjectAnimator animator : animators) {
                    animator.setRepeatCount(ValueAnimator.INFINITE);
                    animator.setRepeatMode(ValueAnimator.REVERSE);
                }
            }

            set.playTogether(animators);
            set.start();
        }
    }

    /**
     * The request goes through AdsActivity, and PermissionRequestResultListener starts listening
     * when permission is granted.
     */
    final void requestMicPermission() {
        AdsActivity.getInstance().requestPermission(Manifest.permission.RECORD_AUDIO, new PermissionRequestResultListener(this));
    }

}
