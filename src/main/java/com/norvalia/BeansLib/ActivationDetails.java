/*
 * Holds six strings, set and read one at a time, with no logic. A field that is never set stays
 * null.
 */
package com.norvalia.BeansLib;

/**
 * Holder for one entry of a DTH activation catalogue list. Each entry fills one pair: box type,
 * connection type or language (id and name).
 */
public class ActivationDetails {
    /**
     * Each DTH spinner reads one name: SpinnerAdapterDTHBox_Type shows boxTypeName, its connection
     * subclass shows connectionName, and its language subclass shows languangeName. An entry whose
     * shown name is unset appears as a blank row.
     */
    private String boxTypeId, boxTypeName, connectionId, connectionName, languangeId, languangeName;

    /**
     * Setters store the value as given, with no trimming or checks.
     */
    public void setBoxTypeId(String BoxTypeId) {
        this.boxTypeId = BoxTypeId;
    }

    public String getBoxTypeId() {
        return boxTypeId;
    }

    public void setBoxTypeName(String BoxTypeName) {
        this.boxTypeName = BoxTypeName;
    }

    public String getBoxTypeName() {
        return boxTypeName;
    }

    public void setConnectionId(String ConnectionId) {
        this.connectionId = ConnectionId;
    }

    public String getConnectionId() {
        return connectionId;
    }

    public void setConnectionName(String ConnectionName) {
        this.connectionName = ConnectionName;
    }

    public String getConnectionName() {
        return connectionName;
    }

    /**
     * The id is paired with languangeName in the same entry.
     */
    public void setLanguangeId(String LanguangeId) {
        this.languangeId = LanguangeId;
    }

    public String getLanguangeId() {
        return languangeId;
    }

    public void setLanguangeName(String LanguangeName) {
        this.languangeName = LanguangeName;
    }

    public String getLanguangeName() {
        return languangeName;
    }
}
