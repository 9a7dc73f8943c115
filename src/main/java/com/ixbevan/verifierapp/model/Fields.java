/*
 * Name and value pair for one row that DisplayResultActivity hands to FieldAdapter; there are no
 * setters, so it does not change after construction.
 */
package com.ixbevan.verifierapp.model;

public class Fields {

    private String fieldName;
    private String fieldValue;

    public Fields(String fieldName, String fieldValue){
        this.fieldName = fieldName;
        this.fieldValue = fieldValue;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getFieldValue() {
        return fieldValue;
    }
}
