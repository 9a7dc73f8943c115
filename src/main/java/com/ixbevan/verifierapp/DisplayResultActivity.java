/*
 * Turns a scanned text into a list of labelled values. onCreate splits the scan, looks up the
 * client's stored key by the second token, decrypts the third token into the value list, and then
 * asks QueryService for the field names. processWSResult takes a field name list, caches it under
 * fieldID and shows it; goOffline shows the cached list instead, or closes with an error when
 * there is none. Both depend on the values and fieldID fields that onCreate set.
 */
package com.ixbevan.verifierapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixbevan.verifierapp.adapter.FieldAdapter;
import com.ixbevan.verifierapp.model.Fields;
import com.ixbevan.verifierapp.model.KeyField;
import com.ixbevan.verifierapp.model.Keys;
import com.ixbevan.verifierapp.services.QueryService;
import com.ixbevan.verifierapp.services.ServiceConstant;
import com.ixbevan.verifierapp.utils.AESCrypt;
import com.ixbevan.verifierapp.utils.CommonUtil;
import com.ixbevan.verifierapp.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class DisplayResultActivity extends BaseActivity {

    private static final String WHERE_CLIENT_ID = "CLIENT_ID = ?";

    private RecyclerView recyclerView;
    private ArrayList<String> values;
    private String fieldID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_result);
        recyclerView = findViewById(R.id.fields);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // A valid scan has three or four tokens: the QR id, the client id, the encrypted value
        // list and an optional client value id (AppTest's QR_V2 has four).
        ArrayList<String> tokens = CommonUtil.tokenize(getIntent().getStringExtra(Constants.scanData), QueryService.DELIMITER_FIELD);
        // Rejecting any other count here keeps the later get(2) and get(3) calls inside the list.
        if (tokens.size() != 3 && tokens.size() != 4) {
            displayErrorFinishAlertDialog(getString(R.string.invalid_qr));
            return;
        }
        final String qrId = tokens.get(0);
        String clientID = tokens.get(1);
        // An unknown client throws at get(0) on the empty lookup, and that and any exception from
        // decryption end in the same invalid-QR dialog that closes the screen.
        try {
            Keys keys = Keys.find(Keys.class, WHERE_CLIENT_ID, clientID).get(0);
            // The AES key is derived from both the QR id and the stored client key and set through
            // AESCrypt's static setters, so key and IV must be set before decrypt runs.
            AESCrypt.setKey(AESCrypt.getKey(qrId, keys.getKey()));
            AESCrypt.setIv(keys.getIv());
            values = CommonUtil.tokenize(AESCrypt.decrypt(tokens.get(2)), QueryService.DELIMITER_LIST);
        } catch (Exception e) {
            displayErrorFinishAlertDialog(getString(R.string.invalid_qr));
            return;
        }

        findViewById(R.id.more_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent moreInfo = new Intent(DisplayResultActivity.this, MoreInfoActivity.class);
                // The QR id doubles as the certificate name that MoreInfoActivity requests.
                moreInfo.putExtra(Constants.certificate, qrId);
                startActivity(moreInfo);
            }
        });

        Bundle extras = new Bundle();
        // Three tokens look up the field names by client id and four by the client value id;
        // fieldID keeps whichever was used so the cache is read and written under the same id.
        if (tokens.size() == 3) {
            fieldID = clientID;
            extras.putString(ServiceConstant.CLIENT_ID, fieldID);
            QueryService.processRequest(QueryService.QUERY_GET_CLIENT_FIELD, this, extras, true, false);
        } else {
            fieldID = tokens.get(3);
            extras.putString(ServiceConstant.CLIENT_VALUE_ID, fieldID);
            QueryService.processRequest(QueryService.QUERY_GET_CLIENT_FIELD_V, this, extras, true, false);
        }
    }

    public void processWSResult(String fieldValue) {
        // Deleting before saving keeps one cached row per fieldID through this method; the row
        // stores fieldID in its CLIENT_ID column even when it is a client value id.
        KeyField.deleteAll(KeyField.class, WHERE_CLIENT_ID, fieldID);
        new KeyField(fieldValue, fieldID).save();
        displayFields(fieldValue);
    }

    public void goOffline() {
        List<KeyField> keyFields = KeyField.find(KeyField.class, WHERE_CLIENT_ID, fieldID);
        if (keyFields.isEmpty()) {
            displayErrorFinishAlertDialog(getString(R.string.Connection_to_server_is_unavailable));
        } else {
            displayFields(keyFields.get(0).getFieldNames());
        }
    }

    private void displayFields(String fieldNames) {
        ArrayList<String> names = CommonUtil.tokenize(fieldNames, QueryService.DELIMITER_LIST);
        ArrayList<Fields> fields = new ArrayList<>();
        // Names and values pair by position and stop at the shorter list, so three names with two
        // values give two rows.
        for (int x = 0; x < names.size() && x < values.size(); x++) {
            fields.add(new Fields(names.get(x), values.get(x)));
        }
        recyclerView.setAdapter(new FieldAdapter(fields));
    }
}
