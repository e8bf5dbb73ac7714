/*
 * Checks the Wi-Fi analysis screen under Robolectric. Each test opens it through AppStart with a
 * properties string, usually CONNECTED plus extra keys. Assertions read the screen's fields and
 * views directly, or compare joined TextView texts. Refreshes come from AppStart.reading or from
 * refreshWifiInfo. AdPreferences and AdShownState are static, so the tests that assert on them set
 * them first.
 */
package com.ralvarix.wifiinforouter.whousemywifirouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.wifi.WifiInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ads.AdShownState;
import chart.ChartHelper;
import gauge.GaugeLabelConverter;
import java.io.StringReader;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import util.AdPreferences;

@RunWith(RobolectricTestRunner.class)
public class WifiAnalysisTest {

    /**
     * A network "Home" at -60 dBm whose BSSID aa matches the one scan result, [WPA2] at 2437 MHz;
     * location=true grants fine location. It ends with a newline so tests can append keys such as
     * wifiOn=false.
     */
    private static final String CONNECTED = "ssid=Home\nbssid=aa\nrssi=-60\nlinkSpeed=72\nip=10.0.0.5\nmac=02:00\n"
            + "scan1=aa [WPA2] 2437\nnetmask=255.255.255.0\ngateway=10.0.0.1\ndhcpServer=10.0.0.2\n"
            + "dns1=10.0.0.3\ndns2=10.0.0.4\nlease=3600\nlocation=true\n";

    private WifiInfo info;
    private Activity_WifiAnyalysis screen;

    /**
     * Each call builds fresh Wi-Fi state and a new screen and overwrites info and screen, so later
     * assertions see only the newest screen.
     */
    private ActivityController<Activity_WifiAnyalysis> open(String wifi) throws Exception {
        Properties properties = new Properties();
        properties.load(new StringReader(wifi));
        info = AppStart.setWifi(properties);
        ActivityController<Activity_WifiAnyalysis> controller = AppStart.open();
        screen = controller.get();
        return controller;
    }

