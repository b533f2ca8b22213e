/*
 * Rows that link a book to a category by their objectIds; Book.updateAll writes them, and the Book
 * and Category queries read them through joins.
 */
package com.belsanor.demchog.model.bd;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "CategoryJoinBook")
public class CategoryJoinBook extends DbModel {

    /**
     * Both columns share one unique group, so each category-book pair is stored once and saving it
     * again replaces the row. The index on bookObjectId serves lookups from a book to its
     * category.
     */
    @Column(index = true, name = "bookObjectId", uniqueGroups = "unique", onUniqueConflicts = Column.ConflictAction.REPLACE)
    private String bookObjectId;
    @Column(name = "categoryObjectId", uniqueGroups = "unique", onUniqueConflicts = Column.ConflictAction.REPLACE)
    private String categoryObjectId;

    public CategoryJoinBook() {
    }

    public CategoryJoinBook(final String categoryObjectId, final String bookObjectId) {
        this.categoryObjectId = categoryObjectId;
        this.bookObjectId = bookObjectId;
    }

    public static void deleteAll() {
        new Delete().from(CategoryJoinBook.class).execute();
    }

    public static final List<CategoryJoinBook> load() {
        return loadAll();
    }

    private static List<CategoryJoinBook> loadAll() {
        // Every link, sorted by bookObjectId.
        return new Select().from(CategoryJoinBook.class).orderBy("bookObjectId ASC").execute();
    }

    public String getBookObjectId() {
        return bookObjectId;
    }

    public String getCategoryObjectId() {
        return categoryObjectId;
    }

    public void setBookObjectId(String bookObjectId) {
        this.bookObjectId = bookObjectId;
    }

    public void setCategoryObjectId(String categoryObjectId) {
        this.categoryObjectId = categoryObjectId;
    }
}
