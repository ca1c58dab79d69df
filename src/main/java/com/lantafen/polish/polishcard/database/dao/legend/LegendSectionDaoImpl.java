/*
 * Writes legend sections and their legends from a content update, and reads them back for display.
 * For each section, update first writes its legends through updateLegend, then the section row.
 * Each row's existence is checked by its content id, which becomes the row id on insert. getAll
 * runs one query for the sections, then one query per section for its legends. It attaches the
 * legends with setLegends.
 */
package com.lantafen.polish.polishcard.database.dao.legend;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lantafen.polish.polishcard.database.DBHelper;
import com.lantafen.polish.polishcard.database.DBUtil;
import com.lantafen.polish.polishcard.model.legend.Legend;
import com.lantafen.polish.polishcard.model.legend.LegendSection;

import java.util.ArrayList;
import java.util.List;

/**
 * The legend_section and legend tables: content updates and the read of the legends screen.
 */
public class LegendSectionDaoImpl {
    /**
     * The caller owns this database; the DAO neither opens nor closes it.
     */
    private final SQLiteDatabase db;

    public LegendSectionDaoImpl(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Inserts, updates or deletes (flag deleted) each section and its legends, the way
     * DBUtil.updateTests does for tests. Deleting a section also deletes its legends.
     */
    public void update(List<LegendSection> sections) {
        // The list and each section id must be non-null, since the id is turned into a string for
        // the where clause.
        for (LegendSection section : sections) {
            // A section without a legends list leaves its stored legends unchanged.
            if (section.getLegends() != null) {
                for (Legend legend : section.getLegends()) {
                    // The legend row always gets this section's id, even if it was stored under
                    // another section before.
                    updateLegend(legend, section);
                }
            }
            String[] id = new String[]{section.getId().toString()};
            // Four cases: stored and deleted means delete; stored and not deleted means update;
            // missing and not deleted means insert; missing and deleted means no write. For
            // example, deleting a section that was never stored does nothing.
            if (DBUtil.isTableRawExists(db, DBHelper.LEGEND_SECTION_TABLE_NAME, section.getId())) {
                if (section.getDeleted()) {
                    db.delete(DBHelper.LEGEND_SECTION_TABLE_NAME, "id = ?", id);
                    // This removes every legend of the section, including any that the loop above
                    // has just inserted or updated.
                    db.delete(DBHelper.LEGEND_TABLE_NAME, DBHelper.LEGEND_SECTION_ID + " = ?", id);
                } else {
                    db.update(DBHelper.LEGEND_SECTION_TABLE_NAME, sectionValues(section), "id = ?", id);
                }
            } else if (!section.getDeleted()) {
                ContentValues cv = sectionValues(section);
                // The id is put only on insert, because an update already finds the row by it.
                cv.put(DBHelper._ID, section.getId());
                db.insert(DBHelper.LEGEND_SECTION_TABLE_NAME, null, cv);
            }
        }
    }

    private void updateLegend(Legend legend, LegendSection section) {
        String[] id = new String[]{legend.getId().toString()};
        if (DBUtil.isTableRawExists(db, DBHelper.LEGEND_TABLE_NAME, legend.getId())) {
            if (legend.getDeleted()) {
                db.delete(DBHelper.LEGEND_TABLE_NAME, "id = ?", id);
            } else {
                db.update(DBHelper.LEGEND_TABLE_NAME, legendValues(legend, section), "id = ?", id);
            }
        } else if (!legend.getDeleted()) {
            ContentValues cv = legendValues(legend, section);
            cv.put(DBHelper._ID, legend.getId());
            db.insert(DBHelper.LEGEND_TABLE_NAME, null, cv);
        }
    }

    private ContentValues sectionValues(LegendSection section) {
        ContentValues cv = new ContentValues();
        cv.put(DBHelper.LEGEND_SECTION_NAME, section.getName());
        cv.put(DBHelper.LEGEND_SECTION_NAME_R, section.getNameR());
        cv.put(DBHelper.LEGEND_SECTION_NAME_ES, section.getNameES());
        cv.put(DBHelper.LEGEND_SECTION_NAME_EN, section.getNameEN());
        cv.put(DBHelper.LEGEND_IMAGE_URL, section.getImageUrl());
        cv.put(DBHelper.IS_LOCKED, section.getIsLocked());
        cv.put(DBHelper.IS_VIDEO_ACCESS, section.getIsVideoAccess());
        return cv;
    }

    /**
     * A legend without its own lock flags takes its section's.
     */
    private ContentValues legendValues(Legend legend, LegendSection section) {
        ContentValues cv = new ContentValues();
        cv.put(DBHelper.LEGEND_TITLE, legend.getTitle());
        cv.put(DBHelper.LEGEND_TITLE_R, legend.getTitleR());
        cv.put(DBHelper.LEGEND_TITLE_ES, legend.getTitleES());
        cv.put(DBHelper.LEGEND_TITLE_EN, legend.getTitleEN());
        cv.put(DBHelper.LEGEND_CONTENT, legend.getContent());
        cv.put(DBHelper.LEGEND_CONTENT_R, legend.getContentR());
        cv.put(DBHelper.LEGEND_CONTENT_ES, legend.getContentES());
        cv.put(DBHelper.LEGEND_CONTENT_EN, legend.getContentEN());
        cv.put(DBHelper.POLLY_AUDIO, legend.getPollyAudio());
        cv.put(DBHelper.POLLY_AUDIO_PATH, legend.getPollyAudioPath());
        cv.put(DBHelper.POLLY_AUDIO_75, legend.getPollyAudio75());
        cv.put(DBHelper.POLLY_AUDIO_75_PATH, legend.getPollyAudioPath75());
        cv.put(DBHelper.LEGEND_SECTION_ID, section.getId());
        // For example, a legend whose own flag is null, in a section whose flag is 1, is stored
        // with 1.
        cv.put(DBHelper.IS_LOCKED, legend.getIsLocked() != null ? legend.getIsLocked() : section.getIsLocked());
        cv.put(DBHelper.IS_VIDEO_ACCESS, legend.getIsVideoAccess() != null ? legend.getIsVideoAccess() : section.getIsVideoAccess());
        return cv;
    }

    /**
     * Every section in id order, each with its legends in id order.
     */
    public List<LegendSection> getAll() {
        List<LegendSection> sections = new ArrayList<>();
        // The query has no placeholders, hence the empty argument array.
        try (Cursor c = db.rawQuery("SELECT * FROM " + DBHelper.LEGEND_SECTION_TABLE_NAME + " ORDER BY id", new String[]{})) {
            while (c.moveToNext()) {
                sections.add(new LegendSection(c));
            }
        }
        for (LegendSection section : sections) {
            List<Legend> legends = new ArrayList<>();
            try (Cursor c = db.rawQuery("SELECT * FROM " + DBHelper.LEGEND_TABLE_NAME + " WHERE "
                    + DBHelper.LEGEND_SECTION_ID + " = ? ORDER BY id", new String[]{section.getId().toString()})) {
                while (c.moveToNext()) {
                    legends.add(new Legend(c));
                }
            }
            // A section with no legend rows gets an empty list, never null.
            section.setLegends(legends);
        }
        return sections;
    }
}
