// Stand-in for AndroidX Core's ContextCompat (not served here): only the permission check.
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {

    /** The context's own answer for this process's permission. */
    public static int checkSelfPermission(Context context, String permission) {
        // No null check here, unlike AndroidX, which rejects a null permission with an exception.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
