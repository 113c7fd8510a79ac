/*
 * Parses the app's JSON content once into a process-wide singleton and answers lookups over it.
 * load reads the stream with Gson, then stamps every caplet with its applet's id and its list
 * position, which Caplet joins into the prefix of its persistence keys; getInstance returns null
 * until load has run. Lookups scan categories and applets in order and return the first match or
 * null.
 */
package com.brinorio.dnc.models;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.LinkedList;
import java.util.List;

public class App {

    public List<Category> categories;

    private App() {

    }

    private static App _instance = null;

    public static App load(InputStream istream) {
        // Only the first load parses; later calls ignore the stream and return the cached
        // instance.
        if (!isLoaded()) {

            Reader r = new InputStreamReader(istream);
            Gson g = new Gson();
            _instance = g.fromJson(r, App.class);

            // establish caplet relationships
            for (Category c : _instance.categories) {
                for (Applet a : c.applets) {
                    for (int idx = 0; idx < a.caplets.size(); idx++) {
                        Caplet cap = a.caplets.get(idx);
                        cap.applet_id = a.getId();
                        // The ordinal is the caplet's index, e.g. the third caplet gets 2.
                        cap.ordinal = idx;
                    }
                }
            }

            return _instance;
        }
        return _instance;
    }

    public static App getInstance() {
        return _instance;
    }

    public static boolean isLoaded() {
        return _instance != null;
    }

    public Category getCategoryByTag(String tag) {
        for (Category c : categories) {
            if (c.tag.equals(tag)) {
                return c;
            }
        }
        return null;
    }

    public List<Applet> getAllApplets() {
        LinkedList<Applet> all = new LinkedList<Applet>();
        for (Category c : categories) {
            all.addAll(c.applets);
        }
        return all;
    }

    public Applet getAppletById(String id) {
        for (Category c : categories) {
            for (Applet a : c.applets) {
                if (a.getId().equals(id)) {
                    return a;
                }
            }
        }
        return null;
    }
}
