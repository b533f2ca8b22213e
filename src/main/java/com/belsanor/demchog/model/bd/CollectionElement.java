/*
 * Stores the entries of a collection, each pointing by objectId at a book, a poster or a nested
 * collection. updateAll saves server elements as confirmed rows under their parent collection. The
 * load methods read rows by parent, resolve the referenced Book, Poster or Collection according to
 * the parent's type, and keep only entries that resolved, each book or poster once. The resolved
 * objects sit in plain fields at the end of the class and are never stored.
 */
package com.belsanor.demchog.model.bd;

import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.belsanor.demchog.model.backendless.ColBooks;
import com.belsanor.demchog.model.backendless.ColPosters;
import com.belsanor.demchog.model.backendless.CollectionElements;
import com.belsanor.demchog.model.backendless.Collections;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Table(name = "CollectionElement")
public class CollectionElement extends DbModel {
	@Column(unique = true, index = true, name = "objectId", onUniqueConflict = Column.ConflictAction.REPLACE)
    private String objectId;
    @Column(name = "orderOnPage")
    private int order;

    @Column(name = "book")
    private String bookObjectId;
    @Column(name = "poster")
    private String posterObjectId;
    @Column(name = "parentCollectionId")
    private String parentCollectionId;
    @Column(name = "collectionObjectId")
    private String collectionObjectId;
	@Column(name = "confirmed")
	private boolean confirmed;

    public CollectionElement() {
    }

	/**
	 * Leaves parentCollectionId, collectionObjectId and confirmed unset; updateAll fills them
	 * before saving.
	 */
	public CollectionElement(CollectionElements collectionElements) {
		super();
		this.objectId = collectionElements.getObjectId();
		this.order = collectionElements.getOrder();

		ColBooks book = collectionElements.getBooks();
		if (book != null) {
			this.bookObjectId = book.getObjectId();
		}
		ColPosters poster = collectionElements.getPosters();
		if (poster != null) {
			this.posterObjectId = poster.getObjectId();
		}
	}

	// CONSTRUCT

    static List<CollectionElement> getList(List<CollectionElements> elements) {
        List<CollectionElement> result = new ArrayList<>();
        if (elements != null) {
            for(CollectionElements collectionElements : elements) {
                result.add(new CollectionElement(collectionElements));
            }
        }
        return result;
    }

	// LOADS

	private static void loadBooks(CollectionElement element) {
		// An empty or null id leaves the book untouched; otherwise the lookup result is set even
		// when null, and a found book gets its chapter count from the Chapter table.
		if (!TextUtils.isEmpty(element.getBookObjectId())) {
			Book book = new Select().from(Book.class).where("objectId = ?", element.getBookObjectId()).executeSingle();
			if (book != null) {
				book.setChaptersCount(Chapter.countChaptersByBook(book.getObjectId()));
			}
			element.setBook(book);
		}
	}

	private static void loadCollections(CollectionElement element) {
		if (!TextUtils.isEmpty(element.getCollectionObjectId())) {
			element.setCollection(new Select().from(Collection.class).where("objectId = ?", element.getCollectionObjectId()).executeSingle());
		}
	}

	/**
	 * Reads all child rows by parent in order, resolves them by type, and keeps resolved entries,
	 * each book or poster once.
	 */
	public static List<CollectionElement> loadElementsByCollectionObjectId(String parentId, Collection.Type type, boolean isLoadFullCollection) {
		List<CollectionElement> elements = new Select().from(CollectionElement.class).where("parentCollectionId = ?", parentId).orderBy("orderOnPage ASC").execute();
		loadInternalData(elements, type);
		List<CollectionElement> result = new ArrayList<>();
		Set<Book> bookSet = new HashSet<>();
		Set<Poster> posterSet = new HashSet<>();
		for(CollectionElement element : elements) {
			if (element != null && (element.getBook() != null || element.getPoster() != null || element.getCollection() != null)) {
				if (element.getBook() != null) {
					if (!bookSet.contains(element.getBook())) {
						result.add(element);
					}
					bookSet.add(element.getBook());
				}
				if (element.getPoster() != null) {
					if (!posterSet.contains(element.getPoster())) {
						result.add(element);
					}
					posterSet.add(element.getPoster());
				}
				if (element.getCollection() != null) {
					result.add(element);
				}
			}
		}

		// Goes one level deep: for a COLLECTIONS parent, each nested collection gets its own
		// elements loaded with isLoadFullCollection false, so their nested collections are left
		// without elements.
		if (isLoadFullCollection && type != null && type.equals(Collection.Type.COLLECTIONS)) {
			for(CollectionElement element : result) {
				Collection collection = element.getCollection();
				if (collection != null) {
					collection.setElements(loadElementsByCollectionObjectId(collection.getObjectId(), collection.getType(),false));
				}
			}
		}

		return result;
	}

