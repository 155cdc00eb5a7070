package com.sylelin.tive;

import com.sylelin.tive.brand.BrandOEMAtv;
import com.sylelin.tive.brand.BrandOEMComelit;
import com.sylelin.tive.brand.BrandOEMCymbol;
import com.sylelin.tive.brand.BrandOEMDivitec;
import com.sylelin.tive.brand.BrandOEMG4S;
import com.sylelin.tive.brand.BrandOEMSylelin;
import com.sylelin.tive.brand.BrandOEMSylelinCloud;
import com.sylelin.tive.brand.BrandOEMNorbain;
import com.sylelin.tive.brand.BrandOEMPowertelecom;
import com.sylelin.tive.brand.BrandOEMRevo;
import com.sylelin.tive.brand.BrandOEMSkymobis;
import com.sylelin.tive.brand.BrandOEMSpeco;
import com.sylelin.tive.brand.BrandOEMSyscom;
import com.sylelin.tive.brand.BrandOEMZioncom;
import com.sylelin.tive.brand.InterfaceBrandOEM;
import com.sylelin.tive.util.TiveLog;

import exam.aview.jniRTSP;

/**
 * Process-wide brand configuration. Feature flags are read once from jniRTSP when the instance is
 * built. App strings, resource IDs and push settings come from the brand object that the brand
 * index selects.
 */
public class TiveBranding {

	/**
	 * Read outside the lock in getInstance, so it is volatile to make a reference set by one
	 * thread visible to the others.
	 */
	private static volatile TiveBranding resourceBranding = null;
	
	/**
	 * The default 1 applies only until initialize overwrites it with the library value.
	 */
	private int mDistBrandIndex = 1;						// should be initialized
	
	private int mEnableNotification = 0;					// should be initialized
	private int mEnableP2PService = 0;						// should be initialized
	
	private int mEnableRecorder = 0;						// should be initialized
	private int mEnableLocalReplay = 0;						// should be initialized
	private int mEnableRemoteReplay = 0;					// should be initialized

	private int mEnableRemoteSetup = 0;						// should be initialized
	private int mEnableRemoteReplayClip = 0;				// should be initialized
	private int mEnableRemoteReplaySnap = 0;				// should be initialized
	
	private int mEnableGotoFirst = 0;						// should be initialized
	private int mEnableRW = 0;								// should be initialized
	
	private int mEnableRPLAY = 0;							// should be initialized
	private int mEnableRSTEP = 0;							// should be initialized
	private int mEnablePAUSE = 0;							// should be initialized
	private int mEnableSTEP = 0;							// should be initialized
	private int mEnablePLAY = 0;							// should be initialized
	
	private int mEnableFF = 0;								// should be initialized
	private int mEnableGotoLast = 0;						// should be initialized
	
	private int mEnableCalendarSearch = 0;					// should be initialized
	private int mEnableEventSearch = 0;						// should be initialized
	private int mEnableTimeSearch = 0;						// should be initialized
	
	/*
	 * Information for apps
	 */
	private InterfaceBrandOEM mInterfaceBrandOEM = null;					// should be initialized
	
	public static TiveBranding getInstance() {
		// The second null check under the lock stops two threads that both saw null on the
		// unlocked check from each building and initializing an instance.
		if(resourceBranding == null) {
			synchronized(TiveBranding.class) {
				if(resourceBranding == null) {
					TiveBranding instance = new TiveBranding();
					instance.initialize();
					resourceBranding = instance;
				}
			}
		}
		return resourceBranding;
	}
	
