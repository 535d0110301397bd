package galnelin.GirlyVoiceChangerBoyToGirlVoiceChanger.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.util.ArrayList;

import galnelin.GirlyVoiceChangerBoyToGirlVoiceChanger.info.AppConstants;
import mitpi.GirlyVoiceChangerBoyToGirlVoiceChanger.R;

public class ShowSaveActivity extends Activity {

	ListView listView;
	RecordingsAdapter adapter;
	ArrayList<String> uris = new ArrayList<String>();
	ArrayList<String> fileNames = new ArrayList<String>();
	/**
	 * Clears the shared list and detaches the adapter, refills the list from the folder, then
	 * reattaches the adapter so the ListView redraws. A name is kept when it ends in "wav", so a
	 * name like "mywav" also passes. If the folder is missing, listFiles returns null, the loop
	 * throws, and the empty catch leaves the list empty.
	 */
	public void loadRecordings(Context context) {
		fileNames.clear();
		listView.setAdapter(null);
		try {
			File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ "/GirlVoiceChanger/");
			File files[] = f.listFiles();
			Log.d("TAG", "befor k:" + files);
			for (int i = 0; i < files.length; i++) {
				
				Uri uri = Uri.fromFile(files[i]);
				uris.add(uri.toString());
				Log.d("TAG", "uri:" + uri);
				if (files[i].getName().endsWith("wav")) {
					fileNames.add(files[i].getName());
				}
			}

		} catch (Exception e) {

		}
		listView.setAdapter(adapter);
	}
	/**
	 * True only when an active network exists and is connected or connecting. getActiveNetworkInfo
	 * returns null when there is none.
	 */
	public boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}
	/**
	 * Holds the same ArrayList as the activity, so removing a row here also removes it from the
	 * activity's list.
	 */
	public class RecordingsAdapter extends BaseAdapter {
		private Context context;
		ArrayList<String> fileNames;
		LayoutInflater inflater;
		public RecordingsAdapter(Context context, ArrayList<String> fileNames) {
			this.context = context;
			this.fileNames = fileNames;
			inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Opens the file with whatever app handles audio/x-wav. Nothing happens if the file is
		 * gone, and a failure to start the activity is only printed.
		 */
		void playRecording(String fileName) {
			File directory = new File(Environment
					.getExternalStorageDirectory().getAbsolutePath()+ "/GirlVoiceChanger/");
			File target = new File(directory,fileName);
			if (target.exists()) {
				Uri uri = Uri.parse("file://" + directory + "/" + fileName);
				try {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setDataAndType(uri, "audio/x-wav");
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Deletes only if the file still exists. The row at position is then removed and the list
		 * redrawn, which gives the rebuilt rows' click handlers fresh positions.
		 */
		void confirmDelete(final String fileName, final int position) {
			new AlertDialog.Builder(context)
					.setTitle(R.string.confirm_delete_title)
					.setMessage(R.string.confirm_delete_text)
					.setPositiveButton(R.string.confirm_delete_yes,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									File target = new File(new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ "/GirlVoiceChanger/"),fileName);
									if (target.exists()) {
										target.delete();
										fileNames.remove(position);
										notifyDataSetChanged();
									}
								}
							})
					.setNegativeButton(R.string.confirm_delete_no,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
		}

		/**
		 * The second EXTRA_TEXT replaces the empty one under the same key, so the message is the
		 * app name and store link. The audio is attached as EXTRA_STREAM only if the file exists.
		 */
		void shareRecording(String fileName) {
			File path = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/GirlVoiceChanger/");
			File target = new File(path,fileName);
			Intent share = new Intent(Intent.ACTION_SEND);
			share.putExtra(Intent.EXTRA_SUBJECT, fileName);
			share.putExtra(Intent.EXTRA_TEXT, "");
			String shareBody = "" + AppConstants.appName +" Created By :" + AppConstants.playStoreUrl;
			share.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
			if (target.exists()) {
				share.putExtra(Intent.EXTRA_STREAM,
						Uri.parse("file://" + path + "/" + fileName));
			}
			share.setType("audio/x-wav");
			startActivity(Intent.createChooser(share, "Share Recording"));
		}

		@Override
		public int getCount() {
			return fileNames.size();
		}

		@Override
		public Object getItem(int position) {
			return fileNames.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			System.gc();
			// Inflates against parent without attaching, so the row takes the ListView's layout
			// params. The click handlers capture position, which stays correct because a delete
			// triggers a full redraw.
			convertView = inflater.inflate(R.layout.saved_list_item, parent, false);
			ImageView imgplay= convertView.findViewById(R.id.imageView2);
			ImageView imgshare= convertView.findViewById(R.id.imageView3);
			ImageView imgDelete= convertView.findViewById(R.id.imageView4);
			TextView tvFileName = convertView
					.findViewById(R.id.textView1);
			tvFileName.setText(fileNames.get(position));
			imgplay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					playRecording(fileNames.get(position));
				}
			});
			imgshare.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					shareRecording(fileNames.get(position));
				}
			});
			imgDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmDelete(fileNames.get(position), position);
				}
			});
			return convertView;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_save);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if(isNetworkAvailable()){
		AdView mAdView = findViewById(R.id.adView);
		mAdView.setVisibility(View.VISIBLE);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		}
		StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder().build();
		StrictMode.setVmPolicy(vmPolicy);
		listView = findViewById(R.id.listView_play);
		// The adapter and listView must exist before loadRecordings runs, because it sets the
		// adapter on the list.
		adapter = new RecordingsAdapter(this, fileNames);
		loadRecordings(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {

			}
		});
	}
	@Override
	public void onBackPressed() {
		// Back always opens MainActivity and finishes this screen, instead of returning to the
		// previous activity.
		Intent in=new Intent(ShowSaveActivity.this,MainActivity.class);
		startActivity(in);
		finish();
	}
}
