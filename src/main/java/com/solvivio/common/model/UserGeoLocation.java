package com.solvivio.common.model;

import java.io.Serializable;
import java.util.Calendar;

public class UserGeoLocation implements Serializable {

    private static final long serialVersionUID = -3380965990566241405L;

    private int userID;
    private double latitude;
    private double longitude;
    private Calendar updatedAt;
    private User user;

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public Calendar getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Calendar updatedAt) {
        this.updatedAt = updatedAt;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