	private void initialize() {
		// Every field set here keeps its value for the life of the process, because nothing else
		// assigns these fields.
		mDistBrandIndex = jniRTSP.getInstance().GetDistBrandIndex();
		mEnableNotification = jniRTSP.getInstance().GetBrandEnableNotification();
		mEnableP2PService = jniRTSP.getInstance().GetBrandEnableP2PService();
		
		mEnableRecorder = jniRTSP.getInstance().GetBrandEnableRecorder();
		mEnableLocalReplay = jniRTSP.getInstance().GetBrandEnableLocal();
		mEnableRemoteReplay = jniRTSP.getInstance().GetBrandEnableRemote();
		
		mEnableRemoteSetup = jniRTSP.getInstance().GetBrandEnableSetup();
		mEnableRemoteReplayClip = jniRTSP.getInstance().GetBrandEnableRemoteClip();
		mEnableRemoteReplaySnap = jniRTSP.getInstance().GetBrandEnableRemoteSnap();
		
		mEnableGotoFirst = jniRTSP.getInstance().GetBrandEnableGF();
		mEnableRW = jniRTSP.getInstance().GetBrandEnableRW();
		mEnableRPLAY = jniRTSP.getInstance().GetBrandEnableRPLAY();
		mEnableRSTEP = jniRTSP.getInstance().GetBrandEnableRSTEP();
		mEnablePAUSE = jniRTSP.getInstance().GetBrandEnablePAUSE();
		mEnableSTEP = jniRTSP.getInstance().GetBrandEnableSTEP();
		mEnablePLAY = jniRTSP.getInstance().GetBrandEnablePLAY();
		mEnableFF = jniRTSP.getInstance().GetBrandEnableFF();
		mEnableGotoLast = jniRTSP.getInstance().GetBrandEnableGL();
		
		mEnableCalendarSearch = jniRTSP.getInstance().GetBrandEnableCalendar();
		mEnableEventSearch = jniRTSP.getInstance().GetBrandEnableEvent();
		mEnableTimeSearch = jniRTSP.getInstance().GetBrandEnableTime();
		
		TiveLog.print(" ");
		TiveLog.print("[Branding] Config Info : Lib");
		TiveLog.print(" mDistBrandIndex        = " + mDistBrandIndex);
		TiveLog.print("            mEnableNotification    = " + mEnableNotification); 
		TiveLog.print("            mEnableP2PService      = " + mEnableP2PService);
		// The two "Redefine" lines print what callers actually get. The getters derive
		// notification and P2P from the brand index alone, so the library values above appear only
		// in this log.
		TiveLog.print(" Redefine : mEnableNotification    = " + GetEnableNotification());
		TiveLog.print(" Redefine : mEnableP2PService      = " + GetEnableP2P());
		TiveLog.print(" mEnableRecorder        = " + mEnableRecorder);
		TiveLog.print(" mEnableLocalReplay     = " + mEnableLocalReplay);
		TiveLog.print(" mEnableRemoteReplay    = " + mEnableRemoteReplay);
		TiveLog.print(" mEnableRemoteSetup     = " + mEnableRemoteSetup);
		TiveLog.print(" mEnableRemoteReplayClip= " + mEnableRemoteReplayClip);
		TiveLog.print(" mEnableRemoteReplaySnap= " + mEnableRemoteReplaySnap);
		
		TiveLog.print(" mEnableGotoFirst       = " + mEnableGotoFirst);
		TiveLog.print(" mEnableRW              = " + mEnableRW);
		TiveLog.print(" mEnableRPLAY           = " + mEnableRPLAY);
		TiveLog.print(" mEnableRSTEP           = " + mEnableRSTEP);
		TiveLog.print(" mEnablePAUSE           = " + mEnablePAUSE);
		TiveLog.print(" mEnableSTEP            = " + mEnableSTEP);
		TiveLog.print(" mEnablePLAY            = " + mEnablePLAY);
		TiveLog.print(" mEnableFF              = " + mEnableFF);
		TiveLog.print(" mEnableGotoLast        = " + mEnableGotoLast);
		
		TiveLog.print(" mEnableCalendarSearch  = " + mEnableCalendarSearch);
		TiveLog.print(" mEnableEventSearch     = " + mEnableEventSearch);
		TiveLog.print(" mEnableTimeSearch      = " + mEnableTimeSearch);
		
		TiveLog.print(" ");
		// Indices 1 to 14 each pick a brand class. Any other value, including 0 or a negative,
		// falls back to the class used for index 1, so mInterfaceBrandOEM is never null after this
		// switch.
		switch(mDistBrandIndex) {
		case 1:		// Sylelin
			mInterfaceBrandOEM = new BrandOEMSylelin();
			break;
		case 2:		// Powertelecom
			mInterfaceBrandOEM = new BrandOEMPowertelecom();
			break;
		case 3:		// Norbain
			mInterfaceBrandOEM = new BrandOEMNorbain();
			break;
		case 4:		// Revo
			mInterfaceBrandOEM = new BrandOEMRevo();
			break;
		case 5:		// Divitec
			mInterfaceBrandOEM = new BrandOEMDivitec();
			break;
		case 6:		// Skymobis
			mInterfaceBrandOEM = new BrandOEMSkymobis();
			break;
		case 7:		// Speco
			mInterfaceBrandOEM = new BrandOEMSpeco();
			break;
		case 8:		// G4S
			mInterfaceBrandOEM = new BrandOEMG4S();
			break;
		case 9:		// Zioncom
			mInterfaceBrandOEM = new BrandOEMZioncom();
			break;
		case 10:	// Syscom
			mInterfaceBrandOEM = new BrandOEMSyscom();
			break;
		case 11:	// ATV
			mInterfaceBrandOEM = new BrandOEMAtv();
			break;
		case 12:	// Comelit
			mInterfaceBrandOEM = new BrandOEMComelit();
			break;
		case 13:	// Cymbol
			mInterfaceBrandOEM = new BrandOEMCymbol();
			break;
		case 14:	// Sylelin Cloud
			mInterfaceBrandOEM = new BrandOEMSylelinCloud();
			break;
		default:
			mInterfaceBrandOEM = new BrandOEMSylelin();
		}
		
		// This block must stay after the switch. Every getter it calls dereferences
		// mInterfaceBrandOEM and would throw NullPointerException before it is set.
		TiveLog.print(" ");
		TiveLog.print("[Branding] Config Info : App");
		TiveLog.print(" GetAppPrefixName       = " + GetAppPrefixName());
		TiveLog.print(" GetAlbumName           = " + GetAlbumName());
		TiveLog.print(" GetIncenMSIP           = " + GetIncenMSIP());
		TiveLog.print(" GetIncenMSPort         = " + GetIncenMSPort());
		TiveLog.print(" GetIncenRSIP           = " + GetIncenRSIP());
		TiveLog.print(" GetIncenRSPort         = " + GetIncenRSPort());
		TiveLog.print(" GetManageRecorderTabTextID          = " + GetManageRecorderTabTextID());
		TiveLog.print(" GetManageRecorderInfoTitleTextID    = " + GetManageRecorderInfoTitleTextID());
		TiveLog.print(" GetManageRecorderOptionTitleTextID  = " + GetManageRecorderOptionTitleTextID());
		TiveLog.print(" GetDeviceBasicSceneIndex            = " + GetDeviceBasicSceneIndex());
		TiveLog.print(" GetEnableDeviceBasicScene           = " + GetEnableDeviceBasicScene());
		TiveLog.print(" GetLiveAdvacedPresetID              = " + GetLiveAdvacedPresetID());
		
		TiveLog.print(" ");
		TiveLog.print(" ");
		TiveLog.print("[Branding] Config Info : Android");
		TiveLog.print(" GetAndroidProjectID              = " + GetAndroidProjectID());
		// The API key itself is not written to the log
		TiveLog.print(" GetAndroidAPIKey                 = " + (GetAndroidAPIKey() == null ? "null" : "****"));
		TiveLog.print(" ");
	}
	
