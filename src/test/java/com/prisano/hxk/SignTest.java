/*
 * Checks UrlSigner and UrlQuery with the DefaultKeyProvider key. A sign made over a URL and its
 * parameters must verify only for that exact URL and parameter set. Signing a URL that has a query
 * must equal signing the bare URL with the query's decoded parameters.
 */
package com.prisano.hxk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.prisano.hxk.sign.DefaultKeyProvider;
import com.prisano.hxk.sign.UrlQuery;
import com.prisano.hxk.sign.UrlSigner;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignTest {
    private static final String URL = "https://api.example/hxk/app/version/check";

    /**
     * Returns a fresh map on each call, so tests can change their copies freely. The note value
     * holds a space, an ampersand and an equals sign to test encoding.
     */
    private static Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        params.put("buildVersion", "1");
        params.put("appType", "2");
        params.put("note", "a b&c=d");
        return params;
    }

    @Test
    public void verifyAcceptsWhatSignMadeAndNothingElse() {
        DefaultKeyProvider key = new DefaultKeyProvider();
        Map<String, String> signed = params();
        // The sign is made over a separate map without the sign key, then stored next to the
        // parameters.
        signed.put("sign", UrlSigner.sign(key, URL, params()));
        // Verification is given a copy of the map that holds "sign".
        assertTrue(UrlSigner.verifySign(key, URL, new HashMap<>(signed)));

        Map<String, String> changed = new HashMap<>(signed);
        changed.put("appType", "1");
        // Verification fails when a value changes, when sign is missing, or when the same
        // parameters come with a URL that carries a query.
        assertFalse(UrlSigner.verifySign(key, URL, changed));
        assertFalse(UrlSigner.verifySign(key, URL, params()));
        assertFalse(UrlSigner.verifySign(key, URL + "?appType=2", new HashMap<>(signed)));
    }

    @Test
    public void signUrlSignsTheUrlsOwnQuery() {
        DefaultKeyProvider key = new DefaultKeyProvider();
        // The same parameters as params(), form-encoded with space as +, & as %26 and = as %3D,
        // and keys in alphabetical order.
        String query = "appType=2&buildVersion=1&note=a+b%26c%3Dd";
        // parse decodes the query back to the same map. A URL without a query gives an empty map.
        assertEquals(params(), UrlQuery.parse(URL + "?" + query));
        assertTrue(UrlQuery.parse(URL).isEmpty());
        String sign = UrlSigner.signUrl(key, URL + "?" + query);
        assertNotNull(sign);
        assertEquals(UrlSigner.sign(key, URL, params()), sign);
        // With no query, signUrl equals sign over an empty map.
        assertEquals(UrlSigner.sign(key, URL, new HashMap<>()), UrlSigner.signUrl(key, URL));
    }
}
