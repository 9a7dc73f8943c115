/*
 * Sugar ORM record holding one client's decryption material: the key and IV that
 * DisplayResultActivity passes to AESCrypt, plus the client id it is looked up by and a display
 * name. Queries name the fields as columns CLIENT_ID and CLIENT_KEY_ID.
 */
package com.ixbevan.verifierapp.model;

import com.orm.SugarRecord;

public class Keys extends SugarRecord {

    private String clientKeyID;
    private String clientID;
    private String iv;
    private String key;
    private String clientName;

    public void setClientKeyID(String clientKeyID) {
        this.clientKeyID = clientKeyID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public String getIv() {
        return iv;
    }

    public void setIv(String iv) {
        this.iv = iv;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }
}
