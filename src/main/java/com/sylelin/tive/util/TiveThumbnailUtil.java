/*
 * Saves, loads and deletes 320x240 thumbnail bitmaps in ImageFileCache under string keys built
 * from a device's address, a recorder's address type and address, or a plain device ID. Saving
 * scales the given bitmap and stores it under a key, and loading rebuilds the same key, often from
 * database records, and reads it back with getMemoryCache. Save and load paths share the same key
 * builders, so any change to a key format must hold for both. A layout thumbnail is never stored;
 * it is composed on each load from up to four cached channel thumbnails.
 */
package com.sylelin.tive.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.sylelin.tive.R;
import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.RecorderData;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.database.TiveDevice;
import com.sylelin.tive.database.TiveObject;

public class TiveThumbnailUtil{

	/**
	 * Lazily created shared instance; volatile makes the double-checked locking in getInstance
	 * publish a fully constructed object to other threads.
	 */
	private static volatile TiveThumbnailUtil resourceThumbnailUtil = null;
	
	/**
	 * The lock is taken only while the instance is still null, and the second null check inside it
	 * stops two racing threads from each creating an instance.
	 */
	public static TiveThumbnailUtil getInstance(){
		if(resourceThumbnailUtil == null){
			synchronized(TiveThumbnailUtil.class){
				if(resourceThumbnailUtil == null)
				{
					resourceThumbnailUtil = new TiveThumbnailUtil();
				}
			}
		}
		
		return resourceThumbnailUtil;
	}
	
	/**
	 * Returns false if the context, cache, device or bitmap is missing. Otherwise it returns true
	 * once setImage has been called, without looking at any result from the cache.
	 */
	public boolean SaveDeviceThumbCache(final Context in_context, final TiveDevice tiveDevice, final Bitmap bitmapData){
		
		if(in_context == null)
			return false;
		
		ImageFileCache image_cache = ImageFileCache.getInstance(in_context);
		if(image_cache == null)
			return false;
		
		if(tiveDevice == null || bitmapData == null)
			return false;

		final int thumb_width = 320;
		final int thumb_height = 240;
		
		// Scales to exactly 320x240 with filtering, ignoring the source aspect ratio: a 640x360
		// frame is halved in width but only shrunk by a third in height.
		Bitmap thumb_bitmap = Bitmap.createScaledBitmap(bitmapData, thumb_width, thumb_height, true);
	
		String key = getKeyStirngDevice(tiveDevice);
		TiveLog.print(" (SaveThumbImageCache #) key = " + key);
		
		image_cache.setImage(key, thumb_bitmap);
		TiveLog.print("[TTU] (SaveThumbImage) Save Thumbnail  OK");
		return true;
	}

	/**
	 * Same flow as the device save, but the key text comes partly from string resources, so the
	 * Context is needed to build it.
	 */
	public boolean SaveRecorderThumbCache(final Context in_context, final RecorderData recorderData, final Bitmap bitmapData){
		
		if(in_context == null)
			return false;
		
		ImageFileCache image_cache = ImageFileCache.getInstance(in_context);
		if(image_cache == null)
			return false;
		
		if(recorderData == null || bitmapData == null)
			return false;

		final int thumb_width = 320;
		final int thumb_height = 240;
		
		Bitmap thumb_bitmap = Bitmap.createScaledBitmap(bitmapData, thumb_width, thumb_height, true);
	
		String key = getKeyStirngRecorder(in_context, recorderData);
		
		image_cache.setImage(key, thumb_bitmap);
		TiveLog.print("[TTU] (SaveThumbImage) Save Thumbnail  OK");
		return true;
	}

	public boolean SaveIncenDeviceThumbCache(final Context in_context, final String deviceID, final Bitmap bitmapData){
		
		if(in_context == null)
			return false;
		
		ImageFileCache image_cache = ImageFileCache.getInstance(in_context);
		if(image_cache == null)
			return false;
		
		if(deviceID == null || bitmapData == null)
			return false;

		final int thumb_width = 320;
		final int thumb_height = 240;
		
		Bitmap thumb_bitmap = Bitmap.createScaledBitmap(bitmapData, thumb_width, thumb_height, true);
	
		// The key is the device ID itself, so it must match the ID later passed to
		// LoadIncenDeviceThumbCache.
		String key = getKeyStirngIncenDevice(in_context, deviceID);
		
		image_cache.setImage(key, thumb_bitmap);
		TiveLog.print("[TTU] (SaveThumbImage) Save Thumbnail  OK");
		return true;
	}

