/*
 * Drives push-notification setup on a recorder through native jniRTSP calls. The register,
 * deregister, query and test methods each fill a PushParams with the recorder's address and port,
 * the FCM key constant, the device token, a mobile id and the Android platform value. For address
 * type 2, updateParamsForDVRNS first swaps in a looked-up address. The method then makes the
 * native call, which fills the caller's PushResPayload. Methods that reach the native call return
 * RETURN_COMMON_OK only when that call gives a non-negative result and the payload exists and
 * passes its checks. The mobile id combines the app prefix with the Wi-Fi MAC, and
 * getRecorderDataWithMac maps a MAC back to a stored recorder.
 */
package com.sylelin.tive.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.google.firebase.iid.FirebaseInstanceId;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.applib.util.AppLibLog;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.RecorderData;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.database.TiveDevice;
import com.sylelin.tive.database.TiveObject;
import com.sylelin.tive.library.PushConstant;
import com.sylelin.tive.library.PushParams;
import com.sylelin.tive.library.PushResPayload;

import exam.aview.jniRTSP;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;

import org.apache.http.util.EncodingUtils;

@SuppressWarnings("unused")
public class PushUtil {
	
	/**
	 * Only these two values are returned by the int methods below; the native call's own result is
	 * never passed through.
	 */
	public static final int RETURN_COMMON_ERROR = -1;
	public static final int RETURN_COMMON_OK = 0;
	
	/**
	 * Success here also needs the payload to carry a MAC address and to echo back this handset's
	 * mobile id, checked after the validity and result flags; the first failing check is logged
	 * and the rest are skipped.
	 */
	public static int registerPushNotification(Context context, RecorderData recorderData, PushResPayload pushResPayload) {
		int ret = RETURN_COMMON_ERROR;
		
    	PushParams pushParams = new PushParams();
    	pushParams.cleanup();
    	pushParams.mIP = recorderData.mUrl;
    	pushParams.mPort = Integer.valueOf(recorderData.mPort);
    	pushParams.mApiKey = PushConstant.PUSH_FCM_SERVER_KEY;
    	pushParams.mRegId = getFcmToken();
    	pushParams.mMobileId = getMobileId(context);
    	pushParams.mMacAddr = "";
    	pushParams.mMobilePlatform = PushConstant.PUSH_VAL_LIST_ANDROID;
    	
    	// A failed address lookup returns before any native push call, leaving pushResPayload as
    	// the caller passed it.
    	if (updateParamsForDVRNS(recorderData, pushParams) == false) {
    		return ret;
    	}
    	
    	// A negative native result means the request itself failed; a non-negative one still needs
    	// the payload checks below.
    	if (jniRTSP.getInstance().SetPushRegistration (pushParams, pushResPayload) < 0 ) {
    		AppLibLog.error("fail:: SetPushRegistration", true);
    	} else {
    		AppLibLog.info("true:: SetPushRegistration", true);
    		
    		if (pushResPayload.mPayload == null) {
        		AppLibLog.warn("fail:: mPayload == null", true);
			} else {
				AppLibLog.debug("mPayload=" + pushResPayload.mPayload, true);
				
				pushResPayload.printPayload();
				
				if (pushResPayload.getIsValid() == false) {
					AppLibLog.warn("fail:: getIsValid()", true);
				} else if(pushResPayload.getIsResult() == false) {
					AppLibLog.warn("fail:: getIsResult()", true);
        		} else if (pushResPayload.getMacAddress() == null) {
					AppLibLog.warn("fail:: getMacAddress()", true);
        		} else if (pushResPayload.getMobileId().equals(PushUtil.getMobileId(context)) == false) {
					AppLibLog.warn("fail:: getMobileId().equals()", true);
				} else {
					// 모든 조건을 만족할 경우 return success
					ret = RETURN_COMMON_OK;
				}
			}
    	}
		
		return ret;
	}
	
	/**
	 * Contacts nothing and always reports success.
	 */
	public static int deregisterPushNotification(Context context, TiveDevice tiveDevice, PushResPayload pushResPayload) {
		return RETURN_COMMON_OK;
	}
	
