/*
 * A single static flag that any code can read or write; tests set it before asserting on it.
 */
package ads;

/** Which screens have started showing their ad. */
public class AdShownState {

    public static boolean Activity_WifiAnyalysis;
}
