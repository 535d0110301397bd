/*
 * Shows a list of app entries from a JSON array in a RecyclerView, each card showing an image
 * loaded with Glide and an app name, and opening that app's store page when tapped.
 * onCreateViewHolder inflates the row layout and stores the parent's context in a shared field.
 * onBindViewHolder and the click listener then use that field for Glide, starting activities and
 * error toasts, so a holder must be created before any bind. A tap first tries a market: link and
 * uses the Play Store web page if no activity handles it.
 */
package galnelin.GirlyVoiceChangerBoyToGirlVoiceChanger.Activity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide

import mitpi.GirlyVoiceChangerBoyToGirlVoiceChanger.R

import org.jetbrains.anko.toast
import org.json.JSONArray
import org.json.JSONException

/**
 * Each element of apps is one app entry read by key: "Image" URL, "App_Name" and "Package_Name".
 */
class AppListAdapter(private val apps: JSONArray) : RecyclerView.Adapter<AppListAdapter.AppViewHolder>() {
    /**
     * Assigned in onCreateViewHolder from the parent view; every later bind and click reads it.
     */
    lateinit var context: Context

    override fun getItemCount(): Int {
        // One row per array element; an empty array shows no rows.
        return apps.length()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.applayout, parent, false)
        context = parent.context
        return AppViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        // This lookup runs before the try, so the handlers below do not cover it.
        val jsonObject = apps.getJSONObject(position)
        try {
            Glide.with(context).load(jsonObject.getString("Image")).into(holder.imageView)
            holder.nameView.text = jsonObject.getString("App_Name")
            holder.cardView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View) {
                    // Read when the card is tapped, not when it is bound, so the bind's try/catch
                    // has already returned by then.
                    var appPackage:String = jsonObject.getString("Package_Name")
                    try {
                        // Without an installed store app to handle market: links, startActivity
                        // throws ActivityNotFoundException, which is caught below.
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackage")))
                    } catch (e: ActivityNotFoundException) {
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackage")))
                    }
                }
            })
        } catch (e: JSONException) {
            // All four handlers show the same toast, so the message does not tell a missing key
            // from any other failure.
            context.toast("Error while Requesting")
        } catch (e: NullPointerException) {
            context.toast("Error while Requesting")
        } catch (e: IllegalArgumentException) {
            context.toast("Error while Requesting")
        } catch (e: Exception) {
            context.toast("Error while Requesting")
        }

    }

    /**
     * Holds the card, icon and name views of one applayout row so that binding does not look them
     * up again; each cast throws if an id points to a different view type.
     */
    class AppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardView: CardView = itemView.findViewById<View>(R.id.applistmain) as CardView
        val imageView: ImageView = itemView.findViewById<View>(R.id.appimage) as ImageView
        val nameView: TextView = itemView.findViewById<View>(R.id.appname) as TextView
    }
}
