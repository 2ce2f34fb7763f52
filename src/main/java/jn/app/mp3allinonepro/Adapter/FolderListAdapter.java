/*
 * Shows a map of folder names to folder paths as RecyclerView rows and opens
 * FolderInfoDetailActivity for the tapped folder. Row position is turned into a map key by copying
 * the key set into a list on each bind and each section lookup, so the map's iteration order must
 * stay the same between calls for positions to stay consistent. Clicks read the name and path back
 * from the row's text views, not from the map.
 */
package jn.app.mp3allinonepro.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jn.app.mp3allinonepro.FolderInfoDetailActivity;
import jn.app.mp3allinonepro.R;
import jn.app.mp3allinonepro.utils.Constant;
import jn.app.mp3allinonepro.view.FastScrollRecyclerView;

public class FolderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FastScrollRecyclerView.SectionedAdapter
{
    /**
     * Keyed by folder name, with the folder path as value; getItemCount is the number of entries.
     */
    private Map<String,String> lis;
    private Set keys;
    private Context mContext;
    private String clickedfolder;

    public FolderListAdapter(Context context, Map<String,String> lis){
        this.lis=lis;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView= inflater.inflate(R.layout.folder_list_item, parent, false);
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new MyFolderViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        keys = lis.keySet();
        MyFolderViewHolder myFolderViewHolder = (MyFolderViewHolder) holder;
        List<String> tempList = new ArrayList<>();
        // A fresh key list is built on every bind, so rows follow whatever order the map's key set
        // currently iterates in.
        tempList.addAll(keys);
        // Each pass writes the same name and path, since the index used is position and not k; the
        // visible result equals a single pass.
        for(int k=0;k<tempList.size();k++) {
            myFolderViewHolder.FolderName.setText(tempList.get(position));
            myFolderViewHolder.FolderPath.setText(lis.get(tempList.get(position).toString()));
        }

    }

    @Override
    public int getItemCount() {
        return lis.size();
    }

    @NonNull
    @Override
    public String getSectionName(int position) {
        keys = lis.keySet();
        List<String> tempList = new ArrayList<>();
        tempList.addAll(keys);
        // Expects non-empty folder names; the first character of the key at this position labels
        // the fast-scroll bubble.
        return tempList.get(position).substring(0,1);
    }

    public class MyFolderViewHolder extends RecyclerView.ViewHolder {
        private TextView FolderName, FolderPath;

        public MyFolderViewHolder(View itemView) {
            super(itemView);
            FolderName = (TextView) itemView.findViewById(R.id.FolderName);
            FolderPath = (TextView) itemView.findViewById(R.id.FolderPath);

            Constant.setFont(FolderName,"Helvetica Neue LT Com 77 Bold Condensed V1.ttf");
            Constant.setFont(FolderPath,"HelveticaNeue Light.ttf");
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the texts last bound to this row, so the extras match whatever folder
                    // the recycled row currently shows.
                    Intent i = new Intent(itemView.getContext(), FolderInfoDetailActivity.class);
                    i.putExtra("folder_name", FolderName.getText().toString());
                    i.putExtra("folder_path", FolderPath.getText().toString());
                    itemView.getContext().startActivity(i);

                }
            });

        }
    }
}
