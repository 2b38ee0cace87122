/*
 * Groups a user's profile into five parts, basic, patient, status, statistics and extra info, each
 * set and read as a whole object. Parts start null and the setters keep the given object by
 * reference.
 */
package com.solvivio.common.model.dto;

import java.io.Serializable;

public class UserProfileInfo implements Serializable {
    private static final long serialVersionUID = -6275051890256534842L;

    /**
     * Java serialization of a profile also needs each part's class to be serializable.
     */
    private BasicInfo basic;
    private PatientInfo patient;
    private StatusInfo status;
    private StatInfo stat;
    private UserExtraInfo extra;

    public BasicInfo getBasic() {
        return basic;
    }

    public void setBasic(BasicInfo basic) {
        this.basic = basic;
    }

    public PatientInfo getPatient() {
        return patient;
    }

    public void setPatient(PatientInfo patient) {
        this.patient = patient;
    }

    public StatusInfo getStatus() {
        return status;
    }

    public void setStatus(StatusInfo status) {
        this.status = status;
    }

    public StatInfo getStat() {
        return stat;
    }

    public void setStat(StatInfo stat) {
        this.stat = stat;
    }

    public UserExtraInfo getExtra() {
        return extra;
    }

    public void setExtra(UserExtraInfo extra) {
        this.extra = extra;
    }
}
