package com.brinorio.dnc.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinorio.dnc.Persistence;

import java.util.HashMap;
import java.util.Map;

public class Caplet implements Parcelable {
    public static final String QUESTION_TYPE = "question";
    public String kind;
    public String title;
    public String html;
    public String author;
    public HashMap<String,Caplet> insights;

    // Filled in from the Applet - there is really no need to have this information encoded in the
    // source data.
    public String applet_id;
    public int ordinal;

    // Key - see getId() implementation
    public String getId() {
        return title.toLowerCase().replaceAll("[^a-zA-Z0-9]", "_");
    }

    // Constructs a prefix for local storage - allows for easy key-wise batch operations
    private String getPersistencePrefix() {
        return applet_id + "|" + this.ordinal;
    }

    // Choice evaluation - for a specific caplet, survey the persisted selection - note that
    // details regarding the applet_id and ordinal are filled in through the container Applet
    // relationship.
    public String getChoice() {
        String key = getPersistencePrefix() + "|choice";
        return Persistence.getInstance().getItem(key);
    }

    public void setChoice(String option) {
        String key = getPersistencePrefix() + "|choice";
        Persistence.getInstance().setItem(key, option);
    }

    public void clearChoice() {
        String key = getPersistencePrefix() + "|choice";
        Persistence.getInstance().clear(key);
    }

    // Stores a named score emitted by this Caplet.
    public void emitScore(String key, String value) {
        // For example, key "faith" is stored as "quiz_time_|2|score|faith". Applet.computeInsights
        // treats only the text after the last "|" as the score name.
        String scoreKey = getPersistencePrefix() + "|score" + "|" + key;
        Persistence.getInstance().setItem(scoreKey, value);
    }

    // Wipes the scores (used when a reset is performed)
    public void clearScores() {
        String pattern = getPersistencePrefix() + "|score|*";
        Persistence.getInstance().clear(pattern);
    }

    // Returns all of the scores emitted to specific targets for this caplet.
    public Map<String,String> getScores() {
        String pattern = getPersistencePrefix() + "|score|*";
        return Persistence.getInstance().getItems(pattern);
    }

    // Logic for parsing and handling the viewed flag - a complete Caplet is one that has been
    // viewed and, for a question, has a persisted choice.
    public boolean getViewed() {
        String key = getPersistencePrefix() + "|viewed";
        String val = Persistence.getInstance().getItem(key);
        if (val == null) {
            return false;
        }
        // Only the exact string "true" counts as viewed. A missing value or any other value reads
        // as false.
        return val.equals(Boolean.toString(true));
    }

    public void setViewed(boolean value) {
        String key = getPersistencePrefix() + "|viewed";
        Persistence.getInstance().setItem(key, Boolean.toString(value));
    }

    public boolean isComplete() {
        boolean complete = getViewed();
        // kind must be non-null. Only "question" caplets also need a stored choice to count as
        // complete.
        if (kind.equals(QUESTION_TYPE)) {
            complete &= (getChoice() != null);
        }
        return complete;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // applet_id and ordinal travel with the parcel so that storage keys still resolve after
        // unparcelling. The order must match the private constructor.
        dest.writeString(kind);
        dest.writeString(title);
        dest.writeString(author);
        dest.writeString(html);
        dest.writeString(applet_id);
        dest.writeInt(ordinal);
        dest.writeMap(insights);
    }

    public static final Creator<Caplet> CREATOR = new Creator<Caplet>() {
        @Override
        public Caplet createFromParcel(Parcel source) {
            return new Caplet(source);
        }

        @Override
        public Caplet[] newArray(int size) {
            return new Caplet[size];
        }
    };

    /**
     * The read order mirrors writeToParcel exactly.
     */
    private Caplet(Parcel in) {
        kind = in.readString();
        title = in.readString();
        author = in.readString();
        html = in.readString();
        applet_id = in.readString();
        ordinal = in.readInt();
        insights = new HashMap<String, Caplet>();
        in.readMap(insights, Caplet.class.getClassLoader());
    }

}
