/*
 * Offers nine voice effects, each of which replays or saves one recording at a different sample
 * rate. On creation it builds the list rows from three parallel static arrays and starts
 * LoadAudioTask, which reads the file named by the "file_name" preference into the shared samples
 * buffer as 16-bit values. A play tap calls playEffect, which picks a rate and has playAudio
 * stream samples through a fresh AudioTrack on a worker thread. A save tap opens a name dialog.
 * setVoiceEffect then has saveWav write the "file_nameshare" recording with a WAV header that
 * carries the chosen rate, after which ShowSaveActivity starts and an interstitial ad may show.
 */
package galnelin.GirlyVoiceChangerBoyToGirlVoiceChanger.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import galnelin.GirlyVoiceChangerBoyToGirlVoiceChanger.model.VoiceItem;
import mitpi.GirlyVoiceChangerBoyToGirlVoiceChanger.R;

public class MyAudioListner extends AppCompatActivity {

	/**
	 * Track for the current preview. playAudio replaces it on each play, and the row click handler
	 * releases it on stop.
	 */
	AudioTrack mAudioTrack;
	int playState = 1;
	private boolean mInterstitialAdShown = false;
	static SharedPreferences preferences;
	SharedPreferences.Editor editor;
	/**
	 * Source file for saveWav. It is set only when an intent extra or the stored share name is
	 * present, so otherwise it keeps the file from the previous save, or null before any save.
	 */
	File recordingFile = null;
	int playingIndex = 100;

	/**
	 * Kept as a field so the dialog's button listeners can dismiss the dialog they belong to.
	 */
	AlertDialog dialog;
	private InterstitialAd adInterstitial;
	
	/**
	 * Writes a 32-bit value little-endian, low byte first, as WAV headers need. write(int) keeps
	 * only the low 8 bits of each shift, so 16 gives the bytes 0x10, 0x00, 0x00, 0x00.
	 */
	private void writeInt(DataOutputStream output, int a) throws IOException {
		output.write(a >> 0);
		output.write(a >> 8);
		output.write(a >> 16);
		output.write(a >> 24);
	}

	/**
	 * Writes each char as one byte, so only ASCII tags such as the RIFF chunk ids come out intact.
	 */
	private void writeAsciiString(DataOutputStream output, String string)
			throws IOException {
		for (int i = 0; i < string.length(); i++) {
			output.write(string.charAt(i));
		}
	}

	/**
	 * Two-byte little-endian counterpart of writeInt, used for the 16-bit header fields.
	 */
	private void writeShort(DataOutputStream output, short a)
			throws IOException {
		output.write(a >> 0);
		output.write(a >> 8);
	}

