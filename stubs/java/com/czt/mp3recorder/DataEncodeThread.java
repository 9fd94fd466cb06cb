package com.czt.mp3recorder;

/**
 * Stand-in for the czt Mp3Recorder library (not served by any registry): its background MP3
 * encoding thread. The app only declares a field of this type and never creates one, so the
 * stand-in is an empty thread.
 */
public class DataEncodeThread extends Thread {
}
