package com.ralvarix.wifiinforouter.whousemywifirouter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.cardiomood.android.controls.gauge.SpeedometerGauge;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import ads.AdShownState;

import base.BaseActivity;
import base.ThemeMode;

import chart.ChartHelper;

import gauge.GaugeLabelConverter;

import java.util.HashMap;
import java.util.List;

import model.ChartData;
import model.WifiEntry;

import renderer.BarStyle;
import renderer.ChartOptions;

import util.AdPreferences;

/**
 * Shows the connected router's details, a signal gauge and an RSSI-over-time chart. It refreshes
 * once in onCreate and then on each scan-results broadcast received while resumed.
 */
public class Activity_WifiAnyalysis extends BaseActivity {

    // used for caching the entries in memory
    public HashMap<String, WifiEntry> entryCache = new HashMap<>();

    /**
     * Holds System.nanoTime() units. It is zero until onPause or onResume sets it. The refresh run
     * from onCreate therefore measures from the nanoTime origin and may take the 300 s reset
     * branch.
     */
    public long lastClearTime = 0; // used to clear the cache

    public static final int defaultCode = 0;

    public WifiManager wifiManager;
    public ScanResultsReceiver scanReceiver;

    // vars for the speedometer
    public SpeedometerGauge speedometer;

    // various text boxes and encapsulating linear layouts
    public TextView strengthView;           // dBm for the main connected router
    public TextView encryptionView;         // encryption mechanism for the router
    public TextView channelView;            // what number channel the router is
    public TextView frequencyView;          // what frequency the router is broadcasting on
    public TextView ipView;                 // the ip address the router has assigned us
    public TextView netmaskView;            // the subnet mask
    public TextView gatewayView;            // the router's address
    public TextView dhcpServerView;         // the dhcp's address
    public TextView dns1View;               // the dns server #1 addresss
    public TextView dns2View;               // the dns server #2 address
    public TextView leaseDurationView;      // the lease duration of this dhcp session in seconds
    public LinearLayout infoBox;            // holds the info cards

    // chart
    public LinearLayout channelChart;

    // various text boxes and encapsulating linear layouts
    public TextView ssidView;
    public TextView bssidView;
    public TextView macView;
    public TextView speedView;
    public TextView connectedView;         // "connected to" header bar
    public TextView strengthBarView;       // dbm display on the bar itself
    public TextView strengthPercentView;   // strength in percent
    public ProgressBar qualityProgressBar; // represents signal strength
    public ProgressDialog loadingDialog;


