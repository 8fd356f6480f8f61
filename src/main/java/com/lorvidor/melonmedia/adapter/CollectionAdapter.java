/*
 * Backs the favorites list with edit-mode selection, like the caching list but without
 * tap-to-download behavior. Each Collection is paired with a CollectionsData wrapper holding its
 * selected flag. Checkbox changes update those flags and recolor the supplied panel and select-all
 * views. removeItem and deleteSelected pass collections to CollectionManager.toggleCollection, and
 * deleteSelected then reloads the rows from getFlaggedCollections with every selection cleared.
 */
package com.lorvidor.melonmedia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lorvidor.melonmedia.R;
import com.lorvidor.melonmedia.database.CollectionManager;
import com.lorvidor.melonmedia.database.bean.Collection;
import com.quavinor.utils.RescourseUtil;

import java.util.ArrayList;
import java.util.List;

public class CollectionAdapter extends BaseAdapter {
    private List<Collection> collections = new ArrayList<>();
    /**
     * Holds one wrapper per entry of collections, at the same index, and getView reads a wrapper
     * by the row's position.
     */
    List<CollectionsData> collectionData = new ArrayList<>();
    private boolean editMode = false;
    private Context context;

    TextView selectPanel;

    TextView selectAllButton;

    public CollectionAdapter(Context context, List<Collection> collections, TextView selectPanel, TextView selectAllButton) {
        this.context = context;
        if (!this.collections.isEmpty()) {
            this.collections.clear();
        }
        this.collections.addAll(collections);


        collectionData.clear();
        for (Collection collection : collections) {
            CollectionsData data = new CollectionsData();
            data.collection = collection;
            data.selected = false;
            collectionData.add(data);
        }
        this.selectPanel = selectPanel;
        this.selectAllButton = selectAllButton;
    }

    /**
     * A valid location is removed from the list and passed to toggleCollection. Any location,
     * valid or not, then rebuilds the wrappers, clearing every selection.
     */
    public void removeItem(int location) {
        if (collections.size() > location && location >= 0) {
            Collection remove = collections.remove(location);
            CollectionManager.getInstance().toggleCollection(remove);
        }

        collectionData.clear();
        for (Collection collection : this.collections) {
            CollectionsData data = new CollectionsData();
            data.collection = collection;
            data.selected = false;
            collectionData.add(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return collections.size();
    }

    @Override
    public Object getItem(int position) {
        return collections.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_collection, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);

        // A recycled row's listener still holds its old position; bind must not reach it.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.bind(context, collectionData.get(position));

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // anyChoosed and allChoosed are recomputed over all wrappers after each change.
                // Selecting every row switches the select-all button to its unchoose-all label,
                // and the label changes only in that case. Any selection turns the panel main_red
                // and the select-all button grey, and clearing the last selection swaps the colors
                // back.
                collectionData.get(position).selected = isChecked;
                boolean anyChoosed = false, allChoosed = true;
                for (CollectionsData data : collectionData) {
                    if (data.selected) {
                        anyChoosed = true;
                        break;
                    }
                }

                for (CollectionsData data : collectionData) {
                    if (!data.selected) {
                        allChoosed = false;
                        break;
                    }
                }
                if (anyChoosed && allChoosed) {

                    selectAllButton.setText(R.string.option_unchoose_all);
                }
                selectPanel.setBackgroundColor(RescourseUtil.getColor(anyChoosed?R.color.main_red:R.color.Grey_300));
                selectAllButton.setBackgroundColor(RescourseUtil.getColor(anyChoosed?R.color.Grey_300:R.color.main_red));

            }
        });

        return convertView;
    }

    static class ViewHolder {
        TextView nameView;
        TextView descriptionView;
        TextView sizeView;
        RelativeLayout contentLayout;
        CheckBox checkBox;
        ImageView imageView;

        public ViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.item_option_name);
            descriptionView = (TextView) view.findViewById(R.id.item_option_des);
            sizeView = (TextView) view.findViewById(R.id.item_option_size);
            contentLayout = (RelativeLayout) view.findViewById(R.id.item_content);
            checkBox = (CheckBox) view.findViewById(R.id.item_option_checkBox);
            imageView = (ImageView) view.findViewById(R.id.item_option_image);
        }

        /**
         * Fills a row from a wrapper. The image load is skipped when logo is empty, so a recycled
         * row keeps its previous image. The size field is always blanked.
         */
        public void bind(Context context, CollectionsData collections) {
            checkBox.setChecked(collections.selected);
            if (!TextUtils.isEmpty(collections.collection.logo)) {
                Glide.with(context).load(collections.collection.logo.trim()).centerCrop().placeholder(R.drawable.ic_default2).crossFade().into(imageView);
            }
            nameView.setText(collections.collection.title);
            descriptionView.setText(collections.collection.intro);
            sizeView.setText("");
        }
    }

    /**
     * Rebinding all rows shows or hides every checkbox.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * Sets every flag and rebinds. The panel colors and the select-all label are left as they are.
     */
    public void selectAll(boolean selected) {
        if (!collectionData.isEmpty()) {
            for (CollectionsData data : collectionData) {
                data.selected = selected;
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Returns true when no wrapper is selected, including when the list is empty.
     */
    public boolean isNoneSelected() {
        List<CollectionsData> temp = new ArrayList<>();
        for (int i = 0; i < collectionData.size(); i++) {
            if (collectionData.get(i).selected) {
                temp.add(collectionData.get(i));
            }
        }
        if (temp.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * With rows present but nothing selected, a toast asks the user to pick items, and the method
     * returns before refreshing. An empty list only refreshes.
     */
    public void deleteSelected() {
        if (!collectionData.isEmpty()) {
            List<CollectionsData> temp = new ArrayList<>();
            for (int i = 0; i < collectionData.size(); i++) {
                if (collectionData.get(i).selected) {
                    temp.add(collectionData.get(i));
                }
            }
            if (temp.isEmpty()) {
                Toast.makeText(context, "您还没选中要删除的项!", Toast.LENGTH_SHORT).show();
                return;
            }
            for (CollectionsData data : temp) {
                CollectionManager.getInstance().toggleCollection(data.collection);
            }

            // The rows are replaced by whatever getFlaggedCollections returns, and collections now
            // refers to that list.
            collections = CollectionManager.getInstance().getFlaggedCollections();
            collectionData.clear();
            for (Collection fileData : collections) {
                CollectionsData data = new CollectionsData();
                data.collection = fileData;
                data.selected = false;
                collectionData.add(data);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Wrapper holding a row's selected flag. It has no equals override, so wrappers compare by
     * identity.
     */
    class CollectionsData {
        public Collection collection;
        public boolean selected;
    }
}
