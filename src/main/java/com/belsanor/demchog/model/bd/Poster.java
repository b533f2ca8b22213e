/*
 * Stores posters locally: each Poster is built from a server Posters object, getList converts a
 * whole list, load returns all rows by indexNumber and deleteAll clears the table. Unlike the
 * other tables in this package, objectId is indexed but not unique, so saving a poster does not
 * replace a row with the same objectId.
 */
package com.belsanor.demchog.model.bd;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.belsanor.demchog.model.backendless.Posters;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("CanBeFinal")
@Table(name = "Poster")
public class Poster extends DbModel {
	@Column(index = true, name = "objectId")
    private String objectId;
    @Column(name = "logoURL")
    private String logoURL;
    @Column(name = "eventURL")
    private String eventURL;
    @Column(name = "available")
    private boolean available;
    @Column(name = "indexNumber")
    private int indexNumber;

    public Poster() {
    }

    /**
     * Copies every server field; nothing is saved until saveModel or saveAll is called.
     */
    public Poster(Posters poster) {
    	this.available = poster.isAvailable();
    	this.eventURL = poster.getEventURL();
    	this.indexNumber = poster.getIndexNumber();
    	this.logoURL = poster.getLogoURL();
    	this.objectId = poster.getObjectId();
    }

    public static void deleteAll() {
		new Delete().from(Poster.class).execute();
	}

    public static List<Poster> load() {
        // Returns every stored poster, lowest indexNumber first.
        return new Select().from(Poster.class).orderBy("indexNumber ASC").execute();
    }

    /**
     * posters must not be null; the result holds unsaved posters in input order.
     */
    public static List<Poster> getList(List<Posters> posters) {
        List<Poster> list = new ArrayList<>();
		for (Posters poster : posters) {
			list.add(new Poster(poster));
		}
		return list;
    }

    public String getEventURL() {
        return eventURL;
    }

    public int getIndexNumber() {
        return indexNumber;
    }

    public String getLogoURL() {
        return logoURL;
    }

    public String getObjectId() {
        return objectId;
    }

    public boolean isAvailable() {
        return available;
    }

	/**
	 * Saves this poster alone; a failed save is reported and yields -1 as in DbModel.
	 */
	public final void saveAll() {
    	this.saveModel();
	}

	// SETTER

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setEventURL(String eventURL) {
        this.eventURL = eventURL;
    }

    public void setIndexNumber(int indexNumber) {
        this.indexNumber = indexNumber;
    }

    public void setLogoURL(String logoURL) {
        this.logoURL = logoURL;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
}
