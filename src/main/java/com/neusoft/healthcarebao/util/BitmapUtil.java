/*
 * Turns image sources into Bitmaps: a URL fetched over HttpURLConnection, a Drawable, a resource
 * id or a drawable resource name. CreateBitmapUtil has to run first, because every fallback reads
 * resources through the static mycontext. Each loader catches exceptions and falls back instead of
 * failing. The URL loaders fall back to a named drawable or to the 'nothing' drawable. The
 * resource loaders fall back to 'nothing', either directly or through getBitmap(Drawable). release
 * closes the stream and disconnects after each network attempt, whether decoding worked or not.
 */
package com.neusoft.healthcarebao.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.neusoft.glmc.app.patient.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class BitmapUtil {
	public static Context mycontext = null;
	
	public static void CreateBitmapUtil(Context context)
	{
		mycontext = context;
	}
	/** 连接超时的时间，单位是毫秒*/
    private static final int    connectionTimeout = 3000;
    
    /**获取的数据时，如果阻塞导致的超时设置，单位是毫秒*/ 
    private static final int    soTimeout   = 3000;
	
	public static Bitmap getBitmap(String urlpath, String defaultImageFileName)
	{
	    Bitmap mBitmap = null;
	    HttpURLConnection conn = null;
	    InputStream is = null;

	    try {
	        //创建URL对象
	        URL myFileUrl = new URL(urlpath);
	        //创建HttpURLConnection对象，并设置相关属性
	        conn = (HttpURLConnection) myFileUrl.openConnection();
	        // Both limits are 3 seconds; a stalled server raises SocketTimeoutException, an
	        // IOException, so the caller gets the default image.
	        conn.setConnectTimeout(connectionTimeout);
	        conn.setReadTimeout(soTimeout);
	        //允许读取
	        conn.setDoInput(true);
	        // Turning the cache off makes every call download the image again.
	        conn.setUseCaches(false);
	      
	        //连接
	        conn.connect();

	        //创建输入流
	        is = conn.getInputStream();
	        //将流封装成bitmap
	        mBitmap = BitmapFactory.decodeStream(is);
	        //关闭输入流
	        is.close();
	        // decodeStream returns null for data it cannot decode, such as an HTML error page, so
	        // that case also gets the default image.
	        if (mBitmap == null)
	        {
	        	mBitmap = BitmapUtil.getBitmapByFileName(defaultImageFileName);
	        }
	        return mBitmap;
	    } catch (MalformedURLException e) {
	    	mBitmap = BitmapUtil.getBitmapByFileName(defaultImageFileName);
	    	e.printStackTrace();
	    } catch (IOException e) {
	    	e.printStackTrace();
	    	mBitmap = BitmapUtil.getBitmapByFileName(defaultImageFileName);
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	mBitmap = BitmapUtil.getBitmapByFileName(defaultImageFileName);
	    } finally {
	    	// finally runs even after the early return above, so the connection is disconnected on
	    	// success as well as on failure.
	    	release(is, conn);
	    }
	  
	    return mBitmap;
	}
	
	/** Closes the stream and the connection of an image request. */
	private static void release(InputStream is, HttpURLConnection conn) {
	    // A close failure is only logged, and the connection is still disconnected afterward.
	    if (is != null) {
	    	try {
	    		is.close();
	    	} catch (IOException e) {
	    		e.printStackTrace();
	    	}
	    }
	    if (conn != null) {
	    	conn.disconnect();
	    }
	}

	public static Bitmap getBitmap(String urlpath)
	{
	    Bitmap mBitmap = null;
	    HttpURLConnection conn = null;
	    InputStream is = null;

	    try {
	        //创建URL对象
	        URL myFileUrl = new URL(urlpath);
	        //创建HttpURLConnection对象，并设置相关属性
	        conn = (HttpURLConnection) myFileUrl.openConnection();
	        conn.setConnectTimeout(connectionTimeout);
	        conn.setReadTimeout(soTimeout);
	        //允许读取
	        conn.setDoInput(true);
	        conn.setUseCaches(false);
	      
	        //连接
	        conn.connect();

	        //创建输入流
	        is = conn.getInputStream();
	        //将流封装成bitmap
	        mBitmap = BitmapFactory.decodeStream(is);
	        //关闭输入流
	        is.close();
	        if (mBitmap == null)
	        {
	        	// Casting null selects the getBitmap(Drawable) overload; a bare null would be
	        	// ambiguous with getBitmap(String).
	        	mBitmap = BitmapUtil.getBitmap((Drawable) null);
	        }
	        return mBitmap;
	    } catch (MalformedURLException e) {
	    	mBitmap = BitmapUtil.getBitmap((Drawable) null);
	    	e.printStackTrace();
	    } catch (IOException e) {
	    	e.printStackTrace();
	    	mBitmap = BitmapUtil.getBitmap((Drawable) null);
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	mBitmap = BitmapUtil.getBitmap((Drawable) null);
	    } finally {
	    	release(is, conn);
	    }
	  
	    return mBitmap;
	}
	
	public static Bitmap getBitmap(Drawable mDrawable)
	{
		Bitmap mBitmap = null;
		try
		{
			if (mDrawable == null || mDrawable.toString().length() == 0)
			{
				mBitmap = ((BitmapDrawable)mycontext.getResources().getDrawable(R.drawable.nothing)).getBitmap();
			}
			else
			{
				// Only BitmapDrawable can be unwrapped; shape or vector drawables throw
				// ClassCastException here and get the 'nothing' bitmap in the catch.
				mBitmap = ((BitmapDrawable)mDrawable).getBitmap();
			}
		}
		catch(Exception e)
		{
			// If loading 'nothing' itself throws, the exception leaves this method, since this
			// catch has no further guard.
			mBitmap = ((BitmapDrawable)mycontext.getResources().getDrawable(R.drawable.nothing)).getBitmap();
		}
		return mBitmap;
	}
	
	public static Bitmap getBitmap(int rid) {
		Bitmap mBitmap = null;
		try {
			// An unknown id throws Resources.NotFoundException, which the catch turns into the
			// 'nothing' bitmap.
			Drawable mDrawable = mycontext.getResources().getDrawable(rid);
			if (mDrawable == null || mDrawable.toString().length() == 0)
			{
				mBitmap = ((BitmapDrawable)mycontext.getResources().getDrawable(R.drawable.nothing)).getBitmap();
			}
			else
			{
				mBitmap = ((BitmapDrawable)mDrawable).getBitmap();
			}
		}
		catch(Exception e)
		{
			mBitmap = getBitmap((Drawable) null);
		}
		return mBitmap;
	}
	
	public static Bitmap getBitmapByFileName(String filename) {
		int rid = 0;
		Bitmap mBitmap = null;
		try {
			// getIdentifier returns 0 when the app package has no drawable of that name; for
			// example, "banner" with no such file gives 0 and the 'nothing' bitmap.
			rid = mycontext.getResources().getIdentifier(filename, "drawable", mycontext.getPackageName());
			if (rid == 0)
			{
				mBitmap = ((BitmapDrawable)mycontext.getResources().getDrawable(R.drawable.nothing)).getBitmap();
			}
			else
			{
				Drawable mDrawable = mycontext.getResources().getDrawable(rid);
				if (mDrawable == null || mDrawable.toString().length() == 0)
				{
					mBitmap = ((BitmapDrawable)mycontext.getResources().getDrawable(R.drawable.nothing)).getBitmap();
				}
				else
				{
					mBitmap = ((BitmapDrawable)mDrawable).getBitmap();
				}
			}
		}
		catch(Exception e)
		{
			mBitmap = getBitmap((Drawable) null);
		}
		return mBitmap;
	}
}
