/*
 * End-to-end tests under Robolectric. Before each test the web service is started if needed and
 * the launcher activity runs. Each test then scans texts, reads screens through AppDriver.screen,
 * and checks them both online and after the service is stopped. A service stopped mid-test stays
 * down until the next @Before restarts it on the same port.
 */
package com.ixbevan.verifierapp;

import static com.ixbevan.verifierapp.AppDriver.openCertificate;
import static com.ixbevan.verifierapp.AppDriver.scan;
import static com.ixbevan.verifierapp.AppDriver.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Looper;

import com.ixbevan.verifierapp.model.Keys;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Three tokens for client C100; the third must decrypt under the key the service returns for
     * C100.
     */
    private static final String QR = "2026121100000001`C100`OXphqPLBm8GRVr/+729EemzYCcClA9OO0YhQov5D/RZpjYKURnnAHI6LgQlnVvdG";
    /**
     * Four tokens, whose last one, V210, selects the field names by client value instead of by
     * client.
     */
    private static final String QR_V2 = "2026121100000502`C200`eygEM4p7vjafLLT9fxFMO9KBeUjk5+57zX5w0VSBj/8=`V210";
    /**
     * Field name and value lines alternate, followed by the Certificate text that also shows on
     * error screens.
     */
    private static final String ROWS = "Name\nJane Doe\nCourse\nData Science\nCompleted\n2026-06-30\nCertificate";
    private static final String CONNECTION = "dialog: Connection to server is unavailable";

    private MainActivity main;

    @Before
    public void launch() throws Exception {
        AppDriver.startStandIn();
        main = AppDriver.launch();
    }

    @AfterClass
    public static void stopStandIn() throws Exception {
        AppDriver.stopStandIn();
    }

    /** Clicks the dialog's OK and tells whether that closed the screen. */
    private static boolean okFinishes(BaseActivity activity) {
        // Idling after the click lets the dialog's finish call run before isFinishing is read.
        AppDriver.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return activity.isFinishing();
    }

    @Test
    public void startStoresEveryClientKeyAndShowsTheClients() throws Exception {
        assertEquals("Northwind College\nHarbor Health", screen(main));
        // A second launch fetches the keys again, and a count of 2 shows they are not stored
        // twice.
        AppDriver.launch();
        assertEquals(2, Keys.count(Keys.class));
        Keys keys = Keys.find(Keys.class, "CLIENT_ID = ? AND CLIENT_KEY_ID = ?", "C200", "2").get(0);
        assertEquals("m3Nb7Vc1Xz5Lk9Jh2Gf4Dd8S", keys.getKey());
        assertEquals("Zy9Xw8Vu7Ts6Rq5P", keys.getIv());
        // No log message may contain a client key.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) assertFalse(item.msg, item.msg.contains(keys.getKey()));
        AppDriver.stopStandIn();
        // With the service down, the stored client names still show beside the connection error,
        // and OK must leave the main screen open.
        MainActivity offline = AppDriver.launch();
        assertEquals("Northwind College\nHarbor Health\n" + CONNECTION, screen(offline));
        assertFalse(okFinishes(offline));
    }

    @Test
    public void scanShowsTheDecryptedValuesWithTheClientsFieldNames() throws Exception {
        assertEquals(ROWS, screen(scan(main, QR)));
    }

    @Test
    public void fourPartScanTakesItsFieldNamesFromTheClientValue() throws Exception {
        assertEquals("Patient\nJohn Smith\nBooster\n2026-11-02\nCertificate", screen(scan(main, QR_V2)));
    }

    @Test
    public void offlineScanShowsTheCachedFieldNamesOrClosesWithoutThem() throws Exception {
        // This online scan caches C100's field names, so the same scan works offline, while
        // QR_V2's names were never fetched and its screen closes on OK.
        scan(main, QR);
        AppDriver.stopStandIn();
        assertEquals(ROWS, screen(scan(main, QR)));
        DisplayResultActivity neverVerified = scan(main, QR_V2);
        assertEquals("Certificate\n" + CONNECTION, screen(neverVerified));
        assertTrue(okFinishes(neverVerified));
    }

    @Test
    public void invalidScansShowAnErrorAndCloseTheScreen() throws Exception {
        String invalid = "Certificate\ndialog: This QR code is not valid";
        // Scans that are expected to be invalid: two tokens only, unknown client C999, and C200's
        // key used on C100's ciphertext.
        assertEquals(invalid, screen(scan(main, "2026121100000001`C100")));
        assertEquals(invalid, screen(scan(main, QR.replace("C100", "C999"))));
        assertEquals(invalid, screen(scan(main, QR.replace("C100", "C200"))));
        // An unknown client value still decrypts, but it gets its own dialog message and still
        // closes the screen.
        DisplayResultActivity unknownValue = scan(main, QR_V2.replace("V210", "V999"));
        assertEquals("Certificate\ndialog: Unknown client value", screen(unknownValue));
        assertTrue(okFinishes(unknownValue));
    }

    @Test
    public void certificateShowsTheImageOrSaysThereIsNone() throws Exception {
        // Online, QR gives a 60x40 image and QR_V2 the no-certificate view with a dialog; once the
        // service is down, opening the certificate shows only the connection error and closes on
        // OK.
        assertEquals("image 60x40", screen(openCertificate(scan(main, QR))));
        assertEquals("No certificate available\ndialog: No certificate found", screen(openCertificate(scan(main, QR_V2))));
        DisplayResultActivity result = scan(main, QR);
        AppDriver.stopStandIn();
        MoreInfoActivity unreachable = openCertificate(result);
        assertEquals(CONNECTION, screen(unreachable));
        assertTrue(okFinishes(unreachable));
    }
}
