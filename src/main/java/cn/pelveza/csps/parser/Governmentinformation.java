/*
 * Parses a JSON envelope shaped as BaseEntry and returns only its datas list of msginfomationlist
 * items.
 */
package cn.pelveza.csps.parser;

import cn.pelveza.csps.entity.BaseEntry;
import cn.pelveza.csps.entity.msginfomationlist;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class Governmentinformation {

    public static List<msginfomationlist> parserCommentList(String json) {
        // An anonymous TypeToken subclass keeps the full generic type, so Gson can build the list
        // elements as msginfomationlist. A null or empty json makes fromJson return null, and
        // getDatas() then throws.
        Type type = new TypeToken<BaseEntry<List<msginfomationlist>>>() {
        }.getType();
        BaseEntry<List<msginfomationlist>> entryList = new Gson().fromJson(json, type);
        return entryList.getDatas();
    }


}
