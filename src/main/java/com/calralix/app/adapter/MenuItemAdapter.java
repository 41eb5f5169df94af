/*
 * Backs the side navigation menu list, pairing each row's title with a fixed icon chosen by its
 * position. The caller supplies the titles through setItems, and the position constants name which
 * menu entry sits at each index, so the title array must follow the same order. Rows are recycled
 * through convertView, and both the icon and the title are reset on every call.
 */
package com.calralix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tv2.sprottracker.R;

public class MenuItemAdapter extends BaseAdapter {
    
    public static final int PROFIL = 0;
    public static final int TRENING = 1;
    public static final int JORDEN_RUNDT = 2;
    public static final int KALENDER = 3;
    public static final int VENNER = 4;
    public static final int SPORTYBILDE = 5;
    public static final int DIN_FYSISKE_ALDER = 6;
    public static final int INNSTILLINGER = 7;
    public static final int HJELP = 8;
    public static final int EXIT = 9;
    
    /**
     * Obtained in the constructor and reused for every row, so rows are inflated without fetching
     * the service again.
     */
    private LayoutInflater mInflater;
    /**
     * Titles shown in the rows, indexed by position; stays null until setItems is called.
     */
    private String[] mItems;
    
    public MenuItemAdapter(Context ctx){
        mContext = ctx;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private Context mContext;
    
    @Override
    public int getCount() {
        // setItems must have been called before the list asks for its count, since the array is
        // read without a null check.
        return mItems.length;
    }

    @Override
    public Object getItem(int position) {
        // Items and ids are not used by this list; callers identify an entry by its position and
        // compare it with the constants above.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = null;
        
        // Reuses a recycled row when one is passed in; every row uses the same layout, so any
        // recycled row fits.
        if (convertView == null) {
            row = (LinearLayout) mInflater.inflate(R.layout.partial_menu_list_item, null);
        } else {
            row = convertView;
        }
        
        ImageView menuIcon = (ImageView) row.findViewById(R.id.ivMenuIcon);
        
        // Icon numbers run in reverse of the positions, from menu_icon_9 at the first entry down
        // to menu_icon_1, with a separate icon for the exit entry. A position with no case keeps
        // whatever icon the recycled row already held.
        switch (position) {
        case PROFIL:
            menuIcon.setImageResource(R.drawable.menu_icon_9);
            break;
        case TRENING:
            menuIcon.setImageResource(R.drawable.menu_icon_8);
            break;
        case JORDEN_RUNDT:
            menuIcon.setImageResource(R.drawable.menu_icon_7);
            break;
        case KALENDER:
            menuIcon.setImageResource(R.drawable.menu_icon_6);
            break;
        case VENNER:
            menuIcon.setImageResource(R.drawable.menu_icon_5);
            break;
        case SPORTYBILDE:
            menuIcon.setImageResource(R.drawable.menu_icon_4);
            break;
        case DIN_FYSISKE_ALDER:
            menuIcon.setImageResource(R.drawable.menu_icon_3);
            break;
        case INNSTILLINGER:
            menuIcon.setImageResource(R.drawable.menu_icon_2);
            break;
        case HJELP:
            menuIcon.setImageResource(R.drawable.menu_icon_1);
            break;
        case EXIT:
            menuIcon.setImageResource(R.drawable.menu_icon_turn_off);
            break;
        }
        
        TextView menuTitle = (TextView) row.findViewById(R.id.tvMenuItemTitle);
        // The title array must hold at least as many entries as there are rows, or this index goes
        // past its end.
        menuTitle.setText(mItems[position]);
        
        return row;
    }
    public String[] getItems() {
        return mItems;
    }
    public void setItems(String[] items) {
        this.mItems = items;
    }

}
