/*
 * Binds Java to the native jniRTSP library: a static initializer loads it, and every method
 * declared here except getInstance is a native instance method implemented there. getInstance
 * lazily builds one shared instance under double-checked locking. It calls InitProductList and
 * then SetDebugView(1) on that instance before publishing it through a volatile field. The native
 * declarations fall into families that share parameter prefixes: catalogue lookups keyed by brand,
 * model type, model and option indices; session calls keyed by an index plus width and height; and
 * P2P and push calls that pass credential strings. Many calls also take a caller-allocated object
 * such as JNIErrorInfo or AVIInfo, which JNI lets the native side write into.
 */
package exam.aview;

import com.sylelin.tive.library.PushParams;
import com.sylelin.tive.library.PushResPayload;
import com.sylelin.tive.util.TiveLog;

/**
 * The library resolves each native method by its JNI-mangled name, built from package, class and
 * method (Java_exam_aview_jniRTSP_GetMaxFPS, for example), unless it registers its functions
 * itself. Renaming the package, this class or a native method, or changing a parameter type,
 * therefore needs a matching change in the library. No constructor is declared, so the default
 * public one lets code create instances that skip the setup getInstance performs.
 */
public class jniRTSP {
	static {
		try {
			// System.mapLibraryName turns the name into a platform file name, such as
			// libjniRTSP.so on Linux and Android. The load runs once, when the class is first
			// initialized, before any native method here can be invoked.
			System.loadLibrary("jniRTSP");
		} catch(Exception e) {
            // An Exception thrown by the load is printed and not rethrown, so class initialization
            // still completes; each native method links on its first call.
            e.printStackTrace();
        }
	}
	
	/**
	 * Only getInstance writes this field, once and inside the class lock, after the new instance
	 * has been set up. Because the field is volatile, that write happens-before any later read. A
	 * thread that sees a non-null value without locking therefore sees a fully constructed object.
	 */
	private static volatile jniRTSP libRTSP = null;
	
	/**
	 * getInstance calls this once on the instance it creates, before publishing that instance, and
	 * does not check the int it returns.
	 */
	public native int InitProductList();
	
	public native int DestroyProductList();
	
	/**
	 * These getters take no arguments, so each result comes from state held by the native library,
	 * not from per-call input.
	 */
	public native int GetMaxFPS();
	
	public native int GetMaxImageHeightSize();
	
	public native int GetMaxImageWidthSize();
	
	public native int GetEnableAABB();
	
	public native int GetEnableSWScale();
	
	public native int GetEnableDecoding();
	
	public native int GetEnableFPSControl();
	
	/**
	 * getInstance passes 1 here right after InitProductList and ignores the returned int.
	 */
	public native int SetDebugView(int debug);
	
	public native int SetMaxFPS(int maxFPS);
	
	public native int SetMaxImageSize(int nLandscape, int maxImageSize);
	
	public native int SetEnableSWScale(int enableSWScale);
	
	public native int SetEnableDecoding(int enableDecoding);
	
	public native int SetEnableFPSControl(int enableFPSControl);
	
	public native int YMStringArrayClass(JNIP2PDeviceListInfo listInfo);
	
	public native String[] YMStringArray();
	
	public native int H264BitMap();
	
	public native int SWDecodeAndBitMap();
	
	public native int FFmpegTest();
	
	public native int FFmpegInit();
	
	/**
	 * Returns the single shared instance, creating and setting it up on the first call; later
	 * calls do no native work here.
	 */
	public static jniRTSP getInstance() {
        // Fast path: once libRTSP is set, callers return without taking the class lock.
        if (libRTSP == null) {
            synchronized (jniRTSP.class) {
                // Re-checked under the lock so a thread that waited while another created the
                // instance does not build a second one. For example, if threads A and B both pass
                // the first check, A builds and publishes the instance. B then finds the field set
                // and falls through to the return.
                if (libRTSP == null) {
                	// Setup runs on a local variable and the field is assigned last, so no other
                	// thread can obtain the instance before InitProductList and SetDebugView(1)
                	// return. If either native call throws, libRTSP stays null and the next
                	// getInstance call starts over.
                	jniRTSP instance = new jniRTSP();
                	instance.InitProductList();
                	instance.SetDebugView(1);
                	libRTSP = instance;
                	// Logging runs only on the call that creates the instance, after it has been
                	// published.
                	TiveLog.print("[jniRTSP] (getInstance #) new jniRTSP !!");
                	TiveLog.print("[jniRTSP] (getInstance #) new jniRTSP !!");
                	TiveLog.print("[jniRTSP] (getInstance #) new jniRTSP !!");
                	TiveLog.print("[jniRTSP] (getInstance #) new jniRTSP !!");
                }
            }
        }
		// Only the write at the assignment above stores to libRTSP in this class, and it stores a
		// non-null instance, so every caller gets the same object.
		return libRTSP;
    }
	
