/*
 * A Sugar ORM record pairing a client ID with a string of field names; the empty constructor is
 * the one Sugar uses when it builds objects from stored rows.
 */
package com.ixbevan.verifierapp.model;

import com.orm.SugarRecord;

public class KeyField extends SugarRecord {

    private String fieldNames;
    private String clientID;

    public KeyField(){}

    public KeyField(String fieldNames, String clientID){
        this.fieldNames = fieldNames;
        this.clientID = clientID;
    }

    public String getFieldNames() {
        return fieldNames;
    }

    public void setFieldNames(String fieldNames) {
        this.fieldNames = fieldNames;
    }

    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }
}
