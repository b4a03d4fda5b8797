/*
 * Holds two strings, company and compaynname, which are set together in the constructor and read
 * or replaced through plain getters and setters; the class has no other logic.
 */
package cn.pelveza.csps.model.thread;

public class Usetprefect {

    private String company;
    private String compaynname;



    public Usetprefect(String company, String compaynname) {
        this.company = company;
        this.compaynname = compaynname;

    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCompaynname() {
        return compaynname;
    }

    public void setCompaynname(String compaynname) {
        this.compaynname = compaynname;
    }
}