	/**
	 * The catalogue lookups cascade by argument. GetBrandList takes none, GetModelTypeList takes a
	 * brandIndex, and GetModelList takes that brandIndex plus a modelTypeIndex, so each level is
	 * addressed by indices chosen at the levels above it.
	 */
	public native int[] GetBrandList();
	
	public native int[] GetModelTypeList(int brandIndex);
	
	public native int[] GetModelList(int brandIndex, int modelTypeIndex);

	public native int GetDistBrandIndex();
	
	/**
	 * These recorder lookups mirror the cascade above, with one, then two recorder indices.
	 */
	public native int[] GetRecorderBrandList();
	
	public native int[] GetRecorderModelTypeList(int recorderBrandIndex);
	
	public native int[] GetRecorderModelList(int recorderBrandIndex, int recorderModelTypeIndex);
	
	/**
	 * The GetBrandEnable queries take no arguments, unlike the per-model GetEnable queries further
	 * down that take catalogue indices.
	 */
	public native int GetBrandEnableP2PService();
	
	public native int GetBrandEnableSetup();
	
	public native int GetBrandEnableGF();
	
	/**
	 * GetOptionList, GetRecorderAddressList and GetRecorderChannelList share one four-index
	 * signature that extends the cascade with opIndex.
	 */
	public native int[] GetOptionList(int brandIndex, int modelTypeIndex, int modelIndex, int opIndex);
	
	public native int[] GetRecorderAddressList(int brandIndex, int modelTypeIndex, int modelIndex, int opIndex);
	
	public native int[] GetRecorderChannelList(int brandIndex, int modelTypeIndex, int modelIndex, int opIndex);
	
	public native int GetBrandEnableEvent();
	
	public native int GetBrandEnablePLAY();
	
	public native int GetBrandEnableRPLAY();
	
	public native int GetBrandEnablePAUSE();
	
	public native int GetBrandEnableSTEP();
	
	public native int GetBrandEnableRW();
	
	public native int GetBrandEnableRSTEP();
	
	public native int GetBrandEnableRecorder();
	
	public native int GetBrandEnableNotification();
	
	public native int GetBrandEnableLocal();
	
	public native int GetBrandEnableCalendar();
	
	public native int GetBrandEnableTime();
	
	public native int GetBrandEnableRemote();
	
	public native int GetBrandEnableRemoteClip();
	
	public native int GetBrandEnableRemoteSnap();
	
	public native int GetBrandEnableFF();
	
	public native int GetBrandEnableGL();
	
	/**
	 * GetMediaList and GetRecorderMediaList stop at the model index and take no opIndex.
	 */
	public native int[] GetMediaList(int brandIndex, int modelTypeIndex, int modelIndex);
	
	public native int[] GetRecorderMediaList(int recorderBrandIndex, int recorderModelTypeIndex, int recorderModelIndex);

	/**
	 * Argument order differs between the init calls. Init takes user2 before conNum2 and uid
	 * before nQualityType, while InitRecorder takes conNum2 before user2 and nQualityType before
	 * uid. InitPB also takes conNum2 first and has uid2 instead of uid. A mix-up in a String/int
	 * pair fails to compile, but the runs of adjacent ints (conNum, cameraForm, decoderType,
	 * isUseUDP, nDecHeight) can be swapped silently.
	 */
	public native int Init(String cameraModel, String ip, String port, String user, int conNum, int cameraForm, int decoderType, int isUseUDP, int nDecHeight, String user2, int conNum2, int cameraForm2, int decoderType2, String uid, int nQualityType, int imageFreezeCheckCount, int alarmUrgentSoundKeepCount);

	public native int Destroy(int cameraIndex, int cameraForm, int streamIndex, int decoderType, int decoderServiceType);

	public native int DestroyAll();

	public native int Test(int w, int h, int o, int l, String a1, String a2, String a3, String a4);

	public native byte[] GetSnapshotImg(String cameraModel, String ip, String port, String user, int cameraForm, int w, int h, int ao, String path, int nDecHeight, int rotate);

	public native byte[] GetSnapshotPath(int index, int p1, int p2, int p3, int p4);

	public native int CheckStatus(int index, int current, int p1, int p2, int err);