    /**
     * Joins only direct TextView children, each followed by '|', so an empty text still adds its
     * '|': "|||" means three empty fields.
     */
    private static String texts(View group) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < ((ViewGroup) group).getChildCount(); i++) {
            View child = ((ViewGroup) group).getChildAt(i);
            if (child instanceof TextView) texts.append(((TextView) child).getText()).append('|');
        }
        return texts.toString();
    }

    @Test
    public void opensFullScreenClosesTheAdDialogAndSwitchesWifiOn() throws Exception {
        // Known starting values, so the assertions below see only what opening the screen writes.
        AdPreferences.put("npa", null);
        AdShownState.Activity_WifiAnyalysis = false;
        open(CONNECTED + "wifiOn=false");
        // WindowManager.LayoutParams.FLAG_FULLSCREEN has the value 1024.
        assertTrue((screen.getWindow().getAttributes().flags & 1024) != 0);
        // The loading dialog must be the latest dialog, so no other dialog opened after it.
        assertEquals(screen.loadingDialog, ShadowDialog.getLatestDialog());
        // One string checks four results: the dialog is closed, npa is "1", the flag is set, and
        // Wi-Fi is on even though wifiOn=false started it off.
        assertEquals("false 1 true true", screen.loadingDialog.isShowing() + " " + AdPreferences.get("npa") + " "
                + AdShownState.Activity_WifiAnyalysis + " " + screen.wifiManager.isWifiEnabled());
    }

    @Test
    public void showsTheRouterDetails() throws Exception {
        open(CONNECTED);
        // The order of infoBox texts: quoted SSID, BSSID, MAC, link speed, RSSI, encryption,
        // channel, frequency, IP, netmask, gateway, DHCP server, the two DNS servers and the
        // lease. Channel 6 and "WPA / WPA2" come from scan1.
        assertEquals("\"Home\"|aa|02:00|72 Mbps|-60 dBm|WPA / WPA2|6|2437|10.0.0.5|255.255.255.0|10.0.0.1|10.0.0.2|"
                + "10.0.0.3|10.0.0.4|3600|", texts(screen.infoBox));
        // 80% is rssiToPercent(-60), which is 2 x 40.
        assertEquals("Connected to \"Home\"|-60 dBm|80%|", texts((View) screen.connectedView.getParent()));
        assertEquals(80, screen.qualityProgressBar.getProgress());
    }

    /**
     * Replaces the scan results with a single entry and refreshes directly, returning the
     * encryption, channel and frequency texts.
     */
    private String scan(String bssid, String capabilities, int frequency) {
        shadowOf(screen.wifiManager).setScanResults(List.of(ShadowScanResult.newInstance("", bssid, capabilities, 0, frequency)));
        screen.refreshWifiInfo();
        return screen.encryptionView.getText() + " " + screen.channelView.getText() + " " + screen.frequencyView.getText();
    }

    @Test
    public void encryptionAndChannelComeFromTheMatchingScanResult() throws Exception {
        open(CONNECTED);
        // Expected mapping: [WEP] gives WEP, [WPA-PSK] gives WPA, [WPA2-PSK] gives "WPA / WPA2",
        // and anything else gives Open WiFi. 2412 MHz is channel 1, 2484 is 14, 5170 is 34 and
        // 5825 is 165.
        assertEquals("WEP 1 2412", scan("aa", "[WEP]", 2412));
        assertEquals("WPA 14 2484", scan("aa", "[WPA-PSK]", 2484));
        assertEquals("WPA / WPA2 34 5170", scan("aa", "[WPA2-PSK]", 5170));
        assertEquals("Open WiFi 165 5825", scan("aa", "[ESS]", 5825));
        // 2400 MHz matches no channel, so the channel reads -1 while the frequency shows as given.
        assertEquals("Open WiFi -1 2400", scan("aa", "[ESS]", 2400));
        // A result whose BSSID differs from aa does not match, and the expected texts are Open
        // WiFi, -1 and 1.
        assertEquals("Open WiFi -1 1", scan("cc", "[WEP]", 2412));
        // A refresh with null scan results is expected not to throw and to leave the emptied SSID
        // view as it is.
        shadowOf(screen.wifiManager).setScanResults(null);
        screen.ssidView.setText("");
        screen.refreshWifiInfo();
        assertEquals("", screen.ssidView.getText().toString());
    }

    @Test
    public void gaugeMovesTo100PlusDbmFlooredAtMinus100() throws Exception {
        open(CONNECTED);
        // The gauge shows 100 + dBm: -70 gives 30; -120 gives -20, floored at 0, and the series
        // stores -100.
        AppStart.reading(info, -70);
        assertEquals(30, screen.speedometer.getSpeed(), 0.01);
        AppStart.reading(info, -120);
        assertEquals(0, screen.speedometer.getSpeed(), 0.01);
        List<double[]> points = screen.entryCache.get("KEY").points;
        assertEquals(-100, points.get(points.size() - 1)[1], 0);
        // Position 60 reads 60 - 100.
        assertEquals("-40", new GaugeLabelConverter(screen).getLabelFor(60, 100));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachRefreshDrawsTheSeriesInANewChart() throws Exception {
        open(CONNECTED);
        AppStart.reading(info, -50);
        AppStart.reading(info, -50);
        // Two refreshes still leave one child, because each refresh replaces the chart view.
        assertEquals(1, screen.channelChart.getChildCount());
        View chart = screen.channelChart.getChildAt(0);
        Bitmap drawn = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(drawn));
        boolean blue = false;
        for (int x = 0; x < drawn.getWidth(); x++)
            for (int y = 0; y < drawn.getHeight(); y++) blue |= drawn.getPixel(x, y) == Color.BLUE;
        assertTrue(blue);
        // Backdates the last clear by 301 s, in nanoseconds; the next reading is expected to
        // restart the series with the single point (0, -60).
        screen.lastClearTime = System.nanoTime() - 301_000_000_000L;
        AppStart.reading(info, -60);
        assertEquals("[[0.0, -60.0]]", Arrays.deepToString(screen.entryCache.get("KEY").points.toArray()));
    }

    @Test
    public void refreshesOnlyWhileResumedAndRestartsTheSeries() throws Exception {
        ActivityController<Activity_WifiAnyalysis> controller = open(CONNECTED);
        // Pausing is expected to empty entryCache, and a reading while paused changes nothing, so
        // the strength stays at -60 dBm.
        controller.pause();
        assertTrue(screen.entryCache.isEmpty());
        AppStart.reading(info, -50);
        assertEquals("-60 dBm", screen.strengthView.getText().toString());
        controller.resume();
        AppStart.reading(info, -50);
        assertEquals("-50 dBm", screen.strengthView.getText().toString());
        // After resume the series restarts from empty, so one reading gives one point.
        assertEquals(1, screen.entryCache.get("KEY").points.size());
    }

    @Test
    public void notConnectedPlotsUnderExampleAndLeavesTheRest() throws Exception {
        // Only ssid, rssi and location are given: no BSSID, IP, DHCP data or scan results.
        open("ssid=Cafe\nrssi=-70\nlocation=true");
        AppStart.reading(info, -70);
        assertEquals("EXAMPLE", screen.entryCache.get("KEY").title);
        assertEquals(0, screen.speedometer.getSpeed(), 0);
        // Fifteen '|' means all fifteen info texts stay empty.
        assertEquals("|||||||||||||||", texts(screen.infoBox));
    }

    @Test
    public void withoutFineLocationOnlySsidAndBssidShow() throws Exception {
        // Without location=true the permission is not granted, and only the first two of the
        // fifteen texts fill.
        open(CONNECTED.replace("location=true", ""));
        assertEquals("\"Home\"|aa||||||||||||||", texts(screen.infoBox));
    }

    @Test
    public void lightAndDarkLooks() throws Exception {
        open(CONNECTED);
        // ARGB hex of the first gradient colour of mainlayout and toolbar, then the solid colour
        // of infoBox.
        assertEquals("ffffffff ff377dff ffe6eeff", look());
        // night=true makes setWifi add the night qualifier, so ThemeMode reports a dark look.
        open(CONNECTED + "night=true");
        assertEquals("ff252525 ff000000 ff3a3a3a", look());
    }

    private String look() {
        // The casts require each background to be a GradientDrawable.
        return Integer.toHexString(((GradientDrawable) screen.findViewById(R.id.mainlayout).getBackground()).getColors()[0])
                + " " + Integer.toHexString(((GradientDrawable) screen.findViewById(R.id.toolbar).getBackground()).getColors()[0])
                + " " + Integer.toHexString(((GradientDrawable) screen.infoBox.getBackground()).getColor().getDefaultColor());
    }

    @Test
    public void backLeavesTheScreen() throws Exception {
        open(CONNECTED);
        // Cleared after opening, so only the back press can set it.
        AdShownState.Activity_WifiAnyalysis = false;
        screen.findViewById(R.id.ivBack).performClick();
        assertTrue(screen.isFinishing() && AdShownState.Activity_WifiAnyalysis);
    }

    @Test
    public void rssiToPercentStaysWithin0To100() {
        // -120 clamps to 0, -75 gives 2 x 25 = 50, and -20 gives 160, clamped to 100.
        assertEquals("0 50 100", ChartHelper.rssiToPercent(-120) + " " + ChartHelper.rssiToPercent(-75) + " " + ChartHelper.rssiToPercent(-20));
    }
}
