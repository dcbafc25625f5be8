/*
 * Shows a grid of local picture paths with square thumbnails. In browse mode a tap opens
 * ShowImageActivity; in edit mode a tap toggles a checkbox. The selected array runs parallel to
 * paths and is rebuilt, all false, whenever the list shrinks, so index i in one matches index i in
 * the other. deleteSelected deletes checked files from disk and posts a Labeled event built from
 * this adapter and the path; onFileDeleted ignores those and drops paths deleted elsewhere. The
 * static thumbnailSize is measured once from the first inflated cell and then reused.
 */
package com.syvovio.mscreensynergy.ui.tabProjection;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.syvovio.mscreensynergy.AppInitializer;
import com.syvovio.mscreensynergy.CHiQApplication;
import com.syvovio.mscreensynergy.EventBus;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.common.Labeled;
import com.syvovio.mscreensynergy.ipp.IppManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalPicsAdapter extends RecyclerView.Adapter {

    /**
     * Holds the caller's list itself rather than a copy, so removals here change that list too; it
     * is later cast to ArrayList for the intent.
     */
    private final List<String> paths;
    private boolean editMode;

    /**
     * One flag per entry in paths. Because it is boxed Boolean, a fresh array holds nulls, and
     * clearSelection must fill it before any read, since unboxing a null throws.
     */
    private Boolean[] selected;

    public LocalPicsAdapter(List<String> paths) {
        this.paths = paths;
        // Sized from the list at construction; it must be rebuilt whenever paths changes length,
        // as removeItem and deleteSelected do.
        selected = new Boolean[this.paths.size()];

        clearSelection();
    }

    /**
     * 从列表中移除指定路径的图片项
     *
     * @param path 要删除的图片项路径
     */
    private void removeItem(String path) {
        // A null label from an event is ignored.
        if (path == null) return;

        // remove returns false when the path is not present, for example after this adapter
        // already removed it, so nothing is rebuilt or redrawn.
        if (paths.remove(path)) {
            // Rebuilding resets every flag, so any current selection is lost after an external
            // deletion.
            selected = new Boolean[paths.size()];
            clearSelection();
            notifyDataSetChanged();
        }
    }

    private void clearSelection() {
        for (int i = 0; i < selected.length; i++) {
            selected[i] = false;
        }
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createPicHolder(viewGroup, i);
    }

    /**
     * Walks selected by index and deletes each checked file; only paths whose deletion succeeded
     * are dropped, and failed ones stay listed. Example: 3 checked and 2 deleted gives removed=2,
     * totalSelected=3, and the success toast shows both numbers; 0 deleted gives the failure
     * toast. The context must be a LocalPicsActivity or the cast throws ClassCastException.
     */
    public void deleteSelected(Context context) {
        List<String> removedItems = new ArrayList<>();
        int removed = 0, totalSelected = 0;
        for (int i = 0; i < selected.length; i++) {
            if (selected[i]) {
                totalSelected++;
                File f = new File(paths.get(i));
                if (f.delete()) {
                    removed++;
                    removedItems.add(paths.get(i));
                    // Posted once per deleted file so other subscribers, such as the folder list,
                    // can react; this adapter's own onFileDeleted skips it.
                    EventBus.post(new Labeled(this, paths.get(i)));
                } else {
                    Log.w("LocalPicsRVA", f.getAbsolutePath() + " 删除失败");
                }
            }
        }
        // Removing after the loop keeps paths.get(i) aligned with selected[i] throughout the walk.
        paths.removeAll(removedItems);
        selected = new Boolean[paths.size()];
        Log.i("LocalPicsRVA", "删除了" + removed + "/" + totalSelected + "个文件, 剩余" + paths.size());
        clearSelection();

        LocalPicsActivity activity = (LocalPicsActivity) context;
        activity.setEditMode(false);
        activity.showToast(removed == 0
                ? activity.getString(R.string.projection_fail_to_delete)
                : String.format(activity.getString(R.string.projection_delete_success), removed, totalSelected));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        PicViewHolder h = (PicViewHolder) viewHolder;

        bindPicture(h, position);
    }

    public void bindPicture(final PicViewHolder holder, final int position) {
        holder.path = paths.get(position);

        // While thumbnailSize is still 0 (no cell measured yet), the loader uses the app-wide
        // display options instead of a fixed square target size.
        if (thumbnailSize > 0) {
            ImageLoader.getInstance().displayImage("file://" + holder.path, holder.imageView, new ImageSize(thumbnailSize, thumbnailSize));
        } else {
            ImageLoader.getInstance().displayImage("file://" + holder.path, holder.imageView, AppInitializer.getImageOptions());
        }

        // Reset from selected on every bind, because a recycled holder keeps the checkbox state of
        // the item it showed before.
        holder.checkBox.setChecked(selected[position]);
        holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!editMode) { // 浏览模式, 点击跳转到ShowImageActivity
                    Intent i = new Intent(view.getContext(), ShowImageActivity.class);
                    // 如果未建立连接, 给出 Toast 提示
                    if (IppManager.getInstance().getCurrentTv() == null) {
                        CHiQApplication.getInstance().showToast(R.string.browse_photo_no_connect_tv_alert);
                        // When no TV is connected, show_only is set in addition to the toast.
                        i.putExtra("show_only", true);
                    }
                    // The cast requires paths to be an ArrayList at runtime, which depends on the
                    // list given to the constructor.
                    i.putStringArrayListExtra("imageUrls", (ArrayList<String>) paths);
                    i.putExtra("index", position);
                    view.getContext().startActivity(i);

                } else { // 编辑模式, checkBox 切换
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                    // Copies the toggled checkbox state into selected so deleteSelected and
                    // countSelected see it.
                    selected[position] = holder.checkBox.isChecked();
                }
            }
        });

        // 长按时以编辑模式打开 LocalPicsActivity
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!editMode) {
                    Context context = v.getContext();
                    Intent i = new Intent(context, LocalPicsActivity.class);
                    i.putExtra("EDIT_MODE", true);
                    context.startActivity(i);

                    // Marks the pressed item as selected in this adapter without redrawing it.
                    selected[position] = true;
                }
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });
    }

    /**
     * Leaving edit mode clears all checks; entering keeps existing ones, such as one set by a long
     * press. Every item is redrawn so checkbox visibility follows the new mode.
     */
    public void setEditMode(boolean editMode) {
        if (!editMode) {
            clearSelection();
        }
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * Makes each cell square. The first time, thumbnailSize is 0, so a pre-draw listener reads the
     * laid-out width, stores it in the static field and sets the height to it. Later cells, in
     * this or any other instance, set the height directly.
     */
    public PicViewHolder createPicHolder(ViewGroup viewGroup, int i) {
        final View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_pics, viewGroup, false);

        if (thumbnailSize == 0) {
            ViewTreeObserver vto = v.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    thumbnailSize = v.getMeasuredWidth();
                    ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                    layoutParams.height = thumbnailSize; //  调整 Height = width，根据界面大小设置
                    v.setLayoutParams(layoutParams);
                    // Removed after the first pass so the listener does not run on every frame.
                    v.getViewTreeObserver().removeOnPreDrawListener(this);
                    v.requestLayout();

                    return true;
                }
            });
        } else {
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            layoutParams.height = thumbnailSize; //  调整 Height = width，根据界面大小设置
            v.setLayoutParams(layoutParams);
            v.requestLayout();
        }

        return new PicViewHolder(v);
    }

    /**
     * Counts true flags; e.g. [true,false,true] gives 2. A null array counts as 0.
     */
    public int countSelected() {
        if (selected == null) {
            return 0;
        }

        int result = 0;

        for (Boolean b : selected) {
            if (b) {
                result++;
            }
        }

        return result;
    }

    @Subscribe
    public void onFileDeleted(Labeled event) {
        Log.i("LocalPicsRVA", "onFileDeleted " + event);

        // 本适配器自己发出的删除事件已在 deleteSelected() 中处理, 此处跳过
        // 来自外部的删除事件, 则从列表中移除对应图片
        if (event.value == this) return;

        removeItem(event.getLabel());
    }

    /**
     * path records the bound file and is used by toString.
     */
    public class PicViewHolder extends RecyclerView.ViewHolder {

        public final View itemView;
        public final ImageView imageView;
        public final CheckBox checkBox;
        public String path;

        public PicViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + path + "'";
        }
    }

    /**
     * Static, so it is shared by all instances for the life of the process; 0 means not yet
     * measured.
     */
    private static int thumbnailSize;
}
