/*
 * Hashes the given string with MD5Util.md5; any salt must already be part of that string.
 */
package brinevik.com.chinaculture.util;

import com.gcssloop.encrypt.oneway.MD5Util;

/**
 * Passwords leave the device only as the MD5 (lower-case hex) of password + salt.
 */
public class PasswordEncoder {
    public static String encode(String text) {
        return MD5Util.md5(text);
    }
}
