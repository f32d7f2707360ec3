/*
 * Keeps up to MAX_IDS message ids in a shared singleton so repeats can be spotted, and writes the
 * list to shared preferences after each addition. saveMessageIds stores the list's toString text,
 * such as [3, 9], and loadMessageIds parses that text back as a JSON array.
 */
package push.message2;

import android.content.Context;

import com.qihoo.pushsdk.utils.AppContext;
import com.qihoo.pushsdk.utils.SharePreferenceUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;

public class MessageIdCache {
    public ArrayList<Long> messageIds = new ArrayList<Long>(MAX_IDS);

    public static MessageIdCache instance;
    public static int MAX_IDS = 50;

    public MessageIdCache() {}

    /**
     * Lazily creates the shared cache the first time it is requested.
     */
    public static MessageIdCache getInstance() {
        if (instance == null) {
            synchronized (MessageIdCache.class) {
                if (instance == null) {
                    instance = new MessageIdCache();
                }
            }
        }
        return instance;
    }

    public final void saveMessageIds(ArrayList<Long> idList) {
        Context context = AppContext.getContext();
        if (context == null || idList == null) {
            return;
        }
        String arrayStr = idList.toString();
        SharePreferenceUtils.getInstance(context).setMessagesId(arrayStr);
    }

    /**
     * An unseen id is recorded as a side effect, so a second call with the same id returns true. A
     * failure while adding is swallowed, and the id is still reported as new.
     */
    public boolean isDuplicate(Long id) {
        if (messageIds.contains(id)) {
            return true;
        } else {
            try {
                addMessageId(id);
            } catch (Throwable e) {
            }
            return false;
        }
    }

    public void loadMessageIds() {
        Context context = AppContext.getContext();
        if (context == null || messageIds == null) {
            return;
        }
        String content = SharePreferenceUtils.getInstance(context).getMessagesId();
        // The list is cleared before parsing, so bad stored text leaves it empty or holding only
        // the ids read before the failing element.
        messageIds.clear();
        try {
            JSONArray arry = new JSONArray(content);
            for (int i = 0; i < arry.length(); i++) {
                messageIds.add(arry.getLong(i));

            }
        } catch (JSONException e) {
        }
    }

    public final void addMessageId(Long id) {
        // Id 0 is never stored, so isDuplicate keeps reporting it as new.
        if (id != 0 && messageIds != null) {
            synchronized (this) {
                messageIds.add(id);
            }
            // drop the oldest id once the cache is over its limit
            if (messageIds.size() == MAX_IDS + 1) {
                Iterator<Long> iterator = messageIds.iterator();
                Long idr = iterator.next();
                messageIds.remove(idr);
            }
            saveMessageIds(messageIds);
        }
    }
}
