/*
 * Holds report scores: lists of string-to-float maps for groups and levels, plus one summary map;
 * LinkedHashMap keeps keys in insertion order.
 */
package com.torsavan.youping.model.team.report;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class Team {

    public ArrayList<LinkedHashMap<String, Float>> groups;
    public ArrayList<LinkedHashMap<String, Float>> levels;
    public LinkedHashMap<String, Float> summary;
}
