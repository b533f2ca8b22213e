/*
 * Keeps a local SQLite copy of each book through ActiveAndroid, built from backend Books records,
 * and adds download, reading and sync fields that the Books constructor leaves at their defaults.
 * A sync clears the confirmed flag on every row with setNonConfirmed. updateAll then merges each
 * fetched book with its stored row, saves it, passes its chapters to Chapter.updateAll and links
 * it to a category through CategoryJoinBook. removeNonConfirmed afterwards deletes the rows that
 * were not marked again. Static queries read the table back as lists such as downloaded,
 * downloading and popular books, and the Download enum supplies the integers kept in
 * downloadState.
 */
package com.belsanor.demchog.model.bd;

import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.google.firebase.crash.FirebaseCrash;
import com.belsanor.demchog.model.backendless.Books;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

@Table(name = "Book")
public class Book extends DbModel {

    /**
     * 90 days in seconds: 90 × 86,400 = 7,776,000, which still fits an int; isNew converts it to
     * milliseconds.
     */
    private static final long SECONDS_IN_3_MONTHS = 90 * 86400;
    /**
     * Timestamp with milliseconds and an ISO 8601 zone offset through XXX, which also accepts a
     * trailing Z; fromStringToDate reads the created value of a Books record with it.
     */
    private static final String PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

