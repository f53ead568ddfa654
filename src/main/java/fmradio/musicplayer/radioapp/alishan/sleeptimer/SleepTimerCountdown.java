package fmradio.musicplayer.radioapp.alishan.sleeptimer;

import android.content.Intent;
import android.os.CountDownTimer;

import fmradio.musicplayer.radioapp.alishan.AppApplication;

/**
 * Timer for stopping the playing radio, after set time expires
 */
public class SleepTimerCountdown extends CountDownTimer {
    private OnCountdownListener countdownListener;
    private boolean ticking = false;

    /**
     * @param millisInFuture    starting time in milliseconds
     * @param countDownInterval interval between ticks in milliseconds
     */
    public SleepTimerCountdown(final long millisInFuture, final long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    /**
     * send <b>stop</b> broadcast within the app
     */
    private void sendStopBroadcast() {
        final Intent intent = new Intent("fmradio.musicplayer.radioapp.alishan.ACTION_STOP");
        // Limiting the intent to this package keeps the stop broadcast inside the app.
        intent.setPackage(AppApplication.getInstance().getPackageName());
        AppApplication.getInstance().sendBroadcast(intent);
    }

    public boolean isClockTicking() {
        return ticking;
    }

    @Override
    public void onFinish() {
        ticking = false;
        // The stop broadcast goes out even when no listener is set.
        sendStopBroadcast();
        if (countdownListener != null)
            countdownListener.onComplete();
    }

    @Override
    public void onTick(final long millisUntilFinished) {
        // Set only here and cleared only in onFinish, so it reads false until the first tick
        // arrives.
        ticking = true;
        // Hours are not wrapped or padded, so 3,725,000 ms gives "1 : 02 : 05".
        final long hour = (millisUntilFinished / (1000 * 60 * 60));
        //Useful for getting only rest of the minutes from millis until finished
        final long minute = ((millisUntilFinished % (1000 * 60 * 60)) / (1000 * 60));
        //Useful for getting only rest of the seconds from millis until finished
        final long second = (((millisUntilFinished % (1000 * 60 * 60)) % (1000 * 60)) / 1000);
        // Minute and second always fall in 0-59, so one leading zero is enough to make two digits.
        String minuteText = Long.toString(minute);
        if (minuteText.length() == 1)
            minuteText = "0" + minuteText;

        String secondText = Long.toString(second);
        if (secondText.length() == 1)
            secondText = "0" + secondText;

        if (countdownListener != null)
            countdownListener.onTimeChange(hour + " : " + minuteText + " : " + secondText);
    }

    public void setCountdownListener(final OnCountdownListener countdownListener) {
        this.countdownListener = countdownListener;
    }

    /**
     * Listens to the state of the countdown
     */
    public interface OnCountdownListener {
        /**
         * @param time time left
         */
        void onTimeChange(final String time);

        /**
         * countdown is finished
         */
        void onComplete();
    }
}
