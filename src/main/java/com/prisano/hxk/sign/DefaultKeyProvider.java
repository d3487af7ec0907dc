/*
 * Supplies the constant key that UrlSigner appends before hashing.
 */
package com.prisano.hxk.sign;

public class DefaultKeyProvider implements KeyProvider {
    @Override
    public String getKey() {
        return "SIGN_KEY_PLACEHOLDER";
    }
}
