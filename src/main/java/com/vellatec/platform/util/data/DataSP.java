/*
 * Stores and reads key-value pairs in one private SharedPreferences file named at construction.
 * When built with an Algorithm, strings pass through its encrypt method before saving and its
 * decrypt method after loading; ints and booleans are stored as they are. Each call reopens the
 * file by name, and each setter commits synchronously, so the value is written by the time
 * setValue returns.
 */
package com.vellatec.platform.util.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.vellatec.platform.util.algorithm.Algorithm;

public class DataSP {
	private String xmlFileName = "";
	public Context context = null;
	private Algorithm algorithm = null;
	public DataSP(Context context,String xmlFileName) {
		this.xmlFileName = xmlFileName;
		this.context = context;
	}
	public DataSP(Context context,String xmlFileName,Algorithm algorithm) {
		this.xmlFileName = xmlFileName;
		this.context = context;
		this.algorithm = algorithm;
	}
	/**
	 * 设置key-value
	 * @param key
	 * @param value
	 */
	public void setValue(String key,String value) {
		SharedPreferences share = context.getSharedPreferences(xmlFileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor myEditor = share.edit();
		if(this.algorithm!=null){
			// Reading this key back needs a DataSP with the same algorithm, since one without an
			// algorithm returns the stored text unchanged.
			value = this.algorithm.getEncrypt(value);
		}
		myEditor.putString(key, value);
		myEditor.commit();
	}
	public void setValue(String key,int value) {
		SharedPreferences share = context.getSharedPreferences(xmlFileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor myEditor = share.edit();
		myEditor.putInt(key, value);
		myEditor.commit();
	}
	public void setValue(String key,boolean value) {
		SharedPreferences share = context.getSharedPreferences(xmlFileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor myEditor = share.edit();
		myEditor.putBoolean(key, value);
		myEditor.commit();
	}
	/**
	 * 获取key-value
	 * @param key
	 * @return
	 */
	public String getSValue(String key,String defValue) {
		SharedPreferences share = context.getSharedPreferences(xmlFileName, Context.MODE_PRIVATE);
		String returnVal =share.getString(key, defValue);
		// A stored value equal to defValue is returned without decrypting, and so is the default
		// itself, null included.
		if(returnVal != null && !returnVal.equals(defValue)){
			if(this.algorithm!=null){
				returnVal = this.algorithm.getDecrypt(returnVal);
			}
		}
		return returnVal;
	}
	public int getIValue(String key,int defValue) {
		SharedPreferences share = context.getSharedPreferences(xmlFileName, Context.MODE_PRIVATE);
		return share.getInt(key, defValue);
	}
	public boolean getBValue(String key,boolean defValue) {
		SharedPreferences share = context.getSharedPreferences(xmlFileName, Context.MODE_PRIVATE);
		return share.getBoolean(key, defValue);
	}
}
