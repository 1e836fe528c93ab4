/*
 * Turns an array of sounds into RecyclerView tiles inflated from item_sound, with each name in
 * tv_name, and passes a tap or long press on a whole tile to one listener along with that tile's
 * sound. The listener comes through setListener, not the constructor, and the handlers read it
 * only when they fire, so it must be set before the user can touch a tile.
 */
package com.zenronex.soundboard.cartoon.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenronex.soundboard.cartoon.R;
import com.zenronex.soundboard.cartoon.model.Sound;

/**
 * Shows each sound as a tile with its name; a tap and a long press on a tile go to the listener.
 */
public class SoundAdapter extends RecyclerView.Adapter<SoundAdapter.ViewHolder> {
    public interface OnSoundActionListener {
        void onSoundClick(Sound sound);

        void onSoundLongClick(Sound sound);
    }

    /**
     * The adapter keeps the caller's own array, and both the item count and binding read it on
     * every call.
     */
    private Sound[] sounds;
    private OnSoundActionListener listener;

    public SoundAdapter(Sound[] sounds) {
        this.sounds = sounds;
    }

    public void setListener(OnSoundActionListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sound, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Holders are reused, so the handlers are set again on every bind; the final copy ties
        // each handler to the sound bound at that moment.
        final Sound sound = sounds[position];
        holder.name.setText(sound.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSoundClick(sound);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onSoundLongClick(sound);
                // Returning true marks the long press as handled, so Android does not also fire a
                // tap.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return sounds.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
        }
    }
}
