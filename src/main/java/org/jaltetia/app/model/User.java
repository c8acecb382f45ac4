/*
 * Holds an account as a mutable bean whose natural order is by username. The five-argument
 * constructor fills every field except the two password fields, which stay null until they are
 * set.
 */
package org.jaltetia.app.model;

/**
 * A user account: the form command of the login and user pages, and what UserManager keeps.
 * Users sort by username.
 */
public class User implements Comparable {
    private String username;
    private String name;
    private String email;
    private String password;
    /**
     * Nothing in this class compares it with password.
     */
    private String passwordConfirm;
    private boolean sendEmail;
    private boolean admin;

    /**
     * Leaves every String null and both flags false.
     */
    public User() {
    }

    public User(String username, String name, String email, boolean sendEmail, boolean admin) {
        this.username = username;
        this.name = name;
        this.email = email;
        this.sendEmail = sendEmail;
        this.admin = admin;
    }

    /**
     * Delegates to String.compareTo, so the order is case-sensitive ("Zoe" sorts before "adam"). A
     * non-User argument throws ClassCastException, and a null username on either side throws
     * NullPointerException.
     */
    public int compareTo(Object obj) {
        return username.compareTo(((User) obj).getUsername());
    }

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getPasswordConfirm() {
        return passwordConfirm;
    }

    public boolean isSendEmail() {
        return sendEmail;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPasswordConfirm(String passwordConfirm) {
        this.passwordConfirm = passwordConfirm;
    }

    public void setSendEmail(boolean sendEmail) {
        this.sendEmail = sendEmail;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }
}
