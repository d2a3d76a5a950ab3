package com.tormevik.mgovdatacollect;

/**
 *
 * User types
 */
enum UserType {
    /**
     * MOBILE_USER is the default userType in UserSettings.
     */
    MOBILE_USER,    // Normal App User
    MOBILE_ADMIN
}
