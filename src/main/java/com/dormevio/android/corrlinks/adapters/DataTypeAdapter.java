/*
 * A ListView adapter for rows of mixed types. Each object's exact class name selects a
 * DataTypeAdapterViewLayout, which gives the layout id and fills the row. The constructor checks
 * that every object's class is mapped, and numbers the map's keys from 0 in iteration order to
 * serve as view-type ids. As a result, getItemViewType stays below getViewTypeCount.
 */
package com.dormevio.android.corrlinks.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dormevio.android.corrlinks.data.view.ViewModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataTypeAdapter extends BaseAdapter {
    private Map<String, DataTypeAdapterViewLayout> typeMap = new HashMap<String, DataTypeAdapterViewLayout>();
    private Map<String, Integer> viewTypeMap = new HashMap<String, Integer>();
    private List<Object> objects;
    private LayoutInflater inflater;

    public DataTypeAdapter(Context context, List<Object> objects, Map<String, DataTypeAdapterViewLayout> typeMap) {
        // With a null context no inflater is made. getView then passes a null view to fillViewData
        // unless a recycled view is supplied.
        if (context != null) {
            this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // Fails fast with IllegalArgumentException. The lookup uses the exact class name, so a
        // subclass of a mapped type is rejected. The adapter keeps the given list, so objects
        // added to it later are not checked.
        for (Object o : objects) {
            if (!typeMap.containsKey(o.getClass().getName())) {
                throw new IllegalArgumentException("type not found in typeMap: " + o.getClass().getName());
            }
        }
        this.typeMap = typeMap;
        this.objects = objects;

        int id = 0;
        // The ids follow the key order of the given map. With three types, the ids are 0, 1 and 2,
        // and getViewTypeCount returns 3.
        for (String t : typeMap.keySet()) {
            viewTypeMap.put(t, id);
            id++;
        }
    }

    public int getCount() {
        return objects.size();
    }

    public Object getItem(int i) {
        return objects.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup vg) {
        Object o = objects.get(i);
        DataTypeAdapterViewLayout viewLayout = this.typeMap.get(o.getClass().getName());

        if (view == null && this.inflater != null) {
            // The view is inflated with no parent, so layout parameters from the row's root
            // element are not applied.
            view = this.inflater.inflate(viewLayout.getItemViewType(), null);
        }

        viewLayout.fillViewData(view, o);

        return view;
    }

    @Override
    public int getItemViewType(int i) {
        return this.viewTypeMap.get(objects.get(i).getClass().getName());
    }

    @Override
    public int getViewTypeCount() {
        return typeMap.size();
    }

    @Override
    public boolean isEnabled(int i) {
        // An object that is a ViewModel decides its own enabled state. For any other object, its
        // layout decides.
        if (getItem(i) instanceof ViewModel)
            return ((ViewModel) getItem(i)).isEnabled();
        else
            return typeMap.get(objects.get(i).getClass().getName()).isEnabled();
    }
}
