/*
 * Plays, stops and shares sounds stored as raw resources, named by each Sound's getSound value.
 * Each play creates a MediaPlayer that stays in a list until it finishes or stopAll runs, so
 * several sounds can overlap. Sharing copies the resource to a numbered MP3 file on external
 * storage, then offers it in a share chooser through a FileProvider URI. readStreamToString turns
 * a stream into the text of the JSON list.
 */
package com.zenronex.soundboard.cartoon.util;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.zenronex.soundboard.cartoon.R;
import com.zenronex.soundboard.cartoon.model.Sound;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SoundPlayer {
    /**
     * Holds players started by play that have not been removed yet; completion listeners and
     * stopAll remove them.
     */
    List<MediaPlayer> players = new ArrayList<>();

    private String copyRawToExternal(Context context, String fileName) {
        // A number from 1 to 10000. With 42, the file is the prefix followed by 42.mp3 under
        // Android/data on external storage; the same number can come up again.
        int randomNumber = new Random().nextInt(10000) + 1;
        String externalPrefix = context.getResources().getString(R.string.external_path_prefix);

        String newFileName = externalPrefix + randomNumber + ".mp3";
        String destPath = Environment.getExternalStorageDirectory() + "/Android/data/" + newFileName;
        try {
            // Finds the raw resource id by name at run time, because sounds are named by strings
            // from the JSON.
            int id = context.getResources().getIdentifier("raw/" + fileName, null, context.getPackageName());
            InputStream in = context.getResources().openRawResource(id);
            FileOutputStream out = null;
            byte[] buff = new byte[1024];
            int read = 0;
            try {
                out = new FileOutputStream(destPath);
                // Copies up to 1024 bytes at a time until read returns no more bytes.
                while ((read = in.read(buff)) > 0) {
                    out.write(buff, 0, read);
                }
            } finally {
                // Both streams are closed even when a read or write throws.
                in.close();
                if (out != null) {
                    out.close();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // When copying failed, errors are printed and null is returned, so nothing is shared.
        return destPath;
    }

    public String readStreamToString(InputStream in) {
        try {
            // Sizes the buffer from available() and reads once; the bytes are decoded with the
            // platform charset, and an I/O error gives null.
            byte[] buffer = new byte[in.available()];
            in.read(buffer, 0, buffer.length);
            return new String(buffer);
        } catch (IOException e) {
            return null;
        }
    }

    public void stopAll() {
        // Walks from the end so removing by index does not shift entries not yet visited.
        for (int i = players.size() - 1; i >= 0; i--) {
            if (players.get(i).isPlaying()) {
                players.get(i).stop();
                players.get(i).release();
            }
            players.remove(i);
        }
    }

    public void share(Context context, Sound sound) {
        // Any exception while copying or sharing is caught and ignored, so the share simply does
        // not happen.
        try {

            String filePath = copyRawToExternal(context, sound.getSound());
            if (filePath == null) {
                return;
            }
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // Lets the app picked in the chooser read the file behind the URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            shareIntent.setType("audio/*");
            // The authority is the package name plus .fileprovider, and it must match the
            // FileProvider declared for this app.
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(filePath)));
            context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.share_sound)));
        } catch (Exception e) {
        }
    }

    public void play(Context context, Sound sound) {
        try {
            // Builds an android.resource URI to the raw sound by name. MediaPlayer.create returns
            // a prepared player so start can follow, and if it returns null, start throws and the
            // error is printed.
            MediaPlayer player = MediaPlayer.create(context, Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + sound.getSound()));
            player.start();

            players.add(player);

            // When playback ends, the player releases itself and leaves the list.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    players.remove(mp);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
