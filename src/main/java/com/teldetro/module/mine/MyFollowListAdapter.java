/*
 * Adapter for a list of events whose rows swipe open to show a delete button. generateView
 * inflates a row, stores an EventListItem holder as its tag and attaches a swipe listener that
 * records, in fields shared by all rows, whether a row is open and which layout opened last;
 * fillValues then binds the event at a position and tags the delete button with that index. Delete
 * taps go to the click listener passed to the constructor. MyFollowingActivity reads getIsOpen and
 * getOpenSwipeLayout so that a tap closes an open row instead of opening details.
 */
package com.teldetro.module.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.external.swipe.SwipeLayout;
import com.external.swipe.adapters.BaseSwipeAdapter;
import com.teldetro.R;
import com.teldetro.common.entity.EventItemInfo;
import com.teldetro.module.event.EventListItem;

import java.util.List;

public class MyFollowListAdapter extends BaseSwipeAdapter {

    /**
     * One flag for all rows: the row that opened last sets it true and the row that closed last
     * sets it false; getIsOpen returns it for any position.
     */
    private boolean isOpen = false;
    private LayoutInflater inflater;
    private View itemView;
    private EventListItem mEventListItem;
    private List<EventItemInfo> mEventList;
    private View.OnClickListener clicker;
    private int currentPosition;
    /**
     * The swipe layout of the row opened last, which a tap on any row closes while the flag is set.
     */
    private SwipeLayout openLayout;

    public MyFollowListAdapter(Context context, View.OnClickListener clicker) {
        inflater = LayoutInflater.from(context);
        this.clicker = clicker;
    }

    public void setEventList(List<EventItemInfo> eventList) {
        mEventList = eventList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reports no rows until setEventList supplies a list.
        return mEventList != null ? mEventList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null before a list is set or for a position past its end.
        return mEventList != null && position < mEventList.size() ? mEventList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so they change when rows above are removed.
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        // itemView and mEventListItem are replaced on each call, and getSwipeLayout uses the most
        // recent itemView. The holder goes with its row as its tag, for fillValues.
        itemView = inflater.inflate(R.layout.event_myfollow_item_layout, null);
        mEventListItem = new EventListItem(itemView);
        itemView.setTag(mEventListItem);
        // getSwipeLayout searches itemView, so it has to run after the new row is assigned to it.
        SwipeLayout swipeLayout = getSwipeLayout(position);
        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
            }

            @Override
            public void onStartOpen(SwipeLayout layout) {
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
            }

            @Override
            public void onOpen(SwipeLayout layout) {
                setIsOpen(position, true);
                // Kept so that the activity can close this row on the next tap.
                openLayout = layout;
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
            }

            @Override
            public void onClose(SwipeLayout layout) {
                setIsOpen(position, false);
            }
        });
        LinearLayout delete = (LinearLayout) itemView.findViewById(R.id.myfollow_delete);
        // Every row's delete button shares the one listener; fillValues tags it with the row's
        // index so that the listener can tell the rows apart.
        delete.setOnClickListener(clicker);
        return itemView;
    }

    @Override
    public void fillValues(final int position, View convertView) {
        // The row may be a recycled one that showed another position. MyFollowingActivity reads
        // the delete tag back as an Integer index into its event list.
        convertView.findViewById(R.id.myfollow_delete).setTag(position);
        ((EventListItem) convertView.getTag()).setEvent(mEventList.get(position));
    }

    public SwipeLayout getSwipeLayout(int position) {
        return (SwipeLayout) itemView.findViewById(getSwipeLayoutResourceId(position));
    }

    public SwipeLayout getOpenSwipeLayout() {
        return openLayout;
    }
    
    public void setIsOpen(int position,boolean isOpen) {
        this.currentPosition = position;
        this.isOpen = isOpen;
    }
    
    public boolean getIsOpen(int position){
        return isOpen;
    }
}
