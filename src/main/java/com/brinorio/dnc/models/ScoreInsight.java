/*
 * One score rule: exact value or inclusive bounds select insight.
 */
package com.brinorio.dnc.models;

public class ScoreInsight {
    public String name;
    public Integer equal;
    public Integer lowerBound;
    public Integer upperBound;
    public Caplet insight;
}
