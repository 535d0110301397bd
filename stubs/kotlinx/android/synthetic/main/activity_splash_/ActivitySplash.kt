// Stand-in for the view property that the Kotlin Android Extensions plugin generates from
// layout/activity_splash_.xml; the plugin cannot run here.
package kotlinx.android.synthetic.main.activity_splash_

import android.app.Activity
import android.widget.ImageView

import mitpi.GirlyVoiceChangerBoyToGirlVoiceChanger.R

/**
 * Unlike the plugin, caches no view.
 */
val Activity.splashlogo: ImageView
    get() = findViewById<ImageView>(R.id.splashlogo)!!