	/**
	 * Dispatches on mType and returns null for null input, unknown types or cache misses. Types 1
	 * and 3 query the database on every call to rebuild the object whose key was used when saving.
	 */
	public Bitmap LoadObjectThumbCache(final Context in_context, final TiveObject tiveObject){
		if(in_context == null)
			return null;

		ImageFileCache image_cache = ImageFileCache.getInstance(in_context);
		if(image_cache == null)
			return null;
		
		if(tiveObject == null)
			return null;

		Bitmap object_bitmap = null;
		
		tiveObject.print();

		TiveData tiveData;
		
		switch(tiveObject.mType){
		case 1:
			tiveData = DatabaseHandler.getInstance().selectDeviceInfo(in_context, tiveObject.mTypeIndexString);
			final TiveDevice tiveDevice = new TiveDevice(tiveData);
			object_bitmap = LoadDeviceThumbCache(in_context, tiveDevice);
			break;

		case 2:
			object_bitmap = LoadLayoutThumbCache(in_context, tiveObject);
			break;
			
		case 3:
			tiveData = DatabaseHandler.getInstance().selectDVRInfo(in_context, tiveObject.mTypeIndexString);
			final RecorderData recorderData = new RecorderData();
			recorderData.setData(tiveData);
			object_bitmap = LoadRecorderThumbCache(in_context, recorderData);
			break;

		case 11:
			final TiveDevice incenDevice = new TiveDevice(null);
			// mInfo must contain at least one colon, or reading info[1] throws. For example,
			// "host:8000" gives url "host" and port "8000", and any further parts are ignored.
			String[] info = tiveObject.mInfo.split(":");
			TiveLog.print("TiveObject.INFO: "+ info.length );
			incenDevice.mUrl = info[0];
			incenDevice.mPort = info[1];
			incenDevice.mDeviceChannel = 0; // channel 0 keeps the channel out of the cache key
			object_bitmap = LoadDeviceThumbCache(in_context, incenDevice);
			break;
			
		default:
			break;
		}
			
		return object_bitmap;
	}	

	/**
	 * Looks only in the cache's memory lookup, returning null on a miss.
	 */
	private Bitmap LoadDeviceThumbCache(final Context in_context, final TiveDevice tiveDevice){
		if(in_context == null)
			return null;

		ImageFileCache image_cache = ImageFileCache.getInstance(in_context);
		if(image_cache == null)
			return null;

		if(tiveDevice == null)
			return null;
		
		Bitmap thumb_bitmap = null;
		
		String key = getKeyStirngDevice(tiveDevice);
		thumb_bitmap = image_cache.getMemoryCache(key);
			
		return thumb_bitmap;
	}	
	
	/**
	 * Builds a fresh composite from the device group's channels each time. Each channel lookup
	 * goes through LoadDeviceThumbCache, which does its own cache checks.
	 */
	private Bitmap LoadLayoutThumbCache(final Context in_context, final TiveObject tiveObject){
		if(in_context == null)
			return null;
		
		if(tiveObject == null)
			return null;
		
		TiveDataSet tiveDataSet = DatabaseHandler.getInstance().selectDeviceGroup(in_context, tiveObject.mTypeIndexString);
		
		if(tiveDataSet ==  null){
			return null;
		}
		
		final int total_count = tiveDataSet.getDataCount();
		
		if(total_count == 0){
			return null;
		}
		
		// A new ARGB_8888 bitmap starts fully transparent, so quadrants with no cached channel
		// stay transparent.
		Bitmap thumb_bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(thumb_bitmap);
		boolean is_draw = false;
		
		// The first four channels are drawn as a 2x2 grid
		for(int index = 0; index < total_count; index++){
			// The grid slot follows the index in the set, so a null or uncached entry at index 0
			// leaves the top-left quadrant empty rather than shifting later channels up.
			final TiveData ch_data = tiveDataSet.getData(index);
			if(ch_data == null)
				continue;
			
			final TiveDevice tiveDevice = new TiveDevice(ch_data);
			Bitmap ch_thumb_bitmap = LoadDeviceThumbCache(in_context, tiveDevice);
					
			// Channels past index 3 are still looked up in the cache but never drawn.
			if(ch_thumb_bitmap != null && index < 4){
				switch(index){
				case 0:
					// A null source rect scales the whole channel thumbnail into this 160x120
					// quadrant.
					canvas.drawBitmap(ch_thumb_bitmap, null, new Rect(0, 0, 160, 120), null);
					break;
					
				case 1:
					canvas.drawBitmap(ch_thumb_bitmap, null, new Rect(160, 0, 320, 120), null);
					break;
					
				case 2:
					canvas.drawBitmap(ch_thumb_bitmap, null, new Rect(0, 120, 160, 240), null);
					break;
					
				case 3:
					canvas.drawBitmap(ch_thumb_bitmap, null, new Rect(160, 120, 320, 240), null);
					break;
					
				default :
					break;
				}
				
				is_draw = true;
			}
		}
		
		// With nothing drawn the caller gets null, the same as a cache miss, instead of a blank
		// image.
		if(is_draw == false)
			return null;
		
		return thumb_bitmap;
	}	
	
