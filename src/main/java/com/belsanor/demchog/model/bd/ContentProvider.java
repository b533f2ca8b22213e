/*
 * Gives ActiveAndroid's content provider a configuration that lists this package's model classes,
 * so their tables are registered when the provider builds the database. When no context is
 * available yet, it falls back to the library's default configuration instead.
 */
package com.belsanor.demchog.model.bd;

import android.content.Context;

import com.activeandroid.Configuration;

public class ContentProvider extends com.activeandroid.content.ContentProvider {
    // METHODS

    @Override
    protected Configuration getConfiguration() {
        Context context = getContext();
        if (context == null) {
            return super.getConfiguration();
        }
        // A model class missing from this list gets no table through the provider.
        return new Configuration.Builder(getContext())
                .addModelClass(Book.class)
                .addModelClass(Category.class)
                .addModelClass(CategoryJoinBook.class)
                .addModelClass(Chapter.class)
                .addModelClass(DbModel.class)
                .addModelClass(Poster.class)
                .addModelClass(Section.class)
                .addModelClass(SectionJoinCategory.class)
                .addModelClass(Collection.class)
                .addModelClass(CollectionElement.class)
                .create();
    }
}
