package com.brinorio.dnc.models;

import java.util.Map;

public class RankInsight {

    private static final String RANKS_PATTERN = "\\{\\{ranks\\}\\}";
    private static final String RANK_LIST_PATTERN = "\\{\\{list_items\\}\\}";
    private static final String RANK_LIST_JOIN = "</li><li>";
    private static final String RANK_LIST_TEMPLATE = "<ol><li>{{list_items}}</li></ol>";
    private String htmlTemplate;
    public Caplet insight;

    public RankInsight() {

    }

    // Build a generic replacement html block!
    public Caplet buildInsight(Map<String, Integer> sorted) {
        // The first call caches the raw html that contains "{{ranks}}". Because insight.html is
        // overwritten below, later calls start from this cached template instead of the already
        // filled html.
        if (htmlTemplate == null) {
            // keep the original template so later builds start from it
            htmlTemplate = insight.html;
        }

        String listString = "";
        Object[] entryArray = sorted.entrySet().toArray();
        int idx = 0;
        for (Object o : entryArray) {
            Map.Entry entry = (Map.Entry)o;
            // Each entry becomes "Name &mdash; score", e.g. faith=7 gives "Faith &mdash; 7", and
            // entries are joined into one ordered list. An empty map gives "<ol><li></li></ol>".
            listString = listString + String.format("%s &mdash; %d", titleCase(entry.getKey().toString()), entry.getValue());
            idx = idx + 1;
            if (idx != entryArray.length) {
                listString = listString + RANK_LIST_JOIN;
            }
        }
        String processedSection = RANK_LIST_TEMPLATE.replaceFirst(RANK_LIST_PATTERN, listString);
        // Only the first "{{ranks}}" placeholder is replaced.
        insight.html = htmlTemplate.replaceFirst(RANKS_PATTERN, processedSection);
        return insight;
    }

    private String titleCase(String target) {
        // Uppercases only the first character and leaves the rest unchanged.
        return target.substring(0,1).toUpperCase() + target.substring(1, target.length());
    }
}
