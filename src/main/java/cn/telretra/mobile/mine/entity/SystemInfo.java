package cn.telretra.mobile.mine.entity;

/**
 * Company contact details; company_phone is the number 联系客服 dials.
 */
public class SystemInfo {
    private String company_phone;

    public String getCompany_phone() {
        return company_phone;
    }

    public void setCompany_phone(String company_phone) {
        this.company_phone = company_phone;
    }
}
