/*
 * Reads and writes saved games in GameTable through the shared connection from DatabaseHelper.
 * queryAll maps every row back to a GameDataBean, newest createdate first; insert upserts one bean
 * keyed on its game id. Both wrap their work in a transaction and catch and print any exception.
 * On failure, callers get an empty or partial list, or an insert that is skipped without notice.
 */
package com.braranor.u.game.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.braranor.u.game.bean.GameDataBean;

import java.util.ArrayList;
import java.util.List;

public class GameDao {
    private SQLiteDatabase database;

    public GameDao() {
        database = DatabaseHelper.getDatabase();
    }

    public List<GameDataBean> queryAll() {
        List<GameDataBean> dataBeans = new ArrayList<>();
        if (database != null) {
            database.beginTransaction();

            Cursor cursor = null;
            try {
                // Null columns and selection return every column of every row, ordered by
                // createdate descending as text.
                cursor = database.query("GameTable", null, null, null,
                        null, null, "createdate desc ");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        GameDataBean dataBean = new GameDataBean();
                        // Columns are read by position in CREATE TABLE order: 0 is the
                        // autoincrement row id, then 1 gameid, 2 name, 3 categories, 4 image_url,
                        // 5 url, 6 play_num, 7 main_color, 8 createdate. Reordering the table
                        // breaks this mapping. Integer.valueOf throws on a non-numeric gameid,
                        // which ends the loop in the catch with the rows read so far.
                        dataBean.setId(Integer.valueOf(cursor.getString(1)));
                        dataBean.setCategories(cursor.getString(3));
                        dataBean.setCreatedate(cursor.getString(8));
                        dataBean.setGame_img_url(cursor.getString(4));
                        dataBean.setName(cursor.getString(2));
                        dataBean.setPlay_num(Integer.valueOf(cursor.getString(6)));
                        dataBean.setMain_color(cursor.getString(7));
                        dataBean.setUrl(cursor.getString(5));
                        dataBeans.add(dataBean);
                    }
                }
                // Reached only if the whole loop completes; endTransaction in finally then
                // commits, or rolls back if an exception skipped this line.
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return dataBeans;
    }

    public void insert(GameDataBean gameDataBean) {
        if (database != null && gameDataBean != null) {
            database.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                // getId and getPlay_num are ints but are stored in text columns.
                values.put("gameid", gameDataBean.getId());
                values.put("categories", gameDataBean.getCategories());
                values.put("createdate", gameDataBean.getCreatedate());
                values.put("name", gameDataBean.getName());
                values.put("image_url", gameDataBean.getGame_img_url());
                values.put("play_num", gameDataBean.getPlay_num());
                values.put("url", gameDataBean.getUrl());
                values.put("main_color", gameDataBean.getMain_color());
                // A row with the same gameid is deleted and reinserted.
                database.insertWithOnConflict("GameTable", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        }
    }
}
