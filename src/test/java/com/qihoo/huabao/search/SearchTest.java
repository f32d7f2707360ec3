/*
 * Runs SearchActivity and SearchResultActivity against the test Backend. A typed word is trimmed,
 * stored in SearchHistory, shown in the history flow and passed to the result page as the
 * searchKey extra. The test then counts the result page's creator list and its two wallpaper
 * pages. A new word typed in the result bar reloads all three lists and goes to the front of the
 * history. A blank word starts nothing and shows a toast, and the clear dialog empties the
 * history.
 */
package com.qihoo.huabao.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qihoo.common.data.repository.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import app.search.history.SearchHistory;

/** Search: a typed word opens the results (live, static, creators); history is kept and cleared. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SearchTest {

    @Before
    public void setUp() {
        Backend.start();
        ARouter.init((Application) RuntimeEnvironment.getApplication());
        // Saving an empty JSON array wipes history from earlier tests, so the history assertions
        // see only this test's words.
        SearchHistory.saveHistory(RuntimeEnvironment.getApplication(), "[]");
    }

    public static void waitFor(BooleanSupplier done) {
        // Polls against a 10-second deadline. Each round idles the main looper so posted callbacks
        // run, then sleeps 5 ms so background threads can progress. The final assert fails the
        // test if the condition never held.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The list must already have its adapter set when this is called, or getItemCount throws.
     */
    public static int rows(View root, int listId) {
        // The last row of a paged list is its footer.
        return ((RecyclerView) root.findViewById(listId)).getAdapter().getItemCount() - 1;
    }

    @Test
    public void searchShowsLiveStaticAndCreatorResultsAndKeepsHistory() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_search_content)).setText(" 夜 ");
        // The word was typed with spaces on both sides. The extra and the history below both show
        // it trimmed.
        activity.findViewById(R.id.tv_search_ensure).performClick();
        // The result page is read from the for-result queue, which is where this start is
        // recorded.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SearchResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("夜", intent.getStringExtra("searchKey"));
        assertEquals("[夜]", SearchHistory.loadHistory(activity).toString());
        ViewGroup flow = activity.findViewById(R.id.flowlayout);
        assertEquals("夜", ((TextView) flow.getChildAt(0).findViewById(R.id.tv_suggest_adapter_content)).getText().toString());

        ActivityController<SearchResultActivity> result = Robolectric.buildActivity(SearchResultActivity.class, intent).setup();
        View root = result.get().getWindow().getDecorView();
        // "夜": one live wallpaper (城市夜景), no static one, one creator (夜行者).
        waitFor(() -> rows(root, R.id.rv_creator_list) == 1);
        RecyclerView creators = root.findViewById(R.id.rv_creator_list);
        // A RecyclerView creates child views only after measure and layout. An unspecified measure
        // and a 1080 by 1920 frame give it room for the first row, so getChildAt(0) is not null.
        creators.measure(0, 0);
        creators.layout(0, 0, 1080, 1920);
        assertEquals("夜行者", ((TextView) creators.getChildAt(0).findViewById(R.id.tv_creator_name)).getText().toString());
        ViewGroup pages = result.get().findViewById(R.id.vp_search_result);
        // Pages 0 and 1 are summed, so the check holds whichever page carries the live result and
        // whichever the static one: one row in all for this word.
        waitFor(() -> rows(pages.getChildAt(0), R.id.rv_creator_wallpaper) + rows(pages.getChildAt(1), R.id.rv_creator_wallpaper) == 1);

        // A new word from the result bar reaches every tab and the history.
        ((EditText) result.get().findViewById(R.id.et_search_content)).setText("山");
        result.get().findViewById(R.id.tv_search_ensure).performClick();
        // For 山 the test expects one creator and two wallpapers across both pages, which shows
        // every tab reloaded.
        waitFor(() -> rows(root, R.id.rv_creator_list) == 1
                && rows(pages.getChildAt(0), R.id.rv_creator_wallpaper) + rows(pages.getChildAt(1), R.id.rv_creator_wallpaper) == 2);
        // The newest word comes first.
        assertEquals("[山, 夜]", SearchHistory.loadHistory(activity).toString());
    }

    @Test
    public void emptyWordIsRefusedAndHistoryIsClearedThroughTheDialog() {
        SearchHistory.addHistory(RuntimeEnvironment.getApplication(), "猫");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_search_content)).setText("  ");
        activity.findViewById(R.id.tv_search_ensure).performClick();
        // A word that trims to nothing starts no page and shows the empty-word toast instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.search_word_empty), ShadowToast.getTextOfLatestToast());

        View history = activity.findViewById(R.id.history_view);
        assertEquals(View.VISIBLE, history.getVisibility());
        // The delete icon and then the clear text open the confirm dialog. The history is emptied
        // and hidden only after tv_dialog_clear is clicked.
        activity.findViewById(R.id.iv_search_delete).performClick();
        activity.findViewById(R.id.tv_search_clear).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.tv_dialog_clear).performClick();
        assertEquals(View.GONE, history.getVisibility());
        assertTrue(SearchHistory.loadHistory(activity).isEmpty());
    }
}