    public AdRequest adRequest;

/* ************************************************************************************************
* ******************            NECESSARY ACTIVITY LIFECYCLE METHODS              ****************
* ************************************************************************************************
*/


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // make screen full screen


        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.wi_activity_wifi_analysis);

        // Dismissed only by the ad listener, on load or on failure.
        loadingDialog = ProgressDialog.show(this, "", "Ad Loading...", true);
        loadingDialog.show();

        themeMode = new ThemeMode(Activity_WifiAnyalysis.this);


        adRequest = new AdRequest.Builder().build();


        AdLoader adLoader = new AdLoader.Builder(Activity_WifiAnyalysis.this, "YOUR_NATIVE_AD_UNIT_ID")
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {

                    @Override
                    public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build())
                        .build())
                .withAdListener(
                        new AdListener() {

                            @Override
                            public void onAdLoaded() {
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError adError) {
                                loadingDialog.dismiss();

                            }


                        })
                .build();
        {

            AdPreferences.put("npa", "1");

            // Start loading the ad in the background.
            adLoader.loadAd(adRequest);

            // Set as soon as loading starts, whether or not the ad loads.
            AdShownState.Activity_WifiAnyalysis = true;
        }


        // get WifiManager from Context and create the receiver for scan results
        // refer to the onReceive() below
        wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        scanReceiver = new ScanResultsReceiver();

        // Wi-Fi must be enabled before startScan can return results.
        if (!wifiManager.isWifiEnabled())
            wifiManager.setWifiEnabled(true);
        wifiManager.startScan();

        // initialise the speedometer (first call)
        // this MUST go after the setContentView() call
        speedometer = findViewById(R.id.speedometer);


        // find textviews, linear layouts
        connectedView = findViewById(R.id.cinf_connected_textview);
        strengthBarView = findViewById(R.id.cinf_strength_bar_view);
        strengthPercentView = findViewById(R.id.cinf_strength_percent_progressbar_now_textView);
        qualityProgressBar = findViewById(R.id.cinf_quality_progressbar_now);
        // A scale of 0 to 100 matches the percent value given to the bar in refreshWifiInfo.
        qualityProgressBar.setMax(100);
        channelChart = findViewById(R.id.cinf_channel_chart);
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // find textviews
        ssidView = findViewById(R.id.cinf_ssid_view);
        bssidView = findViewById(R.id.cinf_bssid_view);
        macView = findViewById(R.id.cinf_mac_view);
        speedView = findViewById(R.id.cinf_speed_view);
        strengthView = findViewById(R.id.cinf_strength_view);
        encryptionView = findViewById(R.id.cinf_encryption_view);
        channelView = findViewById(R.id.cinf_channel_view);
        frequencyView = findViewById(R.id.cinf_frequency_view);
        ipView = findViewById(R.id.cinf_ip_view);
        netmaskView = findViewById(R.id.cinf_netmask_view);
        gatewayView = findViewById(R.id.cinf_gateway_view);
        dhcpServerView = findViewById(R.id.cinf_dhcp_view);
        dns1View = findViewById(R.id.cinf_dns1_view);
        dns2View = findViewById(R.id.cinf_dns2_view);
        leaseDurationView = findViewById(R.id.cinf_dhspl_view);
        infoBox = findViewById(R.id.ll_box);


        // set the layout background color
        View mainLayout = findViewById(R.id.mainlayout);
        // set the toolbar background color

        View toolbarView = findViewById(R.id.toolbar);

        if (themeMode.isLightMode()) {
            int[] colors = {Color.parseColor("#ffffff"), Color.parseColor("#ffffff")};
            int[] colorstoolbar = {Color.parseColor("#377DFF"), Color.parseColor("#377DFF")};

            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
            gradientDrawable.setCornerRadius(0f);

            GradientDrawable gradientDrawabletoolbar = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colorstoolbar);
            gradientDrawable.setCornerRadius(0f);
            mainLayout.setBackgroundDrawable(gradientDrawable);
            toolbarView.setBackgroundDrawable(gradientDrawabletoolbar);

            infoBox.setBackground(getResources().getDrawable(R.drawable.wifiinfo_box));


        } else {
            int[] colors = {Color.parseColor("#252525"), Color.parseColor("#252525")};
            int[] colorstoolbar = {Color.parseColor("#000000"), Color.parseColor("#000000")};

            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
            gradientDrawable.setCornerRadius(0f);

            GradientDrawable gradientDrawabletoolbar = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colorstoolbar);
            gradientDrawable.setCornerRadius(0f);
            mainLayout.setBackgroundDrawable(gradientDrawable);
            toolbarView.setBackgroundDrawable(gradientDrawabletoolbar);

            infoBox.setBackground(getResources().getDrawable(R.drawable.wifiinfo_boxdark));


        }

        // The gauge runs 0 to 100 because refreshWifiInfo adds 100 to the dBm value. So -100 dBm
        // reads 0 and -40 dBm reads 60. Red covers below -75 dBm, yellow -75 to -50, green above
        // -50.
        speedometer.setLabelConverter(new GaugeLabelConverter(this));
        speedometer.setMaxSpeed(100);
        speedometer.setMajorTickStep(10);
        speedometer.setMinorTicks(5);
        speedometer.addColorRange(0, 25, Color.RED);
        speedometer.addColorRange(25, 50, Color.YELLOW);
        speedometer.addColorRange(50, 100, Color.GREEN);
        speedometer.setLabelTextSize(15);
        speedometer.setSpeed(0);

        // run once
        refreshWifiInfo();


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Marks the state on leaving as well, after the activity has finished.
        AdShownState.Activity_WifiAnyalysis = true;
    }

    @Override
    public void onPause() {

        // unregister from receiving scan results and clear the cache
        getApplicationContext().unregisterReceiver(scanReceiver);
        // Restarts the chart's time base so a resumed session plots from 0 s.
        lastClearTime = System.nanoTime();
        entryCache.clear();
        super.onPause();


    }

    @Override
    public void onResume() {

        // register for scan results again and clear the cache
        getApplicationContext().registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        lastClearTime = System.nanoTime();
        entryCache.clear();
        super.onResume();
    }

    /* ************************************************************************************************
     * ******************            HELPER METHODS TO FILL IN THE INFO                ****************
     * ************************************************************************************************
     */


    // refreshWifiInfo(): using the wifimanager obtained in onCreate, find out
    // about the router that we are currently on (this takes a lot of data pulling)
    // the receiver's onReceive() below calls this

    @SuppressLint("StringFormatMatches")
    public final void refreshWifiInfo() {
        // get info about the network we are currently on
        WifiInfo connection = wifiManager.getConnectionInfo();
        // set SSID to "EXAMPLE" if we are not connected to anything
        String ssid = connection.getSSID(); // this is used later on for the chart, do not modify this directly

        // A null BSSID means no network is connected. The chart still gets a point, and the views
        // below are left unchanged.
        if (connection.getBSSID() == null) {
            ssid = "EXAMPLE";
        }

        // get the strength of the connection and set the floor at -100 dBm
        double qualityDBm = connection.getRssi();
        // Flooring at -100 keeps 100 + qualityDBm at or above 0 on the gauge, and the point at or
        // above the y axis minimum.
        qualityDBm = (qualityDBm < -100 ? -100 : qualityDBm);

        ChartData data = new ChartData();
        ChartOptions options = new ChartOptions();
        ChartHelper.createChartView(getApplicationContext(), data, options);


        options.marginsColor = Color.argb(0, 255, 0, 0);
        options.panEnabled = false;
        options.zoomEnabled = false;
        // Together with the -100 floor, the y axis spans -100 to -40 dBm. Readings stronger than
        // -40 dBm fall above it.
        options.setYAxisMax(-40, 0);
        options.setYAxisMin(-100, 0);
        options.yLabels = 3;
        options.yTitles[0] = getString(R.string.sg_labely);
        options.setXAxisMin(0, 0);
        options.setXAxisMax(300, 0);
        options.xLabels = 15;
        options.xTitle = getString(R.string.sg_labelx);
        options.showGridX = true;
        options.showGridY = true;
        options.showLabels = true;
        options.showLegend = false;
        options.showAxes = true;

        long currentTime = System.nanoTime();
        long elapsedTime = currentTime - lastClearTime;
        // Converts nanoseconds to whole seconds, truncating; 299.9 s becomes 299.
        elapsedTime /= 1000000000;


        WifiEntry entry;
        int measured = (int) qualityDBm;
        // Resets the series once more than 300 s have passed, so every point stays within the 0 to
        // 300 s x axis set above.
        if (elapsedTime > 300) {
            // clear it all (it's been >5 min since the last reset)
            lastClearTime = System.nanoTime();
            entryCache.clear();
            elapsedTime = 0;
        }
        BarStyle seriesStyle = new BarStyle();


        seriesStyle.color = Color.BLUE;
        seriesStyle.fillPoints = true;
        seriesStyle.lineWidth = 1;
        seriesStyle.pointStyle = 2;
        seriesStyle.pointStrokeWidth = 1;

        // Only one series is ever cached, under "KEY". Its SSID label is the one from when it was
        // created and stays until the next cache clear, even if the network changes.
        if (entryCache.containsKey("KEY")) {

            entry = entryCache.get("KEY");
            entry.add(elapsedTime, measured);
            entryCache.remove("KEY");
            entryCache.put("KEY", entry);

        } else {

            entry = new WifiEntry(ssid);
            entry.add(elapsedTime, measured);
            entryCache.put("KEY", entry);
        }

        synchronized (data) {
            data.series.add(0, entry);

        }
        // Renderer index 0 pairs with series index 0; both must be inserted at the same position.
        options.seriesRenderers.add(0, seriesStyle);

        // A new chart view replaces the old one on every refresh. This runs before the
        // BSSID check, so the chart is drawn even when disconnected, using the "EXAMPLE" label.
        channelChart.removeAllViews();
        channelChart.addView(ChartHelper.createChartView(getApplicationContext(), data, options), 0);

        // only update if BSSID is set
        if (connection.getBSSID() == null)
            return;

        // animate the needle to the new value over one second
        speedometer.setSpeed(100 + qualityDBm, 1000L, 0L);

        // update the strength bar text view
        strengthBarView.setText(String.format(getResources().getString(R.string.cinf_strength_bar_view), connection.getRssi()));

        // show percent text below the bar
        strengthPercentView.setText(String.format(getResources().getString(R.string.percent_textView), String.valueOf(ChartHelper.rssiToPercent(connection.getRssi()))));

        // manipulate progress bar
        qualityProgressBar.setProgress(ChartHelper.rssiToPercent(connection.getRssi()));

        // handle connected text view
        connectedView.setText(String.format(getString(R.string.connected_bar), connection.getSSID()));


        // get the capabilities and frequency string corresponding to this router through the scan results of
        // wifimanager and assign variables to it

        String cap = "";
        // Keeps 1 when no scan result matches the connected BSSID. The channel shown below is then
        // -1. For comparison, 2437 MHz gives (2437-2412)/5+1 = 6, and 5180 MHz gives
        // (5180-5170)/5+34 = 36.
        int freq = 1;
        List<ScanResult> results = wifiManager.getScanResults();
        // A null list returns before the SSID, BSSID and detail views are filled.
        if (results == null)
            return;
        // If the BSSID appears more than once, the last matching result wins.
        for (int i = 0; i < results.size(); i++) {
            if (results.get(i).BSSID.equals(connection.getBSSID())) {
                cap = results.get(i).capabilities;
                freq = results.get(i).frequency;
            }
        }
        final DhcpInfo dhcp = wifiManager.getDhcpInfo();

        ssidView.setText(connection.getSSID());
        bssidView.setText(connection.getBSSID());

        // Without fine location permission this returns after SSID and BSSID are set. MAC, speed,
        // strength, encryption, channel, frequency, IP and DHCP views keep their previous text.
        if (ContextCompat.checkSelfPermission(Activity_WifiAnyalysis.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {


            return;
        }
        macView.setText(connection.getMacAddress());
        speedView.setText(String.format(getString(R.string.Mbps_textView), connection.getLinkSpeed()));
        strengthView.setText(String.format(getString(R.string.dBm_textView), connection.getRssi()));
        String encryption = "";
        // "WPA2" also contains "WPA", so a WPA2 network shows "WPA / WPA2"; for example,
        // capabilities "[WPA2-PSK-CCMP][ESS]" give "WPA / WPA2". A router with no matching scan
        // result has an empty capability string and shows "Open WiFi".
        if (cap.toUpperCase().contains("WEP".toUpperCase())) encryption += "WEP";
        if (cap.toUpperCase().contains("WPA".toUpperCase()))
            encryption += (encryption.equals("") ? "" : " / ") + "WPA";
        if (cap.toUpperCase().contains("WPA2".toUpperCase()))
            encryption += (encryption.equals("") ? "" : " / ") + "WPA2";
        encryptionView.setText((encryption.equals("") ? "Open WiFi" : encryption));
        // 2484 MHz is channel 14 and lies outside the 5 MHz spacing of channels 1-13
        channelView.setText(String.valueOf(freq == 2484 ? 14 : freq >= 2412 && freq <= 2484 ? (freq - 2412) / 5 + 1 : freq >= 5170 && freq <= 5825 ? (freq - 5170) / 5 + 34 : -1));

        frequencyView.setText(String.valueOf(freq));
        ipView.setText(Formatter.formatIpAddress(connection.getIpAddress()));
        netmaskView.setText(Formatter.formatIpAddress(dhcp.netmask));
        gatewayView.setText(Formatter.formatIpAddress(dhcp.gateway));
        dhcpServerView.setText(Formatter.formatIpAddress(dhcp.serverAddress));
        dns1View.setText(Formatter.formatIpAddress(dhcp.dns1));
        dns2View.setText(Formatter.formatIpAddress(dhcp.dns2));
        leaseDurationView.setText(String.valueOf(dhcp.leaseDuration));
    }

    /**
     * Every scan-results broadcast triggers a full refresh. startScan is called only in onCreate,
     * so later updates come from scans the system runs on its own.
     */
    public class ScanResultsReceiver extends BroadcastReceiver {

        // refresh the info when scan results are available
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshWifiInfo();
        }
    }
}
