/*
 * Keeps up to ten recent search words in preferences, saved as the text of List.toString, such as
 * "[cat, dog]". addHistory loads the list, moves an existing copy of the word, or inserts it, at
 * the front, trims the list to ten and saves it. loadHistory strips the brackets, splits on commas
 * and trims each piece.
 */
package app.search.history;

import android.content.Context;
import android.text.TextUtils;

import app.util2.PrefsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class SearchHistory {

    /**
     * 添加新的搜索历史
     */
    public static void addHistory(Context context, String oneWord) {
        List<String> history = loadHistory(context);
        final int index = indexOfKeyword(history, oneWord);
        // Only the last matching entry is removed before the word is put at index 0.
        if (index != -1 && index >= 0 && index < history.size()) {
            history.remove(index);
        }
        history.add(0, oneWord);
        final int maxSize = 10;
        // With 11 entries after the insert, only the newest 10 are kept.
        if (history.size() > maxSize) {
            history = history.subList(0, maxSize);
        }
        saveHistory(context, history.toString());
    }

    /**
     * find keyword in list
     *
     * @return the last index of the specific keyword, return -1 if not find
     */
    public static int indexOfKeyword(List<String> history, String keyword) {
        if (history.isEmpty()) {
            return -1;
        }
        int index = -1;
        for (int i = 0; i < history.size(); i++) {
            // Matching ignores spaces at the start and end of both strings, and a later match
            // overwrites an earlier one.
            if (Objects.equals(history.get(i).trim(), keyword.trim())) {
                index = i;
            }
        }
        return index;
    }

    /**
     * 获取搜索历史
     */
    public static List<String> loadHistory(Context context) {
        final List<String> data = new ArrayList<>();
        final String strFromSP = PrefsUtils.getString7("sp_search_history", context, "sp_key_search_history", "");
        if (TextUtils.isEmpty(strFromSP)) return data;
        try {
            // "[cat, dog]" becomes "cat, dog". A word that contains a comma comes back as separate
            // words.
            final String arrayStr = strFromSP.length() > 2 ? strFromSP.substring(1, strFromSP.length() - 1) : strFromSP;
            final List<String> strings = Arrays.asList(arrayStr.split(","));
            if (strings.size() > 0) {
                for (int i = 0; i < strings.size(); i++){
                    data.add(strings.get(i).trim());
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * save
     */
    public static void saveHistory(Context context, String data) {
        // An empty list prints as "[]" (two characters) and is stored as an empty string.
        if (data.length() <= 2) {
            PrefsUtils.putPrefValue("sp_search_history", context, "sp_key_search_history", "");
        } else {
            PrefsUtils.putPrefValue("sp_search_history", context, "sp_key_search_history", data);
        }
    }
}
