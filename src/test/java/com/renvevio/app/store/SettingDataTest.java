/*
 * Tests the SettingData singleton against the jpsettings preferences file. It covers defaults
 * before any write, values stored under their keys, and the authorization string that bundles the
 * account jwt, a timestamp and the client environment.
 */
package com.renvevio.app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class SettingDataTest {

    @Test
    public void valuesAreKeptAndDefaultsGiven() {
        SettingData settings = SettingData.getInstance();
        // Defaults are a web delay of 10000, an empty channel and no permission history for a name
        // never recorded.
        assertEquals(10000, settings.getWebDelay());
        assertEquals("", settings.getChannel());
        assertFalse(settings.existPermissionHistory("camera"));

        settings.setWebDelay(3000);
        settings.setChannel("store");
        settings.setPermissionHistory("camera");
        // Reads the file directly to pin the key names web_delay and app_channel that the setters
        // write.
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("jpsettings", Context.MODE_PRIVATE);
        assertEquals(3000, prefs.getInt("web_delay", 0));
        assertEquals("store", prefs.getString("app_channel", null));
        assertEquals(3000, settings.getWebDelay());
        assertTrue(settings.existPermissionHistory("camera"));
    }

    @Test
    public void authorizationDecryptsToJwtTimeAndEnv() throws Exception {
        SettingData settings = SettingData.getInstance();
        settings.setAccount("{\"jwt\":\"token-1\",\"name\":\"amy\"}");
        settings.setChannel("store");
        // Taken before the call so that the encrypted timestamp can be bounded from below.
        long before = System.currentTimeMillis();

        // Rebuilds the expected cipher: the key is the SHA-256 of the key text, and AES runs in
        // ECB mode with PKCS5 padding over Base64 decoded without padding.
        byte[] key = MessageDigest.getInstance("SHA-256").digest("YOUR_AES_KEY".getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        // Called after setAccount and setChannel, so the result must reflect both the jwt and the
        // channel.
        byte[] plain = cipher.doFinal(Base64.decode(settings.getAuthoroization(), Base64.NO_PADDING));
        JSONObject auth = JSONObject.parseObject(new String(plain, StandardCharsets.UTF_8));

        assertEquals("token-1", auth.getString("jwt"));
        assertTrue(Long.parseLong(auth.getString("timeStamp")) >= before);
        JSONObject env = auth.getJSONObject("env");
        assertEquals("android", env.getString("clientType"));
        assertEquals("2.0.6", env.getString("version"));
        assertEquals("store", env.getString("channel"));
        assertEquals("jupen", env.getString("appChannel"));
        assertEquals("Renvevio", env.getString("app"));
        // The device model comes from Build.MODEL, the same value DeviceCollector reports.
        assertEquals(Build.MODEL, env.getJSONObject("device").getString("model"));
    }
}
