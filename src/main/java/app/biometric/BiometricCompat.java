/*
 * Wraps framework classes from newer API levels: biometric prompt builders and crypto objects, the
 * prompt's negative button, precomputed-text parameters and a weighted typeface. Each method
 * passes its arguments straight to one framework call and keeps no state. Every caller must
 * therefore already be running on an API level that has that call.
 */
package app.biometric;

import android.content.Context;
import android.graphics.Typeface;
import android.hardware.biometrics.BiometricPrompt;
import android.text.PrecomputedText;
import android.text.TextPaint;

import app.dialog.ClickListener;

import java.util.concurrent.ExecutorService;

import javax.crypto.Cipher;

/**
 * Thin static wrappers around framework calls of newer API levels.
 */
public abstract class BiometricCompat {

    /**
     * Does exactly what setNegativeButtonCompat does: the text, executor and listener go to the
     * builder unchanged.
     */
    public static void addNegativeButton(android.hardware.biometrics.BiometricPrompt.Builder builder,
            CharSequence text, java.util.concurrent.ExecutorService executor,
            ClickListener listener) {
        builder.setNegativeButton(text, executor, listener);
    }

    /**
     * Only casts res to AuthenticationResult, so any other type throws ClassCastException and null
     * passes through.
     */
    public static void castAuthenticationResult(Object res) {
        android.hardware.biometrics.BiometricPrompt.AuthenticationResult result =
                (android.hardware.biometrics.BiometricPrompt.AuthenticationResult) res;
    }

    // Weight 600 of the default family, not italic.
    public static Typeface createBoldTypeface() {
        // The three-argument Typeface.create with a numeric weight exists only from API 28 on.
        return Typeface.create(Typeface.DEFAULT, 600, false);
    }

    public static void doNothing() {
    }

    public static void buildPrecomputedTextParams(PrecomputedText.Params.Builder builder) {
        builder.build();
    }

    public static BiometricPrompt.Builder newBiometricPromptBuilder(Context ctx) {
        return new BiometricPrompt.Builder(ctx);
    }

    /**
     * Wraps the cipher so the prompt can tie a successful authentication to that cipher.
     */
    public static BiometricPrompt.CryptoObject newCryptoObject(Cipher cipher) {
        return new BiometricPrompt.CryptoObject(cipher);
    }

    public static void setNegativeButtonCompat(BiometricPrompt.Builder builder, CharSequence text,
            ExecutorService executor, ClickListener listener) {
        builder.setNegativeButton(text, executor, listener);
    }

    public static PrecomputedText.Params.Builder newPrecomputedTextParamsBuilder(TextPaint paint) {
        return new PrecomputedText.Params.Builder(paint);
    }
}
