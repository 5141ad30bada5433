package unnamed;

import android.util.Base64;

public class TextEncoding {
    public static byte[] decode(String base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }
}
