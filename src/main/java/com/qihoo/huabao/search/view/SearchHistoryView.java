/*
 * Shows the saved search terms as tappable chips in a flow layout, capped at 10 with the newest
 * first, and lets the user delete single entries or clear them all. Every change to the list goes
 * through renderHistory, which rebuilds all chips, and saveHistory, which stores the list as its
 * toString form. The editing flag shows the per-chip delete icons and blocks chip taps, while
 * expanded holds the fold state that is restored when editing ends. setHistory must supply the
 * host activity before clear-all can open its dialog, and setObserver supplies the listener that
 * runs searches and hears about clears.
 */
package com.qihoo.huabao.search.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.qihoo.huabao.search.R;
import com.qihoo.huabao.search.dialog.ClearSearchHistoryDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ui.activity.BaseActivity;
import app.search.history.SearchHistory;
import app.stats.StatHelper;

public class SearchHistoryView extends ConstraintLayout {

    public Context context;
    public LayoutInflater inflater;

    public FlowLayout flowLayout;
    public ConstraintLayout editLayout;
    public ImageView deleteView;
    public TextView cancelView;
    public TextView clearView;

    public BaseActivity activity;

    /**
     * Newest entry at index 0; when trimmed to 10 this field is replaced by a subList view of the
     * previous list.
     */
    public List<String> history = new ArrayList<>();
    public boolean editing = false;
    public boolean expanded = false;

    public HistoryListener listener;

