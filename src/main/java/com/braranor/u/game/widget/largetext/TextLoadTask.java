package com.braranor.u.game.widget.largetext;

import android.os.AsyncTask;

import com.braranor.u.game.ui.activitys.PrivacyActivity;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Reads the next chunk of lines from the reader and shows it in place of the text shown before.
 * At the end of the file the text stays as it is.
 */
public class TextLoadTask extends AsyncTask<Void, Void, String> {

    /**
     * Each load replaces the shown text, so at most 40 lines are on screen at a time.
     */
    private static final int CHUNK_LINES = 40;

    private final PrivacyActivity activity;
    private final BufferedReader reader;

    public TextLoadTask(PrivacyActivity activity, BufferedReader reader) {
        this.activity = activity;
        this.reader = reader;
    }

    @Override
    protected String doInBackground(Void... voids) {
        StringBuilder chunk = new StringBuilder();
        try {
            String line;
            // Stops after 40 lines or at end of file. The reader keeps its position for the next
            // task.
            for (int i = 0; i < CHUNK_LINES && (line = reader.readLine()) != null; i++) {
                chunk.append(line).append('\n');
            }
        } catch (IOException e) {
            // After a read error, the lines read so far are still shown.
            e.printStackTrace();
        }
        // null marks end of file, so onPostExecute leaves the text alone.
        return chunk.length() > 0 ? chunk.toString() : null;
    }

    @Override
    protected void onPostExecute(String text) {
        synchronized (PrivacyActivity.class) {
            if (text != null) {
                activity.contentTv.setText(text);
                // Still loading here, so going back to the top of the new chunk loads nothing.
                activity.contentScroll.scrollTo(0, 0);
            }
            // Cleared even at end of file, so another scroll can start a new load.
            activity.isLoading = false;
        }
    }
}
