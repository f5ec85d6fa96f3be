/*
 * Static helpers that read device identifiers: the Wi-Fi MAC address, taken either through
 * WifiManager or by reading the wlan0 address file in a shell process, plus the build's
 * manufacturer and model strings.
 */
package com.vellatec.platform.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

/**
 * <pre>
 *     desc  : 设备相关工具类
 * </pre>
 */
public class DeviceUtils {

    private DeviceUtils() {
        // Throwing here keeps the class from being instantiated, even through reflection.
        throw new UnsupportedOperationException("u can't fuck me...");
    }

    /**
     * 获取设备MAC地址（去掉冒号）
     *
     * @return MAC地址
     */
    public static String getMacAddress(Context context) {

    	WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		if(info != null)
		{
			String macAddress = info.getMacAddress();
			if(macAddress != null){
				// Colons are removed, so aa:bb:cc:dd:ee:ff becomes aabbccddeeff; null is returned
				// when there is no connection info or no address.
				return macAddress.replace(":", "");
			}
		}
		return null;
    }

    /**
     * 获取设备MAC地址
     *
     * @return MAC地址
     */
    public static String getMacAddress() {
        String str = "";  
        String macStr = null;  
          
        LineNumberReader input = null;
        InputStreamReader ir = null;
        try {
        	Runtime run = Runtime.getRuntime();  
        	// Only the first line of the command's output is read; no output or an IOException
        	// leaves macStr null, which becomes an empty string below, unlike the Context
        	// overload, which returns null.
        	Process pro = run.exec("cat /sys/class/net/wlan0/address");    
            ir = new InputStreamReader(pro.getInputStream());
            input = new LineNumberReader(ir);
        	str = input.readLine();
        	if(str!=null)
			 macStr = str.replace(":", "");
	        }catch (IOException ex) {    
	        	ex.printStackTrace();
	        }finally{
	        	// Both readers are closed whether or not the read succeeded.
	        	FileUtils.closeIO(input, ir);
	        }  
        if(macStr == null){
       	 return "";
        }
        return macStr;  
    }
    /**
     * 获取设备厂商，如Xiaomi
     *
     * @return 设备厂商
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 获取设备型号，如MI2SC
     *
     * @return 设备型号
     */
    public static String getModel() {
        String model = Build.MODEL;
        if (model != null) {
            // The pattern removes every whitespace character, so a model reported as MI 2SC
            // becomes MI2SC; a null model gives an empty string.
            model = model.trim().replaceAll("\\s*", "");
        } else {
            model = "";
        }
        return model;
    }

}