	public native String GetRecorderInfo(int index, int nSelected, int streamQualityType, int mode, int error);
	
	public native int Stop(int index, int cameraForm, int streamIndex, int width, int height);
	
	public native int StopRecorder(int recorderIndex, int streamIndex, int width, int heigth, int decoderServiceType);
	
	public native byte[] GetStrm(int index, int width, int height, int cameraForm, int ao, int channelIndex);
	
	public native int SetRecord(int mode, int streamIndex, int totalMs, int intervalMs, int errorCode, int selected, String sFileFull);
	
	/**
	 * The calendar queries share the prefix brand, model, ip, port, conType, year and add date
	 * fields by granularity. GetCalendar has no arrayType or selectCh, while the Day and Month
	 * forms end with those two.
	 */
	public native int[] GetCalendar(String brand, String model, String ip, String port, int conType, int year, int error, int index, int streamQualityType, int decodType,int jpegType);
	
	public native int[] GetCalendarDay(String brand, String model, String ip, String port, int conType, int year, int month, int day, int error, int index, int streamQualityType, int decodType,int jpegType, int arrayType, int selectCh);
	
	public native int[] GetCalendarMonth(String brand, String model, String ip, String port, int conType, int year, int month, int error, int index, int streamQualityType, int decodType,int jpegType, int arrayType, int selectCh);
	
	/**
	 * GetCalendarHour puts nFloor last, whereas GetCalendarMinute puts it right after day and adds
	 * a trailing streamType. An argument list copied between them must move nFloor, and since all
	 * are ints the compiler will not catch it.
	 */
	public native int[] GetCalendarHour(String brand, String model, String ip, String port, int conType, int year, int month, int day, int error, int index, int streamQualityType, int decodType,int jpegType, int arrayType, int selectCh, int nFloor);
	
	public native int[] GetCalendarMinute(String brand, String model, String ip, String port, int conType, int year, int month, int day, int nFloor, int error, int index, int streamQualityType, int decodType,int jpegType, int arrayType, int selectCh, int streamType);
	
	/**
	 * GetGotoFL extends the calendar prefix with hour and minute and ends at streamQualityType,
	 * without decodType or jpegType.
	 */
	public native int[] GetGotoFL(String brand, String model, String ip, String port, int conType, int year, int month, int day, int hour, int minute, int error, int index, int streamQualityType);
	
	/**
	 * The start time is given by hour and minute in the middle of the list, and the end time by
	 * endHour and endMinute after eventType at the end.
	 */
	public native int GetEventSearch(String brand, String model, String ip, String port, int conType, int year, int month, int day, int hour, int minute, int error, int index, int streamQualityType, int decodType, int jpegType, int selectCh, int eventType, int endHour, int endMinute);
	
	public native int GetTimeIndex(String brand, String model, String ip, String port, int conType, int year, int month, int day, int hour, int minute, int second, int error, int index, int streamQualityType, int decodType, int jpegType, int selectCh, int mode);
	
	public native int ControlPB(int index, int width, int height, int lowAddr, int highAddr, int dir, int forrecorder, int totalpage);
	
	/**
	 * Repeats ControlPB's eight arguments in the same order, then appends streamQualityType and a
	 * second lowAddr, highAddr, dir and totalpage set. A ControlPB call converts by adding five
	 * values.
	 */
	public native int ControlPBDualStreamQuality(int index, int width, int height, int lowAddr, int highAddr, int dir, int forrecorder, int totalpage, int streamQualityType, int lowAddr2, int highAddr2, int dir2, int totalpage2);
	
	public native int SeekLocalPB(int index , int nPageNum);
	
	public native int ControlLocalPB(int index, int mode);
	
	public native int GetAudioBps(int index, int cameraForm, int p2, int p3, int err);
	
	public native int[] GetStrmInfoPB(int index, int current, int p1, int p2, int err, int width);
	
	/**
	 * The byte[] result comes with a caller-supplied JNIAVStreamInfo that JNI lets the native side
	 * write into, so one call can return an array and set values in that object.
	 */
	public native byte[] GetStrmPB(int index, int width, int height, int err, int w, int h, JNIAVStreamInfo info);
	
	public native int SelectChannelRecorder(int index, int w, int h, int nSelectedChannel, int lowAddress, int value1);
	
	/**
	 * Same pairing as GetStrmPB, with a RecorderStreamInfo object as the last argument.
	 */
	public native byte[] GetStrmRecorder(int index, int width, int heigth, int err, int nPageNum, int delay, RecorderStreamInfo streamInfo);
	
