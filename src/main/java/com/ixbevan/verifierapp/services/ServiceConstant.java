/*
 * Names used with the verification web service: action paths appended to the base URL, and JSON
 * keys for request bodies and reply items.
 */
package com.ixbevan.verifierapp.services;

public interface ServiceConstant {
    String ACTION_GET_CLIENT_KEY = "GetClientKey";
    String ACTION_GET_CLIENT_FIELD = "GetClientField";
    String ACTION_GET_CLIENT_FIELD_V = "GetClientField_v2";
    String ACTION_GET_CERTIFICATE_URL = "GetCertificateUrl";

    /**
     * Keys read from each item of a client-key reply; clientID is also sent as a request field.
     */
    String CLIENT_KEY_ID = "clientKeyID";
    String IV = "iv";
    String HASHS = "hashs";
    String CLIENT_ID = "clientID";
    String CLIENT_NAME = "clientName";
    String FIELD_TAG = "fieldTag";
    String CLIENT_VALUE_ID = "ClientValueID";
    String CERTIFICATE_IMAGE_NAME = "CertificateImageName";
    String CERTIFICATE_URL = "certificateURL";

    String WSKEY = "WsKey";
    String QR_ID = "qrId";
}
