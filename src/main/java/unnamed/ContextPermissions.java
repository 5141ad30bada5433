package unnamed;

import android.content.Context;

public class ContextPermissions {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