	/**
	 * Returns an error without any native call when the recorder's push flag is off; unlike
	 * registration, success needs only the validity and result flags.
	 */
	public static int deregisterPushNotification(Context context, RecorderData recorderData, PushResPayload pushResPayload) {
		int ret = RETURN_COMMON_ERROR;
    	
		if (RecorderData.getPushIntToBoolean(recorderData.mPushOn) == false) {
			AppLibLog.warn("fail:: mPushOn==false", true);
		} else {
	    	PushParams pushParams = new PushParams();
	    	pushParams.cleanup();
	    	pushParams.mIP = recorderData.mUrl;
	    	pushParams.mPort = Integer.valueOf(recorderData.mPort);
	    	pushParams.mApiKey = PushConstant.PUSH_FCM_SERVER_KEY;
	    	pushParams.mRegId = getFcmToken();
	    	pushParams.mMobileId = getMobileId(context);
	    	pushParams.mMacAddr = "";
	    	pushParams.mMobilePlatform = PushConstant.PUSH_VAL_LIST_ANDROID;
	    	
	    	if (updateParamsForDVRNS(recorderData, pushParams) == false) {
	    		return ret;
	    	}
	    	
	    	if (jniRTSP.getInstance().SetPushUnRegistration(pushParams, pushResPayload) < 0) {
	    		AppLibLog.error("fail:: SetPushUnRegistration()", true);
	    	} else {
	    		AppLibLog.info("true:: SetPushUnRegistration()", true);
	    		
	    		if (pushResPayload.mPayload == null) {
	        		AppLibLog.warn("fail:: mPayload == null", true);
				} else {
					AppLibLog.debug("mPayload=" + pushResPayload.mPayload, true);

					pushResPayload.printPayload();

					if (pushResPayload.getIsValid() == false) {
						AppLibLog.warn("fail:: getIsValid()", true);
					} else if (pushResPayload.getIsResult() == false) {
						AppLibLog.warn("fail:: getIsResult()", true);
					} else {
						// 모든 조건을 만족할 경우 return success
						ret = RETURN_COMMON_OK;
					}
				}
	    	}
		}
		
		return ret;
	}
	
	public static int deregisterPushNotification(Context context, TiveObject tiveObject, PushResPayload pushResPayload) {
		int ret = RETURN_COMMON_ERROR;
		
        // Only the recorder case can succeed; the device and layout cases, like an unknown type,
        // leave the result at RETURN_COMMON_ERROR.
        switch (tiveObject.mType) {
		case TiveConstant.OBJECT_TYPE_DEVICE:
			AppLibLog.debug("OBJECT_TYPE_DEVICE", true);
			TiveData tiveData1 = DatabaseHandler.getInstance().selectDeviceInfo(context, tiveObject.mTypeIndexString);
			new TiveDevice(tiveData1);
			break;
		case TiveConstant.OBJECT_TYPE_LAYOUT:
			AppLibLog.debug("OBJECT_TYPE_LAYOUT", true);
			break;
		case TiveConstant.OBJECT_TYPE_RECORDER:
			AppLibLog.debug("OBJECT_TYPE_RECORDER", true);
			TiveData tiveData2 = DatabaseHandler.getInstance().selectDVRInfo(context, tiveObject.mTypeIndexString);
			RecorderData recorderData = new RecorderData();
			// The recorder row is loaded by the object's index string and handed to the
			// RecorderData overload, whose result is returned unchanged.
			recorderData.setData(tiveData2);
			ret = deregisterPushNotification(context, recorderData, pushResPayload);
			break;
        default:
        	AppLibLog.error("default", true);
        	break;
        }
		
		return ret;
	}
	
