/*
 * Stores a list of package entries as a JSON array in a .dat file in the service file directory,
 * and reads it back into a map keyed by package name. loadBlackList first moves the file from its
 * older name to the current one, then parses each array element through SSOServerInfo.
 * saveBlackList turns client entries into SSOServerInfo records and overwrites the file. Both
 * methods swallow I/O and JSON errors, so callers get no sign that a load or save failed.
 */
package com.qihoo360.accounts.sso.cli.impl;

import android.content.Context;

import com.qihoo360.accounts.base.utils.IoStreamUtils;
import com.qihoo360.accounts.base.utils.ServiceFileUtils;

import sso.client.core.ClientInfo;
import sso.client.core.ClientList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CsStore {
    private static final String TAG = "ACCOUNT.CsStore";

    public static final void loadBlackList(Context context, Map<String, SSOServerInfo> infos) {
        File oldFile = new File(ServiceFileUtils.getPath(context) + "/qihoo360_accounts_cs_auth.dat");
        File file = new File(ServiceFileUtils.getPath(context) + "/E5236AA052F398D139F7A9BFE4457259.dat");
        try {
            // The old file is renamed only when the new one is absent; if both exist, the old one
            // is deleted and the new one kept.
            if (oldFile.exists() && !file.exists())
                oldFile.renameTo(file);
            oldFile.delete();
        } catch (Exception e) {
        }
        // If no file exists, nothing has been saved yet and the map is left unchanged.
        if (!file.exists()) {
            return;
        }
        try {
            FileInputStream fileStream = new FileInputStream(file);
            byte[] buffer = new byte[fileStream.available()];
            fileStream.read(buffer);
            fileStream.close();

            String string = new String(buffer);
            JSONArray array = new JSONArray(string);

            // Entries put before a parse error stay in the map, and a later entry with the same
            // package name replaces an earlier one.
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.optJSONObject(i);
                SSOServerInfo info = SSOServerInfo.fromJsonObject(jsonObject);
                infos.put(info.packageName, info);
            }
        } catch (IOException e) {
        } catch (JSONException e) {
        }
    }

    public static final void saveBlackList(Context context, ArrayList<ClientList.ClientEntry<ClientInfo>> entries) {
        if (entries == null) {
            return;
        }

        List<SSOServerInfo> infos = new ArrayList<SSOServerInfo>();
        for (int i = 0; i < entries.size(); i++) {
            ClientList.ClientEntry<ClientInfo> entry = entries.get(i);
            SSOServerInfo info = new SSOServerInfo();
            // Only the package name is carried over and id is its hash code; sig and version stay
            // null, so org.json leaves those keys out of the written JSON.
            info.packageName = entry.value.packageName;
            info.id = entry.value.packageName.hashCode();
            infos.add(info);
        }

        JSONArray array = new JSONArray();
        for (SSOServerInfo info : infos) {
            array.put(info.toJsonObject());
        }

        File file = new File(ServiceFileUtils.getPath(context) + "/E5236AA052F398D139F7A9BFE4457259.dat");
        FileOutputStream output = null;
        try {
            // FileOutputStream truncates the file, so each save replaces the whole list.
            output = new FileOutputStream(file);
            output.write(array.toString().getBytes());
            output.flush();
        } catch (IOException e) {
        } finally {
            IoStreamUtils.closeSilently(output);
        }
    }
}
