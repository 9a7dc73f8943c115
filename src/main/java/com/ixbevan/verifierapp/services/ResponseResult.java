/*
 * Mutable holder for a web service reply's response code and message, both kept as strings, with
 * no logic of its own.
 */
package com.ixbevan.verifierapp.services;

public class ResponseResult {

    private String responseCode;
    private String message;

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