	/**
	 * Asks the recorder about this handset's push registration; success needs the validity and
	 * result flags, and any details stay in pushResPayload for the caller.
	 */
	public static int isRegisteredPushNotification(Context context, RecorderData recorderData, PushResPayload pushResPayload) {
		int ret = RETURN_COMMON_ERROR;
		
    	PushParams pushParams = new PushParams();
    	pushParams.cleanup();
    	pushParams.mIP = recorderData.mUrl;
    	pushParams.mPort = Integer.valueOf(recorderData.mPort);
    	pushParams.mApiKey = PushConstant.PUSH_FCM_SERVER_KEY;
    	pushParams.mRegId = getFcmToken();
    	pushParams.mMobileId = getMobileId(context);
    	pushParams.mMacAddr = "";
    	pushParams.mMobilePlatform = PushConstant.PUSH_VAL_LIST_ANDROID;
    	
    	if (updateParamsForDVRNS(recorderData, pushParams) == false) {
    		return ret;
    	}
    	
    	if (jniRTSP.getInstance().IsPushRegistration (pushParams, pushResPayload) < 0 ) {
    		AppLibLog.error("fail:: IsPushRegistration()", true);
    	} else {
    		AppLibLog.info("true:: IsPushRegistration()", true);
    		
    		if (pushResPayload.mPayload == null) {
        		AppLibLog.warn("fail:: mPayload == null", true);
			} else {
				AppLibLog.debug("mPayload=" + pushResPayload.mPayload, true);
				
				pushResPayload.printPayload();
				
				// Once a check fails, later checks are skipped, so only the first failure is
				// logged.
				boolean validCondition = true;
				
				if (validCondition == true && pushResPayload.getIsValid() == false) {
					validCondition = false;
					AppLibLog.warn("fail:: getIsValid()", true);
				}
				
				if (validCondition == true && pushResPayload.getIsResult() == false) {
					validCondition = false;
					AppLibLog.warn("fail:: getIsResult()", true);
				}
				
				if (validCondition == true) {
					// 모든 조건을 만족할 경우 return success
					ret = RETURN_COMMON_OK;
				}
			}
    	}
		
		return ret;
	}
	
	/**
	 * Asks the recorder for a test push with the same parameters as registration; success needs
	 * only the validity and result flags.
	 */
	public static int requestTestPush(Context context, RecorderData recorderData, PushResPayload pushResPayload) {
    	
		int ret = RETURN_COMMON_ERROR;
		
    	PushParams pushParams = new PushParams();
    	pushParams.cleanup();
    	pushParams.mIP = recorderData.mUrl;
    	pushParams.mPort = Integer.valueOf(recorderData.mPort);
    	pushParams.mApiKey = PushConstant.PUSH_FCM_SERVER_KEY;
    	pushParams.mRegId = getFcmToken();
    	pushParams.mMobileId = getMobileId(context);
    	pushParams.mMacAddr = "";
    	pushParams.mMobilePlatform = PushConstant.PUSH_VAL_LIST_ANDROID;
    	
    	if (updateParamsForDVRNS(recorderData, pushParams) == false) {
    		return ret;
    	}
    	
    	if(jniRTSP.getInstance().TestPushDummy(pushParams, pushResPayload) < 0 ) {
    		AppLibLog.error("fail:: TestPushDummy", true);
    	} else {
    		AppLibLog.info("true:: TestPushDummy", true);
    		
    		if (pushResPayload.mPayload == null) {
        		AppLibLog.warn("fail:: mPayload == null", true);
			} else {
				AppLibLog.debug("mPayload=" + pushResPayload.mPayload, true);
				
				pushResPayload.printPayload();
				
				if (pushResPayload.getIsValid() == false) {
					AppLibLog.warn("fail:: getIsValid()", true);
				} else if(pushResPayload.getIsResult() == false) {
					AppLibLog.warn("fail:: getIsResult()", true);
				} else {
					// 모든 조건을 만족할 경우 return success
					ret = RETURN_COMMON_OK;
				}
			}
    	}
		
		return ret;
	}

	/**
	 * With a MAC of 0A:FF the id is AND, an underscore, the app prefix, an underscore and 0A:FF; a
	 * null MAC is appended as the text null.
	 */
	public static String getMobileId(Context context) {
		String prefixName = TiveConstant.APP_PREFIX_NAME;
		String wifiMac = getWifiMac(context);
		StringBuilder sb = new StringBuilder();
		sb.append("AND").append("_").append(prefixName).append("_").append(wifiMac);
		AppLibLog.debug("mobileID=" + sb.toString(), true);
		return sb.toString();
	}
	
	/**
	 * From API 23 WifiInfo no longer returns the real hardware address, so newer devices read the
	 * wlan0 interface instead.
	 */
	public static String getWifiMac(Context context) {
		String wifiMac = "";

		boolean isDeviceAboveMarshmallow = false;
		if (Build.VERSION.SDK_INT >= 23) {
			isDeviceAboveMarshmallow = true;
		}

		if (isDeviceAboveMarshmallow == true) {
			AppLibLog.debug("Build.VERSION_CODES.M=true", true);
			wifiMac = getWifiMac2();
		} else {
			AppLibLog.debug("Build.VERSION_CODES.M=false", true);
			wifiMac = getWifiMac1(context);
		}

		return wifiMac;
	}

