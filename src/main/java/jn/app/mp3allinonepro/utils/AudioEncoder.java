/*
 * Abstract base for audio encoders: it keeps the raw input path for subclasses and offers static
 * factories for an AAC encoder and an Android decoder.
 */
package jn.app.mp3allinonepro.utils;

public abstract class AudioEncoder {
    String rawAudioFile;

    AudioEncoder(String path) {
        rawAudioFile = path;

    }

    public static AudioEncoder createAacEncoder(String path, AACAudioEncoder.ProgressListener pl) {
        return new AACAudioEncoder(path, pl);
    }

    public static AndroidAudioDecoder createAndroidDecoder(String path) {
        return new AndroidAudioDecoder(path);
    }


    public abstract void encodeToFile(String targetFilePath);

}
