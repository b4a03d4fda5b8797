/*
 * Company registration request: RegistUser's data plus a company name and a person's name, both of
 * which can be set but not read here.
 */
package cn.pelveza.csps.entity;

/**
 * 企业注册（提交）
 */
public class CompanyUser extends RegistUser {
    private String company_name;
    private String name;

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
