/*
 * Mutable, serializable record of one bus: a text id, name, number, description, license plate,
 * device and school identifiers, and an integer status. Each field is set and read through a plain
 * accessor pair with no checks, and toString renders all eight fields as one line of text.
 */
package net.obbelor.entities;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances pass through Java object streams; no field is
 * transient, so every field is written.
 */
public class SchoolBusEntity implements Serializable {

    private String BusDesc;
    private String BusNumber;
    private String deviceSID;
    private String Id;
    private String name;
    private String schoolId;
    /**
     * The status is a primitive int, so a bus whose status was never set reports 0 rather than
     * null.
     */
    private int status;
    private String licensePlate;

    public String getLicensePlate() {
        return licensePlate;
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public String getBusDesc() {
        return BusDesc;
    }

    public void setBusDesc(String BusDesc) {
        this.BusDesc = BusDesc;
    }

    public String getBusNumber() {
        return BusNumber;
    }

    public void setBusNumber(String BusNumber) {
        this.BusNumber = BusNumber;
    }

    public String getDeviceSID() {
        return deviceSID;
    }

    public void setDeviceSID(String deviceSID) {
        this.deviceSID = deviceSID;
    }

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getSchoolId() {
        return schoolId;
    }

    /**
     * Although the parameter is capitalized, the value goes into the lowercase schoolId field that
     * getSchoolId returns.
     */
    public void setSchoolId(String SchoolId) {
        this.schoolId = SchoolId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes while status is printed bare; a null field
        // appears as the text null.
        return "SchoolBusEntity{" +
                "BusDesc='" + BusDesc + '\'' +
                ", BusNumber='" + BusNumber + '\'' +
                ", deviceSID='" + deviceSID + '\'' +
                ", Id='" + Id + '\'' +
                ", name='" + name + '\'' +
                ", schoolId='" + schoolId + '\'' +
                ", status=" + status +
                ", licensePlate='" + licensePlate + '\'' +
                '}';
    }
}