	public native int InitRecorder(String cameraModel, String ip, String port, String user, int conNum, int cameraForm, int decoderType, int isUseUDP, int nDecHeight, int conNum2, String user2, int cameraForm2, int decoderType2, int nQualityType, String uid, int imageFreezeCheckCount, int alarmUrgentSoundKeepCount);
	
	public native int CheckConnect(String cameraModel, String ip, String port, String user, int conNum, String _uid);
	
	public native JNIOutCameraListItem GetCamName(String brand, String model, String ip, String port, int conType, int cameraIndex, int p1, int p2, int error, String uid, int imageFreezeCheckCount);
	
	public native int DestroySearch(int index, int p1, int p2, int p3, int p4);
	
	/**
	 * Unlike Init, InitSearch takes a separate pass string after user.
	 */
	public native int InitSearch(String ip, String port, String user, String pass, int conNum, int p1, int p2, int p3, int p4,int p5, int decoderType, String _uid, int imageFreezeCheckCount);
	
	public native int DestroySearchAll();
	
	public native int DestroyRecorder(int index, int decoderType, int p2, int p3, int p4);
	
	public native int DestroyAllRecorder();
	
	public native int ControlViewRecorder(int width, int height, int recorderIndex, int nSelected, int p2, int p3, int p4);
	
	public native int GetRecordSize(int index, int streamIndex, int width, int err, int nPageNum);
	
	public native int GetRecordStatus(int index, int nSelected, int av, int error, int nPageNum);
	
	/**
	 * Returns an array of the same JNIOutCameraListItem type that GetCamName returns singly.
	 */
	public native JNIOutCameraListItem[] GetCamNameList(String brand, String model, String ip, String port, int conType, int whoCalling, int modelTypeIdx, int optionIdx, int error, String uid);
	
	public native int GetImageLocalPB(int index, int nPageNum);
	
	public native int ControlViewPB(int index, int w, int h, int p1, int p2, int p3 , int mode);
	
	public native int DestroyPB(int index, int a1, int a2, int a3, int a4);

	public native int DestoryLocalPB(int index);

	public native int InitPB(String cameraModel, String ip, String port, String user, int conNum, int cameraForm, int decoderType, int isUseUDP, int nDecHeight, int conNum2, String user2, int cameraForm2, int decoderType2, int nQualityType, int imageFreezeCheckCount, int alarmUrgentSoundKeepCount, int videoChannelCount, int videoIsUseUDP, int decoderType3, int cameraForm3, String uid2, int audioIsUseUDP, int decoderType4, int cameraForm4);
	
	/**
	 * InitLocalPB takes a page number where GetAVIInfo and AVIInit take an index, each followed by
	 * the file path and an AVIInfo object. The later local-playback calls address the session by
	 * the int index alone.
	 */
	public native int InitLocalPB(int inPageNum, String sFileFull, AVIInfo info);
	
	public native int GetAVIInfo(int index, String sFileFull, AVIInfo info);
	
	public native int AVIInit(int index, String sFileFull, AVIInfo info);
	
	public native int AVIDestory(int index);
	
	/**
	 * Both stream getters pair the returned bytes with a caller-supplied AVIStrmInfo object.
	 */
	public native byte[] AVIGetVideoStrm(int index, AVIStrmInfo strmInfo);
	
	public native byte[] AVIGetAudioStrm(int index, AVIStrmInfo strmInfo);
	
	public native int AVIVideoBuffSkip(int index, int skipCount, int direction);
	
	public native int AVIVideoFileSkip(int index);
	
	/**
	 * InitSetup, InitNetworkSetup and SetNetworkSetupSoftAPAlone take exactly Init's first nine
	 * parameters in the same order.
	 */
	public native int InitSetup(String cameraModel, String ip, String port, String user, int conNum, int cameraForm, int decoderType, int isUseUDP, int nDecHeight);
	
	public native int InitNetworkSetup(String cameraModel, String ip, String port, String user, int conNum, int cameraForm, int decoderType, int isUseUDP, int nDecHeight);
	
	public native int DestroyNetworkSetup(int index, int decoderType, int error, int pageNum, int p2);
	
	/**
	 * Get and Set share one signature, ending in a JNINetBasicInfo object, after the same five
	 * ints as DestroyNetworkSetup.
	 */
	public native int GetNetworkSetupBasic(int index, int decoderType, int error, int pageNum, int p2, JNINetBasicInfo basicInfo);
	
	public native int SetNetworkSetupBasic(int index, int decoderType, int error, int pageNum, int p2, JNINetBasicInfo basicInfo);
	
