/*
 * Loads image files from external storage and fits them to the screen width that DataPreference
 * reports, and rescales in-memory bitmaps to that width. It also builds pressed/focused state
 * drawables from cached files and writes downloaded image bytes into a cache folder. File paths
 * come in two forms: the file-based Bitmap loaders take a full path, while getOptionBitmap,
 * getDrawable and saveCacheImage build paths under RESOURCE_SAVE_BASE_PATH, which the static block
 * sets once when the class loads. Several loaders catch OutOfMemoryError and return null, so a
 * null result can mean either a missing file or a failed decode.
 */
package com.belsanex.page.http.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.belsanex.page.utils.DataPreference;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

/**
 * 图片资源类
 */
public final class ImageResource
{
	/**
	 * 重新计算图片宽度
	 * @param filePath 图片路径
	 * @param activity 当前上下文
	 * @return Bitmap 如果失败，则返回null
	 */
	public static Bitmap getBitmapByPicturWidth(String filePath,Context activity){
		// Decodes the file twice: a bounds-only pass reads its size, then a real pass samples it
		// down. The target box is screen width by a fixed 16:9 height, whatever the photo's own
		// proportions.
		Bitmap changeGallery = null;
		try{
				String oldFileAddress = filePath;
				if(isExistFile(oldFileAddress)){
				int w = DataPreference.getScreenWidth(activity);
				int h = DataPreference.getScreenHeight(activity);
				Log.v("srcimg","w="+w+"h="+h);
				BitmapFactory.Options newOpts = new BitmapFactory.Options();
				newOpts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(oldFileAddress, newOpts);
				int width = newOpts.outWidth;
				int high = newOpts.outHeight;
				// width/w is integer division done before the widening to double. A
				// 2000-pixel-wide photo on a 720-pixel screen gives 2, so inSampleSize below
				// becomes 3; a photo narrower than the screen gives 0 and a sample size of 1.
				double multonumber = width/w;
				// The height is forced to 9/16 of the screen width, e.g. 720*360/640 = 405, so
				// extractThumbnail center-crops to that box.
				high = w*360/640;
				newOpts.inJustDecodeBounds = false;
				newOpts.inSampleSize = (int) multonumber+1;
				newOpts.outWidth = w;
				newOpts.outHeight = high;
				// The thumbnail is made from a decode with the sample size above, so a large photo
				// is not decoded at full size.
				changeGallery = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(oldFileAddress, newOpts), w, high);
				}
			}catch(OutOfMemoryError e){
			}
		return changeGallery;
	}
	
/**
 * Keeps the photo's aspect ratio at screen width, but the second decode is given no options, so
 * the image is decoded at full resolution before the thumbnail is cut.
 */
