// Stand-in for the MF SDK's request signing: MD5 hex of the sorted "k=v&" pairs (nulls left out) and the app key.
package com.dropbox.mfsdk.utils;

import com.dropbox.mfsdk.MFSdk;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class Crypto {
    public static String sign(Map<String, Object> fields) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> field : new TreeMap<String, Object>(fields).entrySet()) {
            if (field.getValue() != null) {
                text.append(field.getKey()).append('=').append(field.getValue()).append('&');
            }
        }
        text.append(MFSdk.mfContext.appKey);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
