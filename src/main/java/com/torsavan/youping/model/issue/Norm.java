/*
 * Holds three string fields, name, def and summary, with no logic.
 */
package com.torsavan.youping.model.issue;

public class Norm {

    public String name;
    public String def;
    public String summary;
}
