/*
 * Holds the settings for one share: type code, title, link, text, file path, mode, an optional
 * WeChat mini-program target, and two bitmaps for the thumbnail and an emoji image. Each image can
 * be given as a URL, local path, resource id, byte array or Bitmap. Every form except the URL is
 * stored or decoded at once on the calling thread. A URL image is downloaded on the task executor
 * and written to its field when done, so a getter called earlier still returns the previous value,
 * possibly null.
 */
package com.beldaza;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.beldaza.utils.TaskExecutor;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 
 * 分享的参数
 * 注意(建议):
 *       图片时建议使用本地图片, 以URL设置的图片在后台线程下载
 */
public class ShareParams {
	
	/**
	 * Used only by decodeResource to reach resources, so decoding by resource id needs a non-null
	 * activity from the constructor.
	 */
	private Activity activity;
    
    /**分享文本*/
    public static final int TYPE_TEXT       = 1001;
    
    /**分享图片*/
    public static final int TYPE_IMAGE      = 1002;
    
    /**分享链接*/
    public static final int TYPE_LINK       = 1003;
    
    /**分享视频*/
    public static final int TYPE_VEDIO      = 1004;
    
    /**分享音乐*/
    public static final int TYPE_MUSIC      = 1005;
    
    /**分享GIF表情*/
    public static final int TYPE_GIF        = 1006;
    
    /**分享微信小程序*/
    public static final int TYPE_WX_MINI_APP = 1007;
    
    /**分享文件*/
    public static final int TYPE_FILE		= 1008;
    
    //分享的标题
    private String title;
    
    //分享的链接
    private String sourceUrl;
    
    //分享的文本
    private String content;
    
    //分享文件路径
    private String filePath;
    
    //分享的缩略图
    private Bitmap image;
    
    //分享的模式
    private String shareMode;
    
    //分享的表情图片
    private Bitmap emoji;
    
	//跳转微信小程序的程序Id
    private String wxappUserName;
    
	//跳转微信小程序的页面路径
    private String wxappPath;
    
    //分享的类型
    private int shareType;


    /** 构造 */
    public ShareParams(Activity activity){
    	this.activity = activity;
    }

    
    /**
     * 获取分享的类型
     */
    public int getShareType(){
		return shareType;
	}
    
    /**
     * 设置分享的类型
     */
    public void setShareType(int shareType){
		// Any int is accepted; nothing checks it against the TYPE_ constants above.
		this.shareType = shareType;
	}

    /**
     * 设置标题
     */
    public void setTitle(String title){
        this.title = title;
    }

    /**
     * 获取标题
     */
    public String getTitle(){
        return title;
    }


    /**
     * 设置来源网址
     * <br>java.lang.String
     */
    public void setSourceUrl(String sourceUrl){
        this.sourceUrl = sourceUrl;
    }

    /**
     * 获取来源网址
     * java.lang.String
     */
    public String getSourceUrl(){
        return sourceUrl;
    }
    
    
    /**
     * 设置分享的内容
     * <br>java.lang.String
     */
    public void setContent(String content){
        this.content = content;
    }

    /**
     * 获取分享的内容
     * <br>java.lang.String
     */
    public String getContent(){
        return content;
    }