	/**
	 * Both branches read the connection info the same way; whether Wi-Fi is enabled only changes
	 * the log message.
	 */
	private static String getWifiMac1(Context context) {
		String wifiMac = null;

		WifiManager wifiMan = null;
		WifiInfo wifiInf = null;
		wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		if (wifiMan.isWifiEnabled())
		{
			AppLibLog.debug("isWifiEnabled = true", true);
			wifiInf = wifiMan.getConnectionInfo();
			wifiMac = wifiInf.getMacAddress();
			AppLibLog.debug("getMacAddress=" + wifiMac, true);
		} else {
			AppLibLog.debug("isWifiEnabled = false", true);
			wifiInf = wifiMan.getConnectionInfo();
			wifiMac = wifiInf.getMacAddress();
			AppLibLog.debug("getMacAddress=" + wifiMac, true);
		}

		return wifiMac;
	}

	@SuppressWarnings("null")
	private static String getWifiMac2() {

    	try {
    		List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());

    		for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                	return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two hex digits and a colon, so bytes 0x0A and 0xFF give
                    // "0A:FF:" before the trailing colon is removed.
                    res1.append(String.format("%02X",b) + ":");
                }

                // The guard leaves an empty result for a zero-length address instead of calling
                // deleteCharAt on an empty builder.
                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }

                return res1.toString();
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

		return null;
    }

	/**
	 * Never returns null: an unavailable token is sent as an empty string.
	 */
	public static String getFcmToken() {
		String fcmToken = FirebaseInstanceId.getInstance().getToken();
		if (fcmToken == null) {
			 fcmToken = "";
		}
		return fcmToken;
	}

	public static TiveDevice getTiveDeviceWithMac(Context context, String macAddress) {
		return null;
	}
	
	/**
	 * Scans the stored recorder list in order and returns the first entry whose push MAC equals
	 * the argument; returns null when the list is null or nothing matches.
	 */
	public static RecorderData getRecorderDataWithMac(Context context, String macAddress) {
    	RecorderData recorderData = null;
    	
    	TiveDataSet tiveDataSet = DatabaseHandler.getInstance().selectDVRList(context);
    	if (tiveDataSet == null) {
    		return recorderData;
    	}
    	
        TiveData tiveData = null;
        RecorderData retRecorderData = null;
        
		for (int i = 0; i < tiveDataSet.getDataCount(); i++) {
			tiveData = tiveDataSet.getData(i);
			retRecorderData = new RecorderData();
			retRecorderData.setData(tiveData);
			if (retRecorderData.mPushMac.equals(macAddress)) {
				recorderData = retRecorderData;
				break;
			}
		}
		
		return recorderData;
	}

	/**
	 * Logs the Firebase instance id, its creation time and its token for diagnosis, and changes
	 * nothing.
	 */
	public static void testFirebaseInstanceId() {
		FirebaseInstanceId instance = FirebaseInstanceId.getInstance();
		String id = instance.getId();
		long creationTime = instance.getCreationTime();
		String token = instance.getToken();
		AppLibLog.debug("id="+id, true);
		AppLibLog.debug("creationTime="+creationTime, true);
		AppLibLog.debug("token="+token, true);
	}
	
	/**
	 * Returns false only when an address-type-2 lookup fails; for any other type the parameters
	 * stay as the caller set them and true is returned.
	 */
	private static boolean updateParamsForDVRNS(RecorderData recorderData, PushParams pushParams)
	{	
		// address type 2: resolve ip and port through DVRNS
		if (recorderData.mAddressType == 2)
		{
			// get ip and port from address lib
			byte [] addressBuffer = jniRTSP.getInstance().GetAddressInfo(recorderData.mBrand, recorderData.mModelType, recorderData.mModel,
					recorderData.mMedia, recorderData.mId, recorderData.mPw, recorderData.mDvrnsId);
			if (addressBuffer == null) {
				AppLibLog.warn("fail:: GetAddressInfo() == null", true);
				return false;
			}
			String[] token = EncodingUtils.getString(addressBuffer, "Latin-1").split(";");
			if (token.length < 2) {
				AppLibLog.warn("fail:: GetAddressInfo() token", true);
				return false;
			}

			AppLibLog.debug("ip="+token[0]);
			AppLibLog.debug("port="+token[1]);
			
			pushParams.mIP = token[0];
        	// A non-numeric port throws NumberFormatException out of this method and out of its
        	// caller.
        	pushParams.mPort = Integer.valueOf(token[1]);
		}
		return true;
	}
}
