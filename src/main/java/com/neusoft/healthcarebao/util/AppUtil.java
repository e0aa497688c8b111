/*
 * Static helpers shared across the app, built around two static fields that CreateAppUtil fills: a
 * Context and the MyApp application object. Most other helpers read those fields and fall back to
 * 0, false, an empty string, an empty list or a new ConfigDto while they are null. Config lookups
 * walk the list held by app.getAppParam() and match entries by key or by type. Update checks
 * compare the server's latest and minimum versions with the installed version code from
 * getAppVersionCode. GetSysTime shifts the phone clock by the server offset, and getDeviceId
 * hashes phone identifiers into a UUID string.
 */
package com.neusoft.healthcarebao.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.jph.takephoto.R;
import com.neusoft.healthcarebao.MyApp;
import com.neusoft.healthcarebao.dto.AdDto;
import com.neusoft.healthcarebao.dto.ConfigDto;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class AppUtil {
	
	/**
	 * Filled by CreateAppUtil; the null checks in the helpers below cover calls made before it
	 * runs.
	 */
	public static Context myContext = null;
	public static MyApp app = null;
	
	public static void CreateAppUtil(Context mycontext)
	{
		myContext = mycontext;
		// The cast requires the application object to be MyApp, otherwise a ClassCastException is
		// thrown here.
		app = (MyApp)mycontext.getApplicationContext();
	}
	
	//获取版本号（内部识别号）  
	public static int getAppVersionCode()
	{    
		// Stays 0 when no context is set and becomes -1 when the package is not found, so update
		// checks see either value as older than any positive server version.
		int versioncode = 0;    
		try
		{   
			// 获取软件版本号，对应 AndroidManifest.xml 下android:versionCode      
			if (myContext != null)
			{      
				versioncode = myContext.getPackageManager().getPackageInfo(myContext.getPackageName(), 0).versionCode;	
				return versioncode;    
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{ 	
			return -1;   
		}
		return versioncode;
	}
	
	//获取版本名  
	public static String getAppVersionName()
	{    
		String versionname = "";    
		try
		{   
			// 获取软件版本名，对应 AndroidManifest.xml 下android:versionName      
			if (myContext == null)
			{      
				return "";
			}
			versionname= myContext.getPackageManager().getPackageInfo(myContext.getPackageName(), 0).versionName;    
			return versionname;
		}
		catch (PackageManager.NameNotFoundException e)
		{ 	
			return "";   
		}  
	}	
	
	public static ConfigDto GetConfigDtoByKey(String configKey)
	{
		if (app == null || app.getAppParam().getList() == null)
		{
			return new ConfigDto();
		}
		
		for (ConfigDto temp:app.getAppParam().getList())
		{ 
			// The first entry with this key wins; later duplicates are never reached.
			if (temp.getConfigKey().equals(configKey))
			{
				return temp;
			}
		}
		return new ConfigDto();
	}
	
	
	
	
	public static String GetConfigValueByKey(String configKey)
	{
		if (app == null || app.getAppParam().getList() == null)
		{
			return "";
		}
		for (ConfigDto temp:app.getAppParam().getList())
		{
			if (temp.getConfigKey().equals(configKey))
			{
				// A missing key and a key whose value is empty both give the caller an empty
				// string.
				return temp.getConfigValue();
			}
		}
		return "";
	}
	
	public static List<ConfigDto> GetConfigDtoByType(String configType)
	{
		List<ConfigDto> list = new ArrayList<ConfigDto>();
		if (app == null || app.getAppParam().getList() == null)
		{
			return list;
		}
		for (ConfigDto temp:app.getAppParam().getList())
		{
			// Collects every entry of this type, keeping the order of the config list.
			if (temp.getConfigType().equals(configType))
			{
				list.add(temp);
			}
		}
		return list;
	}
	
	public static List<String> GetConfigValueByType(String configType)
	{
		List<String> list = new ArrayList<String>();
		if (app == null || app.getAppParam().getList() == null)
		{
			return list;
		}
		for (ConfigDto temp:app.getAppParam().getList())
		{
			if (temp.getConfigType().equals(configType))
			{
				list.add(temp.getConfigValue());
			}
		}
		return list;
	}
	
	
	public static boolean GetIsAppUpdate()
	{
		if (app == null)
		{
			return false;
		}
		if (app.getAppParam() == null)
		{
			return false;
		}
		// Counts as an update when the server's latest version is above the installed
		// code.
		return (app.getAppParam().getLatestVersion() > getAppVersionCode());
	}
	
	/**
	 * True only when the server's latest version is above the installed code.
	 */
	public static boolean GetIsAppUpdateByHand()
	{
		if (app == null || app.getAppParam() == null)
		{
			return false;
		}
		return (app.getAppParam().getLatestVersion() > getAppVersionCode());
	}
	
	/**
	 * Example: minimum 10 and installed 9 gives true; with no context the installed code reads 0,
	 * so any positive minimum forces an update.
	 */
	public static boolean GetIsHaveToUpdate()
	{
		if (app == null)
		{
			return false;
		}
		if (app.getAppParam() == null)
		{
			return false;
		}
		// Forces an update when the installed code is below the server's minimum.
		return (app.getAppParam().getMinVersion() > getAppVersionCode());
	}
	
	/**
	 * Shared by SetAd and GetAd; SetAd stores the caller's list reference as it is.
	 */
	private static List<AdDto> adList;
	public static void SetAd(List<AdDto> newAdList)
	{
		adList = newAdList;
	}
	
	public static List<AdDto> GetAd()
	{
		// An unset or empty list is replaced by a one-item default that stays in adList, so later
		// calls return that same list until SetAd replaces it.
		if (adList == null || adList.size() == 0)
		{
			adList = new ArrayList<AdDto>();
			AdDto temp = new AdDto();
			temp.setTitle("集医教研于一体的国家级肿瘤防治中心");
			temp.setPictureUrl("ad1");
			adList.add(temp);
		}
		return adList;
	}
	
	public static Calendar GetSysTime()
	{
		Calendar ca = Calendar.getInstance();
		Date phoneTime = new Date();
		// temp is the server time minus the phone time in milliseconds, split below into days,
		// hours, minutes and seconds that are added to now; leftover milliseconds are dropped.
		long temp = app.getAppParam().getSystemTime() - phoneTime.getTime();
		long day = temp / 86400000;
		long hour = temp / 3600000 - 24 * day;
		long min = temp / 60000 - 24 * day * 60 - 60 * hour;
		// Example: an offset of 90,061,000 ms gives day 1, hour 25-24=1, min 1501-1440-60=1 and s
		// 90061-86400-3600-60=1; a negative offset gives all-negative parts, since Java division
		// truncates toward zero.
		long s = temp / 1000 - 24 * day * 60 * 60 - 60 * hour * 60 - 60 * min;
		ca.add(Calendar.DATE, (int)day);
		ca.add(Calendar.HOUR_OF_DAY, (int)hour);
		ca.add(Calendar.MINUTE, (int)min);
		ca.add(Calendar.SECOND, (int)s);
		return ca;
	}

	/**
	 * Reads the phone clock alone, without the server offset that GetSysTime applies.
	 */
	public static long GetTimeStamp() {
		Calendar ca = Calendar.getInstance();
		return ca.getTimeInMillis();
	}
	
	public static String getAppName() {
    	if (myContext == null) {
    		return "";
    	}
    	// The string id comes from the R class imported from the com.jph.takephoto package.
    	return myContext.getResources().getString(R.string.app_name);
    }
	
	public static String getAppCode() {
    	if (myContext == null) {
    		return "";
    	}
    	// Unlike getAppName, this id comes from the app's own patient R class.
    	return myContext.getResources().getString(com.neusoft.glmc.app.patient.R.string.appCode);
    }
	
	public static String getDeviceId() {
    	if (myContext == null) {
    		return "";
    	}
		final TelephonyManager tm = (TelephonyManager) myContext.getSystemService(Context.TELEPHONY_SERVICE);

        final String tmDevice, androidId;
        String tmSerial;
        tmDevice = tm.getDeviceId();
        tmSerial = tm.getSimSerialNumber();
        // A missing SIM serial counts as an empty string, so the hash below still has an input.
        if (tmSerial == null) {
        	tmSerial = "";
        }
        androidId = Settings.Secure.getString(myContext.getContentResolver(),
                        Settings.Secure.ANDROID_ID);

        // The high 64 bits come from the Android id's hash, the low bits from the device id hash
        // shifted up 32 bits combined with the serial hash; the same inputs always produce the
        // same string.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) (tmDevice == null ? "" : tmDevice).hashCode() << 32)
                | tmSerial.hashCode());
        return deviceUuid.toString();
    }

}
