/*
 * Builds list rows that each show a title and the preview image of a named skin. The titles and
 * previewIds arrays are matched by list position. For each row, a SkinType is built from that
 * position's preview id, and its preview drawable goes into the row's ImageView.
 */
package com.telvovia.BrightnessBatterySaverWidget.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvovia.BrightnessBatterySaverWidget.R;

public class WidgetArrayAdapter extends ArrayAdapter<String> {

	public static final String NONE = "none";
	
    private Context context;
    private String[] titles;
    private String[] times;
    private String[] previewIds;
		
    /**
     * The superclass takes titles as its data, so the row count is titles.length. previewIds must
     * be at least that long, or getView fails with an index error.
     */
    public WidgetArrayAdapter(Context context, String[] titles, String[] previewIds) {
        super(context, R.layout.widget_row, titles);
        this.context = context;
        this.titles = titles;
        this.previewIds = previewIds;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call.
        View rowView = inflater.inflate(R.layout.widget_row, parent, false);
        TextView textViewWidgetTitle = (TextView) rowView.findViewById(R.id.textViewWidgetTitle);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.imageViewWidgetPreview);
        
        //NOTE: do not display the time
        textViewWidgetTitle.setText(titles[position]);
        
        // the preview id names a skin; show that skin's preview image
        SkinType skin = new SkinType(previewIds[position]);
        // The result is -1 when previewIds[position] matches no skin name, and that value goes
        // straight to setImageResource.
        int previewId = skin.getPreview();
        imageView.setImageResource(previewId); 
        
        return rowView;
    }

}
