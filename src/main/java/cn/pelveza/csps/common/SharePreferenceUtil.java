/*
 * Keeps login state, the cached user profile and server-sent switches and limits in the private
 * preference file "city_share". Every setter writes through one shared editor and commits at once,
 * and every getter returns a fixed default when its key is missing. getUser, saveUser and
 * clearUser map between these keys and the User and UserMsg objects. getUser and clearUser also
 * set MyApplication.user to match what they read or reset.
 */
package cn.pelveza.csps.common;

import android.content.Context;
import android.content.SharedPreferences;

import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.entity.User;
import cn.pelveza.csps.entity.UserMsg;

public class SharePreferenceUtil {
    private SharedPreferences sp;
    /**
     * Created once in the constructor and reused; each commit writes every pending change on this
     * editor, and it blocks the caller until the write finishes.
     */
    private SharedPreferences.Editor editor;

    public SharePreferenceUtil(Context mContext){
        sp=mContext.getSharedPreferences("city_share",Context.MODE_PRIVATE);
        editor=sp.edit();
    }

    public boolean getLocked(){
       // Defaults to true, so the app counts as locked until setLocked(false) has been stored.
       return sp.getBoolean("locked",true);
    }
    public void  setLocked(boolean locked){
        editor.putBoolean("locked",locked);
        editor.commit();
    }

    /**
     * 设置APP首次启动  引导页
     */
    public boolean isFirst(){
        // A fresh install, or a file wiped by clear, reads false here.
        return sp.getBoolean("isFirst",false);
    }
    /**
     * The argument is stored under the "isFirst" key whatever its name suggests.
     */
    public void  setFirst(boolean locked){
        editor.putBoolean("isFirst",locked);
        editor.commit();
    }


    public void setPassword(String password){
        editor.putString("password",password);
        editor.commit();
    }
    public String getPassword(){
        // String getters in this class return "" rather than null for keys that were never
        // written.
        return sp.getString("password","");
    }
    public void setUsername(String username){
        editor.putString("username",username);
        editor.commit();
    }
    public String getUsername(){
        return sp.getString("username","");
    }
    public void setSource(String source){
        editor.putString("source",source);
        editor.commit();
    }
    public String getSource(){
        return sp.getString("source","");
    }
    public void setDeviceToken(String token){
        editor.putString("device_token",token);
        editor.commit();
    }
    public String getDeviceToken(){
        return sp.getString("device_token","");
    }

    public void setZhengwuqiehuan(int state){
        editor.putInt("zhengwuqiehuan",state);
        editor.commit();
    }

    /**
     * Int switches such as this one read 0 until the server value has been saved.
     */
    public int getZhengwuqiehuan(){
        return  sp.getInt("zhengwuqiehuan",0);
    }
    public void setSzshoushimima(int state){
        editor.putInt("szshoushimima",state);
        editor.commit();
    }

    public int getSzshoushimima(){
        return  sp.getInt("szshoushimima",0);
    }
    public void setMatchfunctionswitch(int state){
        editor.putInt("matchfunctionswitch",state);
        editor.commit();
    }

    public int getMatchfunctionswitch(){
        return  sp.getInt("matchfunctionswitch",0);
    }
    public void setMatchrefreshfrequency(int state){
        editor.putInt("matchrefreshfrequency",state);
        editor.commit();
    }

    public int getMatchrefreshfrequency(){
        return  sp.getInt("matchrefreshfrequency",0);
    }

    public void setServicechargeswitch(int state){
        editor.putInt("servicechargeswitch",state);
        editor.commit();
    }

    public int getServicechargeswitch(){
        return  sp.getInt("servicechargeswitch",0);
    }


    public void setismallswitch(int state){
        editor.putInt("ismallswitch",state);
        editor.commit();
    }

    public int getismallswitch(){
        return  sp.getInt("ismallswitch",0);
    }

    /**
     * Stored as a float, so it must be read back with getFloat; SharedPreferences throws
     * ClassCastException when a key is read as another type.
     */
    public void setPublishCargoMaxYunfei(float maxYunfei) {
        editor.putFloat("publish_cargo_max_yunfei", maxYunfei);
        editor.commit();
    }

    public float getPublishCargoMaxYunfei() {
        return sp.getFloat("publish_cargo_max_yunfei", 0f);
    }

    public void setWeChatPaySetting(int setting) {
        editor.putInt("wechat_pay_setting", setting);
        editor.commit();
    }

    public int getWeChatPaySetting() {
        return sp.getInt("wechat_pay_setting", 0);
    }
    public void setCouponSetting(int setting) {
        editor.putInt("coupon_enable_setting", setting);
        editor.commit();
    }

    public int getCouponSetting() {
        return sp.getInt("coupon_enable_setting", 0);
    }

    public void setNotifyScrollTime(int time) {
        editor.putInt("NotifyScrollTime", time);
        editor.commit();
    }

    public int getNotifyScrollTime() {
        // Unlike the other int settings, this one defaults to 5 when unset.
        return sp.getInt("NotifyScrollTime", 5);
    }


    public void setZhongzhuaner(int zhongzhuaner) {
        editor.putInt("zhongzhuaner", zhongzhuaner);
        editor.commit();
    }

    public int getZhongzhuaner() {
        return sp.getInt("zhongzhuaner", 0);
    }

    public void setIswangyin(int iswangyin) {
        editor.putInt("iswangyin", iswangyin);
        editor.commit();
    }

    public int getIswangyin() {
        return sp.getInt("iswangyin", 0);
    }



