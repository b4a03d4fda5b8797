/*
 * Turns JSON text from the server into entity objects through one Gson instance owned by a lazily
 * created singleton. Single objects go straight through Gson. Array responses are split with
 * org.json, and each element is turned back into text and mapped on its own. A JSONException stops
 * the loop and returns what was collected so far, so bad input gives an empty or partial list
 * instead of an exception.
 */
package cn.pelveza.csps.common;

import cn.pelveza.csps.entity.BankType;
import cn.pelveza.csps.entity.Cantacts;
import cn.pelveza.csps.entity.CantactsListBean;
import cn.pelveza.csps.entity.bankcardlist;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ParseJson {
    private  Gson gson;
    public static ParseJson parseJson=null;
    /**
     * The instance is built on the first call and reused afterwards, so every caller shares the
     * same Gson.
     */
    public static  ParseJson getInstance(){
        if (parseJson==null){
            parseJson=new ParseJson();
        }
        return  parseJson;
    }
    private ParseJson(){
        gson=new Gson();
    }


    public   Cantacts ParseCantacts(String data){
      return   gson.fromJson(data,Cantacts.class);
    }
    public CantactsListBean ParseCantactsList(String data){
        return gson.fromJson(data,CantactsListBean.class);
    }
    public List<bankcardlist> ParseBankcardlist(String data){
        List<bankcardlist> datas=new ArrayList<>();
        // Input that is not a JSON array makes this constructor throw, and the method then returns
        // the empty list.
        JSONArray array = null;
        try {
            array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                // Concatenating with "" calls the element's toString, which yields its JSON text
                // for Gson to map into one bankcardlist.
                bankcardlist  workerInfo = gson.fromJson("" + array.getJSONObject(i), bankcardlist.class);
                datas.add(workerInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return datas;
    }


    public  List <BankType> ParseBankTypes(String data){

        List <BankType> datas=new ArrayList<>();
        JSONArray array = null;
        try {
            array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                BankType workerInfo = gson.fromJson("" + array.getJSONObject(i),BankType.class);
                datas.add(workerInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return datas;
    }
}
