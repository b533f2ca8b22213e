/*
 * Stores collections locally and serves them four per page. updateAll writes a server snapshot in
 * one transaction: each Collections becomes a confirmed Collection row, its elements go through
 * CollectionElement.updateAll, and rows of both tables still unconfirmed are deleted.
 * setNonConfirmed on both tables must therefore run first for stale rows to be removed.
 * loadCollections reads a page of collections and attaches their resolved elements, dropping
 * repeated books and posters.
 */
package com.belsanor.demchog.model.bd;

import android.text.TextUtils;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.belsanor.demchog.model.backendless.CollectionElements;
import com.belsanor.demchog.model.backendless.Collections;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Table(name = "Collection")
public class Collection extends DbModel {
	@Column(unique = true, index = true, name = "objectId", onUniqueConflict = Column.ConflictAction.REPLACE)
	private String objectId;
	@Column(name = "name")
	private String name;
	@Column(name = "logoURL")
	private String logoURL;
	@Column(name = "orderOnPage")
	private int order;
	@Column(name = "isActive")
	private boolean isActive;
	/**
	 * viewType and type are null when the server string is empty or matches no enum constant.
	 */
	@Column(name = "viewType")
	private ViewType viewType;
	@Column(name = "type")
	private Type type;
	@Column(name = "confirmed")
	private boolean confirmed;

	/**
	 * Not a column: filled only by the constructors, setElements or loadCollections.
	 */
	private List<CollectionElement> elements;

	public Collection() {
		super();
		this.elements = new ArrayList<>();
	}

	/**
	 * Server strings go through convertViewType and convertType, so an unknown name leaves the
	 * field null; the elements become unsaved CollectionElement objects.
	 */
	public Collection(Collections collection) {
		super();
        this.objectId = collection.getObjectId();
		this.name = collection.getName();
		this.logoURL = collection.getLogoURL();
		this.order = collection.getOrder();
		this.isActive = collection.isActive();
		this.viewType = convertViewType(collection.getViewType());
		this.type = convertType(collection.getType());
		if (name.contains("Мерч 1")) {
			Log.d("tut", name);
		}
		this.elements = CollectionElement.getList(collection.getElements());
	}

	/**
	 * Null or empty gives null; a name that is not exactly a constant raises
	 * IllegalArgumentException, which is printed and also yields null. "BOOKS" gives BOOKS, but
	 * "books" gives null because valueOf matches case.
	 */
	public static Type convertType(String type) {
		try {
			if (type != null && !TextUtils.isEmpty(type)) {
				return Type.valueOf(type);
			}
		} catch(IllegalArgumentException e) {
			e.printStackTrace();
		}
		return null;
	}

