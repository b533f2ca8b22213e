/*
 * Wraps ActiveAndroid's save so that a failure is reported to Firebase Crash and printed,
 * returning -1 instead of the row id.
 */
package com.belsanor.demchog.model.bd;

import com.activeandroid.Model;
import com.google.firebase.crash.FirebaseCrash;

public abstract class DbModel extends Model {
    public final Long saveModel(){
        try {
            return save();
        } catch (Exception e){
            FirebaseCrash.report(new Exception("Error to save instance", e));
            e.printStackTrace();
        }
        return -1l;
    }
}
