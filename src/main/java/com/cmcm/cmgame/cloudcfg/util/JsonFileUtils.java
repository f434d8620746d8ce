/*
 * Reads a JSON object from a file path and writes one back to a path. Loading joins the file's
 * lines into one string and parses it. It returns null for an empty path, a missing or empty file,
 * or invalid JSON. Saving serializes the object, deletes any existing file, writes the bytes
 * through a stream copy and syncs the file descriptor, reporting success as a boolean.
 */
package com.cmcm.cmgame.cloudcfg.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 文件json转换
 */
public class JsonFileUtils {

    private static JSONObject loadJsonFile(File jsonFile) {
        if (jsonFile == null) {
            return null;
        }
        CloudLog.info("load json file length : " + jsonFile.length());
        JSONObject jsonObject = null;
        FileReader fileReader = null;
        BufferedReader reader = null;
        try {
            StringBuilder builder = new StringBuilder();

            // Lines are appended without their line breaks, so a file holding the two lines {"a":
            // and 1} is parsed as {"a":1}.
            fileReader = new FileReader(jsonFile);
            reader = new BufferedReader(fileReader);
            int readCount = 0;
            String str = reader.readLine();
            while (str != null) {
                builder.append(str);
                readCount++;
                str = reader.readLine();
            }
            // An empty file skips parsing and returns null.
            if (builder.length() > 0) {
                jsonObject = new JSONObject(builder.toString());
            }
            CloudLog.info("load json file lines : " + readCount);
        } catch (FileNotFoundException fe1) {
            jsonObject = null;
        } catch (Exception e) {
            CloudLog.errorWithException("load json failed", e);
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e2) {
                    // ignore
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        return jsonObject;
    }

    /**
     * json加载
     *
     * @param jsonPath json文件路径
     * @return jsonObject实际信息
     */
    public static JSONObject loadJson(String jsonPath) {
        // A null or empty path returns null without touching the file system.
        if (TextUtils.isEmpty(jsonPath)) {
            return null;
        }
        // 真实json
        CloudLog.debug("load json real");
        File jsonFile = new File(jsonPath);
        return loadJsonFile(jsonFile);
    }

    /**
     * json数据写入文件
     *
     * @param json 实际信息
     * @param jsonFile 文件
     * @return true/false
     */
    private static boolean writeJsonFile(JSONObject json, File jsonFile) {
        ByteArrayInputStream stream = null;
        try {
            // getBytes() encodes with the platform default charset, and the byte count is logged
            // before writing.
            byte[] data = json.toString().getBytes();
            CloudLog.info(data.length + " into " + jsonFile);
            // Wrapping the bytes in a stream lets the shared copy routine perform the write.
            stream = new ByteArrayInputStream(data);
            return copyStream(stream, jsonFile);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * 保存json
     *
     * @param json 实际信息
     * @param jsonPath 路径
     * @return true/false
     */
    public static boolean saveJson(JSONObject json, String jsonPath) {
        File jsonFile = new File(jsonPath);
        // Returns copyStream's result: true once the bytes are written, false on an I/O failure.
        return writeJsonFile(json, jsonFile);
    }

    private static boolean copyStream(InputStream instream, File dst) {
        try {
            // Any existing file is removed before writing, so the result never keeps trailing
            // bytes from the old content.
            if (dst.exists()) {
                dst.delete();
            }
            FileOutputStream fs = new FileOutputStream(dst);
            try {
                int len = 0;
                byte[] buffer = new byte[4096];

                // Copies in 4096-byte chunks until read returns -1.
                while ((len = instream.read(buffer)) >= 0) {
                    fs.write(buffer, 0, len);
                }
            } finally {
                // flush followed by getFD().sync() pushes the written bytes to the storage device
                // before close; a failed sync is only logged, and the copy still returns true.
                fs.flush();
                try {
                    fs.getFD().sync();
                } catch (IOException e) {
                    CloudLog.errorWithException("copy file error", e);
                }
                fs.close();
            }
        } catch (IOException e) {
            // A failure to open, write or close the file lands here and returns false.
            CloudLog.errorWithException("copy file error#1", e);
            return false;
        }
        return true;
    }
}
