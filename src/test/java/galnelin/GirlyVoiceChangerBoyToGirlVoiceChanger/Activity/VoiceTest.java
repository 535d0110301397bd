/*
 * Robolectric tests for the voice flow. Main2Activity records through a ShadowAudioRecord source
 * into two PCM files and opens MyAudioListner, whose rows play the recording at their own rates or
 * save it as a WAV. ShowSaveActivity lists the saved WAVs to play, share or delete. Tests write
 * files and preferences directly to start mid-flow, and they read playback state from
 * MyAudioListner's mAudioTrack, samples and sampleCount fields. setUp grants every permission and
 * creates the GirlVoiceChanger folder on Robolectric's external storage, where every written file
 * is checked byte by byte.
 */
package galnelin.GirlyVoiceChangerBoyToGirlVoiceChanger.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ToggleButton;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import galnelin.GirlyVoiceChangerBoyToGirlVoiceChanger.info.AppConstants;
import mitpi.GirlyVoiceChangerBoyToGirlVoiceChanger.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Record, play a voice, save a voice, my creations. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

    /**
     * Worked values: 0x1234 is the bytes 12 34 big-endian and 34 12 little-endian; (short) 0xFF80
     * is -128, bytes FF 80; 7 is 00 07; -2 is FF FE.
     */
    static final short[] SAMPLES = {0x1234, (short) 0xFF80, 7, -2};
    /**
     * The four samples as 16-bit big-endian pairs, the layout expected in myrecording.pcm.
     */
    static final byte[] BIG_ENDIAN = {0x12, 0x34, (byte) 0xFF, (byte) 0x80, 0, 7, (byte) 0xFF, (byte) 0xFE};
    /**
     * The same pairs with their bytes swapped, the layout expected in the share file and after the
     * WAV header.
     */
    static final byte[] LITTLE_ENDIAN = {0x34, 0x12, (byte) 0x80, (byte) 0xFF, 7, 0, (byte) 0xFE, (byte) 0xFF};
    File dir;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(HomeTest.EIGHT);
        dir = new File(Environment.getExternalStorageDirectory(), "GirlVoiceChanger");
        dir.mkdirs();
    }

    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Lays the list out as the screen would and gives its row. */
    static View row(ListView list, int position) {
        // Robolectric lays nothing out by itself. A 1080 by 1920 pass makes the ListView create
        // its visible rows, and because the pass runs on every call, a row whose icon a click
        // changed is rebuilt before it is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }

    static int shownIcon(View row, int id) {
        // Returns the drawable resource id the icon was created from, so icons compare as
        // R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The recording as Main2Activity leaves it: the samples in both files, their names stored. */
    MyAudioListner listenerWithRecording() throws Exception {
        // Both files hold the same four samples in opposite byte orders, matching what the
        // recording test expects Main2Activity to leave behind.
        Files.write(new File(dir, "myrecording.pcm").toPath(), BIG_ENDIAN);
        Files.write(new File(dir, "myrecordingshare.pcm").toPath(), LITTLE_ENDIAN);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("file_name", "myrecording.pcm").putString("file_nameshare", "myrecordingshare.pcm").commit();
        final MyAudioListner listener = Robolectric.buildActivity(MyAudioListner.class).setup().get();
        // Samples load off the main thread. The wait ends once the last of the four decodes to -2,
        // so an array that is only partly filled or misread keeps the test waiting.
        StartTest.waitFor(() -> listener.samples != null && listener.samples[3] == -2);
        return listener;
    }

    @Test
    public void recordWritesBothFilesAndOpensTheVoices() throws Exception {
        final CountDownLatch read = new CountDownLatch(1);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // After the first read the source returns 0, so the recorder receives the four
                // samples exactly once.
                if (read.getCount() == 0) {
                    return 0;
                }
                System.arraycopy(SAMPLES, 0, data, offset, SAMPLES.length);
                read.countDown();
                return SAMPLES.length;
            }
        });
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.start).performClick();
        ActivityController<Main2Activity> screen = next(home, Main2Activity.class);
        Main2Activity recorder = screen.get();
        ToggleButton toggle = recorder.findViewById(R.id.Toglbtn_Record);
        toggle.performClick();
        // Waits up to ten seconds for the recorder's thread to make that first read before the
        // recording is stopped.
        assertTrue(read.await(10, TimeUnit.SECONDS));
        // Leaving the screen and coming back keeps the recorder going.
        screen.pause().resume();
        // The second click stops the recording; the checks below cover what it must leave behind.
        toggle.performClick();

        final File share = new File(dir, "myrecordingshare.pcm");
        // The writes finish off the main thread, so the test polls until the share file holds all
        // eight bytes.
        StartTest.waitFor(() -> share.length() == LITTLE_ENDIAN.length);
        assertArrayEquals(BIG_ENDIAN, Files.readAllBytes(new File(dir, "myrecording.pcm").toPath()));
        assertArrayEquals(LITTLE_ENDIAN, Files.readAllBytes(share.toPath()));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(recorder);
        assertEquals("myrecording.pcm", prefs.getString("file_name", ""));
        assertEquals("myrecordingshare.pcm", prefs.getString("file_nameshare", ""));
        assertEquals(MyAudioListner.class.getName(), shadowOf(recorder).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void playIconPlaysTheRecordingAtTheRowsRateAndStopsOnTheSecondTap() throws Exception {
        MyAudioListner listener = listenerWithRecording();
        ListView list = listener.findViewById(R.id.listView1);
        // Row 1 plays at 18300 Hz and row 2 at 16000 Hz, while row 0 saves at 20500, so each row
        // carries its own rate.
        row(list, 1).findViewById(R.id.imageView2).performClick();

        // Robolectric's AudioTrack keeps no short[] writes: the track's rate and the samples
        // handed to it are what can be seen.
        assertEquals(18300, listener.mAudioTrack.getSampleRate());
        assertArrayEquals(SAMPLES, Arrays.copyOf(listener.samples, listener.sampleCount));
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, listener.mAudioTrack.getPlayState());
        assertEquals(R.drawable.pause, shownIcon(row(list, 1), R.id.imageView2));

        // Another row's tap releases the first track and plays at its own rate.
        AudioTrack first = listener.mAudioTrack;
        row(list, 2).findViewById(R.id.imageView2).performClick();
        // The first track was released, which leaves it STATE_UNINITIALIZED.
        assertEquals(AudioTrack.STATE_UNINITIALIZED, first.getState());
        assertEquals(16000, listener.mAudioTrack.getSampleRate());

        // A second tap on the playing row stops it instead of restarting it, and the play icon
        // returns.
        row(list, 2).findViewById(R.id.imageView2).performClick();
        assertEquals(AudioTrack.PLAYSTATE_STOPPED, listener.mAudioTrack.getPlayState());
        assertEquals(R.drawable.play, shownIcon(row(list, 2), R.id.imageView2));
    }

    @Test
    public void saveWritesTheWavAtTheRowsRateAndOpensMyCreations() throws Exception {
        MyAudioListner listener = listenerWithRecording();
        row((ListView) listener.findViewById(R.id.listView1), 0).findViewById(R.id.imageView3).performClick();
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.mEditTextFileName);
        // The suggested name is eight digits, an underscore and six digits.
        assertTrue(name.getText().toString().matches("\\d{8}_\\d{6}"));
        name.setText("baby");
        ShadowDialog.getLatestDialog().findViewById(R.id.mTxtOk).performClick();

        byte[] wav = Files.readAllBytes(new File(dir, "baby.wav").toPath());
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        // A 44-byte header plus the eight data bytes makes 52 bytes in all.
        assertEquals(44 + LITTLE_ENDIAN.length, wav.length);
        assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
        // In the standard 44-byte header, offset 24 is the sample rate and offset 40 is the data
        // size, both little-endian.
        assertEquals(20500, header.getInt(24));
        assertEquals(LITTLE_ENDIAN.length, header.getInt(40));
        assertArrayEquals(LITTLE_ENDIAN, Arrays.copyOfRange(wav, 44, wav.length));
        assertEquals(ShowSaveActivity.class.getName(), shadowOf(listener).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyNameToastsAndWritesNothing() throws Exception {
        MyAudioListner listener = listenerWithRecording();
        row((ListView) listener.findViewById(R.id.listView1), 0).findViewById(R.id.imageView3).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.mEditTextFileName)).setText("");
        ShadowDialog.getLatestDialog().findViewById(R.id.mTxtOk).performClick();

        assertEquals("Enter recording title", ShadowToast.getTextOfLatestToast());
        // Only the two PCM files remain, so an empty name wrote no WAV.
        assertEquals(2, dir.list().length);
    }

    @Test
    public void myCreationsListsTheWavsToPlayShareAndDelete() throws Exception {
        File wav = new File(dir, "baby.wav");
        Files.write(wav.toPath(), BIG_ENDIAN);
        // A non-WAV file sits beside the WAV and must be left out of the list, hence the count of
        // 1.
        Files.write(new File(dir, "notes.txt").toPath(), BIG_ENDIAN);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.Mycreation).performClick();
        ShowSaveActivity creations = next(home, ShowSaveActivity.class).get();
        ListView list = creations.findViewById(R.id.listView_play);
        assertEquals(1, list.getAdapter().getCount());

        row(list, 0).findViewById(R.id.imageView2).performClick();
        Intent play = shadowOf(creations).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.parse("file://" + wav.getAbsolutePath()), play.getData());

        row(list, 0).findViewById(R.id.imageView3).performClick();
        // The share goes through a chooser, whose EXTRA_INTENT holds the ACTION_SEND intent.
        Intent share = shadowOf(creations).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.parse("file://" + wav.getAbsolutePath()), share.getParcelableExtra(Intent.EXTRA_STREAM));
        // The share text is the app name, " Created By :" and the store URL, joined as they are.
        assertEquals(AppConstants.appName + " Created By :" + AppConstants.playStoreUrl, share.getStringExtra(Intent.EXTRA_TEXT));

        row(list, 0).findViewById(R.id.imageView4).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the deletion posted by the confirm button before the file and the adapter are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wav.exists());
        assertEquals(0, list.getAdapter().getCount());

        creations.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(creations).getNextStartedActivity().getComponent().getClassName());
    }
}
