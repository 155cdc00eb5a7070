package exam.aview;

/**
 * Frame information of a recorder stream (GetStrmRecorder), passed by reference to the native
 * library, which fills it. No Java code reads it yet, so it has no fields of its own.
 */
public class RecorderStreamInfo {
}