	/**
	 * Puts a 44-byte PCM WAV header in front of src's raw bytes and writes both to dst. The
	 * samples are not resampled; only the rate in the header changes. A player that reads a rate
	 * lower than the recording's plays it slower and deeper, and a higher rate plays it faster and
	 * higher.
	 */
	private void convertToWav(File src, File dst, int newSampleRate)
			throws IOException {
		int wBitsPerSample = 16;
		int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
		DataInputStream input = null;
		byte[] rawData = new byte[(int) src.length()];
		try {
			try {
				input = new DataInputStream(new FileInputStream(src));
				input.read(rawData);
			} finally {
				if (input != null) {
					input.close();
				}
			}
			long totalAudioLen;
			long totalDataLen;
			// The two constants differ, so channels is always 1.
			int channels = AudioFormat.CHANNEL_IN_MONO == AudioFormat.CHANNEL_IN_STEREO ? 2
					: 1;
			if (audioEncoding == AudioFormat.ENCODING_PCM_16BIT) {
				wBitsPerSample = 16;
			} else {
				wBitsPerSample = 8;
			}
			// The RIFF chunk size counts everything after its own 8-byte header: 4 for WAVE, 24
			// for the fmt chunk and 8 for the data header, hence +36. A 100000-byte recording
			// gives 100036.
			totalAudioLen = rawData.length;
			totalDataLen = totalAudioLen + 36;
			DataOutputStream output = null;
			try {
				output = new DataOutputStream(new FileOutputStream(dst));
				writeAsciiString(output, "RIFF");
				writeInt(output, (int) totalDataLen);
				writeAsciiString(output, "WAVE");
				writeAsciiString(output, "fmt ");
				writeInt(output, 16);
				writeShort(output, (short) 1);
				writeShort(output, (short) channels);
				writeInt(output, newSampleRate);
				// Byte rate and block align assume mono 16-bit audio: at 16000 Hz the byte rate is
				// 32000 and each frame is 2 bytes.
				writeInt(output, newSampleRate * 2);
				writeShort(output, (short) (1 * 16 / 8));
				writeShort(output, (short) wBitsPerSample);

				writeAsciiString(output, "data");
				writeInt(output, rawData.length);
				// The audio bytes are read again from src by readFileBytes rather than taken from
				// rawData.
				output.write(readFileBytes(src));
			} finally {
				if (output != null) {
					output.close();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * onAdClosed requests a fresh ad, so one is ready for the next save.
	 */
	private InterstitialAd createInterstitialAd() {
		InterstitialAd interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.AdMob_InterstitialAd));
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdOpened() {
			}

			@Override
			public void onAdClosed() {
				loadAd();
			}
		});
		return interstitialAd;
	}