	public native int SetNetworkSetupSoftAPAlone(String cameraModel, String ip, String port, String user, int conNum, int cameraForm, int decoderType, int isUseUDP, int nDecHeight);
	
	public native int SetNetworkSetupSoftAP(int index, int decoderType, int error, int pageNum, int p2, int p3);
	
	public native int GetNetworkSetupSoftAP(int index, int decoderType, int error, int pageNum, int p2);
	
	public native int DestroySetup(int index, int decoderType, int error, int pageNum, int p2);
	
	/**
	 * The six discovery calls take the same index, mode, timeout and err ints. The three device
	 * getters return byte arrays, and DiscoveryGetDeviceInfo adds an ip string in front.
	 */
	public native int DiscoveryInit(int index, int mode, int timeout, int err);
	
	public native int DiscoveryRun(int index, int mode, int timeout, int err);
	
	public native int DiscoveryStop(int index, int mode, int timeout, int err);
	
	public native int DiscoveryDestroy(int index, int mode, int timeout, int err);
	
	public native byte[] DiscoveryGetDevice(int index, int mode, int timeout, int err);
	
	public native byte[] DiscoveryGetNextDevice(int index, int mode, int timeout, int err);
	
	public native byte[] DiscoveryGetDeviceInfo(String ip, int index, int mode, int timeout, int err);
	
	/**
	 * These per-model queries share one signature: an indexOffset followed by brand, model type,
	 * model and option indices.
	 */
	public native int GetEnableNetSetup(int indexOffset, int brandIndex, int modelTypeIndex, int modelIndex, int opIndex);
	
	@Deprecated
	public native int GetEnablePTZ(int indexOffset, int brandIndex, int modelTypeIndex, int modelIndex, int opIndex);

	public native int GetEnablePTZPanTilt(int indexOffset, int brandIndex, int modelTypeIndex, int modelIndex, int opIndex);

	public native int GetEnablePTZZoom(int indexOffset, int brandIndex, int modelTypeIndex, int modelIndex, int opIndex);

	public native int GetEnablePreset(int indexOffset, int brandIndex, int modelTypeIndex, int modelIndex, int opIndex);

	public native int GetEnablePattern(int indexOffset, int brandIndex, int modelTypeIndex, int modelIndex, int opIndex);

	public native int GetEnableTour(int indexOffset, int brandIndex, int modelTypeIndex, int modelIndex, int opIndex);

	public native int GetEnableAudio(int indexOffset, int brandIndex, int modelTypeIndex, int modelIndex, int opIndex);

	public native int GetEnableSmartFocus(int indexOffset, int brandIndex, int modelTypeIndex, int modelIndex, int opIndex);

	public native int GetEnableMic(int indexOffset, int brandIndex, int modelTypeIndex, int modelIndex, int opIndex);

	public native int GetEnableAScan(int indexOffset, int brandIndex, int modelTypeIndex, int modelIndex, int opIndex);

	public native int GetEnableLight(int indexOffset, int brandIndex, int modelTypeIndex, int modelIndex, int opIndex);

	public native int GetEnableManualTrigger(int indexOffset, int brandIndex, int modelTypeIndex, int modelIndex, int opIndex);
	
	public native int[] GetManualTriggerList(int indexOffset, int brandIndex, int modelTypeIndex, int modelIndex, int opIndex);
	
	/**
	 * GetEnableGF and GetEnableGL drop indexOffset and take only the four catalogue indices.
	 */
	public native int GetEnableGF(int brandIndex, int modelTypeIndex, int modelIndex, int opIndex);
	
	public native int GetEnableGL(int brandIndex, int modelTypeIndex, int modelIndex, int opIndex);
	
	/**
	 * GetEnablePlayback and GetEnableFuncReplay take connection details like Init's, not catalogue
	 * indices.
	 */
	public native int GetEnablePlayback(String cameraModel, String ip, String port, String user, int conNum, int cameraForm, int answerType, int streamQuality, int nDecHeight);

	public native int GetEnableFuncReplay(String cameraModel, String ip, String port, String user, int conNum, int cameraForm, int answerType, int streamQuality, int nDecHeight);
	
	public native int GetEnableFuncSetup(int index, int decoderType, int error, int pageNum, int p2, int streamQuality);

	public native int GetEnableAdvancedMenu(int ip, int brand, int channelCount, int modelType, int model);

	/**
	 * The setup stream, appearance and audio calls all begin with brandIndex, modelTypeIndex,
	 * modelIndex, opIndex and pageNum. The stream lists add streamIndex, and the profile list adds
	 * streamQuality after it.
	 */
	public native int GetSetupStreamCount(int brandIndex, int modelTypeIndex, int modelIndex, int opIndex, int pageIndex);
	
