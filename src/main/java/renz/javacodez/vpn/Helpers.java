/*
 * Holds the decryption step for encoded config text.
 */
package renz.javacodez.vpn;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import unnamed.CipherUtil;
import unnamed.StringDecoder;

public class Helpers {
    public static class ConfigCipher {
        /** Base64, then AES with the key that Main's fetchServerConfig uses. */
        public static String decrypt(String data) throws Exception {
            // AES needs a 16, 24 or 32 byte key, so the decoded string must come to one of these
            // lengths in UTF-8; any failure is thrown to the caller.
            byte[] key = StringDecoder.decode(3545362487390024086L).getBytes(StandardCharsets.UTF_8);
            return new String(CipherUtil.decrypt(Base64.decode(data, Base64.DEFAULT), key), StandardCharsets.UTF_8);
        }
    }
}
