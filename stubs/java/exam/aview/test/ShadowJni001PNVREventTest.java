package exam.aview.test;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native test functions of libjniRTSP's PNVR event part (nativeFunA..E of
 * exam.aview.test.Jni001PNVREventTest), which the developer screen Test001PNVREventActivity calls
 * from its debug buttons and which can't be had here. Each call is counted by function, and
 * answers how many times that function has now been called (1 on the first call); the screen
 * ignores the answer.
 */
// Not instrumented: it lies in exam.aview.test, which Robolectric instruments for the class.
@org.robolectric.annotation.internal.DoNotInstrument
@Implements(Jni001PNVREventTest.class)
public class ShadowJni001PNVREventTest {

	private static final int[] sCalls = new int[5];

	private static int call(int function) {
		synchronized (sCalls) {
			return ++sCalls[function];
		}
	}

	/** How many times nativeFunA (0) .. nativeFunE (4) has been called. */
	public static int getCallCount(int function) {
		synchronized (sCalls) {
			return sCalls[function];
		}
	}

	@Implementation
	public int nativeFunA() {
		return call(0);
	}

	@Implementation
	public int nativeFunB() {
		return call(1);
	}

	@Implementation
	public int nativeFunC() {
		return call(2);
	}

	@Implementation
	public int nativeFunD() {
		return call(3);
	}

	@Implementation
	public int nativeFunE() {
		return call(4);
	}
}