    /**
     * initViews must run before bindListeners, because the click listeners attach to the views it
     * looks up.
     */
    public SearchHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        initViews();
        bindListeners();
    }

    public final void bindListeners() {
        deleteView.setOnClickListener(this::onDeleteClick);
        cancelView.setOnClickListener(this::onCancelClick);
        clearView.setOnClickListener(this::onClearClick);
    }

    private void onDeleteClick(View view) {
        StatHelper.sendEvent(context, "100233", null);
        setEditing(true);
    }

    private void onCancelClick(View view) {
        setEditing(false);
    }

    private void onClearClick(View view) {
        // activity is only set by setHistory, so before that call, or once the activity is
        // finishing or destroyed, the clear button does nothing.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;

        StatHelper.sendEvent(context, "100235", null);

        ClearSearchHistoryDialog dialog = new ClearSearchHistoryDialog(activity);
        dialog.setDialogCallback(this::onClearConfirmed);
        dialog.show();
    }

    private void onClearConfirmed(int which) {
        // 仅当回调值为0时清空历史记录
        if (which != 0) return;

        // Without a listener the confirmation leaves the list untouched.
        if (listener != null) {
            history.clear();
            listener.clear();
            saveHistory();
        }
    }

    /**
     * 写入新的搜索历史记录
     */
    public void addHistory(String key) {
        // An existing copy is removed first so the term moves to the front instead of appearing
        // twice; removeHistory already renders and saves once, and this method renders and saves
        // again after inserting.
        int index = indexOfHistory(key);
        if (index != -1) {  //已存在，删除
            removeHistory(index);
        }

        history.add(0, key);

        // 搜索的历史记录最多为10条
        if (history.size() > 10) {
            // Keeps indices 0 to 9, so with 11 entries after an insert the oldest, at index 10, is
            // dropped.
            history = history.subList(0, 10);
        }

        // Adding a term always leaves edit mode, which re-renders; the render below repeats it
        // with the current expanded state.
        setEditing(false);
        // 重新渲染搜索记录区域
        renderHistory(expanded);
        saveHistory();
    }

    /**
     * Scans the whole list without stopping, so a term present more than once yields its last
     * index; -1 means not found, and Objects.equals lets a null key match a null entry.
     */
    public final int indexOfHistory(String key){
        if (history.isEmpty()) return -1;
        int index = -1;
        for (int i = 0; i < history.size(); i++) {
            if (Objects.equals(history.get(i), key)) {
                index = i;
            }
        }
        return index;
    }

    public final void removeHistory(int index) {
        // An out-of-range index removes nothing, but the chips are still rebuilt and the list
        // saved.
        if (index >= 0 && index < history.size()) {
            history.remove(index);
        }
        renderHistory(expanded);
        saveHistory();
        // The listener hears clear whenever the list ends up empty, including when the last chip
        // is deleted one at a time.
        if (history.isEmpty() && listener != null) {
            listener.clear();
        }
    }

    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.search_history, this);
        this.flowLayout = findViewById(R.id.flowlayout);
        this.editLayout = findViewById(R.id.cl_edit_layout);
        this.deleteView = findViewById(R.id.iv_search_delete);
        this.cancelView = findViewById(R.id.tv_search_cancel);
        this.clearView = findViewById(R.id.tv_search_clear);
    }

    /**
     * 设置历史记录
     */
    public void setHistory(List<String> data, BaseActivity activity) {
        // The entries are copied into the existing list rather than keeping the caller's list,
        // then trimmed to the first 10 and saved, so loading also rewrites the stored value.
        this.activity = activity;
        this.history.clear();
        this.history.addAll(data);
        if (this.history.size() > 10) {
            this.history = history.subList(0, 10);
        }

        this.renderHistory(expanded);
        saveHistory();
    }

    // 渲染搜索记录
    public final void renderHistory(boolean isMax) {
        // All chips are discarded and rebuilt from history, so chip positions always match list
        // indices, and the toggle chip is appended after every entry; isMax picks which toggle
        // layout is shown and is passed on to the flow layout.
        flowLayout.removeAllViews();
        flowLayout.setShowAll(isMax);

        ConstraintLayout maxItem;

        if (isMax) {
            maxItem = (ConstraintLayout) inflater.inflate(R.layout.search_flow_item_max, flowLayout, false);
        } else {
            maxItem = (ConstraintLayout) inflater.inflate(R.layout.search_flow_item_mix, flowLayout, false);
        }
        maxItem.setOnClickListener(this::onToggleExpand);

        for (int i = 0; i < history.size(); i++) {
            // Copied into a final local so each chip's listeners capture their own position.
            final int index = i;

            ConstraintLayout itemLayout = (ConstraintLayout) inflater.inflate(R.layout.search_flow_item, flowLayout, false);
            TextView tvSearchContent = itemLayout.findViewById(R.id.tv_suggest_adapter_content);
            ImageView ivSearchDelete = itemLayout.findViewById(R.id.iv_history_delete);

            // INVISIBLE rather than GONE keeps the icon's space, so chips keep their size in and
            // out of edit mode.
            ivSearchDelete.setVisibility(editing ? View.VISIBLE : View.INVISIBLE);

            tvSearchContent.setText((history.get(index)).trim());
            ivSearchDelete.setOnClickListener(v -> onHistoryDeleteClick(index, v));
            itemLayout.setOnClickListener((v) -> onHistoryClick(index, v));
            flowLayout.addView(itemLayout);
        }

        //添加展开/收起按钮
        flowLayout.addView(maxItem);
    }

    private void onToggleExpand(View view) {
        this.expanded = !expanded;
        renderHistory(expanded);

        Bundle bundle = new Bundle();
        // The stat records the state after the toggle: display after expanding, fold after
        // collapsing.
        bundle.putString("status",  expanded? "display" : "fold");
        StatHelper.sendEvent(context, "100232", bundle);
    }

    private void onHistoryDeleteClick(int index, View view) {
        removeHistory(index);
    }

    private void onHistoryClick(int index, View view) {
        // While editing, chip taps do nothing; only the delete icons act.
        if (editing) return;
        if (null != listener) {
            listener.search(history.get(index));
        }
    }

    public void setEditing(boolean isEditing) {
        editing = isEditing;
        updateEditVisibility(editing);
        // 重新渲染搜索记录区域
        if (editing) {
            // Edit mode always shows the full list without changing expanded, so leaving edit mode
            // returns to the previous fold state.
            renderHistory(true);
        } else {
            renderHistory(expanded);
        }
    }

    public final void saveHistory() {
        // Stored as the list's toString, for example [cat, dog] for two entries.
        SearchHistory.saveHistory(context, this.history.toString());
    }

    public final void updateEditVisibility(boolean isEditing) {
        // The delete button and the edit bar holding cancel and clear swap visibility, so only one
        // of them shows at a time.
        if (isEditing) {
            this.deleteView.setVisibility(View.INVISIBLE);
            this.editLayout.setVisibility(View.VISIBLE);
        } else {
            this.deleteView.setVisibility(View.VISIBLE);
            this.editLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void setObserver(HistoryListener listener) {
        this.listener = listener;
    }

    public interface HistoryListener {
        void search(String word);

        void clear();
    }
}
