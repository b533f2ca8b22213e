/*
 * Stores chapter rows locally with ActiveAndroid: each Chapter is built from a server Chapters
 * object, and static helpers query, count, delete and bulk-save rows by book. Refreshing uses the
 * confirmed flag. setNonConfirmed clears it on every row, updateAll sets it on each fresh chapter
 * while binding it to a book, and removeNonConfirmed then deletes the rows left unmarked. Because
 * objectId is unique with REPLACE, saving a chapter whose objectId is already stored replaces that
 * row.
 */
package com.belsanor.demchog.model.bd;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.belsanor.demchog.model.backendless.Chapters;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("CanBeFinal")
@Table(name = "Chapter")
public class Chapter extends DbModel {
	@Column(unique = true, index = true, name = "objectId", onUniqueConflict = Column.ConflictAction.REPLACE)
	private String objectId;
	@Column(name = "bookObjectId")
	private String bookObjectId;
	/**
	 * Boxed Boolean, so it can be null; in SQLite a NULL value does not satisfy confirmed != 1, so
	 * removeNonConfirmed keeps such a row.
	 */
	@Column(name = "confirmed")
	private Boolean confirmed;
	@Column(name = "available")
	private boolean available;
	@Column(name = "indexNumber")
	private int indexNumber;
	@Column(name = "mediaURL")
	private String mediaURL;
	@Column(name = "isDownloaded")
	private boolean isDownloaded;
	@Column(name = "name")
	private String name;
	private Integer position;
	private String duration;
	private boolean isDownloading;

	public Chapter() {
		super();
	}

	/**
	 * Copies only the server fields; bookObjectId and confirmed stay unset until updateAll fills
	 * them, and isDownloaded until update merges it with the stored row.
	 */
	public Chapter(Chapters chapter) {
		this.available = chapter.isAvailable();
		this.indexNumber = chapter.getIndexNumber();
		this.mediaURL = chapter.getMediaURL();
		this.name = chapter.getName();
		this.objectId = chapter.getObjectId();
	}

	/**
	 * Counts stored rows only; CollectionElement.loadBooks uses it to fill a book's chapter count.
	 */
	public static int countChaptersByBook(String bookId) {
		return new Select().from(Chapter.class).where("bookObjectId = ?", bookId).count();
	}

	public static void deleteAll() {
		new Delete().from(Chapter.class).execute();
	}

	/**
	 * chapters must not be null; the result holds unsaved chapters in input order.
	 */
	public static List<Chapter> getList(List<Chapters> chapters) {
		List<Chapter> list = new ArrayList<>();
		Iterator<Chapters> iterator = chapters.iterator();
		while(iterator.hasNext()) {
			Chapters chapter = iterator.next();
			list.add(new Chapter(chapter));
		}
		return list;
	}

	/**
	 * Yields null when no row has this objectId.
	 */
	public static Chapter load(String objectId) {
		return new Select().from(Chapter.class).where("objectId = ?", objectId).executeSingle();
	}

	public static List<Chapter> loadByBookObjectId(String bookId) {
		return new Select().from(Chapter.class).where("bookObjectId = ?", bookId).orderBy("indexNumber ASC").execute();
	}

	static void removeNonConfirmed() {
		// Sweep step: deletes rows whose confirmed is stored as 0, which after setNonConfirmed and
		// updateAll are the chapters not refreshed.
		new Delete().from(Chapter.class).where("confirmed != ?", 1).execute();
	}

	private void setBookObjectId(String bookObjectId) {
		this.bookObjectId = bookObjectId;
	}

	/**
	 * A null or empty list does nothing; each chapter is saved separately, outside any
	 * transaction.
	 */
	public static void setDownloaded(List<Chapter> chapters) {
		if (chapters != null && !chapters.isEmpty()) {
			for(Chapter chapter : chapters) {
				chapter.setDownloaded(true);
				chapter.saveModel();
			}
		}
	}

	public static void setNonConfirmed() {
		new Update(Chapter.class).set("confirmed = ?", false).execute();
	}

	/**
	 * Keeps an earlier download: if a row with this objectId exists its isDownloaded is copied in,
	 * and only a stored false is replaced by isDownload. Stored true with isDownload false stays
	 * true; stored false with isDownload true becomes true; with no stored row the in-memory value
	 * is kept. The save then replaces the row through the objectId REPLACE rule.
	 */
	private void update(boolean isDownload) {
		Chapter ch = new Select().from(Chapter.class).where("objectId = ?", objectId).executeSingle();
		if (ch != null && (isDownloaded = ch.isDownloaded) == false) {
			this.isDownloaded = isDownload;
		}
		saveModel();
	}

    /**
     * chapters must not be null. Each one is bound to bookId and marked confirmed so
     * removeNonConfirmed keeps it, then saved through update so its download flag is merged rather
     * than overwritten.
     */
    public static void updateAll(List<Chapter> chapters, String bookId, boolean makeDownloaded) {
		Iterator<Chapter> iterator = chapters.iterator();
		while(iterator.hasNext()) {
			Chapter chapter = iterator.next();
			chapter.setBookObjectId(bookId);
			chapter.confirmed = true;
			chapter.update(makeDownloaded);
		}
	}

	public String getBookObjectId() {
		return this.bookObjectId;
	}

	public Boolean getConfirmed() {
		return this.confirmed;
	}

	public String getDuration() {
		return this.duration;
	}

	public int getIndexNumber() {
		return this.indexNumber;
	}

	public String getMediaURL() {
		return this.mediaURL;
	}

	public String getName() {
		return this.name;
	}

	public String getObjectId() {
		return this.objectId;
	}

	public Integer getPosition() {
		return this.position;
	}

	public boolean isAvailable() {
		return this.available;
	}

	public boolean isDownloaded() {
		return this.isDownloaded;
	}

	public boolean isDownloading() {
		return this.isDownloading;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}

	public void setConfirmed(Boolean confirmed) {
		this.confirmed = confirmed;
	}

	public void setDownloaded(boolean downloaded) {
		this.isDownloaded = downloaded;
	}

	public void setDownloading(boolean downloading) {
		this.isDownloading = downloading;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setIndexNumber(int indexNumber) {
		this.indexNumber = indexNumber;
	}

	public void setMediaURL(String mediaURL) {
		this.mediaURL = mediaURL;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public void setPosition(Integer position) {
		this.position = position;
	}

	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("Chapter{");
		sb.append("name='").append(this.name).append('\'');
		sb.append("duration='").append(this.duration).append('\'');
		sb.append('}');
		return sb.toString();
	}
}
