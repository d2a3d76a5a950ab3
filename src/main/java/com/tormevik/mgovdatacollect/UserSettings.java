/*
 * Public mutable holder of one user's profile, with every field preset to a default. Callers read
 * and write the fields directly, and getUsername simply returns the username field.
 */
package com.tormevik.mgovdatacollect;

/* Defaults right now. */

/**
 *
 * Class abstracting user settings
 */
public class UserSettings
{
    public String username = "mgovuser";
    public String password = "1111";
    public String fullName = "";
    public String designation = "";
    public String address = "";
    public String city = "Hyderabad";
    public UserType userType = UserType.MOBILE_USER;
    public boolean active = true;
    public String phone = "1234567890";
    public String email = "demo.user@mail.example";
    /**
     * Starts false; RememberCheckBoxListener overwrites it from the checkbox on each click.
     */
    public boolean rememberLogin = false;

    public String getUsername()
    {
        return username;
    }
}
