package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

/** Small replacement for the androidx Toolbar (not served here): the platform's own Toolbar. */
public class Toolbar extends android.widget.Toolbar {
    /**
     * Unlike androidx Toolbar, only this constructor exists.
     */
    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