	private ViewType convertViewType(String viewType) {
		try {
			if (viewType != null && !TextUtils.isEmpty(viewType)) {
				return ViewType.valueOf(viewType);
			}
		} catch(IllegalArgumentException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static List<Collection> loadCollections(int page) {
		// Four collections per page in orderOnPage order: page 0 reads rows 1 to 4, page 2 uses
		// offset 8 and reads rows 9 to 12.
		List<Collection> collections = new Select().from(Collection.class).offset(page * 4).limit(4).orderBy("orderOnPage ASC").execute();
		if (collections != null && !collections.isEmpty())
		for (Collection collection : collections) {
			if (collection != null) {
				// VERTICAL collections take up to 20 elements, every other view type, null
				// included, up to 10; the limit applies before duplicates are dropped, so fewer
				// may remain.
				List<CollectionElement> elements = new Select().from(CollectionElement.class).where("parentCollectionId = ?", collection.getObjectId()).orderBy("orderOnPage").limit(collection.getViewType() != null && collection.getViewType().equals(ViewType.VERTICAL) ? 20 : 10).execute();
				// Resolves each element's book, poster or nested collection according to this
				// collection's type.
				CollectionElement.loadInternalData(elements, collection.getType());
				List<CollectionElement> newList = new ArrayList<>();
				Set<Book> bookSet = new HashSet<>();
				Set<Poster> posterSet = new HashSet<>();
				// Keeps an element only if something resolved; a book or poster is kept on its
				// first appearance only, judged by set membership, while nested collections are
				// never deduplicated.
				for(CollectionElement element : elements) {
					if (element != null && (element.getBook() != null || element.getPoster() != null || element.getCollection() != null)) {
						if (element.getBook() != null) {
							if (!bookSet.contains(element.getBook())) {
								newList.add(element);
							}
							bookSet.add(element.getBook());
						}
						if (element.getPoster() != null) {
							if (!posterSet.contains(element.getPoster())) {
								newList.add(element);
							}
							posterSet.add(element.getPoster());
						}
						if (element.getCollection() != null) {
							newList.add(element);
						}
					}
				}
				// The existing list is cleared and refilled in place instead of being replaced.
				collection.getElements().clear();
				collection.getElements().addAll(newList);
			}
		}
		return collections;
	}

	public static void removeNonConfirmed() {
		new Delete().from(Collection.class).where("confirmed != ?", 1).execute();
	}

	public static Collection selectByObjectId(String objectId) {
		return new Select().from(Collection.class).where("objectId = ?", objectId).executeSingle();
	}

	public static void setNonConfirmed() {
		new Update(Collection.class).set("confirmed = ?", false).execute();
	}

	/**
	 * collectionsRes must not be null. All writes share one transaction.
	 */
	public static void updateAll(List<Collections> collectionsRes) {
		ActiveAndroid.beginTransaction();
		try {
			Map<Collection, List<CollectionElements>> map = new HashMap<>();
			for(Collections collectionsR : collectionsRes) {
				// Saving replaces any stored row with the same objectId, and confirmed = true
				// protects it from the sweep below.
				Collection collectionDb = new Collection(collectionsR);
				collectionDb.confirmed = true;
				collectionDb.saveModel();

				// Elements are kept until all collections are saved, then written in a second
				// pass.
				map.put(collectionDb, collectionsR.getElements());
			}

			for(Map.Entry<Collection, List<CollectionElements>> entry : map.entrySet()) {
				// Saves each element with this collection's objectId as its parent; the returned
				// map is not used here.
				CollectionElement.updateAll(entry.getValue(), entry.getKey());
			}

			// The sweep runs after this call but before endTransaction, so its deletes are
			// committed together with the saves.
			ActiveAndroid.setTransactionSuccessful();
			removeNonConfirmed();
			CollectionElement.removeNonConfirmed();
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			ActiveAndroid.endTransaction();
		}
	}

	public List<CollectionElement> getElements() {
		return this.elements;
	}

	public String getLogoURL() {
		return this.logoURL;
	}

	public String getName() {
		return this.name;
	}

	public String getObjectId() {
		return this.objectId;
	}

	public int getOrder() {
		return this.order;
	}

	public Type getType() {
		return this.type;
	}

	public ViewType getViewType() {
		return this.viewType;
	}

	public boolean isActive() {
		return this.isActive;
	}

	public boolean isConfirmed() {
		return this.confirmed;
	}

	public void setActive(boolean active) {
		this.isActive = active;
	}

	public void setConfirmed(boolean confirmed) {
		this.confirmed = confirmed;
	}

	public void setElements(List<CollectionElement> elements) {
		this.elements = elements;
	}

	public void setLogoURL(String logoURL) {
		this.logoURL = logoURL;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public void setViewType(ViewType viewType) {
		this.viewType = viewType;
	}

	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("Collection{");
		sb.append("objectId='").append(this.objectId).append('\'');
		sb.append(", name='").append(this.name).append('\'');
		sb.append(", logoURL='").append(this.logoURL).append('\'');
		sb.append(", order=").append(this.order);
		sb.append(", isActive=").append(this.isActive);
		sb.append(", viewType=").append(this.viewType);
		sb.append(", type=").append(this.type);
		sb.append(", confirmed=").append(this.confirmed);
		sb.append('}');
		return sb.toString();
	}

	/**
	 * Constants must equal the server's type strings exactly for convertType to match them.
	 */
	public enum Type {
		BOOKS,
		POSTERS,
		COLLECTIONS;
	}

	public enum ViewType {
		VERTICAL,
		HORIZONTAL,
		POPULAR;
	}
}