	/**
	 * A null type resolves nothing, so callers' filters then drop every element.
	 */
	static void loadInternalData(List<CollectionElement> elements, Collection.Type type) {
		if (elements != null && !elements.isEmpty()) {
			for(CollectionElement element : elements) {
				if (element != null && type != null) {
					switch(type) {
						case BOOKS:
							loadBooks(element);
							break;

						case POSTERS:
							loadPosters(element);
							break;

						case COLLECTIONS:
							loadCollections(element);
							break;
					}
				}
			}
		}
	}

	private static void loadPosters(CollectionElement element) {
		if (!TextUtils.isEmpty(element.getPosterObjectId())) {
			element.setPoster(new Select().from(Poster.class).where("objectId = ?", element.getPosterObjectId()).executeSingle());
		}
	}

	static void removeNonConfirmed() {
		new Delete().from(CollectionElement.class).where("confirmed != ?", 1).execute();
	}

	public static void setNonConfirmed() {
		new Update(CollectionElement.class).set("confirmed = ?", false).execute();
	}

	/**
	 * elements and collection must not be null. Each element is saved confirmed under the
	 * collection's objectId, replacing any row with the same objectId.
	 */
	public static Map<CollectionElement, Collections> updateAll(List<CollectionElements> elements, Collection collection) {
		Map<CollectionElement, Collections> map = new HashMap<>();
		CollectionElement element;
		for (CollectionElements elementR: elements) {
			element = new CollectionElement(elementR);
			element.confirmed = true;
			element.parentCollectionId = collection.getObjectId();
			// The nested collection's id is set before the save so it is stored; the nested
			// collection's own row is not written here.
			if (elementR.getCollections() != null) {
				element.collectionObjectId = elementR.getCollections().getObjectId();
			}
			element.saveModel();
			if (elementR.getCollections() != null) {
				// Only elements that point at a nested collection appear in the result, mapped to
				// that collection's server data.
				map.put(element, elementR.getCollections());
			}
		}
		return map;
	}

	// GETTER & SETTER

	public Book getBook() {
		return book;
	}

	public String getBookObjectId() {
		return bookObjectId;
	}

	public Collection getCollection() {
		return collection;
	}

	public String getCollectionObjectId() {
		return collectionObjectId;
	}

	public String getObjectId() {
		return objectId;
	}

	public int getOrder() {
		return order;
	}

	public String getParentCollectionId() {
		return parentCollectionId;
	}

	public Poster getPoster() {
		return poster;
	}

	public String getPosterObjectId() {
		return posterObjectId;
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	public void setBook(Book book) {
		this.book = book;
	}

	public void setBookObjectId(String bookObjectId) {
		this.bookObjectId = bookObjectId;
	}

	public void setCollection(Collection collection) {
		this.collection = collection;
	}

	public void setCollectionObjectId(String collectionObjectId) {
		this.collectionObjectId = collectionObjectId;
	}

	public void setConfirmed(boolean confirmed) {
		this.confirmed = confirmed;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setParentCollectionId(String parentCollectionId) {
		this.parentCollectionId = parentCollectionId;
	}

	public void setPoster(Poster poster) {
		this.poster = poster;
	}

	public void setPosterObjectId(String posterObjectId) {
		this.posterObjectId = posterObjectId;
	}

	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("CollectionElement{");
		sb.append("objectId='").append(objectId).append('\'');
		sb.append(", order=").append(order);
		sb.append(", bookObjectId=").append(bookObjectId);
		sb.append(", posterObjectId=").append(posterObjectId);
		sb.append(", parentCollectionId=").append(parentCollectionId);
		sb.append(", collectionObjectId=").append(collectionObjectId);
		sb.append(", confirmed=").append(confirmed);
		sb.append('}');
		return sb.toString();
	}

	// OTHER

	private Book book;
    private Poster poster;
    private Collection collection;
}
