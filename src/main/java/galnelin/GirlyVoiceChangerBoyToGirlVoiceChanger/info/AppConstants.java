/*
 * Holds the app's display name and store listing address as static strings shared app-wide.
 */
package galnelin.GirlyVoiceChangerBoyToGirlVoiceChanger.info;

public class AppConstants {
   /**
    * Not final, so any code can reassign these at runtime.
    */
   public static String appName = "Girly Voice Changer – Boy To Girl Voice Changer";
   public static String playStoreUrl = "https://play.google.com/store/apps/details?id=galnelin.GirlyVoiceChangerBoyToGirlVoiceChanger&hl=en";
}
