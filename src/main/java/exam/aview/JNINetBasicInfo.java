package exam.aview;

/**
 * A camera's basic network setup (GetNetworkSetupBasic, SetNetworkSetupBasic), passed by reference
 * to the native library, which fills it. No Java code reads it yet, so it has no fields of its
 * own.
 */
public class JNINetBasicInfo {
}