	@Deprecated
	private void Mark_Tive_Library() {
		//___/ Brand Library Information Start \______________________________
		
	}
	
	/**
	 * Returns the library value unchanged. An index outside 1 to 14 comes back as is, even though
	 * the brand object fell back to the class for index 1.
	 */
	public int GetDistBrandIndex() {
		return mDistBrandIndex;
	}
	
	//___/ GCM(GCCS) Start \______________________________________________
	//True only for Sylelin
	public boolean GetEnableNotification() {
		// Ignores mEnableNotification from the library, so only brand index 1 yields true.
		boolean ret = false;
		switch(mDistBrandIndex) {
		case 1:		// Sylelin
			ret = true;
			break;
		}
		return ret;
	}
	//True only for Skymobis, Zioncom and Sylelin Cloud
	public boolean GetEnableP2P() {
		// Ignores mEnableP2PService from the library. Brand indices 6, 9 and 14 yield true, and
		// every other index yields false.
		boolean ret = false;
		switch(mDistBrandIndex) {
		case 6:		// Skymobis, P2P
			ret = true;
			break;
		case 9:		// Zioncom, P2P
			ret = true;
			break;
		case 14:	// Sylelin Cloud, P2P
			ret = true;
			break;
		}
		return ret;
	}
	
	//(1) 녹화기 on/off
	public boolean GetEnableRecorder() {
		// A flag counts as on only when the library returned exactly 1, so 0, 2 or -1 all read as
		// off. The same rule holds for every flag getter below.
		return (mEnableRecorder == 1)?true:false;
	}
	//(2) 로컬 재생 on/off
	public boolean GetEnableLocalReplay() {
		return (mEnableLocalReplay == 1)?true:false;
	}
	//(3) 원격 재생 on/off
	public boolean GetEnableRemoteReplay() {
		return (mEnableRemoteReplay == 1)?true:false;
	}
	//(4) 원격 재생 시 녹화기 설정 on/off
	public boolean GetEnableRemoteSetup() {
		return (mEnableRemoteSetup == 1)?true:false;
	}
	//(5) 원격 재생 시 녹화기 클립 파일 제어 on/off
	public boolean GetEnableRemoteReplayClip() {
		return (mEnableRemoteReplayClip == 1)?true:false;
	}
	//(6) 원격 재생 시 녹화기 스냅 파일 제어 on/off
	public boolean GetEnableRemoteReplaySnap() {
		return (mEnableRemoteReplaySnap == 1)?true:false;
	}
	//(7) 원격 재생 GF 버튼 on/off
	public boolean GetEnableGF() {
		return (mEnableGotoFirst == 1)?true:false;
	}
	//(8) 원격 재생 RW 버튼 on/off
	public boolean GetEnableRW() {
		return (mEnableRW == 1)?true:false;
	}
	//(9) 원격 재생 RPLAY 버튼 on/off
	public boolean GetEnableRPLAY() {
		return (mEnableRPLAY == 1)?true:false;
	}
	//(10) 원격 재생 RSTEP 버튼 on/off
	public boolean GetEnableRSTEP() {
		return (mEnableRSTEP == 1)?true:false;
	}
	//(11) 원격 재생 PAUSE 버튼 on/off
	public boolean GetEnablePAUSE() {
		return (mEnablePAUSE == 1)?true:false;
	}
	//(12) 원격 재생 STEP 버튼 on/off
	public boolean GetEnableSTEP() {
		return (mEnableSTEP == 1)?true:false;
	}
	//(13) 원격 재생 PLAY 버튼 on/off
	public boolean GetEnablePLAY() {
		return (mEnablePLAY == 1)?true:false;
	}
	//(14) 원격 재생 FF 버튼 on/off
	public boolean GetEnableFF() {
		return (mEnableFF == 1)?true:false;
	}
	//(15) 원격 재생 GL 버튼 on/off
	public boolean GetEnableGL() {
		return (mEnableGotoLast == 1)?true:false;
	}
	//(16) 원격 재생 달력 버튼 on/off
	public boolean GetEnableCalendarSearch() {
		return (mEnableCalendarSearch == 1)?true:false;
	}
	//(17) 원격 재생 이벤트 버튼 on/off
	public boolean GetEnableEventSearch() {
		return (mEnableEventSearch == 1)?true:false;
	}
	//(18) 원격 재생 검색 버튼 on/off
	public boolean GetEnableTimeSearch() {
		return (mEnableTimeSearch == 1)?true:false;
	}
	
