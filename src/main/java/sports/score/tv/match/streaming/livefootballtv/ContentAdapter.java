/*
 * Binds Content rows to the content layout for the activities' list views. getView reuses or
 * inflates a row view and sets the title. Unless the Type is "text", it shows a Glide-loaded image
 * with a play icon, and it renders Description as HTML.
 */
package sports.score.tv.match.streaming.livefootballtv;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class ContentAdapter extends ArrayAdapter<Content> {

    Context context;
    /**
     * Same list given to the superclass, so content.get(position) matches the getItem(position)
     * the click handlers use.
     */
    private ArrayList<Content> content;

    public ContentAdapter(Context c, int textViewResourceId, ArrayList<Content> items) {
        super(c, textViewResourceId, items);
        this.context = c;
        this.content = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        // A new row view is inflated only when there is no recycled one to reuse.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.content, null);
        }

        Content o = content.get(position);

        if (o != null) {

            TextView textTitle = v.findViewById(R.id.textTitle);
            ImageView imageContent = v.findViewById(R.id.imageContent);
            ImageView imagePlayIcon = v.findViewById(R.id.imagePlayIcon);
            TextView textDescription = v.findViewById(R.id.textDescription);

            textTitle.setText(String.valueOf(o.Title));

            // Visibility is set in both branches because a recycled row may still carry the state
            // of a "text" row or an image row. For non-text rows, ContentInfo is loaded as an
            // image URL and cached on disk in all forms.
            if(o.Type.equals("text")){
                imageContent.setVisibility(View.GONE);
                imagePlayIcon.setVisibility(View.GONE);
            }else {
                imageContent.setVisibility(View.VISIBLE);
                imagePlayIcon.setVisibility(View.VISIBLE);

                //**Image from URL
                Glide.with(getContext()).load(String.valueOf(o.ContentInfo)).asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter().into(imageContent);
            }

            if(o.Description=="null"){
                textDescription.setVisibility(View.GONE);
            }else{
                textDescription.setVisibility(View.VISIBLE);
                // Description may contain HTML markup, which fromHtml turns into styled text.
                textDescription.setText(Html.fromHtml(o.Description));
            }

        }
        return v;
    }
}
