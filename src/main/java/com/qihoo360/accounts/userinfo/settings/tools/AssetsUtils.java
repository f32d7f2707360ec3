/*
 * Reads a text file from the app's assets into a single string.
 */
package com.qihoo360.accounts.userinfo.settings.tools;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetsUtils {

    public static String readJsonFile(Context context, String filePath) {

        StringBuilder stringBuilder = new StringBuilder();

        try {
            /**首先获取assets管理器*/
            /**使用IO流读取json文件内容*/
            AssetManager assets = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(assets.open(filePath)));
            String line;
            while ((line = bf.readLine()) != null) {
                // Lines are appended without their line breaks, so the result is the file's text
                // on one line.
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            // After an IOException the text read so far, possibly empty, is returned instead of an
            // error.
            e.printStackTrace();

        }

        return stringBuilder.toString();

    }
}
