/*
 * Turns a top-level JSON array of bank card objects into bankcardlist items with org.json. It
 * reads bank, name, card_no and bank_card_id from each element.
 */
package cn.pelveza.csps.parser;

import android.util.Log;

import cn.pelveza.csps.entity.bankcardlist;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserManager {
    public static List<bankcardlist> parserCardList(String json) {
        if(json==null){
            // A null input gives null, while bad JSON gives a list, possibly empty, so callers
            // must handle both cases.
            return null;
        }
        Log.e("aaaaaaaaaa", json);

        List<bankcardlist> cardlists = new ArrayList<bankcardlist>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                bankcardlist bankCard = new bankcardlist();
                // A missing key or a wrong type throws JSONException, which ends the loop. The
                // cards parsed before that point are still returned. An element that is not an
                // object raises ClassCastException, which this catch does not handle.
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                bankCard.setBank(jsonObject.getString("bank"));
                bankCard.setName(jsonObject.getString("name"));
                bankCard.setCard_no(jsonObject.getString("card_no"));
                bankCard.setBank_card_id(jsonObject.getInt("bank_card_id"));
                cardlists.add(bankCard);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return cardlists;
    }
}
