package com.ixbevan.verifierapp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the phone would, against the stand-in web service, and prints each screen;
 * scans the space-separated texts of the system property qr and opens each result's certificate.
 * Run only when named: mvn -q test -Dtest=StartApp -Dqr='...'
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        AppDriver.startStandIn();
        try {
            MainActivity main = AppDriver.launch();
            print("MainActivity", AppDriver.screen(main));
            // Splits on runs of spaces and skips the empty text from an unset property or a
            // leading space.
            for (String scanned : System.getProperty("qr", "").split(" +")) {
                if (scanned.isEmpty()) continue;
                DisplayResultActivity result = AppDriver.scan(main, scanned);
                print("DisplayResultActivity for " + scanned, AppDriver.screen(result));
                // The certificate is opened only for scans that showed no error dialog.
                if (AppDriver.dialog() == null) {
                    print("MoreInfoActivity", AppDriver.screen(AppDriver.openCertificate(result)));
                }
            }
        } finally {
            // Stops the script even when a screen fails.
            AppDriver.stopStandIn();
        }
    }

    private static void print(String title, String screen) {
        System.out.println("== " + title + "\n" + screen + "\n");
    }
}