    public void setUser_id(int userId){
        editor.putInt("user_id",userId);
        editor.commit();
    }


    public int getUser_id(){
        return sp.getInt("user_id",0);
    }
    public void setToken(String token){
        editor.putString("token",token);
        editor.commit();
    }
    public String getToken(){
        return sp.getString("token","");
    }

    public void setselectareid(String selectareid){
        editor.putString("selectareid",selectareid);
        editor.commit();
    }
    public String getselectareid(){
        return sp.getString("selectareid","");
    }

    public void setlocaname(String locaname){
        editor.putString("locaname",locaname);
        editor.commit();
    }
    public String getlocaname(){
        return sp.getString("locaname","");
    }

    public void setRongToken(String token){
        editor.putString("Rongtoken",token);
        editor.commit();
    }
    public String getRongToken(){
        return sp.getString("Rongtoken","");
    }

    public void setRongid(String id){
        editor.putString("Rongid",id);
        editor.commit();
    }
    public String getRongid(){
        return sp.getString("Rongid","");
    }
    public void setRongurl(String url){
        editor.putString("Rongurl",url);
        editor.commit();
    }
    public String getRongurl(){
        return sp.getString("Rongurl","");
    }

    public void setType(int type){
        editor.putInt("type",type);
        editor.commit();
    }
    public int getType(){
        return sp.getInt("type",0);
    }
    public void setCompany_name(String company_name){
        editor.putString("company_name",company_name);
        editor.commit();
    }
    public String getCompany_name(){
        return sp.getString("company_name","");
    }
    public void setName(String name){
        editor.putString("name",name);
        editor.commit();
    }
    public String getName(){
        return sp.getString("name","");
    }
    public void setHeader_url(String header_url){
        editor.putString("header_url",header_url);
        editor.commit();
    }
    public String getHeader_url(){
        return sp.getString("header_url","");
    }

    /**
     * Resets only the six login and profile keys, one commit each, and drops the in-memory user;
     * password, username, device token, the Rong keys and the server switches stay stored.
     */
    public void clearUser(){
        setToken("");
        setType(0);
        setUser_id(0);
        setCompany_name("");
        setName("");
        setHeader_url("");
        MyApplication.user=null;
    }
    /**
     * Rebuilds the logged-in user from the stored keys, or returns null if no token is stored. The
     * same type value goes into both User and UserMsg.
     */
    public User getUser(){
        String token=getToken();
        User user=null;
        // A missing token reads as "", so a logged-out state and a cleared state both return null
        // here and leave MyApplication.user untouched.
        if (token==null||token.isEmpty()){
            return user;
        }
        user=new User();
        user.setToken(token);
        int type=getType();
        user.setType(type);
        user.setUser_id(getUser_id());
        UserMsg msg=new UserMsg();
        msg.setCompany_name(getCompany_name());
        msg.setType(type);
        msg.setHeader_url(getHeader_url());
        msg.setName(getName());
        user.setUserMsg(msg);
        // Only a successful rebuild refreshes the shared in-memory user.
        MyApplication.user=user;
        return user;
    }

    /**
     * A null user is ignored. A null UserMsg leaves the stored company name, name and header URL
     * at their old values. MyApplication.user is not updated here, so a later getUser call is what
     * refreshes it.
     */
    public  void saveUser(User user){
        if (user!=null){
            this.setToken(user.getToken());
            this.setUser_id(user.getUser_id());
            this.setType(user.getType());
            UserMsg msg=user.getUserMsg();
            if (msg!=null){
                this.setCompany_name(msg.getCompany_name());
                this.setName(msg.getName());
                this.setHeader_url(msg.getHeader_url());
            }
        }
    }

    public void saveChoiceCityAreaId(String area_id){
        editor.putString("choice_city_area_id",area_id);
        editor.commit();
    }

    public String getChoiceCityAreaId(){
        return sp.getString("choice_city_area_id","");
    }
    /**
     * Removes every key in the file, including locked, so getLocked goes back to true and all
     * getters return their defaults.
     */
    public void clear(){
        editor.clear().commit();
    }


    public void saveSpecienterHistory(String string){
        editor.putString("saveSpecienterHistory",string);
        editor.commit();
    }
    public String getSpecienterHistory(){
        return sp.getString("saveSpecienterHistory","");
    }

    /**
     * Float setting with a default of 0.0 when unset.
     */
    public void setMinRechargeMoney(float aFloat){
        editor.putFloat("MinRechargeMoney",aFloat);
        editor.commit();
    }
    public float getMinRechargeMoney(){
       return sp.getFloat("MinRechargeMoney",0.0f);
    }

    public void setOrderImageMax(int max){
        editor.putInt("OrderImageMax",max);
        editor.commit();
    }
    public int getOrderImageMax(){
         return sp.getInt("OrderImageMax",0);
    }
    public void setZXQrPay(int value) {
        editor.putInt("ZXQrPay", value);
        editor.commit();
    }

    public int getZXQrPay() {
        return sp.getInt("ZXQrPay", 0);
    }
    /**
     * The int argument is widened and stored as a float, so 50 is saved as 50.0 and read back
     * through getMarginAmt as a float.
     */
    public void setMarginAmt(int value) {
        editor.putFloat("MarginAmt", value);
        editor.commit();
    }

    public float getMarginAmt() {
        return sp.getFloat("MarginAmt", 0);
    }
    public void setMarginToggle(int value) {
        editor.putInt("MarginToggle", value);
        editor.commit();
    }

    public int getMarginToggle() {
        return sp.getInt("MarginToggle", 0);
    }

 }