	//### APP_INFO_COMMON - Start ######################################
	@Deprecated
	private void Mark_App_Info_Common() {
	}
	
	/**
	 * 14. App Prefix Name (공통)
	 */
	public String GetAppPrefixName() {
		// These getters pass straight through to the brand object fixed in initialize, with no
		// caching or null handling of their own.
		return mInterfaceBrandOEM.rowGetAppPrefixName();
	}
	
	/**
	 * 15. Gallery에 표시될 App의 명칭 (공통) 
	 */
	public String GetAlbumName() {
		return mInterfaceBrandOEM.rowGetAlbumName();
	}
	
	/**
	 * 16. INCEN : Get Microserver IP (공통) 
	 */
	public String GetIncenMSIP() {
		return mInterfaceBrandOEM.rowGetIncenMSIP();
	}
	
	/**
	 * 17. INCEN : Get Microserver Port (공통)
	 */
	public String GetIncenMSPort() {
		return mInterfaceBrandOEM.rowGetIncenMSPort();
	}
	
	/**
	 * 18. INCEN : Get Relayserver IP (공통)
	 */
	public String GetIncenRSIP() {
		return mInterfaceBrandOEM.rowGetIncenRSIP();
	}
	
	/**
	 * 19. INCEN : Get Relayserver Port (공통)
	 */
	public String GetIncenRSPort() {
		return mInterfaceBrandOEM.rowGetIncenRSPort();
	}
	
