/*
 * Downloads one image, caches its bytes on external storage keyed by its url, and decodes it into
 * the public image field, scaled to a requested size or adjusted for two kinds of home picture.
 * setImageAddress must run first, since it trims the url and creates the context and file manager
 * that Parser and isDataExist use. isDataExist loads a cached copy and calls refreshUI when one is
 * found; Parser handles a fresh download read as a stream.
 */
package com.belsanex.page.packages;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belsanex.page.http.utils.IOParser;
import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.http.utils.IPackages;
import com.belsanex.page.http.utils.ImageFileManager;
import com.belsanex.page.http.utils.ImageResource;
import com.belsanex.page.http.utils.ImageUtil;
import com.belsanex.page.http.utils.NetUtil;
import com.belsanex.page.http.utils.SDCardUtil;
import com.belsanex.page.utils.DataPreference;
import com.belsanex.page.utils.NetTools;

import java.io.InputStream;

public class BitMapPackage extends IPackages {

	public Bitmap image = null;
	private String address = "";
	private ImageFileManager manager;
	/**
	 * Target size, -1 until setImageRect runs; Parser scales only when both sides are above zero.
	 */
	private int with = -1;
	private int hight = -1;
	
	
	private Context mContext;
	/**
	 * isHomePicDownLoad marks a url that carried a home prefix; isHomePicNotice then picks the
	 * width-based adjustment (true) over the original-pixel one (false).
	 */
	private boolean isHomePicDownLoad = false;
	private boolean isHomePicNotice = true;

	public BitMapPackage(IOReceive mReceive) {
		super(mReceive);
		super.packageId = 10000;

	}

	public void setImageAddress(String imageAddress, Context context) {
		isHomePicDownLoad = false;
		address = imageAddress;
		if(address != null){
			if(address.startsWith("homeNotice") || address.startsWith("homeTopics")){
				if(address.startsWith("homeTopics")){
					isHomePicNotice = false;
				}else{
					isHomePicNotice = true;
				}
				isHomePicDownLoad = true;
				address = address.substring("homeTopics".length());
			}
		}
		int len = -1;
		if(address != null && address.length() > 0){
			len = address.indexOf("http://");
		}
		
		if(len >= 0){
			address = address.substring(len+7);
		}
		mContext = context;
		manager = new ImageFileManager(mContext);
	}

	public void setImageRect(int with, int hight) {
		this.with = with;
		this.hight = hight;
	}

	@Override
	public String GetAdress() {

		return address;
	}

	@Override
	public void Parser(int dataId, InputStream inStream, boolean isError) {
		try {
			if (inStream != null) {
				byte[] bt = null;
				// The bytes are cached to disk under a generated file name before decoding, but
				// only when they hold an image, so a body that is not one leaves no url mapping.
				bt = NetUtil.readStream(inStream);
				String mFileName = ImageResource.produceFileName();
				BitmapFactory.Options bounds = new BitmapFactory.Options();
				bounds.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(bt, 0, bt.length, bounds);

				if(bounds.outWidth > 0 && ImageResource.saveCacheImage(address, mFileName, bt)){
					if(manager != null){
						manager.SaveUrlfile(address, mFileName);
					}
				}

				if (with > 0 && hight > 0) {
					if (bt.length > 0) {
						image = BitmapFactory.decodeByteArray(bt, 0, bt.length);
						image = ImageUtil.scaledBitmap(image, with, hight);
					}
				} else {
					image = BitmapFactory.decodeByteArray(bt, 0, bt.length);
					if(isHomePicDownLoad){
						if(isHomePicNotice){
							image = ImageResource.getBitmapByPicturWidth(image,mContext);
						}else{
							image = ImageResource.getBitmapByOriginalPicturPix(image,bt,mContext);
						}
					}
				}
				bt = null;

			}
		} catch (Exception e) {
			image = null;
			e.printStackTrace();

		}
	}

	@Override
	public int ReceiveDataType() {
		return IOParser.STREAM_TYPE;
	}

	@Override
	public boolean isDecode() {
		
		return super.isDecode();
	}

	@Override
	public boolean isInOutWeb() {
		return true;
	}

	@Override
	public boolean isDataExist() {
		boolean mFlag = false;
		String mFilePath = "";
		// Before setImageAddress there is no manager, so no path is looked up and only the network
		// test below can make the result true.
		if(manager != null){
			mFilePath = manager.url2PathName(address);
		}
		if(mFilePath != null && mFilePath.length() > 0){
			mFlag = SDCardUtil.isSDCardExistFile(ImageResource.RESOURCE_SAVE_BASE_PATH+mFilePath);
			// A cached file is shaped the same way Parser shapes a download.
			if(mFlag){
				if(isHomePicDownLoad){
					if(isHomePicNotice){
						Bitmap mBitm = ImageResource.getCacheBitmap(ImageResource.RESOURCE_SAVE_BASE_PATH+mFilePath, mContext);
						image = ImageResource.getBitmapByPicturWidth(mBitm, mContext);
					}else{
						image = ImageResource.getBitmapByOriginalPicturPix(ImageResource.RESOURCE_SAVE_BASE_PATH+mFilePath,mContext);
					}
					
				}else{
					image = ImageResource.getCacheBitmap(ImageResource.RESOURCE_SAVE_BASE_PATH+mFilePath, mContext);
				}
				
				refreshUI(packageId);
			}
			// Even when the file is missing, the result is true while wifi is off and the
			// automatic picture preference is false.
			if(!NetTools.isWifiConnected(mContext) && !DataPreference.getIsAutoGetPicture(mContext)){
				if(!NetTools.isWifiConnected(mContext)){
					mFlag = true;
				}
			}
		}else{
			if(!NetTools.isWifiConnected(mContext) && !DataPreference.getIsAutoGetPicture(mContext)){
				if(!NetTools.isWifiConnected(mContext)){
					mFlag = true;
				}
			}
		}
		
		return mFlag;
	}

}
