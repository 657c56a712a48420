/*
 * Holds one shared Gson for JSON conversion. Both parse methods catch any exception and return
 * null, so callers cannot tell malformed input from a null result.
 */
package cn.velnorex.mobile.owner.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON与对象互转
 */
public class GsonUtil {

	private static final GsonUtil instance = new GsonUtil();
	private final Gson gson = new Gson();

	public static GsonUtil getInstance() {
		return instance;
	}

	/** 解析失败返回null */
	public <T> T convertJsonStringToObject(String json, Class<T> cls) {
		try {
			return gson.fromJson(json, cls);
		} catch (Exception e) {
			return null;
		}
	}

	@SuppressWarnings("rawtypes")
	public List convertJsonStringToList(String json, Type type) {
		try {
			return gson.fromJson(json, type);
		} catch (Exception e) {
			return null;
		}
	}

	/** JsonArray按对象存储，数组在elements下（读取处按elements取出） */
	public String convertObjectToJsonString(Object obj) {
		// A JsonArray is written as {"elements":[...]} instead of a bare array, so readers must
		// unwrap the elements key; every other object goes straight through Gson.
		if (obj instanceof JsonArray) {
			JsonObject wrapper = new JsonObject();
			wrapper.add("elements", (JsonArray) obj);
			return wrapper.toString();
		}
		return gson.toJson(obj);
	}
}
