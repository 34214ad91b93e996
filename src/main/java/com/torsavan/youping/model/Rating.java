/*
 * Pairs a name with a float rate, with no logic.
 */
package com.torsavan.youping.model;

public class Rating {
    public String name;
    public float rate;
}
