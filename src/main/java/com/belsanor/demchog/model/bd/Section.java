/*
 * Converts remote Sections records into local Section rows and syncs the Section table by mark and
 * sweep. setNonConfirmed clears confirmed on every row. updateAll then marks and saves each
 * incoming section, hands its categories to Category, and deletes unmarked sections, categories,
 * books and chapters in one transaction. Stale rows are removed only if setNonConfirmed ran first.
 */
package com.belsanor.demchog.model.bd;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.belsanor.demchog.model.backendless.Categories;
import com.belsanor.demchog.model.backendless.Sections;

import java.util.ArrayList;
import java.util.List;

@Table(name = "Section")
public class Section extends DbModel {

    @Column(name = "confirmed")
    private boolean confirmed;

    @Column(name = "available")
    private boolean available;

    @Column(name = "name")
    private String name;

    /**
     * REPLACE on conflict: saving a section whose objectId already exists overwrites that row
     * rather than adding another.
     */
    @Column(name = "objectId", index = true, onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    private String objectId;

    @Column(name = "isNew")
    private boolean isNew;

    /**
     * Not a column, so it is never stored; it is set only by the Sections constructor and is null
     * on rows loaded from the database.
     */
    private List<Category> categories;

    public Section() {
    }

    public Section(Sections sections) {
        available = sections.isAvailable();
        name = sections.getName();
        objectId = sections.getObjectId();
        isNew = isNew(sections);

        categories = Category.getList(sections.getCategories());
    }

    public static void deleteAll() {
        new Delete().from(Section.class).execute();
    }

    public static List<Section> getList(final List<Sections> sections) {
        List<Section> list = new ArrayList<>();
        for (final Sections section : sections) {
            list.add(new Section(section));
        }

        return list;
    }

    /**
     * Returns true at the first new category; an empty list gives false. E.g. [old, new, old]
     * returns true at the second entry.
     */
    public static boolean isNew(Sections sections) {
        for (Categories categories : sections.getCategories()) {
            if (Category.isNew(categories)) {
                return true;
            }
        }

        return false;
    }

    public static final List<Section> load() {
        return loadSections();
    }

    public static Section loadSectionByCategoryObjectId(String categoryId) {
        // Joins through the link table; executeSingle returns a section linked to this category,
        // or null when none is.
        return new Select().from(Section.class).innerJoin(SectionJoinCategory.class).on("Section.objectId = SectionJoinCategory.sectionObjectId").where("SectionJoinCategory.categoryObjectId = ?", categoryId).executeSingle();
    }

    public static final List<Section> loadSections() {
        return new Select().from(Section.class).orderBy("name ASC").execute();
    }

    public static void removeNonConfirmed() {
        // Deletes rows that no updateAll call has marked since the last setNonConfirmed.
        new Delete().from(Section.class).where("confirmed != ?", 1).execute();
    }

    public static void setNonConfirmed() {
        new Update(Section.class).set("confirmed = ?", false).execute();
    }

    public static void updateAll(final List<Section> sections, boolean updateBooks) {
        // If any step throws, setTransactionSuccessful is skipped and endTransaction rolls all
        // changes back, leaving the old data whole.
        ActiveAndroid.beginTransaction();
        try {
            for (Section section : sections) {
                section.setConfirmed(true);
                section.saveModel();

                Category.updateAll(section.getCategories(), section.getObjectId(), updateBooks);
            }

            // The sweeps follow the loop, so rows just saved are already confirmed and survive.
            removeNonConfirmed();

            Category.removeNonConfirmed();
            Book.removeNonConfirmed();
            Chapter.removeNonConfirmed();

            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public static void updateNewBooks(final List<Section> sectionList) {
        for (Section section : sectionList) {
            // Uses categories read back from the database, so it works on sections loaded without
            // categories; each save runs outside a transaction.
            section.setNew(Category.updateNewBooks(Category.loadCategoriesBySectionObjectId(section.getObjectId())));

            section.saveModel();

        }
    }

    public List<Category> getCategories() {
        return categories;
    }

    public String getName() {
        return name;
    }

    public String getObjectId() {
        return objectId;
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

}
