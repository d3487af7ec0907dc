/*
 * Checks that ConfigFacade keeps values in private SharedPreferences named after the app token,
 * and that StringCipher turns Base64 input back into the original UTF-8 text while decrypt gives
 * null for input that is not Base64.
 */
package com.prisano.hxk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import com.solmerex.core.common.util.XorCipher;
import com.solmerex.core.tools.StringCipher;
import com.solmerex.facade.ConfigFacade;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SolmerexTest {
    @Test
    public void configIsStoredUnderTheAppToken() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("hxk", ConfigFacade.getAppToken(context));
        assertEquals("none", ConfigFacade.fetch("theme", "none", context));
        // The one-element array lets the lambda record the result; asserting straight after submit
        // requires the callback to have run before submit returns.
        boolean[] told = {false};
        ConfigFacade.submit("theme", "dark", context, success -> told[0] = success);
        assertTrue(told[0]);
        assertEquals("dark", ConfigFacade.fetch("theme", "none", context));
        // The file name solmerex_config_hxk ends with the token hxk asserted above.
        assertEquals("dark", context.getSharedPreferences("solmerex_config_hxk", Context.MODE_PRIVATE).getString("theme", null));
    }

    @Test
    public void cipherRoundTripsBase64TextAndRefusesOtherText() {
        StringCipher cipher = new StringCipher();
        String secret = "账户 42";
        String base64 = Base64.encodeToString(secret.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        String encrypted = cipher.encrypt(base64);
        assertTrue(!encrypted.equals(base64));
        // decrypt returns the decoded text, not the Base64 string that was handed to encrypt.
        assertEquals(secret, cipher.decrypt(encrypted));
        // Text that is not Base64 still encrypts, but decrypting it gives null.
        assertNull(cipher.decrypt(cipher.encrypt("not*base64!")));
        assertNull(cipher.decrypt(""));
        assertEquals("text", XorCipher.xor("key", XorCipher.xor("key", "text")));
    }
}
