/*
 * Sends JSON POST requests to a verification web service and routes each reply to the activity
 * that asked for it. processRequest stores the caller's context, module number and flags in static
 * fields, then one of the Get* builders adds the service key and a value from the extras Bundle
 * and hands the body to requestVolley. The Volley callbacks read those same static fields when the
 * reply arrives, so the module decides how the reply is parsed and which activity method receives
 * it. Client key replies are stored as Keys rows; field and certificate replies are passed on as
 * strings.
 */
package com.ixbevan.verifierapp.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixbevan.verifierapp.BaseActivity;
import com.ixbevan.verifierapp.DisplayResultActivity;
import com.ixbevan.verifierapp.MainActivity;
import com.ixbevan.verifierapp.MoreInfoActivity;
import com.ixbevan.verifierapp.R;
import com.ixbevan.verifierapp.model.Keys;

import java.io.IOException;
import java.io.InterruptedIOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class QueryService {

    private static final String TAG = "ContentValues";

    /**
     * Module numbers passed to processRequest; each selects a request builder and later the reply
     * handler.
     */
    public static final int QUERY_GET_CLIENT_KEY = 1;
    public static final int QUERY_GET_CLIENT_FIELD = 2;
    public static final int QUERY_GET_CLIENT_FIELD_V = 3;
    public static final int QUERY_GET_CERTIFICATE_URL = 4;

    public static final String RESULT = "result";
    public static final String MESSAGE = "message";
    public static final String COMMAND = "command";

    /**
     * DELIMITER_LIST holds an escaped pipe, which matches a literal pipe when used as a regular
     * expression.
     */
    public static final String DELIMITER_RESPONSE = ";";
    public static final String DELIMITER_LIST = "\\|";
    public static final String DELIMITER_FIELD = "`";

    private final int TIMEOUT = 5000;
    private String result = "";
    private static final String WSKEY_VALUE = "YOUR_WS_KEY";
    private static final String URL = System.getProperty("verifier.url", "https://api.verifier.example/QRVerifiedAPI/api/QRVerifier/");

    /**
     * Shared by every call: processRequest overwrites them and the response callbacks read them
     * later, so a reply is handled according to the latest call made before it arrived.
     */
    private static ProgressDialog progressDialog;
    private static Context context;
    private static int module;
    private static boolean displayProgress, isRefresh;

    /**
     * Stores the arguments in the static fields and dispatches on module_; an unknown module
     * matches no case and sends nothing. On an exception a code and message are written into
     * extras instead, e.g. an interrupted I/O gives RESULT "104"; InterruptedIOException is caught
     * before IOException because it is a subclass and would otherwise get "101". Replies that
     * arrive later never touch extras.
     */
    @SuppressWarnings("WeakerAccess")
    public static void processRequest(int module_, Context ctx, Bundle extras, boolean show_progress, boolean refresh) {
        context = ctx;
        module = module_;
        displayProgress = show_progress;
        isRefresh = refresh;

        Log.i(TAG, "" + module);

        try {
            switch (module) {
                case QUERY_GET_CLIENT_KEY:
                    GetClientKey(extras);
                    break;
                case QUERY_GET_CLIENT_FIELD:
                    GetClientField(extras);
                    break;
                case QUERY_GET_CLIENT_FIELD_V:
                    GetClientFieldV(extras);
                    break;
                case QUERY_GET_CERTIFICATE_URL:
                    GetCertificateURL(extras);
                    break;
            }
        } catch (InterruptedIOException e) {
            Log.d(TAG, "InterruptedIOException: " + e.getMessage());
            extras.putString(RESULT, "104");
            extras.putString(MESSAGE, "Connection timeout");
        } catch (IOException e) {
            Log.d(TAG, "IOException: " + e.getMessage());
            extras.putString(RESULT, "101");
            extras.putString(MESSAGE, "Failed to Connect");
        } catch (XmlPullParserException e) {
            Log.d(TAG, "XmlException: " + e.getMessage());
            extras.putString(RESULT, "102");
            extras.putString(MESSAGE, "Received incomplete data");
        } catch (Exception e) {
            Log.d(TAG, "Exception: " + e.getMessage());
            extras.putString(MESSAGE, e.getMessage());
            extras.putString(RESULT, "120");
        }
    }

    /**
     * Shows a non-cancelable progress dialog when displayProgress is set, then queues a POST of
     * jsonValues to url on a new RequestQueue; both callbacks dismiss the dialog before showing
     * anything else.
     */
    private static void requestVolley(String url, JSONObject jsonValues){
        if (displayProgress) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle(context.getString(R.string.title_loading));
            progressDialog.setMessage(context.getString(R.string.msg_processing_data));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        RequestQueue requestQueue = Volley.newRequestQueue(context);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url,
            jsonValues, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.e("VOLLEY RESPONSE", "" + module);

                // A missing responseCode or message becomes an empty string, not an exception; a
                // numeric responseCode of 0 reads as "0" and so does not match "00".
                ResponseResult model = new ResponseResult();
                model.setResponseCode(extractResponseCode(response));
                model.setMessage(extractMessageValue(response));

                if (displayProgress) dismissProgressDialog();

                // Code "00" means success; the module picks the parser and the activity type
                // context must have, e.g. QUERY_GET_CLIENT_FIELD and QUERY_GET_CLIENT_FIELD_V both
                // deliver the fieldTag string to DisplayResultActivity.
                if (model.getResponseCode().equalsIgnoreCase("00")){
                    switch (module) {
                        case QUERY_GET_CLIENT_KEY:
                            // The keys are saved before MainActivity is told, so processWSResult
                            // runs after the new rows are stored.
                            processGetClientKeyResult(response);
                            ((MainActivity) context).processWSResult();
                            break;
                        case QUERY_GET_CLIENT_FIELD:
                        case QUERY_GET_CLIENT_FIELD_V:
                            ((DisplayResultActivity) context).processWSResult(processGetClientFieldResult(response));
                            break;
                        case QUERY_GET_CERTIFICATE_URL:
                            ((MoreInfoActivity) context).processWSResult(processGetImageResult(response));
                            break;
                    }
                } else {
                    String noti;
                    // An empty code, such as a reply with no responseCode, shows the generic error
                    // text instead of the server message.
                    if(model.getResponseCode().equalsIgnoreCase("")){
                        noti = context.getString(R.string.something_went_wrong);
                    }else{
                        noti = model.getMessage();
                    }

                    // Codes 01 to 03 show a dialog that finishes the activity; 04 shows a plain
                    // error and reports an image error to the screen; any other code finishes only
                    // for the client-key module.
                    switch (model.getResponseCode()){
                        case "01":
                        case "02":
                        case "03":
                            ((BaseActivity) context).displayErrorFinishAlertDialog(noti);
                            break;
                        case "04":
                            ((BaseActivity) context).displayErrorAlertDialog(noti);
                            ((MoreInfoActivity) context).imageError();
                            break;
                        default:
                            if(module == QUERY_GET_CLIENT_KEY){
                                ((BaseActivity) context).displayErrorFinishAlertDialog(noti);
                            }else{
                                ((BaseActivity) context).displayErrorAlertDialog(noti);
                            }
                            break;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError response) {
                Log.e("VOLLEY FAILED", response.toString());

                if (displayProgress) dismissProgressDialog();

                // Only NetworkError gets per-module handling: field lookups switch the screen to
                // offline mode, certificate lookups show a finishing dialog, and key loading still
                // calls processWSResult as on success before showing the error. Any other
                // VolleyError shows the generic message.
                if(response instanceof NetworkError){
                    if(module == QUERY_GET_CLIENT_FIELD || module == QUERY_GET_CLIENT_FIELD_V){
                        ((DisplayResultActivity) context).goOffline();
                    }else if(module == QUERY_GET_CERTIFICATE_URL){
                        ((BaseActivity) context).displayErrorFinishAlertDialog(context.getString(R.string.Connection_to_server_is_unavailable));
                    }else if(module == QUERY_GET_CLIENT_KEY){
                        ((MainActivity) context).processWSResult();
                        ((BaseActivity) context).displayErrorAlertDialog(context.getString(R.string.Connection_to_server_is_unavailable));
                    }
                }else{
                    ((BaseActivity) context).displayErrorAlertDialog(context.getString(R.string.something_went_wrong));
                }
            }
        });

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                -1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Does nothing when no dialog exists or it is already hidden; an exception from dismiss is
     * printed and ignored.
     */
    private static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //---BEGIN: QUERY FUNCTIONS FOR THE WEB SERVICE---
    public static void GetClientKey(Bundle extras) throws IOException, XmlPullParserException {

        // The body carries only the WsKey entry; extras is not read for this module.
        String WS_URL = (URL + ServiceConstant.ACTION_GET_CLIENT_KEY);
        Log.d(TAG, "GetClientKey" + WS_URL);

        JSONObject jsonValue = new JSONObject();
        // A JSONException from put is only printed, so the request is still sent with whatever
        // entries were added.
        try {
            jsonValue.put(ServiceConstant.WSKEY, WSKEY_VALUE);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        requestVolley(WS_URL, jsonValue);
    }

    public static void GetClientField(Bundle extras) throws IOException, XmlPullParserException {
        String WS_URL = (URL + ServiceConstant.ACTION_GET_CLIENT_FIELD);
        Log.d(TAG, "GetClientField" + WS_URL);

        JSONObject jsonValue = new JSONObject();
        try {
            jsonValue.put(ServiceConstant.WSKEY, WSKEY_VALUE);
            // A missing clientID in extras gives null, and JSONObject.put with a null value
            // removes the key, so the body then lacks clientID.
            jsonValue.put(ServiceConstant.CLIENT_ID, extras.getString(ServiceConstant.CLIENT_ID));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        requestVolley(WS_URL, jsonValue);
    }

    public static void GetClientFieldV(Bundle extras) throws IOException, XmlPullParserException {
        String WS_URL = (URL + ServiceConstant.ACTION_GET_CLIENT_FIELD_V);
        Log.d(TAG, "GetClientField_v2" + WS_URL);

        JSONObject jsonValue = new JSONObject();
        try {
            jsonValue.put(ServiceConstant.WSKEY, WSKEY_VALUE);
            // Sends ClientValueID instead of clientID; the reply is handled the same way as for
            // GetClientField.
            jsonValue.put(ServiceConstant.CLIENT_VALUE_ID, extras.getString(ServiceConstant.CLIENT_VALUE_ID));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        requestVolley(WS_URL, jsonValue);
    }

    public static void GetCertificateURL(Bundle extras) throws IOException, XmlPullParserException {
        String WS_URL = (URL + ServiceConstant.ACTION_GET_CERTIFICATE_URL);
        Log.d(TAG, "GetCertificateUrl" + WS_URL);

        JSONObject jsonValue = new JSONObject();
        try {
            jsonValue.put(ServiceConstant.WSKEY, WSKEY_VALUE);
            // The image name from extras is sent; the reply's certificateURL is delivered to
            // MoreInfoActivity.
            jsonValue.put(ServiceConstant.CERTIFICATE_IMAGE_NAME, extras.getString(ServiceConstant.CERTIFICATE_IMAGE_NAME));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        requestVolley(WS_URL, jsonValue);
    }
    //---END: QUERY FUNCTIONS FOR THE WEB SERVICE---

    //---BEGIN: PROCESS THE WEB SERVICE RESULTS---
    private static void processGetClientKeyResult(JSONObject jsonObject){
        // Replaces all stored Keys with the items of the reply's data array. If data is missing,
        // getJSONArray throws before deleteAll, so old keys stay; if an item lacks a field, the
        // loop stops there, keeping the rows saved before it. An empty array clears the table.
        try {
            JSONArray itemArray = jsonObject.getJSONArray("data");
            int count = itemArray.length();

            Keys.deleteAll(Keys.class);

            if(count > 0) {
                for (int x = 0; x < itemArray.length(); x++) {
                    Keys key = new Keys();

                    JSONObject item = itemArray.getJSONObject(x);
                    key.setClientKeyID(item.getString(ServiceConstant.CLIENT_KEY_ID));
                    key.setIv(item.getString(ServiceConstant.IV));
                    key.setKey(item.getString(ServiceConstant.HASHS));
                    key.setClientID(item.getString(ServiceConstant.CLIENT_ID));
                    key.setClientName(item.getString(ServiceConstant.CLIENT_NAME));

                    key.save();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns data.fieldTag, or an empty string when data or the field is missing.
     */
    private static String processGetClientFieldResult(JSONObject jsonObject){
        String fieldValue = "";
        try {
            JSONObject item = jsonObject.getJSONObject("data");
            fieldValue = item.getString(ServiceConstant.FIELD_TAG);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fieldValue;
    }

    /**
     * Same pattern for data.certificateURL; on failure the empty string is what MoreInfoActivity
     * receives.
     */
    private static String processGetImageResult(JSONObject jsonObject){
        String result = "";
        try {
            JSONObject item = jsonObject.getJSONObject("data");
            result = item.getString(ServiceConstant.CERTIFICATE_URL);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads responseCode through toString, so a string or a number both give text; a missing key
     * leaves the empty string.
     */
    private static String extractResponseCode(JSONObject jsonObject) {
        String responseCode = "";
        try {
            responseCode = jsonObject.get("responseCode").toString();
            Log.e("responseCode", responseCode);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseCode;
    }

    /**
     * Same as extractResponseCode for the message key; the value becomes the dialog text when the
     * code is neither 00 nor empty.
     */
    private static String extractMessageValue(JSONObject jsonObject) {
        String message = "";
        try {
            message = jsonObject.get("message").toString();
            Log.e("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }
    //---END: PROCESS THE WEB SERVICE RESULTS---
}
