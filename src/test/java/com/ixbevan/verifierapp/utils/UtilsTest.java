/*
 * Plain JUnit tests for CommonUtil.tokenize and AESCrypt.getKey that need no Robolectric.
 */
package com.ixbevan.verifierapp.utils;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void tokenizeKeepsEmptyTokens() {
        // Leading, doubled and trailing delimiters each yield an empty token, so four delimiters
        // give five tokens.
        assertEquals(Arrays.asList("", "a", "", "b", ""), CommonUtil.tokenize("`a``b`", "`"));
    }

    @Test
    public void getKeyTakesTenCharactersWrappingToTheStart() {
        // index (1 * 10 + 5 * 5 + 2) % 24 = 13 fits; (1 * 10 + 0 * 5 + 1) % 20 = 11 wraps
        assertEquals("9Jh2Gf4Dd8", AESCrypt.getKey("2026121100000502", "m3Nb7Vc1Xz5Lk9Jh2Gf4Dd8S"));
        // Starting at 11 in a 20-character key leaves nine characters, so the tenth comes from
        // index 0.
        assertEquals("Nm8Rt3Zs6k", AESCrypt.getKey("2026121100000001", "k7Ac8Ct9Pq4Us8Rb3Xn3"));
    }
}