	public native String GetRecorderInfoPB(int recorderIndex, int nSelected, int streamQualityType, int mode, int error);

	public native int CheckStatusPB(int index, int streamIndex, int streamType, int width, int err);
	
	public native byte[] GetSetupBasicInfo(int brandIndex, int modelTypeIndex, int modelIndex, int opIndex, int pageNum, int err); 
	
	public native int[] GetSetupStreamItemList(int brandIndex, int modelTypeIndex, int modelIndex, int opIndex, int pageNum, int streamIndex);
	
	public native int[] GetSetupStreamProfileList(int brandIndex, int modelTypeIndex, int modelIndex, int opIndex, int pageNum, int streamIndex, int streamQuality);
	
	public native int[] GetSetupStreamResolutionList(int brandIndex, int modelTypeIndex, int modelIndex, int opIndex, int pageNum, int streamIndex);
	
	public native int[] GetSetupStreamFpsList(int brandIndex, int modelTypeIndex, int modelIndex, int opIndex, int pageNum, int streamIndex);
	
	public native int[] GetSetupStreamCodecList(int brandIndex, int modelTypeIndex, int modelIndex, int opIndex, int pageNum, int streamIndex);
	
	public native int GetSetupStreamIsValidData(int brandIndex, int modelTypeIndex, int modelIndex, int opIndex, int pageNum);
	
	public native int[] GetSetupStreamCurrentList(int brandIndex, int modelTypeIndex, int modelIndex, int opIndex, int pageNum, int streamIndex);
	
	/**
	 * The trailing ints come as item and select pairs, each followed by a further value in a
	 * different order: FPSType comes after FPSSelect, while the codec pair ends the list.
	 */
	public native int SetSetupStream(int brandIndex, int modelTypeIndex, int modelIndex, int opIndex, int pageNum, int streamIndex, int streamProfileSelect, int streamProfileItem, int resolutionItem, int resolutionSelect, int FPSItem, int FPSSelect, int FPSType, int CodecItem, int CodecSelect);
	
	public native int[] GetSetupAppearItemList(int brandIndex, int modelTypeIndex, int modelIndex, int opIndex, int pageNum);
	
	public native int[] GetSetupAppearSharpnessList(int brandIndex, int modelTypeIndex, int modelIndex, int opIndex, int pageNum);
	
	public native int[] GetSetupAppearCurrentList(int brandIndex, int modelTypeIndex, int modelIndex, int opIndex, int pageNum);
	
	public native int[] GetSetupAppearBrightnessList(int brandIndex, int modelTypeIndex, int modelIndex, int opIndex, int pageNum);
	
	public native int[] GetSetupAppearContrastList(int brandIndex, int modelTypeIndex, int modelIndex, int opIndex, int pageNum);
	
	public native int[] GetSetupAppearSaturationList(int brandIndex, int modelTypeIndex, int modelIndex, int opIndex, int pageNum);
	
	public native int GetSetupAppearIsValidData(int brandIndex, int modelTypeIndex, int modelIndex, int opIndex, int pageNum);
	
	/**
	 * The order is not uniform: sharpness, brightness and saturation run item, current, selected,
	 * but contrast runs contrastItem, isDefaultSaved, contrastSelected. Callers must follow each
	 * position exactly.
	 */
	public native int SetSetupImageAppear(int brandIndex, int modelTypeIndex, int modelIndex, int opIndex, int pageNum, int sharpnessItem, int sharpnessCurrent, int sharpnessSelected, int brightnessItem, int brightnessCurrent, int brightnessSelected, int contrastItem, int isDefaultSaved, int contrastSelected, int saturationItem, int saturationCurrent, int saturationSelected);
	

	public native int[] GetSetupAudioItemList(int brandIndex, int modelTypeIndex, int modelIndex, int opIndex, int pageNum);
	
	public native int[] GetRecorderStreamList(int recorderBrandIndex, int recorderModelTypeIndex, int recorderModelIndex, int opIndex);
	
	public native int[] GetSetupAudioCodecList(int brandIndex, int modelTypeIndex, int modelIndex, int opIndex, int pageNum);
	
	public native int[] GetSetupAudioEnableList(int brandIndex, int modelTypeIndex, int modelIndex, int opIndex, int pageNum);
	
	public native int[] GetSetupAudioDuplexList(int brandIndex, int modelTypeIndex, int modelIndex, int opIndex, int pageNum);
	
