/*
 * Supplies RecipeInfo rows to a grid or list. The activity pushes a list in through addAll, and
 * getView builds each row from layout row_recipe, showing the drawable named by the recipe's image
 * field and the recipe's name. Recycled row views carry a ViewHolder tag, so their child views are
 * looked up only once.
 */
package com.dorlevex.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlevex.hindi.R;

import java.util.ArrayList;

public class RecipeAdapter extends BaseAdapter
{
    public Activity activity;
    /**
     * The adapter's own list; addAll copies entries into it rather than keeping the caller's list.
     */
    public ArrayList<RecipeInfo> recipes = new ArrayList<RecipeInfo>();

    public LayoutInflater inflater;

    public RecipeAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * A null argument is ignored and leaves the current rows in place; otherwise the contents are
     * replaced, not appended.
     */
    public void addAll(ArrayList<RecipeInfo> recipes)
    {
        if (recipes != null) {
            this.recipes.clear();
            this.recipes.addAll(recipes);
            this.notifyDataSetChanged();
        }
    }

    public void clearAll(){
        recipes.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return recipes.size();
    }

    /**
     * Resolves a drawable by resource name in the activity's package. getIdentifier returns 0 when
     * no such name exists, and getDrawable(0) then throws Resources.NotFoundException.
     */
    public Drawable getImage(String iconUrl) {
        int id = activity.getResources().getIdentifier(iconUrl, "drawable", activity.getPackageName());
        return activity.getResources().getDrawable(id);
    }

    @Override
    public RecipeInfo getItem(int position) {
        return recipes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids change whenever addAll reorders the rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.row_recipe, null);

            viewHolder.recipeImage = convertView.findViewById(R.id.ivRecipe);
            viewHolder.categoryText = convertView.findViewById(R.id.tvCategory);

            convertView.setTag(viewHolder);
        } else {
            // A recycled view already holds the ViewHolder attached when it was first inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        }


        RecipeInfo recipe = recipes.get(position);
        // The "" + concatenation turns a null Img into the text "null", which is then looked up as
        // a resource name.
        viewHolder.recipeImage.setImageDrawable(getImage(""+recipe.Img));
        viewHolder.categoryText.setText(recipe.Name+" ");

        return convertView;
    }

    public class ViewHolder
    {
        public ImageView recipeImage;
        public TextView categoryText;
    }
}
