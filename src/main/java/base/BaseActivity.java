/*
 * Screens extend this Activity and keep their ThemeMode in a public field.
 */
package base;

import android.app.Activity;

/** The screens' base: holds the light or dark look that each screen reads in onCreate. */
public class BaseActivity extends Activity {

    public ThemeMode themeMode;
}
