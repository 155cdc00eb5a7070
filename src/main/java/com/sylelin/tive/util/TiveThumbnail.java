/*
 * Saves, loads and deletes JPEG thumbnails in one directory on external storage, keyed either by
 * an object index or by an ip, a port and an optional channel. Every method rebuilds the path from
 * the external storage root plus TiveConstant.SDCARD_APP_THUMBNAIL_DIR. Each load and delete
 * overload builds its file name the same way as the matching save overload, so they reach the same
 * file. Nothing is touched unless external storage is mounted, and failures are mostly logged and
 * turned into a false or null return. getInstance makes sure directory creation has been attempted
 * once before the shared instance is handed out.
 */
package com.sylelin.tive.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.sylelin.tive.TiveConstant;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * <pre>
 * TiveThumbnail 클래스는  
 * 썸네일 이미지 조작에 관련된 메소드를 정의하는 클래스.
 * </pre>
  */
public class TiveThumbnail {
	private static volatile TiveThumbnail resourceThumbnail = null;
	
	/**
	 * TiveThumbnail 클래스 객체 생성 메소드.
	 * 
	 * @return TiveThumbnail instance
	 */
	public static TiveThumbnail getInstance() {

		if (resourceThumbnail == null) 
		{
			synchronized (TiveThumbnail.class) 
			{
				if (resourceThumbnail == null) 
				{
					TiveThumbnail instance = new TiveThumbnail();
					instance.CreateDefaultThumbDir();
					// The volatile field is assigned last, so a thread that reads it as non-null
					// gets an instance whose directory attempt has already finished.
					resourceThumbnail = instance;
				}
			}
		}
		return resourceThumbnail;

	}
	
	/**
	 * 기본 Thumbnail 저장 위치에 디렉토리 생성 메소드.
	 * 
	 * @return true : 정상적으로 생성됨.
	 */
	public boolean CreateDefaultThumbDir()
	{
		// true only when this call creates the thumbnail directory; an existing directory,
		// unmounted storage, a failed mkdir or an exception all give false.
		boolean ret = false;
		
		try
		{
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
			{ 
				String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
				String tivePath = sdPath + TiveConstant.SDCARD_APP_DIR;
				String thumbPath = sdPath + TiveConstant.SDCARD_APP_THUMBNAIL_DIR;
				
				File tive_fd = new File(tivePath);
				
				// The app directory is made first; mkdir makes a single level, so a thumbnail path
				// nested inside it could not be made before its parent exists.
				if(tive_fd.exists() == false)
				{
					TiveLog.print("[TT] (createDefaultThumbDir) Create Tive Dir, Dir=" + tivePath);
					tive_fd.mkdir();
				}
				
				File fd = new File(thumbPath);
				
				if(fd.exists() == false)
				{
					TiveLog.print("[TT] (createDefaultThumbDir) Create Thumbnail Dir, Dir=" + thumbPath);
					ret = fd.mkdir();
			    }
				
				TiveLog.print("[TT] (createDefaultThumbDir) Already Exist Thumbnail Dir, Dir=" + thumbPath);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			ret = false;
		}

		return ret;
	}

	/**
	 * 기본 Thumbnail 저장된 디렉토리 삭제 메소드.
	 */
	public boolean DeleteDefaultThumbDir()
	{
		// File.delete removes a directory only when it is empty, so with thumbnails still inside
		// this returns false. An absent directory counts as success, and unmounted storage gives
		// false.
		boolean ret = false; 
		
		try
		{
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
				String thumbPath = sdPath + TiveConstant.SDCARD_APP_THUMBNAIL_DIR;
				
				File fd = new File(thumbPath);
				
				if(fd.exists())
				{
					TiveLog.print("[TT] (DeleteDefaultThumbDir) Exist Thumbnail Dir, Dir=" + thumbPath);
					ret = fd.delete();
		    	}
				else
				{
					ret = true;
				}
			}
		} catch(Exception e)
		{
			e.printStackTrace();
		}

		return ret;
	}
	
