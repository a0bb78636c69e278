/*
 * Supplies spinner rows that each pair a dark-gray tinted icon with a title, taking the icon
 * resource and the text from the same index of two parallel arrays. getView builds the row shown
 * in the closed spinner and getDropDownView the row shown in the open list. Both build the same
 * LinearLayout of an ImageView and a TextView and keep a ViewHolder in its tag, so a recycled row
 * is refilled without being rebuilt. Sizes come from pad, which the constructor sets once to one
 * percent of the screen width.
 */
package com.telvetro.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvetro.dday.R;

public class IconTitleSpinnerAdapter extends BaseAdapter
{
    private Context ctx;
    private int[] resIds;
    private String[] listValues;
    private ViewHolder holder;
    private int pad;
    
    public IconTitleSpinnerAdapter(Context ctx, int[] resIds, String[] listValues)
    {
        super();
        this.ctx = ctx;
        this.resIds = resIds;
        this.listValues = listValues;
        // The cast truncates, so a 1080 px wide display gives 10.8 → 10, and each icon box becomes
        // 100 × 60 px.
        this.pad = (int) (0.01f * this.ctx.getResources().getDisplayMetrics().widthPixels);
    }
    
    /**
     * Both arrays are replaced together, and notifyDataSetChanged makes the spinner redraw. resIds
     * needs at least as many entries as listValues, since the row count comes from listValues
     * alone.
     */
    public void setListValues(int[] resIds, String[] listValues)
    {
        this.resIds = resIds;
        this.listValues = listValues;
        this.notifyDataSetChanged();
    }
    
    @Override
    public int getCount()
    {
        // Positions index both arrays, but only listValues sets the count.
        return listValues.length;
    }
    
    @Override
    public Object getItem(int position)
    {
        return null;
    }
    
    @Override
    public long getItemId(int position)
    {
        return 0;
    }
    
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A null convertView means there is no row to recycle, so a fresh row is built and its
        // holder is stored as the tag. Otherwise the holder is read back from the recycled view's
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();
            holder.ivShape = new ImageView(ctx);
            holder.ivShape.setLayoutParams(new LinearLayout.LayoutParams(pad * 10, pad * 6));
            holder.ivShape.setAdjustViewBounds(true);
            holder.ivShape.setScaleType(ScaleType.FIT_CENTER);
            holder.tvTitle = new TextView(ctx);
            // Width 0 with weight 1 lets the title take all the width left over after the
            // fixed-size icon.
            holder.tvTitle.setLayoutParams(new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            holder.tvTitle.setTextAppearance(R.style.SpinnerText);
            
            holder.llMain = new LinearLayout(ctx);
            holder.llMain.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            holder.llMain.setGravity(Gravity.CENTER);
            holder.llMain.addView(holder.ivShape);
            holder.llMain.addView(holder.tvTitle);
            holder.llMain.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Content is set on both paths, so a recycled row always shows the item for this position.
        holder.ivShape.setImageResource(resIds[position]);
        holder.ivShape.setColorFilter(Color.DKGRAY);
        holder.tvTitle.setText(listValues[position]);
        
        return holder.llMain;
    }
    
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null) {
            holder = new ViewHolder();
            holder.ivShape = new ImageView(ctx);
            holder.ivShape.setLayoutParams(new LinearLayout.LayoutParams(pad * 10, pad * 6));
            holder.ivShape.setAdjustViewBounds(true);
            holder.ivShape.setScaleType(ScaleType.FIT_CENTER);
            holder.tvTitle = new TextView(ctx);
            holder.tvTitle.setLayoutParams(new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            holder.tvTitle.setTextAppearance(R.style.SpinnerText);
            
            holder.llMain = new LinearLayout(ctx);
            holder.llMain.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            holder.llMain.setGravity(Gravity.CENTER);
            // This is the only difference from getView: pad × 3 above and below each drop-down
            // row, or 30 px when pad = 10.
            holder.llMain.setPadding(0, pad * 3, 0, pad * 3);
            holder.llMain.addView(holder.ivShape);
            holder.llMain.addView(holder.tvTitle);
            holder.llMain.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        holder.ivShape.setImageResource(resIds[position]);
        holder.ivShape.setColorFilter(Color.DKGRAY);
        holder.tvTitle.setText(listValues[position]);
        
        return holder.llMain;
    }
    
    /**
     * Holds the views of one row, so refilling a recycled row needs no lookups or rebuilding.
     */
    public class ViewHolder
    {
        ImageView ivShape;
        TextView tvTitle;
        LinearLayout llMain;
    }
}