	private Bitmap LoadRecorderThumbCache(final Context in_context, final RecorderData recorderData){	
		if(in_context == null)
			return null;

		ImageFileCache image_cache = ImageFileCache.getInstance(in_context);
		if(image_cache == null)
			return null;
		
		if(recorderData == null)
			return null;
		
		Bitmap thumb_bitmap = null;
		
		String key = getKeyStirngRecorder(in_context, recorderData);
		thumb_bitmap = image_cache.getMemoryCache(key);
			
		return thumb_bitmap;
	}	

	public Bitmap LoadIncenDeviceThumbCache(final Context in_context, final String deviceID){
		if(in_context == null)
			return null;

		ImageFileCache image_cache = ImageFileCache.getInstance(in_context);
		if(image_cache == null)
			return null;
		
		if(deviceID == null)
			return null;
		
		Bitmap thumb_bitmap = null;
		
		String key = getKeyStirngIncenDevice(in_context, deviceID);
		thumb_bitmap = image_cache.getMemoryCache(key);
			
		return thumb_bitmap;
	}	
	
	/**
	 * Only type 1 objects have their cache entry removed; every other type returns without doing
	 * anything.
	 */
	public void deleteObjectThumbnailCache(final Context in_context, final TiveObject tiveObject){
		if(in_context == null)
			return;

		ImageFileCache image_cache = ImageFileCache.getInstance(in_context);
		if(image_cache == null)
			return;
		
		if(tiveObject == null)
			return;

		tiveObject.print();

		TiveData tiveData;
		
		switch(tiveObject.mType){
		case 1:
			tiveData = DatabaseHandler.getInstance().selectDeviceInfo(in_context, tiveObject.mTypeIndexString);
			final TiveDevice tiveDevice = new TiveDevice(tiveData);
			deleteDeviceThumbnailCache(in_context, tiveDevice);
			break;

		default:
			break;			
		}
	}

	private void deleteDeviceThumbnailCache(final Context in_context, final TiveDevice tiveDevice){	
		if(in_context == null)
			return;

		ImageFileCache image_cache = ImageFileCache.getInstance(in_context);
		if(image_cache == null)
			return;
		
		if(tiveDevice == null)
			return;
		
		String key = getKeyStirngDevice(tiveDevice);
		image_cache.deleteImage(key);
	}
	
	/**
	 * Builds "url:port", or "DDVRLS:id" in the brand case, and adds ":channel" only for a positive
	 * channel. For example, url "host", port "554", channel 2 gives "host:554:2", and channel 0
	 * gives "host:554".
	 */
	private String getKeyStirngDevice(final TiveDevice tiveDevice){
		StringBuilder sb = new StringBuilder();
		// Brand 2 devices marked with mFPS 999 are keyed by id instead of address
		if(	TiveBranding.getInstance().GetDistBrandIndex() == 2 &&
			tiveDevice.mFPS == 999)
		{
			sb.append("DDVRLS");
			sb.append(":");
			sb.append(tiveDevice.mId);
		}else{
			sb.append(tiveDevice.mUrl);
			sb.append(":");
			sb.append(tiveDevice.mPort);
		}
			
		// The channel suffix is added in both branches, including the id-based one.
		final int key_channel = tiveDevice.mDeviceChannel;
		if(key_channel > 0){
			sb.append(":");
			sb.append(key_channel);
		}

		return sb.toString();
	}	

	/**
	 * Address type 2 keys on the DVRNS id. Types 1 and 3 and every other value use their own
	 * resource prefix followed by ":url:port". For example, type 3 with url "host" and port "80"
	 * gives the dns resource text followed by ":host:80".
	 */
	private String getKeyStirngRecorder(final Context in_context, final RecorderData recorderData){
		StringBuilder sb = new StringBuilder();
		if(recorderData.mAddressType == 2){
			sb.append(in_context.getResources().getString(R.string.array_recorder_address_ddvrls));
			sb.append(":");
			sb.append(recorderData.mDvrnsId);
		}else{
			if(recorderData.mAddressType == 1){
				sb.append(in_context.getResources().getString(R.string.array_recorder_address_static));
			}else if(recorderData.mAddressType == 3){
				sb.append(in_context.getResources().getString(R.string.array_recorder_address_dns));
			}else{
				sb.append(in_context.getResources().getString(R.string.array_recorder_address_general));
			}
			sb.append(":");
			sb.append(recorderData.mUrl);
			sb.append(":");
			sb.append(recorderData.mPort);
		}
			
		return sb.toString();
	}	

	/**
	 * Returns the ID unchanged; the context is not used.
	 */
	private String getKeyStirngIncenDevice(final Context in_context, final String deviceID){
		return deviceID;
	}
}
