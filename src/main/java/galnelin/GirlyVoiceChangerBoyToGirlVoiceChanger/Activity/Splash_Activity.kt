/*
 * Shows a full-screen splash with a zoom animation, then waits the same delay and checks
 * connectivity. When a network is present, it fetches a JSON sheet with Volley. On success it
 * saves the raw response, derives the "ads" and "Publish" flags and the "NewApp" string from fixed
 * rows of "Sheet1", and only then opens MainActivity and finishes. On a request error, an
 * exception or no network, it shows a toast and stays on the splash screen without retrying. Both
 * preference fields are assigned in onCreate before the delayed callback that writes to them.
 */
package galnelin.GirlyVoiceChangerBoyToGirlVoiceChanger.Activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.view.WindowManager
import android.view.animation.AnimationUtils

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.github.johnpersano.supertoasts.library.SuperActivityToast
import com.github.johnpersano.supertoasts.library.utils.PaletteUtils

import kotlinx.android.synthetic.main.activity_splash_.*

import mitpi.GirlyVoiceChangerBoyToGirlVoiceChanger.R

import org.jetbrains.anko.toast
import org.json.JSONException
import org.json.JSONObject

class Splash_Activity : AppCompatActivity() {

    /**
     * One second, used both as the longest the logo animation may run and as the wait before the
     * network check, so the animation is over by the time the check runs.
     */
    private val delayMillis = 1000

    lateinit var categorylist: SharedPreferences

    /**
     * Also receives the "NewApp" package string from the sheet.
     */
    lateinit var sharedads: SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_)

        // "ads" holds the ads and publish flags, "list" the raw sheet response.
        sharedads = getSharedPreferences("ads", Context.MODE_PRIVATE)
        categorylist = getSharedPreferences("list", Context.MODE_PRIVATE)

        // Set after setContentView so the splash covers the status bar.
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        val animation1 = AnimationUtils.loadAnimation(this, R.anim.zoomout)
        // Caps the zoomout animation at delayMillis, however long the resource defines it.
        animation1.restrictDuration(delayMillis.toLong())
        splashlogo.startAnimation(animation1)

        // The Handler is created on the main thread, so this callback runs there, and Volley
        // delivers its listener calls on the main thread too.
        Handler().postDelayed({
            val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork: NetworkInfo? = cm.activeNetworkInfo
            // activeNetworkInfo is null when there is no default network; a connection that is
            // still being set up also counts as connected.
            if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                try {
                    val requestQueue = Volley.newRequestQueue(this)
                    // A GET with no body, sent to the URL in the sheet string resource.
                    val jsonObjectRequest = JsonObjectRequest(Request.Method.GET,
                        getString(R.string.sheet), null, object : Response.Listener<JSONObject> {
                        override fun onResponse(response: JSONObject) {
                            try {
                                val editor = categorylist.edit()
                                // commit writes synchronously before any parsing, so the raw
                                // response is kept even when the lookups below throw.
                                editor.putString("list", response.toString())
                                editor.commit()
                                // Row 0 of the sheet switches ads on or off, row 2 holds the package name of the published app
                                val Status = response.getJSONArray("Sheet1").getJSONObject(0).getString("GirlyVoice")
                                // Only the exact string "1" turns ads on; "0", "true" or any other
                                // value stores false.
                                if (Status == "1") {
                                    val editor1 = sharedads.edit()
                                    editor1.putBoolean("ads", true)
                                    editor1.commit()
                                } else {
                                    val editor1 = sharedads.edit()
                                    editor1.putBoolean("ads", false)
                                    editor1.commit()
                                }
                              // Example: if row 2 holds "com.example.other" and this app's
                              // packageName differs, Publish becomes false; if they match, it
                              // becomes true. Both branches store the row-2 value as NewApp.
                              if (response.getJSONArray("Sheet1").getJSONObject(2).getString("GirlyVoice") != packageName){
                                   val editor1 = sharedads.edit()
                                   editor1.putBoolean("Publish", false)
                                   editor1.putString("NewApp",response.getJSONArray("Sheet1").getJSONObject(2).getString("GirlyVoice"))
                                   editor1.commit()
                              }else{
                                   val editor1 = sharedads.edit()
                                   editor1.putBoolean("Publish", true)
                                   editor1.putString("NewApp",response.getJSONArray("Sheet1").getJSONObject(2).getString("GirlyVoice"))
                                   editor1.commit()
                              }
                                // Reached only when every lookup above succeeds; any exception
                                // leaves the user on the splash screen.
                                val intent = Intent(this@Splash_Activity, MainActivity::class.java)
                                startActivity(intent)
                                finish()
                            } catch (e: JSONException) {
                                // Thrown when "Sheet1" is missing, has fewer than three rows, or a
                                // row lacks the "GirlyVoice" key.
                                this@Splash_Activity.toast("Exception check yout network")
                            } catch (e: NullPointerException) {
                                this@Splash_Activity.toast("Exception check your network")
                            } catch (e: IllegalArgumentException) {

                            } catch (e: Exception) {

                            }
                        }
                    }, object : Response.ErrorListener {
                        // Covers timeouts, HTTP errors and failed connections; only a toast is
                        // shown, with no navigation.
                        override fun onErrorResponse(error: VolleyError) {
                            this@Splash_Activity.toast("Exception check your network")

                        }
                    })
                    // Skips Volley's response cache, so each launch reads the current flags from
                    // the server.
                    jsonObjectRequest.setShouldCache(false)
                    requestQueue.add(jsonObjectRequest)
                } catch (e: NullPointerException) {
                    this@Splash_Activity.toast("Exception check your network")
                } catch (e: IllegalArgumentException) {
                    this@Splash_Activity.toast("Exception check your network")
                } catch (e: Exception) {
                    this@Splash_Activity.toast("Exception check your network")
                }
            } else {
                // Offline path: a toast shown for 2750 ms, after which the activity stays open
                // with nothing else scheduled.
                SuperActivityToast.create(this@Splash_Activity)
                    .setText("Check Your Network Connection")
                    .setDuration(2750)
                    .setFrame(2)
                    .setColor(PaletteUtils.getSolidColor("F44336"))
                    .setAnimations(4)
                    .show()
            }
        }, delayMillis.toLong())

    }
}
