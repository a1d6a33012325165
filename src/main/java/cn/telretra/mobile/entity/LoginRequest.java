/*
 * Carries the account and password entered for login into the login request, as plain strings.
 */
package cn.telretra.mobile.entity;

/**
 * /userapi/login form fields.
 */
public class LoginRequest {
    private String account;
    /**
     * Stored exactly as given. Nothing in this class hashes or trims it.
     */
    private String password;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