	/**
	 * 20. Management Tab - 탭 이름 (공통)
	 */
	public int GetManageRecorderTabTextID() {
		return mInterfaceBrandOEM.rowGetManageRecorderTabTextID();
	}
	
	/**
	 * 21. Management Tab - Device Infomation 화면 상단 Title Text (공통)
	 */
	public int GetManageRecorderInfoTitleTextID() {
		return mInterfaceBrandOEM.rowGetManageRecorderInfoTitleTextID();
	}
	
	/**
	 * 22. Management Tab - Device Video &amp;Recoder 화면 상단 Title Text (공통)
	 */
	public int GetManageRecorderOptionTitleTextID() {
		return mInterfaceBrandOEM.rowGetManageRecorderOptionTitleTextID();
	}

	/**
	 * 23.제조사별 Device Model Type List (공통)
	 */
	public int GetModelTypeArrayID() {
		return mInterfaceBrandOEM.rowGetModelTypeArrayID();
	}

	/**
	 * 24.제조사별 Device Model List (공통)
	 */
	public int GetModelArrayID() {
		return mInterfaceBrandOEM.rowGetModelArrayID();
	}

	/**
	 * 25.제조별 HDMI Type 또는 Support포멧 List (공통)
	 */
	public int GetMediaArrayID() {
		return mInterfaceBrandOEM.rowGetMediaArrayID();
	}
	
	/**
	 * 26. LUNCHER ACTIVITY(공통)
	 */
	public Class<?> GetLuncherActivity() {
		return mInterfaceBrandOEM.rowGetLuncherActivity();
	}
	
	@Deprecated
	private void Mark_App_Info_Android_Dependent() {
	}
	/* [App Info - WIN(Android) Dependent - Start *********************** */
	/**
	 * 1. Device 상세화면 첫 화면에 표시되는 화면 인덱스(안드로이드 전용)
	 */
	public int GetDeviceBasicSceneIndex() {
		return mInterfaceBrandOEM.rowGetDeviceBasicSceneIndex();
	}
	/**
	 * 2. Device 상세화면 Basic과 Advanced의 전환 버튼(Contextual Actionbar) 표시여부 
	 */
	public boolean GetEnableDeviceBasicScene() {
		return mInterfaceBrandOEM.rowGetEnableDeviceBasicScene();
	}
	
	/**
	 * 3. Device 상세화면 Overlay Advanced Menu 중 PresetID 값 설정
	 */
	public int GetLiveAdvacedPresetID() {
		return mInterfaceBrandOEM.rowGetLiveAdvacedPresetID();
	}
	
	/* - End **********************************************************] */
	
	@Deprecated
	private void Mark_Notification_Android() {
		// -----------------------------------------------------------
		//       PUSH Notification - Android
		// -----------------------------------------------------------
	}
	/**
	 * 1. PUSH Notification Project Number (Android) 
	 */
	public String GetAndroidProjectID() {
		return mInterfaceBrandOEM.rowGetAndroidProjectID();
	}
	/**
	 * 2. PUSH Notification Default API KEY (Android)
	 */
	public String GetAndroidAPIKey() {
		// Returns the key unmasked; only the startup log in initialize hides it.
		return mInterfaceBrandOEM.rowGetAndroidAPIKey();
	}

}
