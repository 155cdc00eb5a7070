/*
 * Caches bitmaps by URL in a memory Hashtable and as JPEG files named by the URL's hash code. The
 * files go in a folder on external storage when it is mounted, or else in the app's internal files
 * directory. getInstance builds one shared instance and prepares the folder. setImage writes to
 * disk and memory, and getMemoryCache reads memory, then disk, keeping any disk hit in memory.
 * Repeated write failures clear the folder, which stops disk use until getInstance prepares it
 * again.
 */
package com.sylelin.tive.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.sylelin.tive.TiveConstant;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Hashtable;

public class ImageFileCache {
    private final boolean USE_EXTERNAL;
    private static ImageFileCache instance = null;
    
    private Context mContext;
    private File mCacheDir;
    
    /**
     * Each getInstance call that finds no folder adds one; the 21st such call (count above 20)
     * prepares the folder again and resets the count to 0.
     */
    private int cntCacheDirNull = 0;
    /**
     * Counts FileNotFoundException failures in setImage; the 21st resets it and sets mCacheDir to
     * null.
     */
    private int cntCacheWriteError = 0;
    
    /**
     * Recreated empty by every prepareCacheDir call, so a retry from getInstance starts the memory
     * cache over.
     */
    private Hashtable<String, Bitmap> bitmapCache = null;
    
    public ImageFileCache(Context p) {
    	mCacheDir = null;
    	USE_EXTERNAL = true;
    	mContext = p;
    }

    public synchronized static ImageFileCache getInstance(Context p) {
        if (instance == null) {
            instance = new ImageFileCache(p);
            instance.prepareCacheDir();
        }
        
        // retry preparing the cache dir after repeated failures
        if(instance.mCacheDir == null) {
        	instance.cntCacheDirNull++;
        	if(instance.cntCacheDirNull > 20) {
        		instance.prepareCacheDir();
        		instance.cntCacheDirNull = 0;
        	}
        }
        
        return instance;
    }

    /**
     * mCacheDir is set only if the folder exists after the mkdir attempt; otherwise it keeps its
     * old value, null at first, and that value is returned.
     */
    private File prepareCacheDir() {
    	bitmapCache = new Hashtable<String, Bitmap>();

        if ( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ) {
        	TiveLog.print("SDCard mounted!");
        	final File tmp = new File(Environment.getExternalStorageDirectory(), TiveConstant.SDCARD_CACHE_DIR);
            if(!tmp.exists()) tmp.mkdir();
            if(tmp.exists()) mCacheDir = tmp;
        } else {
        	TiveLog.print("SDCard not mounted!");
        	final File tmp = new File(mContext.getFilesDir(), TiveConstant.SDCARD_CACHE_DIR);
        	if(!tmp.exists()) tmp.mkdir();
            if(tmp.exists()) mCacheDir = tmp;
        }
        
        return mCacheDir;
    }

	public void release() {
    	if(bitmapCache != null) {
    		int i, count = bitmapCache.size();
    		Bitmap bitmap;
    		Object [] bitmapKeys = bitmapCache.keySet().toArray();
    		for(i=0;i<count;i++) {
    			bitmap = bitmapCache.get(bitmapKeys[i]);
    			bitmap.recycle();
			}
    		bitmapCache.clear();
    		TiveLog.print("Delete Bitmap Memory Cache:"+count);
    	}
    }

    public void setImage(String imageUrl, Bitmap image) {	
        FileOutputStream fos = null;
        if(mCacheDir != null && imageUrl != null && image != null) {
        	File f = new File(mCacheDir, getFilename(imageUrl));
        	// Deleting first makes the new JPEG replace any old file; the bitmap enters memory
        	// only if compress returns without throwing.
        	if(f.exists()) f.delete();
	        try {
	            fos = new FileOutputStream(f);

	            //Bitmap is always saved in .jpeg format.
	            image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
	            bitmapCache.put(imageUrl, image);
	        } catch(FileNotFoundException e) {
	        	// give up on the cache dir after repeated write errors
	        	cntCacheWriteError++;
	        	if(cntCacheWriteError > 20) {
	        		cntCacheWriteError = 0;
	        		mCacheDir = null;	
	        	}
	        } catch(Exception e) {
	        } finally {
	        	try { if (fos != null) fos.close(); }  catch (Exception e) {}
	        }
        }    
    } 

    /**
     * Removes both the disk file and the memory entry; the removed bitmap is not recycled.
     */
    public void deleteImage(String imageUrl) {
    	File f = new File(mCacheDir, getFilename(imageUrl));
    	if(f.exists()) f.delete();
    	
    	if ( bitmapCache.containsKey(imageUrl) ) {
    		bitmapCache.remove(imageUrl);
    	}
    }
    
	public boolean containMemoryCache(String imageUrl) {
		return bitmapCache.containsKey(imageUrl);
	}

    
    public Bitmap getMemoryCache(String imageUrl) {
    	Bitmap bitmap = bitmapCache.get(imageUrl);
    	if (bitmap == null) {
    		// try to get from disk
    		bitmap = getImage(imageUrl);
    		if(bitmap != null) {
    			bitmapCache.put(imageUrl, bitmap);
    		}
    	}
		return bitmap;
	}
    
    private String getFilename(String url) {
        // "abc" hashes to 96354, which becomes the file name; negative hashes start with a minus
        // sign, and URLs with equal hashes share one file.
        return "" + url.hashCode(); 
    }    

    /**
     * Returns null for a null folder or URL, a missing file, or a file BitmapFactory cannot
     * decode.
     */
    private Bitmap getImage(String url) {
    	if(mCacheDir == null || url == null) return null;
        // create a File object for the cached file
        File imagefile = new File(mCacheDir, getFilename(url));
        // now attempt to load the image
        Bitmap bitmap = null;
        if(imagefile.exists()) {
            try {
                bitmap = BitmapFactory.decodeFile(imagefile.getAbsolutePath());
            } catch (Exception e) {
            }
        }

        return bitmap;
    }
    
}