	public native int[] GetSetupAudioCurrentList(int brandIndex, int modelTypeIndex, int modelIndex, int opIndex, int pageNum);
	
	public native int GetSetupAudioIsValidData(int brandIndex, int modelTypeIndex, int modelIndex, int opIndex, int pageNum);
	
	/**
	 * The enable values run item, current, selected, but the duplex values run item, selected,
	 * current. Progress comes last.
	 */
	public native int SetSetupAudio(int brandIndex, int modelTypeIndex, int modelIndex, int opIndex, int pageNum, int codecItem, int codecSelected, int isCodecEnable, int enableItem, int enableCurrent, int enableSelected, int duplexItem, int duplexSelected, int duplexCurrent, int progress);
	
	public native int SetSetupSystemRestart(int brandIndex, int modelTypeIndex, int modelIndex, int opIndex, int pageNum);

	/**
	 * These stream metric getters share the argument list index, streamIndex, err, width, height.
	 */
	public native int GetCurFps(int index, int streamIndex, int err, int width, int height);
	
	public native int GetLiveFps(int index, int streamIndex, int err, int width, int height);
	
	public native int GetVideoWidth(int index, int streamIndex, int err, int width, int height);
	
	public native int GetVideoHeight(int index, int streamIndex, int err, int width, int height);
	
	public native int GetVideoBps(int index, int streamIndex, int err, int width, int height);
	
	public native int GetAudioType(int index);
	
	/**
	 * The live toggles all take six ints: the audio and video ones end with stop, enable, level,
	 * while SetLiveOpenGL and SetLiveFps end with p1, p2, enable.
	 */
	public native int SetLive2WayAudio(int index, int w, int h, int stop, int enable, int level);
	
	public native int SetLiveAudio(int index, int w, int h, int stop, int enable, int level);
	
	public native int SetLiveOpenGL(int index, int w, int h, int p1, int p2, int enable);
	
	public native int SetLiveVideo(int index, int w, int h, int stop, int enable, int level);
	
	public native int SetLiveFps(int index, int w, int h, int p1, int p2, int enable);
	
	/**
	 * The PCM bytes come last, after the same five leading ints as the live toggles.
	 */
	public native int SendMicPCM(int index, int w, int h, int p1, int p2, byte[] send);
	
	/**
	 * The control calls share the prefix index, w, h, channel, err. Only SetControlPTZ takes more
	 * than one trailing value: command, speed, presetNum and param.
	 */
	public native int SetControlPTZ(int index, int w, int h, int channel, int err, int command, int speed, int presetNum, int param);
	
	public native int SetControlSmartFocus(int index, int w, int h, int channel, int err, int command);
	
	public native int SetControlLight(int index, int w, int h, int channel, int err, int value);
	
	public native int SetControlManualTrigger(int index, int w, int h, int channel, int err, int triggerIndex);
	
	public native byte[] GetAddressInfo(int index, int decodeType, int err, int cameraForm, String brand, String model, String uid);
	
	/**
	 * Unlike GetAddressInfo, which returns bytes, this returns an int and takes an ip string and a
	 * JNIDeviceInfo object at the end.
	 */
	public native int GetDeviceMac(int index, int decodeType, int err, int cameraForm, String brand, String model, String uid, String ip, JNIDeviceInfo deviceInfo);
	
	public native byte[] GetDeviceName(int index, int decodeType, int err, int cameraForm, int channel);

