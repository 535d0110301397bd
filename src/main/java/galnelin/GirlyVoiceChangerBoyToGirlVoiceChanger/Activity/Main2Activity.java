/*
 * Records microphone audio while a toggle is checked. Checking it starts a background thread that
 * runs recordAudio, which writes 16-bit mono samples at 11025 Hz into two files under
 * GirlVoiceChanger on external storage until the volatile isRecording flag turns false. Unchecking
 * clears that flag, opens MyAudioListner and shows an interstitial when the "ads" preference is
 * true. In onCreate, that preference and a network check decide whether the banner loads. The UI
 * thread and the recording thread share isRecording, audioRecord and the prefs fields.
 */
package galnelin.GirlyVoiceChangerBoyToGirlVoiceChanger.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import mitpi.GirlyVoiceChangerBoyToGirlVoiceChanger.R;

public class Main2Activity extends AppCompatActivity implements Animation.AnimationListener {

    public static boolean isActive = false;
    static int counter = 1;
    Animation zoomInAnimation;
    ToggleButton recordToggle;
    /**
     * Created anew by each recordAudio call and released in its finally block. onResume also
     * releases it when no recording is running.
     */
    AudioRecord audioRecord;
    /**
     * A boxed flag read by the loop in recordAudio. It is set to true before each recording thread
     * starts, and the toggle sets it to false to end the loop.
     */
    volatile Boolean isRecording;
    File outputDir, recordFile, shareFile;
    String recordFileName, shareFileName;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    ImageView recordingIcon;
    AdView adView;
    String packageName;
    File lastFile = null;
    int bufferCount = 0;
    String statusMessage = "";
    boolean started = false;
    /**
     * The interstitial ad.
     */
    private InterstitialAd interstitialAd;
    /**
     * A reference to the "ads" shared preferences.
     */
    private SharedPreferences adPrefs;

