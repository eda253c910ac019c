/*
 * Resolves where each kind of local file should be read from or written to by delegating to the
 * MultiCard singleton, adds user toasts and parent-directory creation around those calls, and
 * scans the per-type directories to split cached files into old and recent ones for cache
 * cleaning. It also loads images into ImageViews: a URL is MD5-hashed into a local file name,
 * joined onto a configured URL head when relative, served from local storage if already present,
 * and otherwise downloaded to the write path before being decoded, optionally cut to a circle or
 * rounded rectangle, and shown. Callers should run initMultiCard before using the path methods,
 * since they all go through MultiCard.getInstance(). A separate pair of methods builds a
 * brace-wrapped key/value string of device and telephony details and looks single keys up in it.
 */
package com.briribex.common.multicard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.briribex.activity.application.ApplicationBase;
import com.briribex.common.imgsync.AsyncImageLoader;
import com.briribex.common.imgsync.AsyncImageLoaderLocal;
import com.briribex.common.util.BitmapUtil;
import com.briribex.common.util.MD5Util;
import com.briribex.common.util.NetworkUtil;
import com.briribex.common.util.StringUtil;
import com.briribex.common.util.TimeUtil;
import com.briribex.common.util.ToastUtil;
import com.briribex.data.cfg.ConfigUtil;
import com.briribex.data.localdata.KxAppConfig;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StorageUtil {
	
	/**
	 * Each constant pairs a subdirectory name with two settings: whether files are stored under an
	 * MD5-derived name, and how many days of cache to keep when cleaning (a negative value keeps
	 * the type out of the cache scan entirely).
	 */
	public static enum STORAGE_TYPE {
		TYPE_DATA(DATA_DIRECTORY_NAME, false, 0),
		TYPE_TXT(TXT_DIRECTORY_NAME, false, 0),
		/**
		 * Log and mail files are scanned with a seven-day window, so files modified within the
		 * last seven days land in the miss map and older ones in the hit map.
		 */
		TYPE_LOG(LOG_DIRECTORY_NAME, false, 7),
		TYPE_APK(APK_DIRECTORY_NAME, false, 0),
		TYPE_TEMP(TEMP_DIRECTORY_NAME, false, 0),
		
		TYPE_MAIL(MAIL_DIRECTORY_NAME, false, 7),
		/**
		 * The four constants from here on use -1, so scanCleanCacheDirectory(STORAGE_TYPE) skips
		 * their directories and their files never appear in either map of a scan.
		 */
		TYPE_HEAD(HEAD_DIRECTORY_NAME, false, -1),
		TYPE_BG(BG_DIRECTORY_NAME, false, -1),
		TYPE_QRCODE(QRCODE_DIRECTORY_NAME, false, -1),
		TYPE_STICKER(STICKER_DIRECTORY_NAME, false, -1),
		TYPE_PA_ICON(PA_ICON_DIRECTORY_NAME, false, -1),
		
		TYPE_BMP_CACHE(BMP_CACHE_DIRECTORY_NAME, false, 0),
		
		/**
		 * Image, audio and video are the media types marked for MD5-named storage; the image
		 * loaders hash the URL with MD5Util before asking for their paths.
		 */
		TYPE_IMAGE(IMAGE_DIRECTORY_NAME, true, 0),
		TYPE_AUDIO(AUDIO_DIRECTORY_NAME, true, 0),
		TYPE_VIDEO(VIDEO_DIRECTORY_NAME, true, 0),
		
		/**
		 * All four thumbnail types share the "thumb/" directory, so a full scan visits that
		 * directory once per type and the merged maps hold the same entries each time.
		 */
		TYPE_THUMB_IMAGE(THUMB_DIRECTORY_NAME, true, 7),
		TYPE_THUMB_VIDEO(THUMB_DIRECTORY_NAME, true, 7),
		TYPE_THUMB_MUSIC(THUMB_DIRECTORY_NAME, true, 7),
		TYPE_THUMB_SHARE(THUMB_DIRECTORY_NAME, true, 7),
		
		TYPE_FILE(FILE_DIRECTORY_NAME, false, 0),
		;
		//存储空间相对根地址的子路径  图片:"image/"  头像:"avatar/"
		public String storageDirName;
		//是否需要md5值存放本地
		public boolean storageByMD5;
		//此类型文件存储最小空间设置 默认:20兆
		public long storageMinSize;
		//清除缓存时保留最近几天的缓存，小于0时不参与缓存扫描
		public int keepCacheDays;
		
		/**
		 * Every constant receives the same minimum-size setting; only the directory, MD5 flag and
		 * keep-days differ between types.
		 */
		private STORAGE_TYPE(String dirName, boolean storageByMD5, int keepCacheDays){
			this.storageDirName = dirName;
			this.storageByMD5 = storageByMD5;
			// 1024 * 1024 * 20 is 20,971,520 bytes, the same for every type; it fits in int range
			// before being widened to long.
			this.storageMinSize = 1024 * 1024 * 20;
			this.keepCacheDays = keepCacheDays;
		}
	}
	
	/**
	 * Every directory name ends in "/" so that MultiCard can append a file name directly after it.
	 */
	private final static String DATA_DIRECTORY_NAME = "data/";
	private final static String TXT_DIRECTORY_NAME = "txt/";
	private final static String LOG_DIRECTORY_NAME = "log/";
	private final static String TEMP_DIRECTORY_NAME = "temp/";
	private final static String APK_DIRECTORY_NAME = "apk/";
	
	private final static String MAIL_DIRECTORY_NAME = "mail/";
	private final static String HEAD_DIRECTORY_NAME = "avatar/";
	private final static String BG_DIRECTORY_NAME = "background/";
	private final static String QRCODE_DIRECTORY_NAME = "qrcode/";
	private final static String STICKER_DIRECTORY_NAME = "sticker/";
	private final static String PA_ICON_DIRECTORY_NAME = "pa_icon/";
	
	private final static String BMP_CACHE_DIRECTORY_NAME = "img_cache/";
	
	private final static String IMAGE_DIRECTORY_NAME = "image/";
	private final static String AUDIO_DIRECTORY_NAME = "audio/";
	private final static String VIDEO_DIRECTORY_NAME = "video/";
	private final static String THUMB_DIRECTORY_NAME = "thumb/";
	
	private final static String FILE_DIRECTORY_NAME = "file/";
	
	/**
	 * Returns the directory MultiCard chooses for reading this type; no directory is created here.
	 */
	public static String getReadDirectoryByDirType(STORAGE_TYPE fileType){
		return MultiCard.getInstance().getReadDirectoryByDirType(fileType);
	}
	
	/**
	 * Same as getWritePath with tips off: the parent directory is still created, but no toast is
	 * shown on low or missing space and null is returned on failure.
	 */
	public static String getWritePathIgnoreError(Context context, String filename, STORAGE_TYPE fileType){
		return getWritePath(context, filename, fileType, false, null, null);
	}
	
	/**
	 * Returns true when the path, lower-cased, ends with ".3gp" or ".mp4", so "CLIP.MP4" matches;
	 * a null path throws NullPointerException.
	 */
	public static boolean isInvalidVideoFile(String filepath)
	{
		return filepath.toLowerCase().endsWith(".3gp") 
        		|| filepath.toLowerCase().endsWith(".mp4");
	}
	
	/**
	 * Unlike the video check this uses contains, not endsWith, so a lower-cased path holding
	 * "jpg", "jpeg", "png" or "bmp" anywhere, such as in a folder name, returns true.
	 */
	public static boolean isInvalidPictureFile(String filepath)
	{
		String lowerCaseFilepath = filepath.toLowerCase();
		return lowerCaseFilepath.contains("jpg") 
        		|| lowerCaseFilepath.contains("jpeg")
        		|| filepath.toLowerCase().contains("png")
				|| filepath.toLowerCase().contains("bmp");
	}
	
	/**
	 * Tips are enabled with the default Chinese messages, so context must be usable for a toast.
	 */
	public static String getWritePath(Context context, String filename, STORAGE_TYPE fileType) {
		return getWritePath(context, filename, fileType, true, null, null);
	}
	
	/**
	 * Passes a null context with tips off, so no toast can be attempted with it.
	 */
	public static String getWritePath(String filename, STORAGE_TYPE fileType) {
		return getWritePath(null, filename, fileType, false, null, null);
	}
	
	/**
	 * Asks MultiCard for the path, shows the low-space warning when requested, makes sure the
	 * parent directory exists, and returns the full path; every failure path ends by returning
	 * null.
	 */
	public static String getWritePath(Context context, String filename, STORAGE_TYPE fileType,
			boolean tip, String warnningTip, String errorTip) {
		try{
			MultiCardFilePath path = MultiCard.getInstance().getWritePath(filename, fileType);
			// A result code of 1 marks the low-space case; the path is still returned, only a
			// warning toast is added, using warnningTip unless it is empty.
			if(path.getCode() == 1 && tip){
				if(TextUtils.isEmpty(warnningTip)){
					ToastUtil.showToast(context, "剩余存储空间很少，建议清理存储卡");
				}else{
					ToastUtil.showToast(context, warnningTip);
				}
			}
			// mkdirs runs before returning so callers can open the file for writing straight away;
			// its boolean result is not checked.
			File file = new File(path.getFilePath()).getParentFile();
			if(!file.exists()){
				file.mkdirs();
			}
			return path.getFilePath();
		}catch(LimitSpaceUnwriteException e){
			e.printStackTrace();
			if(tip){
				if(TextUtils.isEmpty(errorTip)){
					if(fileType == STORAGE_TYPE.TYPE_HEAD){
						ToastUtil.showToast(context,"SD卡被拔出或存储空间不足，无法保存头像");
					}else{
						ToastUtil.showToast(context, "存储空间不足，无法保存此次多媒体消息");
					}
				}else{
					ToastUtil.showToast(context, errorTip);
				}
			}
		}catch(IllegalArgumentException e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * May return null or empty when the file is not present; the image loaders treat an empty
	 * result as "not yet downloaded".
	 */
	public static String getReadPath(String filename, STORAGE_TYPE fileType){
		return MultiCard.getInstance().getReadPath(filename, fileType);
	}
	
	/**
	 * Delegates to MultiCard; both the file name and the type are passed through unchanged.
	 */
	public static String getReadDir(String filename, STORAGE_TYPE fileType){
		return MultiCard.getInstance().getReadDir(filename, fileType);
	}
	
	/*
	 * 统一判断写文件操作是否有足够的空间 如果不够提示失败 如果较少提示警告
	 **/
	public static boolean hasEnoughSpaceForWrite(Context context, STORAGE_TYPE fileType, int sdCardType, boolean needTip){
		// sdCardType 0 checks the primary card and 1 the external card; any other value skips both
		// presence checks and goes straight to the space checks.
		boolean result = false;
		if( sdCardType == 0 && !isSDcardExist() ){
			if(needTip){
				ToastUtil.showToast(context, "请插入SD卡");
			}
		}else if(sdCardType == 1 && !MultiCard.getInstance().isExternalSDCardExist()){
			if(needTip){
				ToastUtil.showToast(context, "请插入SD卡");
			}
		}else if( !MultiCard.getInstance().isLimitSDCardSpaceForWriteError(fileType, sdCardType) ){
			if( needTip ){
				ToastUtil.showToast(context, "存储空间不足，无法保存此次多媒体消息");
			}
		}else{
			// Reached only when the error check passed; a false result from the warning-level
			// check still returns true and merely adds the low-space toast.
			if( !MultiCard.getInstance().isLimitSDCardSpaceForWriteWarning(fileType, sdCardType) ){
				if( needTip ){
					ToastUtil.showToast(context, "剩余存储空间很少，建议清理存储卡");
				}
			}
			result = true;
		}
		return result;
	}
	
	/**
	 * Multiplies block size by available blocks for the primary external storage; returns 0 when
	 * getExternalStorageDirectory gives null.
	 */
	public static long getAvailableExternalSize()
	{
		long size = 0L;
		File file = Environment.getExternalStorageDirectory();
		if (null != file)
		{
			StatFs statFs = new StatFs(file.getPath());
			long per_block = statFs.getBlockSize();
			long blocks = statFs.getAvailableBlocks();
			// Both factors are already long, so the product is computed in long; e.g. 4096-byte
			// blocks times 2,500,000 free blocks gives 10,240,000,000 bytes without int overflow.
			size = per_block * blocks;
		}
		return size;
	}
	
	public static boolean isSDcardExist(){
		return MultiCard.getInstance().isSDCardExist();
	}
	
	/**
	 * Static for the whole process, so the low-space toast in getDownloadPath is shown at most
	 * once per run, whichever branch raised it first.
	 */
	private static Boolean alreadyShowNotEnoughWarningTip = false;
	
	/**
	 * Returns null when no SD card is present or MultiCard throws; unlike getWritePath it does not
	 * create the parent directory and always toasts through the application context.
	 */
	public static String getDownloadPath(String filename, STORAGE_TYPE fileType){
		String downloadPath = null;
		if(isSDcardExist()){
			try{
				MultiCardFilePath path = MultiCard.getInstance().getWritePath(filename, fileType);
				// Code 1 is the low-space case; the path is still used, so the download proceeds
				// after the one-time warning.
				if(path.getCode() == 1){
					if(!alreadyShowNotEnoughWarningTip){
						alreadyShowNotEnoughWarningTip = true;
						ToastUtil.showToast(ApplicationBase.getInstance().getApplicationContext(), "剩余存储空间很少，建议清理存储卡");
					}
				}
				downloadPath = path.getFilePath();
			}catch(LimitSpaceUnwriteException e){
				if(!alreadyShowNotEnoughWarningTip){
					alreadyShowNotEnoughWarningTip = true;
					ToastUtil.showToast(ApplicationBase.getInstance().getApplicationContext(), "剩余存储空间很少，建议清理存储卡");
				}
			}catch(Exception e){}
		}
		return downloadPath;
	}
	
	/**
	 * Must run before the other path methods, since they all call MultiCard.getInstance().
	 */
	public static void initMultiCard(){
    	MultiCard.init();
    }
	
	/**
	 * Returns the raw "image/" subdirectory name, trailing slash included, not a full path.
	 */
	public static String getImageType(){
		return StorageUtil.IMAGE_DIRECTORY_NAME;
	}
	
	/**
	 * hitFileMap holds files older than the keep window and missFileMap the rest, both keyed by
	 * absolute path with the file length in bytes as value.
	 */
	public static class ScanInfo{
		public Map<String, Long> hitFileMap = new HashMap<String, Long>();
		public Map<String, Long> missFileMap = new HashMap<String, Long>();
		/**
		 * putAll overwrites on duplicate keys, so a path seen twice keeps only the last length,
		 * and a path is never counted twice within one map.
		 */
		public void merge(ScanInfo scanInfo){
			hitFileMap.putAll(scanInfo.hitFileMap);
			missFileMap.putAll(scanInfo.missFileMap);
		}
	}

	/**
	 * Walks every STORAGE_TYPE in declaration order and merges the results; types with negative
	 * keepCacheDays contribute empty ScanInfo objects.
	 */
	public static ScanInfo scanCleanCacheDirectory(){
		ScanInfo scanInfo = new ScanInfo();
		for(STORAGE_TYPE storageType : STORAGE_TYPE.values()){
			ScanInfo subScanInfo = scanCleanCacheDirectory(storageType);
			scanInfo.merge(subScanInfo);
		}
		return scanInfo;
	}
	
	/**
	 * One type may map to several directories (for example one per storage card); each existing
	 * directory is scanned recursively and the results are merged.
	 */
	private static ScanInfo scanCleanCacheDirectory(STORAGE_TYPE storageType){
		List<MultiCard.StorageDirectory> storageDirectoryList = MultiCard.getInstance().getDirectorysByDirType(storageType);
		ScanInfo scanInfo = new ScanInfo();
		for(int i=0;i<storageDirectoryList.size();i++){
			String dirPath = storageDirectoryList.get(i).path;
			File file = new File(dirPath);
			// The keepCacheDays test is repeated per directory, but it depends only on the type,
			// so either all or none of the type's directories are scanned.
			if(file.exists() 
					&& file.isDirectory()
					&& storageType.keepCacheDays >= 0){
				ScanInfo subScanInfo = scanDirectoryRecursion(file, storageType.keepCacheDays);
				scanInfo.merge(subScanInfo);
			}
		}
		return scanInfo;
	}
	
	/**
	 * Depth-first walk of the directory; subdirectories are recursed into and only regular files
	 * are recorded, with a fresh ScanInfo merged upward at each level.
	 */
	private static ScanInfo scanDirectoryRecursion(File directory, int keepCacheDays){
		ScanInfo scanInfo =  new ScanInfo();
		File[] subFileArray = directory.listFiles();
		// listFiles returns null when the directory cannot be read, which yields an empty result
		// instead of an exception.
		if(subFileArray == null){
			return scanInfo;
		}
		for(int i=0;i<subFileArray.length;i++){
			File subFile = subFileArray[i];
			if(subFile.isDirectory()){
				ScanInfo subScanResult = scanDirectoryRecursion(subFile, keepCacheDays);
				scanInfo.merge(subScanResult);
			}else if(subFile.isFile()){
				// The marker file named by MultiCard.NO_MEDIA_FILE_NAME is never counted, so
				// cleaning by hitFileMap leaves it in place.
				if(subFile.getName().equals(MultiCard.NO_MEDIA_FILE_NAME)){
					continue;
				}
				// TimeUtil.isEarly decides by the file's last-modified time against keepCacheDays;
				// with 0 days the boundary is whatever isEarly does for a zero window.
				if(TimeUtil.isEarly(keepCacheDays, subFile.lastModified())){
					scanInfo.hitFileMap.put(subFile.getAbsolutePath(), subFile.length());
				}else{
					scanInfo.missFileMap.put(subFile.getAbsolutePath(), subFile.length());
				}
			}
		}
		return scanInfo;
	}
	
	
	/**
     * 实现普通图片的方法
     * 
     * @param context
     * @param strUrl
     * @param iconImageView
     * @param isEmptyGone
     * @param defDrawable
     * @param isSetBg
     * @param imageLoadListener
     */
    public final static void showNormalImgWithStroage(Context context,String strUrl, ImageView iconImageView, boolean isEmptyGone, Drawable defDrawable, boolean isSetBg, ImageLoadListener imageLoadListener) {
    	// Delegates with isShape false, so the result is rounded only if the configured shape type
    	// is 1.
    	showImgWithStroage(context,strUrl, iconImageView, isEmptyGone, defDrawable, isSetBg, false, imageLoadListener);
    }
    
    /**
     * 实现头像图片的方法
     * 
     * @param context
     * @param strUrl
     * @param iconImageView
     * @param isEmptyGone
     * @param defDrawable
     * @param isSetBg
     * @param imageLoadListener
     */
    public final static void showShapeImgWithStroage(Context context,String strUrl, ImageView iconImageView, boolean isEmptyGone, Drawable defDrawable, boolean isSetBg, ImageLoadListener imageLoadListener) {
    	// Same as the normal variant but isShape is true, which crops to 100 by 100 and applies
    	// the circular frame.
    	showImgWithStroage(context,strUrl, iconImageView ,isEmptyGone ,defDrawable ,isSetBg, true, imageLoadListener);
    }
    
    /**
     * Overload without a listener; all load results are applied to the view only.
     */
    public final static void showShapeImgWithStroage(Context context,String strUrl, ImageView iconImageView, boolean isEmptyGone, Drawable defDrawable, boolean isSetBg) {
    	showImgWithStroage(context,strUrl, iconImageView ,isEmptyGone ,defDrawable ,isSetBg, true, null);
    }
    
	/**
	 * Overload without a listener; isShape is false.
	 */
	public final static void showNormalImgWithStroage(Context context,String strUrl, ImageView iconImageView, boolean isEmptyGone, Drawable defDrawable, boolean isSetBg) {
		showImgWithStroage(context,strUrl, iconImageView, isEmptyGone, defDrawable, isSetBg, false, null);
	}
	
	/**
	 * Resolves an audio URL to a local file path and stores that path as the view's tag,
	 * downloading first when no local copy exists; the tag is set inside the callback in that
	 * case.
	 */
	public final static void cacheFileWithStorage(Context context,String strUrl, final View view) {
		// The MD5 of the original, unjoined URL is the local file name, so the same relative URL
		// always maps to the same cached file whatever the URL head is.
		final String strMD5Url = MD5Util.MD5(strUrl);
		final String strDownSaveFilePath = getDownloadPath(strMD5Url,STORAGE_TYPE.TYPE_AUDIO);
	    String strLocalAudioPath = getReadPath(strMD5Url,STORAGE_TYPE.TYPE_AUDIO);
	    String urlHead = ConfigUtil.newInstance(ApplicationBase.getInstance().getApplicationContext()).getLinkUrlHeadByType("project");
	    String strDownloadUrl = strUrl;
	    // Only a string that is not http(s), not under the external storage root, and does not
	    // already contain urlHead is joined onto urlHead.
	    if(!strUrl.startsWith("http://") && !strUrl.startsWith("https://") && !strUrl.trim().startsWith(Environment.getExternalStorageDirectory().getAbsolutePath()) && strUrl.indexOf(urlHead)<0){
	    	// The four branches avoid doubled or missing slashes: with urlHead "base/" and strUrl
	    	// "/a.mp3" the leading slash is dropped, giving "base/a.mp3"; with "base" and "a.mp3"
	    	// one is added, giving "base/a.mp3".
	    	if(urlHead.endsWith("/")){
	        	if(strUrl.startsWith("/")){
	        		strDownloadUrl = urlHead+strUrl.substring(1);
	        	}else{
	        		strDownloadUrl = urlHead+strUrl;
	        	}
	        }else{
	        	if(strUrl.startsWith("/")){
	        		strDownloadUrl = urlHead+strUrl;
	        	}else{
	        		strDownloadUrl = urlHead+"/"+strUrl;
	        	}
	        }
	    }else{
	    	// A path already on external storage is used as the tag directly and nothing is
	    	// downloaded; full http(s) URLs and URLs containing urlHead fall through to the
	    	// local-file check.
	    	if(strUrl.trim().startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())){
	    		view.setTag(strUrl);
	    		return;
	    	}
	    }
	    
	    // An empty read path means no local copy exists yet, so the file is downloaded to
	    // strDownSaveFilePath, which may be null if getDownloadPath failed.
	    if(StringUtil.isEmpty(strLocalAudioPath)){
	    	AsyncImageLoaderLocal asyncImageLoaderLocal = new AsyncImageLoaderLocal(context,strDownloadUrl,strDownSaveFilePath);
	    	// No ImageView is passed because the loader is used here only to fetch the file.
	    	asyncImageLoaderLocal.loadDrawable(null, new AsyncImageLoaderLocal.ImageCallback() {
				public void imageLoaded(ImageView imageView, String imageUrl) {
					String path = "";
					// When the callback gives no path, the read path is looked up again by MD5
					// name in case the file now exists; the tag may still end up null or empty.
					if(StringUtil.isEmpty(imageUrl)){
						path = getReadPath(strMD5Url,STORAGE_TYPE.TYPE_AUDIO);
					}else{
						path = imageUrl;
					}
			    	view.setTag(path);
				}
			});
	    }else{
	    	view.setTag(strLocalAudioPath);
	    }
	}
	
	/**
	 * 图片加载
	 * 
	 * @param context
	 * @param strUrl 请求地址
	 * @param iconImageView  可为null，为null时只加载不显示
	 * @param isEmptyGone  是否隐藏 使用自带图片
	 * @param defDrawable  加载前默认显示的图片
	 * @param isSetBg  是否设置背景 否为设置图片
	 * @param isShape  是否圆形
	 * @param imageLoadListener 图片加载结果
	 */
    private final static void showImgWithStroage(final Context context,String strUrl, ImageView iconImageView, boolean isEmptyGone, Drawable defDrawable, boolean isSetBg, boolean isShape, final ImageLoadListener imageLoadListener) {
    	
        // onLoadStart always fires first, before any default drawable or early return.
        if(null != imageLoadListener) imageLoadListener.onLoadStart();
        
        // A null view means load-only mode: the file is still fetched and the listener still
        // called, but nothing is displayed.
        if(null != iconImageView){
	        if (isEmptyGone) {
	            iconImageView.setVisibility(View.GONE);
	        } else if (defDrawable != null) {
	        	if(isSetBg){
	        		iconImageView.setBackgroundDrawable(defDrawable);
	        	}else{
	        		iconImageView.setImageDrawable(defDrawable);
	        	}
	        }
        }
        if (!StringUtil.isEmpty(strUrl)) {
        	String strFlag = "res://";
        	if(strUrl.startsWith(strFlag)){
        		String resIdStr = strUrl.substring(strFlag.length());
        		int resId = -1;
        		if(!StringUtil.isEmpty(resIdStr)){
        			resId = Integer.parseInt(resIdStr);
        			if(null != iconImageView){
	            		iconImageView.setVisibility(View.VISIBLE);
	                    if(isSetBg){
	                    	iconImageView.setBackgroundResource(resId);
	                    }else{
	                    	iconImageView.setImageResource(resId);
	                    }
        			}
        		}
        		// The listener decodes its own copy of the resource; with an empty suffix resId
        		// stays -1 and the listener gets null.
        		if(null != imageLoadListener){
        			Bitmap bitmap = null;
        			if(resId != -1){
        				bitmap = BitmapFactory.decodeResource(ApplicationBase.getInstance().getApplicationContext().getResources(), resId);
        			}
        			imageLoadListener.onLoadComplete(bitmap);
        		}
        	}else{
        		String strDownloadUrl = strUrl;
                // As with audio, the MD5 of the original string names the cached file, so it is
                // computed before any URL joining.
                final String strMD5Url = MD5Util.MD5(strUrl);
                final String strDownSaveFilePath = getDownloadPath(strMD5Url,STORAGE_TYPE.TYPE_IMAGE);
                String strLocalImgPath = getReadPath(strMD5Url,STORAGE_TYPE.TYPE_IMAGE);
                // When the stored client type is "1", the head comes from the "dfsdownloadurl"
                // entry instead of "project", which changes both joining and the "already contains
                // the head" test.
                String urlHead = ConfigUtil.newInstance(ApplicationBase.getInstance().getApplicationContext()).getLinkUrlHeadByType("project");
                String clienttype = KxAppConfig.get("client_type");
                if ("1".equals(clienttype)) {
                    urlHead = ConfigUtil.newInstance(ApplicationBase.getInstance().getApplicationContext()).getLinkUrlHeadByType("dfsdownloadurl");
                }
                // Same joining rules as cacheFileWithStorage, just with the possibly replaced
                // urlHead.
                if(!strUrl.startsWith("http://") && !strUrl.startsWith("https://") && !strUrl.trim().startsWith(Environment.getExternalStorageDirectory().getAbsolutePath()) && strUrl.indexOf(urlHead)<0){
    	    		if(urlHead.endsWith("/")){
    	            	if(strUrl.startsWith("/")){
    	            		strDownloadUrl = urlHead+strUrl.substring(1);
    	            	}else{
    	            		strDownloadUrl = urlHead+strUrl;
    	            	}
    	            }else{
    	            	if(strUrl.startsWith("/")){
    	            		strDownloadUrl = urlHead+strUrl;
    	            	}else{
    	            		strDownloadUrl = urlHead+"/"+strUrl;
    	            	}
    	            }
                }else{
                	// Paths already on external storage are decoded directly, bypassing both the
                	// MD5 cache and any download.
                	if(strUrl.trim().startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())){
                		setBitmapWitImagView(context,strUrl,iconImageView,isSetBg,isShape,imageLoadListener);
            			return;
                	}
                }
                
                // Download only when no local copy exists; the loader receives the view, and the
                // callback applies the decoded result to the view it passes back.
                if(StringUtil.isEmpty(strLocalImgPath)){
                	AsyncImageLoaderLocal asyncImageLoaderLocal = new AsyncImageLoaderLocal(context,strDownloadUrl,strDownSaveFilePath);
                	asyncImageLoaderLocal.loadDrawable(iconImageView, new AsyncImageLoaderLocal.ImageCallback() {
						public void imageLoaded(ImageView imageView, String imageUrl) {
							String path = "";
							// An empty callback path falls back to the MD5 read path; if that too
							// is empty, setBitmapWitImagView reports null to the listener.
							if(StringUtil.isEmpty(imageUrl)){
								path = getReadPath(strMD5Url,STORAGE_TYPE.TYPE_IMAGE);
							}else{
								path = imageUrl;
							}
							setBitmapWitImagView(context,path,imageView,isSetBg,isShape,imageLoadListener);
						}
					});
                }else{
                	// A cached file is decoded and shown at once, and the listener is called
                	// synchronously.
                	setBitmapWitImagView(context, strLocalImgPath, iconImageView, isSetBg, isShape, imageLoadListener);
                }
        	}
        	
        } else {
            // An empty URL hides the view only when isEmptyGone is set; otherwise the default
            // drawable set above stays in place.
            if (isEmptyGone && null != iconImageView) {
                iconImageView.setVisibility(View.GONE);
            }            
            if(null != imageLoadListener) imageLoadListener.onLoadComplete(null);
        }
    }
    
    /**
     * Decodes the file, applies circle or rounded shaping, shows the bitmap as background or
     * image, and reports the final bitmap to the listener; on any failure the listener gets null
     * and the view is left untouched.
     */
    private final static void setBitmapWitImagView(Context context,String strBitmapPath,ImageView imageView,boolean isSetBg,boolean isShape,ImageLoadListener imageLoadListener)
    {
    	if(StringUtil.isEmpty(strBitmapPath))
    	{
    		if(null != imageLoadListener) imageLoadListener.onLoadComplete(null);
    	}else
    	{
    		// BitmapUtil samples the image down for display; a null result covers unreadable or
    		// missing files.
    		Bitmap bitmap = BitmapUtil.decodeSampledForDisplay(strBitmapPath);
            if (null == bitmap) {
            	// A garbage collection is requested after a failed decode before reporting null.
            	System.gc();
        	    if(null != imageLoadListener) imageLoadListener.onLoadComplete(null);
            }else
            {
            	// Both shaping paths first center-crop and scale the bitmap to 100 by 100 with
            	// ThumbnailUtils, so shaped images are always processed at that size.
            	if(isShape){
            		bitmap = ThumbnailUtils.extractThumbnail(bitmap, 100, 100);
            		bitmap = shapeImage(context,bitmap);
            	}else{
                	// Without isShape, rounding happens only when the configured shape type is 1;
                	// any other value keeps the decoded bitmap unchanged.
                	if(ConfigUtil.newInstance(ApplicationBase.getInstance().getApplicationContext()).getShapeType() == 1){
                		bitmap = ThumbnailUtils.extractThumbnail(bitmap, 100, 100);
                		bitmap = shapeImageByRadius(context,bitmap);
                	}
            	}
                if(null != imageView){
            		imageView.setVisibility(View.VISIBLE);
                    if (isSetBg) {
            		    // Wrapping in a BitmapDrawable is needed because setBackgroundDrawable
            		    // takes a Drawable, not a Bitmap.
            		    Drawable drawable = new BitmapDrawable(bitmap);
                        imageView.setBackgroundDrawable(drawable);
                    } else {
                    	imageView.setImageBitmap(bitmap);
                    }
                }
                
                // The listener gets the same bitmap that was displayed, shaped if shaping ran.
                if(null != imageLoadListener) imageLoadListener.onLoadComplete(bitmap);
            }
    	}
    }
    
    /**
	 * 转换图片成圆形
	 * 
	 * @param bitmap
	 *            传入Bitmap对象
	 * @return
	 */
    public static Bitmap shapeImage(Context context, Bitmap bitmap) {
        try {
            // The frame drawable named by the config must be a BitmapDrawable; any other drawable
            // type throws ClassCastException, which the catch below turns into returning the input
            // bitmap.
            BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(ConfigUtil.newInstance(ApplicationBase.getInstance().getApplicationContext()).getShapeBgResid());
            Bitmap frame = bd.getBitmap();
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(0xff424242);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int frameWidth = frame.getWidth();
            int frameHeight = frame.getHeight();

            // Scale factors stretch the bitmap to exactly the frame's size; for a 100 by 100 input
            // and a 120 by 120 frame both factors are 1.2.
            float sx = ((float) frameWidth) / width;
            float sy = ((float) frameHeight) / height;
            Matrix matrix = new Matrix();
            matrix.postScale(sx, sy);
            // After this line the local bitmap refers to the scaled copy, so the catch below
            // returns that copy if a later step throws.
            bitmap = Bitmap.createBitmap(bitmap ,0 ,0 ,width ,height ,matrix ,true);
            
			Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			canvas.drawARGB(0, 0, 0, 0);
			// The circle is centred on the frame and 5 pixels smaller in radius than half its
			// width; a 120-wide frame gives a circle of radius 55 at (60, 60).
			canvas.drawCircle(frameWidth / 2, frameHeight / 2, frameWidth / 2 - 5, paint);
			// SRC_IN keeps the photo only where the circle was drawn, so everything outside the
			// circle stays transparent in the ARGB_8888 output.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rect, rect, paint);
			
			// SRC_OVER then paints the whole frame bitmap on top, unscaled at the origin, so the
			// frame overlays the circular photo.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
			canvas.drawBitmap(frame, 0, 0, paint);
			
			if (null != bitmap ) {
				bitmap = null;
			}
	       
			return output;
        } catch (Exception e) {
        	e.printStackTrace();
        	System.gc();
        }
        // Reached only after an exception; the bitmap returned is the input, or its scaled copy if
        // scaling had completed.
        return bitmap;
    }
    
    /**
	 * 转换图片成圆角
	 * 
	 * @param bitmap
	 *            传入Bitmap对象
	 * @return
	 */
    public static Bitmap shapeImageByRadius(Context context, Bitmap bitmap) {
        try {
        	// The configured radius is truncated to int, so 8.9 becomes 8.
        	float pixels = ConfigUtil.newInstance(ApplicationBase.getInstance().getApplicationContext()).getShapeRadius();
        	int roundPx = (int)pixels;
        	// The output has the input's size; RGB_565 has no alpha channel.
        	Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
        	Canvas canvas = new Canvas(output);
        	Paint paint = new Paint();
        	Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        	final RectF rectF = new RectF(rect);

        	paint.setAntiAlias(true);
        	canvas.drawARGB(0, 0, 0, 0);

        	paint.setColor(0xff424242);
        	// The rounded rectangle covers the full bitmap, and SRC_IN below keeps photo pixels
        	// only inside it.
        	canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        	paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        	canvas.drawBitmap(bitmap, rect, rect, paint);
	        if (null != bitmap ) {
	        	bitmap = null;
	        }
        	return output;
        } catch (Exception e) {
        	e.printStackTrace();
        	System.gc();
        }
        // Returned only when an exception was caught; it is the unchanged input bitmap.
        return bitmap;
    }
    
    /**
	 * 转换图片成圆形
	 * 
	 * @param source
	 *            传入Bitmap对象
	 * @param min
	 *            圆形图片的边长
	 * @return
	 */
    public static Bitmap createCircleImage(Bitmap source, int min) {
    	// Draws a circle of diameter min and keeps the source only inside it; the source is drawn
    	// unscaled at the origin, so only its top-left min by min area can appear.
    	try{
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        // An ARGB_8888 target keeps the area outside the circle transparent; a min of zero or less
        // makes createBitmap throw, and the source is returned.
        Bitmap target = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
        /**
         * 产生一个同样大小的画布
         */
        Canvas canvas = new Canvas(target);
        /**
         * 首先绘制圆形
         */
        canvas.drawCircle(min / 2, min / 2, min / 2, paint);
        /**
         * 使用SRC_IN
         */
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        /**
         * 绘制图片
         */
        canvas.drawBitmap(source, 0, 0, paint);
        // The source bitmap is not modified; callers get a new bitmap.
        return target;
    	}catch(Exception e){
    		e.printStackTrace();
    	}
        // Returned only when an exception was caught, so callers cannot tell whether the circle
        // was applied.
        return source;
    }
	
    /**
     * iconImageView must not be null, since it is used without a check; the image is always
     * applied as the view's background, never as its source image.
     */
    public final static void showImgSyncOnLine(final Context context,String strUrl, ImageView iconImageView, final boolean isShape, boolean isEmptyGone) {
        if (!StringUtil.isEmpty(strUrl)) {
        	iconImageView.setVisibility(View.VISIBLE);
            String urlHead = ConfigUtil.newInstance(ApplicationBase.getInstance().getApplicationContext()).getLinkUrlHeadByType("project");
            if(!strUrl.startsWith("http://")){
            	// The empty branch leaves URLs that already contain the head unchanged.
            	if(strUrl.indexOf(urlHead)>=0){
            	}else{
            		if(urlHead.endsWith("/")){
                    	if(strUrl.startsWith("/")){
                    		strUrl = urlHead+strUrl.substring(1);
                    	}else{
                    		strUrl = urlHead+strUrl;
                    	}
                    }else{
                    	if(strUrl.startsWith("/")){
                    		strUrl = urlHead+strUrl;
                    	}else{
                    		strUrl = urlHead+"/"+strUrl;
                    	}
                    }
            	}
            }
            AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
            // loadDrawable returns a drawable at once when it already has one, and otherwise later
            // invokes the callback, which shapes and sets the background the same way.
            Drawable cachedDrawable = asyncImageLoader.loadDrawable(strUrl, iconImageView, new AsyncImageLoader.ImageCallback() {
                public void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl) {
                    if (imageDrawable != null) {
                    	BitmapDrawable bd = (BitmapDrawable) imageDrawable;
                    	if(isShape){
                    		Bitmap bitmap = shapeImage(context, bd.getBitmap());
                    		if(bitmap != null){
	                    		bd = new BitmapDrawable(bitmap);
	                    		if (null != bitmap ) {
	        						bitmap = null;
	        					}
                    		}
                    	}
                    	imageView.setBackgroundDrawable(bd);
                    }
                }
            });
            // The immediate result is applied here, with the same optional circular shaping as in
            // the callback.
            if (cachedDrawable != null) {
            	BitmapDrawable bd = (BitmapDrawable) cachedDrawable;
            	if(isShape){
                	Bitmap bitmap = shapeImage(context, bd.getBitmap());
                	if(bitmap != null){
                		bd = new BitmapDrawable(bitmap);
                	}
                	if (null != bitmap ) {
						bitmap = null;
					}
            	}
            	iconImageView.setBackgroundDrawable(bd);
            }
        } else {
            if (isEmptyGone) {
                iconImageView.setVisibility(View.GONE);
            }            
        }
    }
    
    
    /**
     * Collects telephony, Wi-Fi and build details plus channel settings into one string of the
     * form {key: "value",...}; any exception inside the try leaves the result as the empty string.
     */
    public static String readMobileInfo(Context ctx) {
        String strRet = "";
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

        try {
            WifiManager manager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = manager.getConnectionInfo();
            String macaddr = info.getMacAddress();

            // Each identifier lookup may return null; nulls are left out below, except for the
            // fields appended unconditionally.
            String imei = tm.getDeviceId();
            String imsi = tm.getSubscriberId();

            String model = Build.MODEL;  // 手机型号
            String brand = Build.BRAND;       // 手机品牌
            String number = tm.getLine1Number();  // 返回设备电话号码
            String devicesoftwareversion = tm.getDeviceSoftwareVersion(); // 获得软件版本号，如01
            String networkcountryiso = tm.getNetworkCountryIso();  // 获取ISO国家码
            String networkoperator = tm.getNetworkOperator(); // 获取网络运营商
            String networkoperatorname = tm.getNetworkOperatorName();
            int networktype = tm.getNetworkType(); //获取网络类型
            int phonetype = tm.getPhoneType(); // 设备手机类型
            String simcountryiso = tm.getSimCountryIso();  // 获得SIM卡国家码，ISO
            String simoperator = tm.getSimOperator();  // SIM卡运营商代码(MCC+MNC)
            String simoperatorname = tm.getSimOperatorName();  // SIM卡供应商名字
            String simserialnumber = tm.getSimSerialNumber();  // SIM卡序列号，唯一
            int simstate = tm.getSimState(); // SIM状态
            String voicemailnumber = tm.getVoiceMailNumber(); // 语音邮件号码
            String currnettype = NetworkUtil.getCurrentNetTypeString(ctx); // 当前网络类型
            
            // Stays "N/A" unless one of the prefix checks below matches, so it is always non-empty
            // and always appended.
            String providersname = "N/A";
            String channelid = "";
            String channelfirst = "";
            // The config is re-read for every getter call; channel id and first stay empty when
            // the channel object or its fields are absent.
            if(ConfigUtil.newInstance(ctx).getChannle()!=null){
            	if(!StringUtil.isEmpty(ConfigUtil.newInstance(ctx).getChannle().getChannleid())){
            		channelid = ConfigUtil.newInstance(ctx).getChannle().getChannleid();
            	}
            	if(!StringUtil.isEmpty(ConfigUtil.newInstance(ctx).getChannle().getChannlefirst())){
            		channelfirst = ConfigUtil.newInstance(ctx).getChannle().getChannlefirst();
            	}
            }
            
            // 归属运营商名称
            if (!StringUtil.isEmpty(imsi)) {
                // The IMSI prefix picks one of three fixed provider names; an unmatched prefix
                // leaves "N/A".
                if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
                	providersname = "中国移动";
                } else if (imsi.startsWith("46001")) {
                	providersname = "中国联通";
                } else if (imsi.startsWith("46003")) {
                	providersname = "中国电信";
                }
            } else {
                // The SIM operator code is consulted only when the IMSI is empty and the SIM state
                // is SIM_STATE_READY, using the same prefix table.
                if (!StringUtil.isEmpty(simoperator) && simstate == TelephonyManager.SIM_STATE_READY) {
                    if (simoperator.startsWith("46000") || simoperator.startsWith("46002") || simoperator.startsWith("46007")) {
                    	providersname = "中国移动";
                    } else if (simoperator.startsWith("46001")) {
                    	providersname = "中国联通";
                    } else if (simoperator.startsWith("46003")) {
                    	providersname = "中国电信";
                    }
                }
            }

            // The first seven entries are always present, so every optional entry below can safely
            // start with a comma.
            StringBuffer infoBuffer = new StringBuffer();
            infoBuffer.append("channelid: \"" + channelid + "\"");
            infoBuffer.append(",");
            infoBuffer.append("channelfirst: \"" + channelfirst + "\"");
            infoBuffer.append(",");
            infoBuffer.append("simstate: \"" + simstate + "\"");
            infoBuffer.append(",");
            infoBuffer.append("networktype: \"" + networktype + "\"");
            infoBuffer.append(",");
            infoBuffer.append("phonetype: \"" + phonetype + "\"");
            infoBuffer.append(",");
            infoBuffer.append("currnettype: \"" + currnettype + "\"");
            infoBuffer.append(",");
            infoBuffer.append("os:\"android\"");
            // Each optional value is appended only when StringUtil.isEmpty reports it non-empty,
            // so the set of keys differs from device to device.
            if (!StringUtil.isEmpty(imei)) {
            	infoBuffer.append(",");
                infoBuffer.append("imei: \"" + imei + "\"");
            }
            if (!StringUtil.isEmpty(imsi)) {
            	infoBuffer.append(",");
                infoBuffer.append("imsi: \"" + imsi + "\"");
            }
            if (!StringUtil.isEmpty(model)) {
            	infoBuffer.append(",");
                infoBuffer.append("model: \"" + model + "\"");
            }
            if (!StringUtil.isEmpty(brand)) {
            	infoBuffer.append(",");
                infoBuffer.append("brand: \"" + brand + "\"");
            }
            if (!StringUtil.isEmpty(number)) {
            	infoBuffer.append(",");
                infoBuffer.append("number: \"" + number + "\"");
            }
            if (!StringUtil.isEmpty(devicesoftwareversion)) {
            	infoBuffer.append(",");
                infoBuffer.append("devicesoftwareversion: \"" + devicesoftwareversion + "\"");
            }
            if (!StringUtil.isEmpty(networkcountryiso)) {
            	infoBuffer.append(",");
                infoBuffer.append("networkcountryiso: \"" + networkcountryiso + "\"");
            }
            if (!StringUtil.isEmpty(networkoperator)) {
            	infoBuffer.append(",");
                infoBuffer.append("networkoperator: \"" + networkoperator + "\"");
            }
            if (!StringUtil.isEmpty(networkoperatorname)) {
            	infoBuffer.append(",");
                infoBuffer.append("networkoperatorname: \"" + networkoperatorname + "\"");
            }
            if (!StringUtil.isEmpty(simcountryiso)) {
            	infoBuffer.append(",");
                infoBuffer.append("simcountryiso: \"" + simcountryiso + "\"");
            }
            if (!StringUtil.isEmpty(simoperator)) {
            	infoBuffer.append(",");
                infoBuffer.append("simoperator: \"" + simoperator + "\"");
            }
            if (!StringUtil.isEmpty(simoperatorname)) {
            	infoBuffer.append(",");
                infoBuffer.append("simoperatorname: \"" + simoperatorname + "\"");
            }
            if (!StringUtil.isEmpty(simserialnumber)) {
            	infoBuffer.append(",");
                infoBuffer.append("simserialnumber: \"" + simserialnumber + "\"");
            }
            if (!StringUtil.isEmpty(voicemailnumber)) {
            	infoBuffer.append(",");
                infoBuffer.append("voicemailnumber: \"" + voicemailnumber + "\"");
            }
            if (!StringUtil.isEmpty(providersname)) {
            	infoBuffer.append(",");
                infoBuffer.append("providersname: \"" + providersname + "\"");
            }
            if (!StringUtil.isEmpty(macaddr)) {
            	infoBuffer.append(",");
                infoBuffer.append("macaddr: \"" + macaddr + "\"");
            }
    	    // The pairs are wrapped in braces, giving for example {channelid: "", ...,
    	    // os:"android"}.
    	    strRet = String.format("{%s}", infoBuffer.toString());
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
        return strRet;
    }
    
    /**
     * Returns the value stored under key in the readMobileInfo string, or "" when the string is
     * empty, cannot be turned into a map, or lacks the key.
     */
    public static String readMobileInfoWithKey(Context ctx,String key){
    	String result = "";
    	String info = readMobileInfo(ctx);
    	if(!StringUtil.isEmpty(info)){
    		// JSON.parseObject turns the brace-wrapped string into a String-to-String map; the
    		// empty-string check above keeps it from being given "".
    		Map<String,String> map = JSON.parseObject(info,new TypeReference<Map<String,String>>(){});
    		if(map == null){
    			return result;
    		}
    		// A missing key gives null from the map, which is turned into "" so callers never
    		// receive null.
    		String value = map.get(key);
    		if(value == null){
    			return result;
    		}
    		result = value;
    	}
    	
    	return result;
    }

}
