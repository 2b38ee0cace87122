/*
 * Holds a user id together with a driver-mode flag and a DriverMode value in a plain serializable
 * bean.
 */
package com.solvivio.common.model.dto;

import com.solvivio.common.model.DriverMode;

import java.io.Serializable;

public class DriverModeInfo implements Serializable {

    private static final long serialVersionUID = -1860233758696951110L;

    private boolean isDriverMode;
    private DriverMode driverMode;
    private int userId;

    public boolean isDriverMode() {
        return isDriverMode;
    }

    /**
     * setDriverMode is overloaded. The boolean form sets only the flag and the DriverMode form
     * sets only the value, so callers must call both to keep the two fields aligned.
     */
    public void setDriverMode(boolean isDriverMode) {
        this.isDriverMode = isDriverMode;
    }

    public DriverMode getDriverMode() {
        return driverMode;
    }

    public void setDriverMode(DriverMode driverMode) {
        this.driverMode = driverMode;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

}
