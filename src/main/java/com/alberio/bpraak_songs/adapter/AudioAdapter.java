package com.alberio.bpraak_songs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alberio.bpraak_songs.MainActivity;
import com.alberio.bpraak_songs.R;
import com.alberio.bpraak_songs.touch.ReorderTouchCallback;
import com.alberio.bpraak_songs.model.SongState;
import com.alberio.bpraak_songs.preferences.AppPreferences;

import java.util.Collections;

/**
 * Reads and reorders the shared MainActivity.audios list directly. It keeps no copy, so item count
 * and binding always follow that list.
 */
public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.AudioViewHolder>
        implements ReorderTouchCallback.ReorderListener {

    private Context context;
    private AppPreferences prefs;
    private Typeface typeface;
    private OnAudioActionListener listener;

    public interface OnAudioActionListener {
        void onItemAction(int position, View v);
    }

    /**
     * The font is loaded from assets once per adapter, not once per bind.
     */
    public AudioAdapter(Context context) {
        this.context = context;
        this.prefs = new AppPreferences(context);
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Mali-Medium.ttf");
    }

    public class AudioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        // Init Views:
        private CardView card;
        private ImageView lockIcon;
        private TextView titleView;
        private TextView authorText;
        private ImageButton lyricsButton;
        private TextView lyricsLabel;
        private LinearLayout lyricsContainer;
        private TextView lyricsText;
        private ImageButton playButton;

        AudioViewHolder(View itemView) {
            super(itemView);
            // Init -----------:
            card = itemView.findViewById(R.id.containerAudio);
            lockIcon = itemView.findViewById(R.id.ivLock);
            titleView = itemView.findViewById(R.id.tvTitle);
            lyricsButton = itemView.findViewById(R.id.ibLyrics);
            lyricsLabel = itemView.findViewById(R.id.tvLyricsLabel);
            lyricsContainer = itemView.findViewById(R.id.containerLyrics);
            lyricsText = itemView.findViewById(R.id.tvLyrics);
            authorText = itemView.findViewById(R.id.tvAuthor);
            playButton = itemView.findViewById(R.id.ibPlay);
            // Actions ---------------:
            lyricsButton.setOnClickListener(this);
            playButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // listener is called without a null check, so setOnAudioActionListener must be called
            // before the lyrics or play buttons are clicked.
            listener.onItemAction(getAdapterPosition(), view);
        }
    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AudioViewHolder(LayoutInflater.from(context).inflate(R.layout.item_audio, parent, false));
    }

    public void setOnAudioActionListener(OnAudioActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(AudioViewHolder holder, int position) {
        // A position of -1 does not point at a list entry, so binding stops early.
        if (position == -1)
            return;

        // SongState:
        SongState song = MainActivity.audios.get(position);

        holder.titleView.setTypeface(typeface);

        // Title:
        if (MainActivity.playlistEnabled) {
            holder.lockIcon.setVisibility(View.VISIBLE);
            // In playlist mode the title is prefixed with the track index, for example "3. "
            // followed by the title.
            holder.titleView.setText(String.format("%s. %s", song.getTrackIndex(), song.getTitle()));

        } else {
            holder.lockIcon.setVisibility(View.GONE);
            holder.titleView.setText(song.getTitle());
        }

        if (song.isPlaying()) {
            // Icon:
            holder.playButton.setImageResource(R.drawable.ic_stop_big);
            holder.card.setCardBackgroundColor(ContextCompat.getColor(context, R.color.item_audio_selected_bg));
        } else {
            // Icon:
            holder.playButton.setImageResource(R.drawable.ic_play_arrow_big);
            holder.card.setCardBackgroundColor(Color.parseColor(prefs.getAppColor()));
        }

        // Show Lyrics:
        if (song.getLyrics() != null && !song.getLyrics().equals("")) {
            // If playlist enabled:
            if (MainActivity.playlistEnabled)
                holder.lyricsButton.setVisibility(View.GONE);
            else
                holder.lyricsButton.setVisibility(View.VISIBLE);
            // Odd & Even Lyrics Colors:
            String lyricsArray[] = song.getLyrics().replaceAll("\r", "").split("\n");
            SpannableStringBuilder builder = new SpannableStringBuilder();
            int index = 0;
            for (int i = 0; i < lyricsArray.length; i++) {
                String word = lyricsArray[i];

                // index counts only non-blank lines, so colors alternate between lines of text. A
                // blank line keeps the previous count and therefore the previous color.
                if (word.trim().length() > 0)
                    index++;

                // Capitalize the first letter; empty lines are kept as they are:
                if (word.length() > 0)
                    builder.append(word.substring(0, 1).toUpperCase())
                            .append(word.substring(1));

                // Apply Odd & Even Colors to substrings:
                if (index % 2 == 0) {
                    // Even index Lyrics Color:
                    builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.item_audio_lyrics_odd_color)), builder.length() - word.length(), builder.length(), 0);
                } else {
                    // Odd index Lyrics Color:
                    builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.item_audio_lyrics_even_color)), builder.length() - word.length(), builder.length(), 0);
                }

                // Append next line:
                if (i < lyricsArray.length - 1)
                    builder.append("\n");
            }

            // Apply Lyrics text:
            holder.lyricsText.setMovementMethod(LinkMovementMethod.getInstance());
            holder.lyricsText.setText(builder, TextView.BufferType.SPANNABLE);

        } else {
            holder.lyricsButton.setVisibility(View.GONE);
        }
        holder.lyricsLabel.setVisibility(holder.lyricsButton.getVisibility());

        final int active = R.drawable.ic_receipt_medium_selected;
        final int inactive = R.drawable.ic_receipt_medium;
        // If playlist enabled:
        if (MainActivity.playlistEnabled) {
            // Lyrics Button:
            holder.lyricsButton.setImageResource(inactive);
            // Lyrics Container:
            holder.lyricsContainer.setVisibility(View.GONE);
        } else {
            // The lyrics panel is open only outside playlist mode and when isLyricsShown() is true.
            // Every branch sets both the icon and the visibility, so recycled rows never keep
            // stale state.
            if (song.isLyricsShown()) {
                // Lyrics Button:
                holder.lyricsButton.setImageResource(active);
                // Lyrics Container:
                holder.lyricsContainer.setVisibility(View.VISIBLE);
            } else {
                // Lyrics Button:
                holder.lyricsButton.setImageResource(inactive);
                // Lyrics Container:
                holder.lyricsContainer.setVisibility(View.GONE);
            }
        }

        // Author Text
        if (song.getAuthor() == null || song.getAuthor().equals("")) {
            // With no author, the author text is hidden instead of showing empty.
            holder.authorText.setVisibility(View.GONE);
        } else {
            holder.authorText.setText(song.getAuthor());
            holder.authorText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return MainActivity.audios.size();
    }

    @Override
    public void onItemSwiped(int direction, int position) {
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // Repeated adjacent swaps shift the items in between by one place instead of exchanging
        // only the two ends. For example, moving 0 to 3 in [A,B,C,D] gives [B,C,D,A].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(MainActivity.audios, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(MainActivity.audios, i, i - 1);
            }
        }

        // Fix track Index:
        // Renumber all tracks from 1:
        for (int i = 0; i < MainActivity.audios.size(); i++) {
            SongState song = MainActivity.audios.get(i);
            song.setTrackIndex(i + 1);
        }
        // notify the move, then rebind the rows whose track index changed. The payload keeps
        // each row's view holder, so the dragged row stays held:
        notifyItemMoved(fromPosition, toPosition);
        notifyItemRangeChanged(Math.min(fromPosition, toPosition), Math.abs(toPosition - fromPosition) + 1, "trackIndex");
    }


}
