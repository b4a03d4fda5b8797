/*
 * Carries the details of a bank card binding (cardholder, card and identity numbers, phone, bank,
 * a binding serial and an SMS code) as private fields behind plain get/set pairs. Nothing is
 * validated or derived.
 */
package cn.pelveza.csps.entity;

public class Bindcard {
    /**
     * The int fields id, bank_id and attribution_land default to 0 when never set, so 0 cannot be
     * told apart from a missing value.
     */
    private int id;
    private String name;
    /**
     * Numbers kept as Strings keep any leading zeros, and no length or digit check is made.
     */
    private String card_no;
    private String cpcn_no;
    private int bank_id;
    private String telephone;
    private String id_no;
    private int attribution_land;
    /**
     * binding_sn and sms_code are stored as given, null included; the class enforces no link
     * between them.
     */
    private String binding_sn;
    private String sms_code;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public String getCpcn_no() {
        return cpcn_no;
    }

    public void setCpcn_no(String cpcn_no) {
        this.cpcn_no = cpcn_no;
    }

    public int getBank_id() {
        return bank_id;
    }

    public void setBank_id(int bank_id) {
        this.bank_id = bank_id;
    }


    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getId_no() {
        return id_no;
    }

    public void setId_no(String id_no) {
        this.id_no = id_no;
    }

    public int getAttribution_land() {
        return attribution_land;
    }

    public void setAttribution_land(int attribution_land) {
        this.attribution_land = attribution_land;
    }

    public String getBinding_sn() {
        return binding_sn;
    }

    public void setBinding_sn(String binding_sn) {
        this.binding_sn = binding_sn;
    }

    public String getSms_code() {
        return sms_code;
    }

    public void setSms_code(String sms_code) {
        this.sms_code = sms_code;
    }
}