    /**
     * 以URL形式在后台线程下载并设置分享的图片
     * <br>java.lang.String
     */
    public void setImageForUrl(final String url){
		// Returns before the download starts; image keeps its previous value until the background
		// task assigns the result, which is null if the download fails.
		TaskExecutor.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				ShareParams.this.image = downloadBitmap(url);
			}
		});
    }
    
    /**
     * 设置分享的本地图片
     * <br>java.lang.String
     */
    public void setImageForLocalPath(String path){
    	// Decoded synchronously; a missing or unreadable file sets image to null instead of
    	// throwing.
    	this.image = decodeLocalFile(path);
    }
    
    /**
     * 以资源id设置分享的图片
     * <br>int
     */
    public void setImageForResId(int resId){
    	this.image = decodeResource(resId);
    }
    
    /**
     * 直接设置Bitmap图片
     * <br>Bitmap
     */
    public void setImageForBitmap(Bitmap image){
    	// Stores the caller's Bitmap itself, not a copy, so recycling it elsewhere affects this
    	// share.
    	this.image = image;
    }
    
    /**
     * 设置分享的byte流类型的图片
     * <br>byte[]
     */
    public void setImageForBytes(byte[] image){
    	// An empty array sets image to null without decoding.
    	this.image = decodeBytes(image);
    }
    
    /**
     * 获取分享的图片(类型为Bitmap)
     */
    public Bitmap getImage(){
        // Returns whatever the last finished setter wrote; a URL download that completes later
        // overwrites a value set after it was started.
        return image;
    }

    
    /**
     * 设置分享文件的本地路径
     * <br>java.lang.String
     */
    public void setFilePath(String filePath){
        this.filePath = filePath;
    }

    /**
     * 获取分享文件的本地路径
     * <br>java.lang.String
     */
    public String getFilePath(){
        return filePath;
    }


    /**
     * 设置分享的模式
     * <br>java.lang.String
     */
    public void setShareMode(String shareMode){
        this.shareMode = shareMode;
    }

    /**
     * 获取分享的模式
     * java.lang.String
     */
    public String getShareMode(){
        return shareMode;
    }

    /*******************************************************************/
    /***                                                             ***/
    /***  以下部分是微信小程序相关的设置                                  ***/
    /***                                                             ***/
    /*******************************************************************/


	/**
	 * 【微信】 设置跳转到微信小程序的程序id
	 * java.lang.String
	 */
	public void setWxappUserName(String userName){
		// Stored without checks; nothing in this class ties it to shareType.
		this.wxappUserName = userName;
	}

	/**
	 * 【微信】 获取跳转到微信小程序的程序id
	 * @return userName
	 */
	public String getWxappUserName(){
		return wxappUserName;
	}

	/**
	 * 【微信】 设置小程序分享出去用于跳转到的页面路径
	 * java.lang.String
	 */
	public void setWxappPath(String path){
		this.wxappPath = path;
	}

	/**
	 * 【微信】 获取小程序分享出去用于跳转到的页面路径
	 * @return path 
	 */
	public String getWxappPath(){
		return wxappPath;
	}

	/*******************************************************************/
    /***                                                             ***/
    /***  以下部分是设置表情图片                                         ***/
    /***                                                             ***/
    /*******************************************************************/
	
	/**
	 * 以URL形式在后台线程下载并设置表情图片
	 */
    public void setEmojiForUrl(final String url){
		// Same background download as setImageForUrl, but the result is written to the emoji
		// field.
		TaskExecutor.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				ShareParams.this.emoji = downloadBitmap(url);
			}
		});
    }
    
    /**
	 * 以路径形式设置表情图片
     */
    public void setEmojiForLocalPath(String path){
    	this.emoji = decodeLocalFile(path);
    }
    
    /**
	 * 以resId形式设置表情图片
     */
    public void setEmojiForResId(int resId){
    	this.emoji = decodeResource(resId);
    }
    
    /**
	 * 以比特流形式设置表情图片
     */
    public void setEmojiForBytes(byte[] image){
    	this.emoji = decodeBytes(image);
    }
    
    /**
	 * 以Bitmap形式设置表情图片
     */
    public void setEmojiForBitmap(Bitmap image){
    	this.emoji = image;
    }
    
    /**
     * 获取分享的表情图片(类型为Bitmap)
     */
    public Bitmap getEmoji(){
        // As with getImage, a pending URL download can overwrite an emoji set after it was
        // started.
        return emoji;
    }


	@Override
	public String toString() {
		// Bitmaps and the activity are left out, so two params that differ only in their images
		// print the same.
		return "ShareParams [title=" + title + ", sourceUrl=" + sourceUrl
				+ ", content=" + content + ", filePath=" + filePath
				+ ", shareMode=" + shareMode + ", shareType=" + shareType 
				+ ", wxappPath=" + wxappPath + ", wxappUserName=" + wxappUserName
				+ "]";
	}

    
    
	/***
	 * 下载图片, 失败时返回null
	 * @param url  不能为空
	 */
    private Bitmap downloadBitmap(String url) {
        // Any IOException from opening, connecting or reading is swallowed and the method falls
        // through to return null; a response that BitmapFactory cannot decode also yields null.
        try {
        	Log.d("ShareParams", url);
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                conn.setDoInput(true);
                conn.connect();
                // try-with-resources closes the stream before the finally block disconnects the
                // connection.
                try (InputStream is = conn.getInputStream()) {
                    return BitmapFactory.decodeStream(is);
                }
            } finally {
                // Disconnect runs even when reading or decoding throws, so the connection is
                // released on every path.
                conn.disconnect();
            }
        }catch (IOException e){

        }
        return null;
    }
    
    /**以比特流形式获取图片*/
    private Bitmap decodeBytes(byte[] bytes){
    	 // The empty case is handled first because there is nothing to decode; otherwise the whole
    	 // array from offset 0 is decoded.
    	 if(bytes.length == 0){
    		 return null;
    	 }else {
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		}		
	}
    
	/**以文件路径形式获取图片*/
    private Bitmap decodeLocalFile(String path){
    	Log.d("ShareParams", path);
    	BufferedInputStream in = null;
        Bitmap returnBitmap = null;
        try {
            in = new BufferedInputStream(new FileInputStream(path));
            // decodeStream returns null for data that is not an image, and that null is returned
            // unchanged.
            returnBitmap = BitmapFactory.decodeStream(in);
            in.close();
        }catch (FileNotFoundException e) {
            // Either failure leaves returnBitmap null, so callers see null instead of an
            // exception.
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }
        return returnBitmap;
    }
    
	/**以资源id形式获取图片*/
    private Bitmap decodeResource(int resId){
	    Log.d("ShareParams", ""+resId);
    	return BitmapFactory.decodeResource(activity.getResources(), resId);
    }
    
}
