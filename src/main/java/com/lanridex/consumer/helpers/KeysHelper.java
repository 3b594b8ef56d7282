/*
 * Keeps one RSA key pair per install in a private preferences file, creating it on first need.
 * getPublicKeyString, getPublicKey and getPrivateKey read the Base64 strings from preferences and
 * fall back to generateKeys when their entry is missing. generateKeys stores both halves at once,
 * so later reads find them.
 */
package com.lanridex.consumer.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.lanridex.consumer.application.NWApplication;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class KeysHelper {
    private static final String TAG = KeysHelper.class.getSimpleName();

    private static final String KEY_PAIR_SHARED_PREFERENCES_KEY = "KeyPair";
    /**
     * Opened once at class load from the application context, so the application must exist before
     * this class is first used.
     */
    private static final SharedPreferences preferences  = NWApplication.getAppContext().getSharedPreferences(KEY_PAIR_SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);

    private static final String PUBLIC_KEY_PREFERENCES_KEY = "Public";
    private static final String PRIVATE_KEY_PREFERENCES_KEY = "Private";



    /**
     * Transformation string for callers that build a Cipher with these keys; nothing in this class
     * uses it.
     */
    public static final String CIPHER_TRANSFORMATION = "RSA/ECB/PKCS1Padding";



    /**
     * Makes a 2048-bit pair, stores the public key as Base64 of its X.509 encoding and the private
     * key as Base64 of its PKCS#8 encoding, and returns the pair. apply writes asynchronously, so
     * the returned pair is usable before the disk write finishes. Any exception is logged and
     * yields null.
     */
    private static KeyPair generateKeys() {
        KeyPair keyPair = null;
        try {
        // RSA keys must be at least 2048 bits long
         int keySize = 2048;

            // Generate keys
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(keySize, new SecureRandom());
            keyPair = generator.generateKeyPair();
            PublicKey publicKey = keyPair.getPublic();
            PrivateKey privateKey = keyPair.getPrivate();


            // Convert to String for easy storage in SharedPreferences
            byte[] publicBytes = publicKey.getEncoded();
            // Base64.DEFAULT wraps long output, so the stored strings contain newline characters;
            // decoding with the same flag accepts them.
            String stringPublicKey = new String(Base64.encode(publicBytes, Base64.DEFAULT));

            byte[] privateBytes = privateKey.getEncoded();
            String stringPrivateKey = new String(Base64.encode(privateBytes, Base64.DEFAULT));

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(PUBLIC_KEY_PREFERENCES_KEY, stringPublicKey);
            editor.putString(PRIVATE_KEY_PREFERENCES_KEY, stringPrivateKey);

            editor.apply();
        } catch (Exception e) {
            LogHelper.logError(TAG, e.getMessage());
            keyPair = null;
        }

        return keyPair;
    }

    /**
     * Returns the stored string, or generates a pair and encodes its public key the same way; it
     * is null only when generation fails.
     */
    public static String getPublicKeyString() {
        String stringPublicKey = preferences.getString(PUBLIC_KEY_PREFERENCES_KEY, null);
        if (stringPublicKey == null) {
            KeyPair keyPair = generateKeys();
            if (keyPair != null) {
                byte[] publicBytes = keyPair.getPublic().getEncoded();
                stringPublicKey = new String(Base64.encode(publicBytes, Base64.DEFAULT));
            } else {
                stringPublicKey = null;
            }
        }

        return stringPublicKey;
    }

    /**
     * Decodes with X509EncodedKeySpec to match what generateKeys stored. Unlike getPrivateKey,
     * decoding errors are thrown to the caller.
     */
    public static PublicKey getPublicKey() throws NoSuchAlgorithmException, InvalidKeySpecException {
        PublicKey key = null;

        String stringPublicKey = preferences.getString(PUBLIC_KEY_PREFERENCES_KEY, null);
        if (stringPublicKey == null) {
            KeyPair keyPair = generateKeys();
            if (keyPair != null) {
                key = keyPair.getPublic();
            }
        } else {
            byte[] publicBytes = Base64.decode(stringPublicKey.getBytes(), Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicBytes);
            key = keyFactory.generatePublic(keySpec);
        }

        return key;
    }

    /**
     * Decodes the stored PKCS#8 string; a malformed value is logged and gives null instead of
     * throwing.
     */
    public static PrivateKey getPrivateKey() {
        PrivateKey key = null;

        String stringPrivateKey = preferences.getString(PRIVATE_KEY_PREFERENCES_KEY, null);
        // A missing private entry triggers a new pair, which also overwrites the stored public
        // key.
        if (stringPrivateKey == null) {
            KeyPair keyPair = generateKeys();
            if (keyPair != null) {
                key = keyPair.getPrivate();
            }
        } else {
            byte[] privateBytes = Base64.decode(stringPrivateKey, Base64.DEFAULT);
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privateBytes);
            KeyFactory keyFactory = null;
            try {
                keyFactory = KeyFactory.getInstance("RSA");
                key = keyFactory.generatePrivate(keySpec);
            } catch (Exception e) {
                LogHelper.logError(TAG, e.getMessage());
            }
        }

        return key;
    }
}
