/*
 * Turns JSON text into objects of a given class with Gson, either one object or a list from a JSON
 * array.
 */
package cn.pelveza.csps.common;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class GsonUtil {


	/**
	 * 解析json字符串
	 * @param jsonString
	 * @param cls
	 */
	public static <T> T parseJsonWithGson(String jsonString,Class<T> cls) {
		T t = null;
		Gson gson = new Gson();
		// Parse errors are not caught here and reach the caller.
		t = gson.fromJson(jsonString, cls);
		return t;
	}


	/**
	 * 解析json数组字符串
	 * @param jsonString
	 * @param cls
	 */
	public static <T> List<T> parseJsonArrayWithGson(String jsonString, Class<T> cls) {
		List<T> list = new ArrayList<T>();
		try {
			Gson gson = new Gson();
			JsonArray arry = new JsonParser().parse(jsonString).getAsJsonArray();
			for (JsonElement jsonElement : arry) {
				list.add(gson.fromJson(jsonElement, cls));
			}
		} catch (Exception e) {
			// Any failure, such as non-array input, is swallowed: the returned list holds only
			// elements parsed before it, possibly none.
			e.printStackTrace();
		}

		return list;
	}
}
