package line.whoblocked.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import line.whoblocked.R;
import line.whoblocked.model.Video;

/**
 * Adapter for a list of videos; each row shows the video's title and link, with the link in the
 * phone field.
 */
public class CustomAdapter extends ArrayAdapter<Video> {
    
    private final Context context;
    private List<Video> videos;
    
    public CustomAdapter(Context context, List<Video> videos) {
        super(context,R.layout.custom_list_item,videos);
        this.context=context;
        this.videos=videos;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        // 1. Create inflater and row view when not recycled
    
        if(convertView == null){
        	LayoutInflater inflater = (LayoutInflater) context
        	        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	// Passing false keeps the row out of the parent, since the list view attaches it
        	// itself.
        	convertView = inflater.inflate(R.layout.custom_list_item, parent,false);
        }
        
        // 2. Get title view from the row view
        
        TextView titleText = (TextView)convertView.findViewById(R.id.list_item_title);
        
       
        // 3. Set the text for textView 
        // A recycled row keeps its old text, so both fields must be written on every call.
        titleText.setText(videos.get(position).getTitle());
        TextView phoneText = (TextView)convertView.findViewById(R.id.list_item_phone);
        
        final String phoneNumber = videos.get(position).getLink();
        // A null link clears the field so a recycled row never shows the previous video's value.
        if(phoneNumber!=null)
        	phoneText.setText(phoneNumber);
        else
        	phoneText.setText("");
        
        
            return convertView;
       
        
    }

}
