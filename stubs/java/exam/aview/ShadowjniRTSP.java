package exam.aview;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native library libjniRTSP (the maker's camera/recorder protocol and codec library,
 * and the devices behind it), which can't be had here. Robolectric, the app's host in this project,
 * routes each native method of jniRTSP to the method of the same signature here. Its answers are
 * computed from the arguments: an address connects when its host is not empty and its port is a
 * number from 1 to 65535; a camera or recorder has recorded every minute of the last 30 days; each
 * camera keeps its own settings; a video frame names the camera or recorder channel it comes from, or
 * the recorded time it plays.
 */
// Not instrumented: it lies in exam.aview, which Robolectric instruments for jniRTSP.
@org.robolectric.annotation.internal.DoNotInstrument
@Implements(jniRTSP.class)
public class ShadowjniRTSP {

	// Replaces jniRTSP's static initializer, whose System.loadLibrary has no library here.
	@Implementation
	protected static void __staticInitializer__() {
	}

	// --- common ---
	// Helpers more than one section uses: the address check, the state a map keeps for each
	// session, and a time as the library gives it.

	/** An address connects when its host is not empty and its port is a number from 1 to 65535. */
	private static boolean connects(String host, String port) {
		if (port == null) {
			return false;
		}
		try {
			return connects(host, Integer.parseInt(port.trim()));
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static boolean connects(String host, int port) {
		return host != null && !host.trim().isEmpty() && port >= 1 && port <= 65535;
	}

	/** The state the map keeps for key, made by initial the first time; the map is its lock. */
	private static <K, T> T stateAt(java.util.Map<K, T> states, K key, java.util.function.Supplier<T> initial) {
		synchronized (states) {
			T state = states.get(key);
			if (state == null) {
				state = initial.get();
				states.put(key, state);
			}
			return state;
		}
	}

	/** {year, month 1-12, day, hour, minute, second} of the calendar's time, in an array of length entries. */
	private static int[] dateTime(java.util.Calendar c, int length) {
		int[] data = new int[length];
		data[0] = c.get(java.util.Calendar.YEAR);
		data[1] = c.get(java.util.Calendar.MONTH) + 1;
		data[2] = c.get(java.util.Calendar.DAY_OF_MONTH);
		data[3] = c.get(java.util.Calendar.HOUR_OF_DAY);
		data[4] = c.get(java.util.Calendar.MINUTE);
		data[5] = c.get(java.util.Calendar.SECOND);
		return data;
	}
	// --- end common ---

	// --- brand ---
	// Product part: the brand this build is for, its feature flags, and the product lists. Each list
	// holds ids that index the app's string arrays (device_brand 0-16, device_model_type 0-5,
	// device_model 0-24 with recorders below 14, device_media 0-5, recorder_address 0-3,
	// recorder_max_ch 0-32, recorder_stream 0-3), chosen from the brand, model type, model and media
	// asked for. Brand ids follow the brand index: 0 generic, 1-14 the app's brands, 15 Axis, 16 Nuvico.
	// Model types: 0 default, 1 network camera, 2 video server, 3 video server (4 CH), 4 NVR, 5 DVR.

	private static final int BRAND_DIST_INDEX = 1;
	private static final int BRAND_GENERIC = 0;
	private static final int BRAND_AXIS = 15;
	private static final int BRAND_NUVICO = 16;

	// The lists below are computed on each call, so there is nothing to build or free; both succeed.
	@Implementation
	public int InitProductList() {
		return 0;
	}

	@Implementation
	public int DestroyProductList() {
		return 0;
	}

	// The library's own debug output; the stand-in writes none.
	@Implementation
	public int SetDebugView(int debug) {
		return 0;
	}

	@Implementation
	public int GetDistBrandIndex() {
		return BRAND_DIST_INDEX;
	}

	// Notification only for brand 1, P2P only for brands 6, 9 and 14, as TiveBranding redefines them;
	// every replay, setup and search feature is on but those the replay screens carry out no command
	// for: clip, snap, step back and step.
	@Implementation
	public int GetBrandEnableNotification() {
		return (BRAND_DIST_INDEX == 1) ? 1 : 0;
	}

	@Implementation
	public int GetBrandEnableP2PService() {
		return (BRAND_DIST_INDEX == 6 || BRAND_DIST_INDEX == 9 || BRAND_DIST_INDEX == 14) ? 1 : 0;
	}

	@Implementation
	public int GetBrandEnableRecorder() {
		return 1;
	}

	@Implementation
	public int GetBrandEnableLocal() {
		return 1;
	}

	@Implementation
	public int GetBrandEnableRemote() {
		return 1;
	}

	@Implementation
	public int GetBrandEnableSetup() {
		return 1;
	}

	@Implementation
	public int GetBrandEnableRemoteClip() {
		return 0;
	}

	@Implementation
	public int GetBrandEnableRemoteSnap() {
		return 0;
	}

	@Implementation
	public int GetBrandEnableGF() {
		return 1;
	}

	@Implementation
	public int GetBrandEnableRW() {
		return 1;
	}

	@Implementation
	public int GetBrandEnableRPLAY() {
		return 1;
	}

	@Implementation
	public int GetBrandEnableRSTEP() {
		return 0;
	}

	@Implementation
	public int GetBrandEnablePAUSE() {
		return 1;
	}

	@Implementation
	public int GetBrandEnableSTEP() {
		return 0;
	}

	@Implementation
	public int GetBrandEnablePLAY() {
		return 1;
	}

	@Implementation
	public int GetBrandEnableFF() {
		return 1;
	}

	@Implementation
	public int GetBrandEnableGL() {
		return 1;
	}

	@Implementation
	public int GetBrandEnableCalendar() {
		return 1;
	}

	@Implementation
	public int GetBrandEnableEvent() {
		return 1;
	}

	@Implementation
	public int GetBrandEnableTime() {
		return 1;
	}

	// The app's own brand first, then the other makes the library knows.
	@Implementation
	public int[] GetBrandList() {
		return new int[] { BRAND_DIST_INDEX, BRAND_AXIS, BRAND_NUVICO, BRAND_GENERIC };
	}

	@Implementation
	public int[] GetRecorderBrandList() {
		return new int[] { BRAND_DIST_INDEX, BRAND_NUVICO, BRAND_GENERIC };
	}

	@Implementation
	public int[] GetModelTypeList(int brandIndex) {
		if (brandIsOwn(brandIndex)) {
			return new int[] { 1, 2, 3, 4, 5 };
		}
		switch (brandIndex) {
		case BRAND_AXIS:
			return new int[] { 1, 2, 3 };
		case BRAND_NUVICO:
			return new int[] { 1, 4, 5 };
		default:
			return new int[] { 0, 1 };
		}
	}

	@Implementation
	public int[] GetRecorderModelTypeList(int recorderBrandIndex) {
		if (brandHasRecorders(recorderBrandIndex)) {
			return new int[] { 4, 5 };
		}
		return new int[] { 0 };
	}

	// Model ids of device_model by type: cameras M/P/Q/HD/Full HD series, video servers SD/HD series
	// and VK2 client, NVRs Jupiter/Saturn/Software/VK2 recorder/PT embedded NVR/Tybis NVR, DVRs
	// stand-alone/PC/PT embedded DVR/SD/HD/Full HD series. Other makes have the default model only.
	@Implementation
	public int[] GetModelList(int brandIndex, int modelTypeIndex) {
		if (!brandIsOwn(brandIndex)) {
			return new int[] { 0 };
		}
		switch (modelTypeIndex) {
		case 1:
			return new int[] { 1, 2, 3, 5, 7 };
		case 2:
			return new int[] { 4, 5, 16 };
		case 3:
			return new int[] { 4, 5 };
		case 4:
			return new int[] { 6, 11, 10, 12, 14, 15 };
		case 5:
			return new int[] { 8, 9, 13, 4, 5, 7 };
		default:
			return new int[] { 0 };
		}
	}

	// Recorder models stay below 14, as TiveRecorderModel names only those.
	@Implementation
	public int[] GetRecorderModelList(int recorderBrandIndex, int recorderModelTypeIndex) {
		if (!brandIsOwn(recorderBrandIndex)) {
			return new int[] { 0 };
		}
		switch (recorderModelTypeIndex) {
		case 4:
			return new int[] { 6, 11, 10, 12, 13 };
		case 5:
			return new int[] { 8, 9, 4, 5, 7 };
		default:
			return new int[] { 0 };
		}
	}

	// Media ids: 0 general, 1 JPEG, 2 H.264, 3 generic JPEG/MJPEG, 4 RTSP, 5 ONVIF.
	@Implementation
	public int[] GetMediaList(int brandIndex, int modelTypeIndex, int modelIndex) {
		if (brandIndex == BRAND_AXIS) {
			return new int[] { 1, 2, 4 };
		}
		if (brandIndex == BRAND_NUVICO) {
			return new int[] { 2, 0 };
		}
		if (!brandIsOwn(brandIndex)) {
			return new int[] { 3, 4, 5 };
		}
		if (modelIndex == 0) {
			return new int[] { 0 };
		}
		switch (modelTypeIndex) {
		case 1:
			// The HD and Full HD series also stream RTSP and speak ONVIF.
			if (modelIndex == 5 || modelIndex == 7) {
				return new int[] { 2, 4, 5 };
			}
			return new int[] { 2, 1 };
		case 2:
		case 3:
			return new int[] { 2, 1 };
		default:
			return new int[] { 0, 2 };
		}
	}

	@Implementation
	public int[] GetRecorderMediaList(int recorderBrandIndex, int recorderModelTypeIndex, int recorderModelIndex) {
		if (!brandHasRecorders(recorderBrandIndex)) {
			return new int[] { 4, 5 };
		}
		if (recorderModelIndex == 0 || recorderModelIndex == 13) {
			return new int[] { 0 };
		}
		return new int[] { 0, 2 };
	}

	// Address types: 0 general, 1 static IP, 2 DDVRLS, 3 DNS. DDVRLS is offered for the app's own DVRs
	// (model type 5, or the embedded DVR model 13 listed under NVRs).
	@Implementation
	public int[] GetRecorderAddressList(int brandIndex, int modelTypeIndex, int modelIndex, int opIndex) {
		if (brandIsOwn(brandIndex) && (modelTypeIndex == 5 || (modelTypeIndex == 4 && modelIndex == 13))) {
			return new int[] { 0, 1, 2, 3 };
		}
		return new int[] { 0, 1, 3 };
	}

	// Each id is its channel count.
	@Implementation
	public int[] GetRecorderChannelList(int brandIndex, int modelTypeIndex, int modelIndex, int opIndex) {
		switch (modelTypeIndex) {
		case 1:
		case 2:
			return new int[] { 1 };
		case 3:
			return new int[] { 4 };
		case 4:
			if (modelIndex == 13) {
				return new int[] { 4, 8, 16 };
			}
			return new int[] { 4, 8, 16, 32 };
		case 5:
			return new int[] { 4, 8, 16 };
		default:
			return new int[] { 1, 4, 8, 16 };
		}
	}

	// Stream ids: 0 general, 1 primary, 2 secondary, 3 MJPEG (for JPEG media only).
	@Implementation
	public int[] GetRecorderStreamList(int recorderBrandIndex, int recorderModelTypeIndex, int recorderModelIndex, int opIndex) {
		if (recorderModelTypeIndex != 4 && recorderModelTypeIndex != 5) {
			return new int[] { 0 };
		}
		if (mediaIsJpeg(opIndex)) {
			return new int[] { 1, 2, 3 };
		}
		return new int[] { 1, 2 };
	}

	private static boolean brandIsOwn(int brandIndex) {
		return brandIndex >= 1 && brandIndex <= 14;
	}

	// The makes of GetRecorderBrandList but the generic one.
	private static boolean brandHasRecorders(int brandIndex) {
		return brandIsOwn(brandIndex) || brandIndex == BRAND_NUVICO;
	}

	// JPEG (media 1) and generic JPEG/MJPEG (media 3): an MJPEG stream, and no sound.
	private static boolean mediaIsJpeg(int media) {
		return media == 1 || media == 3;
	}

	// RTSP (media 4) and ONVIF (media 5) carry streams only: no setup, no snapshot page.
	private static boolean mediaIsStreamOnly(int media) {
		return media == 4 || media == 5;
	}
	// --- end brand ---

	// --- video ---
	// Video and audio of a connection, kept by the index the code passes. A video read (stream
	// type 2) gives one whole JPEG picture of VIDEO_FRAME_WIDTH x VIDEO_FRAME_HEIGHT: a solid colour
	// for what it shows, named on it, with the frame's number. A camera sends VIDEO_FPS frames a
	// second, so a read sooner than that after the last frame of the same session and channel gives
	// null (no new frame yet), as does a read with no session open. An audio read (stream type 3)
	// gives 20 ms of 16-bit PCM silence (8 kHz mono, 320 bytes), null sooner than 20 ms after the
	// last chunk.
	//  GetStrm(index, brand, model type, model, media, stream type): a camera's live stream, named
	//   by its address and port.
	//  GetStrmRecorder(index, 0, 0, 0, channel, stream type, info): a recorder channel live, named
	//   by its address and channel; channel 0 of a session Init opened is the channel it was opened for.
	//  GetStrmPB(index, 0, 0, 0, channel, stream type, info): playback (channel 0 for a camera),
	//   showing the recorded time it plays in place of the frame's number.
	//  These two take the arguments as TouchGLSurfaceView passes them; the info is left as it is.

	public static final int VIDEO_FRAME_WIDTH = 640;
	public static final int VIDEO_FRAME_HEIGHT = 360;
	private static final int VIDEO_FPS = 15;
	private static final int STREAM_TYPE_VIDEO = 2;
	private static final int STREAM_TYPE_AUDIO = 3;
	private static final int AUDIO_CHUNK_MS = 20;
	private static final int AUDIO_CHUNK_BYTES = 8000 * 2 * AUDIO_CHUNK_MS / 1000;

	// The video state lives in a class of its own, so this section gives the shadow no static
	// initializer (Robolectric names its own stand-in for jniRTSP's __staticInitializer__).
	private static class VideoStreams {
		static final int[] COLORS = {
			0xFF1565C0, 0xFF2E7D32, 0xFFC62828, 0xFF6A1B9A, 0xFFEF6C00, 0xFF00838F, 0xFF4E342E, 0xFF37474F,
		};

		// stream key -> { chunks given so far, time of the last one in ms }
		static final java.util.Map<String, long[]> READS = new java.util.HashMap<String, long[]>();
	}

	@Implementation
	public byte[] GetStrm(int index, int brand, int modelType, int model, int media, int streamType) {
		if (streamType == STREAM_TYPE_AUDIO) {
			return (nextStreamChunk("audio:" + index, AUDIO_CHUNK_MS) > 0) ? new byte[AUDIO_CHUNK_BYTES] : null;
		}
		Session session = Sessions.OPEN.get(index);
		long frame = (streamType == STREAM_TYPE_VIDEO && session != null) ? nextVideoFrame("LIVE", index, 0) : 0L;
		return (frame == 0L) ? null : videoJpeg(session.mAddress.hashCode(), "LIVE  " + session.mAddress, String.valueOf(frame));
	}

	@Implementation
	public byte[] GetStrmRecorder(int index, int p1, int p2, int p3, int channel, int streamType, RecorderStreamInfo info) {
		Session session = Sessions.OPEN.get(index);
		long frame = (streamType == STREAM_TYPE_VIDEO && session != null) ? nextVideoFrame("LIVE", index, channel) : 0L;
		if (frame == 0L) {
			return null;
		}
		int shown = (channel == 0) ? session.mChannel : channel;
		return videoJpeg(shown, "LIVE  " + session.mAddress + "  CH " + shown, String.valueOf(frame));
	}

	@Implementation
	public byte[] GetStrmPB(int index, int p1, int p2, int p3, int channel, int streamType, JNIAVStreamInfo info) {
		long playing = rpPlaying(index, new boolean[1]);
		long frame = (streamType == STREAM_TYPE_VIDEO && playing >= 0L) ? nextVideoFrame("PLAYBACK", index, channel) : 0L;
		if (frame == 0L) {
			return null;
		}
		String[] at = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(playing).split(" ");
		return videoJpeg(channel, "PLAYBACK  " + at[0] + ((channel > 0) ? "  CH " + channel : ""), at[1]);
	}

	// The number of the chunk given now (1, 2, ...), or 0 when the last one is less than
	// intervalMs old. The time is the wall clock read through java.time: in this package
	// Robolectric answers System.currentTimeMillis with its own clock, which stands still between
	// looper steps, while the readers are threads that sleep in real time.
	private static long nextStreamChunk(String key, long intervalMs) {
		long now = java.time.Instant.now().toEpochMilli();
		synchronized (VideoStreams.READS) {
			long[] reads = stateAt(VideoStreams.READS, key, () -> new long[] { 0L, 0L });
			if (reads[0] > 0L && now - reads[1] < intervalMs) {
				return 0L;
			}
			reads[0]++;
			reads[1] = now;
			return reads[0];
		}
	}

	// The number of the video frame of the session and channel given now, or 0 (see nextStreamChunk).
	private static long nextVideoFrame(String kind, int index, int channel) {
		return nextStreamChunk(kind + ":" + index + ":" + channel, 1000 / VIDEO_FPS);
	}

	// A JPEG picture: the colour of colorKey, the label and, large, the text written on it.
	private static byte[] videoJpeg(int colorKey, String label, String text) {
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(VIDEO_FRAME_WIDTH, VIDEO_FRAME_HEIGHT, android.graphics.Bitmap.Config.ARGB_8888);
		android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
		canvas.drawColor(VideoStreams.COLORS[Math.abs(colorKey) % VideoStreams.COLORS.length]);

		android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
		paint.setColor(android.graphics.Color.WHITE);
		paint.setTextSize(40f);
		canvas.drawText(label, 32f, 80f, paint);
		paint.setTextSize(120f);
		canvas.drawText(text, 32f, 260f, paint);

		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
		bitmap.recycle();
		return out.toByteArray();
	}
	// --- end video ---

	// --- controls ---
	// Two-way audio (the microphone sent to a camera or recorder): the connection at an index takes
	// it on after SetLive2WayAudio(..., 1) and off after (..., 0); SendMicPCM takes a chunk of 16-bit
	// PCM. The stand-in device has no speaker: it keeps the switch and counts the bytes it is sent.

	private static final java.util.Map<Integer, Boolean> sTwoWayAudio = new java.util.HashMap<Integer, Boolean>();
	private static final java.util.Map<Integer, Long> sMicBytes = new java.util.HashMap<Integer, Long>();

	// (index, brand, model type, model, media, on 1 | off 0) -> 1, or 0 for any other switch value.
	@Implementation
	public int SetLive2WayAudio(int index, int brand, int modelType, int model, int media, int on) {
		if (on != 0 && on != 1) {
			return 0;
		}
		synchronized (sTwoWayAudio) {
			sTwoWayAudio.put(index, on == 1);
		}
		return 1;
	}

	// (index, brand, model type, model, media, pcm) -> 1 when a chunk of whole 16-bit samples came,
	// else 0.
	@Implementation
	public int SendMicPCM(int index, int brand, int modelType, int model, int media, byte[] pcm) {
		if (pcm == null || pcm.length == 0 || pcm.length % 2 != 0) {
			return 0;
		}
		synchronized (sMicBytes) {
			sMicBytes.put(index, getMicBytesSent(index) + pcm.length);
		}
		return 1;
	}

	// What the stand-in device at an index was told and sent, for tests.
	public static boolean isTwoWayAudioOn(int index) {
		synchronized (sTwoWayAudio) {
			return Boolean.TRUE.equals(sTwoWayAudio.get(index));
		}
	}

	public static long getMicBytesSent(int index) {
		synchronized (sMicBytes) {
			Long sent = sMicBytes.get(index);
			return sent == null ? 0L : sent;
		}
	}
	// --- end controls ---

	// --- screensA ---
	// Connection check of the camera and recorder forms, and the DDVRLS name server that gives the
	// address of a device registered under a user id.

	// Host of every device the stand-in name server knows; a setting, so runs stay on this machine.
	private static final String SA_DDVRLS_HOST = System.getProperty("tive.ddvrls.host", "127.0.0.1");

	// (host, port, user id, password, through a name server 1 | 0, name server id) -> 1 when the
	// address connects (host not empty, port a number 1-65535), else 0. Through a name server the
	// address is the one the name server gives for the id.
	@Implementation
	public int CheckConnect(String host, String port, String userId, String userPw, int byNameServer, String uid) {
		if (byNameServer == 1) {
			byte[] address = GetAddressInfo(0, 0, 0, 0, uid, userPw, uid);
			if (address == null) {
				return 0;
			}
			String[] info = new String(address, java.nio.charset.StandardCharsets.ISO_8859_1).split(";");
			host = info[0];
			port = info[1];
		}
		return connects(host, port) ? 1 : 0;
	}

	// (brand, model type, model, media, id, password, name server id) -> Latin-1 "host;port" of the
	// device registered under the id, or null when the id or password is empty (nothing registered,
	// login refused). The port is computed from the id, so each id has its own, from 10000 to 59999.
	@Implementation
	public byte[] GetAddressInfo(int brand, int modelType, int model, int media, String id, String pw, String uid) {
		if (uid == null || uid.trim().isEmpty() || pw == null || pw.isEmpty()) {
			return null;
		}
		int port = 10000 + Math.abs(uid.trim().hashCode() % 50000);
		return (SA_DDVRLS_HOST + ";" + port).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
	}
	// --- end screensA ---

	// --- screensB ---
	// Search part: InitSearch opens a search session at the index the caller passes when the address
	// connects; the other search calls answer only on an open session. The camera (or recorder) has
	// recorded every minute from 30 days before the moment of the call up to that moment's minute, on
	// the phone's clock and time zone, so every answer follows from the date asked.

	private final java.util.Set<Integer> mSearchSessions = java.util.Collections.synchronizedSet(new java.util.HashSet<Integer>());

	private static final long SB_MINUTE_MS = 60L * 1000L;
	private static final long SB_RECORDED_MS = 30L * 24L * 60L * SB_MINUTE_MS;

	/** The start of the newest recorded minute: the minute of the call. */
	private static long sbLastMinute() {
		long now = System.currentTimeMillis();
		return now - (now % SB_MINUTE_MS);
	}

	/**
	 * Milliseconds of a local date and time, or -1 when it is no date (month 1-12, day within the
	 * month, hour 0-23, minute and second 0-59).
	 */
	private static long sbMillis(int year, int month, int day, int hour, int minute, int second) {
		if (year < 1970 || month < 1 || month > 12 || day < 1 || hour < 0 || hour > 23
				|| minute < 0 || minute > 59 || second < 0 || second > 59) {
			return -1;
		}
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		if (day > c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH)) {
			return -1;
		}
		c.set(year, month - 1, day, hour, minute, second);
		return c.getTimeInMillis();
	}

	/** How many recorded minutes start in [from, to). */
	private static int sbRecordedMinutes(long from, long to) {
		long last = sbLastMinute();
		long first = last - SB_RECORDED_MS;
		long a = Math.max(from, first);
		long b = Math.min(to, last + SB_MINUTE_MS);
		if (b <= a) {
			return 0;
		}
		// Round a up to a minute start.
		long start = ((a + SB_MINUTE_MS - 1) / SB_MINUTE_MS) * SB_MINUTE_MS;
		return (b <= start) ? 0 : (int) ((b - start + SB_MINUTE_MS - 1) / SB_MINUTE_MS);
	}

	private static boolean sbIsRecorded(long millis) {
		long last = sbLastMinute();
		return millis >= last - SB_RECORDED_MS && millis < last + SB_MINUTE_MS;
	}

	// Parameter names below say what the app passes in each place; jniRTSP.java's names differ.

	@Implementation
	public int InitSearch(String url, String port, String id, String pw, int index, int brand, int modelType, int model, int media, int channel, int ddvrls, String uid, int recorder) {
		if (!connects(url, port)) {
			return 0;
		}
		mSearchSessions.add(index);
		return 1;
	}

	@Implementation
	public int DestroySearch(int index, int brand, int modelType, int model, int media) {
		return mSearchSessions.remove(index) ? 1 : 0;
	}

	@Implementation
	public int DestroySearchAll() {
		mSearchSessions.clear();
		return 1;
	}

	/** The camera's clock: {year, month 1-12, day, hour, minute, second}. */
	@Implementation
	public int[] GetCalendar(String url, String port, String id, String pw, int index, int brand, int modelType, int model, int media, int channel, int recorder) {
		if (!mSearchSessions.contains(index)) {
			return null;
		}
		return dateTime(java.util.Calendar.getInstance(), 6);
	}

	/** 31 entries, entry day-1 = the recorded minutes of that day of the month asked. */
	@Implementation
	public int[] GetCalendarMonth(String url, String port, String id, String pw, int index, int brand, int modelType, int model, int media, int channel, int year, int month, int ddvrls, int recorder) {
		if (!mSearchSessions.contains(index) || sbMillis(year, month, 1, 0, 0, 0) < 0) {
			return null;
		}
		int[] days = new int[31];
		for (int d = 1; d <= 31; d++) {
			long from = sbMillis(year, month, d, 0, 0, 0);
			if (from >= 0) {
				days[d - 1] = sbRecordedMinutes(from, from + 24L * 60L * SB_MINUTE_MS);
			}
		}
		return days;
	}

	/** 24 entries, entry h = the recorded minutes of that hour of the day asked. */
	@Implementation
	public int[] GetCalendarDay(String url, String port, String id, String pw, int index, int brand, int modelType, int model, int media, int channel, int year, int month, int day, int ddvrls, int recorder) {
		if (!mSearchSessions.contains(index) || sbMillis(year, month, day, 0, 0, 0) < 0) {
			return null;
		}
		int[] hours = new int[24];
		for (int h = 0; h < 24; h++) {
			long from = sbMillis(year, month, day, h, 0, 0);
			hours[h] = sbRecordedMinutes(from, from + 60L * SB_MINUTE_MS);
		}
		return hours;
	}

	/**
	 * 60 entries, entry m = the time index of the recording at that minute of the hour asked (1, the
	 * only recording the camera keeps), or 0 when that minute is not recorded.
	 */
	@Implementation
	public int[] GetCalendarHour(String url, String port, String id, String pw, int index, int brand, int modelType, int model, int media, int channel, int year, int month, int day, int hour, int ddvrls, int recorder) {
		if (!mSearchSessions.contains(index) || sbMillis(year, month, day, hour, 0, 0) < 0) {
			return null;
		}
		int[] minutes = new int[60];
		for (int m = 0; m < 60; m++) {
			minutes[m] = sbIsRecorded(sbMillis(year, month, day, hour, m, 0)) ? 1 : 0;
		}
		return minutes;
	}

	/** The time index of the recording at the second asked: 1, or 0 when nothing is recorded there. */
	@Implementation
	public int GetTimeIndex(String url, String port, String id, String pw, int index, int brand, int modelType, int model, int media, int channel, int year, int month, int day, int hour, int minute, int second, int ddvrls, int recorder) {
		if (!mSearchSessions.contains(index)) {
			return 0;
		}
		long at = sbMillis(year, month, day, hour, minute, second);
		return (at >= 0 && sbIsRecorded(at - (at % SB_MINUTE_MS))) ? 1 : 0;
	}

	/**
	 * Events of a camera, by type: 1 motion at minute 5, 25 and 45 of each hour, 2 alarm in at minute
	 * 30 of each hour, 3 video loss at 01:15, 07:15, 13:15 and 19:15, 4 trigger at minute 50 of each
	 * even hour; 0 asks for any type. Answers the first event from start to end (both included) on
	 * the day asked that lies in the recorded time, as its minute of the day (hour*60+minute), or -1
	 * when there is none.
	 */
	@Implementation
	public int GetEventSearch(String url, String port, String id, String pw, int index, int brand, int modelType, int model, int media, int channel, int year, int month, int day, int hour, int minute, int eventType, int endHour, int endMinute, int ddvrls) {
		if (!mSearchSessions.contains(index)) {
			return -1;
		}
		long dayStart = sbMillis(year, month, day, 0, 0, 0);
		if (dayStart < 0) {
			return -1;
		}
		int from = Math.max(hour * 60 + minute, 0);
		int to = Math.min(endHour * 60 + endMinute, 24 * 60 - 1);
		for (int m = from; m <= to; m++) {
			boolean isEvent = ((eventType == 0 || eventType == 1) && (m % 60) % 20 == 5)
					|| ((eventType == 0 || eventType == 2) && (m % 60) == 30)
					|| ((eventType == 0 || eventType == 3) && m % 360 == 75)
					|| ((eventType == 0 || eventType == 4) && m % 120 == 50);
			if (isEvent && sbIsRecorded(sbMillis(year, month, day, m / 60, m % 60, 0))) {
				return m;
			}
		}
		return -1;
	}

	// Setup part: the image, stream and audio pages of a camera's setup, kept per camera (the address
	// and port of the setup session at the index the code passes, which InitSetup opens): each camera
	// keeps what was set on it. Every answer is a
	// list of item numbers or value codes, each inside the app's string arrays: image items 1
	// brightness, 3 contrast, 4 saturation, 5 sharpness, each valued 0-10
	// (remote_setup_intarray_list); audio items 0 enable and 7 duplex (0 off, 1 on,
	// remote_setup_onoff_list) and 1 codec (0-2, remote_setup_audio_codec_list); two streams (0 and
	// 1), each with items 0 codec (0-2), 1 profile (0-2), 2 resolution (stream 0: 2-4, stream 1: 0-2
	// of remote_setup_stream_resolution_list) and 6 frame rate (0-5). A current list is indexed by
	// item number.

	private static final int SB_STREAM_COUNT = 2;
	private static final int[] SB_APPEAR_ITEMS = { 1, 3, 4, 5 };
	private static final int[] SB_AUDIO_ITEMS = { 0, 1, 7 };
	private static final int[] SB_STREAM_ITEMS = { 0, 1, 2, 6 };

	// "url:port" -> values
	private final java.util.Map<String, int[]> mSetupAppear = new java.util.HashMap<String, int[]>();
	private final java.util.Map<String, int[]> mSetupAudio = new java.util.HashMap<String, int[]>();
	private final java.util.Map<String, int[][]> mSetupStream = new java.util.HashMap<String, int[][]>();

	private static int[] sbRange(int from, int to) {
		int[] values = new int[to - from + 1];
		for (int i = 0; i < values.length; i++) {
			values[i] = from + i;
		}
		return values;
	}

	private static boolean sbContains(int[] values, int value) {
		if (values == null) {
			return false;
		}
		for (int v : values) {
			if (v == value) {
				return true;
			}
		}
		return false;
	}

	private static boolean sbIsStream(int stream) {
		return stream >= 0 && stream < SB_STREAM_COUNT;
	}

	private static int[] sbResolutions(int stream) {
		return (stream == 0) ? sbRange(2, 4) : sbRange(0, 2);
	}

	// What a camera has before anything is set: image values 5; audio on, codec 0, duplex off;
	// stream 0 H.264 (2) main profile (1) 1920x1080 (4) 30 fps (5), stream 1 H.264 baseline (0)
	// 640x360 (1) 15 fps (3).
	private int[] sbAppear(int index) {
		return stateAt(mSetupAppear, sbCamera(index), () -> new int[] { 0, 5, 0, 5, 5, 5 });
	}

	private int[] sbAudio(int index) {
		return stateAt(mSetupAudio, sbCamera(index), () -> new int[] { 1, 0, 0, 0, 0, 0, 0, 0 });
	}

	private int[][] sbStream(int index) {
		return stateAt(mSetupStream, sbCamera(index), () -> new int[][] {
			{ 2, 1, 4, 0, 0, 0, 5 },
			{ 2, 0, 1, 0, 0, 0, 3 }
		});
	}

	/** The camera of the setup session at index, "url:port"; null (no camera) when none is open. */
	private String sbCamera(int index) {
		synchronized (mSetups) {
			RpSetup setup = mSetups.get(index);
			return (setup == null) ? null : setup.mUrl + ":" + setup.mPort;
		}
	}

	/**
	 * Each change is { set 1 | 0, item number, value chosen }, allowed[i] the values of change i.
	 * When every change set is given a value of its list, sets current[item] = value for each under
	 * the lock and answers 1; else 0 and nothing changes.
	 */
	private static int sbSetItems(Object lock, int[] current, int[][] changes, int[][] allowed) {
		for (int i = 0; i < changes.length; i++) {
			if (changes[i][0] == 1 && !sbContains(allowed[i], changes[i][2])) {
				return 0;
			}
		}
		synchronized (lock) {
			for (int[] change : changes) {
				if (change[0] == 1) {
					current[change[1]] = change[2];
				}
			}
		}
		return 1;
	}

	@Implementation
	public int GetSetupAppearIsValidData(int index, int brand, int modelType, int model, int media) {
		return 1;
	}

	@Implementation
	public int GetSetupStreamIsValidData(int index, int brand, int modelType, int model, int media) {
		return 1;
	}

	@Implementation
	public int GetSetupAudioIsValidData(int index, int brand, int modelType, int model, int media) {
		return 1;
	}

	@Implementation
	public int[] GetSetupAppearItemList(int index, int brand, int modelType, int model, int media) {
		return SB_APPEAR_ITEMS.clone();
	}

	@Implementation
	public int[] GetSetupAppearBrightnessList(int index, int brand, int modelType, int model, int media) {
		return sbRange(0, 10);
	}

	@Implementation
	public int[] GetSetupAppearContrastList(int index, int brand, int modelType, int model, int media) {
		return sbRange(0, 10);
	}

	@Implementation
	public int[] GetSetupAppearSaturationList(int index, int brand, int modelType, int model, int media) {
		return sbRange(0, 10);
	}

	@Implementation
	public int[] GetSetupAppearSharpnessList(int index, int brand, int modelType, int model, int media) {
		return sbRange(0, 10);
	}

	@Implementation
	public int[] GetSetupAppearCurrentList(int index, int brand, int modelType, int model, int media) {
		synchronized (mSetupAppear) {
			return sbAppear(index).clone();
		}
	}

	/**
	 * Per item: whether it is set (1), the value it had and the value chosen; contrast has, in
	 * place of the value it had, whether to save the defaults (ignored). 1 when every item set is
	 * given a value of its list, else 0 and nothing changes.
	 */
	@Implementation
	public int SetSetupImageAppear(int index, int brand, int modelType, int model, int media, int sharpnessItem, int sharpnessCurrent, int sharpnessSelected, int brightnessItem, int brightnessCurrent, int brightnessSelected, int contrastItem, int isDefaultSaved, int contrastSelected, int saturationItem, int saturationCurrent, int saturationSelected) {
		int[] values = sbRange(0, 10);
		return sbSetItems(mSetupAppear, sbAppear(index), new int[][] {
			{ sharpnessItem, 5, sharpnessSelected },
			{ brightnessItem, 1, brightnessSelected },
			{ contrastItem, 3, contrastSelected },
			{ saturationItem, 4, saturationSelected }
		}, new int[][] { values, values, values, values });
	}

	@Implementation
	public int[] GetSetupAudioItemList(int index, int brand, int modelType, int model, int media) {
		return SB_AUDIO_ITEMS.clone();
	}

	@Implementation
	public int[] GetSetupAudioEnableList(int index, int brand, int modelType, int model, int media) {
		return sbRange(0, 1);
	}

	@Implementation
	public int[] GetSetupAudioCodecList(int index, int brand, int modelType, int model, int media) {
		return sbRange(0, 2);
	}

	@Implementation
	public int[] GetSetupAudioDuplexList(int index, int brand, int modelType, int model, int media) {
		return sbRange(0, 1);
	}

	@Implementation
	public int[] GetSetupAudioCurrentList(int index, int brand, int modelType, int model, int media) {
		synchronized (mSetupAudio) {
			return sbAudio(index).clone();
		}
	}

	/**
	 * Per item: whether it is set (1) and the value chosen (enable and duplex also give the value
	 * they had; the codec group whether the codec can be set; the volume is ignored). 1 when every
	 * item set is given a value of its list, else 0 and nothing changes.
	 */
	@Implementation
	public int SetSetupAudio(int index, int brand, int modelType, int model, int media, int codecItem, int codecSelected, int isCodecEnable, int enableItem, int enableCurrent, int enableSelected, int duplexItem, int duplexSelected, int duplexCurrent, int progress) {
		return sbSetItems(mSetupAudio, sbAudio(index), new int[][] {
			{ enableItem, 0, enableSelected },
			{ codecItem, 1, codecSelected },
			{ duplexItem, 7, duplexSelected }
		}, new int[][] { sbRange(0, 1), sbRange(0, 2), sbRange(0, 1) });
	}

	@Implementation
	public int GetSetupStreamCount(int index, int brand, int modelType, int model, int media) {
		return SB_STREAM_COUNT;
	}

	@Implementation
	public int[] GetSetupStreamItemList(int index, int brand, int modelType, int model, int media, int stream) {
		return sbIsStream(stream) ? SB_STREAM_ITEMS.clone() : null;
	}

	@Implementation
	public int[] GetSetupStreamCodecList(int index, int brand, int modelType, int model, int media, int stream) {
		return sbIsStream(stream) ? sbRange(0, 2) : null;
	}

	@Implementation
	public int[] GetSetupStreamProfileList(int index, int brand, int modelType, int model, int media, int stream, int quality) {
		return sbIsStream(stream) ? sbRange(0, 2) : null;
	}

	@Implementation
	public int[] GetSetupStreamResolutionList(int index, int brand, int modelType, int model, int media, int stream) {
		return sbIsStream(stream) ? sbResolutions(stream) : null;
	}

	@Implementation
	public int[] GetSetupStreamFpsList(int index, int brand, int modelType, int model, int media, int stream) {
		return sbIsStream(stream) ? sbRange(0, 5) : null;
	}

	@Implementation
	public int[] GetSetupStreamCurrentList(int index, int brand, int modelType, int model, int media, int stream) {
		if (!sbIsStream(stream)) {
			return null;
		}
		synchronized (mSetupStream) {
			return sbStream(index)[stream].clone();
		}
	}

	/**
	 * One stream: per item whether it is set (1) and the value chosen (the frame rate type is
	 * ignored). 1 when the stream exists and every item set is given a value of its list, else 0
	 * and nothing changes.
	 */
	@Implementation
	public int SetSetupStream(int index, int brand, int modelType, int model, int media, int stream, int profileSelected, int profileItem, int resolutionItem, int resolutionSelected, int fpsItem, int fpsSelected, int fpsType, int codecItem, int codecSelected) {
		if (!sbIsStream(stream)) {
			return 0;
		}
		return sbSetItems(mSetupStream, sbStream(index)[stream], new int[][] {
			{ codecItem, 0, codecSelected },
			{ profileItem, 1, profileSelected },
			{ resolutionItem, 2, resolutionSelected },
			{ fpsItem, 6, fpsSelected }
		}, new int[][] { sbRange(0, 2), sbRange(0, 2), sbResolutions(stream), sbRange(0, 5) });
	}

	// Local replay part: a recording is a RIFF AVI file whose video frames are JPEG pictures
	// (Motion-JPEG, chunks "##dc" or "##db" of the first video stream); its frame time comes from
	// the main header (avih). GetAVIInfo reads the file the caller names; AVIInit does the same and
	// opens a playback session at the index the caller passes, from which AVIGetVideoStrm gives one
	// frame after another, null after the last; AVIDestory closes it.

	private static final class SbAviFile {
		String mPath;
		int mMicroSecPerFrame;
		int mWidth;
		int mHeight;
		java.util.ArrayList<long[]> mFrames = new java.util.ArrayList<long[]>(); // { offset, size }
		int mNext;
	}

	private final java.util.Map<Integer, SbAviFile> mAviSessions = new java.util.HashMap<Integer, SbAviFile>();

	private static int sbLittleEndian(byte[] b, int offset) {
		return (b[offset] & 0xff) | ((b[offset + 1] & 0xff) << 8) | ((b[offset + 2] & 0xff) << 16) | ((b[offset + 3] & 0xff) << 24);
	}

	/** The file read as an AVI, or null when it is none or has no video frame. */
	private static SbAviFile sbReadAvi(String path) {
		if (path == null) {
			return null;
		}
		SbAviFile avi = new SbAviFile();
		avi.mPath = path;
		String videoStream = null;
		boolean hasHeader = false;

		try (java.io.RandomAccessFile file = new java.io.RandomAccessFile(path, "r")) {
			long length = file.length();
			byte[] head = new byte[12];
			if (length < 12) {
				return null;
			}
			file.readFully(head);
			String riff = new String(head, 0, 4, java.nio.charset.StandardCharsets.US_ASCII);
			String form = new String(head, 8, 4, java.nio.charset.StandardCharsets.US_ASCII);
			if (!riff.equals("RIFF") || !form.equals("AVI ")) {
				return null;
			}

			long pos = 12;
			byte[] chunk = new byte[8];
			while (pos + 8 <= length) {
				file.seek(pos);
				file.readFully(chunk);
				String id = new String(chunk, 0, 4, java.nio.charset.StandardCharsets.US_ASCII);
				long size = sbLittleEndian(chunk, 4) & 0xffffffffL;

				if (id.equals("LIST") || id.equals("RIFF")) {
					// Lists (hdrl, strl, movi, AVIX ...) hold chunks: read on inside.
					pos += 12;
					continue;
				}
				if (id.equals("avih") && size >= 40) {
					byte[] avih = new byte[40];
					file.readFully(avih);
					avi.mMicroSecPerFrame = sbLittleEndian(avih, 0);
					avi.mWidth = sbLittleEndian(avih, 32);
					avi.mHeight = sbLittleEndian(avih, 36);
					hasHeader = true;
				} else if ((id.endsWith("dc") || id.endsWith("db")) && Character.isDigit(id.charAt(0)) && Character.isDigit(id.charAt(1))) {
					String stream = id.substring(0, 2);
					if (videoStream == null) {
						videoStream = stream;
					}
					if (stream.equals(videoStream) && size > 0 && pos + 8 + size <= length) {
						avi.mFrames.add(new long[] { pos + 8, size });
					}
				}
				pos += 8 + size + (size & 1);
			}
		} catch (java.io.IOException e) {
			return null;
		}

		return (hasHeader && !avi.mFrames.isEmpty()) ? avi : null;
	}

	/** The file read as an AVI, its numbers filled into info; null when it is no AVI with video. */
	private static SbAviFile sbReadAvi(String path, AVIInfo info) {
		SbAviFile avi = sbReadAvi(path);
		if (avi == null || info == null) {
			return avi;
		}
		info.mWidth = avi.mWidth;
		info.mHeight = avi.mHeight;
		info.mFrameCount = avi.mFrames.size();
		info.mFrameRate = (avi.mMicroSecPerFrame > 0) ? Math.round(1000000f / avi.mMicroSecPerFrame) : 0;
		info.mPlayTime = (int) ((long) avi.mFrames.size() * avi.mMicroSecPerFrame / 1000L);
		return avi;
	}

	/** Fills info from the file; 1, or 0 when the file is no AVI with video. */
	@Implementation
	public int GetAVIInfo(int index, String path, AVIInfo info) {
		return (sbReadAvi(path, info) != null) ? 1 : 0;
	}

	/** Opens the file for playback at index and fills info; 1, or 0 when it is no AVI with video. */
	@Implementation
	public int AVIInit(int index, String path, AVIInfo info) {
		SbAviFile avi = sbReadAvi(path, info);
		if (avi == null) {
			return 0;
		}
		synchronized (mAviSessions) {
			mAviSessions.put(index, avi);
		}
		return 1;
	}

	/** The next JPEG frame of the session, with its number and time in info; null after the last. */
	@Implementation
	public byte[] AVIGetVideoStrm(int index, AVIStrmInfo info) {
		SbAviFile avi;
		long[] frame;
		int number;
		synchronized (mAviSessions) {
			avi = mAviSessions.get(index);
			if (avi == null || avi.mNext >= avi.mFrames.size()) {
				return null;
			}
			number = avi.mNext++;
			frame = avi.mFrames.get(number);
		}
		byte[] data = new byte[(int) frame[1]];
		try (java.io.RandomAccessFile file = new java.io.RandomAccessFile(avi.mPath, "r")) {
			file.seek(frame[0]);
			file.readFully(data);
		} catch (java.io.IOException e) {
			return null;
		}
		if (info != null) {
			info.mFrameIndex = number;
			info.mTimeStamp = (int) ((long) number * avi.mMicroSecPerFrame / 1000L);
		}
		return data;
	}

	@Implementation
	public int AVIDestory(int index) {
		synchronized (mAviSessions) {
			return (mAviSessions.remove(index) != null) ? 1 : 0;
		}
	}
	// --- end screensB ---

	// --- session ---
	// Connections, kept by the index the code passes: Init / InitRecorder open one when the address
	// connects (as CheckConnect decides), Destroy / DestroyRecorder close it. Each keeps what it was
	// opened for: its address, and the one channel Init opens (InitRecorder opens all of a
	// recorder's channels: 0). The arguments come as the callers pass them (url, port, id, password,
	// index, ...), not as jniRTSP names them.
	private static final class Session {
		final String mAddress;	// "url:port"
		final int mChannel;

		Session(String address, int channel) {
			mAddress = address;
			mChannel = channel;
		}
	}

	private static class Sessions {
		static final java.util.Map<Integer, Session> OPEN = java.util.Collections.synchronizedMap(new java.util.HashMap<Integer, Session>());
	}

	private int openSession(String url, String port, String id, String pw, int index, int byNameServer, String uid, int channel) {
		if (CheckConnect(url, port, id, pw, byNameServer, uid) != 1) {
			return 0;
		}
		Sessions.OPEN.put(index, new Session(url + ":" + port, channel));
		return 1;
	}

	// Init(url, port, id, pw, index, brand, model type, model, media, sub url, channel, group view,
	// DDVRLS, name server id, p2p, sw scale, OpenGL) -> 1 connected, 0 not.
	@Implementation
	public int Init(String url, String port, String id, String pw, int index, int brand, int modelType, int model, int media, String subUrl, int channel, int groupView, int byNameServer, String uid, int p2p, int swScale, int openGL) {
		return openSession(url, port, id, pw, index, byNameServer, uid, channel);
	}

	// InitRecorder(url, port, id, pw, index, brand, model type, model, media, stream, sub url, channel,
	// group view, DDVRLS, name server id, sw scale, OpenGL) -> 1 connected, 0 not.
	@Implementation
	public int InitRecorder(String url, String port, String id, String pw, int index, int brand, int modelType, int model, int media, int stream, String subUrl, int channel, int groupView, int byNameServer, String uid, int p1, int p2) {
		return openSession(url, port, id, pw, index, byNameServer, uid, 0);
	}

	@Implementation
	public int Destroy(int index, int brand, int modelType, int model, int media) {
		Sessions.OPEN.remove(index);
		return 1;
	}

	@Implementation
	public int DestroyAll() {
		Sessions.OPEN.clear();
		return 1;
	}

	@Implementation
	public int DestroyRecorder(int index, int brand, int modelType, int model, int media) {
		return Destroy(index, brand, modelType, model, media);
	}

	@Implementation
	public int DestroyAllRecorder() {
		return DestroyAll();
	}

	@Implementation
	public int Stop(int index, int brand, int modelType, int model, int media) {
		return 1;
	}

	@Implementation
	public int StopRecorder(int index, int brand, int modelType, int model, int media) {
		return Stop(index, brand, modelType, model, media);
	}

	// 8: the connection is open and its data is ready; 10: it is not connected.
	@Implementation
	public int CheckStatus(int index, int brand, int modelType, int model, int media) {
		return isSessionOpen(index) ? 8 : 10;
	}

	public static boolean isSessionOpen(int index) {
		return Sessions.OPEN.containsKey(index);
	}
	// --- end session ---

	// --- list ---
	// What the device list's quick action offers, and the push deregistration of a deleted recorder.

	// (url, port, id, pw, 0, brand, model type, model, media) -> 1 when the device's recordings can
	// be replayed remotely: its address connects (host not empty, port 1-65535); else 0.
	@Implementation
	public int GetEnableFuncReplay(String url, String port, String id, String pw, int conNum, int brand, int modelType, int model, int media) {
		return CheckConnect(url, port, id, pw, 0, "");
	}

	// (0, brand, model type, model, media, 0 device | 1 recorder) -> 1 when the product has a setup
	// the app reaches: the app's own makes (brands 1-14), except over RTSP (media 4) and ONVIF
	// (media 5), which carry streams only; else 0.
	@Implementation
	public int GetEnableFuncSetup(int index, int brand, int modelType, int model, int media, int kind) {
		return (brandIsOwn(brand) && !mediaIsStreamOnly(media)) ? 1 : 0;
	}

	// (params, payload) -> 0 and a CRLF "KEY=value" payload when the recorder at mIP:mPort is
	// reached (host not empty, port 1-65535), -1 and no payload when not. The recorder drops the
	// phone's registration: RESULT=ok with the phone's MOBILE_ID, or RESULT=error when no mobile
	// id is given.
	@Implementation
	public int SetPushUnRegistration(com.sylelin.tive.library.PushParams params, com.sylelin.tive.library.PushResPayload payload) {
		if (!PushRegistrations.reached(params)) {
			return -1;
		}
		if (params.mMobileId == null || params.mMobileId.isEmpty()) {
			payload.mPayload = PushRegistrations.reply(params, "no mobile id");
		} else {
			PushRegistrations.drop(params);
			payload.mPayload = "RESULT=ok\r\nMOBILE_ID=" + params.mMobileId;
		}
		return 0;
	}
	// --- end list ---

	// --- manage ---
	// --- end manage ---

	// --- recorderform ---
	// Push registration of the phone at a recorder (the recorder add and edit forms). The recorder is
	// the address mIP:mPort of the PushParams; it is reached when the host is not empty and the port
	// is 1-65535, else the call gives -1 and no payload. It keeps the mobile ids registered with it
	// and their tokens, and answers with the CRLF "KEY=value" lines PushResPayload parses: RESULT (ok
	// or error), MOBILE_ID (the id sent), MAC_ADDRESS (the recorder's own, made from its address) and
	// ERROR_STR with an error. SetPushUnRegistration (section list) drops the registration.

	private static class PushRegistrations {
		// "host:port" -> (mobile id -> token)
		static final java.util.Map<String, java.util.Map<String, String>> BY_RECORDER = new java.util.HashMap<String, java.util.Map<String, String>>();

		static boolean reached(com.sylelin.tive.library.PushParams params) {
			return params != null && connects(params.mIP, params.mPort);
		}

		static java.util.Map<String, String> of(String host, int port) {
			return stateAt(BY_RECORDER, host.trim() + ":" + port, () -> new java.util.HashMap<String, String>());
		}

		static boolean isRegistered(com.sylelin.tive.library.PushParams params) {
			synchronized (BY_RECORDER) {
				return params.mMobileId != null && of(params.mIP, params.mPort).containsKey(params.mMobileId);
			}
		}

		static void drop(com.sylelin.tive.library.PushParams params) {
			synchronized (BY_RECORDER) {
				of(params.mIP, params.mPort).remove(params.mMobileId);
			}
		}

		// The recorder's MAC, six bytes: 02 (a locally administered address) and five from its address.
		static String mac(String host, int port) {
			long h = (host.trim() + ":" + port).hashCode() & 0xffffffffL;
			return String.format("02:%02X:%02X:%02X:%02X:%02X", port & 0xff, (h >> 24) & 0xff, (h >> 16) & 0xff, (h >> 8) & 0xff, h & 0xff);
		}

		static String reply(com.sylelin.tive.library.PushParams params, String error) {
			if (error != null) {
				return "RESULT=error\r\nERROR_STR=" + error;
			}
			return "RESULT=ok\r\nMOBILE_ID=" + params.mMobileId + "\r\nMAC_ADDRESS=" + mac(params.mIP, params.mPort);
		}
	}

	// The phone (mMobileId) asks to get the recorder's events at its token (mRegId): both needed.
	@Implementation
	public int SetPushRegistration(com.sylelin.tive.library.PushParams params, com.sylelin.tive.library.PushResPayload payload) {
		if (!PushRegistrations.reached(params)) {
			return -1;
		}
		String error = null;
		if (params.mMobileId == null || params.mMobileId.isEmpty()) {
			error = "no mobile id";
		} else if (params.mRegId == null || params.mRegId.isEmpty()) {
			error = "no token";
		} else {
			synchronized (PushRegistrations.BY_RECORDER) {
				PushRegistrations.of(params.mIP, params.mPort).put(params.mMobileId, params.mRegId);
			}
		}
		payload.mPayload = PushRegistrations.reply(params, error);
		return 0;
	}

	// RESULT=ok when the phone is registered with the recorder, else RESULT=error.
	@Implementation
	public int IsPushRegistration(com.sylelin.tive.library.PushParams params, com.sylelin.tive.library.PushResPayload payload) {
		if (!PushRegistrations.reached(params)) {
			return -1;
		}
		payload.mPayload = PushRegistrations.reply(params, PushRegistrations.isRegistered(params) ? null : "not registered");
		return 0;
	}

	// A test event to a registered phone: RESULT=ok when it is registered, else RESULT=error.
	@Implementation
	public int TestPushDummy(com.sylelin.tive.library.PushParams params, com.sylelin.tive.library.PushResPayload payload) {
		return IsPushRegistration(params, payload);
	}

	// What the stand-in recorder at host:port holds, for tests: the token the mobile id registered,
	// or null when it is not registered; and the MAC it answers with.
	public static String getPushToken(String host, int port, String mobileId) {
		synchronized (PushRegistrations.BY_RECORDER) {
			return PushRegistrations.of(host, port).get(mobileId);
		}
	}

	public static String getPushMac(String host, int port) {
		return PushRegistrations.mac(host, port);
	}
	// --- end recorderform ---

	// --- live ---
	// A camera's live view: what the device tells of its stream, what it can do, and the controls
	// it takes. What a device can do follows from its product, as (model type, model, media):
	//  - video servers (model types 2, 3), which drive PTZ domes and have four alarm outputs:
	//    pan/tilt, zoom, preset, auto scan, tour, pattern, alarm outputs;
	//  - NVRs and DVRs (4, 5), for the PTZ cameras on their channels: pan/tilt, zoom, preset;
	//  - network cameras (1): the P series (model 2) is a PTZ dome: pan/tilt, zoom, preset; the
	//    HD and Full HD series (5, 7) have a motorised lens: zoom and smart focus; the Q and Full HD
	//    series (3, 7) have an illuminator (light);
	//  - the default model type 0: none of these.
	// Every product but the default one sends audio (8 kHz G.711, audio type 0), unless its media
	// is JPEG (1, 3), which carries no sound; the microphone goes to those with audio but the
	// M, P and Q series cameras. A GetEnable* call answers 1 for what the product can do, else 0.
	// A control is taken (1) when the connection at the index is open and the product can do it,
	// else 0; every control call is kept, in order, for tests (getLiveControlCalls).
	// The stream is the video section's: VIDEO_FRAME_WIDTH x VIDEO_FRAME_HEIGHT JPEG at VIDEO_FPS.
	// SetRecord(..., 1, path) starts a recording and (..., 0, any path) ends it: the recording is
	// written then to the path given at the start, as a Motion-JPEG AVI of the frames of the time
	// it ran (at most LIVE_RECORD_MAX_SECONDS), each drawn with "REC", the camera's address and its
	// number, in the colour of the camera's live frames.

	private static final int LIVE_PAN_TILT = 0x001;
	private static final int LIVE_ZOOM = 0x002;
	private static final int LIVE_PRESET = 0x004;
	private static final int LIVE_AUTO_SCAN = 0x008;
	private static final int LIVE_TOUR = 0x010;
	private static final int LIVE_PATTERN = 0x020;
	private static final int LIVE_TRIGGER = 0x040;
	private static final int LIVE_FOCUS = 0x080;
	private static final int LIVE_LIGHT = 0x100;
	private static final int LIVE_AUDIO = 0x200;
	private static final int LIVE_MIC = 0x400;

	private static final int LIVE_ALARM_OUTPUTS = 4;
	private static final int LIVE_AUDIO_TYPE_G711 = 0;
	private static final int LIVE_AUDIO_BPS = 8000 * 16;
	// The stand-in's flat JPEG frames come to about 1/150 of their 24-bit pixels (4-5 KB).
	private static final int LIVE_VIDEO_BPS = VIDEO_FRAME_WIDTH * VIDEO_FRAME_HEIGHT * 24 / 150 * VIDEO_FPS;
	private static final int LIVE_RECORD_MAX_SECONDS = 30;

	private static class LiveState {
		// index -> control calls, oldest first
		static final java.util.Map<Integer, java.util.List<String>> CALLS = new java.util.HashMap<Integer, java.util.List<String>>();
		static final java.util.Set<Integer> AUDIO_ON = new java.util.HashSet<Integer>();
		// index -> { path, start time in ms, the camera's address }
		static final java.util.Map<Integer, Object[]> RECORDINGS = new java.util.HashMap<Integer, Object[]>();
	}

	private static int liveFeatures(int modelType, int model, int media) {
		int features;
		switch (modelType) {
		case 1:
			features = LIVE_AUDIO;
			if (model == 2) {
				features |= LIVE_PAN_TILT | LIVE_ZOOM | LIVE_PRESET;
			}
			if (model == 5 || model == 7) {
				features |= LIVE_ZOOM | LIVE_FOCUS | LIVE_MIC;
			}
			if (model == 3 || model == 7) {
				features |= LIVE_LIGHT;
			}
			break;
		case 2:
		case 3:
			features = LIVE_PAN_TILT | LIVE_ZOOM | LIVE_PRESET | LIVE_AUTO_SCAN | LIVE_TOUR | LIVE_PATTERN | LIVE_TRIGGER | LIVE_AUDIO | LIVE_MIC;
			break;
		case 4:
		case 5:
			features = LIVE_PAN_TILT | LIVE_ZOOM | LIVE_PRESET | LIVE_AUDIO | LIVE_MIC;
			break;
		default:
			features = 0;
			break;
		}
		if (mediaIsJpeg(media)) {
			features &= ~(LIVE_AUDIO | LIVE_MIC);
		}
		return features;
	}

	private static int liveHas(int modelType, int model, int media, int feature) {
		return ((liveFeatures(modelType, model, media) & feature) != 0) ? 1 : 0;
	}

	// Keeps the call and answers 1 when the connection is open and the product can do the feature.
	private static int liveControl(int index, int modelType, int model, int media, int feature, String call) {
		synchronized (LiveState.CALLS) {
			stateAt(LiveState.CALLS, index, () -> new java.util.ArrayList<String>()).add(call);
		}
		return (isSessionOpen(index) && liveHas(modelType, model, media, feature) == 1) ? 1 : 0;
	}

	@Implementation
	public int GetEnablePTZPanTilt(int index, int brand, int modelType, int model, int media) {
		return liveHas(modelType, model, media, LIVE_PAN_TILT);
	}

	@Implementation
	public int GetEnablePTZZoom(int index, int brand, int modelType, int model, int media) {
		return liveHas(modelType, model, media, LIVE_ZOOM);
	}

	@Implementation
	public int GetEnablePreset(int index, int brand, int modelType, int model, int media) {
		return liveHas(modelType, model, media, LIVE_PRESET);
	}

	@Implementation
	public int GetEnableAScan(int index, int brand, int modelType, int model, int media) {
		return liveHas(modelType, model, media, LIVE_AUTO_SCAN);
	}

	@Implementation
	public int GetEnableTour(int index, int brand, int modelType, int model, int media) {
		return liveHas(modelType, model, media, LIVE_TOUR);
	}

	@Implementation
	public int GetEnablePattern(int index, int brand, int modelType, int model, int media) {
		return liveHas(modelType, model, media, LIVE_PATTERN);
	}

	@Implementation
	public int GetEnableManualTrigger(int index, int brand, int modelType, int model, int media) {
		return liveHas(modelType, model, media, LIVE_TRIGGER);
	}

	// The advanced menu holds the alarm outputs, preset, auto scan, tour and pattern.
	@Implementation
	public int GetEnableAdvancedMenu(int index, int brand, int modelType, int model, int media) {
		return liveHas(modelType, model, media, LIVE_TRIGGER | LIVE_PRESET | LIVE_AUTO_SCAN | LIVE_TOUR | LIVE_PATTERN);
	}

	@Implementation
	public int GetEnableSmartFocus(int index, int brand, int modelType, int model, int media) {
		return liveHas(modelType, model, media, LIVE_FOCUS);
	}

	@Implementation
	public int GetEnableLight(int index, int brand, int modelType, int model, int media) {
		return liveHas(modelType, model, media, LIVE_LIGHT);
	}

	@Implementation
	public int GetEnableAudio(int index, int brand, int modelType, int model, int media) {
		return liveHas(modelType, model, media, LIVE_AUDIO);
	}

	@Implementation
	public int GetEnableMic(int index, int brand, int modelType, int model, int media) {
		return liveHas(modelType, model, media, LIVE_MIC);
	}

	// (index, brand, model type, model, media, command, speed, number, channel): command 0 stop,
	// 1-8 a pan/tilt direction, 9 zoom stop, 10 zoom out, 11 zoom in, 18 go to preset, 19 auto
	// scan, 20 tour, 21 pattern (number 1-256 for 18-21).
	@Implementation
	public int SetControlPTZ(int index, int brand, int modelType, int model, int media, int command, int speed, int number, int channel) {
		int feature;
		if (command >= 0 && command <= 8) {
			feature = LIVE_PAN_TILT;
		} else if (command >= 9 && command <= 11) {
			feature = LIVE_ZOOM;
		} else if (command >= 18 && command <= 21 && number >= 1 && number <= 256) {
			feature = new int[] { LIVE_PRESET, LIVE_AUTO_SCAN, LIVE_TOUR, LIVE_PATTERN }[command - 18];
		} else {
			feature = 0;
		}
		return liveControl(index, modelType, model, media, feature, "PTZ " + command + " " + speed + " " + number + " " + channel);
	}

	// (..., 1): one focus run.
	@Implementation
	public int SetControlSmartFocus(int index, int brand, int modelType, int model, int media, int command) {
		return liveControl(index, modelType, model, media, (command == 1) ? LIVE_FOCUS : 0, "FOCUS " + command);
	}

	// (..., level): 0 off, 1 low, 2 high.
	@Implementation
	public int SetControlLight(int index, int brand, int modelType, int model, int media, int level) {
		return liveControl(index, modelType, model, media, (level >= 0 && level <= 2) ? LIVE_LIGHT : 0, "LIGHT " + level);
	}

	// (..., output): alarm output 1-4.
	@Implementation
	public int SetControlManualTrigger(int index, int brand, int modelType, int model, int media, int output) {
		return liveControl(index, modelType, model, media, (output >= 1 && output <= LIVE_ALARM_OUTPUTS) ? LIVE_TRIGGER : 0, "TRIGGER " + output);
	}

	// (..., on 1 | off 0): the camera sends its sound while on.
	@Implementation
	public int SetLiveAudio(int index, int brand, int modelType, int model, int media, int on) {
		int ret = liveControl(index, modelType, model, media, (on == 0 || on == 1) ? LIVE_AUDIO : 0, "AUDIO " + on);
		if (ret == 1) {
			synchronized (LiveState.AUDIO_ON) {
				if (on == 1) {
					LiveState.AUDIO_ON.add(index);
				} else {
					LiveState.AUDIO_ON.remove(index);
				}
			}
		}
		return ret;
	}

	// G.711 (0) on an open connection, -1 on none.
	@Implementation
	public int GetAudioType(int index) {
		return isSessionOpen(index) ? LIVE_AUDIO_TYPE_G711 : -1;
	}

	@Implementation
	public int GetVideoWidth(int index, int brand, int modelType, int model, int media) {
		return isSessionOpen(index) ? VIDEO_FRAME_WIDTH : 0;
	}

	@Implementation
	public int GetVideoHeight(int index, int brand, int modelType, int model, int media) {
		return isSessionOpen(index) ? VIDEO_FRAME_HEIGHT : 0;
	}

	// Bits a second.
	@Implementation
	public int GetVideoBps(int index, int brand, int modelType, int model, int media) {
		return isSessionOpen(index) ? LIVE_VIDEO_BPS : 0;
	}

	// Bits a second of the sound, while it is on.
	@Implementation
	public int GetAudioBps(int index, int brand, int modelType, int model, int media) {
		synchronized (LiveState.AUDIO_ON) {
			return (isSessionOpen(index) && LiveState.AUDIO_ON.contains(index)) ? LIVE_AUDIO_BPS : 0;
		}
	}

	// UTF-8 name the device gives itself: its product ids; null with no connection.
	@Implementation
	public byte[] GetDeviceName(int index, int brand, int modelType, int model, int media) {
		if (!isSessionOpen(index)) {
			return null;
		}
		return ("Device " + brand + "-" + modelType + "-" + model + "-" + media).getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}

	// (index, brand, model type, model, media, on 1 | off 0, path) -> 1 started or written, 0 not
	// (no connection, already recording, nothing to stop, file not written).
	@Implementation
	public int SetRecord(int index, int brand, int modelType, int model, int media, int on, String path) {
		liveControl(index, modelType, model, media, 0, "RECORD " + on);
		Object[] recording;
		synchronized (LiveState.RECORDINGS) {
			if (on == 1) {
				if (!isSessionOpen(index) || path == null || LiveState.RECORDINGS.containsKey(index)) {
					return 0;
				}
				LiveState.RECORDINGS.put(index, new Object[] { path, java.time.Instant.now().toEpochMilli(), Sessions.OPEN.get(index).mAddress });
				return 1;
			}
			recording = LiveState.RECORDINGS.remove(index);
		}
		if (on != 0 || recording == null) {
			return 0;
		}
		long frames = liveRecordedFrames((Long) recording[1]);
		return liveWriteAvi((String) recording[2], (String) recording[0], (int) frames) ? 1 : 0;
	}

	// 1 running, 0 stopped.
	@Implementation
	public int GetRecordStatus(int index, int brand, int modelType, int model, int media) {
		synchronized (LiveState.RECORDINGS) {
			return LiveState.RECORDINGS.containsKey(index) ? 1 : 0;
		}
	}

	// KB recorded so far, at the stream's bit rate.
	@Implementation
	public int GetRecordSize(int index, int brand, int modelType, int model, int media) {
		Object[] recording;
		synchronized (LiveState.RECORDINGS) {
			recording = LiveState.RECORDINGS.get(index);
		}
		if (recording == null) {
			return 0;
		}
		return (int) (liveRecordedFrames((Long) recording[1]) * (LIVE_VIDEO_BPS / 8 / VIDEO_FPS) / 1024);
	}

	private static long liveRecordedFrames(long startMs) {
		long ms = java.time.Instant.now().toEpochMilli() - startMs;
		return Math.max(1, Math.min(ms, LIVE_RECORD_MAX_SECONDS * 1000L) * VIDEO_FPS / 1000);
	}

	private static void liveInt(java.io.ByteArrayOutputStream out, int value) {
		out.write(value);
		out.write(value >> 8);
		out.write(value >> 16);
		out.write(value >> 24);
	}

	private static void liveShort(java.io.ByteArrayOutputStream out, int value) {
		out.write(value);
		out.write(value >> 8);
	}

	private static void liveFourCC(java.io.ByteArrayOutputStream out, String fourCC) {
		out.write(fourCC.getBytes(java.nio.charset.StandardCharsets.US_ASCII), 0, 4);
	}

	// RIFF AVI: hdrl (avih, strl with strh and strf of one MJPG video stream), movi with one 00dc
	// chunk a frame, idx1.
	private static boolean liveWriteAvi(String address, String path, int frameCount) {
		java.util.List<byte[]> frames = new java.util.ArrayList<byte[]>();
		int moviSize = 4;
		int maxFrame = 0;
		for (int i = 0; i < frameCount; i++) {
			byte[] frame = videoJpeg(address.hashCode(), "REC  " + address, String.valueOf(i + 1));
			frames.add(frame);
			moviSize += 8 + frame.length + (frame.length & 1);
			maxFrame = Math.max(maxFrame, frame.length);
		}
		int usPerFrame = 1000000 / VIDEO_FPS;
		int hdrlSize = 4 + (8 + 56) + (8 + 4 + (8 + 56) + (8 + 40));

		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		liveFourCC(out, "RIFF");
		liveInt(out, 4 + (8 + hdrlSize) + (8 + moviSize) + (8 + 16 * frameCount));
		liveFourCC(out, "AVI ");

		liveFourCC(out, "LIST");
		liveInt(out, hdrlSize);
		liveFourCC(out, "hdrl");
		liveFourCC(out, "avih");
		liveInt(out, 56);
		liveInt(out, usPerFrame);
		liveInt(out, maxFrame * VIDEO_FPS);
		liveInt(out, 0);
		liveInt(out, 0x10);			// has an index
		liveInt(out, frameCount);
		liveInt(out, 0);
		liveInt(out, 1);
		liveInt(out, maxFrame);
		liveInt(out, VIDEO_FRAME_WIDTH);
		liveInt(out, VIDEO_FRAME_HEIGHT);
		for (int i = 0; i < 4; i++) {
			liveInt(out, 0);
		}
		liveFourCC(out, "LIST");
		liveInt(out, 4 + (8 + 56) + (8 + 40));
		liveFourCC(out, "strl");
		liveFourCC(out, "strh");
		liveInt(out, 56);
		liveFourCC(out, "vids");
		liveFourCC(out, "MJPG");
		liveInt(out, 0);
		liveShort(out, 0);
		liveShort(out, 0);
		liveInt(out, 0);
		liveInt(out, 1);			// scale
		liveInt(out, VIDEO_FPS);	// rate: frames a second
		liveInt(out, 0);
		liveInt(out, frameCount);
		liveInt(out, maxFrame);
		liveInt(out, -1);
		liveInt(out, 0);
		liveShort(out, 0);
		liveShort(out, 0);
		liveShort(out, VIDEO_FRAME_WIDTH);
		liveShort(out, VIDEO_FRAME_HEIGHT);
		liveFourCC(out, "strf");
		liveInt(out, 40);
		liveInt(out, 40);
		liveInt(out, VIDEO_FRAME_WIDTH);
		liveInt(out, VIDEO_FRAME_HEIGHT);
		liveShort(out, 1);
		liveShort(out, 24);
		liveFourCC(out, "MJPG");
		liveInt(out, VIDEO_FRAME_WIDTH * VIDEO_FRAME_HEIGHT * 3);
		liveInt(out, 0);
		liveInt(out, 0);
		liveInt(out, 0);
		liveInt(out, 0);

		liveFourCC(out, "LIST");
		liveInt(out, moviSize);
		liveFourCC(out, "movi");
		int offset = 4;
		int[] offsets = new int[frameCount];
		for (int i = 0; i < frameCount; i++) {
			byte[] frame = frames.get(i);
			offsets[i] = offset;
			liveFourCC(out, "00dc");
			liveInt(out, frame.length);
			out.write(frame, 0, frame.length);
			if ((frame.length & 1) != 0) {
				out.write(0);
			}
			offset += 8 + frame.length + (frame.length & 1);
		}

		liveFourCC(out, "idx1");
		liveInt(out, 16 * frameCount);
		for (int i = 0; i < frameCount; i++) {
			liveFourCC(out, "00dc");
			liveInt(out, 0x10);		// key frame
			liveInt(out, offsets[i]);
			liveInt(out, frames.get(i).length);
		}

		try (java.io.FileOutputStream file = new java.io.FileOutputStream(path)) {
			out.writeTo(file);
			return true;
		} catch (java.io.IOException e) {
			return false;
		}
	}

	// The control calls sent to the device at an index since the last clear, oldest first, each as
	// "PTZ command speed number channel", "FOCUS command", "LIGHT level", "TRIGGER output",
	// "AUDIO on" or "RECORD on"; for tests.
	public static java.util.List<String> getLiveControlCalls(int index) {
		synchronized (LiveState.CALLS) {
			java.util.List<String> calls = LiveState.CALLS.get(index);
			return (calls == null) ? new java.util.ArrayList<String>() : new java.util.ArrayList<String>(calls);
		}
	}

	public static void clearLiveControlCalls() {
		synchronized (LiveState.CALLS) {
			LiveState.CALLS.clear();
		}
	}
	// --- end live ---

	// --- replay ---
	// Remote playback and a camera's setup session, kept by the index the code passes. Arguments
	// come as the callers pass them (url, port, id, pw, index, brand, model type, model, media, ...),
	// not as jniRTSP names them.
	// Playback: the camera (or recorder) has recorded every minute of the last 30 days up to now, as
	// the search part says. GetGotoFL gives the start of the first or of the last recorded minute.
	// InitPB opens a playback session at the time asked, standing still there; ControlPB sets how the
	// playing time moves on from where it is: 3 play (x1), 2 fast forward (x4), 7 reverse play (x1
	// backwards), 8 fast reverse (x4 backwards), 5 pause. GetStrmInfoPB computes the playing time from
	// the last setting and the wall clock since; it stops at either end of the recording, and says so
	// (end flag 1) while the playing time is held there against its way.
	// Setup: InitSetup opens a setup session when the address connects; GetSetupBasicInfo answers the
	// camera's model, firmware, MAC and IPv4, computed from its product and address;
	// SetSetupSystemRestart restarts it (what was set on it stays).

	private static final int RP_CONTROL_FF = 2;
	private static final int RP_CONTROL_PLAY = 3;
	private static final int RP_CONTROL_PAUSE = 5;
	private static final int RP_CONTROL_REVERSE = 7;
	private static final int RP_CONTROL_FAST_REVERSE = 8;
	private static final int RP_FAST_RATE = 4;

	private static final class RpPlayback {
		long mPositionMs;	// playing time (recording clock) when last set
		long mSetAtMs;		// wall clock then
		int mRate;			// recording ms per wall ms: 0 still, <0 backwards

		void set(long positionMs, long setAtMs, int rate) {
			mPositionMs = positionMs;
			mSetAtMs = setAtMs;
			mRate = rate;
		}
	}

	private static final class RpSetup {
		String mUrl;
		String mPort;
		int mBrand;
		int mModelType;
		int mModel;
		int mMedia;
		int mRestarts;
	}

	private final java.util.Map<Integer, RpPlayback> mPlaybacks = new java.util.HashMap<Integer, RpPlayback>();
	private final java.util.Map<Integer, RpSetup> mSetups = new java.util.HashMap<Integer, RpSetup>();

	// The wall clock, read through java.time like the video part: the pollers sleep in real time.
	private static long rpNow() {
		return java.time.Instant.now().toEpochMilli();
	}

	/** The oldest recorded time: the start of the first of the recorded minutes. */
	private static long rpFirst() {
		return sbLastMinute() - SB_RECORDED_MS;
	}

	/** {year, month 1-12, day, hour, minute, second, time index 1} of a recording time. */
	private static int[] rpTimeData(long millis, int extra) {
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.setTimeInMillis(millis);
		int[] data = dateTime(c, 7 + extra);
		data[6] = 1;
		return data;
	}

	// (url, port, id, pw, index, brand, model type, model, media) -> 1 when the address connects.
	@Implementation
	public int GetEnablePlayback(String url, String port, String id, String pw, int index, int brand, int modelType, int model, int media) {
		return CheckConnect(url, port, id, pw, 0, id);
	}

	// A camera's replay goes to its first and its last recording; a recorder's (model types 4 NVR
	// and 5 DVR) does not.
	@Implementation
	public int GetEnableGF(int brand, int modelType, int model, int media) {
		return (modelType == 4 || modelType == 5) ? 0 : 1;
	}

	@Implementation
	public int GetEnableGL(int brand, int modelType, int model, int media) {
		return GetEnableGF(brand, modelType, model, media);
	}

	// (url, port, id, pw, index, brand, model type, model, media, channel, first 1 | last 0, DDVRLS,
	// recorder) -> {year, month, day, hour, minute, second, time index} of the first or the last
	// recorded minute's start; null when the address does not connect.
	@Implementation
	public int[] GetGotoFL(String url, String port, String id, String pw, int index, int brand, int modelType, int model, int media, int channel, int first, int ddvrls, int recorder) {
		if (CheckConnect(url, port, id, pw, ddvrls, id) != 1) {
			return null;
		}
		return rpTimeData((first == 1) ? rpFirst() : sbLastMinute(), 0);
	}

	// (url, port, id, pw, index, brand, model type, model, media, stream mode, sub url, channel,
	// year, month, day, hour, minute, second, time index, DDVRLS, name server id, recorder, sw scale,
	// OpenGL) -> 1 and a still playback session at that time, when the address connects and the time
	// is recorded (a time overwritten less than a minute ago starts at the oldest one); else 0.
	@Implementation
	public int InitPB(String url, String port, String id, String pw, int index, int brand, int modelType, int model, int media, int streamMode, String subUrl, int channel, int year, int month, int day, int hour, int minute, int second, int timeIndex, int ddvrls, String uid, int recorder, int swScale, int openGL) {
		if (CheckConnect(url, port, id, pw, ddvrls, uid) != 1) {
			return 0;
		}
		long at = sbMillis(year, month, day, hour, minute, second);
		long first = rpFirst();
		long now = rpNow();
		if (at < 0 || at < first - SB_MINUTE_MS || at > now) {
			return 0;
		}
		RpPlayback playback = new RpPlayback();
		playback.set(Math.max(at, first), now, 0);
		synchronized (mPlaybacks) {
			mPlaybacks.put(index, playback);
		}
		return 1;
	}

	/** The playing time now, held within the recording; sets end[0] when held against its way. */
	private static long rpPosition(RpPlayback playback, long now, boolean[] end) {
		long position = playback.mPositionMs + (long) playback.mRate * (now - playback.mSetAtMs);
		long first = rpFirst();
		if (position >= now && playback.mRate > 0) {
			position = now;
			end[0] = true;
		} else if (position <= first && playback.mRate < 0) {
			position = first;
			end[0] = true;
		}
		return Math.max(first, Math.min(now, position));
	}

	/** The playing time of the playback session at index (see rpPosition), or -1 when none is open. */
	private long rpPlaying(int index, boolean[] end) {
		synchronized (mPlaybacks) {
			RpPlayback playback = mPlaybacks.get(index);
			return (playback == null) ? -1L : rpPosition(playback, rpNow(), end);
		}
	}

	// (index, brand, model type, model, media, command, refresh, fast change) -> 1 when a playback
	// session is open at index and the command is one of 2, 3, 5, 7, 8; else 0 and nothing changes.
	@Implementation
	public int ControlPB(int index, int brand, int modelType, int model, int media, int command, int refresh, int fastChange) {
		int rate;
		switch (command) {
			case RP_CONTROL_PLAY: rate = 1; break;
			case RP_CONTROL_FF: rate = RP_FAST_RATE; break;
			case RP_CONTROL_REVERSE: rate = -1; break;
			case RP_CONTROL_FAST_REVERSE: rate = -RP_FAST_RATE; break;
			case RP_CONTROL_PAUSE: rate = 0; break;
			default: return 0;
		}
		synchronized (mPlaybacks) {
			RpPlayback playback = mPlaybacks.get(index);
			if (playback == null) {
				return 0;
			}
			long now = rpNow();
			playback.set(rpPosition(playback, now, new boolean[1]), now, rate);
		}
		return 1;
	}

	// (index, brand, model type, model, media, stream type) -> {year, month, day, hour, minute,
	// second, time index, end flag} of the playing time; null when no playback session is open.
	@Implementation
	public int[] GetStrmInfoPB(int index, int brand, int modelType, int model, int media, int streamType) {
		boolean[] end = new boolean[1];
		long position = rpPlaying(index, end);
		if (position < 0L) {
			return null;
		}
		int[] info = rpTimeData(position, 1);
		info[7] = end[0] ? 1 : 0;
		return info;
	}

	@Implementation
	public int DestroyPB(int index, int brand, int modelType, int model, int media) {
		synchronized (mPlaybacks) {
			mPlaybacks.remove(index);
		}
		return 1;
	}

	// (url, port, id, pw, index, brand, model type, model, media) -> 1 and a setup session when the
	// address connects, else 0.
	@Implementation
	public int InitSetup(String url, String port, String id, String pw, int index, int brand, int modelType, int model, int media) {
		if (CheckConnect(url, port, id, pw, 0, id) != 1) {
			return 0;
		}
		RpSetup setup = new RpSetup();
		setup.mUrl = url.trim();
		setup.mPort = port.trim();
		setup.mBrand = brand;
		setup.mModelType = modelType;
		setup.mModel = model;
		setup.mMedia = media;
		synchronized (mSetups) {
			mSetups.put(index, setup);
		}
		return 1;
	}

	@Implementation
	public int DestroySetup(int index, int brand, int modelType, int model, int media) {
		synchronized (mSetups) {
			return (mSetups.remove(index) != null) ? 1 : 0;
		}
	}

	// (index, brand, model type, model, media, field) -> ASCII text of field 0 model, 1 serial,
	// 2 firmware, 3 MAC, 4 IPv4 of the camera of the setup session; empty when none is open or the
	// field is unknown. Model and firmware follow the product; serial and MAC the address; IPv4 is
	// the address when it is one, else a private address made from it.
	@Implementation
	public byte[] GetSetupBasicInfo(int index, int brand, int modelType, int model, int media, int field) {
		RpSetup setup;
		synchronized (mSetups) {
			setup = mSetups.get(index);
		}
		String text = "";
		if (setup != null) {
			int hash = (setup.mUrl + ":" + setup.mPort).hashCode();
			switch (field) {
				case 0:
					text = String.format(java.util.Locale.US, "TV-%d%02d%d", setup.mModelType, setup.mModel, setup.mMedia);
					break;
				case 1:
					text = String.format(java.util.Locale.US, "SN%08X", hash);
					break;
				case 2:
					text = String.format(java.util.Locale.US, "%d.%d.%d", setup.mBrand, setup.mModelType, setup.mModel);
					break;
				case 3:
					text = String.format(java.util.Locale.US, "00:1A:%02X:%02X:%02X:%02X", (hash >>> 24) & 0xff, (hash >>> 16) & 0xff, (hash >>> 8) & 0xff, hash & 0xff);
					break;
				case 4:
					text = setup.mUrl.matches("\\d{1,3}(\\.\\d{1,3}){3}") ? setup.mUrl
							: String.format(java.util.Locale.US, "192.168.%d.%d", (hash >>> 8) & 0xff, 1 + (hash & 0xff) % 254);
					break;
				default:
					break;
			}
		}
		return text.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
	}

	// (index, brand, model type, model, media) -> 1 when a setup session is open at index (the
	// camera restarts), else 0.
	@Implementation
	public int SetSetupSystemRestart(int index, int brand, int modelType, int model, int media) {
		synchronized (mSetups) {
			RpSetup setup = mSetups.get(index);
			if (setup == null) {
				return 0;
			}
			setup.mRestarts++;
			return 1;
		}
	}

	// How often the camera of the setup session at index was restarted, for tests.
	public static int getSetupRestarts(int index) {
		ShadowjniRTSP shadow = org.robolectric.shadow.api.Shadow.extract(jniRTSP.getInstance());
		synchronized (shadow.mSetups) {
			RpSetup setup = shadow.mSetups.get(index);
			return (setup == null) ? 0 : setup.mRestarts;
		}
	}
	// --- end replay ---

	// --- layout ---
	// Snapshots of the layout viewer: the path of a camera's HTTP snapshot page, relative to
	// http://url:port/. Every make the library knows serves one per channel, except over RTSP
	// (media 4) and ONVIF (media 5), which it reaches by stream only: there is no path (null).
	// com.sylelin.tive.stub.SnapshotServer answers these paths.

	public static final String SNAPSHOT_PATH_PREFIX = "cgi-bin/snapshot.cgi?channel=";

	// (brand, model type, model, media, channel) -> Latin-1 path, or null.
	@Implementation
	public byte[] GetSnapshotPath(int brand, int modelType, int model, int media, int channel) {
		if (mediaIsStreamOnly(media) || channel < 0) {
			return null;
		}
		return (SNAPSHOT_PATH_PREFIX + channel).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
	}
	// --- end layout ---

	// --- recorder ---
	// A recorder's channels. It has as many as the largest count its product offers
	// (GetRecorderChannelList), and the camera on channel n is named "Camera n". On an open
	// connection (see session) the view takes ControlViewRecorder commands: 0 stops it, 2 sets the
	// channels shown (bit n-1 for channel n), 1 starts it; SelectChannelRecorder picks the channel
	// whose audio is sent. The arguments come as the callers pass them (index, brand, model type,
	// model, media, ...), not as jniRTSP names them.
	private static class RecorderViews {
		// index -> { channel mask, started 1 | 0, audio channel }
		static final java.util.Map<Integer, int[]> STATE = new java.util.HashMap<Integer, int[]>();
	}

	private int recorderChannelCount(int brand, int modelType, int model, int media) {
		int count = 0;
		for (int channels : GetRecorderChannelList(brand, modelType, model, media)) {
			count = Math.max(count, channels);
		}
		return count;
	}

	// The state a view map keeps for an index: { channel mask, started 1 | 0, a third value }, all 0 at first.
	private static int[] recorderView(java.util.Map<Integer, int[]> views, int index) {
		return stateAt(views, index, () -> new int[] { 0, 0, 0 });
	}

	// A view command when open: 0 stops the view, 1 starts it, 2 sets its channel mask; 1, or 0
	// when not open or the command is unknown.
	private static int recorderViewCommand(java.util.Map<Integer, int[]> views, boolean open, int index, int command, int channelMask) {
		if (!open || command < 0 || command > 2) {
			return 0;
		}
		synchronized (views) {
			int[] state = recorderView(views, index);
			if (command == 0) {
				state[1] = 0;
			} else if (command == 1) {
				state[1] = 1;
			} else {
				state[0] = channelMask;
			}
		}
		return 1;
	}

	// (url, port, id, pw, brand, model type, model, media, DDVRLS, name server id) -> one item per
	// channel, channel 1 first; null when the address does not connect.
	@Implementation
	public JNIOutCameraListItem[] GetCamNameList(String url, String port, String id, String pw, int brand, int modelType, int model, int media, int byNameServer, String uid) {
		if (CheckConnect(url, port, id, pw, byNameServer, uid) != 1) {
			return null;
		}
		JNIOutCameraListItem[] items = new JNIOutCameraListItem[recorderChannelCount(brand, modelType, model, media)];
		for (int i = 0; i < items.length; i++) {
			items[i] = new JNIOutCameraListItem();
			items[i].mName = "Camera " + (i + 1);
		}
		return items;
	}

	// (index, brand, model type, model, media, command 0 | 1 | 2, channel mask) -> 1, or 0 when the
	// connection is not open or the command is unknown.
	@Implementation
	public int ControlViewRecorder(int index, int brand, int modelType, int model, int media, int command, int channelMask) {
		return recorderViewCommand(RecorderViews.STATE, isSessionOpen(index), index, command, channelMask);
	}

	// (index, brand, model type, model, media, channel) -> 1, or 0 when the connection is not open
	// or the channel is below 1.
	@Implementation
	public int SelectChannelRecorder(int index, int brand, int modelType, int model, int media, int channel) {
		if (!isSessionOpen(index) || channel < 1) {
			return 0;
		}
		synchronized (RecorderViews.STATE) {
			recorderView(RecorderViews.STATE, index)[2] = channel;
		}
		return 1;
	}

	// What the recorder at an index was told, for tests: { channel mask, started 1 | 0, audio channel }.
	public static int[] getRecorderView(int index) {
		synchronized (RecorderViews.STATE) {
			return recorderView(RecorderViews.STATE, index).clone();
		}
	}

	// Recorder playback (the session is the replay section's InitPB): the view takes the same
	// ControlViewPB commands as the live one. A recorder records two streams (primary 83 and
	// secondary 84) when its product offers both (GetRecorderStreamList holds 1 and 2);
	// ControlPBDualStreamQuality then switches between them and plays on, still, from the time
	// given.
	private static final int REC_QUALITY_PRIMARY = 83;
	private static final int REC_QUALITY_SECONDARY = 84;

	private static class RecorderPlaybackViews {
		// index -> { channel mask, started 1 | 0, quality 83 | 84 | 0 }
		static final java.util.Map<Integer, int[]> STATE = new java.util.HashMap<Integer, int[]>();
	}

	private boolean isPlaybackOpen(int index) {
		synchronized (mPlaybacks) {
			return mPlaybacks.containsKey(index);
		}
	}

	private boolean recordsDualStream(int brand, int modelType, int model, int media) {
		boolean primary = false;
		boolean secondary = false;
		for (int stream : GetRecorderStreamList(brand, modelType, model, media)) {
			primary |= (stream == 1);
			secondary |= (stream == 2);
		}
		return primary && secondary;
	}

	// (index, brand, model type, model, media, command 0 | 1 | 2, channel mask) -> 1, or 0 when no
	// playback session is open or the command is unknown.
	@Implementation
	public int ControlViewPB(int index, int brand, int modelType, int model, int media, int command, int channelMask) {
		return recorderViewCommand(RecorderPlaybackViews.STATE, isPlaybackOpen(index), index, command, channelMask);
	}

	// (index, brand, model type, model, media) -> "DUAL_RECORDING=Y" or "DUAL_RECORDING=N" after
	// the channel count ("CHANNEL=n"), space separated; null when no playback session is open.
	@Implementation
	public String GetRecorderInfoPB(int index, int brand, int modelType, int model, int media) {
		if (!isPlaybackOpen(index)) {
			return null;
		}
		return "CHANNEL=" + recorderChannelCount(brand, modelType, model, media)
				+ " DUAL_RECORDING=" + (recordsDualStream(brand, modelType, model, media) ? "Y" : "N");
	}

	// (index, brand, model type, model, media, quality 83 | 84, year, month, day, hour, minute,
	// second, time index) -> 1 when a playback session is open, the recorder records both streams
	// and the time is recorded: playback stands still at that time in that quality. Else 0 and
	// nothing changes.
	@Implementation
	public int ControlPBDualStreamQuality(int index, int brand, int modelType, int model, int media, int quality, int year, int month, int day, int hour, int minute, int second, int timeIndex) {
		if ((quality != REC_QUALITY_PRIMARY && quality != REC_QUALITY_SECONDARY) || !recordsDualStream(brand, modelType, model, media)) {
			return 0;
		}
		long at = sbMillis(year, month, day, hour, minute, second);
		long now = rpNow();
		if (at < rpFirst() || at > now) {
			return 0;
		}
		synchronized (mPlaybacks) {
			RpPlayback playback = mPlaybacks.get(index);
			if (playback == null) {
				return 0;
			}
			playback.set(at, now, 0);
		}
		synchronized (RecorderPlaybackViews.STATE) {
			recorderView(RecorderPlaybackViews.STATE, index)[2] = quality;
		}
		return 1;
	}

	// What the recorder's playback view at an index was told, for tests: { channel mask, started
	// 1 | 0, quality 83 | 84 | 0 }.
	public static int[] getRecorderPlaybackView(int index) {
		synchronized (RecorderPlaybackViews.STATE) {
			return recorderView(RecorderPlaybackViews.STATE, index).clone();
		}
	}
	// --- end recorder ---

	// --- push ---
	// --- end push ---
}
