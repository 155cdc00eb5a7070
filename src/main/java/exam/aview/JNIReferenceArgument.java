package exam.aview;

/**
 * A value handed back by P2PDeviceGetResolutionInfo, passed by reference to the native
 * library, which fills it. No Java code reads it yet, so it has no fields of its own.
 */
public class JNIReferenceArgument {
}
