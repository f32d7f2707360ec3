/*
 * Checks RSA signatures on push messages. The signature comes from a field in the message's
 * jumpData JSON. The signed text is title + description + jumpData with the pattern's matches
 * removed; for click or arrival messages in the new mode, laterAction and part of jumpTo are
 * appended. RSAUtils.verify then checks that text against the signature. verifyPushMessage tries
 * up to three variants in turn and overwrites message.jumpData for the later two.
 * verifySortedMessage instead rebuilds the JSON with keys sorted recursively before building the
 * text.
 */
package push.verify;

import android.text.TextUtils;

import com.qihoo.manufacturer.PushMessageModel;
import com.qihoo.pushsdk.cx.PushClientConfig;
import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.pushsdk.utils.RSAUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushMessageVerifier {

    /**
     * Leaves escaped slashes as they are in the signed text.
     */
    public static boolean verifyMessage(PushMessageModel message, String regex) {
        return verifyMessageWithFlag(message, regex, false);
    }

    public static boolean verifyMessageWithFlag(PushMessageModel message, String regex, boolean ignoreSlash) {
        if (message == null)
            return false;

        String title = message.title;
        String desc = message.description;
        String jsonData = message.jumpData;
        // hasKey stops the outer scan at the first object that holds the signature field, so later
        // objects cannot replace it.
        boolean hasKey = false;
        String signValue = "";
        try {
            // jumpData must be a JSON array; object text or null throws, and the outer catch
            // returns false.
            JSONArray sortedJsonArray = new JSONArray(jsonData);
            int len = sortedJsonArray.length();

            for (int i = 0; i < len; ++i) {
                JSONObject object = sortedJsonArray.optJSONObject(i);
                // optJSONObject gives null for an element that is not an object; keys() then
                // throws, so the whole check returns false.
                Iterator it = object.keys();

                while (it.hasNext()) {
                    String key = (String) it.next();
                    if (TextUtils.equals(key, "")) {
                        signValue = object.getString(key);
                        hasKey = true;
                        break;
                    }
                }

                if (hasKey)
                    break;
            }

            // A missing or empty signature fails at once, without calling verify.
            if (TextUtils.isEmpty(signValue))
                return false;

            LogUtils.i(LogUtils.TAG," =" + jsonData);
            LogUtils.i(LogUtils.TAG,"getStringResult=" + replaceByRegex(jsonData, regex));
            // The raw jumpData string is used, not a reparsed one, so key order and spacing must
            // be exactly as signed; only the pattern's matches are removed.
            String verifyData = title + desc + replaceByRegex(jsonData, regex);

            try {
                // Extra fields join the text only for the click or arrival message types and only
                // when isSupportNewQs is true.
                if ((TextUtils.equals(message.messageType, "key_notification_clicked")
                            || TextUtils.equals(message.messageType, "key_notification_arrived"))
                            && PushClientConfig.isSupportNewQs()) {
                    // laterAction is appended as decimal text, e.g. 2 adds "2".
                    verifyData += message.laterAction;

                    if (!TextUtils.isEmpty(message.jumpTo)) {
                        // For laterAction 2, only the part after a single slash is added: "a/b"
                        // adds "b", while "a/b/c" splits into three and adds nothing. For 3 the
                        // whole jumpTo is added; other values add nothing.
                        if (message.laterAction == 2) {
                            String[] parts = message.jumpTo.split("/");
                            if (parts.length == 2)
                                verifyData += parts[1];
                        } else if (message.laterAction == 3) {
                            verifyData += message.jumpTo;
                        }
                    }
                }
            } catch (Throwable e) {
            }

            LogUtils.i(LogUtils.TAG,"加密 content=" + verifyData);
            LogUtils.i(LogUtils.TAG,signValue+"");
            // Each JSON-escaped "\/" becomes "/" across the whole text, title and description
            // included.
            if (ignoreSlash) {
                verifyData = verifyData.replace("\\/", "/");
            }
            return RSAUtils.verify(verifyData, signValue);

        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 校验json
     */
    public static boolean verifyJsonString(String jsonData, String regex) {
        // Null or empty input fails before any parsing.
        if (TextUtils.isEmpty(jsonData))
            return false;

        try {
            // Here the input is a single JSON object, and the signed text is the whole JSON string
            // with the pattern's matches removed.
            JSONObject object = new JSONObject(jsonData);
            if (!object.has(""))
                return false;

            String signValue = object.optString("");
            String verifyData = replaceByRegex(jsonData, regex);
            return RSAUtils.verify(verifyData, signValue);

        } catch (Throwable e) {
            // Parse or verify errors are printed and fall through to false.
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 校验对象
     */
    public static boolean verifySortedMessage(PushMessageModel message, String regex) {
        if (message == null)
            return false;

        String title = message.title;
        String desc = message.description;
        String jsonData = message.jumpData;
        boolean hasKey = false;
        String signValue = "";
        try {
            // Each element is rebuilt with sorted keys, and sortJsonArray.toString() then gives a
            // fixed key order, so the result does not depend on the sender's key order.
            JSONArray sortedJsonArray = new JSONArray(jsonData);
            JSONArray sortJsonArray = new JSONArray();

            int len = sortedJsonArray.length();
            for (int i = 0; i < len; ++i) {
                JSONObject object = sortJsonObject(sortedJsonArray.optJSONObject(i));
                sortJsonArray.put(object);

                Iterator it = object.keys();
                // After the signature is found, later objects are still sorted and added to the
                // array but not scanned.
                while (!hasKey && it.hasNext()) {
                    String key = (String) it.next();
                    if (TextUtils.equals(key, "")) {
                        signValue = object.getString(key);
                        hasKey = true;
                        break;
                    }
                }
            }

            if (TextUtils.isEmpty(signValue))
                return false;

            String verifyData = title + desc + replaceByRegex(sortJsonArray.toString(), regex);
            try {
                if ((TextUtils.equals(message.messageType, "key_notification_clicked")
                            || TextUtils.equals(message.messageType, "key_notification_arrived"))
                        && PushClientConfig.isSupportNewQs()) {
                    verifyData += message.laterAction;

                    if (!TextUtils.isEmpty(message.jumpTo)) {
                        if (message.laterAction == 2) {
                            String[] parts = message.jumpTo.split("/");
                            if (parts.length == 2)
                                verifyData += parts[1];
                        } else if (message.laterAction == 3) {
                            verifyData += message.jumpTo;
                        }
                    }
                }
            } catch (Throwable e){}

            return RSAUtils.verify(verifyData, signValue);

        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * The pattern is compiled on every call. An invalid pattern throws PatternSyntaxException: the
     * verify methods' catch blocks turn it into false, and normalize passes it on to its caller.
     */
    public static String replaceByRegex(String src, String regex) {
        Pattern pat = Pattern.compile(regex);
        Matcher mat = pat.matcher(src);
        return mat.replaceAll("");
    }

    /**
     * Tries three checks and stops at the first success: the current jumpData, then oldJumpData,
     * then oldJumpData with "\/" unescaped. Both fallbacks set message.jumpData to oldJumpData, so
     * the caller's message is left changed whenever the first check fails.
     */
    public static boolean verifyPushMessage(PushMessageModel message) {
        String regex = "";
        boolean result = verifyMessage(message, regex);
        LogUtils.i("PushMessageVerify", "" + result);
        if (!result) {
            //还原原始的数据进行校验
            message.jumpData = message.oldJumpData;
            result = verifyMessage(message, regex);
            LogUtils.i("PushMessageVerify", "" + result);
        }
        if (!result) {
            //仅仅修复"\/"后，执行校验
            message.jumpData = message.oldJumpData;
            result = verifyMessageWithFlag(message, regex, true);
            LogUtils.i("PushMessageVerify", "" + result);
        }
        return result;
    }

    /**
     * Same result as verifyPushMessage, including the retries and the change to jumpData.
     */
    public static boolean verifyPushMessageAlt(PushMessageModel message) {
        return verifyPushMessage(message);
    }

    /**
     * Same result and side effects as verifyPushMessage.
     */
    public static boolean isPushMessageValid(PushMessageModel message) {
        return verifyPushMessage(message);
    }

    /**
     * Sorted check only, with no retry on oldJumpData.
     */
    public static boolean verifySorted(PushMessageModel message) {
        String regex = "";
        return verifySortedMessage(message, regex);
    }

    /**
     * Checks a single JSON object rather than a message.
     */
    public static boolean verifyJson(String jsonData) {
        String regex = "";
        return verifyJsonString(jsonData, regex);
    }

    /**
     * Sorts keys by String natural order, which is case-sensitive, so "B" comes before "a". Keys
     * are inserted into a new object in that order, and nested objects and arrays are handled
     * recursively.
     */
    public static JSONObject sortJsonObject(JSONObject jsonObject) {
        List<String> keyList = new ArrayList<String>();
        Iterator it = jsonObject.keys();
        while (it.hasNext()) {
            String key = (String) it.next();
            keyList.add(key);
        }

        Collections.sort(keyList);

        JSONObject newJsonObject = new JSONObject();
        // If a get or put throws, the loop stops and the partly built object is returned without
        // the remaining keys.
        try {
            for (int i = 0; i < keyList.size(); i++) {
                if (jsonObject.get(keyList.get(i)) instanceof JSONObject) {
                    newJsonObject.put(keyList.get(i), sortJsonObject((JSONObject)jsonObject.get(keyList.get(i))));

                } else if (jsonObject.get(keyList.get(i)) instanceof JSONArray) {
                    newJsonObject.put(keyList.get(i), sortJsonArray((JSONArray)jsonObject.get(keyList.get(i))));

                } else {
                    newJsonObject.put(keyList.get(i), jsonObject.get(keyList.get(i)));
                }
            }
        } catch (Throwable e) {
        }

        return newJsonObject;
    }

    /**
     * Elements keep their positions; only the objects inside them, at any depth, have their keys
     * sorted.
     */
    public static JSONArray sortJsonArray(JSONArray jsonArray) {
        JSONArray newJsonArray = new JSONArray();
        int len = jsonArray.length();
        for(int j = 0; j < len; j++) {
            if (jsonArray.opt(j) instanceof JSONObject) {
                newJsonArray.put(sortJsonObject((JSONObject)jsonArray.opt(j)));
            } else if (jsonArray.opt(j) instanceof JSONArray) {
                newJsonArray.put(sortJsonArray((JSONArray)jsonArray.opt(j)));
            } else {
                newJsonArray.put(jsonArray.opt(j));
            }
        }

        return newJsonArray;
    }

    /**
     * Removes matches of the fixed pattern from content through replaceByRegex.
     */
    public static String normalize(String content) {
        return replaceByRegex(content, "");
    }
}
