/*
 * Provides one class-load-time instance via getInstance, whose four int methods are implemented in
 * native code through JNI.
 */
package exam.aview.test;

public class JniTest {

    static private JniTest mInstance = new JniTest();

    private JniTest() {};

    static public JniTest getInstance() {
        return mInstance;
    }

    public native int nativeFunA();
    public native int nativeFunB();
    public native int nativeFunC();
    public native int nativeFunD();
}
