/*
 * Stores links between section objectIds and category objectIds, one row per pair, which
 * Section.loadSectionByCategoryObjectId joins through to find a category's section. The two
 * columns share the unique group named "unique", so saving a pair that already exists replaces the
 * old row instead of duplicating it.
 */
package com.belsanor.demchog.model.bd;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "SectionJoinCategory")
public class SectionJoinCategory extends DbModel {

    /**
     * On its own this column is not unique: one section may appear in many rows, one per category.
     */
    @Column(name = "sectionObjectId", onUniqueConflicts = {Column.ConflictAction.REPLACE}, uniqueGroups = "unique")
    private String sectionObjectId;

    /**
     * Indexed because lookups filter on this column, as the where clause of the Section join query
     * does.
     */
    @Column(name = "categoryObjectId", index = true, onUniqueConflicts = {Column.ConflictAction.REPLACE}, uniqueGroups = "unique")
    private String categoryObjectId;

    public SectionJoinCategory() {
    }

    public SectionJoinCategory(String sectionObjectId, String categoryObjectId) {
        this.sectionObjectId = sectionObjectId;
        this.categoryObjectId = categoryObjectId;
    }

    public static void deleteAll() {
        new Delete().from(SectionJoinCategory.class).execute();
    }

    public static final List<SectionJoinCategory> load() {
        return loadAll();
    }

    /**
     * Returns every join row, ordered by category objectId.
     */
    public static final List<SectionJoinCategory> loadAll() {
        return new Select().from(SectionJoinCategory.class).orderBy("categoryObjectId ASC").execute();
    }

    public String getCategoryObjectId() {
        return categoryObjectId;
    }

    public String getSectionObjectId() {
        return sectionObjectId;
    }

    public void setCategoryObjectId(String categoryObjectId) {
        this.categoryObjectId = categoryObjectId;
    }

    public void setSectionObjectId(String sectionObjectId) {
        this.sectionObjectId = sectionObjectId;
    }
}