	/**
	 * Uses the adInterstitial field, so createInterstitialAd must have assigned it first, as
	 * onCreate does.
	 */
	private void loadAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		adInterstitial.loadAd(adRequest);
	}

	/**
	 * If no ad has finished loading, nothing is shown and the save flow goes on without one.
	 */
	private void showAd() {

		if (adInterstitial != null && adInterstitial.isLoaded()) {
			adInterstitial.show();
		}

	}

	/**
	 * Maps a row position to the sample rate written into the saved file's header. Positions
	 * follow the voiceNames order: 0 (Baby) gives 20500 and 8 (Scary voice) gives 8000. Positions
	 * outside 0 to 8 save nothing. The rates mirror playEffect's table, and the chosen rate is
	 * also stored in the static sampleRate.
	 */
	public void setVoiceEffect(int position, String saveFileName) {
		if (position == 0) {
			sampleRate = 20500;
			saveWav(sampleRate, saveFileName);
		}
		if (position == 1) {
			sampleRate = 18300;
			saveWav(sampleRate, saveFileName);
		}
		if (position == 2) {
			sampleRate = 16000;
			saveWav(sampleRate, saveFileName);
		}
		if (position == 3) {
			sampleRate = 14900;
			saveWav(sampleRate, saveFileName);
		}
		if (position == 4) {
			sampleRate = 14000;
			saveWav(sampleRate, saveFileName);
		}
		if (position == 5) {
			sampleRate = 13100;
			saveWav(sampleRate, saveFileName);
		}
		if (position == 6) {
			sampleRate = 12000;
			saveWav(sampleRate, saveFileName);
		}
		if(position == 7)
		{
			sampleRate=22000;
			saveWav(sampleRate, saveFileName);
		}
		if (position == 8) {
			sampleRate = 8000;
			saveWav(sampleRate, saveFileName);
		}

	}

	/**
	 * Reads the whole file into an array sized from file.length(). If the first read returns fewer
	 * bytes, the rest is read in pieces into b and copied to the matching offset in fileData. An
	 * IOException is rethrown unchecked through sneakyThrow.
	 */
	byte[] readFileBytes(File file) {
		byte[] fileData = new byte[(int) file.length()];
		byte b[] = new byte[fileData.length];
		FileInputStream fin;
		try {
			fin = new FileInputStream(file);
			try {
				int n = fin.read(fileData, 0, fileData.length);
				if (n < fileData.length) {
					int chunk, p = fileData.length - n;
					while (p > 0) {
						// p counts the bytes still missing, and each chunk lands at length - p.
						// For a 1000-byte file whose first read got 600 bytes, the next chunk
						// starts at offset 600.
						chunk = fin.read(b, 0, p);
						System.arraycopy(b, 0, fileData, fileData.length - p,
								chunk);
						p -= chunk;
					}
				}
			} finally {
				fin.close();
			}
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
		return fileData;
	}

	/**
	 * Picks the source recording, then converts it to saveFileName + ".wav" in the
	 * GirlVoiceChanger folder with newRate in the header. If the launching intent has extras,
	 * their "file_nameshare" value names the source; otherwise the stored preference of that key
	 * is used.
	 */
	public void saveWav(int newRate, String saveFileName) {
		preferences = PreferenceManager
				.getDefaultSharedPreferences(MyAudioListner.this);
		editor = preferences.edit();
		String storedShareFileName = preferences.getString("file_nameshare", "");
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			recordingFile = null;
			String sharefileName = extras.getString("file_nameshare");
			Log.d("TAG","we are in extra and file name:"+sharefileName);
			recordingFile = new File(new File(Environment
					.getExternalStorageDirectory().getAbsoluteFile()
					+ "/GirlVoiceChanger/"), sharefileName);
		}
		else if (storedShareFileName!="")
		{
			Log.d("TAG","we are in if");
			recordingFile = new File(new File(Environment
					.getExternalStorageDirectory().getAbsoluteFile()
					+ "/GirlVoiceChanger/"), storedShareFileName);
		}
		
		File sdCard = new File(Environment.getExternalStorageDirectory()
				.getAbsoluteFile() + "/GirlVoiceChanger/");

		try {
			convertToWav(recordingFile,
					new File(sdCard, saveFileName + ".wav"), newRate);
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Uses the same position-to-rate table as setVoiceEffect, but plays the loaded samples at that
	 * rate instead of saving them. Any other position plays nothing.
	 */
	public void playEffect(int position) {
		if (position == 0) {
			sampleRate = 20500;
			playAudio(sampleRate);
		}
		if (position == 1) {
			sampleRate = 18300;
			playAudio(sampleRate);
		}

		if (position == 2) {
			sampleRate = 16000;
			playAudio(sampleRate);
		}
		if (position == 3) {
			sampleRate = 14900;
			playAudio(sampleRate);
		}
		if (position == 4) {
			sampleRate = 14000;
			playAudio(sampleRate);
		}
		if (position == 5) {
			sampleRate = 13100;
			playAudio(sampleRate);
		}
		if (position == 6) {
			sampleRate = 12000;
			playAudio(sampleRate);
		}
		if(position == 7)
		{
			sampleRate=22000;
			playAudio(sampleRate);
		}
		if (position == 8) {
			sampleRate = 8000;
			playAudio(sampleRate);
		}
		
	}

	/**
	 * Last rate chosen by playEffect or setVoiceEffect. Because it is static, every instance of
	 * this activity shares it.
	 */
	static int sampleRate = 0;

	/**
	 * Asks for a file name, prefilled with the current time formatted as yyyyMMdd_HHmmss. Pressing
	 * OK with a name saves synchronously on the UI thread before ShowSaveActivity starts, so the
	 * write has finished by the time that screen lists the folder.
	 */
	void showFileNameDialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this);
		View dialogView = getLayoutInflater().inflate(
				R.layout.filename_dialog, null);
		builder.setView(dialogView);

		final EditText editTextFileName = dialogView
				.findViewById(R.id.mEditTextFileName);
		final TextView txtCancel = dialogView
				.findViewById(R.id.mTxtCancel);
		final TextView textOk = dialogView
				.findViewById(R.id.mTxtOk);
		editTextFileName.setText(new SimpleDateFormat("yyyyMMdd_HHmmss",
				Locale.getDefault()).format(new Date()));
		dialog = builder.show();
		txtCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		textOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After an empty name the dialog stays open so that a name can be entered.
				if (editTextFileName.getText().toString().length() > 0) {
					setVoiceEffect(position, editTextFileName
							.getText().toString());

				} else {
					Toast.makeText(MyAudioListner.this,
							"Enter recording title", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				Intent intent = new Intent(MyAudioListner.this,
						ShowSaveActivity.class);
				startActivity(intent);
				showAd();
				dialog.dismiss();
			}
		});

	}

	/**
	 * Each call releases the previous AudioTrack and builds a new one. The buffer size passed is
	 * sampleCount, counted in bytes.
	 */
	public void playAudio(final int rate) {
		try {
			if (mAudioTrack != null) {
				mAudioTrack.release();
			}
			mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, rate,
					AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT, sampleCount,
					AudioTrack.MODE_STREAM);
			// In stream mode, play() comes first so that audio starts as write() queues it. The
			// write blocks until all samples are handed over or the track is stopped, so it runs
			// off the UI thread. Any exception before it is printed.
			mAudioTrack.play();
			// The local copy lets the worker write to the track started here, even if a later tap
			// replaces mAudioTrack.
			final AudioTrack track = mAudioTrack;
			new Thread(new Runnable() {

				@Override
				public void run() {
					// write the short[] buffer to the AudioTrack
					track.write(samples, 0, sampleCount);
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Written by LoadAudioTask on its background thread and read by each playAudio worker.
	 * sampleCount is half the source file's byte length: 88200 bytes give 44100 samples, held in
	 * an array of 44101.
	 */
	short[] samples; // the samples to play
	int sampleCount; // the count of the samples
	File sourceFile = null;

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site, so the compiler asks for no throws
		// clause, and the erased cast throws the original checked exception unchanged. The
		// RuntimeException return type lets callers write throw sneakyThrow(e), so flow analysis
		// sees that path end.
		throw (T) thrown;
	}

	/**
	 * Loads the recording named by the "file_name" preference into samples behind a progress
	 * dialog that cannot be cancelled. onPostExecute dismisses the dialog when loading is done.
	 */
	private class LoadAudioTask extends AsyncTask<Void, Void, Void> {

		ProgressDialog progressDialog = new ProgressDialog(MyAudioListner.this);

		@Override
		protected void onPreExecute() {
			// Shown until the samples are loaded, so play cannot be tapped before then.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
		}

		@Override
		protected Void doInBackground(Void... params) {
			MyAudioListner.preferences = PreferenceManager
					.getDefaultSharedPreferences(MyAudioListner.this);
			editor = preferences.edit();
			String recordFileName = preferences.getString("file_name", "");
			File sdCard = new File(Environment.getExternalStorageDirectory()
					.getAbsoluteFile() + "/GirlVoiceChanger/");
			sourceFile = new File(sdCard, recordFileName);
			sampleCount = (int) (sourceFile.length() / 2); // sample count
			samples = new short[sampleCount + 1];
			try {
				DataInputStream dataInputStream = new DataInputStream(
						new BufferedInputStream(new FileInputStream(sourceFile)));
				// Reads big-endian 16-bit values, as DataInputStream.readShort does, until
				// available() reports no bytes left. i stops below sampleCount, so the array is
				// never overrun.
				int i = 0;
				while (dataInputStream.available() > 0) {
					if (i < sampleCount) {
						samples[i] = dataInputStream.readShort();
						i++;
					}
				}
				dataInputStream.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Parallel to playIcons and voiceNames: index i in all three describes row i and rate position
	 * i in playEffect and setVoiceEffect.
	 */
	static final int voiceImages[] = { R.drawable.baby,
			R.drawable.years_10, R.drawable.years_16,
			R.drawable.years_18, R.drawable.years_25,
			R.drawable.years_35, R.drawable.original,
			R.drawable.prank, R.drawable.scray };

	/**
	 * Static and changed by the row click handler, so the pause icon state outlives the adapter
	 * and is read back by refreshItems.
	 */
	static final int playIcons[] = { R.drawable.play, R.drawable.play,
			R.drawable.play, R.drawable.play, R.drawable.play,
			R.drawable.play, R.drawable.play, R.drawable.play,
			R.drawable.play };

	static final String voiceNames[] = { "Baby", "10 Years girl ",
			"16 Year girl", "18 Year girl", "25 Year girl",
			"35 Year woman", "Original Voice", "Prank voice",
			"Scary voice " };

	ArrayList<VoiceItem> voiceItems;
	VoiceAdapter adapter;
	ListView listView;
	static String lastFileName;

	/**
	 * Renders each VoiceItem row and wires its play and save buttons to the activity's methods.
	 */
	public class VoiceAdapter extends ArrayAdapter<VoiceItem> {
		Context context;

		public VoiceAdapter(Context context, int resourceId,
				List<VoiceItem> items) {
			super(context, resourceId, items);
			this.context = context;

		}

		/**
		 * VoiceItem receives the icon id as an int when built, so changes to playIcons appear only
		 * after every item is rebuilt here.
		 */
		void refreshItems(){
			voiceItems.clear();
			for (int i = 0; i < voiceNames.length; i++) {
				voiceItems.add(new VoiceItem(playIcons[i],
						voiceNames[i], voiceImages[i]));
			}
			notifyDataSetChanged();
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			VoiceItem rowItem = getItem(position);
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.custom_list, null);
			TextView txtTitle = convertView
					.findViewById(R.id.textView1);
			ImageView imgPlay = convertView
					.findViewById(R.id.imageView2);
			ImageView voiceImageView = convertView
					.findViewById(R.id.imageView1);
			ImageView imgSave = convertView
					.findViewById(R.id.imageView3);
			imgPlay.setImageResource(rowItem.getPlayIcon());
			voiceImageView.setImageResource(rowItem.getImage());
			txtTitle.setText(rowItem.getName());
			imgPlay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Resets every icon first so at most one row shows pause.
					for (int i = 0; i < playIcons.length; i++) {
						MyAudioListner.playIcons[i] = R.drawable.play;
					}

					// playState 1 means playing and 2 means stopped. playingIndex starts at 100 so
					// the first tap on any row takes the play branch. Tapping another row releases
					// the current track and starts a new one.
					if (playingIndex == position && playState == 1) {
						playIcons[position] = R.drawable.play;
						playState = 2;
						if (MyAudioListner.this.mAudioTrack != null) {
							MyAudioListner.this.mAudioTrack.flush();
							MyAudioListner.this.mAudioTrack.stop();
							MyAudioListner.this.mAudioTrack.release();
						}
						refreshItems();
					} else {
						playIcons[position] = R.drawable.pause;
						playingIndex = position;
						playState = 1;
						refreshItems();
						playEffect(position);

					}

				}
			});
			// Save opens the name dialog for this row's position, which later selects the rate.
			imgSave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					showFileNameDialog(position);
				}
			});
			return convertView;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_audio_listner);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The interstitial is created before loadAd because loadAd uses the adInterstitial field.
		adInterstitial = createInterstitialAd();
		loadAd();

		listView = findViewById(R.id.listView1);

		preferences = PreferenceManager
				.getDefaultSharedPreferences(MyAudioListner.this);
		
		lastFileName = preferences.getString("filename", "");

		voiceItems = new ArrayList<VoiceItem>();
		// Initial rows come from the static arrays, so a pause icon left in playIcons by an
		// earlier instance shows again.
		for (int i = 0; i < voiceNames.length; i++) {
			voiceItems.add(new VoiceItem(playIcons[i], voiceNames[i],
					voiceImages[i]));
		}
		adapter = new VoiceAdapter(this, R.layout.custom_list, voiceItems);
		listView.setAdapter(adapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Loading starts last and runs in the background behind a progress dialog.
		new LoadAudioTask().execute();

	}
}