    @Column(name = "author")
    private String author;
    @Column(name = "available")
    private Boolean available;
    @Column(name = "fullDescription")
    private String fullDescription;
    @Column(name = "logoURL")
    private String logoURL;
    @Column(name = "name")
    private String name;
    @Column(name = "shortDescription")
    private String shortDescription;
    /**
     * Backend id, and the key used by every query and join. The unique index with REPLACE means
     * that saving a row whose objectId is already stored replaces that row instead of failing, so
     * two rows with one objectId cannot coexist.
     */
    @Column(index = true, name = "objectId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private String objectId;

    /**
     * Holds a Download value as its int; setDownloadState has side effects for the three deletion
     * states.
     */
    @Column(name = "downloadState")
    private int downloadState;
    @Column(name = "downloadId")
    private long downloadId;
    /**
     * Chapter count of a download; update refills it from the fetched chapters in only one case
     * and otherwise keeps the stored value.
     */
    @Column(name = "downloadCount")
    private int downloadCount;
    @Column(name = "downloadProgress")
    private int downloadProgress;
    /**
     * Sort key for loadBooksByDownload and loadDownloadingBooks, oldest first.
     */
    @Column(name = "downloadStartDate")
    private long downloadStartDate;

    /**
     * Sync flag: setNonConfirmed clears it on all rows, updateAll sets it on each book it saves,
     * and removeNonConfirmed deletes the rows where it is still clear.
     */
    @Column(name = "confirmed")
    private boolean confirmed;
    @Column(name = "isOnSdCard")
    private boolean isOnSdCard;
    /**
     * Set once from the created date in the Books constructor; updateNewBooks reads it to flag
     * categories.
     */
    @Column(name = "isNew")
    private boolean isNew;

    /**
     * Starts at -1, unlike the other counters. The Books constructor keeps -1, and update replaces
     * it with the stored value when a row exists.
     */
    @Column(name = "positionMark")
    private int positionMark = -1;
    @Column(name = "chapterIndex")
    private int chapterIndex;

    /**
     * Sort key for loadPopularBooks; the Books constructor fills it from the backend download
     * count.
     */
    @Column(name = "downloadCountPopularity")
    private int downloadCountPopularity;
    /**
     * In both copying constructors this falls back to logoURL when the source value is null or
     * empty.
     */
    @Column(name = "popularLogoURL")
    private String popularLogoURL;

    /**
     * These three fields carry no Column annotation, so ActiveAndroid does not store them. A book
     * read back from the table has them at null, 0 and null.
     */
    private List<Chapter> chapters;
    private int chaptersCount;
    private Category category;


    public Book() {
    }

    /**
     * Copies every field, including the three that are kept only in memory. A null source leaves
     * all defaults, with positionMark at -1. The chapters list and the category are shared with
     * the source rather than copied, so a change to the list shows in both books.
     */
    public Book(final Book other) {
        if (other != null) {
            this.author = other.getAuthor();
            this.available = other.getAvailable();
            this.fullDescription = other.getFullDescription();
            this.logoURL = other.getLogoURL();
            this.popularLogoURL = !TextUtils.isEmpty(other.getPopularLogoURL()) ? other.getPopularLogoURL() : other.getLogoURL();
            this.name = other.getName();
            this.shortDescription = other.getShortDescription();
            this.objectId = other.getObjectId();
            this.downloadCountPopularity = other.getDownloadCount();
            this.downloadState = other.getDownloadState();
            this.isNew = other.isNew();
            this.chapters = other.getChapters();
            this.downloadId = other.getDownloadId();
            this.downloadCount = other.getDownloadCount();
            this.downloadProgress = other.getDownloadProgress();
            this.downloadStartDate = other.getDownloadStartDate();
            this.confirmed = other.isConfirmed();
            this.isOnSdCard = other.isOnSdCard();
            this.positionMark = other.getPositionMark();
            this.chapterIndex = other.getChapterIndex();
            this.downloadCountPopularity = other.getDownloadCountPopularity();
            this.chaptersCount = other.getChaptersCount();
            this.category = other.getCategory();
        }
    }

    /**
     * Builds an unsaved book from a backend record. Catalogue fields are copied and downloadState
     * starts at NONE. The download, reading and sync fields keep their defaults until update
     * merges the stored row. isNew is judged against the clock at construction time, and a null
     * record throws NullPointerException.
     */
    public Book(final Books book) {
        this.author = book.getAuthor();
        this.available = book.getAvailable();
        this.fullDescription = book.getFullDescription();
        this.logoURL = book.getLogoURL();
        this.popularLogoURL = !TextUtils.isEmpty(book.getPopularLogoURL()) ? book.getPopularLogoURL() : book.getLogoURL();
        this.name = book.getName();
        this.shortDescription = book.getShortDescription();
        this.objectId = book.getObjectId();
        this.downloadCountPopularity = book.getDownloadCount();
        this.downloadState = Book.Download.NONE.getValue();

        this.isNew = isNew(book);

        // Chapter.getList converts the backend chapters; updateAll later hands this list to
        // Chapter.updateAll.
        this.chapters = Chapter.getList(book.getChapters());
    }

    public static void deleteAll() {
        // One statement removes every Book row; CategoryJoinBook rows are left in place.
        new Delete().from(Book.class).execute();
    }

    /**
     * Parses with a fresh SimpleDateFormat on each call, because that class keeps parse state and
     * is not thread-safe. A string that does not match PATTERN is reported to Firebase Crash
     * Reporting and yields null, which isNew treats as not new.
     */
    private static Date fromStringToDate(String dateString) {
        final SimpleDateFormat sdf = new SimpleDateFormat(PATTERN, Locale.getDefault());
        try {
            return sdf.parse(dateString);
        } catch (final ParseException e) {
            FirebaseCrash.report(new Exception("Error to format string to date", e));
            return null;
        }
    }

    /**
     * Converts each backend record, keeping the list order, through the Books constructor.
     * Iterating a null list throws NullPointerException, so callers must pass a list.
     */
    public static List<Book> getList(List<Books> books) {
        List<Book> res = new ArrayList<>();
        for (Books book : books) {
            res.add(new Book(book));
        }
        return res;
    }

    /**
     * A book counts as new when its created date is at most 90 days before now. A date that fails
     * to parse gives false. A created date in the future gives a negative difference and so counts
     * as new.
     */
    public static boolean isNew(final Books book) {
        long currentTimeMillis = new Date().getTime();
        Date created = fromStringToDate(book.getCreated());
        // The 1000L factor makes the product a long: 7,776,000 × 1000 = 7,776,000,000 ms, which is
        // beyond the int maximum of 2,147,483,647. Example: a book created 10 days ago gives
        // 864,000,000 ms, under the limit, so it is new.
        return created != null && (currentTimeMillis - created.getTime()) <= SECONDS_IN_3_MONTHS * 1000L;
    }

    public static Book load(final String objectId) {
        // Returns the row with this objectId, or null when none exists; the unique index allows at
        // most one row.
        return new Select().from(Book.class).where("objectId = ?", objectId).executeSingle();
    }

    public static final List<Book> load() {
        return loadBooks();
    }

    private static List<Book> loadBooks() {
        // All books, sorted by name in ascending order.
        return new Select().from(Book.class).orderBy("name ASC").execute();
    }

    public static final List<Book> loadBooksByCategoryObjectId(final String categoryObjectId) {
        // The inner join returns only books that have a join row for this category. No ORDER BY is
        // given, so the order is whatever SQLite returns.
        return new Select().from(Book.class)
                .innerJoin(CategoryJoinBook.class)
                .on("Book.objectId = CategoryJoinBook.bookObjectId")
                .where("CategoryJoinBook.categoryObjectId = ?", categoryObjectId)
                .execute();
    }

    public static List<Book> loadBooksByDownload(int downloadState) {
        // Takes one Download value as an int and returns matching books oldest downloadStartDate
        // first, which gives queue order.
        return new Select().from(Book.class).where("downloadState = ?", downloadState).orderBy("downloadStartDate ASC").execute();
    }

    public static Category loadCategory(final String bookObjectId) {
        // A book linked to several categories still yields a single category, the first row the
        // join returns; an unlinked book yields null.
        return new Select().from(Category.class)
                .join(CategoryJoinBook.class)
                .on("Category.objectId = CategoryJoinBook.categoryObjectId")
                .where("CategoryJoinBook.bookObjectId = ?", bookObjectId)
                .executeSingle();
    }

    public static List<Book> loadDownloadedBooks() {
        // Books being deleted also count as downloaded, so they stay listed until their state
        // changes. Sorting by downloadState first puts COMPLETED (3) before the deletion states 4
        // to 6, and name then orders books within each state.
        return new Select().from(Book.class)
                .where("downloadState = ? OR downloadState = ? OR downloadState = ? OR downloadState = ?",
                       Download.COMPLETED.getValue(),
                       Download.DELETE.getValue(),
                       Download.DELETE_QUEUE.getValue(),
                       Download.DELETE_IN_PROCESS.getValue())
                .orderBy("downloadState, name  ASC")
                .execute();
    }

    public static List<Book> loadDownloadingBooks() {
        // Queued and in-progress books, earliest start first.
        return new Select().from(Book.class).where("downloadState = ? OR downloadState = ?",
                                                   Download.IN_QUEUE.getValue(),
                                                   Download.IN_PROGRESS.getValue())
                .orderBy("downloadStartDate ASC").execute();
    }


    public static List<Book> loadPopularBooks() {
        // At most ten books, highest downloadCountPopularity first.
        return new Select().from(Book.class).orderBy("downloadCountPopularity DESC").limit(10).execute();
    }

    static void removeNonConfirmed() {
        // ActiveAndroid stores booleans as 0 or 1, so this deletes every row whose confirmed flag
        // is not true. Run after setNonConfirmed but before updateAll, it would empty the table.
        new Delete().from(Book.class).where("confirmed != ?", 1).execute();
    }

    public static void setNonConfirmed() {
        // Clears the flag on every row in one statement, which starts a sync round.
        new Update(Book.class).set("confirmed = ?", false).execute();
    }

    /**
     * Merges the stored row into this freshly built book and saves it. Catalogue fields come from
     * this instance, while download state, id, progress, SD card flag, reading position and
     * chapter index come from the stored row. With no stored row, the instance is saved with its
     * defaults. confirmed is not copied, so the value the caller set is kept.
     */
    private void update(final boolean isChaptersFullOnSdCard) {
        final Book book = new Select().from(Book.class).where("objectId = ?", objectId).executeSingle();
        if (book != null) {
            // downloadState must be copied first because the count choice below tests it. Example:
            // stored state COMPLETED (3), flag false and 12 fetched chapters give downloadCount
            // 12; with the flag true, or with chapters null, the stored count stays.
            downloadState = book.downloadState;

            // Completed books take their count from the fetched chapters, others keep the stored count
            this.downloadCount = downloadState == Book.Download.COMPLETED.getValue() && !isChaptersFullOnSdCard && chapters != null ? chapters.size() : book.downloadCount;

            this.downloadId = book.downloadId;
            this.downloadProgress = book.downloadProgress;
            this.isOnSdCard = book.isOnSdCard;
            this.positionMark = book.positionMark;
            this.chapterIndex = book.chapterIndex;
        }
        // Runs whether or not a stored row was found, so books not seen before are inserted here.
        this.saveModel();
    }

    /**
     * For each book of a fetched category, the order is: mark confirmed, merge and save, sync
     * chapters, then link the book to the category. update has to come first because the chapter
     * flag reads the merged downloadState. A null list throws NullPointerException.
     */
    public static void updateAll(final List<Book> books, final String categoryObjectId, final boolean isCategoriesOnSdCard) {
        for (Book book : books) {
            book.setConfirmed(true);
            book.update(isCategoriesOnSdCard);

            // True only when the book is already completed locally and the flag is false;
            // Chapter.updateAll receives it together with this book's objectId.
            final boolean isBooksFullOnSdCard = book.downloadState == Book.Download.COMPLETED.getValue() && !isCategoriesOnSdCard;
            Chapter.updateAll(book.chapters, book.objectId, isBooksFullOnSdCard);

            // The join table stores each category-book pair once, with REPLACE, so repeated syncs
            // add no duplicate links.
            new CategoryJoinBook(categoryObjectId, book.objectId).saveModel();
        }
    }

    /**
     * Returns true when at least one book is new and not yet completed; an empty list gives false.
     * Nothing is saved here, and Category.updateNewBooks stores the result on the category.
     */
    public static boolean updateNewBooks(final List<Book> books) {
        boolean isCategoryNew = false;
        for (Book book : books) {
            if (book.isNew && !(book.downloadState == Book.Download.COMPLETED.getValue())) {
                isCategoryNew = true;
            }
        }
        return isCategoryNew;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        if (!super.equals(o))
            return false;
        Book book = (Book) o;
        return Objects.equals(objectId, book.objectId);
    }

    public String getAuthor() {
        return author;
    }

    public Boolean getAvailable() {
        return available;
    }

    public Category getCategory() {
        return category;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public List<Chapter> getChapters() {
        return chapters;
    }

    public int getChaptersCount() {
        return chaptersCount;
    }

    public void setChaptersCount(int chaptersCount) {
        this.chaptersCount = chaptersCount;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public int getDownloadCountPopularity() {
        return downloadCountPopularity;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public long getDownloadStartDate() {
        return downloadStartDate;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public String getFullDescription() {
        return fullDescription;
    }

    public String getLogoURL() {
        return logoURL;
    }

    public String getName() {
        return name;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getPopularLogoURL() {
        return popularLogoURL;
    }

    public int getPositionMark() {
        return positionMark;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), objectId);
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public boolean isNew() {
        return isNew;
    }

    public boolean isOnSdCard() {
        return isOnSdCard;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAvailable(Boolean available) {
        this.available = available;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public void setChapters(List<Chapter> chapters) {
        this.chapters = chapters;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public void setDownloadCount(int count) {
        this.downloadCount = count;
    }

    public void setDownloadCountPopularity(final int downloadCountPopularity) {
        this.downloadCountPopularity = downloadCountPopularity;
    }

    public void setDownloadId(final long downloadId) {
        this.downloadId = downloadId;
    }

    public void setDownloadProgress(int progress) {
        this.downloadProgress = progress;
    }

    public void setDownloadStartDate(long downloadStartDate) {
        this.downloadStartDate = downloadStartDate;
    }

    /**
     * For the deletion states 4, 5 and 6, the chapter list is filled from the table when it is
     * missing or empty, and every chapter is marked not downloaded. The change stays in memory:
     * nothing here saves the chapters or the book.
     */
    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
        if (downloadState == Download.DELETE.ordinal() || downloadState == Download.DELETE_QUEUE.getValue() || downloadState == Download.DELETE_IN_PROCESS.getValue()) {
            if (chapters == null) {
                chapters = new ArrayList<>();
            }
            if (chapters.isEmpty()) {
                // Loaded by this book's objectId, because a book read from the table has no
                // chapters in memory.
                chapters.addAll(Chapter.loadByBookObjectId(objectId));
            }
            if (chapters != null && !chapters.isEmpty()) {
                for (Chapter chapter : chapters) {
                    chapter.setDownloaded(false);
                }
            }
        }
    }

    public void setFullDescription(String fullDescription) {
        this.fullDescription = fullDescription;
    }

    public void setLogoURL(String logoURL) {
        this.logoURL = logoURL;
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

    public void setOnSdCard(boolean onSdCard) {
        isOnSdCard = onSdCard;
    }

    public void setPopularLogoURL(final String popularLogoURL) {
        this.popularLogoURL = popularLogoURL;
    }

    public void setPositionMark(int positionMark) {
        this.positionMark = positionMark;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }


    @Override
    public String toString() {
        return "Book{" +
               super.toString() +
               "author='" + author + '\'' +
               ", available=" + available +
               ", fullDescription='" + fullDescription + '\'' +
               ", logoURL='" + logoURL + '\'' +
               ", name='" + name + '\'' +
               ", shortDescription='" + shortDescription + '\'' +
               ", objectId='" + objectId + '\'' +
               ", downloadState=" + downloadState +
               ", downloadId=" + downloadId +
               ", downloadCount=" + downloadCount +
               ", downloadProgress=" + downloadProgress +
               ", downloadStartDate=" + downloadStartDate +
               ", confirmed=" + confirmed +
               ", isOnSdCard=" + isOnSdCard +
               ", isNew=" + isNew +
               ", positionMark=" + positionMark +
               ", chapterIndex=" + chapterIndex +
               ", downloadCountPopularity=" + downloadCountPopularity +
               ", popularLogoURL='" + popularLogoURL + '\'' +
               ", chapters=" + chapters +
               ", chaptersCount=" + chaptersCount +
               ", category=" + category +
               '}';
    }

    /**
     * Download states stored as ints in downloadState; each value equals the constant's position
     * in the declaration.
     */
    public enum Download {

        NONE(0),
        IN_QUEUE(1),
        IN_PROGRESS(2),
        COMPLETED(3),
        DELETE(4),
        DELETE_QUEUE(5),
        DELETE_IN_PROCESS(6);

        private final int value;

        Download(int value) {
            this.value = value;
        }

        /**
         * Maps a stored int back to its constant, for example 3 to COMPLETED. Values outside 0 to
         * 6 give null, so callers have to check the result before using it.
         */
        public static Download newInstance(int value) {
            switch (value) {
                case 0:
                    return NONE;
                case 1:
                    return IN_QUEUE;
                case 2:
                    return IN_PROGRESS;
                case 3:
                    return COMPLETED;
                case 4:
                    return DELETE;
                case 5:
                    return DELETE_QUEUE;
                case 6:
                    return DELETE_IN_PROCESS;
                default:
                    break;
            }
            return null;
        }

        public int getValue() {
            return value;
        }
    }

}
