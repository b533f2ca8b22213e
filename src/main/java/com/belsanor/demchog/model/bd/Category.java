/*
 * Stores backend categories in a local table and ties them to sections through SectionJoinCategory
 * and to books through CategoryJoinBook. During a sync, updateAll confirms and saves each
 * category, hands its books to Book.updateAll and saves the section link. setNonConfirmed and
 * removeNonConfirmed surround that pass in the same way as for books. updateNewBooks then
 * recomputes each category's isNew from the books stored for it and saves the result.
 */
package com.belsanor.demchog.model.bd;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.belsanor.demchog.model.backendless.Books;
import com.belsanor.demchog.model.backendless.Categories;

import java.util.ArrayList;
import java.util.List;

@Table(name = "Category")
public class Category extends DbModel {

    @Column(name = "available")
    private boolean available;
    @Column(name = "name")
    private String name;
    /**
     * Unique with REPLACE, so saving a category whose objectId is already stored replaces that
     * row.
     */
    @Column(index = true, name = "objectId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private String objectId;

    @Column(name = "confirmed")
    private boolean confirmed;
    @Column(name = "isNew")
    private boolean isNew;

    /**
     * Not a column: only categories built from a backend record hold their books, and rows loaded
     * from the table have null here.
     */
    private List<Book> books;

    public Category() {
    }

    /**
     * isNew here looks only at backend created dates; updateNewBooks later replaces it with a
     * value that also leaves out completed books. The backend book list must not be null, since
     * both isNew and Book.getList iterate it.
     */
    public Category(final Categories category) {
        this.available = category.isAvailable();
        this.name = category.getName();
        this.objectId = category.getObjectId();

        this.isNew = isNew(category);

        this.books = Book.getList(category.getBooks());
    }

    public static void deleteAll() {
        new Delete().from(Category.class).execute();
    }

    /**
     * A null list gives an empty result instead of failing.
     */
    public static List<Category> getList(final List<Categories> categories) {
        List<Category> res = new ArrayList<>();

        if (categories != null) {
            for (final Categories category : categories) {
                res.add(new Category(category));
            }
        }

        return res;
    }

    /**
     * Returns true at the first backend book created within the last 90 days; an empty book list
     * gives false.
     */
    public static boolean isNew(final Categories category) {
        for (Books book : category.getBooks()) {
            if (Book.isNew(book)) {
                return true;
            }
        }
        return false;
    }

    public static final List<Category> load() {
        return loadCategories();
    }

    public static final Category loadByObjectId(final String objectId) {
        return new Select().from(Category.class).where("objectId = ?", objectId).executeSingle();
    }

    public static final List<Category> loadCategories() {
        return new Select().from(Category.class).orderBy("name ASC").execute();
    }

    public static Category loadCategoriesByBookObjectId(final String bookObjectId) {
        // Same lookup as Book.loadCategory: one category for the book, or null.
        return new Select().from(Category.class)
                .innerJoin(CategoryJoinBook.class)
                .on("Category.objectId = CategoryJoinBook.categoryObjectId")
                .where("CategoryJoinBook.bookObjectId = ?", bookObjectId)
                .executeSingle();
    }

    public static List<Category> loadCategoriesBySectionObjectId(final String sectionObjectId) {
        // Categories of one section, sorted by name.
        return new Select().from(Category.class)
                .innerJoin(SectionJoinCategory.class)
                .on("Category.objectId = SectionJoinCategory.categoryObjectId")
                .where("SectionJoinCategory.sectionObjectId = ?", sectionObjectId).orderBy("name ASC")
                .execute();
    }

    static void removeNonConfirmed() {
        // Deletes the rows whose confirmed flag, stored as 0 or 1, is not 1.
        new Delete().from(Category.class).where("confirmed != ?", 1).execute();
    }

    public static void setNonConfirmed() {
        new Update(Category.class).set("confirmed = ?", false).execute();
    }

    /**
     * Each category is confirmed and saved before its books are merged, and its section link is
     * saved last. The SD card flag reaches Book.updateAll unchanged, and a null books list throws
     * NullPointerException there.
     */
    public static void updateAll(final List<Category> categories, final String sectionObjectId, final boolean isCategoriesOnSdCard) {
        for (Category category : categories) {
            category.setConfirmed(true);
            category.saveModel();

            Book.updateAll(category.books, category.objectId, isCategoriesOnSdCard);

            new SectionJoinCategory(sectionObjectId, category.objectId).saveModel();
        }
    }

    public static boolean updateNewBooks(final List<Category> categories) {
        boolean isSectionHasNew = false;
        for (Category category : categories) {
            // Reads the stored books through CategoryJoinBook rather than the in-memory list, so
            // it sees only links that updateAll has already saved.
            category.isNew = Book.updateNewBooks(Book.loadBooksByCategoryObjectId(category.objectId));
            if (category.isNew) {
                isSectionHasNew = true;
            }
            // Saved on every pass, even when isNew has not changed.
            category.saveModel();
        }
        return isSectionHasNew;
    }

    public List<Book> getBooks() {
        return books;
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
