/*
 * Holds one device image setting's flip and mirror values, read from and written back to a JSON
 * reply. onParse must run first. It keeps the object stored under MyUtils.getKey(mName) in c_obj
 * and reads both values from it. getSendMsg then writes the current values back into that same
 * object and wraps it with a Name entry.
 */
package com.mobile.myeye.entity;

import com.mobile.myeye.setting.IConfigBase;
import com.mobile.myeye.utils.MyUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图像翻转/镜像设置 JSON 解析类
 */
public class ImageConfig implements IConfigBase{
	/**
	 * Object taken from the parsed reply; getSendMsg writes into it, so any other keys it held are
	 * sent back unchanged.
	 */
	private JSONObject c_obj;
	private String mName;
	private int mPictureFlip = 0;
	private int mPicureMirror = 0;
	
	public ImageConfig(String name){
		mName = name;
	}
	public int getPictureFlip() {
		return mPictureFlip;
	}
	public void setPictureFlip(int pictureFlip) {
		this.mPictureFlip = pictureFlip;
	}
	public int getPicureMirror() {
		return mPicureMirror;
	}
	public void setPicureMirror(int picureMirror) {
		this.mPicureMirror = picureMirror;
	}
	
	@Override
	public String getSendMsg(){
		JSONObject jsonObj = new JSONObject();
		try {
			// Until onParse has found the key, c_obj is null and the result is just "{}".
			if(c_obj!=null){
				jsonObj.put("Name", MyUtils.getKey(mName));
				// Values are sent as text, e.g. a flip of 1 becomes "0x00000001".
				c_obj.put("PictureFlip", "0x0000000"+mPictureFlip);
				c_obj.put("PictureMirror", "0x0000000"+mPicureMirror);
				jsonObj.put(MyUtils.getKey(mName), c_obj);
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		
		return jsonObj.toString();
	}
	
	public int onParse(String json) {
		
		// Stays 0 when the reply has no Ret or cannot be parsed.
		int ret = 0;
		try {
			JSONObject obj = new JSONObject(json);
			if(obj.has("Ret")){
				ret = obj.optInt("Ret");
			}
			if(obj.has(MyUtils.getKey(mName))){
				c_obj = obj.optJSONObject(MyUtils.getKey(mName));
				mPictureFlip = getValue("PictureFlip");
				mPicureMirror = getValue("PictureMirror");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	
	// 值为 "0x..." 十六进制字符串时按十六进制解析，否则按整数读取
	private int getValue(String name){
		int ret = 0;
		if(c_obj!=null && c_obj.has(name)){
			String pictureparam = c_obj.optString(name);
			// Strings longer than two characters lose their first two and the rest is read as hex,
			// so "0x00000001" gives 1; shorter values are read as a plain int.
			if ((pictureparam != null) && (pictureparam.length() > 2)) {
				ret = Integer.parseInt(pictureparam.substring(2, pictureparam.length()), 16);
			} else {
				ret = c_obj.optInt(name);
			}
		}
		return ret;
	}

}
