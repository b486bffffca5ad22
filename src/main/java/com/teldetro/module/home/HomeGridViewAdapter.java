/*
 * Adapter for the home grid in which each cell shows one HomeFunction's image and title. A
 * ContentView holder finds a cell's views once and is kept as the cell's tag, so recycled cells
 * skip the lookups.
 */
package com.teldetro.module.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldetro.R;
import com.teldetro.common.entity.HomeFunction;

import java.util.List;

public class HomeGridViewAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    private List<HomeFunction> contentsList;
    private int selectedItem;
    private HomeFunction mHomeFunction;

    public HomeGridViewAdapter(Context context,List<HomeFunction> contentsList) {
        inflater=LayoutInflater.from(context);
        this.contentsList=contentsList;
    }

    @Override
    public int getCount() {
        // A null or empty list gives a count of 0, so the grid shows no cells.
        return (contentsList != null && contentsList.size() > 0) ? contentsList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end give null; a negative position still reaches get and throws.
        return (contentsList != null && (position < contentsList.size())) ? contentsList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so clicks must be told apart by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContentView mContentView = null;
        if(convertView == null){
            // Inflated with no parent, so the root's layout attributes from the item layout are
            // not applied as layout params.
            convertView = inflater.inflate(R.layout.home_gridview_item, null);
            mContentView=new ContentView(convertView);
            convertView.setTag(mContentView);
        }else {
            // A recycled cell already carries the holder set when it was first inflated.
            mContentView = (ContentView) convertView.getTag();
        }

        mContentView.initView(contentsList.get(position));

        return convertView;
    }

    public class ContentView {

        private TextView textView;
        private ImageView imageView;

        public ContentView(View view) {
            imageView = (ImageView) view.findViewById(R.id.home_gridview_item_img);
            textView= (TextView) view.findViewById(R.id.home_gridview_item_txt);
        }
        public void initView(HomeFunction mHomeFunction) {
            // getImage must return a drawable resource id for setImageResource.
            imageView.setImageResource(mHomeFunction.getImage());
            textView.setText(mHomeFunction.getTitle());
        }
    }

}