	/**
	 * 백업한 Thubnail 이미지 저장 메소드.
	 * 
	 * @param object_index
	 * @param save_img_data
	 */
	public boolean SaveThumbnail(String object_index, byte[] save_img_data)
	{
		boolean ret = false;
		
		if (save_img_data == null)
		{
			TiveLog.print("[TT] (saveThumbnail) Not Img data");
		}
		else
		{
			// decodeByteArray returns null for bytes that are not a decodable image, which leads
			// to the No Bitmap branch and a false result.
			Bitmap bitmapOrg = BitmapFactory.decodeByteArray(save_img_data, 0, save_img_data.length);
			
	        int width = 320;
	        int height = 240;
	 
	        // Scaled to exactly 320x240 with filtering, whatever the source shape. A 640x480 frame
	        // halves cleanly, while a 1280x720 frame goes from 16:9 to 4:3.
	        Bitmap resized_bitmap = (bitmapOrg == null) ? null : Bitmap.createScaledBitmap(bitmapOrg, width, height, true);
	        
			if (resized_bitmap == null)
			{
				TiveLog.print("[TT] (saveThumbnail) No Bitmap");
			}
			else
			{
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
				{ 
					String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
					String thumbPath = sdPath + TiveConstant.SDCARD_APP_THUMBNAIL_DIR;
					// The index is appended straight to the directory path. Index "12" gives
					// <thumbPath>12.jpg, the same name LoadThumbnail(String) and
					// deleteThumbnail(String) build.
					String thumbfilePath = thumbPath + object_index + ".jpg";
					
					File fd = new File(thumbfilePath);

					// An earlier thumbnail for the same key is removed first, so the new file
					// replaces it.
					if(fd.exists())
					{
						TiveLog.print("[TT] (saveThumbnail) File Delete, file=" + thumbfilePath);
						fd.delete();
					}

			        try
			        {
			        	FileOutputStream fos = new FileOutputStream(thumbfilePath);

						// JPEG at quality 70; ret becomes true once the stream is flushed and
						// closed without an IOException.
						resized_bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
			        	
			        	fos.flush();
			        	fos.close();
			        	
				    	TiveLog.print("[TT] (saveThumbnail) File Save OK, file=" + thumbfilePath);
				    	ret = true;
			          
			        } catch (FileNotFoundException e)
			        {
			            e.printStackTrace();
			       } catch (IOException e)
			       {
			            e.printStackTrace();
			       }
				}
			}
		}
		
		return ret;
	}
	

