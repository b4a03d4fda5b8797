/*
 * Carrier record made Parcelable so it can be passed between Android components. writeToParcel
 * writes all eleven fields in a fixed order, and the Parcel constructor reads them back in that
 * same order. CREATOR connects Android's unparceling to that constructor.
 */
package cn.pelveza.csps.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 承运人
 */
public class Carriager implements Parcelable {
    private String car_brand;
    private String car_no;
    private String car_type_name;
    private String company_name;
    private String name;
    private int recommend_status;
    private String telephone;
    private int trade_count;
    private int type;
    private String user_id;
    private int user_type;

    public Carriager() {
    }

    /**
     * Must mirror writeToParcel exactly: user_id, type, user_type, name, telephone, car_no,
     * company_name, car_brand, car_type_name, trade_count, recommend_status. A new field has to go
     * in the same position in both methods; otherwise every later value is read into the wrong
     * field.
     */
    protected Carriager(Parcel in) {
        user_id = in.readString();
        type = in.readInt();
        user_type = in.readInt();
        name = in.readString();
        telephone = in.readString();
        car_no = in.readString();
        company_name = in.readString();
        car_brand = in.readString();
        car_type_name = in.readString();
        trade_count = in.readInt();
        recommend_status = in.readInt();
    }

    public String getCar_brand() {
        return car_brand;
    }

    public String getCar_no() {
        return car_no;
    }

    public String getCar_type_name() {
        return car_type_name;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getName() {
        return name;
    }

    public int getRecommend_status() {
        return recommend_status;
    }

    public String getTelephone() {
        return telephone;
    }

    public int getTrade_count() {
        return trade_count;
    }

    public int getType() {
        return type;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getUser_type() {
        return user_type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // user_id is a String here; writeString accepts null, and readString returns it as null.
        dest.writeString(user_id);
        dest.writeInt(type);
        dest.writeInt(user_type);
        dest.writeString(name);
        dest.writeString(telephone);
        dest.writeString(car_no);
        dest.writeString(company_name);
        dest.writeString(car_brand);
        dest.writeString(car_type_name);
        dest.writeInt(trade_count);
        dest.writeInt(recommend_status);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    public static final Creator<Carriager> CREATOR = new Creator<Carriager>() {
        @Override
        public Carriager createFromParcel(Parcel in) {
            return new Carriager(in);
        }

        @Override
        public Carriager[] newArray(int size) {
            // Used when arrays are unparceled; every slot starts as null.
            return new Carriager[size];
        }
    };
}
