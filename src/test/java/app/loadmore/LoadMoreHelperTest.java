package app.loadmore;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.common.R;
import com.qihoo.common.adapter.AwardListAdapter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/** A paged list asks for its next page when its end shows, until the last page is reported. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoadMoreHelperTest {
    private int loads;

    @Test
    public void endOfListLoadsNextPageUntilNoMoreData() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recyclerView = new RecyclerView(activity);
        AwardListAdapter adapter = new AwardListAdapter(activity);
        LoadMoreHelper[] helper = new LoadMoreHelper[1];
        helper[0] = new LoadMoreHelper.Builder().setRecyclerView(recyclerView).setAdapter(adapter)
                .enableLoadMore().setOnLoadMoreListener(() -> {
                    loads++;
                    adapter.addItems(Arrays.asList("page " + (loads + 1)));
                    helper[0].finishLoadMore();
                    if (loads == 2) {
                        helper[0].setNoMoreData();
                    }
                }).build(activity);
        activity.setContentView(recyclerView);
        adapter.addItems(Arrays.asList("page 1"));
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            recyclerView.requestLayout();
            recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            recyclerView.layout(0, 0, 480, 800);
        }
        assertEquals(2, loads);
        assertEquals(3, adapter.getItemCount());
        assertEquals("page 3", ((TextView) recyclerView.getChildAt(2).findViewById(R.id.content)).getText().toString());
        assertEquals(View.VISIBLE, recyclerView.getChildAt(3).findViewById(R.id.no_more_view).getVisibility());
    }
}