	/**
	 * 백업한 Thubnail 이미지 저장 메소드.
	 * 
	 * @param save_img_data
	 * @param ip
	 * @param port
	 */
	public boolean SaveThumbnail(byte[] save_img_data, String ip, String port)
	{
		// false when data, ip or port is null, when the bytes do not decode, when storage is
		// unmounted, or when the write throws.
		boolean ret = false;
		
		if( (save_img_data == null) || (ip == null) || (port == null))
		{
			TiveLog.print("[TT] (saveThumbnail) Invalid Input information");
			TiveLog.print("[TT] (saveThumbnail) ip=" + ip + ", port=" + port);
		}
		else
		{
			Bitmap bitmapOrg = BitmapFactory.decodeByteArray(save_img_data, 0, save_img_data.length);
			
	        int width = 320;
	        int height = 240;
	        
	        Bitmap resized_bitmap = (bitmapOrg == null) ? null : Bitmap.createScaledBitmap(bitmapOrg, width, height, true);
	        
			if (resized_bitmap == null)
			{
				TiveLog.print("[TT] (saveThumbnail) No Bitmap");
			}
			else
			{
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
				{ 
					String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
					String thumbPath = sdPath + TiveConstant.SDCARD_APP_THUMBNAIL_DIR;

					String[] info;
					info = ip.replace(".", ";").split(";");

					String thumbfilePath = thumbPath;

					for (int ii = 0; ii < info.length; ii++)
					{
						thumbfilePath = thumbfilePath + info[ii];
					}

					thumbfilePath = thumbfilePath + port;
					thumbfilePath = thumbfilePath + ".jpg";

					File fd = new File(thumbfilePath);

					if(fd.exists())
					{
						TiveLog.print("[TT] (saveThumbnail) File Delete, file=" + thumbfilePath);
						fd.delete();
					}

			        try
			        {
			        	FileOutputStream fos = new FileOutputStream(thumbfilePath);

			        	resized_bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);

			        	fos.flush();
			        	fos.close();

				    	TiveLog.print("[TT] (saveThumbnail) File Save OK, file=" + thumbfilePath);
				    	ret = true;
					          
			        } catch (FileNotFoundException e)
			        {
			            e.printStackTrace();
			        } catch (IOException e)
			        {
			            e.printStackTrace();
			        }
				}
			}
		}
		return ret;
	}


	/**
	 * 백업한 Thubnail 이미지 저장 메소드.
	 * 
	 * @param save_img_data
	 * @param ip
	 * @param port
	 * @param channel
	 */
	public boolean SaveThumbnail(byte[] save_img_data, String ip, String port, String channel)
	{
		boolean ret = false;
		
		// Only data, ip and port are checked here; channel is appended as given.
		if( (save_img_data == null) || (ip == null) || (port == null))
		{
			TiveLog.print("[TT] (saveThumbnail) Invalid Input information");
			TiveLog.print("[TT] (saveThumbnail) ip=" + ip + ", port=" + port);
		}
		else
		{
			Bitmap bitmapOrg = BitmapFactory.decodeByteArray(save_img_data, 0, save_img_data.length);
			
	        int width = 320;
	        int height = 240;
	        
	        Bitmap resized_bitmap = (bitmapOrg == null) ? null : Bitmap.createScaledBitmap(bitmapOrg, width, height, true);
	        
			if (resized_bitmap == null)
			{
				TiveLog.print("[TT] (saveThumbnail) No Bitmap");
			}
			else
			{
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
				{ 
					String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
					String thumbPath = sdPath + TiveConstant.SDCARD_APP_THUMBNAIL_DIR;

					String[] info;
					info = ip.replace(".", ";").split(";");

					String thumbfilePath = thumbPath;

					for (int ii = 0; ii < info.length; ii++)
					{
						thumbfilePath = thumbfilePath + info[ii];
					}

					thumbfilePath = thumbfilePath + port;
					thumbfilePath = thumbfilePath + channel;
					thumbfilePath = thumbfilePath + ".jpg";

					File fd = new File(thumbfilePath);

					if(fd.exists())
					{
						TiveLog.print("[TT] (saveThumbnail) File Delete, file=" + thumbfilePath);
						fd.delete();
					}

			        try
			        {
			        	FileOutputStream fos = new FileOutputStream(thumbfilePath);

			        	resized_bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);

			        	fos.flush();
			        	fos.close();

				    	TiveLog.print("[TT] (saveThumbnail) File Save OK, file=" + thumbfilePath);
				    	ret = true;

			        } catch (FileNotFoundException e)
			        {
			            e.printStackTrace();
			       } catch (IOException e)
			       {
			            e.printStackTrace();
			       }
				}
			}
		}
		return ret;
	}
	
	/**
	 * 백업한 Thubnail 이미지를 로드하는 메소드.
	 * 
	 * @param object_index
	 */
	public Bitmap LoadThumbnail(String object_index)
	{
		// Returns null when storage is not mounted, the file is missing or BitmapFactory cannot
		// decode it. The image comes back at its stored size, 320x240 for files written by
		// SaveThumbnail.
		Bitmap bitmap = null;
		
		try
		{
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
			{ 
				String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
				String thumbPath = sdPath + TiveConstant.SDCARD_APP_THUMBNAIL_DIR;
				String thumbfilePath = thumbPath + object_index + ".jpg";
				
				File fd = new File(thumbfilePath);

				if(fd.exists())
				{
					bitmap = BitmapFactory.decodeFile(thumbfilePath);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return bitmap;
	}


	/**
	 * 백업한 Thubnail 이미지를 로드하는 메소드.
	 * 
	 * @param ip
	 * @param port
	 */
	public Bitmap LoadThumbnail(String ip, String port)
	{
		Bitmap bitmap = null;
		
		if( (ip == null) || (port == null) )
		{
			TiveLog.print("[TT] (LoadThumbnail) Invalid Input information");
			TiveLog.print("[TT] (LoadThumbnail) ip=" + ip + ", port=" + port);
		}
		else
		{
			try
			{
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
				{ 
					String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
					String thumbPath = sdPath + TiveConstant.SDCARD_APP_THUMBNAIL_DIR;

					String[] info;
					info = ip.replace(".", ";").split(";");

					String thumbfilePath = thumbPath;

					for (int ii = 0; ii < info.length; ii++)
					{
						thumbfilePath = thumbfilePath + info[ii];
					}

					thumbfilePath = thumbfilePath + port;
					thumbfilePath = thumbfilePath + ".jpg";


					File fd = new File(thumbfilePath);

					if(fd.exists())
					{
						bitmap = BitmapFactory.decodeFile(thumbfilePath);
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return bitmap;
	}


	/**
	 * 백업한 Thubnail 이미지를 로드하는 메소드.
	 * 
	 * @param ip
	 * @param port
	 * @param channel
	 */
	public Bitmap LoadThumbnail(String ip, String port, String channel)
	{
		Bitmap bitmap = null;
		
		// Any null key part returns null without touching storage.
		if( (ip == null) || (port == null) || (channel == null))
		{
			TiveLog.print("[TT] (LoadThumbnail) Invalid Input information");
			TiveLog.print("[TT] (LoadThumbnail) ip=" + ip + ", port=" + port + ", channel=" + channel);
		}
		else
		{		
		
			try
			{
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
				{ 
					String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
					String thumbPath = sdPath + TiveConstant.SDCARD_APP_THUMBNAIL_DIR;

					String[] info;
					// Name is ip without dots, then port, then channel, matching the four-argument
					// SaveThumbnail.
					info = ip.replace(".", ";").split(";");

					String thumbfilePath = thumbPath;

					for (int ii = 0; ii < info.length; ii++)
					{
						thumbfilePath = thumbfilePath + info[ii];
					}

					thumbfilePath = thumbfilePath + port;
					thumbfilePath = thumbfilePath + channel;
					thumbfilePath = thumbfilePath + ".jpg";


					File fd = new File(thumbfilePath);

					if(fd.exists())
					{
						bitmap = BitmapFactory.decodeFile(thumbfilePath);
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			} 
		}
		
		return bitmap;
	}
	

	/**
	 * 백업한 Thubnail 이미지를 삭제하는 메소드.
	 * 
	 * @param object_index
	 */
	public boolean deleteThumbnail(String object_index)
	{
		boolean ret = false;
		
		try
		{
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
			{ 
				String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
				String thumbPath = sdPath + TiveConstant.SDCARD_APP_THUMBNAIL_DIR;
				String thumbfilePath = thumbPath + object_index + ".jpg";
				
				TiveLog.print("[TT] (saveThumbnail) Delete, file=" + thumbfilePath);
				File fd = new File(thumbfilePath);

				if(fd.exists())
				{
					TiveLog.print("[TT] (saveThumbnail) Exist, file=" + thumbfilePath);
					fd.delete();
				}

				// ret is true whenever storage is mounted and no exception occurs, whether or not
				// a file existed; the boolean from delete does not affect it.
				ret = true;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * 백업한 Thubnail 이미지를 삭제하는 메소드.
	 * 
	 * @param ip
	 * @param port
	 */
	public boolean deleteThumbnail(String ip, String port)
	{
		boolean ret = false;

		if( (ip == null) || (port == null) )
		{
			TiveLog.print("[TT] (deleteThumbnail) Invalid Input information");
			TiveLog.print("[TT] (deleteThumbnail) ip=" + ip + ", port=" + port);
		}
		else
		{		
			try
			{
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
				{ 
					String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
					String thumbPath = sdPath + TiveConstant.SDCARD_APP_THUMBNAIL_DIR;
					
					String[] info;
					// Same dot-stripped ip-plus-port name as the matching save and load overloads.
					info = ip.replace(".", ";").split(";");
	
					String thumbfilePath = thumbPath;
	
					for (int ii = 0; ii < info.length; ii++)
					{
						thumbfilePath = thumbfilePath + info[ii];
					}
	
					thumbfilePath = thumbfilePath + port;
					thumbfilePath = thumbfilePath + ".jpg";
	
					TiveLog.print("[TT] (saveThumbnail) Delete, file=" + thumbfilePath);
					File fd = new File(thumbfilePath);
	
					if(fd.exists())
					{
						TiveLog.print("[TT] (saveThumbnail) Exist, file=" + thumbfilePath);
						fd.delete();
					}
	
					// As with the index overload, true only means storage was mounted and no
					// exception occurred.
					ret = true;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return ret;
	}
	

	/**
	 * 백업한 Thubnail 이미지를 삭제하는 메소드.
	 * 
	 * @param ip
	 * @param port
	 * @param channel
	 */
	public boolean deleteThumbnail(String ip, String port, String channel)
	{
		boolean ret = false;

		// A null channel is rejected here, returning false without touching storage.
		if( (ip == null) || (port == null) || (channel == null))
		{
			TiveLog.print("[TT] (deleteThumbnail) Invalid Input information");
			TiveLog.print("[TT] (deleteThumbnail) ip=" + ip + ", port=" + port + ", channel=" + channel);
		}
		else
		{		
		
			try
			{
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
				{ 
					String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
					String thumbPath = sdPath + TiveConstant.SDCARD_APP_THUMBNAIL_DIR;
	
					String[] info;
					// Same ip, port and channel name as the four-argument SaveThumbnail and
					// LoadThumbnail.
					info = ip.replace(".", ";").split(";");
	
					String thumbfilePath = thumbPath;
	
					for (int ii = 0; ii < info.length; ii++)
					{
						thumbfilePath = thumbfilePath + info[ii];
					}
	
					thumbfilePath = thumbfilePath + port;
					thumbfilePath = thumbfilePath + channel;
					thumbfilePath = thumbfilePath + ".jpg";
					
					TiveLog.print("[TT] (saveThumbnail) Delete, file=" + thumbfilePath);
					File fd = new File(thumbfilePath);
	
					if(fd.exists())
					{
						TiveLog.print("[TT] (saveThumbnail) Exist, file=" + thumbfilePath);
						fd.delete();
					}
	
					ret = true;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return ret;
	}	
	

}
