/*
 * Produces square 192-pixel avatar bitmaps, either drawn locally or fetched over the network.
 * createAvatar draws up to two characters of a name on a coloured circle. It picks the colour pair
 * from palette by a hash of a second string, so the same string always gets the same colours.
 * downloadBitmap fetches an http or https image under a size cap and hands the decoded result to
 * centerCropSquare, which crops and scales it to the same 192 size. Bad URLs, non-200 responses,
 * oversized bodies, undecodable bytes and I/O exceptions all return null.
 */
package app.call;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.biometric.BiometricCompat;
import app.checks.Checks;
import app.collections.ArrayOps;
import app.collections.ListOps;
import app.core.Couple;
import kotlin.Result.Failure;
import app.results.ResultUtils;
import app.text.StringOps;

public final class AvatarUtils {
    // Pairs of (circle colour, text colour) for generated avatars.
    public static final List palette;

    static {
        // Nine pairs; createAvatar indexes this list by hash modulo its size, so adding or
        // removing entries changes which colours existing keys receive.
        Couple[] coupleArr = new Couple[9];
        Integer r3 = -7060627;
        Integer r4 = -3593;
        coupleArr[0] = new Couple(r3, r4);
        Integer r32 = -9547363;
        Integer r42 = -527361;
        coupleArr[1] = new Couple(r32, r42);
        Integer r33 = -16748170;
        Integer r43 = -1639686;
        coupleArr[2] = new Couple(r33, r43);
        Integer r34 = -6536136;
        Integer r44 = -3345;
        coupleArr[3] = new Couple(r34, r44);
        Integer r35 = -13667276;
        Integer r45 = -1181203;
        coupleArr[4] = new Couple(r35, r45);
        Integer r36 = -7188480;
        Integer r46 = -3095;
        coupleArr[5] = new Couple(r36, r46);
        Integer r37 = -9018880;
        Integer r47 = -395802;
        coupleArr[6] = new Couple(r37, r47);
        Integer r38 = -7846013;
        Integer r48 = -134660;
        coupleArr[7] = new Couple(r38, r48);
        Integer r39 = -16749923;
        Integer r49 = -1247233;
        coupleArr[8] = new Couple(r39, r49);
        palette = ArrayOps.asList(coupleArr);
    }

    /**
     * name supplies the drawn characters and id only seeds the colour choice; the result is
     * always a new 192x192 ARGB_8888 bitmap.
     */
    public static final Bitmap createAvatar(String name, String id) {
        // Split the name into user-perceived characters.
        BreakIterator characterInstance = BreakIterator.getCharacterInstance();
        characterInstance.setText(name);
        ArrayList arrayList = new ArrayList();
        int first = characterInstance.first();
        int next = characterInstance.next();
        // next() returns -1 (BreakIterator.DONE) after the last boundary, so each pair of
        // consecutive boundaries is one grapheme and emoji or combining sequences stay whole.
        while (next != -1) {
            String substring = name.substring(first, next);
            Checks.expectNonNullValue(substring, "substring(...)");
            arrayList.add(substring);
            first = next;
            next = characterInstance.next();
        }
        // Whitespace graphemes are dropped so spaces between words never become drawn characters.
        ArrayList arrayList2 = new ArrayList();
        for (Object next2 : arrayList) {
            if (!StringOps.isBlank((String) next2)) {
                arrayList2.add(next2);
            }
        }
        List takeLast = ListOps.takeLast(2, arrayList2);
        // An empty list, from an empty or all-blank name, shows "?"; otherwise the kept graphemes
        // are joined with no separator and upper-cased with Locale.ROOT so the result does not
        // depend on the device locale.
        String upperCase = takeLast.isEmpty() ? "?" : ListOps.joinToString(takeLast, "", null, null, null, 62).toUpperCase(Locale.ROOT);
        Checks.expectNonNullValue(upperCase, "toUpperCase(...)");
        // Stable hash of the second argument picks the colour pair.
        int size = id.length();
        int i = 0;
        // Same recurrence as String.hashCode, written out; int overflow wraps, so i may be
        // negative.
        for (int i2 = 0; i2 < size; i2++) {
            i = (i * 31) + id.charAt(i2);
        }
        // Widening to long before Math.abs matters because Math.abs(Integer.MIN_VALUE) stays
        // negative as an int; as a long the index is always 0..8. Example: i = -20 gives 20 % 9 =
        // 2, the third pair.
        Couple couple = (Couple) palette.get((int) (Math.abs((long) i) % ((long) palette.size())));
        int intValue = ((Number) couple.first).intValue();
        int intValue2 = ((Number) couple.second).intValue();
        // All geometry below assumes this size: centre and radius 96 fill the square edge to edge.
        Bitmap createBitmap = Bitmap.createBitmap(192, 192, Bitmap.Config.ARGB_8888);
        Checks.expectNonNullValue(createBitmap, "createBitmap(...)");
        Canvas canvas = new Canvas(createBitmap);
        Paint paint = new Paint(1);
        paint.setColor(intValue);
        canvas.drawCircle(96.0f, 96.0f, 96.0f, paint);
        float f = (float) 192;
        // Two characters get 34% of the side and one character or "?" gets 42%: 0.34*192 = 65.28
        // rounds to 65, 0.42*192 = 80.64 rounds to 81.
        float round = ((float) Math.round(takeLast.size() >= 2 ? 0.34f * f : 0.42f * f)) * 1.0f;
        Paint paint2 = new Paint(1);
        paint2.setColor(intValue2);
        paint2.setTextSize(round);
        paint2.setTextAlign(Paint.Align.CENTER);
        Typeface typeface = Typeface.DEFAULT;
        // API 28 and later use BiometricCompat.createBoldTypeface; older versions fall back to the
        // built-in bold face.
        paint2.setTypeface(Build.VERSION.SDK_INT >= 28 ? BiometricCompat.createBoldTypeface() : Typeface.DEFAULT_BOLD);
        // Vertically centre the text on the circle.
        float f2 = 96.0f - ((paint2.ascent() + paint2.descent()) / 2.0f);
        // Ascent is negative and descent positive, so subtracting their mean puts the middle of
        // the glyph box at 96; for example ascent -60 and descent 16 give 96 + 22 = 118.
        canvas.drawText(upperCase, 96.0f, f2, paint2);
        return createBitmap;
    }

