/*
 * Reads the wlan0 MAC address by running cat on its sysfs file, then strips the colons.
 * getMacAddress returns null when nothing could be read. getMacAddressLower turns a missing or
 * empty address into an empty string, and otherwise lower-cases it with the default locale.
 */
package com.quamenix.webapp.utils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Locale;

import org.apache.http.util.TextUtils;

public class PhoneInfo {
    public static String getMacAddressLower() {
        String macaddress = getMacAddress();
        // 在没有mac地址的情况下
        if (TextUtils.isEmpty(macaddress) || macaddress == null) {
            return "";
        } else {
            macaddress = getMacAddress().toLowerCase(Locale.getDefault());
        }
        return macaddress;
    }

    protected static String getMacAddress() {
        String macAddress = null;
        String line = "";
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader isR = new InputStreamReader(process.getInputStream());
            LineNumberReader input = new LineNumberReader(isR);
            // Only the first line is used, trimmed; an empty output leaves the address null.
            while (null != line) {
                line = input.readLine();
                if (null != line) {
                    macAddress = line.trim();
                    break;
                }
            }
            input.close();

        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            // The child process is destroyed whether or not reading succeeded.
            if (process != null) {
                process.destroy();
            }
        }
        if (macAddress != null) {
            // Removing the colons turns the colon-separated pairs into one unbroken hex string.
            macAddress = macAddress.replaceAll(":", "");
        }
        return macAddress;
    }
}