public static Bitmap getBitmapByOriginalPicturPix(String filePath,Context activity){
		Bitmap changeGallery = null;
		try{
			String oldFileAddress = filePath;
				if(isExistFile(oldFileAddress)){
				int w = DataPreference.getScreenWidth(activity);
				int h = DataPreference.getScreenHeight(activity);
				BitmapFactory.Options newOpts = new BitmapFactory.Options();
				newOpts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(oldFileAddress, newOpts);
				int width = newOpts.outWidth;
				int high = newOpts.outHeight;
				// The height scales by the width ratio: a 1000x1500 photo on a 720 screen gives
				// 720*1500/1000 = 1080.
				high = w*high/width;
				changeGallery = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(oldFileAddress), w, high);
				}
			}catch(OutOfMemoryError e){
			}
		return changeGallery;
	}
	
	
	/**
	 * 重新计算图片宽度
	 * @param bitMap 原始图片
	 * @param activity 当前上下文
	 * @return Bitmap 如果失败，则返回null
	 */
	public static Bitmap getBitmapByPicturWidth(Bitmap bitMap,Context activity){
		// Stretches the bitmap to screen width by 16:9 height with separate x and y scales, so a
		// non-16:9 input is distorted rather than cropped; filtering is off (false in
		// createBitmap).
		Bitmap changeGallery = null;
	    if(null==bitMap){
			return  null;
		}
		try {
			int w = DataPreference.getScreenWidth(activity);
			int h=0;
			// With integer truncation, a 1080-wide screen gives 1080*360/640 = 607.
			h=w*360/640;
			int width = bitMap.getWidth();
			int height = bitMap.getHeight();
			float scaleWidth=0.f, scaleHeight=0.f;
			scaleWidth = ((float) w) / width;
			scaleHeight = ((float) h) / height;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			changeGallery = Bitmap.createBitmap(bitMap, 0, 0, width, height, matrix, false);
		 // The input bitmap is recycled after scaling, so callers must not use it again. When no
		 // scaling is needed the result is the input itself, which is then kept.
		 if (changeGallery != bitMap)
			 bitMap.recycle();
		}catch(OutOfMemoryError e){
			return null;
		}
		return changeGallery;
	}
	
	/**
	 * 重新计算图片宽度
	 * @param bitMap 原始图片
	 * @param activity 当前上下文
	 * @return Bitmap 如果失败，则返回null
	 */
	public static Bitmap getBitmapByOriginalPicturPix(Bitmap bitMap,byte datas[],Context activity){
		// Scales the input to screen width with its own aspect ratio, so a 400x300 bitmap on a 720
		// screen becomes 720x540; the input bitmap is not recycled here.
		Bitmap changeGallery = null;
	    if(null==bitMap){
			return  null;
		}
		try {
			int w = DataPreference.getScreenWidth(activity);
			int width = bitMap.getWidth();
			int h=0;
			int height = bitMap.getHeight();
			h=w*height/width;
			changeGallery = ThumbnailUtils.extractThumbnail(bitMap, w, h);
		}catch(OutOfMemoryError e){
			return null;
		}
		return changeGallery;
	}
	
	
	/**
	 * 转换byte
	 * @param bm 资源
	 * @return byte
	 */
	public static byte[] BitmapBytes(Bitmap bm){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect and the bytes keep every
        // pixel, transparency included.
        bm.compress(Bitmap.CompressFormat.PNG,100 , baos);
        byte[]data =baos.toByteArray(); 
        return data;
	}
	
	/**
	 * 压缩资源
	 * @param bitMap 原始资源
	 * @param context 当前活动上下文
	 * @return Bitmap 如果原始资源为空，则返回null
	 */
	public static Bitmap getBitmapByMartrix(Bitmap bitMap,Context context){
		// Same 16:9 screen-width stretch as getBitmapByPicturWidth(Bitmap, Context), but with
		// filtering on and without recycling the input, so the caller still owns bitMap.
		if (null == bitMap){
			return null;
		}
		Bitmap bitmapOrg = bitMap;
		//获取这个图片的宽和高
		int width = bitmapOrg.getWidth();
	    int height = bitmapOrg.getHeight();
		float scaleWidth=0.f, scaleHeight=0.f;
		//定义预转换成的图片的宽度和高度
		int newWidth = DataPreference.getScreenWidth(context);
		// Integer math: a width of 720 gives 405, and 1080 gives 607.
		int newHeight = newWidth*360/640;
		scaleWidth = ((float) newWidth) / width;
		scaleHeight = ((float) newHeight) / height;
		
		//创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		//缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		//创建新图片
		Bitmap newbm = Bitmap.createBitmap(bitmapOrg, 0, 0, width, height, matrix, true);
		return newbm;
	}
	
	/**
	 * 压缩资源
	 * @param bitMap 原始资源
	 * @param context 当前活动上下文
	 * @param newWidth 压缩的宽
	 * @param newHeight 压缩的高
	 * @return Bitmap 如果原始资源为空，则返回null
	 */
	public static Bitmap getBitmapByMartrix(Context context,Bitmap bitMap,
			int newWidth,int newHeight){
		
		// Scales each axis on its own to exactly newWidth by newHeight, with no cropping and no
		// recycling of the input.
		if (null == bitMap){
			return null;
		}
		Bitmap bitmapOrg = bitMap;
		//获取这个图片的宽和高
		int width = bitmapOrg.getWidth();
	    int height = bitmapOrg.getHeight();
		float scaleWidth=0.f, scaleHeight=0.f;
		scaleWidth = ((float) newWidth) / width;
		scaleHeight = ((float) newHeight) / height;
		
		//创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		//缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		//创建新图片
		Bitmap newbm = Bitmap.createBitmap(bitmapOrg, 0, 0, width, height, matrix, true);
		return newbm;
	}
	
	/**
	 * inSampleSize is passed straight through: 2 halves each dimension and 4 quarters it. There is
	 * no bounds pass and no OutOfMemoryError handling here.
	 */
	public static Bitmap getOptionBitmap(String imgName,int scale){ 
		BitmapFactory.Options options = new BitmapFactory.Options(); 
		options.inSampleSize = scale; 
		// Unlike getBitmap, imgName here is relative to RESOURCE_SAVE_BASE_PATH. A scale of 1 or less
		// decodes at full size.
		String fileAddress=RESOURCE_SAVE_BASE_PATH+'/'+imgName;
        if(isExistFile(fileAddress)){
			return BitmapFactory.decodeFile(fileAddress,options);
        }else{
        	return null;
        } 
	}
	
	
	/**
	 * 获取图片
	 * @param imgName 图片路径
	 * @return Bitmap 如果失败，则返回null
	 */
	private static Bitmap getBitmap(String imgName, Context activity){
		// Downsamples only images larger than the screen in either dimension; smaller ones are
		// decoded as they are.
		try{
			String fileAddress=imgName;
	        if(isExistFile(fileAddress)){
				int w = DataPreference.getScreenWidth(activity);
				int h = DataPreference.getScreenHeight(activity);
				Log.v("srcimg","w="+w+"h="+h);
				BitmapFactory.Options newOpts = new BitmapFactory.Options();
				newOpts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(fileAddress, newOpts);
				int width = newOpts.outWidth;
				int high = newOpts.outHeight;
				Bitmap changeGallery = null;
				if(width > w || high > h ){
					double multonumber = 0;
					// The longer side picks the ratio. A 3000x2000 photo on a 1080x1920 screen has
					// width > high, so multonumber = 3000/1080 = 2 by integer division, h = 2000/2
					// = 1000, and inSampleSize becomes 3.
					if(width > high){
						multonumber = width/w;
						w = w;
						h =(int)(high/multonumber);
					}else{
						// Portrait case: a 1500x4000 photo on a 1080x1920 screen gives 4000/1920 =
						// 2, so the sample size is 3.
						multonumber = high/h;
						w =(int)(width/multonumber);
						h = h;
					}
					newOpts.inJustDecodeBounds = false;
					newOpts.inSampleSize = (int) multonumber+1;
					newOpts.outWidth = w;
					newOpts.outHeight = h;
					Log.v("outWidth",""+w);
					Log.v("outHeight",""+w);
					changeGallery = BitmapFactory.decodeFile(fileAddress,newOpts);
					return changeGallery;
				}else{
					return BitmapFactory.decodeFile(fileAddress);
				}
	        }
		}catch(OutOfMemoryError e){
			return null;
		}
        // Reached only when the file does not exist.
        return null;
	}
	
	/**
	 * 认判断文件是否存在
	 * @param addressPath 指定路径
	 * @return boolean
	 */
	private static boolean isExistFile(String addressPath){
		// A null path makes the File constructor throw NullPointerException, which none of the
		// callers catch.
		File er=new File(addressPath);
        return er.exists();
	}

	/**
	 * 获取缓存图片
	 * @param imgName 图片路径
  	 */
    public static Bitmap getCacheBitmap(String imgName, Context activity) {
    	// Takes a full path, unlike getCacheDrawable, whose name is relative to
    	// RESOURCE_SAVE_BASE_PATH.
    	return getBitmap(imgName, activity);
    }
    
	/**
	 * 获取图片
	 * @param imgName 图片标识
	 * @return Drawable 如果失败，则返回null
	 */
	private static Drawable getDrawable(String imgName){
		String fileAddress=RESOURCE_SAVE_BASE_PATH+'/'+imgName;
        if(isExistFile(fileAddress)){
        	return BitmapDrawable.createFromPath(fileAddress);
        }else{
        	return null;
        }
	}
	
	
	/**
	 * 获取缓存资源
	 * @param imgFileName 图片名称
  	 */
    public  Drawable getCacheDrawable(String imgFileName) {
    	// This is an instance method, so callers need an ImageResource object; the class declares
    	// no constructor and so gets the default one.
    	return getDrawable(imgFileName);
    }

    /**
     * 获取当前状态图片
     * @param key_normal 正常状态图片标识
     * @param key_pressed 按下状态图片标识
     * @return StateListDrawable
     */
    private Drawable getStateDrawable(String key_normal, String key_pressed)
    {
        // StateListDrawable uses the first added entry whose state set matches the view. The
        // specific sets therefore go first, and EMPTY_STATE_SET, which matches any state, goes
        // last as the fallback to the normal image. The pressed image also serves as the focused
        // one.
        Drawable normal = getCacheDrawable(key_normal);
        Drawable selected = getCacheDrawable(key_pressed);
        Drawable pressed = selected;
        StateListDrawable bg = new StateListDrawable();
        bg.addState(StateView.PRESSED_ENABLED_STATE_SET, pressed);
        bg.addState(StateView.ENABLED_FOCUSED_STATE_SET, selected);
        bg.addState(StateView.ENABLED_STATE_SET, normal);
        bg.addState(StateView.FOCUSED_STATE_SET, selected);
        bg.addState(StateView.EMPTY_STATE_SET, normal);
        return bg;
    }
    
	/**
	 * 判断是否是图片类型
	 * @param fileName 文件名称
	 * @return boolean 
	 */
	private static boolean isImageFile(String fileName){
		// Lowercasing first makes the check case-insensitive, so "PHOTO.JPG" matches. The suffixes
		// have no dot, so any name ending in these letters counts.
		fileName=fileName.toLowerCase();
		return (fileName.endsWith("png")||fileName.endsWith("jpg")||fileName.endsWith("jpeg")||fileName.endsWith("gif")||fileName.endsWith("bmp"));
	}
	
	/**
	 * 判断是否是HTML类型
	 * @param fileName 文件名称
	 * @return boolean
	 */
	private static boolean isHtmlFile(String fileName){
		fileName=fileName.toLowerCase();
		// The dot is required, and ".htm" names do not match.
		return fileName.endsWith(".html");
	}
	
	/**
	 * 创建目录并重新创建文件
	 */
	private static void onCreatFile(String key,String saveName){
		// Creates sns, then sns/key, then deletes and recreates the target file so that a later
		// write starts from an empty file; IOExceptions are only printed.
		String fileAddress=RESOURCE_SAVE_BASE_PATH+"/sns/";
		 File resourcePath=new File(fileAddress);
		 if(!resourcePath.exists()){
			 resourcePath.mkdirs();
		 }
		 fileAddress=RESOURCE_SAVE_BASE_PATH+ "/sns/"+key+'/';
		 resourcePath=new File(fileAddress);
		 if(!resourcePath.exists()){
			 resourcePath.mkdirs();
		 }
		 fileAddress=RESOURCE_SAVE_BASE_PATH+ "/sns/"+key+'/'+saveName;
		 resourcePath=new File(fileAddress);
		 if(!resourcePath.exists()){
			 try {
				resourcePath.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		 }else{
			 resourcePath.delete();
			 try {
				resourcePath.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		 }
		
	}
	
	
	/**
	 * 保存网络缓存图片
	 * @param imageurl 网络路径名称
	 * @param name 保存文件名称
	 * @param data 文件字节
	 * @return 是否成功保存
	 */
    public static boolean saveCacheImage(String imageurl,String name,byte[] data) {
 	   boolean isSave=false;
 	   // Nothing is written, and false is returned, when data is null or empty, when either name
 	   // is empty, or when SDCardUtil reports no room on the card.
 	   if(data!=null&&data.length!=0&&!StringUtils.isEmpty(imageurl)&&!StringUtils.isEmpty(name)&&SDCardUtil.haveAvailableSDCardRoom()){
 		   onCreatFile("image",name);
 		   // Must match the path that onCreatFile("image", name) has just prepared.
 		   String fileAddress=RESOURCE_SAVE_BASE_PATH+ "/sns/"+"image" +'/'+name;
 		   FileOutputStream fos= null;
 		   try {
 			  fos=new FileOutputStream(fileAddress);
 			 try {
 				fos.write(data);
 			} catch (IOException e) {
 				e.printStackTrace();
 			}
 		   } catch (FileNotFoundException e) {
 			e.printStackTrace();
 		}finally{
 			// Flushing and closing in finally releases the stream even when write throws.
 			if (fos != null) {
 				try {
 					fos.flush();
 					fos.close();
 				} catch (IOException e) {
 					e.printStackTrace();
 				}
 			}
 		}
 		   isSave=true;
 	   }
		return isSave;
 	}
	
    
    /**
     * 生成保存文件名称
     */
    public static String produceFileName(){
  	  // The Random is seeded with the same clock value, so two calls in the same millisecond
  	  // return the same name. Otherwise, t=1000 and m=42 give "s100042.png".
  	  long t =System.currentTimeMillis();
  	  int m=(new Random(t)).nextInt(9999);
  	  String nameKey="s"+t+m;
  	  return nameKey+".png";
    } 
   
	
    /**
     * Subclassing View lets these static fields read View's protected state-set arrays, so
     * getStateDrawable can use them.
     */
    private static class StateView extends View{
        public StateView(Context context) {
            super(context);
        }
        public static int[] PRESSED_ENABLED_STATE_SET=View.PRESSED_ENABLED_STATE_SET;
        public static int[] ENABLED_FOCUSED_STATE_SET=View.ENABLED_FOCUSED_STATE_SET;
        public static int[] ENABLED_STATE_SET=View.ENABLED_STATE_SET;
        public static int[] FOCUSED_STATE_SET=View.FOCUSED_STATE_SET;
        public static int[] EMPTY_STATE_SET=View.EMPTY_STATE_SET;
    }
	protected static final String TAG = "ImageResource";
    /**参数保存根目录 */
    public static final String RESOURCE_SAVE_BASE_PATH;
    public static final String RESOURCE_SAVE_BASE_DIR;
    static {
    	// The block runs once when the class loads, so the external storage path is read at that
    	// moment and stays fixed for the process; the base path ends with a slash.
    	RESOURCE_SAVE_BASE_DIR="/belsanex/shop/";
        RESOURCE_SAVE_BASE_PATH=Environment.getExternalStorageDirectory().getPath()+RESOURCE_SAVE_BASE_DIR;
    }
    
    
}
