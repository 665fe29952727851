/*
 * Adapts a list of CricketAudio objects to RecyclerView rows and keeps a fraction played for each
 * audio apart from that list. Progress arrives through updateProgress, which stores the fraction
 * and asks for that audio's row to be redrawn. onBindViewHolder then turns the stored fraction
 * into the bar's value. Row and delete taps go back to the listener by adapter position, so the
 * listener must be set before the first tap.
 */
package com.dorrilix.mp3.LSPMusic;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrilix.mp3.cricketplayer.CricketAudio;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The list's rows over the player's own playlist: each shows the title, how far the song has
 * played and a delete control.
 */
public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.AudioViewHolder> {
    /**
     * Held as given, not copied, so removals made through another reference show up here but still
     * need a notify call to redraw.
     */
    private final List<CricketAudio> audios;
    /**
     * Keyed by the audio object, since CricketAudio defines no equals or hashCode. A row's
     * fraction therefore follows its song when deletions shift positions.
     */
    private final Map<CricketAudio, Float> progress = new HashMap<>();
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onSongItemDeleteClicked(int position);
    }

    public AudioAdapter(List<CricketAudio> audios) {
        this.audios = audios;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Sets how far the audio has played, from 0 to 1, and redraws its row if it still has one.
     */
    public void updateProgress(CricketAudio audio, float played) {
        progress.put(audio, played);
        int position = audios.indexOf(audio);
        // indexOf gives -1 for an audio no longer in the list; its fraction is still stored, but
        // no row is redrawn.
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AudioViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AudioViewHolder holder, int position) {
        CricketAudio audio = audios.get(position);
        Float played = progress.get(audio);
        holder.title.setText(audio.getTitle());
        // An audio never reported shows 0; with a bar max of 100, a fraction of 0.25 becomes 25.
        holder.progress.setProgress(played == null ? 0 : (int) (played * holder.progress.getMax()));
    }

    @Override
    public int getItemCount() {
        return audios.size();
    }

    class AudioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView title;
        final ProgressBar progress;

        AudioViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            progress = view.findViewById(R.id.progress);
            view.setOnClickListener(this);
            view.findViewById(R.id.delete).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Only the row and its delete button carry this listener, so any other view arriving
            // here is the delete button.
            if (v == itemView) {
                listener.onItemClick(getAdapterPosition());
            } else {
                listener.onSongItemDeleteClicked(getAdapterPosition());
            }
        }
    }
}
