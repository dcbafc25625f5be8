package com.syvovio.mscreensynergy.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * the entity class to describe the data class of favorite song, for the purpose of persist in the BD
 */
@DatabaseTable(tableName="tb_favourite_songs")
public class FavouriteSong {

    @DatabaseField(id = true)
    public String songId;

    @DatabaseField
    public String songName;

    @Override
    public String toString(){
        return "Name = " + songName + ", id = " + songId;
    }
}
