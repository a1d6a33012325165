/*
 * Holds the logged-in user's profile: name, phone, birth date, email, ID number, enterprise,
 * evaluation type, visa info, address and image, with every field a string. It is Serializable so
 * the whole object can be stored under one key and read back. Both the login and the user-info
 * responses carry it.
 */
package cn.telretra.mobile.entity;

import java.io.Serializable;

/**
 * The logged-in user, as /userapi/get_info and /userapi/login return it. Stored under "userInfo".
 */
public class UserInfo implements Serializable {
    /**
     * Fixed, so stored copies keep loading after compatible edits such as adding a field. A new
     * field then reads back as null from an older copy.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String phone;
    /**
     * Kept as text. Nothing here parses it into a date.
     */
    private String birth_date;
    private String email;
    private String id_number;
    private String enterprise_name;
    private String evaluation_type;
    private String visa_info;
    private String address;
    /**
     * Kept as text. This class doesn't fetch or check it.
     */
    private String image;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBirth_date() {
        return birth_date;
    }

    public void setBirth_date(String birth_date) {
        this.birth_date = birth_date;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getId_number() {
        return id_number;
    }

    public void setId_number(String id_number) {
        this.id_number = id_number;
    }

    public String getEnterprise_name() {
        return enterprise_name;
    }

    public void setEnterprise_name(String enterprise_name) {
        this.enterprise_name = enterprise_name;
    }

    public String getEvaluation_type() {
        return evaluation_type;
    }

    public void setEvaluation_type(String evaluation_type) {
        this.evaluation_type = evaluation_type;
    }

    public String getVisa_info() {
        return visa_info;
    }

    public void setVisa_info(String visa_info) {
        this.visa_info = visa_info;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
