/*
 * Runs the app under Robolectric from a properties file. setWifi builds the shadowed Wi-Fi state,
 * open launches and resumes the launcher screen, and reading feeds later RSSI values. start chains
 * these steps, prints every TextView and a few screen fields, then saves a screenshot. setWifi
 * must run before open, because open creates the screen at once. WifiAnalysisTest reuses these
 * helpers.
 */
package com.ralvarix.wifiinforouter.whousemywifirouter;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.FileReader;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

/** The app's start, playing the phone's part with the Wi-Fi state that -Dwifi=FILE gives (see README). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h914dp-xhdpi")
public class AppStart {

    /**
     * Night mode and permission change the environment; everything else fills the shadow
     * WifiManager. rssi is required, since parseInt throws on a missing value, and Wi-Fi is on
     * unless wifiOn is exactly "false".
     */
    static WifiInfo setWifi(Properties wifi) throws Exception {
        // A leading "+" adds night to the current qualifiers instead of replacing them, so the
        // size and density from @Config stay.
        if (Boolean.parseBoolean(wifi.getProperty("night"))) RuntimeEnvironment.setQualifiers("+night");
        Application app = RuntimeEnvironment.getApplication();
        if (Boolean.parseBoolean(wifi.getProperty("location")))
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WifiManager manager = app.getSystemService(WifiManager.class);
        manager.setWifiEnabled(!"false".equals(wifi.getProperty("wifiOn")));
        // The caller gets this same object back, so reading can change its RSSI after the screen
        // opens.
        WifiInfo info = ShadowWifiInfo.newInstance();
        ShadowWifiInfo shadow = shadowOf(info);
        shadow.setSSID(wifi.getProperty("ssid"));
        shadow.setBSSID(wifi.getProperty("bssid"));
        shadow.setRssi(Integer.parseInt(wifi.getProperty("rssi")));
        shadow.setLinkSpeed(Integer.parseInt(wifi.getProperty("linkSpeed", "0")));
        shadow.setMacAddress(wifi.getProperty("mac"));
        shadow.setInetAddress(InetAddress.getByName(wifi.getProperty("ip", "0.0.0.0")));
        shadowOf(manager).setConnectionInfo(info);
        List<ScanResult> results = new ArrayList<>();
        // Reads scan1, scan2 and so on up to the first missing number, so a gap ends the list.
        // Each value is "BSSID capabilities frequency", split on single spaces: "aa [WPA2] 2437"
        // gives BSSID aa, [WPA2] and 2437 MHz.
        for (int i = 1; wifi.containsKey("scan" + i); i++) {
            String[] result = wifi.getProperty("scan" + i).split(" ");
            results.add(ShadowScanResult.newInstance("", result[0], result[1], 0, Integer.parseInt(result[2])));
        }
        shadowOf(manager).setScanResults(results);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.netmask = address(wifi, "netmask");
        dhcp.gateway = address(wifi, "gateway");
        dhcp.serverAddress = address(wifi, "dhcpServer");
        dhcp.dns1 = address(wifi, "dns1");
        dhcp.dns2 = address(wifi, "dns2");
        dhcp.leaseDuration = Integer.parseInt(wifi.getProperty("lease", "0"));
        shadowOf(manager).setDhcpInfo(dhcp);
        return info;
    }

    /** An IPv4 address as DhcpInfo holds it, first byte lowest. */
    private static int address(Properties wifi, String key) throws Exception {
        byte[] bytes = InetAddress.getByName(wifi.getProperty(key, "0.0.0.0")).getAddress();
        return Integer.reverseBytes(ByteBuffer.wrap(bytes).getInt());
    }

    /** The activity that the manifest's launcher intent names, resumed. */
    @SuppressWarnings("unchecked")
    static ActivityController<Activity_WifiAnyalysis> open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Without a launcher activity this returns null, and the next line throws
        // NullPointerException.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<?> screen = Class.forName(launch.getComponent().getClassName());
        // setup drives create, start, post-create, resume and visible. The cast is unchecked, so a
        // different launcher class fails only where the result is used.
        return (ActivityController<Activity_WifiAnyalysis>) Robolectric.buildActivity(screen.asSubclass(Activity.class), launch).setup();
    }

    /** A new RSSI, then a scan-results broadcast and time for the needle's one-second move. */
    static void reading(WifiInfo info, int rssi) {
        shadowOf(info).setRssi(rssi);
        // idleMainLooper runs 1.1 s of main-looper time, 100 ms more than the needle's move.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void start() throws Exception {
        Properties wifi = new Properties();
        // The path comes from the wifi system property; without it FileReader gets null and
        // throws.
        wifi.load(new FileReader(System.getProperty("wifi")));
        WifiInfo info = setWifi(wifi);
        Activity_WifiAnyalysis screen = open().get();
        // Lets start-up work posted on the main looper run before the readings.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        // readings is comma-separated, as in "-70, -55"; blank entries are skipped, so an empty or
        // missing key sends none.
        for (String rssi : wifi.getProperty("readings", "").split(","))
            if (!rssi.isBlank()) reading(info, Integer.parseInt(rssi.trim()));
        print(screen.findViewById(R.id.mainlayout));
        System.out.println("gauge speed: " + screen.speedometer.getSpeed() + "\nquality progress bar: "
                + screen.qualityProgressBar.getProgress() + "\nWi-Fi on: " + screen.wifiManager.isWifiEnabled()
                + "\nloading dialog showing: " + screen.loadingDialog.isShowing()
                + "\nchart views: " + screen.channelChart.getChildCount());
        // With NATIVE graphics the decor view renders real pixels into a bitmap of its own size.
        View window = screen.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        // PNG ignores the quality argument; the path is relative to the working directory, and
        // target must exist.
        shot.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/screen.png"));
    }

    private static void print(View view) {
        // For a TextView without an id, getResourceEntryName throws Resources.NotFoundException.
        if (view instanceof TextView)
            System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": " + ((TextView) view).getText());
        // The loop condition tests instanceof ViewGroup, so a leaf view ends the recursion without
        // iterating.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            print(((ViewGroup) view).getChildAt(i));
    }
}