    /**
     * P2PInit identifies the device by uid and server strings, not by ip and port, and ends with
     * the same imageFreezeCheckCount and alarmUrgentSoundKeepCount pair as Init.
     */
    public native int P2PInit(String brand, String model, String uid, String cameraName, String server, String user, int nQualityType,int useUDP, int force, int nForm, int a1, int nClientType, int nGcmType, int imageFreezeCheckCount, int alarmUrgentSoundKeepCount);
    public native int P2PDestroy(int index, int cameraForm, int decoderType, int a1, int a2);
    public native int P2PGetP2PConnected(int index, int decoderType, int a1, int a2, int a3);
    public native int P2PCheckStatus(int index, int cameraForm, int current, int a1, int a2);
    /**
     * The account calls take credential strings and a JNIErrorInfo object last, alongside the int
     * result.
     */
    public native int P2PUserAdd(String userID, String userPW, String authority, String uuid, JNIErrorInfo errorInfo);
    public native int P2PUserUpdate(String userID, String userPW, String authority, String uuid, String gcmRegID, JNIErrorInfo errorInfo);
    public native int P2PUserRemove(String userID, String userPW, String uuid, String gcmRegID, JNIErrorInfo errorInfo);
    /**
     * JNIP2PDeviceListInfo is also the argument type of YMStringArrayClass.
     */
    public native int P2PGetDeviceListInfo(String user, String pass, String authority, String gcmUUID, JNIP2PDeviceListInfo listInfo);
    //Device Add
    public native int P2PCameraAdd(String mac, String cameraName, String devModel, String user, String pass, String authority, String gcmUUID, JNIErrorInfo errorInfo);
    //Device Update
    public native int P2PCameraUpdate(String mac, String cameraName, String devModel, String user, String pass, String authority, JNIErrorInfo errorInfo);
    public native int P2PCameraRemove(String devMac, String user, String pass, String authority, String gcmUUID, JNIErrorInfo errorInfo);
    /**
     * Login and logout share one signature: user, pass, gcmRegID, gcmUUID, then JNIErrorInfo.
     */
    public native int P2PLogin(String user, String pass, String gcmRegID, String gcmUUID, JNIErrorInfo errorInfo);
    public native int P2PLogout(String user, String pass, String gcmRegID, String gcmUUID, JNIErrorInfo errorInfo);
    public native int P2PCameraServerUpdatePW(String mac, String pass, String newPass, String user, String userPw, String authority, JNIErrorInfo errorInfo);
    // P2P Device Set
    public native int P2PDeviceSetAudioEnable(String mac, String devName, int cameraForm, int decoderType, String user, String pass, String authority, String gcmRegID, int enable, JNIErrorInfo errorInfo);
    /**
     * The device set calls share the prefix mac, devName, cameraForm, decoderType, user, pass,
     * authority, gcmRegID. Any value being set follows that prefix, and JNIErrorInfo is last.
     */
    public native int P2PDeviceUpdatePW(String mac, String devName, int cameraForm, int decoderType, String user, String pass, String authority, String gcmRegID, String devNewPass, JNIErrorInfo errorInfo);
    public native int P2PDeviceSetRestart(String mac, String devName, int cameraForm, int decoderType, String user, String pass, String authority, String gcmRegID, JNIErrorInfo errorInfo);
    public native int P2PDeviceSetResolution(String mac, String devName, int cameraForm, int decoderType, String user, String pass, String authority, String gcmRegID, int nResolutionIndex, JNIErrorInfo errorInfo);
    // P2P Device Get
    public native int P2PDeviceGetResolutionInfo(String mac, String devName, int cameraForm, int decoderType, String user, String pass, String authority, String gcmRegID, JNIReferenceArgument resolutionInfo, JNIErrorInfo errorInfo);
    /**
     * These getters use the same prefix as the set calls and take only JNIErrorInfo after it. The
     * resolution getter also takes a JNIReferenceArgument before JNIErrorInfo.
     */
    public native int P2PDeviceGetConfig(String mac, String devName, int cameraForm, int decoderType, String user, String pass, String authority, String gcmRegID, JNIErrorInfo errorInfo);
    public native int P2PDeviceGetAudioEnable(String mac, String devName, int cameraForm, int decoderType, String user, String pass, String authority, String gcmRegID, JNIErrorInfo errorInfo);
    public native int P2PDeviceGetSnapshot(String mac, String devName, int cameraForm, int decoderType, String user, String pass, String authority, String gcmRegID, JNIErrorInfo errorInfo);
    // P2P Device Count
    public native int P2PGetDeviceCount(String user, String pass, String authority, String gcmUUID, JNIErrorInfo errorInfo);
    // Notification Camera Add
    public native int NotificationCameraAdd(String mac, String user, String pass, int cameraForm, int decoderType, String gcmAppID, String fcmRegID, String zoneName, int zoneTimeSensitive, int timeout, JNIErrorInfo errorInfo);
    // Notification Camera Remove
    public native int NotificationCameraRemove(String mac, String user, String pass, int cameraForm, int decoderType, String gcmAppID, String fcmRegID, String zoneName, int zoneTimeSensitive, int timeout, JNIErrorInfo errorInfo);
    
    /**
     * All four push calls take a PushParams object and a PushResPayload object from the library
     * package and return an int.
     */
    public native int TestPushDummy(PushParams pushParams, PushResPayload pushResPayload);
    public native int IsPushRegistration(PushParams pushParams, PushResPayload pushResPayload);
    public native int SetPushRegistration(PushParams pushParams, PushResPayload pushResPayload);
    public native int SetPushUnRegistration(PushParams pushParams, PushResPayload pushResPayload);
    
    public native byte[] GetThumbImage(int cameraForm, int w);
}
