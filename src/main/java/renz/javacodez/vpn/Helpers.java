package renz.javacodez.vpn;

import java.nio.charset.StandardCharsets;

import unnamed.CipherUtil;
import unnamed.StringDecoder;
import unnamed.TextEncoding;

public class Helpers {
    public static class ConfigCipher {
        /** Base64, then AES with the key that Main's fetchServerConfig uses. */
        public static String decrypt(String data) throws Exception {
            byte[] key = StringDecoder.decode(3545362487390024086L).getBytes(StandardCharsets.UTF_8);
            return new String(CipherUtil.decrypt(TextEncoding.decode(data), key), StandardCharsets.UTF_8);
        }
    }
}
