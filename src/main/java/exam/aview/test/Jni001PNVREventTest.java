/*
 * Holds one instance, created when the class loads and returned by getInstance, whose int methods
 * run in native code through JNI.
 */
package exam.aview.test;

public class Jni001PNVREventTest {

    static private Jni001PNVREventTest mInstance = new Jni001PNVREventTest();

    private Jni001PNVREventTest() {};

    static public Jni001PNVREventTest getInstance() {
        return mInstance;
    }

    /**
     * Calls throw UnsatisfiedLinkError unless a loaded native library supplies these methods.
     */
    public native int nativeFunA();
    public native int nativeFunB();
    public native int nativeFunC();
    public native int nativeFunD();
    public native int nativeFunE();
}
