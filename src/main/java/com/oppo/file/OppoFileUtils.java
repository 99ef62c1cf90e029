/*
 * File helpers for contact import and export. They classify a file by its extension, add or strip
 * a configured name prefix, check that a file can be read, and move a file by copying it in chunks
 * and then deleting the source. They also create a file and any missing parent folders, and open
 * an output stream for writing a vCard. Expected strings come from app resources, and status codes
 * come from OppoImportConstants.
 */
package com.oppo.file;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.oppo.bluetooth.pbapclient.R;
import com.oppo.contacts.importcontact.OppoImportConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class OppoFileUtils implements OppoImportConstants {
    private static final String TAG = "Pbap_OppoFileUtils";
    private static final boolean DEBUG = false;

    /**
     * Type code returned by getFileType when the name ends in the configured vCard extension.
     */
    public static final int VCF_TYPE = 4096;

    /**
     * @return VCF_TYPE for a vCard file name, FILE_TYPE_UNKNOWN otherwise
     */
    public static int getFileType(Context ctx, String fileName) {
        int type = FILE_TYPE_UNKNOWN;
        if (!TextUtils.isEmpty(fileName)) {
            // The suffix starts at the last dot, keeps the dot and is lowercased before
            // comparison; a name with no dot stays FILE_TYPE_UNKNOWN.
            int pos = fileName.lastIndexOf(".");
            if (pos >= 0) {
                String extendFileName = fileName.substring(pos).toLowerCase();
                String vcfExt = ctx.getString(R.string.Oppo_config_csv_file_extension);
                // A match on the CSV extension leaves type unknown; only the vCard extension sets
                // VCF_TYPE.
                if (extendFileName.equals(vcfExt)) {

                } else {
                    vcfExt = ctx.getString(R.string.Oppo_config_vcard_file_extension);
                    if (extendFileName.equals(vcfExt)) {
                        type = VCF_TYPE;
                    }
                }
            }
        }
        return type;
    }

    /**
     * Adds the configured prefix unless it is already present, so calling it twice does not double
     * it; getCommonFileName does the reverse.
     */
    public static String getFileNameAsUri(Context ctx, String fileName) {
        String prefixName = ctx.getString(R.string.Oppo_config_prefix_file_name);
        if (!fileName.startsWith(prefixName)) {
            StringBuffer sb = new StringBuffer();
            fileName = sb.append(prefixName).append(fileName).toString();
        }
        return fileName;
    }

    public static String getCommonFileName(Context ctx, String commonFileName) {
        String prefixName = ctx.getString(R.string.Oppo_config_prefix_file_name);
        if (commonFileName.startsWith(prefixName)) {
            commonFileName = commonFileName.substring(prefixName.length(), commonFileName.length());
        }
        return commonFileName;
    }

    /**
     * @param srcFileName
     * @param outputFolder
     * @return output file name or null
     */
    public static String moveTheFileTo(Context ctx, String srcFileName,
            String outputFolder) {
        String outputFileName = null;
        try {
            File src = new File(srcFileName);
            String fileName = src.getName();
            outputFileName = outputFolder + File.separator + fileName;
            // The prefix is stripped from the destination path, so a prefixed folder argument
            // yields a plain file path.
            outputFileName = getCommonFileName(ctx, outputFileName);
            // When the destination already names the source, ignoring case, the file is returned
            // as is, without copying or deleting it.
            if(outputFileName.equalsIgnoreCase(srcFileName)){
            	 return outputFileName;
            }
            //buffer size
            int bufferSize = 2 * 1024;
            FileInputStream fis = new FileInputStream(src);

            FileOutputStream fos = new FileOutputStream(outputFileName);
            FileChannel inFC = fis.getChannel();
            FileChannel outFC = fos.getChannel();
            int curSize = bufferSize;
            // Copies in chunks of at most 2048 bytes; a 5000-byte file is copied as 2048, 2048 and
            // 904 bytes. force(false) pushes each chunk's content to storage before the next read.
            while (inFC.position() != inFC.size()) {
                if (inFC.size() - inFC.position() < curSize) {
                    curSize = (int)(inFC.size() - inFC.position());
                } else {
                    curSize = bufferSize;
                }
                ByteBuffer byteBuffer = ByteBuffer.allocateDirect(curSize);
                inFC.read(byteBuffer);
                byteBuffer.flip();
                outFC.write(byteBuffer);
                outFC.force(false);
            }
            inFC.close();
            outFC.close();
            //delete src files
            if (src != null) {
                // The source is deleted only after both channels close without error, so a failed
                // copy keeps the original.
                src.delete();
            }

        } catch (IOException e) {
            if (DEBUG) {
                Log.d(TAG, "moveTheFileTo. Error occurs when IO");
            }
            e.printStackTrace();

            // Removes any partial destination file so a failed move leaves no half-copied output,
            // then reports failure as null.
            if(outputFileName != null){
            	deleteFile(outputFileName);
            }
            outputFileName = null;
            
        } catch(Exception ex){
        	if (DEBUG) {
                Log.d(TAG, "moveTheFileTo. Error occurs when other");
            }
            ex.printStackTrace();
            outputFileName = null;
        }

        return outputFileName;
    }

    /**
     * Returns true when the name is empty or the file is already absent; otherwise returns whether
     * deletion succeeded.
     */
    public static boolean deleteFile(final String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            File tagetFile = new File(fileName);
            if (tagetFile.exists()) {
                return tagetFile.delete();
            }

        }
        return true;
    }

    /**
     * Checks in a fixed order, existence, then readability, then non-zero length, and returns the
     * first failing code or NO_ERROR; the prefix is stripped before the path is used.
     */
    public static int checkFileAvailable(Context ctx, String fileName) {
        String actualFileName = OppoFileUtils.getCommonFileName(ctx, fileName);

        File file = new File(actualFileName);
        if (!file.exists()) {
            return ERROR_FILE_NOT_EXIST;
        } else if (!file.canRead()) {
            return ERROR_FILE_CANNOT_READ;
        }
        final long vcfLength = file.length();
        if (vcfLength == 0) {
            return ERROR_FILE_CONTENT_EMPTY;
        }
        return NO_ERROR;
    }
    /**
     * Returns the text after the last separator, or the whole path when there is none.
     */
    public static String getFileName(String path) {
        int pos = path.lastIndexOf(File.separator);
        String fileName = path;
        if (pos >= 0) {
            fileName = path.substring(pos + 1, path.length());
        }
        return fileName;
    }
    /**
     * @param path
     * @return the file, or null if it cannot be created
     */
    public static File ensureFileExists(String path) {
        File file = new File(path);
        if (!file.exists()) {
            // Searching from index 1 finds the end of the first path component, so
            // "/sdcard/x/a.vcf" gives the root "/sdcard"; a result below 1 means there is no such
            // component.
            int pos = path.indexOf(File.separator, 1);
            if (pos < 1) {
                if (DEBUG) {
                    Log.d(TAG, "Invlid file path: " + path);
                }
                return null;
            }
            String root = path.substring(0, pos);
            File dir = new File(root);
            // The top-level folder must already exist; only the folders beneath it are created.
            if (!dir.exists()) {
                if (DEBUG) {
                    Log.d(TAG, "Root directory " + root
                            + " does not exist. File cannot be created");
                }
                return null;
            }
            File parentFile = file.getParentFile();
            // mkdirs creates any missing folders between the root and the file before the file is
            // created.
            parentFile.mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                Log.e(TAG, "File creation failed", e);
                file = null;
            }

        }
        return file;
    }
    /**
     * Returns null when the file cannot be prepared or opened. A null result from ensureFileExists
     * makes the FileOutputStream constructor throw, and the catch-all turns that into null.
     */
    public static OutputStream createVcardFile(String filePath) {
        File file = ensureFileExists(filePath);
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outputStream;
    }
    /**
     * Private so the class stays a holder of static methods only.
     */
    private OppoFileUtils() {
    }
}
