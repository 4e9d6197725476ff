/*
 * Answers Wi‑Fi connectivity questions through ConnectivityManager and WifiManager, and probes the
 * DHCP gateway for reachability. The probe methods run InetAddress.isReachable on a new worker
 * thread and pass the outcome back through the static mStatus and mFinished fields, which the
 * calling thread polls in 50 ms steps. Because every probe shares that one pair of fields, probes
 * are meant to run one at a time. The combined checks OR a Wi‑Fi test with the reflective hotspot
 * test, so an active hotspot counts as usable even without a station link.
 */
package io.alvarix.app.misc.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.lang.reflect.Method;
import java.net.InetAddress;

/**
 * Check the system wifi is connect.
 */
public class WifiUtils {
    /**
     * Written by the probe thread and read by the caller; mFinished is reset to false before each
     * probe returns, so the next call starts from a cleared flag.
     */
    static boolean mStatus, mFinished;
    public static boolean isWiFiConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return mWifi.isConnected();
    }

    private static boolean isWiFiEnabled(Context context) {
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    /**
     * Reads the hotspot state through the hidden isWifiApEnabled method by reflection; any
     * Throwable, such as the method being absent, yields false.
     */
    public static boolean isWiFiHotSpotEnabled(Context context) {
        WifiManager wifimanager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        try {
            Method method = wifimanager.getClass().getDeclaredMethod("isWifiApEnabled");
            method.setAccessible(true);
            return (Boolean) method.invoke(wifimanager);
        } catch (final Throwable ignored) {}
        return false;
    }

    public static boolean isWiFiORHotSpotEnabled(Context context) {
        return WifiUtils.isWiFiEnabled(context) || WifiUtils.isWiFiHotSpotEnabled(context);
    }
    public static boolean isWiFiConnectedORHotSpotEnabled(Context context) {
        return WifiUtils.isWiFiConnected(context) || WifiUtils.isWiFiHotSpotEnabled(context);
    }

    /**
     * Looks only at whether some active network of any transport reports connected; no host is
     * contacted.
     */
    public static boolean isInternetAccess(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();

        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * A missing BSSID means the device is not associated, reported as 0; otherwise this is the
     * RSSI that WifiInfo gives in dBm.
     */
    public static int getCurrentWifiRssi(Context context) {
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String bssid = wifiInfo.getBSSID();
        if(null == bssid) {
            return 0;
        }
        return wifiInfo.getRssi();
    }

    /**
     * Gives null unless the supplicant state is COMPLETED and a BSSID is present, so a
     * half-finished association yields no SSID.
     */
    public static String getCurrentWifiSSID(Context context) {

        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        SupplicantState supState = wifiInfo.getSupplicantState();
        if(supState != SupplicantState.COMPLETED) {
            return null;
        }
        String bssid = wifiInfo.getBSSID();
        if(null == bssid) {
            return null;
        }
        return wifiInfo.getSSID();
    }

    /**
     * Returns false without probing when the device is not associated; otherwise it probes the
     * DHCP gateway through testConnection.
     */
    public static boolean testLocalConnection(Context context, boolean bLocal, boolean bWaitMode) {

        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String bssid = wifiInfo.getBSSID();
        if(null == bssid) {
            return false;
        }
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        return testConnection(context, dhcpInfo.gateway, bLocal, bWaitMode);
    }

    /**
     * Uses the single long probe in isReachable, so the calling thread blocks for up to about six
     * seconds.
     */
    public static boolean isGatewayReachable(Context context) {

        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String bssid = wifiInfo.getBSSID();
        if(null == bssid) {
            return false;
        }
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        return isReachable(context, dhcpInfo.gateway);
    }
    public static boolean isGatewayReachableORHotSpotEnabled(Context context) {
        return isGatewayReachable(context) || WifiUtils.isWiFiHotSpotEnabled(context);
    }

    /**
     * Sends five probes to ipaddress and counts the answers: with bLocal each probe waits 1000 ms
     * and 4 must answer, otherwise each waits 60 ms and 3 must answer. In wait mode the worker
     * sleeps 200 ms between probes and the caller blocks until the worker finishes.
     */
    public static boolean testConnection(Context context, final int ipaddress, final boolean bLocal, final boolean bWaitMode) {

        // Cleared before the worker starts, so an exception inside the worker leaves the result
        // false.
        WifiUtils.mStatus = false;
        new Thread(new Runnable() {
            public void run() {
                try {
                    int reachedTimes = 0, times = 5, timeout = bLocal ? 1000 : 60, reached = bLocal ? 4 : 3;
                    for(int i = 0; i < times; ++i) {
                        InetAddress address = InetAddress.getByAddress(ipToByteArray(ipaddress));
                        if(i == 0) {
                            // Throwaway 100 ms probe before the first counted one; its result is
                            // ignored.
                            address.isReachable(100);
                        }
                        boolean bSuccess = address.isReachable(timeout);
                        if(bSuccess) {
                            reachedTimes++;
                        }
                        if(bWaitMode) {
                            ThreadUtils.sleep(200);
                        }
                    }
                    // Example: with bLocal and answers on probes 1, 2, 4 and 5, reachedTimes is 4,
                    // which meets the threshold of 4.
                    if(reachedTimes >= reached) {
                        WifiUtils.mStatus = true;
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }

                // Only in wait mode does the caller block, so only then is mFinished set; otherwise
                // the caller has already returned.
                if(!bWaitMode) {
                    boolean bSuccess = WifiUtils.mStatus;
                } else {
                    WifiUtils.mFinished = true;
                }

            }
        }).start();
        // In wait mode the caller polls every 50 ms until the worker sets mFinished.
        if(bWaitMode) {
            while(!WifiUtils.mFinished) {
                ThreadUtils.sleep(50);
            }
        }
        WifiUtils.mFinished = false;

        return WifiUtils.mStatus;
    }

    /**
     * A 100 ms warm-up probe whose result is discarded, then one 6000 ms probe that decides the
     * result. mFinished is set even after an exception, so the caller's wait loop always ends.
     */
    public static boolean isReachable(Context context, final int ipaddress) {

        WifiUtils.mStatus = false;
        new Thread(new Runnable() {
            public void run() {
                try {
                    InetAddress address = InetAddress.getByAddress(ipToByteArray(ipaddress));
                    address.isReachable(100);
                    WifiUtils.mStatus = address.isReachable(6000);
                } catch(Exception e) {
                    e.printStackTrace();
                }
                WifiUtils.mFinished = true;
            }
        }).start();

        while(!WifiUtils.mFinished) {
            ThreadUtils.sleep(50);
        }
        WifiUtils.mFinished = false;

        return WifiUtils.mStatus;
    }

    /**
     * Returns true when the major release number is below 5, or 6 and above. On 5.x, or when the
     * release string cannot be parsed, the answer is whether the configuration is ENABLED.
     * Example: "5.1.1" gives major 5, so the status check decides; "7.0" gives 7, so the result is
     * true.
     */
    public static boolean shouldDisableOthers(WifiConfiguration config) {
        try {
            String release = Build.VERSION.RELEASE;
            String[] releases = release.split("\\.");
            int ver_major = Integer.valueOf(releases[0]);
            if(ver_major < 5) return true;
            if(ver_major >= 6) return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return config.status == WifiConfiguration.Status.ENABLED;
    }

    /**
     * The lowest byte becomes the first octet. Example: 0x0101A8C0 becomes C0, A8, 01, 01, which
     * is 192.168.1.1.
     */
    public static byte[] ipToByteArray(int ip) {
        byte[] ipByte = new byte[4];
        ipByte[0] = (byte)ip;
        ipByte[1] = (byte)(ip >>> 8);
        ipByte[2] = (byte)(ip >>> 16);
        ipByte[3] =(byte)(ip >>> 24);
        return ipByte;
    }
}
