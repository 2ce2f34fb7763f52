package jn.app.mp3allinonepro.ffmpegconvert.model;

/**
 * An audio format AndroidAudioConverter can convert to.
 */
public enum AudioFormat {
    MP3("mp3");

    private final String extension;

    AudioFormat(String extension) {
        this.extension = extension;
    }

    /**
     * The file extension, without the dot.
     */
    public String getExtension() {
        return extension;
    }
}
