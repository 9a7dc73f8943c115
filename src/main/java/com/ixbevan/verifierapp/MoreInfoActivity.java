/*
 * Shows a certificate image. onCreate requests the certificate's URL for the name passed in the
 * Constants.certificate extra. processWSResult downloads that URL with Volley and puts the bitmap
 * into the ImageView. imageError swaps the image for the no-certificate view.
 */
package com.ixbevan.verifierapp;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.ixbevan.verifierapp.services.QueryService;
import com.ixbevan.verifierapp.services.ServiceConstant;
import com.ixbevan.verifierapp.utils.Constants;

public class MoreInfoActivity extends BaseActivity {

    private ImageView certificate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_info);
        certificate = findViewById(R.id.certificate);

        Bundle extras = new Bundle();
        extras.putString(ServiceConstant.CERTIFICATE_IMAGE_NAME, getIntent().getStringExtra(Constants.certificate));
        QueryService.processRequest(QueryService.QUERY_GET_CERTIFICATE_URL, this, extras, true, false);
    }

    public void processWSResult(String url) {
        // Each call builds a new request queue. A max width and height of 0 make Volley decode the
        // bitmap at full size, so FIT_CENTER has no effect on decoding.
        Volley.newRequestQueue(this).add(new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                certificate.setImageBitmap(response);
            }
        }, 0, 0, ImageView.ScaleType.FIT_CENTER, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                imageError();
            }
        }));
    }

    /**
     * Setting the image to GONE removes it from the layout, and the no_certificate view takes its
     * place.
     */
    public void imageError() {
        certificate.setVisibility(View.GONE);
        findViewById(R.id.no_certificate).setVisibility(View.VISIBLE);
    }
}
