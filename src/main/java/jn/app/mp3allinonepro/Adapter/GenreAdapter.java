/*
 * Binds a list of genres to RecyclerView rows that show only the genre name. Tapping a row opens
 * GenreInfoActivity with that genre's id and name, read from the list at the row's current
 * position. The same list supplies the fast-scroll section labels, and it is held by reference
 * from the caller.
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

import java.util.List;

import jn.app.mp3allinonepro.GenreInfoActivity;
import jn.app.mp3allinonepro.R;
import jn.app.mp3allinonepro.models.Genre;
import jn.app.mp3allinonepro.utils.Constant;
import jn.app.mp3allinonepro.view.FastScrollRecyclerView;

public class GenreAdapter extends RecyclerView.Adapter<GenreAdapter.MyViewHolder> implements FastScrollRecyclerView.SectionedAdapter{

    private Context mContext;
    private List<Genre> genreList;

    public GenreAdapter(Context context, List<Genre> allGenres){
        this.mContext = context;
        // No copy is made, so later changes by the caller to this list are what binding and clicks
        // see.
        this.genreList  = allGenres;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView= inflater.inflate(R.layout.instance_genre, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Genre genre = genreList.get(position);
        holder.genrename.setText(genre.genrename);
    }

    @Override
    public int getItemCount() {
        return genreList.size();
    }

    @NonNull
    @Override
    public String getSectionName(int position) {
        // Expects a non-empty genre name; its first character labels the fast-scroll bubble.
        return genreList.get(position).genrename.substring(0,1);
    }

    class MyViewHolder  extends RecyclerView.ViewHolder {
        private TextView genrename;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.genrename = (TextView) itemView.findViewById(jn.app.mp3allinonepro.R.id.instanceTitle);
            // The font is applied once per holder, when the holder is created, rather than on
            // every bind.
            Constant.setFont(genrename,"Helvetica Neue LT Com 77 Bold Condensed V1.ttf");

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time; the genre id and name travel under the
                    // extra keys "artist_id" and "artist_name", which GenreInfoActivity must read
                    // by those keys.
                    Intent intent = new Intent(mContext, GenreInfoActivity.class);
                    intent.putExtra("artist_id",genreList.get(getAdapterPosition()).genreId);
                    intent.putExtra("artist_name",genreList.get(getAdapterPosition()).genrename);
                    mContext.startActivity(intent);
                }
            });
        }


    }

}
