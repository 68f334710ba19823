/*
 * Builds a Typeface in the given style from the first fetched font's file, opened through the
 * content resolver; null when the file cannot be opened. impl is the shared instance.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

import java.io.FileInputStream;
import java.io.IOException;

public final class TypefaceHelper {
    public static final TypefaceHelper impl = new TypefaceHelper();

    public final Typeface createFromFontInfo(Context context, FontInfo[] fonts, int style) {
        try (FileInputStream in = (FileInputStream) context.getContentResolver().openInputStream(fonts[0].uri)) {
            return Typeface.create(new Typeface.Builder(in.getFD()).build(), style);
        } catch (IOException e) {
            return null;
        }
    }
}