    /**
     * Records microphone audio as 16-bit PCM into two files until recording is stopped:
     * one as read and one with the bytes of each sample swapped for sharing.
     */
    private void recordAudio() {

        // Stores the two fixed file names under "file_name" and "file_nameshare" in the default
        // preferences. commit writes synchronously, which runs here on the recording thread rather
        // than the UI thread.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        // The result of mkdirs is ignored. If the folder cannot be made, opening the files below
        // throws FileNotFoundException, an IOException that is only printed at the outer catch.
        outputDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/GirlVoiceChanger/");
        outputDir.mkdirs();

        recordFileName = "myrecording.pcm";
        shareFileName = "myrecordingshare.pcm";

        prefsEditor.putString("file_name", recordFileName);
        prefsEditor.putString("file_nameshare", shareFileName);
        prefsEditor.commit();

        recordFile = new File(outputDir, recordFileName);
        shareFile = new File(outputDir, shareFileName);

        try {
            // With 16-bit mono at 11025 Hz, each second of audio adds 22050 bytes to each file.
            int sampleRate = 11025;
            int channel = AudioFormat.CHANNEL_IN_MONO;
            int encoding = AudioFormat.ENCODING_PCM_16BIT;

            // FileOutputStream truncates, so each recording replaces the previous pair of files.
            FileOutputStream fos = new FileOutputStream(recordFile);
            FileOutputStream fos2 = new FileOutputStream(shareFile);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            BufferedOutputStream bos2 = new BufferedOutputStream(fos2);
            DataOutputStream dos = new DataOutputStream(bos);
            DataOutputStream dos2 = new DataOutputStream(bos2);

            // The same number sizes the recorder's buffer, the short array and the count passed to
            // read.
            int bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            short[] buffer = new short[bufferSize];

            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                    channel, encoding, bufferSize);

            try {
                audioRecord.startRecording();

                // The flag is unboxed on every pass. Because it is volatile, the UI thread's write
                // is seen here, but the loop only ends after the current blocking read returns.
                while (isRecording) {
                    // Returns how many shorts were read, or a negative error code. On an error the
                    // for loop writes nothing and the outer loop tries again.
                    int bufferReadResult = audioRecord.read(buffer, 0, bufferSize);

                    // For sample 0x1234, dos writes bytes 12 34, since writeShort is big-endian.
                    // For dos2, 0x123400 | 0x12 = 0x123412, and writeShort keeps the low 16 bits,
                    // 0x3412, giving bytes 34 12. A negative sample 0xFF80 becomes 0xFFFF80FF with
                    // low bits 0x80FF, because & 0xff drops the sign-extended bits of the shifted
                    // value.
                    for (int i = 0; i < bufferReadResult; i++) {
                        dos.writeShort(buffer[i]);
                        // byte-swapped copy of the sample
                        dos2.writeShort((buffer[i] << 8) | ((buffer[i] >> 8) & 0xff));

                    }

                }
                // Reached only when the loop ends normally. An exception skips stop and goes
                // straight to the finally block.
                audioRecord.stop();
            } finally {
                // Reached once isRecording turns false, or when starting, reading or writing
                // fails. Closing flushes the buffered streams so both files hold every sample.
                audioRecord.release();
                dos.close();
                dos2.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /**
     * Creates a new interstitial ad.
     *
     * @return An interstitial ad.
     */
    private InterstitialAd createInterstitialAd() {
        // onAdClosed starts loading a fresh ad. onAdLoaded and onAdOpened do nothing.
        InterstitialAd ad = new InterstitialAd(this);
        ad.setAdUnitId(getString(R.string.AdMob_InterstitialAd));
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                // Reloading on close keeps a fresh ad ready for the next stop of a recording.
                loadInterstitialAd();
            }
        });
        return ad;
    }

    /**
     * Starts loading the interstitial ad in the background.
     */
    private void loadInterstitialAd() {
        // interstitialAd must already be set. onCreate assigns it from createInterstitialAd just
        // before the first call.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the interstitial ad if it is available.
     */
    private void showInterstitialAd() {
        // isLoaded is false while a load is pending or after a failed load, so a stop during that
        // time shows no ad.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, so the method then
        // returns false.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Created and loading starts here, so an ad may be ready by the time the first recording
        // stops.
        interstitialAd = createInterstitialAd();
        loadInterstitialAd();
        // The "ads" key defaults to false, so both the banner and the interstitial stay off until
        // true is stored under it.
        adPrefs = getSharedPreferences("ads", Context.MODE_PRIVATE);
        packageName = getApplicationContext().getPackageName();
        zoomInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
        zoomInAnimation.setAnimationListener(this);
        recordToggle = findViewById(R.id.Toglbtn_Record);
        recordingIcon = findViewById(R.id.imageview);


        recordToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Checked means start, unchecked means stop. The listener runs on the UI thread
                // for both changes.
                if (recordToggle.isChecked()) {
                    recordingIcon.setVisibility(View.VISIBLE);
                    recordToggle.setBackgroundResource(R.drawable.stop);
                    // Set before the thread starts, so the loop's first check already sees true.
                    isRecording = true;
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // Any exception that escapes recordAudio, such as a failure inside
                            // startRecording, is dropped here and the thread ends.
                            try {
                                recordAudio();
                            } catch (Exception e) {

                            }
                        }
                    }).start();

                } else {
                    // Clearing the flag is the only thing that stops the thread. It finishes its
                    // current read, then stops the recorder and closes both files.
                    isRecording = false;
                    prefs = PreferenceManager
                            .getDefaultSharedPreferences(getApplicationContext());
                    prefsEditor = prefs.edit();
                    recordingIcon.setVisibility(View.GONE);
                    recordToggle.setBackgroundResource(R.drawable.record);

                    // The next screen starts at once and does not wait for the recording thread to
                    // close the files.
                    Intent i = new Intent(Main2Activity.this, MyAudioListner.class);
                    startActivity(i);
                    if (adPrefs.getBoolean("ads", false)) {
                        showInterstitialAd();
                    }

                }
            }

        });


        adView = findViewById(R.id.adView);
        boolean adsEnabled = adPrefs.getBoolean("ads", false);
        // The banner is requested only when a network is present and ads are enabled. Otherwise it
        // is hidden with GONE and no request is sent.
        if (isOnline() && adsEnabled) {
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 4: {
                // For request code 4, when the first two results are granted, recording starts the
                // same way as from the toggle.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    recordingIcon.setVisibility(View.VISIBLE);
                    recordToggle.setBackgroundResource(R.drawable.stop);
                    isRecording = true;
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                recordAudio();
                            } catch (Exception e) {

                            }
                        }
                    }).start();

                } else {

                    // Also reached when grantResults is empty, as happens when the request is
                    // cancelled.
                    Toast.makeText(getApplicationContext(), "Some Features may not work properly, manully grant permissions in Settings.", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Releases the recorder if one was made and is not recording, each time the screen returns
        // to the foreground.
        if (audioRecord != null && !isRecording) {
            audioRecord.release();
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
