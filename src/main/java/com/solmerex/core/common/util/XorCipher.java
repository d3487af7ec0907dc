/*
 * XORs each text char with the key repeated in a cycle, so with a 3-char key, index 4 uses key
 * index 1. A null or empty key returns text unchanged.
 */
package com.solmerex.core.common.util;

/**
 * @类描述 异或加密，同一个key再做一次即还原
 */
public class XorCipher
{
    public static String xor(String key, String text)
    {
        if (text == null || key == null || key.length() == 0)
        {
            return text;
        }
        char[] chars = new char[text.length()];
        for (int i = 0; i < chars.length; i++)
        {
            chars[i] = (char) (text.charAt(i) ^ key.charAt(i % key.length()));
        }
        return new String(chars);
    }
}
