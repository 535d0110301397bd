/*
 * An immutable value holder: the constructor takes all three values, there is no setter, and each
 * getter returns its field unchanged, so a null name comes back as null.
 */
package galnelin.GirlyVoiceChangerBoyToGirlVoiceChanger.model;

/**
 * One row of MyAudioListner's voice list: its play or pause icon, its name and its picture.
 */
public class VoiceItem {

    private int playIcon;
    private String name;
    private int image;

    public VoiceItem(int playIcon, String name, int image) {
        this.playIcon = playIcon;
        this.name = name;
        this.image = image;
    }

    public int getPlayIcon() {
        return playIcon;
    }

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }
}
