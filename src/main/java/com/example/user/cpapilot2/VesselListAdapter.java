/*
 * Shows the visits as a list, one row_vessel row per visit, filled with the vessel name, rotation
 * and agent of the matching item.
 */
package com.example.user.cpapilot2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One row a visit of the vessel list: name, rotation and agent.
 */
public class VesselListAdapter extends ArrayAdapter<DataModel> {

    public VesselListAdapter(ArrayList<DataModel> data, Context context) {
        super(context, R.layout.row_vessel, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the list offers one. A new row is inflated without being
        // attached, because the list attaches it itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_vessel, parent, false);
        }
        DataModel dataModel = getItem(position);
        ((TextView) convertView.findViewById(R.id.vslName)).setText(dataModel.getVslName());
        ((TextView) convertView.findViewById(R.id.rotation)).setText(dataModel.getRotation());
        ((TextView) convertView.findViewById(R.id.agent)).setText(dataModel.getAgent());
        return convertView;
    }
}
