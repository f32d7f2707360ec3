/*
 * Reads a whole text file from the app's assets into one string. readLine drops line terminators,
 * so the lines are joined with no separator between them. On an IOException the content read so
 * far is returned, which is empty if opening the file failed.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetsUtils {

    public static String readJsonFile(Context context, String jsonFileName)
    {
        StringBuilder builder = new StringBuilder();//建立StringBuilder对象存储数据

        try {
            AssetManager manager = context.getAssets();
            InputStreamReader isr = new InputStreamReader(manager.open(jsonFileName));
            BufferedReader br = new BufferedReader(isr);//读入Json文件
            String line = "";

            while ((line = br.readLine()) != null) {//拼接json
                builder.append(line);
            }

            return builder.toString();

        } catch (IOException e) {
            e.printStackTrace();
            return builder.toString();
        }

    }

}
