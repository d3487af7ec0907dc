/*
 * Encrypts and decrypts strings with XorCipher.xor and a fixed key, which the constructor
 * Base64-encodes before use.
 */
package com.solmerex.core.tools;

import android.util.Base64;
import com.prisano.hxk.sign.StringUtils;
import com.solmerex.core.common.util.XorCipher;

/**
 * @类描述 简单加密解密
 */
public class StringCipher
{
    private String encodedKey;

    public StringCipher()
    {
        encodedKey = "XwYp8WL8bm6S4wu6yEYmLGy4RRRdJDIhxCBdk3CiNZTwGoj1bScVZEeVp9vBiiIsgwDtqZHP8QLoFM6o6MRYjW8QqyrZBI654mqoUk5SOLDyzordzOU5QhYguEJh54q3K1KqMEXpdEQJJjs1Urqjm2s4jgPfCZ4hMuIjAMRrEQluA7FeoqWMJOwghcLcPVleQ8PLzAcaKidybmwhvNAxIyKRpbZlcDjNCcUvsJYvyzEA9VUIaHkIAJ62lpA3EE3H";
        // encrypt and decrypt both use this Base64 form, not the literal above.
        encodedKey = Base64.encodeToString(encodedKey.getBytes(), Base64.DEFAULT);
    }

    public String encrypt(String raw)
    {
        return XorCipher.xor(encodedKey, raw);
    }

    public String decrypt(String encoded)
    {
        // Applies the same xor as encrypt, then Base64-decodes the result; an empty result or
        // invalid Base64 yields null.
        String raw = XorCipher.xor(encodedKey, encoded);
        if (StringUtils.isEmpty(raw))
        {
            return null;
        }

        try
        {
            byte[] data = Base64.decode(raw, Base64.DEFAULT);
            return new String(data);
        }
        catch (IllegalArgumentException e)
        {
            return null;
        }
    }
}
