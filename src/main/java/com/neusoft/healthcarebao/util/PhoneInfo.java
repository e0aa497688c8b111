package com.neusoft.healthcarebao.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * Facts about the phone that a reservation sends along (model, number, MAC, system version, IP).
 * A fact the phone does not give (no permission, no network) is null.
 */
public class PhoneInfo {
	private Context context;

	public PhoneInfo(Context context) {
		this.context = context;
	}

	/**
	 * The phone's model, e.g. "Pixel 7".
	 */
	public String getPhoneMobel() {
		return Build.MODEL;
	}

	/**
	 * The phone number of the SIM; null without the phone permission or when the SIM has none.
	 */
	public String getPhoneNumber() {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			return tm == null ? null : tm.getLine1Number();
		} catch (SecurityException e) {
			return null;
		}
	}

	/**
	 * The hardware address of the first network interface that has one, as "aa:bb:cc:dd:ee:ff".
	 */
	public String getMacAddress() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				byte[] mac = interfaces.nextElement().getHardwareAddress();
				if (mac == null || mac.length == 0) {
					continue;
				}
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					if (sb.length() > 0) {
						sb.append(':');
					}
					sb.append(String.format("%02x", b));
				}
				return sb.toString();
			}
		} catch (SocketException e) {
			return null;
		}
		return null;
	}

	/**
	 * The Android release, e.g. "14".
	 */
	public String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * The first IPv4 address that is not a loopback address.
	 */
	public String getLocalIpAddress() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			return null;
		}
		return null;
	}
}
