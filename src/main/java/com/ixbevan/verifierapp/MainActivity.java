/*
 * Startup screen. onCreate asks QueryService for the client keys, and processWSResult lists the
 * name of every stored client one per line. While the screen is in the foreground, a broadcast
 * receiver forwards each scan's data to DisplayResultActivity.
 */
package com.ixbevan.verifierapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import com.ixbevan.verifierapp.model.Keys;
import com.ixbevan.verifierapp.services.QueryService;
import com.ixbevan.verifierapp.utils.Constants;

public class MainActivity extends BaseActivity {

    private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent displayResult = new Intent(MainActivity.this, DisplayResultActivity.class);
            displayResult.putExtra(Constants.scanData, intent.getStringExtra(Constants.scanData));
            startActivity(displayResult);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        QueryService.processRequest(QueryService.QUERY_GET_CLIENT_KEY, this, new Bundle(), true, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed, so scans sent while another screen is in front are not
        // forwarded; RECEIVER_EXPORTED lets broadcasts from other apps reach it.
        registerReceiver(scanReceiver, new IntentFilter(Constants.scanAction), RECEIVER_EXPORTED);
    }

    @Override
    protected void onPause() {
        // Unregistering in onPause pairs with the registration in onResume, so each resume
        // registers the receiver exactly once.
        unregisterReceiver(scanReceiver);
        super.onPause();
    }

    public void processWSResult() {
        StringBuilder clients = new StringBuilder();
        // Names come from the Keys table, not from the reply, so the list still shows stored
        // clients when offline and is empty with no rows.
        for (Keys key : Keys.listAll(Keys.class)) {
            clients.append(key.getClientName()).append('\n');
        }
        ((TextView) findViewById(R.id.clients)).setText(clients);
    }
}
