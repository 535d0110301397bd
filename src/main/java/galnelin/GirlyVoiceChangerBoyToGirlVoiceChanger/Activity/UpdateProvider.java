/*
 * Each call builds and shows an AlertDialog at once, and the store lookup runs only when its
 * positive button is tapped, using the activity the dialog was built for.
 */
package galnelin.GirlyVoiceChangerBoyToGirlVoiceChanger.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Shows the update message that MainActivity was started with. Its button opens this app's store
 * page: the market: link first, the web link if no app can handle it.
 */
public class UpdateProvider {

    public void showUpdate(String msg, final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Update")
                .setMessage(msg)
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The id is the running app's own package, not a value passed in, so the
                        // link always points at this app.
                        String id = activity.getPackageName();
                        try {
                            // startActivity throws ActivityNotFoundException when no installed app
                            // handles the market: scheme; the catch then retries with the web
                            // address.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
                        } catch (ActivityNotFoundException e) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
                        }
                    }
                })
                .show();
    }
}
