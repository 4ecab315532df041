/*
 * Binds a list of gallery items to grid cells, each drawn by a PreView. The list reference comes
 * from the caller and is kept as is, so rows change only when the caller edits that list and
 * notifies the adapter. Each holder makes its preview a square sized to fill half the screen width
 * after padding. A tap on the cell's save label sends that preview's current bitmap to the
 * ItemClick listener.
 */
package com.ixnobex.connect.dots.game.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnobex.connect.dots.game.R;
import com.ixnobex.connect.dots.game.custom.PreView;
import com.ixnobex.connect.dots.game.item.ItemGallery;
import com.ixnobex.connect.dots.game.text.MyText;

import java.util.ArrayList;

public class AdapterGallery extends RecyclerView.Adapter<AdapterGallery.Holder> {

    private ArrayList<ItemGallery> arr;
    private ItemClick itemClick;

    public AdapterGallery(ArrayList<ItemGallery> arr, ItemClick itemClick) {
        this.arr = arr;
        this.itemClick = itemClick;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Each cell is redrawn from the item's width and dot data whenever a holder is reused for
        // a position.
        holder.preView.setData(arr.get(position).getW(), arr.get(position).getArrData());
    }

    @Override
    public int getItemCount() {
        return arr.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        MyText tvSave;
        PreView preView;

        Holder(@NonNull View itemView) {
            super(itemView);
            tvSave = itemView.findViewById(R.id.tv_save);
            preView = itemView.findViewById(R.id.pre_view);

            // The side equals the screen width minus six list paddings, halved, with the fraction
            // cut off. For example, 1080 px with 10 px padding gives (1080 − 60) / 2 = 510, so the
            // preview is 510×510.
            int w = (int) ((itemView.getContext().getResources().getDisplayMetrics().widthPixels
                    - (itemView.getContext().getResources().getDimension(R.dimen.padding_list) * 6)) / 2);
            preView.setLayoutParams(new RelativeLayout.LayoutParams(w, w));

            tvSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The bitmap is read when the click happens, so it matches whichever item is
                    // bound to this recycled holder at that moment.
                    itemClick.onItemClick(preView.getBitmap());
                }
            });
        }
    }

    /**
     * The listener receives only the bitmap, not the item or its position.
     */
    public interface ItemClick {
        void onItemClick(Bitmap bitmap);
    }
}
