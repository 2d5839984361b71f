/*
 * Fills a RecyclerView with FeaturesTag chips from a list the adapter owns. setData replaces the
 * list and redraws every chip. Each bind sets the chip's name, a background picked by the type
 * fixed at construction, and the selected state taken from the tag.
 */
package app.lifestyle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evroren.common.libs.bean.FeaturesTag;
import com.moon.kita.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Feature tags shown as chips. Type 1 is the user's own features, type 2 the favourite ones; each
 * type has its own chip look, and a selected tag is drawn highlighted.
 */
public class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagHolder> {

    private final Context context;
    /**
     * Only 2 picks the favourite background; 1 and every other value get the mine background.
     */
    private final int type;
    private final List<FeaturesTag> tags = new ArrayList<>();

    public TagAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public void setData(List<FeaturesTag> list) {
        tags.clear();
        // A null list clears all chips.
        if (list != null) {
            tags.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TagHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_feature_tag, parent, false);
        return new TagHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TagHolder holder, int position) {
        FeaturesTag tag = tags.get(position);
        holder.nameView.setText(tag.getName());
        holder.nameView.setBackgroundResource(type == 2 ? R.drawable.bg_tag_favourite : R.drawable.bg_tag_mine);
        // Set on every bind, true or false, so a recycled chip never keeps the previous tag's
        // highlight.
        holder.nameView.setSelected(tag.isSelect());
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    static class TagHolder extends RecyclerView.ViewHolder {
        final TextView nameView;

        TagHolder(View itemView) {
            super(itemView);
            // Looked up once per inflated chip; item_feature_tag must contain tv_tag_name, or
            // binding throws on a null view.
            nameView = itemView.findViewById(R.id.tv_tag_name);
        }
    }
}