    /**
     * timeout is the connect and the read timeout, in milliseconds; a null address returns null
     * before any parsing.
     */
    public static final Bitmap downloadBitmap(int timeout, String address) {
        if (address == null) {
            return null;
        }
        Object obj;
        try {
            obj = new URL(address);
        } catch (Throwable th) {
            obj = ResultUtils.createFailure(th);
        }
        // A malformed URL string becomes a Failure in the catch and is mapped to null here.
        URL url = (URL) (obj instanceof Failure ? null : obj);
        // Only http and https are fetched; any other scheme returns null before a connection is
        // opened.
        if (url == null || (!Checks.areEqual(url.getProtocol(), "https") && !Checks.areEqual(url.getProtocol(), "http"))) {
            return null;
        }
        Object openConnection;
        try {
            URLConnection connection = url.openConnection();
            // A connection that is not an HttpURLConnection maps to null, since the status check
            // below needs HTTP.
            openConnection = connection instanceof HttpURLConnection ? (HttpURLConnection) connection : null;
        } catch (Throwable th) {
            openConnection = ResultUtils.createFailure(th);
        }
        HttpURLConnection httpURLConnection = (HttpURLConnection) (openConnection instanceof Failure ? null : openConnection);
        if (httpURLConnection == null) {
            return null;
        }
        try {
            httpURLConnection.setConnectTimeout(timeout);
            httpURLConnection.setReadTimeout(timeout);
            // Only exactly 200 is accepted; any other status, including other 2xx codes, returns
            // null.
            if (httpURLConnection.getResponseCode() != 200) {
                return null;
            }
            InputStream inputStream = httpURLConnection.getInputStream();
            byte[] bytes;
            try {
                Checks.requireNonNull(inputStream);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] bArr = new byte[16384];
                while (true) {
                    int read = inputStream.read(bArr);
                    // read returns -1 at end of stream, the only point where bytes becomes the
                    // collected array.
                    if (read < 0) {
                        bytes = byteArrayOutputStream.toByteArray();
                        break;
                    } else if (byteArrayOutputStream.size() + read > 3145728) {
                        // Images above 3 MB are rejected.
                        bytes = null;
                        break;
                    } else {
                        // The cap is checked before writing, so a chunk that would pass it is
                        // never buffered, while a body of exactly 3145728 bytes is still accepted.
                        byteArrayOutputStream.write(bArr, 0, read);
                    }
                }
            } catch (Throwable th) {
                // The stream is closed with the throwable attached and the throwable rethrown; an
                // Exception then reaches the outer catch and yields null.
                ResultUtils.closeFinally(inputStream, th);
                throw th;
            }
            inputStream.close();
            if (bytes == null) {
                return null;
            }
            // decodeByteArray returns null for bytes it cannot decode as an image.
            Bitmap decodeByteArray = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (decodeByteArray == null) {
                return null;
            }
            return centerCropSquare(decodeByteArray);
        } catch (Exception unused) {
            return null;
        } finally {
            // Runs on every exit once the connection exists, including the early non-200 return.
            httpURLConnection.disconnect();
        }
    }

    /**
     * Takes the largest centred square, then scales it to 192x192 with filtering. Example: 300x200
     * gives side 200 at offset (50, 0), then 200x200 is scaled down to 192.
     */
    public static final Bitmap centerCropSquare(Bitmap bitmap) {
        int min = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap createBitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - min) / 2, (bitmap.getHeight() - min) / 2, min, min);
        Checks.expectNonNullValue(createBitmap, "createBitmap(...)");
        Bitmap createScaledBitmap = Bitmap.createScaledBitmap(createBitmap, 192, 192, true);
        Checks.expectNonNullValue(createScaledBitmap, "createScaledBitmap(...)");
        return createScaledBitmap;
    }
}
