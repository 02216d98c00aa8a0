package a.b.k;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

import fmo.TcmMedicineCh.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Static helpers shared by the screens: Chinese script conversion, the script and font size
 * preferences, figure bitmaps and the purchase signature check.
 */
public final class r
{
    private static final String PREF_SIMPLIFIED_CHINESE = "__SIMPLIFIED_CHINESE__";
    private static final String PREF_FONT_SIZE = "__FONT_SIZE__";

    /*
     * Text sizes in sp. Rows follow the "__FONT_SIZE__" values (0 medium, 1 large, 2 small);
     * columns follow the levels 1 (subtitle), 2 (body text), 3 (labels and list items) and
     * 4 (group headings).
     */
    private static final float[][] TEXT_SIZES =
    {
        { 14f, 16f, 18f, 20f },
        { 16f, 19f, 21f, 24f },
        { 12f, 14f, 16f, 18f }
    };

    private r()
    {
    }

    /**
     * Converts text to simplified (true) or traditional (false) Chinese. Null and empty text are
     * returned as they are.
     */
    public static String convertScript(String text, boolean toSimplified)
    {
        if (text == null || text.isEmpty())
        {
            return text;
        }

        return toSimplified ? ZhConverterUtil.toSimple(text) : ZhConverterUtil.toTraditional(text);
    }

    /**
     * True when the user chose simplified Chinese. The database text is simplified, so that is the
     * default until the menu item stores a choice.
     */
    public static boolean isSimplifiedChinese(Context context)
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean(PREF_SIMPLIFIED_CHINESE, true);
    }

    /**
     * Returns text in the chosen script.
     */
    public static String toChosenScript(Context context, String text)
    {
        return convertScript(text, isSimplifiedChinese(context));
    }

    /**
     * Text size in sp for a level from 1 to 4 at the stored font size. Levels out of range are
     * clamped to the nearest one.
     */
    public static float textSize(Context context, int level)
    {
        int fontSize = PreferenceManager.getDefaultSharedPreferences(context).getInt(PREF_FONT_SIZE, 0);

        if (fontSize < 0 || fontSize >= TEXT_SIZES.length)
        {
            fontSize = 0;
        }

        float[] sizes = TEXT_SIZES[fontSize];
        int index = Math.max(0, Math.min(sizes.length - 1, level - 1));
        return sizes[index];
    }

    /**
     * Stores the font size: 0 medium, 1 large, 2 small.
     */
    public static void saveFontSize(Context context, int fontSize)
    {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(PREF_FONT_SIZE, fontSize);
        editor.apply();
    }

    /**
     * Decodes the image file at path. Returns null for a null or empty path, a missing file or an
     * undecodable image.
     */
    public static Bitmap loadBitmap(String path)
    {
        if (path == null || path.isEmpty())
        {
            return null;
        }

        File file = new File(path);

        if (!file.isFile())
        {
            return null;
        }

        return BitmapFactory.decodeFile(path);
    }

    /**
     * Scales bitmap to the screen width, keeping its aspect ratio. A null bitmap, or one that
     * already has that width, is returned as it is.
     */
    public static Bitmap scaleToScreenWidth(Context context, Bitmap bitmap)
    {
        if (bitmap == null)
        {
            return null;
        }

        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        if (screenWidth <= 0 || width <= 0 || height <= 0 || width == screenWidth)
        {
            return bitmap;
        }

        int scaledHeight = Math.max(1, Math.round((float) height * screenWidth / width));
        return Bitmap.createScaledBitmap(bitmap, screenWidth, scaledHeight, true);
    }

    /**
     * Copies a picked image into the app's external pictures folder, the folder that
     * CustomMedicineDatabase backs figures up from, under a new file name. Throws IOException when
     * the image cannot be read or written.
     */
    public static File copyPickedImage(Context context, Uri uri) throws IOException
    {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();

        String type = context.getContentResolver().getType(uri);
        String extension = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);

        if (extension == null)
        {
            extension = "jpg";
        }

        // Backups keep only the file name and never overwrite, so each picked image gets a name
        // of its own.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + "." + extension);

        try (InputStream input = context.getContentResolver().openInputStream(uri);
             OutputStream output = new FileOutputStream(file))
        {
            byte[] buffer = new byte[1024];
            int length;

            while ((length = input.read(buffer)) > 0)
            {
                output.write(buffer, 0, length);
            }
        }

        return file;
    }

    /**
     * Checks a purchase: signature must be the Base64 SHA1withRSA signature of signedData under
     * the app's licence key (a Base64 X.509 RSA public key). Refuses (false) when the key, the data
     * or the signature is missing or empty, or when anything fails.
     */
    public static boolean a(String signedData, String signature)
    {
        if (signedData == null || signedData.isEmpty() || signature == null || signature.isEmpty())
        {
            return false;
        }

        String key = MyApplication.instance.getAppLicenceKey();

        if (key == null || key.isEmpty())
        {
            return false;
        }

        try
        {
            byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(publicKey);
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        }
        catch (Exception e)
        {
            return false;
        }
    }
}
