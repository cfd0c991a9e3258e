/*
 * Moves whole files between disk and memory as UTF-8 text or raw bytes, writes a base64 data-URL
 * payload into the public Downloads directory, and looks up a MIME type for a Uri. The two readers
 * size one buffer from available() and fill it with a single read call. The writers overwrite the
 * target through try-with-resources, so the stream closes even when write throws. The save method
 * takes both the file extension and the payload from the data-URL string itself.
 */
package com.seltetor.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
	
    static public String readTextFile(File f) throws IOException {
        FileInputStream stream = new FileInputStream(f);
        byte[] buffer = new byte[stream.available()];
        stream.read(buffer);
        String s = new String(buffer, "UTF-8");
        stream.close();
        return s;
    }

    static public byte[] readTextFileBytes(File f) throws IOException {
        FileInputStream stream = new FileInputStream(f);
        byte[] buffer = new byte[stream.available()];
        stream.read(buffer);
        stream.close();
        return buffer;
    }


    static public void writeTextFile(File f, String s) throws IOException {
        try (FileOutputStream stream = new FileOutputStream(f)) {
            // Encodes as UTF-8, the charset readTextFile decodes.
            byte[] buffer = s.getBytes("UTF-8");
            stream.write(buffer);
        }
    }

    static public void writeTextFile(File f, byte[] b) throws IOException {
        try (FileOutputStream stream = new FileOutputStream(f)) {
            stream.write(b);
        }
    }
    
    /**
     * create a file in publicly-accessible downloads directory
     * 
     * @param base64 
     * 
     * @return 
     */
    public static String createAndSaveFileFromBase64Url(Context context, String base64) {

        File file;
        String extension;
        byte[] FileAsBytes;

        File filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        // Takes the text between the first '/' and the first ';'. For example,
        // 'data:image/png;base64,iVBOR' gives 'png' and a name like '<millis>.png'. A string
        // without ';' makes substring throw before any file is created.
        extension = base64.substring(base64.indexOf("/") + 1, base64.indexOf(";"));
        String fileName = System.currentTimeMillis() + "." + extension;
        file = new File(filePath, fileName);
        try {
            // Since we are asking for a public directory, which may not have
            // been created yet, we create it now if necessary.
            if (!filePath.exists()) {
                filePath.mkdirs();
            }

            if (!file.exists()) {
                file.createNewFile();
            }

            // Decodes only what follows the first comma, which drops the 'data:...;base64,' header
            // from the bytes written.
            FileAsBytes = Base64.decode(base64.substring(base64.indexOf(",") + 1), Base64.DEFAULT);

            try (FileOutputStream fstream = new FileOutputStream(file)) {
                fstream.write(FileAsBytes);
            }
        } catch (IOException e) {

            Log.w("ExternalStorage", "Error writing " + file, e);

            Toast.makeText(context, "Error writing file to external storage", Toast.LENGTH_LONG).show();
        }

        // Returns the path even after a write failure, so the return value alone does not tell
        // success from the logged and toasted error.
        return file.toString();
    }
        
    /**
     * content: Uris ask the ContentResolver. Other Uris map the lowercased URL extension through
     * MimeTypeMap, so 'photo.JPG' looks up 'jpg'. Returns null when neither source knows the type.
     */
    public static String getMimeType(Context context, Uri uri) {
        String mimeType = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            ContentResolver cr = context.getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri
                    .toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    fileExtension.toLowerCase());
        }
        return mimeType;
    }
}
