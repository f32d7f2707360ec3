/*
 * RecyclerView adapter for a list of secondary categories. Each row shows the category's logo and
 * title, and the row at selectedPosition shows a selection icon. A click on an unselected row
 * updates selectedPosition, reports the item to the listener and redraws the whole list, so only
 * the new row keeps the icon. setSelectedPosition does the same without calling the listener. The
 * view holder looks up its four views once.
 */
package app.ui.secondary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.qihoo.huabao.home.R;

import com.bumptech.glide.Glide;
import app.net.bean.SecondaryCategory;

import java.util.List;

/**
 * 次级分类列表 适配器
 */

public class SecondaryAdapter extends RecyclerView.Adapter<SecondaryAdapter.SecondaryViewHolder> {
    public List<SecondaryCategory> items;
    public Context context;
    public int selectedPosition;
    public OnItemClickListener listener;
    public LayoutInflater inflater;

    /**
     * defSelectedPosition is the row marked at first; the inflater comes from the context's layout
     * inflater service and is reused for every row.
     */
    public SecondaryAdapter(Context context, int defSelectedPosition, List<SecondaryCategory> items) {
        this.items = items;
        this.context = context;
        this.selectedPosition = defSelectedPosition;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onBindViewHolder(@NonNull SecondaryViewHolder holder, int position,
                                 @NonNull List<Object> payloads) {
        // An empty payload list delegates to the full bind below.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (payloads.get(0) instanceof Integer) {
                int selectedPosition = (Integer) payloads.get(0);
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull SecondaryViewHolder holder, int position) {
        // The row index comes from getAdapterPosition rather than from the position argument, and
        // the click listener captures that same index.
        int itemPosition = holder.getAdapterPosition();
        if (items != null && items.get(itemPosition) != null) {
            SecondaryCategory category = items.get(itemPosition);

            Glide.with(context).load(category.logo).into(SecondaryViewHolder.getImage(holder));
            SecondaryViewHolder.getTitle(holder).setText(category.title);

            // Titles of six or more characters are drawn at 10 sp and shorter ones at 12 sp, so a
            // 6-character title gets 10 and a 5-character title gets 12.
            if(category.title.length()>=6){
                SecondaryViewHolder.getTitle(holder).setTextSize(10f);
            }else {
                SecondaryViewHolder.getTitle(holder).setTextSize(12f);
            }

            // Both branches set visibility because rows are recycled; without the GONE branch, a
            // reused row could keep the icon from its previous item.
            if (selectedPosition == itemPosition) {
                SecondaryViewHolder.getSelectedIcon(holder).setVisibility(View.VISIBLE);
            } else {
                SecondaryViewHolder.getSelectedIcon(holder).setVisibility(View.GONE);
            }

            SecondaryViewHolder.getContainer(holder).setOnClickListener((v) -> selectItem(itemPosition, category, v));
        }
    }

    @NonNull
    @Override
    public SecondaryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_secondary_item, parent, false);
        return new SecondaryViewHolder(view);
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    private void selectItem(int selectPosition, SecondaryCategory category, View view) {
        // A click on the row that is already selected does nothing, so the listener fires only
        // when the selection changes.
        if (selectedPosition == selectPosition) {
            return;
        }

        selectedPosition = selectPosition;
        // A listener must be registered through setOnItemClickListener before another row is
        // clicked, because it is called here without a null check.
        listener.onItemClick(category, selectPosition);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return null == items ? 0 : items.size();
    }


    public interface OnItemClickListener {
        void onItemClick(SecondaryCategory item, int position);
    }

    public static final class SecondaryViewHolder extends RecyclerView.ViewHolder {
        public ShapeableImageView image;
        public TextView title;
        public ImageView selectedIcon;
        public ConstraintLayout container;

        public SecondaryViewHolder(@NonNull View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.cl_secondary_item);
            image = itemView.findViewById(R.id.iv_secondary_bg);
            title = itemView.findViewById(R.id.tv_secondary_title);
            selectedIcon = itemView.findViewById(R.id.iv_secondary_selected);
        }

        public static ShapeableImageView getImage(SecondaryViewHolder holder) {
            return holder.image;
        }

        public static TextView getTitle(SecondaryViewHolder holder) {
            return holder.title;
        }

        public static ImageView getSelectedIcon(SecondaryViewHolder holder) {
            return holder.selectedIcon;
        }

        public static ConstraintLayout getContainer(SecondaryViewHolder holder) {
            return holder.container;
        }
    }
}
