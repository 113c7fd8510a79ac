/*
 * Models one applet read from the JSON content: its caplets, named caplet orderings and insight
 * rules. Completion and reset checks delegate to each caplet, whose state lives in persistence
 * under keys built from this applet's id. computeInsights collects the caplets' persisted scores,
 * sums them per score name, then matches ScoreInsight value rules and feeds the scores, highest
 * first, to each RankInsight. Parceling carries kind, title, description, author, caplets and
 * paths.
 */
package com.brinorio.dnc.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinorio.dnc.Persistence;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Applet implements Parcelable {
    public String kind;
    public String category;
    public String title;
    public String icon;
    public String description;
    public String author;

    // A collection of all the caplets.
    public ArrayList<Caplet> caplets;

    // A collection of named "paths", each an ordering of caplets
    public HashMap<String,ArrayList<Caplet>> paths;

    // A collection of "Insight" information - the generated insight
    // produced by processing scoring
    public ArrayList<ScoreInsight> scoreInsights;
    public ArrayList<RankInsight> rankInsights;

    // Unique key (but pretty)
    public String getId() {
        // Lower-cases the title and turns each non-alphanumeric character into an underscore, e.g.
        // "Big Talk!" gives "big_talk_", so "A b" and "a-b" share an id.
        return title.toLowerCase().replaceAll("[^a-zA-Z0-9]", "_");
    }

    // make sure all the caplets are complete
    public boolean allComplete() {
        for (Caplet cap : caplets) {
            if (!cap.isComplete()) {
                return false;
            }
        }
        return true;
    }

    // clear all choices and scores
    public void clearChoices() {
        for (Caplet cap : caplets) {
            cap.clearChoice();
            cap.clearScores();
        }
    }

    public void clearViewed() {
        for (Caplet cap : caplets) {
            cap.setViewed(false);
        }
    }

    // Insights Logic
    public boolean insightReady() {
        // Needs at least one insight rule, every caplet complete, and at least one persisted score
        // for this applet.
        return (scoreInsights.size() > 0 || rankInsights.size() > 0)
            && allComplete()
                && hasScores();
    }

    public boolean hasScores() {
        // Built in the same form Caplet uses for its own score patterns, with "*" where the
        // ordinal and the score name go.
        String pattern = this.getId() + "|*|score|*";
        Map<String,String> persistedScores =  Persistence.getInstance().getItems(pattern);
        return persistedScores.size() > 0;
    }

    public List<Caplet> computeInsights() {
        ArrayList<Caplet> insights = new ArrayList<Caplet>();
        if (hasScores()) {
            HashMap<String, String> rawScores = new HashMap<String, String>();
            for (Caplet cap : caplets) {
                rawScores.putAll(cap.getScores());
            }

            // Sum the raw scores per score name
            HashMap<String, Integer> computedScores = new HashMap<String, Integer>();
            for (String key : rawScores.keySet()) {
                // The last "|" segment is the score name, so keys "x|0|score|faith"=3 and
                // "x|1|score|faith"=4 sum to faith=7.
                String[] parts = key.split("\\|");
                if (parts.length >= 1) {
                    String scoreName = parts[parts.length - 1];
                    int personalScore = 0;
                    if (computedScores.containsKey(scoreName)) {
                        personalScore = computedScores.get(scoreName);
                    }
                    // A stored value that is not an integer makes Integer.valueOf throw
                    // NumberFormatException.
                    int addValue = Integer.valueOf(rawScores.get(key));
                    computedScores.put(scoreName, addValue + personalScore);
                }
            }

            if (scoreInsights.size() > 0) {
                for (String key : computedScores.keySet()) {
                    int val = computedScores.get(key);
                    for (ScoreInsight scoreInsight : scoreInsights) {
                        if (scoreInsight.name.equals(key)) {
                            // A rule with equal set matches only that exact value and its bounds
                            // are ignored; otherwise both bounds must be set and are inclusive, so
                            // 5..10 matches 5 and 10. Every matching rule adds its insight.
                            if (scoreInsight.equal != null) {
                                if (scoreInsight.equal == val) {
                                    insights.add(scoreInsight.insight);
                                }
                            } else if (scoreInsight.lowerBound != null && scoreInsight.upperBound != null && (val >= scoreInsight.lowerBound && val <= scoreInsight.upperBound)) {
                                insights.add(scoreInsight.insight);
                            }
                        }
                    }
                }
            }
            if (rankInsights.size() > 0) {
                // sort the map
                Map<String, Integer> sortedScores = sortByScore(computedScores);

                // build the ranks
                for (RankInsight ri : rankInsights) {
                    // Each rank rule adds exactly one caplet, built from the scores ordered
                    // highest first.
                    insights.add(ri.buildInsight(sortedScores));
                }
            }
        }
        return insights;
    }

    /**
     * Sorts entries by value, highest first, into a LinkedHashMap so the order survives, e.g.
     * {a=2, b=5} becomes {b=5, a=2}; the sort is stable, so ties keep the input map's iteration
     * order.
     */
    private Map<String, Integer> sortByScore(Map<String, Integer> unsortMap) {

        // 1. Convert Map to List of Map
        List<Map.Entry<String, Integer>> list =
                new LinkedList<Map.Entry<String, Integer>>(unsortMap.entrySet());

        // 2. Sort list with Collections.sort(), highest score first
        Collections.sort(list, new Comparator<Map.Entry<String, Integer>>() {
            public int compare(Map.Entry<String, Integer> o1,
                               Map.Entry<String, Integer> o2) {
                // Comparing o2 to o1 reverses the natural order, giving descending scores.
                return (o2.getValue()).compareTo(o1.getValue());
            }
        });

        // 3. Loop the sorted list and put it into a new insertion order Map LinkedHashMap
        Map<String, Integer> sortedMap = new LinkedHashMap<String, Integer>();
        for (Map.Entry<String, Integer> entry : list) {
            sortedMap.put(entry.getKey(), entry.getValue());
        }

        return sortedMap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the reads in the Parcel constructor exactly.
        dest.writeString(kind);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(author);
        dest.writeList(caplets);
        dest.writeMap(paths);
    }

    public static final Creator<Applet> CREATOR = new Creator<Applet>() {
        @Override
        public Applet createFromParcel(Parcel source) {
            return new Applet(source);
        }

        @Override
        public Applet[] newArray(int size) {
            return new Applet[size];
        }
    };


    private Applet(Parcel in) {
        kind = in.readString();
        title = in.readString();
        description = in.readString();
        author = in.readString();
        caplets = new ArrayList<Caplet>(5);
        // The class loader is used to recreate the parceled Caplet elements; 5 is only the list's
        // initial capacity.
        in.readList(caplets, Applet.class.getClassLoader());
        paths = new HashMap<String, ArrayList<Caplet>>();
        in.readMap(paths, Applet.class.getClassLoader());
    }
}
